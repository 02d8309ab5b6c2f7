/*
 * Implements the recommendation plugin interface on the launcher side, giving the plugin its
 * resources, context, preferences, toasts, event logging and a set of helper objects. Each helper
 * getter creates its object on the first call and keeps it in a public volatile field, so later
 * calls return that same object. The two app down/recall methods first make sure the HosGlobal SDK
 * is initialized with the plugin context. They then ask it for an OperationResource for the
 * package and report a code of 0 when none is created. onPluginCalled reacts only to requests
 * whose "business" parameter is "YOYOCardExpoTimeMgr", and forwards them to YOYOCardManager
 * according to their "type" parameter.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.BaseBundle;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.IRecPlugin;
import com.hihonor.android.launcher.pdk.interf.IAnim;
import com.hihonor.android.launcher.pdk.interf.IChecker;
import com.hihonor.android.launcher.pdk.interf.IComponentChangeOta;
import com.hihonor.android.launcher.pdk.interf.IContentObserver;
import com.hihonor.android.launcher.pdk.interf.IDropAction;
import com.hihonor.android.launcher.pdk.interf.IHideApi;
import com.hihonor.android.launcher.pdk.interf.IHnDeskClock;
import com.hihonor.android.launcher.pdk.interf.IHnWallpaperMask;
import com.hihonor.android.launcher.pdk.interf.IHnWeatherClock;
import com.hihonor.android.launcher.pdk.interf.IIcon;
import com.hihonor.android.launcher.pdk.interf.IKidsModeApp;
import com.hihonor.android.launcher.pdk.interf.ILauncher;
import com.hihonor.android.launcher.pdk.interf.ILayout;
import com.hihonor.android.launcher.pdk.interf.IMaliciousApp;
import com.hihonor.android.launcher.pdk.interf.IMarkBitmap;
import com.hihonor.android.launcher.pdk.interf.IPackageChanged;
import com.hihonor.android.launcher.pdk.interf.IPackageManager;
import com.hihonor.android.launcher.pdk.interf.IPopWindow;
import com.hihonor.android.launcher.pdk.interf.IReport;
import com.hihonor.android.launcher.pdk.interf.IRtl;
import com.hihonor.android.launcher.pdk.interf.ISize;
import com.hihonor.android.launcher.pdk.interf.IState;
import com.hihonor.android.launcher.pdk.interf.ISystemTrace;
import com.hihonor.android.launcher.pdk.interf.IThread;
import com.hihonor.android.launcher.pdk.interf.IVersion;
import com.hihonor.android.launcher.pdk.interf.IView;
import com.hihonor.android.launcher.pdk.interf.IWallpaper;
import com.hihonor.android.launcher.pdk.interf.IWidget;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginRequest;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.android.util.JlogEx;
import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.api.operation.OperationResource;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 启动器实现插件接口
 */
public class RecommendPluginImpl implements IRecPlugin {
    /**
     * Log tag used by onPluginCalled.
     */
    private static final String TAG = "RecommendPluginImpl";

    /**
     * Cached helper instances, one per getter below; each stays null until its getter first runs.
     * Volatile makes a helper stored by one thread visible to others. Because the fields are
     * public, assigning one from outside replaces the object its getter hands out.
     */
    public volatile IPopWindow mPopwindowUtil;
    public volatile IWidget mWidgetUtil;
    public volatile IChecker mCheckUtil;
    public volatile ISize mSizeUtil;
    public volatile IIcon mIconUtil;
    public volatile ILayout mLayoutUtil;
    public volatile IThread mThreadUtil;
    public volatile IState mStateUtil;
    public volatile IReport mReportUtil;
    public volatile IAnim mAnimationUtil;
    public volatile IView mViewUtil;
    public volatile IComponentChangeOta mComponentChangeOtaUtil;
    public volatile IContentObserver mContentObserverUtil;
    public volatile IDropAction mDropActionUtil;
    public volatile IHideApi mHideApiUtil;
    public volatile IHnDeskClock mHnDeskClockUtil;
    public volatile IHnWallpaperMask mHnWallpaperMaskUtil;
    public volatile IHnWeatherClock mHnWeatherClockUtil;
    public volatile IKidsModeApp mKidsModeAppUtil;
    public volatile ILauncher mLauncherUtil;
    public volatile IMaliciousApp mMaliciousAppUtil;
    public volatile IMarkBitmap mMarkBitmapUtil;
    public volatile IPackageChanged mPackageChangedUtil;
    public volatile IPackageManager mPackageManagerUtil;
    public volatile IRtl mRtlUtil;
    public volatile ISystemTrace mSystemTraceUtil;
    public volatile IVersion mVersionUtil;
    public volatile IWallpaper mWallpaperUtil;

    @Override
    public int getVersion() {
        // Fixed interface version reported to the plugin; the only value this implementation ever
        // returns.
        return 1;
    }

    @Override
    public Resources getResource() {
        // Resources and the context returned by getContext both come from PluginManager's YoYo
        // accessors, not from the launcher activity.
        return PluginManager.getYoYoResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        Launcher launcher = Launcher.getLauncher();
        // This always opens the "recommend_service_file_name" file in mode 0
        // (Context.MODE_PRIVATE) through the current Launcher, or the plugin context when none exists.
        Context context = launcher != null ? launcher : getContext();
        return context.getSharedPreferences("recommend_service_file_name", Context.MODE_PRIVATE);
    }

    @Override
    public void showToast(String msg, int duration) {
        // A toast needs the launcher instance, so without one the message is dropped silently
        // rather than shown through the plugin context.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        ToastUtil.showToast(launcher, msg, duration);
    }

    @Override
    public Context getContext() {
        return PluginManager.getYoYoContext();
    }

    @Override
    public void jLogEvent(int code, String event, String value) {
        // Straight pass-through to JlogEx with the caller's code, event and value unchanged.
        JlogEx.jLogEvent(code, event, value);
    }

    @Override
    public IPopWindow getPopWindowUtil() {
        // The first call creates the helper and stores it in its field, and every later call
        // returns that stored object; each getter below follows the same pattern with its own
        // field and implementation class.
        if (mPopwindowUtil == null) {
            mPopwindowUtil = new PluginPopWindowImpl();
        }
        return mPopwindowUtil;
    }

    @Override
    public IWidget getWidgetUtil() {
        if (mWidgetUtil == null) {
            mWidgetUtil = new PluginWidgetImpl();
        }
        return mWidgetUtil;
    }

    @Override
    public IChecker getCheckUtil() {
        if (mCheckUtil == null) {
            mCheckUtil = new PluginCheckerImpl();
        }
        return mCheckUtil;
    }

    @Override
    public ISize getSizeUtil() {
        if (mSizeUtil == null) {
            mSizeUtil = new PluginSizeImpl();
        }
        return mSizeUtil;
    }

    @Override
    public IIcon getIconUtil() {
        if (mIconUtil == null) {
            mIconUtil = new PluginIconImpl();
        }
        return mIconUtil;
    }

    @Override
    public ILayout getLayoutUtil() {
        if (mLayoutUtil == null) {
            mLayoutUtil = new PluginLayoutImpl();
        }
        return mLayoutUtil;
    }

    @Override
    public IThread getThreadUtil() {
        if (mThreadUtil == null) {
            mThreadUtil = new PluginThreadImpl();
        }
        return mThreadUtil;
    }

    @Override
    public IState getState() {
        // Named getState rather than getStateUtil, yet it caches into mStateUtil exactly like the
        // other getters.
        if (mStateUtil == null) {
            mStateUtil = new PluginStateImpl();
        }
        return mStateUtil;
    }

    @Override
    public IReport getReportUtil() {
        if (mReportUtil == null) {
            mReportUtil = new PluginReportImpl();
        }
        return mReportUtil;
    }

    @Override
    public IAnim getAnimationUtil() {
        if (mAnimationUtil == null) {
            mAnimationUtil = new PluginAnimationImpl();
        }
        return mAnimationUtil;
    }

    @Override
    public IView getViewUtil() {
        if (mViewUtil == null) {
            mViewUtil = new PluginViewImpl();
        }
        return mViewUtil;
    }

    @Override
    public IComponentChangeOta getComponentChangeOtaUtil() {
        if (mComponentChangeOtaUtil == null) {
            mComponentChangeOtaUtil = new PluginComponentChangeOtaImpl();
        }
        return mComponentChangeOtaUtil;
    }

    @Override
    public IContentObserver getContentObserverUtil() {
        if (mContentObserverUtil == null) {
            mContentObserverUtil = new PluginContentObserverImpl();
        }
        return mContentObserverUtil;
    }

    @Override
    public IDropAction getDropActionUtil() {
        if (mDropActionUtil == null) {
            mDropActionUtil = new PluginDropActionImpl();
        }
        return mDropActionUtil;
    }

    @Override
    public IHideApi getHideApiUtil() {
        if (mHideApiUtil == null) {
            mHideApiUtil = new PluginHideApiImpl();
        }
        return mHideApiUtil;
    }

    @Override
    public IHnDeskClock getHnDeskClockUtil() {
        if (mHnDeskClockUtil == null) {
            mHnDeskClockUtil = new PluginHnDeskClockImpl();
        }
        return mHnDeskClockUtil;
    }

    @Override
    public IHnWallpaperMask getHnWallpaperMaskUtil() {
        if (mHnWallpaperMaskUtil == null) {
            mHnWallpaperMaskUtil = new PluginHnWallpaperMaskImpl();
        }
        return mHnWallpaperMaskUtil;
    }

    @Override
    public IHnWeatherClock getHnWeatherClockUtil() {
        if (mHnWeatherClockUtil == null) {
            mHnWeatherClockUtil = new PluginHnWeatherClockImpl();
        }
        return mHnWeatherClockUtil;
    }

    @Override
    public IKidsModeApp getKidsModeAppUtil() {
        if (mKidsModeAppUtil == null) {
            mKidsModeAppUtil = new PluginKidsModeAppImpl();
        }
        return mKidsModeAppUtil;
    }

    @Override
    public ILauncher getLauncherUtil() {
        if (mLauncherUtil == null) {
            mLauncherUtil = new PluginLauncherImpl();
        }
        return mLauncherUtil;
    }

    @Override
    public IMaliciousApp getMaliciousAppUtil() {
        if (mMaliciousAppUtil == null) {
            mMaliciousAppUtil = new PluginMaliciousAppImpl();
        }
        return mMaliciousAppUtil;
    }

    @Override
    public IMarkBitmap getMarkBitmapUtil() {
        if (mMarkBitmapUtil == null) {
            mMarkBitmapUtil = new PluginMarkBitmapImpl();
        }
        return mMarkBitmapUtil;
    }

    @Override
    public IPackageChanged getPackageChangedUtil() {
        if (mPackageChangedUtil == null) {
            mPackageChangedUtil = new PluginPackageChangedImpl();
        }
        return mPackageChangedUtil;
    }

    @Override
    public IPackageManager getPackageManagerUtil() {
        if (mPackageManagerUtil == null) {
            mPackageManagerUtil = new PluginPackageManagerImpl();
        }
        return mPackageManagerUtil;
    }

    @Override
    public IRtl getRtlUtil() {
        if (mRtlUtil == null) {
            mRtlUtil = new PluginRtlImpl();
        }
        return mRtlUtil;
    }

    @Override
    public ISystemTrace getSystemTraceUtil() {
        if (mSystemTraceUtil == null) {
            mSystemTraceUtil = new PluginSystemTraceImpl();
        }
        return mSystemTraceUtil;
    }

    /**
     * 版本插件实现类
     */
    @Override
    public IVersion getVersionUtil() {
        // Same lazy pattern as the other getters, here for the version helper.
        if (mVersionUtil == null) {
            mVersionUtil = new PluginVersionImpl();
        }
        return mVersionUtil;
    }

    @Override
    public IWallpaper getWallpaperUtil() {
        if (mWallpaperUtil == null) {
            mWallpaperUtil = new PluginWallpaperImpl();
        }
        return mWallpaperUtil;
    }

    @Override
    public int checkAppDownOrRecallAbility(String packageName) {
        // The SDK is initialized on demand with the plugin context, so callers need no setup step
        // before asking about a package; once checkInit reports true, this branch is skipped.
        if (!HosGlobal.INSTANCE.checkInit()) {
            HosGlobal.INSTANCE.init(getContext());
        }

        // When the SDK yields no resource for the package, the answer is 0, the same code that
        // openAppDownOrRecallPage puts in its result map in that case.
        OperationResource iOperationResource = HosGlobal.INSTANCE.createOperationResource(packageName);
        if (iOperationResource == null) {
            return 0;
        }
        return iOperationResource.checkAppDownOrRecallAbility();
    }

    @Override
    public void openAppDownOrRecallPage(String packageName, Consumer<Map<String, Object>> consumer) {
        // Same on-demand SDK initialization as in checkAppDownOrRecallAbility, done before a
        // resource is requested.
        if (!HosGlobal.INSTANCE.checkInit()) {
            HosGlobal.INSTANCE.init(getContext());
        }
        OperationResource iOperationResource = HosGlobal.INSTANCE.createOperationResource(packageName);
        if (iOperationResource != null) {
            // The SDK's three callback values are copied into a new map under the keys "code",
            // "msg" and "data", so the plugin side receives a plain Map instead of an SDK callback
            // type; the consumer runs only when the SDK invokes this callback.
            iOperationResource.openAppDownOrRecallPage((code, msg, data) -> {
                Map<String, Object> res = new HashMap<>();
                res.put("code", code);
                res.put("msg", msg);
                res.put("data", data);
                consumer.accept(res);
            });
        } else {
            // Without a resource, the consumer is still called exactly once, but the map holds
            // only "code" = 0, so lookups of "msg" or "data" return null.
            Map<String, Object> res = new HashMap<>();
            res.put("code", 0);
            consumer.accept(res);
        }
    }

    @Override
    public void onPluginCalled(PluginRequest pluginRequest) {
        // Missing string parameters default to "" so the equality checks below compare against a
        // non-null value instead of failing on a null.
        BaseBundle bundle = pluginRequest.getParamBundle();
        String business = bundle.getString("business", "");
        // Requests for any other business value fall through and are ignored without logging.
        if ("YOYOCardExpoTimeMgr".equals(business)) {
            String type = bundle.getString("type", "");
            Logger.info(TAG, "onPluginCalled biz：" + business + ",type: " + type);
            // The extra map goes to putAppBusiness, putBusiness and reportListExpoTime; paramsArgs
            // is the first argument of putBusiness and the only argument of reportCardExpoTime.
            Map<String, Object> map = pluginRequest.getExtraMap();
            String paramsArgs = bundle.getString("paramsArgs", "");
            // Dispatch example: type "putBusiness" with paramsArgs "abc" calls putBusiness("abc",
            // map); type "reportCardExpoTime" uses only paramsArgs and ignores the extra map.
            if ("putAppBusiness".equals(type)) {
                YOYOCardManager.getInstance().putAppBusiness(map);
            } else if ("putBusiness".equals(type)) {
                YOYOCardManager.getInstance().putBusiness(paramsArgs, map);
            } else if ("reportListExpoTime".equals(type)) {
                YOYOCardManager.getInstance().reportListExpoTime(map);
            } else if ("reportCardExpoTime".equals(type)) {
                YOYOCardManager.getInstance().reportCardExpoTime(paramsArgs);
            } else {
                // Unrecognised types within this business are only logged and cause no action.
                Logger.info(TAG, "onPluginCalled else");
            }
        }
    }
}

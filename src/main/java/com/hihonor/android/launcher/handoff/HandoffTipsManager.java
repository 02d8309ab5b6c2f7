/*
 * Shows and removes a "continue this app from another device" tip in the launcher's recents screen
 * and its dock. A caller passes a Bundle to showHandoffTips or removeHandoffTips. Each call runs
 * as a transaction guarded by TRANSACTION_LOCK and by a bitmask of running slide animations. A
 * call made while another is busy is cached in a one-entry request stack and replayed when the
 * transaction ends or the last animation finishes. Validated data goes into a HandoffTipsInfo, is
 * diffed into refresh bits, and those bits reach the main thread as a Handler message. There they
 * update the recents tip view and the dock icon callback, and the tip is removed again after a
 * delay.
 */
package com.hihonor.android.launcher.handoff;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.android.launcher3.icons.BaseIconFactory;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.productivity.data.ProductivityDockRecentData;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.views.RecentHandoffTipsView;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Stack;

/**
 * 功能 概述：HandoffTipsManager<br/>
 */
public class HandoffTipsManager {
    /**
     * Lazily created singleton; the field is volatile so the double-checked locking in getInstance
     * publishes a fully built instance to other threads.
     */
    public static volatile HandoffTipsManager sInstance;
    public static Launcher sLauncher;
    /**
     * True until the reload broadcast has been sent once; afterAllAppsLoaded only broadcasts while
     * it is still true.
     */
    public volatile boolean mIsSendBroadcast = true;
    /**
     * Tips data currently shown; null means nothing is shown, and getRefreshType treats null as
     * "everything changed".
     */
    public HandoffTipsInfo mHandoffTipsInfo = null;
    /**
     * Candidate data parsed from the latest show request, diffed against mHandoffTipsInfo before
     * it is merged or adopted.
     */
    public HandoffTipsInfo mTempHandoffTipsInfo = null;
    public static final Object TRANSACTION_LOCK = new Object();
    /**
     * Current transaction type: -1 idle, 1 show (also used by afterAllAppsLoaded), 2 remove; read
     * and written under TRANSACTION_LOCK.
     */
    public volatile int mHandoffTransaction = -1;
    public volatile boolean mIsShowHandoffTipsView = false;
    public DockHandoffIconCallback mDockIconCallback = null;
    /**
     * Posted by notifyMainThreadToRemoveHandoffTipsStatus so the teardown always runs on the main
     * looper.
     */
    public final Runnable mRemoveHandoffRunnable = () -> doRemoveHandoffTipsStatus();
    public final RemoveHandoffDelayRunnable mRemoveHandoffDelayRunnable = new RemoveHandoffDelayRunnable();
    /**
     * Bound to the main looper so view and dock updates run on the UI thread; the message "what"
     * carries the refresh bitmask from getRefreshType, or 15 for a full refresh.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            refreshHandoffViews(msg.what);
        }
    };
    public ShortcutInfo mShortcutInfo = null;
    public Bitmap mCircleBitmap = null;
    /**
     * Cleared once the first-show event has been reported; set back to true when new tips data is
     * adopted or the tips are removed.
     */
    public volatile boolean mIsFirstShow = true;
    public ShortcutInfo mSameRecentAppInfo = null;
    /**
     * Holds at most one pending request: cacheHandoffRequest clears it before every push, and
     * popAndExecuteCachedRequest clears it after popping.
     */
    public Stack<HandoffRequest> mHandoffRequestStack = new Stack<>();
    /**
     * Bitmask of running tip animations (64 slide-in, 128 slide-out); any set bit makes
     * startTransaction refuse.
     */
    public int mAnimationType = 0;

    public HandoffTipsManager() {
    }

    /**
     * 功能 概述：getInstance
     *
     * @return {@link HandoffTipsManager}
     */
    public static HandoffTipsManager getInstance() {
        // The unsynchronized first check skips the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (HandoffTipsManager.class) {
                if (sInstance == null) {
                    sInstance = new HandoffTipsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 功能 概述：setLauncher
     *
     * @param launcher Launcher
     */
    public void setLauncher(Launcher launcher) {
        sLauncher = launcher;
    }

    /**
     * 功能描述 概述：显示handoff广播popupwindow<br/>
     *
     * @param bundleData bundleData
     * @return 显示结果
     */
    public Bundle showHandoffTips(Bundle bundleData) {
        Logger.info("HandoffTipsManager ", "showHandoffTips start");
        Bundle showResult = new Bundle();
        // Result code -1 here; the other show failures use 103 for a null bundle, 102 for device
        // info and 101 for app info, and success or caching gives 0.
        if (sLauncher == null) {
            Logger.info("HandoffTipsManager ", "launcher is null");
            showResult.putInt("resultCode", -1);
            return showResult;
        }
        // When a transaction or animation is in progress, the request is copied and cached rather
        // than dropped; cacheHandoffRequest writes the result code for this path.
        if (!startTransaction(1)) {
            cacheHandoffRequest("show", new Bundle(bundleData), showResult);
            return showResult;
        }
        mTempHandoffTipsInfo = new HandoffTipsInfo();
        // On invalid input the transaction must end here, or mHandoffTransaction would stay
        // non-idle and every later request would only be cached.
        if (!checkAndRefreshParameters(bundleData, mTempHandoffTipsInfo, showResult)) {
            endTransaction();
            return showResult;
        }
        // Set before the refresh so setRecentHandoffViewVisible and updateShowStatus on the main
        // thread see the tips as shown.
        mIsShowHandoffTipsView = true;
        Logger.info("HandoffTipsManager ", "showHandoffTips packageName=" + mTempHandoffTipsInfo.getPackageName());
        // Each show restarts the removal timer, so the tips disappear delayTime after the most
        // recent show, not after the first one.
        removeHandoffTipsStatusIfOverDelayTime();
        // This call is responsible for ending the transaction, either directly when nothing
        // changed or later through refreshHandoffViews or doRemoveHandoffTipsStatus.
        refreshHandoffTipsViewIfParametersChanged();
        showResult.putInt("resultCode", 0);
        Logger.info("HandoffTipsManager ", "showHandoffTips end");
        return showResult;
    }

    /**
     * Claims the single transaction slot only when no transaction is open and no animation bit is
     * set; both checks happen inside the lock so two callers cannot both succeed.
     */
    public final boolean startTransaction(int transactionType) {
        synchronized (TRANSACTION_LOCK) {
            if (mHandoffTransaction != -1 || isAnimating()) {
                Logger.info("HandoffTipsManager ",
                        "current in handoffTransaction type=" + mHandoffTransaction);
                return false;
            } else {
                Logger.info("HandoffTipsManager ",
                        "startTransaction currentTransaction=" + mHandoffTransaction
                                + ",transactionType=" + transactionType);
                mHandoffTransaction = transactionType;
            }
        }
        return true;
    }

    /**
     * Releases the slot and then replays any cached request, so a show or remove that arrived
     * during this transaction runs next.
     */
    public final void endTransaction() {
        synchronized (TRANSACTION_LOCK) {
            Logger.info("HandoffTipsManager ", "endTransaction type=" + mHandoffTransaction);
            mHandoffTransaction = -1;
        }
        popAndExecuteCachedRequest();
    }

    /**
     * Cancels any earlier pending timer first, so only one delayed removal exists; the runnable
     * stores the device id and package of this show so its synthesized remove matches the current
     * tips.
     */
    public final void removeHandoffTipsStatusIfOverDelayTime() {
        mHandler.removeCallbacks(mRemoveHandoffDelayRunnable);
        mRemoveHandoffDelayRunnable.setupRunnableInfo(mTempHandoffTipsInfo.getSrcDeviceId(),
                mTempHandoffTipsInfo.getPackageName());
        long delayTime = mTempHandoffTipsInfo.getDelayTime();
        // Delay comes from the request, or 12000 ms when the request gave a negative or missing
        // value.
        mHandler.postDelayed(mRemoveHandoffDelayRunnable, delayTime);
    }

    /**
     * Reads every field with a null default, validates device info, then app info, and only then
     * writes them into the given HandoffTipsInfo, so a rejected bundle leaves the object partly
     * unset but never half-filled from bad data.
     */
    public final boolean checkAndRefreshParameters(Bundle bundleData, HandoffTipsInfo HandoffTipsInfo,
                                                   Bundle showResult) {
        if (bundleData == null) {
            Logger.info("HandoffTipsManager showHandoffTips, bundleData is null!");
            showResult.putInt("resultCode", 103);
            return false;
        }
        String srcDeviceId = bundleData.getString("srcDeviceId",
                Constants.DEFAULT_STRING_VALUE);
        String srcDeviceType = bundleData.getString("srcDeviceType",
                Constants.DEFAULT_STRING_VALUE);
        String srcDeviceName = bundleData.getString("srcDeviceName",
                Constants.DEFAULT_STRING_VALUE);
        // Device info is checked before app info, so a bundle bad in both reports 102 rather than
        // 101.
        if (!isDeviceInfoParametersValid(srcDeviceId, srcDeviceType, srcDeviceName)) {
            showResult.putInt("resultCode", 102);
            return false;
        }
        String packageName = bundleData.getString("packageName",
                Constants.DEFAULT_STRING_VALUE);
        String appName = bundleData.getString("appName", Constants.DEFAULT_STRING_VALUE);
        String contentTitle = bundleData.getString("dataContentTitle",
                Constants.DEFAULT_STRING_VALUE);
        byte[] iconByte = bundleData.getByteArray("appIcon");
        if (!isAppInfoParametersValid(packageName, appName, contentTitle, iconByte, HandoffTipsInfo)) {
            showResult.putInt("resultCode", 101);
            return false;
        }
        // A missing delayTime reads as -1, and any negative value, for example -5, falls back to
        // 12000 ms.
        long delayTime = bundleData.getLong("delayTime", -1);
        if (delayTime < 0) {
            Logger.warn("HandoffTipsManager ", "delayTime is invalid, use default value");
            delayTime = 12000L;
        }
        // A missing timestamp is only logged; the -1 is still stored with the tips.
        long timeStamp = bundleData.getLong("timestamp", -1);
        if (timeStamp == -1) {
            Logger.warn("HandoffTipsManager ", "timestamp is invalid");
        }
        HandoffTipsInfo.setupAppInfo(packageName, appName, contentTitle, iconByte);
        HandoffTipsInfo.setupDeviceInfo(srcDeviceId, srcDeviceName, srcDeviceType);
        HandoffTipsInfo.setupOtherInfo(delayTime, timeStamp);
        return true;
    }

    /**
     * 功能描述 概述：检查接口参数<br/>
     *
     * @param srcDeviceId srcDeviceId
     * @param srcDeviceType srcDeviceType
     * @param srcDeviceName srcDeviceName
     * @return 检查结果
     */
    public static boolean isDeviceInfoParametersValid(String srcDeviceId, String srcDeviceType, String srcDeviceName) {
        // Missing keys read as null through DEFAULT_STRING_VALUE, and TextUtils.isEmpty rejects
        // both null and "".
        if (TextUtils.isEmpty(srcDeviceId) || TextUtils.isEmpty(srcDeviceType)
                || TextUtils.isEmpty(srcDeviceName)) {
            Logger.info("HandoffTipsManager ",
                    String.format(Locale.ENGLISH, "device info invalid: srcDeviceId: %s, srcDeviceType:"
                            + " %s, srcDeviceName: %s", srcDeviceId, srcDeviceType, srcDeviceName));
            return false;
        }
        return true;
    }

    /**
     * Package name and content title are always required; app name and icon bytes are needed only
     * when the package is not installed locally, because an installed app's title and icon come
     * from the all-apps list instead.
     */
    public final boolean isAppInfoParametersValid(String packageName, String appName, String dataContentTitle,
                                                  byte[] appIcon, HandoffTipsInfo HandoffTipsInfo) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(dataContentTitle)) {
            Logger.err("HandoffTipsManager ", "packagename or dataContentTitle is null");
            return false;
        }
        boolean isApkInstalled = PackageManagerHelper.isApkInstalled(sLauncher, packageName);
        if (!isApkInstalled && (TextUtils.isEmpty(appName) || appIcon == null)) {
            Logger.err("HandoffTipsManager ", "appName or appIcon is null: appName=" + appName);
            return false;
        }
        // The installed flag is stored on the candidate so getRefreshType can treat a change in it
        // like a new app.
        HandoffTipsInfo.setIsApkInstalled(isApkInstalled);
        return true;
    }

    /**
     * 功能 概述：getAppIconInfo
     *
     * @param packageName packageName
     * @return {@link Optional}
     */
    public static Optional<ShortcutInfo> getAppIconInfo(String packageName) {
        // Returns the first entry in the model's all-app data whose launch component belongs to
        // the package, or empty when the package name is empty or there is no launcher.
        if (TextUtils.isEmpty(packageName) || sLauncher == null) {
            return Optional.empty();
        }
        for (ShortcutInfo shortcutInfo : sLauncher.getModel().getAllAppData()) {
            Intent intent = shortcutInfo.intent;
            if (intent != null && intent.getComponent() != null
                    && packageName.equals(shortcutInfo.intent.getComponent().getPackageName())) {
                return Optional.of(shortcutInfo);
            }
        }
        return Optional.empty();
    }

    /**
     * 功能 概述：getHandoffTipsInfo
     *
     * @return {@link HandoffTipsInfo}
     */
    public HandoffTipsInfo getHandoffTipsInfo() {
        return mHandoffTipsInfo;
    }

    /**
     * 功能 概述：refreshHandoffTipsViewIfParametersChanged
     */
    public void refreshHandoffTipsViewIfParametersChanged() {
        if (mTempHandoffTipsInfo == null) {
            endTransaction();
            return;
        }
        // A nonzero result from getRefreshType has already merged the changed fields into
        // mHandoffTipsInfo or replaced it with the candidate.
        int refreshType = getRefreshType(mTempHandoffTipsInfo);
        if (refreshType != 0) {
            // bit 1: app icon needs to be rebuilt
            if ((refreshType & 1) > 0) {
                // A failed rebuild posts a removal through
                // notifyMainThreadToRemoveHandoffTipsStatus, and that removal ends the
                // transaction, so returning here without ending it is intended.
                refreshAppIconAndBadge();
                if (mShortcutInfo == null) {
                    return;
                }
            }
            // The refresh itself runs on the main thread in refreshHandoffViews, which ends the
            // transaction.
            mHandler.sendEmptyMessage(refreshType);
        } else {
            // Nothing changed, for example a repeat show with identical data, so the transaction
            // is closed at once.
            endTransaction();
        }
    }

    // Refresh bits: 1 icon or device type, 2 app name, 4 device name, 8 content title.
    public final int getRefreshType(HandoffTipsInfo tempHandoffTipsInfo) {
        int refreshType = 0;
        // A different package, source device or installed state counts as new tips: the candidate
        // replaces the current info and all four bits are returned (1|2|4|8 = 15), which also
        // re-arms the first-show report.
        if (mHandoffTipsInfo == null
                || mHandoffTipsInfo.getIsApkInstalled() != tempHandoffTipsInfo.getIsApkInstalled()
                || !mHandoffTipsInfo.getPackageName().equals(tempHandoffTipsInfo.getPackageName())
                || !mHandoffTipsInfo.getSrcDeviceId().equals(tempHandoffTipsInfo.getSrcDeviceId())) {
            mHandoffTipsInfo = tempHandoffTipsInfo;
            mIsFirstShow = true;
            return 15;
        } else {
            // A device type change uses bit 1 because the badge drawn on the icon depends on the
            // device type.
            if (!mHandoffTipsInfo.getSrcDeviceType().equals(tempHandoffTipsInfo.getSrcDeviceType())) {
                refreshType |= 1;
                mHandoffTipsInfo.setSrcDeviceType(tempHandoffTipsInfo.getSrcDeviceType());
            }
            if (!Arrays.equals(mHandoffTipsInfo.getIconByteArray(), tempHandoffTipsInfo.getIconByteArray())) {
                refreshType |= 1;
                mHandoffTipsInfo.setIconByteArray(tempHandoffTipsInfo.getIconByteArray());
            }
            if (!mHandoffTipsInfo.getDataContentTitle().equals(tempHandoffTipsInfo.getDataContentTitle())) {
                refreshType |= 8;
                mHandoffTipsInfo.setDataContentTitle(tempHandoffTipsInfo.getDataContentTitle());
            }
            if (!mHandoffTipsInfo.getSrcDeviceName().equals(tempHandoffTipsInfo.getSrcDeviceName())) {
                refreshType |= 4;
                mHandoffTipsInfo.setSrcDeviceName(tempHandoffTipsInfo.getSrcDeviceName());
            }
            // The app name is compared only for apps that are not installed; an installed app's
            // name is taken from its launcher title in getShortcutInfoForHandoff.
            if (!tempHandoffTipsInfo.getIsApkInstalled()
                    && !mHandoffTipsInfo.getAppName().equals(tempHandoffTipsInfo.getAppName())) {
                // Example: same package and device, new title and new device name gives 8|4 = 12,
                // so the icon is not rebuilt.
                refreshType |= 2;
                mHandoffTipsInfo.setAppName(tempHandoffTipsInfo.getAppName());
            }
        }
        return refreshType;
    }

    /**
     * Runs on the main thread from the handler; it updates the recents view, then the dock icon,
     * then the first-show report, and only then ends the transaction so a cached request cannot
     * run in the middle.
     */
    public final void refreshHandoffViews(int refreshType) {
        Logger.info("HandoffTipsManager ", "start refresh handoff tips: refreshType=" + refreshType);
        refreshRecentHandoffTipsView(refreshType);
        refreshDockIcon(refreshType);
        updateShowStatus();
        endTransaction();
    }

    /**
     * When no ShortcutInfo can be built, for example an installed app that is missing from the
     * all-apps list, mShortcutInfo is cleared and the tips are torn down.
     */
    public final void refreshAppIconAndBadge() {
        Optional<ShortcutInfo> shortcutInfoOptional = getShortcutInfoForHandoffApp();
        if (!shortcutInfoOptional.isPresent()) {
            mShortcutInfo = null;
            notifyMainThreadToRemoveHandoffTipsStatus();
            return;
        }
        mShortcutInfo = shortcutInfoOptional.get();
    }

    public final void refreshRecentHandoffTipsView(int refreshType) {
        View handoffView = sLauncher.getRecentHandoffTipsView();
        // Only views of the RecentHandoffTipsView type are updated; any other view is left
        // untouched.
        if (handoffView instanceof RecentHandoffTipsView) {
            RecentHandoffTipsView handoffTipsView = (RecentHandoffTipsView) handoffView;
            handoffTipsView.updateRecentHandoffTipsView(refreshType);
            setRecentHandoffViewVisible();
        }
    }

    public final void refreshDockIcon(int refreshType) {
        if (mDockIconCallback != null) {
            // The dock is told the launcher is visible only if it is resumed or
            // paused-but-not-stopped and also in the NORMAL state.
            boolean isLauncherVisible = isLauncherVisible() && sLauncher.isInState(HnLauncherState.NORMAL);
            mDockIconCallback.refreshHandoffIcon(isLauncherVisible, refreshType);
        }
    }

    public final void setRecentHandoffViewVisible() {
        View handoffView = sLauncher.getRecentHandoffTipsView();
        if (handoffView instanceof RecentHandoffTipsView) {
            RecentHandoffTipsView handoffTipsView = (RecentHandoffTipsView) handoffView;
            // The tip slides in only while it should be shown and the launcher is in the overview
            // state; otherwise it is hidden right away with no animation.
            if (mIsShowHandoffTipsView && sLauncher.isInState(HnLauncherState.OVERVIEW)) {
                handoffView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams handoffTipLayoutParams =
                        (RelativeLayout.LayoutParams) handoffView.getLayoutParams();
                // Starts off-screen to the right by the view's layout width plus its right margin
                // and slides to 0; for example, width 300 and margin 24 starts at 324 px.
                ObjectAnimator handoffTipInAnimator = ObjectAnimator.ofFloat(handoffView,
                        View.TRANSLATION_X, handoffTipsView.getLayoutWidth() + handoffTipLayoutParams.rightMargin, 0f);
                handoffTipInAnimator.addListener(new AnimatorListenerAdapter() {
                    // 64: recent tips slide-in animation
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Clearing bit 64 may let a cached request run, because
                        // removeAnimationType replays the stack once the mask reaches 0.
                        removeAnimationType(64);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        addAnimationType(64);
                    }
                });
                handoffTipInAnimator.setDuration(200L);
                handoffTipInAnimator.start();
            } else {
                handoffView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功能 概述：getOnClickListener<br/>
     *
     * @param triggerType triggerType
     * @return {@link View.OnClickListener}
     */
    public View.OnClickListener getOnClickListener(int triggerType) {
        // The listener reads mHandoffTipsInfo at click time, not when it is created, so it always
        // launches the tips shown at that moment and does nothing once they are gone.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandoffTipsInfo == null) {
                    return;
                }
                Logger.info("HandoffTipsManager On click: " + triggerType);
                Bundle bundleData = new Bundle();
                bundleData.putString("srcDeviceId", mHandoffTipsInfo.getSrcDeviceId());
                bundleData.putString("packageName", mHandoffTipsInfo.getPackageName());
                // triggerType tells the receiving activity which entry point was tapped;
                // updateShowStatus uses 1 for recents and 0 for the dock.
                bundleData.putInt("triggerType", triggerType);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.hihonor.handoff",
                        "com.hihonor.handoff.ui.HandoffLaunchAppActivity"));
                intent.putExtra("launchInfo", bundleData);
                ActivityUtil.startActivity(sLauncher, intent);
                HandoffTipsReporter.reportOnClickTip(sLauncher, triggerType, mHandoffTipsInfo);
            }
        };
    }

    /**
     * 功能 概述：removeHandoffTips<br/>
     *
     * @param bundleData bundleData
     * @return {@link Bundle}
     */
    public Bundle removeHandoffTips(Bundle bundleData) {
        Logger.info("HandoffTipsManager ", "removeHandoffTips start");
        boolean isStartSuccess = startTransaction(2);
        Bundle removeResult = new Bundle();
        if (!isStartSuccess) {
            // Like show, a busy remove is cached rather than run; cacheHandoffRequest decides
            // whether it is kept and sets the result code.
            cacheHandoffRequest("remove", new Bundle(bundleData), removeResult);
            return removeResult;
        }
        // Nothing to remove: code -1, and the transaction is closed so the slot is not left held.
        if (bundleData == null || mHandoffTipsInfo == null || !mIsShowHandoffTipsView) {
            Logger.info("HandoffTipsManager ", "bundleData is null or "
                    + "mHandoffTipsInfo is null or mIsShowHandoffTipsView is false");
            removeResult.putInt("resultCode", -1);
            endTransaction();
            return removeResult;
        }
        String packageName = bundleData.getString("packageName",
                Constants.DEFAULT_STRING_VALUE);
        // A remove is accepted only when its package and source device both match the tips
        // currently shown, so a remove for older or other tips cannot hide the current one;
        // mismatches return 101 and 102.
        if (!mHandoffTipsInfo.getPackageName().equals(packageName)) {
            Logger.info("HandoffTipsManager ",
                    "remove handoff tips failed: previous packageName=" + mHandoffTipsInfo.getPackageName()
                            + ", current packageName=" + packageName);
            removeResult.putInt("resultCode", 101);
            endTransaction();
            return removeResult;
        }
        Logger.info("HandoffTipsManager ", "removeHandoffTips packageName=" + packageName);

        String srcId = bundleData.getString("srcDeviceId", Constants.DEFAULT_STRING_VALUE);
        if (!mHandoffTipsInfo.getSrcDeviceId().equals(srcId)) {
            Logger.info("HandoffTipsManager ",
                    "remove handoff tips failed: previous srcDeviceId=" + mHandoffTipsInfo.getSrcDeviceId()
                            + ", current srcDeviceId=" + srcId);
            removeResult.putInt("resultCode", 102);
            endTransaction();
            return removeResult;
        }
        // The transaction stays open here and is ended by doRemoveHandoffTipsStatus on the main
        // thread.
        notifyMainThreadToRemoveHandoffTipsStatus();

        removeResult.putInt("resultCode", 0);
        Logger.info("HandoffTipsManager ", "removeHandoffTips end");
        return removeResult;
    }

    public final void notifyMainThreadToRemoveHandoffTipsStatus() {
        // Removing any pending copy first keeps at most one teardown queued even if several
        // removals are requested in a row.
        mHandler.removeCallbacks(mRemoveHandoffRunnable);
        mHandler.post(mRemoveHandoffRunnable);
    }

    /**
     * The slide-out only plays when the tip is visible and marked shown, but the state reset below
     * always runs, so calling this with no tips shown still clears everything and ends the
     * transaction.
     */
    public final void doRemoveHandoffTipsStatus() {
        Logger.info("HandoffTipsManager ", "remove handoff tips");
        View handoffTipView = sLauncher.getRecentHandoffTipsView();
        if (handoffTipView.getVisibility() == View.VISIBLE && mIsShowHandoffTipsView) {
            RelativeLayout.LayoutParams handoffTipLayoutParams =
                    (RelativeLayout.LayoutParams) handoffTipView.getLayoutParams();
            // Slides from 0 to the view's width plus its right margin, so it ends just outside the
            // right edge.
            ObjectAnimator handoffTipOutAnimator =
                    ObjectAnimator.ofFloat(handoffTipView, View.TRANSLATION_X, 0,
                            handoffTipView.getWidth() + handoffTipLayoutParams.rightMargin);
            handoffTipOutAnimator.setDuration(200L);
            handoffTipOutAnimator.addListener(new AnimatorListenerAdapter() {
                // 128: recent tips slide-out animation
                @Override
                public void onAnimationStart(Animator animator) {
                    addAnimationType(128);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Translation is reset after hiding so the next slide-in starts from a known
                    // position.
                    handoffTipView.setTranslationX(0);
                    handoffTipView.setVisibility(View.GONE);
                    removeAnimationType(128);
                }
            });
            handoffTipOutAnimator.start();
        }
        // The state is cleared right away without waiting for the animation; a request replayed by
        // endTransaction while bit 128 is set is cached again by startTransaction and runs when
        // the animation ends.
        mIsShowHandoffTipsView = false;
        if (mDockIconCallback != null) {
            boolean isLauncherVisible = isLauncherVisible() && sLauncher.isInState(HnLauncherState.NORMAL);
            mDockIconCallback.removeHandoffIcon(isLauncherVisible);
        }
        mHandoffTipsInfo = null;
        mShortcutInfo = null;
        mIsFirstShow = true;
        endTransaction();
    }

    /**
     * 功能描述 updateShowStatus
     */
    public void updateShowStatus() {
        // Reports the first show of each tip only once, and only when the tips are shown and the
        // launcher is visible; if neither the overview case nor the dock case holds, the flag
        // stays set and a later call can still report.
        if (!HandoffTipsUtils.IS_HANDOFF_ENABLED) {
            return;
        }
        if (sLauncher == null || mHandoffTipsInfo == null) {
            return;
        }
        Logger.info("HandoffTipsManager ", "mIsFirstShow= " + mIsFirstShow
                + ",launcherState=" + sLauncher.getStateManager().getState()
                + ",isInEditMode=" + sLauncher.isInEditMode());
        if (mIsFirstShow && mIsShowHandoffTipsView && isLauncherVisible()) {
            if (sLauncher.isInState(HnLauncherState.OVERVIEW)) {
                Logger.info("HandoffTipsManager ", "updateShowStatus triggerType=recent");
                HandoffTipsReporter.reportOnFirstShowTip(sLauncher, 1,
                        mHandoffTipsInfo);
                mIsFirstShow = false;
            } else if (Settings.isProductivityDockEnable() && !sLauncher.isInEditMode()) {
                Logger.info("HandoffTipsManager ", "updateShowStatus launcherStatus triggerType=dock");
                HandoffTipsReporter.reportOnFirstShowTip(sLauncher, 0,
                        mHandoffTipsInfo);
                mIsFirstShow = false;
            }
        }
    }

    /**
     * Counts the launcher as visible when it has been resumed, or when it is paused but not
     * stopped.
     */
    public final boolean isLauncherVisible() {
        if (sLauncher == null) {
            return false;
        }
        boolean isResumed = sLauncher.hasBeenResumed();
        boolean isPaused = sLauncher.getPauseStatus();
        boolean isStop = sLauncher.getStop();
        Logger.info("HandoffTipsManager ", "hasBeenResumed=" + isResumed + ",pauseStatus="
                + isPaused + ",stop=" + isStop);
        return isResumed || (isPaused && !isStop);
    }

    /**
     * Builds the dock and recents ShortcutInfo. For an installed app it copies the launcher's own
     * entry and takes its title as the app name. Otherwise it builds one from the sent data.
     * Either way it gets item type 9, a device badge and the tips' package name.
     */
    public final Optional<ShortcutInfo> getShortcutInfoForHandoffApp() {
        if (mHandoffTipsInfo == null) {
            return Optional.empty();
        }
        ShortcutInfo shortcutInfo = null;
        if (mHandoffTipsInfo.getIsApkInstalled()) {
            Optional<ShortcutInfo> shortcutInfoOptional = getAppIconInfo(mHandoffTipsInfo.getPackageName());
            if (shortcutInfoOptional.isPresent()) {
                shortcutInfo = copyAppInfo(shortcutInfoOptional.get());
                mHandoffTipsInfo.setAppName(shortcutInfo.getTitle().toString());
            }
        } else {
            // For packages that are not installed this never returns null, so the empty result
            // only comes from an installed app not found in the all-apps list.
            shortcutInfo = createShortcutInfoForHandoff();
        }
        if (shortcutInfo != null) {
            // 9: handoff item type
            shortcutInfo.setItemType(9);
            setHandoffBadgeBitmap(shortcutInfo);
            shortcutInfo.mPackageName = mHandoffTipsInfo.getPackageName();
        }
        return Optional.ofNullable(shortcutInfo);
    }

    /**
     * Icon source order: a themed drawable for the package if it is a BitmapDrawable, otherwise
     * the sent icon bytes, otherwise the default activity icon when the bytes are null, fail to
     * decode or throw. Each branch also stores a circle-clipped copy in mCircleBitmap.
     */
    public final ShortcutInfo createShortcutInfoForHandoff() {
        ShortcutInfo info = new ShortcutInfo();
        info.setUser(UserHandleCompat.myUserHandle());
        info.setTitle(mHandoffTipsInfo.getAppName());
        Drawable drawable = ResourcesEx.getThemeDrawableByName(sLauncher.getResources(),
                mHandoffTipsInfo.getPackageName());
        if (drawable instanceof BitmapDrawable) {
            Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
            mCircleBitmap = IconBitmapUtils.getClipedCircleIconBitmap(icon);
            info.setIcon(getNormalSizeIcon(icon));
        } else {
            Bitmap iconBitmap;
            byte[] iconBytes = mHandoffTipsInfo.getIconByteArray();
            if (iconBytes == null) {
                Logger.info("HandoffTipsManager ", "createShortcutInfoForHandoff iconBytes is null");
                iconBitmap = createDefaultIcon(sLauncher);
            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                    if (bitmap == null) {
                        Logger.info("HandoffTipsManager ", "createShortcutInfoForHandoff decode failed");
                        iconBitmap = createDefaultIcon(sLauncher);
                    } else {
                        Drawable appDrawable = new BitmapDrawable(sLauncher.getResources(), bitmap);
                        // Decoded bytes are normalized through Utilities.createIconBitmap, while
                        // the themed bitmap above is only scaled by getNormalSizeIcon.
                        iconBitmap = Utilities.createIconBitmap(appDrawable, sLauncher, 1);
                    }
                } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                    Logger.info("HandoffTipsManager ", "createShortcutInfoForHandoff failed");
                    iconBitmap = createDefaultIcon(sLauncher);
                }
            }
            mCircleBitmap = IconBitmapUtils.getClipedCircleIconBitmap(iconBitmap);
            info.setIcon(iconBitmap);
        }
        return info;
    }

    /**
     * Returns null only for a null context; otherwise it renders the platform default activity
     * icon at the display's density.
     */
    public final Bitmap createDefaultIcon(Context context) {
        if (context == null) {
            Logger.info("HandoffTipsManager ", "createDefaultIcon context is null");
            return null;
        }
        Drawable defaultIcon = BaseIconFactory.getFullResDefaultActivityIcon(
                context.getResources().getDisplayMetrics().densityDpi);
        return Utilities.createIconBitmap(defaultIcon, sLauncher, 1);
    }

    /**
     * Any unlisted device type string falls back to the phone badge, the same drawable as "phone".
     */
    public final Drawable getHandoffAppBadge(String deviceType) {
        Resources res = sLauncher.getResources();
        Drawable drawable;
        switch (deviceType) {
            case "tablet":
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_handoff_tablet_badge, null);
                break;
            case "pc":
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_handoff_pc_badge, null);
                break;
            case "fold_phone":
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_handoff_foldphone_badge, null);
                break;
            case "tv":
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_handoff_tv_badge, null);
                break;
            case "flip_phone":
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_handoff_flipphone_badge, null);
                break;
            case "phone":
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_handoff_phone_badge, null);
                break;
            default:
                drawable = ResourcesCompat.getDrawable(res, R.drawable.ic_handoff_phone_badge, null);
                break;
        }
        return drawable;
    }

    /**
     * Badge side length is the launcher icon size times a scale read from resources, with 0.317
     * passed as the fallback. The icon size is truncated to int before scaling and the product is
     * truncated again, so icon size 144.7 becomes 144 and 144 × 0.317 = 45.648 gives a 45×45 ARGB
     * bitmap.
     */
    public final Bitmap drawHandoffBadgeBitmap(Drawable drawable) {
        CellNumCalculator cellNumCal = CellNumCalculator.getInstance(sLauncher);
        float scale = DataProcessUtil.string2Float(
                sLauncher.getResources().getString(R.dimen.unreadnum_infosign_scale), 0.317f);
        int badgeIconSize = (int) ((int) cellNumCal.getIconSize(false) * scale);
        Bitmap handoffBadgeBitmap = Bitmap.createBitmap(badgeIconSize, badgeIconSize, Bitmap.Config.ARGB_8888);
        Canvas handoffBadgeCanvas = new Canvas(handoffBadgeBitmap);
        drawable.setBounds(0, 0, badgeIconSize, badgeIconSize);
        drawable.draw(handoffBadgeCanvas);
        return handoffBadgeBitmap;
    }

    /**
     * Works on a new ShortcutInfo so the icon and badge changes below do not touch the all-apps
     * entry, and stores the circle-clipped original icon for the dock.
     */
    public final ShortcutInfo copyAppInfo(ShortcutInfo srcAppInfo) {
        ShortcutInfo targetAppInfo = new ShortcutInfo(srcAppInfo);
        targetAppInfo.setTitle(srcAppInfo.getTitle());
        Bitmap icon = srcAppInfo.getIcon();
        mCircleBitmap = IconBitmapUtils.getClipedCircleIconBitmap(icon);
        targetAppInfo.setIcon(getNormalSizeIcon(icon));
        return targetAppInfo;
    }

    /**
     * Returns the icon unchanged when its width already equals the normal icon size; otherwise it
     * returns a filtered square copy of that size. Only the width is compared.
     */
    public final Bitmap getNormalSizeIcon(Bitmap icon) {
        final int iconSizeSize = (int) CellNumCalculator.getInstance(Launcher.getLauncher()).getIconSize(true);
        return (icon.getWidth() == iconSizeSize) ? icon : Bitmap.createScaledBitmap(icon, iconSizeSize,
                iconSizeSize, true);
    }

    /**
     * 功能描述: refreshDockRecentIfNeeded
     *
     * @param startIndex 最近任务起始位置
     * @param endIndex   最近任务结束位置
     */
    public void refreshDockRecentIfNeeded(int startIndex, int endIndex) {
        // Only forwards the recents range to the dock while tips are shown and a dock callback is
        // registered.
        if (mDockIconCallback != null && mIsShowHandoffTipsView) {
            mDockIconCallback.addRecentToHotseatForHandoffIfNeeded(startIndex, endIndex);
        }
    }

    /**
     * 功能描述 setSameRecentApp
     *
     * @param recentAppInfo recentAppInfo
     */
    public void setSameRecentApp(ShortcutInfo recentAppInfo) {
        mSameRecentAppInfo = recentAppInfo;
    }

    /**
     * 功能描述 updateCachedIconInfoOnRemove
     *
     * @param itemInfo itemInfo
     */
    public void updateCachedIconInfoOnRemove(ShortcutInfo itemInfo) {
        // Keeps the cached recent entry's column in step when an item to its left is removed; for
        // example, cached cellX 3 and a removed item at cellX 1 moves the cache to cellX 2, while
        // a removed item at 3 or beyond leaves it unchanged.
        if (mSameRecentAppInfo != null && itemInfo != null
                && itemInfo.getCellX() < mSameRecentAppInfo.getCellX()) {
            Logger.info("HandoffTipsManager ", "update cached recent info cellX");
            mSameRecentAppInfo.setCellX(mSameRecentAppInfo.getCellX() - 1);
        }
    }

    /**
     * 功能描述 getCachedRecentAppInfo
     *
     * @return ShortcutInfo
     */
    public ShortcutInfo getCachedRecentAppInfo() {
        return mSameRecentAppInfo;
    }

    /**
     * 功能 概述：clearCachedRecentAppInfo
     */
    public void clearCachedRecentAppInfo() {
        if (mSameRecentAppInfo != null) {
            // Removes the entry from the dock's recent data as well as dropping the local
            // reference.
            ProductivityDockRecentData.removeRecentInfo(mSameRecentAppInfo);
            mSameRecentAppInfo = null;
        }
    }

    /**
     * 功能 概述：hasCachedRecentInfo
     *
     * @param itemInfo itemInfo
     * @return boolean
     */
    public boolean hasCachedRecentInfo(ShortcutInfo itemInfo) {
        // Items without an intent component can never match, so they return false.
        if (itemInfo == null || itemInfo.intent == null
                || itemInfo.intent.getComponent() == null) {
            return false;
        }
        // With no cached recent app, an item matches when tips are shown for the same package;
        // with a cached one, the item's package is compared with the cached entry's package
        // instead.
        if (mSameRecentAppInfo == null) {
            return mIsShowHandoffTipsView && mHandoffTipsInfo != null
                    && mHandoffTipsInfo.getPackageName().equals(itemInfo.intent.getComponent().getPackageName());
        }
        return Objects.equals(itemInfo.intent.getComponent().getPackageName(),
                mSameRecentAppInfo.intent.getComponent().getPackageName());
    }

    /**
     * 功能 概述：getClipedCircleBitmap
     *
     * @return {@link Bitmap}
     */
    public Bitmap getClipedCircleBitmap() {
        return mCircleBitmap;
    }

    /**
     * 功能 概述：setOnRefreshDockCallback
     *
     * @param dockIconCallback dockIconCallback
     */
    public void setOnRefreshDockCallback(DockHandoffIconCallback dockIconCallback) {
        mDockIconCallback = dockIconCallback;
    }

    /**
     * 功能 概述：getShortcutInfo
     *
     * @return {@link ShortcutInfo}
     */
    public ShortcutInfo getShortcutInfo() {
        return mShortcutInfo;
    }

    /**
     * 功能 概述：isShowHandoffTipsView
     *
     * @return boolean
     */
    public boolean isShowHandoffTipsView() {
        return mIsShowHandoffTipsView;
    }

    /**
     * 功能描述 getDockTalkbackMessage
     *
     * @return talkBack
     */
    public String getDockTalkbackMessage() {
        // Formats the current app name into the talkback string resource, or returns null when no
        // tips are shown.
        return mHandoffTipsInfo != null
                ? String.format(Locale.ROOT, Launcher.getLauncher().getString(R.string.handoff_talkback),
                mHandoffTipsInfo.getAppName())
                : null;
    }

    /**
     * 功能 概述：afterAllAppsLoaded
     */
    public void afterAllAppsLoaded() {
        // Runs after the app list loads. It sends the one-time reload broadcast, then rebuilds the
        // icon from the fresh list and, if that works, asks for a full refresh with 15 on the main
        // thread.
        if (!HandoffTipsUtils.IS_HANDOFF_ENABLED) {
            return;
        }
        if (mIsSendBroadcast) {
            sendBroadCastToHandoffTips();
        }
        // If the transaction cannot start, this refresh is skipped, not cached. If the rebuild
        // fails, the removal it posts ends the transaction.
        if (mIsShowHandoffTipsView && startTransaction(1)) {
            refreshAppIconAndBadge();
            if (mShortcutInfo != null) {
                mHandler.sendEmptyMessage(15);
            }
        }
    }

    public final void sendBroadCastToHandoffTips() {
        // HANDOFF_ENABLED为false，直接返回
        if (!HandoffTipsUtils.IS_HANDOFF_ENABLED) {
            return;
        }
        Intent handoffIntent = new Intent();
        handoffIntent.setAction("com.hihonor.handoff.LAUNCHER_RELOAD");
        // Sent with a receiver permission, so only holders of that permission receive the reload
        // broadcast.
        sLauncher.sendBroadcast(handoffIntent, "com.hihonor.android.launcher.permission.LAUNCHER_RELOAD");
        mIsSendBroadcast = false;
        Logger.info("HandoffTipsManager  sendBroadCast success, isSendBroadCast= "
                + mIsSendBroadcast);
    }

    /**
     * 功能 概述：onDestory
     */
    public void onDestory() {
        Logger.info("HandoffTipsManager ", "onDestory: mIsConnected=" + mIsShowHandoffTipsView);
        // The tips data is dropped only while tips are shown; the request stack, animation mask
        // and cached recent app are always reset.
        if (mIsShowHandoffTipsView) {
            mHandoffTipsInfo = null;
        }
        mHandoffRequestStack.clear();
        mAnimationType = 0;
        mSameRecentAppInfo = null;
    }

    /**
     * Synchronized on the instance. An empty stack always accepts the request. A new "show"
     * replaces whatever is cached. A "remove" is accepted only on top of a cached "show" with the
     * same package and device; otherwise it returns -1, 101 or 102.
     */
    public final synchronized void cacheHandoffRequest(String requestName, Bundle bundle, Bundle result) {
        if (bundle == null) {
            return;
        }
        if (mHandoffRequestStack.isEmpty()) {
            mHandoffRequestStack.push(new HandoffRequest(requestName, bundle));
            result.putInt("resultCode", 0);
            Logger.info("HandoffTipsManager ", "stack is empty, cache request=" + requestName);
            return;
        }
        if ("remove".equals(requestName)) {
            final String removePkgName = bundle.getString("packageName");
            final String removeSrcId = bundle.getString("srcDeviceId");
            HandoffRequest lasRequest = mHandoffRequestStack.peek();
            if (lasRequest == null || !"show".equals(lasRequest.getRequestName())) {
                Logger.info("HandoffTipsManager ", "peek lasRequest is null or last order is not 'SHOW'");
                result.putInt("resultCode", -1);
                return;
            }
            String lastRequestPkgName = lasRequest.getBundle().getString("packageName");
            String lastRequestSrcDeviceId = lasRequest.getBundle().getString("srcDeviceId");
            if (!Objects.equals(lastRequestPkgName, removePkgName)) {
                Logger.info("HandoffTipsManager ", "packageName is different form previous");
                result.putInt("resultCode", 101);
                return;
            }
            if (!Objects.equals(lastRequestSrcDeviceId, removeSrcId)) {
                Logger.info("HandoffTipsManager ", "device is different form previous");
                result.putInt("resultCode", 102);
                return;
            }
            // No tips are shown yet, so the remove only cancels the cached show and nothing more
            // is queued.
            if (mHandoffTipsInfo == null) {
                Logger.info("HandoffTipsManager ", "mHandoffTipsInfo is null when counterfeit remove bundle");
                mHandoffRequestStack.clear();
                result.putInt("resultCode", 0);
                return;
            }
            // Both the cached show and this remove are dropped, and a remove for the tips
            // currently shown is queued instead, so replaying it passes removeHandoffTips's
            // package and device checks.
            mHandoffRequestStack.clear();
            result.putInt("resultCode", 0);
            Bundle removeBundle = counterfeitRemoveBundle(mHandoffTipsInfo.getSrcDeviceId(),
                    mHandoffTipsInfo.getPackageName());
            Logger.info("HandoffTipsManager ", "cache remove request diff from current.");
            mHandoffRequestStack.push(new HandoffRequest(requestName, removeBundle));
        } else {
            mHandoffRequestStack.clear();
            mHandoffRequestStack.push(new HandoffRequest(requestName, bundle));
            result.putInt("resultCode", 0);
        }
    }

    /**
     * Builds a remove request with only the two fields removeHandoffTips checks, stamped with the
     * current time.
     */
    public final Bundle counterfeitRemoveBundle(String srcDeviceId, String packageName) {
        Bundle removeBundle = new Bundle();
        removeBundle.putString("srcDeviceId", srcDeviceId);
        removeBundle.putString("packageName", packageName);
        removeBundle.putLong("timestamp", System.currentTimeMillis());
        return removeBundle;
    }

    /**
     * 功能 概述：addAnimationType
     *
     * @param animationType animationType
     */
    public synchronized void addAnimationType(int animationType) {
        // Called from animation listeners; OR-ing keeps bits already set by other animations.
        mAnimationType |= animationType;
        Logger.info("HandoffTipsManager ", "addAnimationType mAnimationType="
                + Integer.toBinaryString(mAnimationType));
    }

    /**
     * 功能 概述：removeAnimationType
     *
     * @param animationType animationType
     */
    public synchronized void removeAnimationType(int animationType) {
        Logger.info("HandoffTipsManager ", "remove animationType="
                + Integer.toBinaryString(animationType));
        // Clears only the given bit; for example, mask 64|128 = 192 minus 64 leaves 128, and the
        // cached request waits until the mask reaches 0.
        mAnimationType &= ~animationType;
        if (mAnimationType == 0) {
            popAndExecuteCachedRequest();
        }
        Logger.info("HandoffTipsManager ", "after remove mAnimationType="
                + Integer.toBinaryString(mAnimationType));
    }

    /**
     * Pops the single cached request and runs it as a fresh show or remove. The stack is cleared
     * before it runs so no older entry is replayed.
     */
    public final void popAndExecuteCachedRequest() {
        // Called from endTransaction and whenever the animation mask returns to 0. The replay goes
        // back through startTransaction, so it is cached again if the manager is still busy.
        if (!mHandoffRequestStack.isEmpty()) {
            HandoffRequest request = mHandoffRequestStack.pop();
            mHandoffRequestStack.clear();
            Logger.info("HandoffTipsManager ", "process last request=" + request.getRequestName());
            if ("show".equals(request.getRequestName())) {
                showHandoffTips(request.getBundle());
            } else {
                removeHandoffTips(request.getBundle());
            }
        }
    }

    /**
     * Any set bit counts, so a single running slide-in or slide-out blocks new transactions.
     */
    public final boolean isAnimating() {
        Logger.info("HandoffTipsManager ", "isAnimating mAnimationType="
                + Integer.toBinaryString(mAnimationType));
        return mAnimationType != 0;
    }

    /**
     * 功能描述 setHandoffBadgeBitmap
     *
     * @param info info
     */
    public void setHandoffBadgeBitmap(ShortcutInfo info) {
        // Does nothing with no current tips, since the badge depends on the current source device
        // type.
        if (mHandoffTipsInfo == null) {
            return;
        }
        Drawable handoffDrawable = getHandoffAppBadge(mHandoffTipsInfo.getSrcDeviceType());
        if (handoffDrawable != null) {
            info.setHandoffBadge(drawHandoffBadgeBitmap(handoffDrawable));
        }
    }

    /**
     * 功能描述 概述：run delay runnable to remove handoff tips status.
     */
    public class RemoveHandoffDelayRunnable implements Runnable {
        /**
         * Device id and package of the show that scheduled this runnable; they are overwritten on
         * each show because one instance is reused.
         */
        public String mDeviceId;
        public String mPackageName;

        @Override
        public void run() {
            // Does nothing if it was never set up with both values.
            if (TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mPackageName)) {
                return;
            }
            Logger.info("HandoffTipsManager ", "removeHandoffTips Delay");
            Bundle removeBundle = counterfeitRemoveBundle(mDeviceId, mPackageName);
            // Goes through the normal remove path, so it is cached when busy and ignored when the
            // package or device no longer matches the shown tips.
            HandoffTipsManager.this.removeHandoffTips(removeBundle);
        }

        /**
         * 功能 概述：setupRunnableInfo
         *
         * @param deviceId deviceId
         * @param packageName packageName
         */
        public void setupRunnableInfo(String deviceId, String packageName) {
            this.mDeviceId = deviceId;
            this.mPackageName = packageName;
        }
    }

    /**
     * 功能描述 概述：cache remove or show handoff tips order.
     */
    public class HandoffRequest {
        /**
         * Either "show" or "remove"; popAndExecuteCachedRequest treats anything other than "show"
         * as a remove.
         */
        public String mRequestName;
        public Bundle mBundle;

        public HandoffRequest(String requestName, Bundle bundle) {
            this.mRequestName = requestName;
            this.mBundle = bundle;
        }

        public String getRequestName() {
            return mRequestName;
        }

        public Bundle getBundle() {
            return mBundle;
        }
    }

    /**
     * 功能 概述：Constants
     */
    public static final class Constants {
        /**
         * Null default for Bundle string reads, so a missing key reads as null and fails the
         * TextUtils.isEmpty checks.
         */
        public static final String DEFAULT_STRING_VALUE = null;
    }
}

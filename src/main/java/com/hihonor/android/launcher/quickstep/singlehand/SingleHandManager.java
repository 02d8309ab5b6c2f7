/*
 * Keeps the per-process state for one-handed mode. It tracks the global single_hand_mode value,
 * two zoom-related settings and whether the device supports the mode. onCreate registers the
 * observers and onDestroy releases them, so queries made before onCreate or after onDestroy fall
 * back to the null-observer defaults. When single_hand_mode changes, SingleHandModeObserver
 * re-reads it. It then either hands the value to a SingleHandCallback, or checks visible tasks on
 * a pool thread. After that it notifies the singleton's mILauncherModelChangeListener.
 */
package com.hihonor.android.launcher.quickstep.singlehand;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.cardstyle.listener.ILauncherModelChangeListener;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.SettingsObserver;
import com.hihonor.android.launcher.utils.interact.GestureUtil;

/**
 * 单手模式管理类
 */
public class SingleHandManager implements ActivityFollower {
    /**
     * Created lazily per process; the constructor ignores its context, and all setup waits for
     * onCreate.
     */
    public static final MainThreadInitializedObject<SingleHandManager> INSTANCE =
            new MainThreadInitializedObject<>(SingleHandManager::new);
    public SettingsObserver.System mScreenZoomObserver;
    public SettingsObserver.Secure mZoomGestureObserver;
    /**
     * Stays false until onCreate, so isSingleHandAvailable returns false before then.
     */
    public boolean mIsDeviceSupport;
    public SingleHandModeObserver mSingleHandModeObserver;
    /**
     * Read from the INSTANCE singleton on each mode change; while null, no model-change
     * notification is sent.
     */
    public ILauncherModelChangeListener mILauncherModelChangeListener;

    public SingleHandManager(Context context) {

    }

    @Override
    public void onCreate(Context context) {
        // With a null context nothing is registered, and queries keep their default answers.
        if (context == null) {
            return;
        }

        ContentResolver contentResover = context.getContentResolver();
        //监听单手模式配置改变
        mSingleHandModeObserver = new SingleHandModeObserver(contentResover);
        mSingleHandModeObserver.registerUpdaterObserver();
        //观察单手模式是否支持的条件之一：屏幕缩放设置是否开启
        mScreenZoomObserver = new SettingsObserver.System(contentResover) {
            //屏幕缩放开启或关闭
            @Override
            public void onSettingChanged(boolean isNewConfigBooleanTrue) {

            }
        };
        mScreenZoomObserver.register("single_hand_screen_zoom", 1);
        // Both onSettingChanged bodies are empty; isSingleHandAvailable reads isEnabled() on each
        // call rather than caching a value here.
        mZoomGestureObserver = new SettingsObserver.Secure(contentResover) {
            //屏幕放大手势开启或关闭
            @Override
            public void onSettingChanged(boolean isNewConfigBooleanTrue) {

            }
        };
        mZoomGestureObserver.register("accessibility_display_magnification_enabled", 0);
        //机器本身是否支持单手模式：配置支持或者是折叠屏
        mIsDeviceSupport = context.getResources().getBoolean(34537473)
                || FoldDeviceManager.isFoldable();
    }

    @Override
    public void onDestroy(Context context) {
        // Each observer is unregistered and nulled, so a repeated onDestroy does nothing.
        // Afterwards, isSingleHandMode returns false, while mIsDeviceSupport keeps its last value.
        if (mSingleHandModeObserver != null) {
            mSingleHandModeObserver.unregisterContentObserver();
            mSingleHandModeObserver = null;
        }
        if (mScreenZoomObserver != null) {
            mScreenZoomObserver.unregister();
            mScreenZoomObserver = null;
        }
        if (mZoomGestureObserver != null) {
            mZoomGestureObserver.unregister();
            mZoomGestureObserver = null;
        }
        if (mILauncherModelChangeListener != null) {
            mILauncherModelChangeListener = null;
        }
    }

    /**
     * 判断是否开启了单手模式
     */
    public boolean isSingleHandMode() {
        // Settings.Global.getString may return null; TextUtils.isEmpty treats null and "" alike.
        // Any non-empty value counts as on, whatever its content.
        return mSingleHandModeObserver != null && !TextUtils.isEmpty(mSingleHandModeObserver.mLazyValue);
    }

    /**
     * 判断是否支持单手模式
     * 屏幕缩放开启，没有手势是放大
     * 设备配置支持，或者是折叠屏
     */
    public boolean isSingleHandAvailable() {
        //屏幕缩放默认是打开的，如果observer是空也返回打开
        boolean isscreenOn = mScreenZoomObserver == null || mScreenZoomObserver.isEnabled();
        //放大手势默认是关的，如果observer是空也返回关
        boolean isGeatureOn = mZoomGestureObserver != null && mZoomGestureObserver.isEnabled();
        // For example, a supported device with screen zoom on but the magnification gesture
        // enabled returns false.
        return mIsDeviceSupport && isscreenOn && !isGeatureOn;
    }

    /**
     * 设置回调函数
     *
     * @param callback :单手模式的回调接口
     */
    public void setCallBack(SingleHandCallback callback) {
        // Before onCreate or after onDestroy the callback is silently dropped.
        if (mSingleHandModeObserver != null) {
            mSingleHandModeObserver.setCallback(callback);
        }
    }

    /**
     * 判断回调函数是否存在
     *
     * @return true : 存在， false：不存在
     */
    public boolean isCallBackExist() {
        return mSingleHandModeObserver != null && mSingleHandModeObserver.isCallBackExist();
    }

    public interface SingleHandCallback {
        /**
         * 单手模式的回调函数
         *
         * @param lazyValue 单手模式值
         */
        void onSingleHandChanged(String lazyValue);
    }

    public static class SingleHandModeObserver extends ContentObserver {
        public SingleHandCallback mCallback;
        public ContentResolver mContentResolver;
        /**
         * Holds "" only until the first refresh, which may store null if the setting is absent.
         */
        public String mLazyValue = "";

        public SingleHandModeObserver(ContentResolver contentResolver) {
            // The Handler binds to the constructing thread's looper, and onChange is delivered on
            // that thread.
            super(new Handler());
            this.mContentResolver = contentResolver;
            // At construction mCallback is still null, so this first read always takes the
            // thread-pool branch.
            refreshLazyValue();
        }

        /**
         * 设置回调函数，在单手模式发生改变的时候会调用该函数
         *
         * @param callback :回调函数
         */
        public final void setCallback(SingleHandCallback callback) {
            this.mCallback = callback;
        }

        /**
         * 判断mCallback是否存在
         */
        public final boolean isCallBackExist() {
            return mCallback != null;
        }

        public final void registerUpdaterObserver() {
            if (mContentResolver == null) {
                Logger.err("SingleHandManager registerUpdaterObserver mContentResolver is null");
                return;
            }
            ContentObserverUtil.registerContentObserver(
                    mContentResolver, Settings.Global.getUriFor("single_hand_mode"), true, this);
        }

        public final void unregisterContentObserver() {
            if (mContentResolver == null) {
                return;
            }
            // Unregisters directly through the resolver; registration went through
            // ContentObserverUtil.
            mContentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Refreshes first, so the listener notified below already sees the new value through
            // isSingleHandMode.
            refreshLazyValue();
            LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
            if (null == launcherApplication) {
                return;
            }
            // As a static nested class, the observer reaches the listener through the singleton of
            // the active application, not through an outer instance.
            ILauncherModelChangeListener launcherModelChangeListener = SingleHandManager.INSTANCE.get(
                    launcherApplication).mILauncherModelChangeListener;

            if (null != launcherModelChangeListener) {
                launcherModelChangeListener.onLauncherModelChange();
            }
        }

        /**
         * 获取当前的单手模式值，并且把单手模式值传给Launcher
         */
        public final void refreshLazyValue() {
            if (mContentResolver == null) {
                return;
            }
            mLazyValue = Settings.Global.getString(mContentResolver, "single_hand_mode");
            Logger.ii("SingleHandManager refreshLazyValue mLazyValue:" + mLazyValue + " mCallback:" + mCallback);
            // Only one path runs per refresh. With no callback, or without gesture navigation, the
            // callback is skipped and only the visible-task check is queued.
            if (mCallback == null || !GestureUtil.isGestureNav()) {
                //可见任务中存在Photos任务时通知其pause_end
                Executors.THREAD_POOL_EXECUTOR.execute(() -> {
                    if (MultiWindow.hasPhotosInVisibleTask(ActivityManagerWrapperEx.getInstance().getVisibleTasks())) {
                        RecentsViewUtil.sendStateToPhotosSync("pause_end");
                    }
                });
                return;
            }
            //回调通知Launcher层单手模式值
            mCallback.onSingleHandChanged(mLazyValue);
        }
    }
}

/*
 * Singleton holding the flags that decide how the swipe-up return-home animation is drawn.
 * updateSwipeUpReturnHomeAnimationConfig loads a surface switch from an AnimScene config, and
 * isLowDevice and reportAnimStart read it. setIsUseSurfaceControlToDraw checks the current launch
 * against ExitAppAnimationMananger's exit info and the package recorded by AnimationSinkUtil
 * before setting the surface-drawing flag. onResume clears the per-launch flags once the launcher
 * is back in NORMAL state. The fields are public and are written without locking, so callers share
 * one mutable state.
 */
package com.hihonor.android.launcher.quickstep.anim;

import android.text.TextUtils;
import android.view.SurfaceControl;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.WindowTransformSwipeHandlerObserver;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.util.JlogEx;
import com.hihonor.hnanimscene.AnimScene;

/**
 * 上滑返回桌面surface动画管理类
 */
public class SwipeUpReturnHomeSurfaceAnimationManager {

    /**
     * volatile makes another thread see a fully constructed instance once the reference is
     * non-null, which the double-checked locking in getInstance relies on.
     */
    public static volatile SwipeUpReturnHomeSurfaceAnimationManager sInstance;
    public boolean mIsAppearAttachViewInScreen = false;
    /**
     * 判断手势结束
     */
    public boolean mIsActionUp = false;
    // 上一次打开的应用包名
    public String mLastOpenAppPackageName = "";
    public int mItemType;
    /**
     * 是否使用surfaceControl绘制
     */
    public boolean mIsUseSurfaceControlToDraw = false;
    public boolean mIsSwitchApp = false;
    // 是否将已打开应用交给WindowManager处理
    public boolean mIsDeliverOpenAppToWindowManager = false;
    // 返回桌面动画是否使用surface的配置，从AnimScene读取
    public boolean mIsUseReturnHomeAnimationSurfaceConfig = false;

    /**
     * getInstance
     *
     * @return SwipeUpReturnHomeSurfaceAnimationManager
     */
    public static SwipeUpReturnHomeSurfaceAnimationManager getInstance() {
        if (sInstance == null) {
            synchronized (SwipeUpReturnHomeSurfaceAnimationManager.class) {
                // Re-checked under the class lock so two threads that both passed the first null
                // check create only one instance.
                if (sInstance == null) {
                    sInstance = new SwipeUpReturnHomeSurfaceAnimationManager();
                }
            }
        }
        return sInstance;
    }

    public void setLastOpenAppPackageName(String lastOpenAppPackageName) {
        mLastOpenAppPackageName = lastOpenAppPackageName;
    }

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    public void setDeliverOpenAppToWindowManager(boolean isDeliver) {
        mIsDeliverOpenAppToWindowManager = isDeliver;
    }

    public boolean isUseReturnHomeAnimationSurfaceConfig() {
        return mIsUseReturnHomeAnimationSurfaceConfig;
    }

    /**
     * 是否需要使用surfaceControl绘制快速堆叠动画特殊处理项
     *
     * @return true or false
     */
    public boolean isUseSurfaceControlToDraw() {
        return mIsUseSurfaceControlToDraw;
    }

    /**
     * 判断是否使用SurfaceAnimation首页+窗口动画返回首页
     *
     * @return true：配置开启且非折叠屏、非平板
     */
    public boolean isLowDevice() {
        // True only when the AnimScene switch is on and the device is neither foldable nor a pad;
        // a foldable or pad gets false even with the switch on.
        return isUseReturnHomeAnimationSurfaceConfig() && !FoldDeviceManager.isFoldable() && !Utilities.isPad();
    }

    public final boolean isPhoneLandscape() {
        // Landscape counts only on a phone-like display, never on a tablet or a fold shown like a
        // pad.
        return !FoldDeviceManager.isDisplayLikePad() && !RoPropConstant.IS_TABLET && DisplayRotationListener.isLandscape();
    }

    /**
     * 设置是否需要使用surfaceControl绘制快速堆叠动画特殊处理项
     *
     * @param specialCaseValid   标记启动动画是否符合特殊场景
     * @param isValidAnim        标记启动过程是否走的Hn动画逻辑
     * @param windowTransformSwipeHandlerObserver 容纳系统动画观察者
     * @param isStartFromRecents 是否是从多任务打开
     */
    public void setIsUseSurfaceControlToDraw(boolean specialCaseValid, boolean isValidAnim,
            WindowTransformSwipeHandlerObserver windowTransformSwipeHandlerObserver, boolean isStartFromRecents) {
        // 首先启动动画需要符合特殊场景且是Hn动画才需要判断是否可以使用快速堆叠动画
        if (!specialCaseValid || !isValidAnim) {
            mIsUseSurfaceControlToDraw = false;
            return;
        }

        // Set true tentatively; each later check may clear it, and the final assignment at the end
        // replaces it.
        mIsUseSurfaceControlToDraw = true;
        // 不支持的场景、从多任务打开且手机横屏、或者正在做动画时不使用快速堆叠动画
        if (isNotSupportUseSurfaceControlScence(windowTransformSwipeHandlerObserver)
                || (isStartFromRecents && isPhoneLandscape()) || LauncherAnimUtils.isAnimationDoing()) {
            // A non-null observer counts as unsupported, as does the low-performance animation
            // property.
            mIsUseSurfaceControlToDraw = false;
            return;
        }
        ExitAppAnimationMananger.AnimationInfo animationInfo = ExitAppAnimationMananger.getInstance()
                .getCurrentAnimationInfo();
        // With no current exit info the tentative true stays, unless a manual stack click is
        // recorded.
        if (animationInfo == null) {
            if (ExitAppAnimationMananger.getInstance().isClickManualStack()) {
                mIsUseSurfaceControlToDraw = false;
            }
            return;
        }
        // 非多任务打开时校验退出应用与传入的包名是否一致
        if (!isStartFromRecents) {
            ShortcutInfo shortcut = animationInfo.getShortcut();
            // Stays empty when the exit info has no shortcut; then only an empty passed package
            // rejects the launch.
            String shortcutPkg = "";
            if (shortcut != null) {
                shortcutPkg = shortcut.getInfoPackageName();
            }
            String passedPkg = AnimationSinkUtil.getPassedPackageName();
            // Case-insensitive match: passed "x.App" against shortcut "x.app" continues, while an
            // empty passed package fails whatever the shortcut is.
            if (TextUtils.isEmpty(passedPkg)
                    || (!TextUtils.isEmpty(shortcutPkg) && !shortcutPkg.equalsIgnoreCase(passedPkg))) {
                Logger.info("SwipeUpReturnHomeSurfaceAnimationManager ", "passedPkg：" + passedPkg + " exitPkg:" + shortcutPkg);
                mIsUseSurfaceControlToDraw = false;
                return;
            }
            if (!TextUtils.isEmpty(shortcutPkg) && !TextUtils.isEmpty(passedPkg)
                    && shortcutPkg.equalsIgnoreCase(passedPkg)) {
                // One package also needs matching titles, compared case-sensitively, and fails
                // only when both titles are non-empty and differ.
                if ("com.hihonor.contacts".equalsIgnoreCase(shortcutPkg)) {
                    String passedTitle = AnimationSinkUtil.getTitleName();
                    String exitTitle = "";
                    // shortcut is non-null here because a non-empty shortcutPkg could only come
                    // from it.
                    if (shortcut.getTitle() != null) {
                        exitTitle = shortcut.getTitle().toString();
                    }
                    if (!TextUtils.isEmpty(passedTitle) && !TextUtils.isEmpty(exitTitle) && !passedTitle.equals(exitTitle)) {
                        mIsUseSurfaceControlToDraw = false;
                        return;
                    }
                }
            }
        }
        boolean isYOYOApp = YOYORecAnimatorManager.getInstance().checkCurrentPackageIsYOYOApp(animationInfo.getView());
        // Final verdict for a launch that passed every check: true only when the exit view is in a
        // card folder, is a BubbleTextView, or belongs to a YOYO app.
        mIsUseSurfaceControlToDraw = CardFolderUtils.isInCardFolder(animationInfo.getView()) ||
                animationInfo.getView() instanceof BubbleTextView || isYOYOApp;
    }

    public final boolean isNotSupportUseSurfaceControlScence(
            WindowTransformSwipeHandlerObserver windowTransformSwipeHandlerObserver) {

        // Either a low-performance animation build or any observer passed in rules out
        // SurfaceControl drawing.
        return RoPropConstant.LOW_PERF_ANIM || windowTransformSwipeHandlerObserver != null;
    }

    /**
     * 更新SwipeUpReturnHomeAnimation相关配置文件
     */
    public void updateSwipeUpReturnHomeAnimationConfig() {
        try {
            AnimScene scene = new AnimScene(Launcher.getLauncher(), "anim_launcher_swipe_up_return_home");
            // The cast unboxes the result, so a missing or non-boolean parameter throws. The catch
            // below then logs it and keeps the previous value, which starts as false.
            mIsUseReturnHomeAnimationSurfaceConfig = (boolean) scene.getParameter("launcher", "returnHome",
                    "return_home_animation_use_surface", AnimScene.TypeValue.TYPE_BOOLEAN);
            Logger.info(
                    "SwipeUpReturnHomeSurfaceAnimationManager isUseReturnHomeAnimationSurfaceConfig="
                            + mIsUseReturnHomeAnimationSurfaceConfig);
        } catch (Exception exception) {
            Logger.err("SwipeUpReturnHomeSurfaceAnimationManager updateSwipeUpReturnHomeAnimationConfig exception",
                    exception);
        }
    }


    /**
     * 校验leash有效性
     *
     * @param leashSurfaceControl 原来leash
     * @return true: 有效， false:无效
     */
    public boolean isLeashValid(SurfaceControl leashSurfaceControl) {
        // A null leash is reported invalid instead of throwing.
        return (leashSurfaceControl != null) && leashSurfaceControl.isValid();
    }

    /**
     * Launcher处于NORMAL状态时重置相关标记
     */
    public void onResume() {
        // Only the attach-view, deliver-to-WindowManager and switch-app flags are reset;
        // mIsActionUp and mIsUseSurfaceControlToDraw are left as they are.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isInState(HnLauncherState.NORMAL)) {
            Logger.info("SwipeUpReturnHomeSurfaceAnimationManager onResume,Launcher is NORMAL");
            mIsAppearAttachViewInScreen = false;
            mIsDeliverOpenAppToWindowManager = false;
            mIsSwitchApp = false;
        }
    }

    /**
     * 上报动画开始
     *
     * @param animationSinkType 上报打点sinkType
     */
    public void reportAnimStart(String animationSinkType) {
        // Foldable devices never report; others report only when the lite or low recent-animation
        // setting or the surface config switch is on.
        if (!FoldDeviceManager.isFoldable()) {
            if (Settings.isLiteOrLowRecentAnim() || isUseReturnHomeAnimationSurfaceConfig()) {
                JlogEx.jLogEvent("GESTURE", "ANIM_START", animationSinkType);
            }
        }
    }
}

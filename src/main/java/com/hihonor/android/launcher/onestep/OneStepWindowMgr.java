/*
 * Drives the one-step multi-window gesture overlay. A singleton receives motionEventDown,
 * motionEventMove and motionEventUp, maps each finger position to a OneStepWindowState using two
 * corner ellipses and two horizontal thresholds, and gotoState turns each state change into
 * ValueAnimator runs on the floating and split OneStepIconView children of the overlay window.
 * While the finger is outside the hot ellipses, the icons and backgrounds are also scaled and
 * faded directly from its position. init must succeed first: until isInit is true, the gesture
 * entry points log and return. updateMultiParams supplies the bounds bundle and running task that
 * decide which targets are offered, and the up gesture posts a GONE transition on the main
 * handler.
 */
package com.hihonor.android.launcher.onestep;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.android.launcher3.touch.PagedOrientationHandler;
import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.RestrictedAppUtilities;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * OneStepWindowMgr 提供OneStep多窗手势监听、动画和状态管理
 */
public class OneStepWindowMgr {
    private static final String TAG = "OneStepWindowMgr";

    /**
     * Monitor for the double-checked creation in getInstance.
     */
    public static final Object LOCK = new Object();

    /**
     * Delay in milliseconds before GONE when the finger lifts inside the split hot zone; used by
     * setUpGone.
     */
    private static final long DELAY_TO_GONE_TIME = 1000L;

    /**
     * Volatile so that the unsynchronized null test in getInstance sees a fully constructed
     * instance from any thread.
     */
    public static volatile OneStepWindowMgr sInstance;

    /**
     * Uptime in milliseconds of the last hot-zone vibration. It is static, so the 500 ms spacing
     * in isInRegion holds across instances, and it starts at 0.
     */
    public static volatile long sLastVibrateTime;

    /**
     * Overlay window holding both icon views, taken from the Launcher in initOneStepWindow;
     * readyToShow and the gone paths toggle its visibility.
     */
    public HnOneStepWindow mHwOneStepWindow;

    /**
     * Icon view for the floating target, whose hot ellipse is centred on the top-right corner of
     * the screen.
     */
    public OneStepIconView mFloatingView;

    /**
     * Icon view for the split-screen target, whose hot ellipse is centred on the top-left corner
     * of the screen.
     */
    public OneStepIconView mSplitView;

    /**
     * True when the bounds bundle carries mini_bounds, except while one fixed package is running;
     * see setSupportFreeForm.
     */
    public boolean isSupportFreeForm;

    /**
     * True when the bounds bundle carries split_screen_bounds.
     */
    public boolean isSupportSplitScreen;

    /**
     * Screen size for the current rotation, filled by updateLayoutParams; mScreenWidth is also the
     * x centre of the floating hot ellipse.
     */
    public int mScreenWidth;

    public int mScreenHeight;

    /**
     * Y line at 0.75 of the height, with y growing downward; positions above it and outside both
     * ellipses give ICON_VISIBLE.
     */
    public float mShowIconHotY;

    /**
     * Y line at 0.8 of the height; outside both ellipses, positions between it and mShowIconHotY
     * give BG_VISIBLE, and positions below it give GONE.
     */
    public float mShowBgHotY;

    /**
     * Y line above which scaleIconFollowHand switches from band-based scaling to the ellipse-based
     * scaling of scaleIconAndBg.
     */
    public float mScaleHotY;

    /**
     * Horizontal semi-axis of both hot ellipses (half the width); mShapeHotY is the vertical one
     * (0.55 of the height). On a 1080 x 2400 screen they are 540 and 1320.
     */
    public float mShapeHotX;

    public float mShapeHotY;

    /**
     * Target background scale for the split view. The follow-hand setters write it, and the
     * running scale and shape animators read it live, so a write during an animation moves that
     * animation's end point.
     */
    public float mSplitBgScale;

    public float mSplitIconScale;

    /**
     * Target margin translation of the split background; the size-and-trans animator reads
     * mSplitTransX and mSplitTransY at every frame.
     */
    public float mSplitTransY;

    public float mSplitTransX;

    /**
     * Floating counterparts of the split targets above, used the same way by the floating
     * animators and setters.
     */
    public float mFloatingBgScale;

    public float mFloatingIconScale;

    public float mFloatingTransY;

    public float mFloatingTransX;

    // 当前多窗状态
    public OneStepWindowState mState = OneStepWindowState.GONE;

    /**
     * State in effect before the latest gotoState call. gotoState overwrites it on every call,
     * even when the state does not change, so it differs from mState only for the move event that
     * caused a transition.
     */
    public OneStepWindowState oldState;

    // 是否位于热区内
    public boolean mIsInHot = false;

    /**
     * Each animator is kept in a field so that a new run can cancel the running one, and so that
     * the follow-hand setters can skip their view writes while it runs.
     */
    public ValueAnimator mFloatingScaleAnimator;

    public ValueAnimator mFloatingAlphaAnimator;

    public ValueAnimator mFloatingShapeSizeAnimator;

    public ValueAnimator mFloatingShapeRadiusAnimator;

    public ValueAnimator mSplitScaleAnimator;

    public ValueAnimator mSplitAlphaAnimator;

    public ValueAnimator mSplitShapeSizeAnimator;

    public ValueAnimator mSplitShapeRadiusAnimator;

    // 旋转屏角度
    public int mRotation = 0;

    /**
     * Fold display mode from FoldDeviceManager, -1 until init. Each down event compares it with
     * the current mode, and isInSubFoldScaleMode compares it with 3.
     */
    public int mFoldDisplayMode = -1;

    // 是否变为圆角矩形
    public boolean mChange2RoundRect = false;

    /**
     * Split counterpart of mChange2RoundRect. Both are cleared in readyToShow and otherwise
     * flipped only by the start*ShapeAnimator methods.
     */
    public boolean mSplitChange2RoundRect = false;

    /**
     * Icon alpha last derived from the finger by scaleIconAndBg, in the range 0.15 to 0.6. The
     * shape animators read it live as the end alpha when they return to the original shape.
     */
    public float mTmpFloatIconAlpha = 0f;

    public float mTmpSplitIconAlpha = 0f;

    // 是否已经初始化
    public static boolean isInit;

    /**
     * Package of the running task's base activity; setSupportFreeForm and
     * isSupportFloatSplitWindow compare it with fixed package names.
     */
    public String mRunningTaskPackageName;

    /**
     * Listeners called by notifyRotationListener when a down event finds a new rotation or fold
     * mode; register rejects null and duplicates.
     */
    public final List<RotationChangeListener> mRotationListeners = new ArrayList<>(8);

    // 当前运行的应用是否受限
    public boolean runningTaskIsRestricted;

    /**
     * Refreshed from Utilities.isPadOrFullScreen on every down event, before the init check.
     */
    public boolean isDisplayLikePad = false;

    /**
     * When true, isSupportFloatSplitWindow reports false, so move events drive no state changes.
     */
    public boolean isMultiWindows;

    /**
     * A single runnable instance, so that setUpGone and setUpGoneNow can remove a pending post
     * before posting again.
     */
    public Runnable goneRunnable = () -> gotoState(OneStepWindowState.GONE);

    /**
     * Last bundle passed to updateMultiParams; updateWindow reuses it on a rotation change, and
     * resetParams clears it.
     */
    public Bundle boundParams;

    /**
     * Double-checked locking: the unsynchronized read keeps the common path lock-free, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static OneStepWindowMgr getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new OneStepWindowMgr();
                }
            }
        }
        return sInstance;
    }

    // 未初始化时进行初始化
    public void initIfNeed() {
        // init can leave isInit false when the Launcher, window manager, display or overlay window
        // is missing, so a later call retries.
        if (!isInit) {
            init();
        }
    }

    /**
     * motionEvent down事件触发的动作
     *
     * @param runningTaskPackageName package activity, nullable
     */
    public void motionEventDown(String runningTaskPackageName) {
        // The deco-screen fold state turns the whole gesture off; the move and up handlers open
        // with the same guard.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) return;
        isDisplayLikePad = Utilities.isPadOrFullScreen();
        // These two flags are refreshed before the init check, so they are current even when this
        // down event returns early.
        runningTaskIsRestricted = RestrictedAppUtilities.checkIsRestricted(runningTaskPackageName);
        if (!isInit) {
            Logger.err(TAG, "motionEventDown: Not initialized.");
            return;
        }
        if (Launcher.getLauncher() == null) {
            Logger.warn(TAG, "motionEventDown: Launcher.getLauncher() == null");
            return;
        }
        if (Launcher.getLauncher().getWindowManager() == null) {
            Logger.warn(TAG, "motionEventDown: mWindowManager == null");
            return;
        }
        // When rotation or fold display mode has changed since the last down event or since init,
        // every threshold is recomputed for the new screen size and the window is hidden.
        // Listeners are told before the relayout.
        int rotation = DefaultDisplay.INSTANCE.get(Launcher.getLauncher()).getInfo().getRotation();
        int currentDisPlayMode = FoldDeviceManager.getCurrentDisPlayMode();
        if (mRotation != rotation || mFoldDisplayMode != currentDisPlayMode) {
            mRotation = rotation;
            mFoldDisplayMode = currentDisPlayMode;
            notifyRotationListener(rotation);
            updateWindow(rotation, boundParams);
        }
    }

    /**
     * motionEventMove触发的动作
     *
     * @param event MotionEvent
     */
    public void motionEventMove(MotionEvent event) {
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) return;
        if (!isInit) {
            Logger.err(TAG, "motionEventMove: Not initialized.");
            return;
        }

        // When no target is offered, move events neither change state nor scale anything, so the
        // window never appears during this gesture.
        if (isSupportFloatSplitWindow()) {
            // State is set first because scaleIconFollowHand reads mState and oldState as
            // gotoState has just set them.
            changeState(event.getX(), event.getY());
            scaleIconFollowHand(event);
        }
    }

    /**
     * Maps the finger to a state in priority order: floating ellipse, then split ellipse, then the
     * horizontal bands. On a 1080 x 2400 screen, outside both ellipses, y 1900 is above 1920 but
     * not above 1800, so it gives BG_VISIBLE; y 1700 gives ICON_VISIBLE; y 2000 gives GONE.
     * isInRegion answers 0 while GONE, so a gesture must first pass a band before it can enter a
     * hot zone.
     */
    public final void changeState(float curX, float curY) {
        OneStepWindowState tarState = OneStepWindowState.GONE;
        switch (isInRegion(curX, curY)) {
            case 1: // 在悬浮窗热区区域
                tarState = OneStepWindowState.IN_FLOAT_HOT;
                break;
            case 2: // 在分屏热区区域
                tarState = OneStepWindowState.IN_SPILT_HOT;
                break;
            default:
                if (curY < mShowBgHotY) {
                    if (curY < mShowIconHotY) {
                        tarState = OneStepWindowState.ICON_VISIBLE;
                    } else {
                        tarState = OneStepWindowState.BG_VISIBLE;
                    }
                }
                break;
        }
        gotoState(tarState);
    }

    /**
     * 手指抬起时触发的动作
     */
    public void motionEventUp() {
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return;
        }

        if (!isInit) {
            Logger.err(TAG, "motionEventUp: Not initialized.");
            return;
        }
        Logger.info(TAG, "motionEventUp.....");
        // 若此时已经进入分屏热区，则延迟1秒再渐隐
        setUpGone();
    }

    /**
     * getState
     *
     * @return OneStepWindowState 返回当前多窗的状态
     */
    public OneStepWindowState getState() {
        return mState;
    }


    /**
     * Scaling applies only in BG_VISIBLE and ICON_VISIBLE. In GONE or a hot state, only animators
     * drive the views. Above mScaleHotY the distance from each ellipse sets the scale; between
     * mScaleHotY and mShowBgHotY the height sets it.
     */
    public final void scaleIconFollowHand(MotionEvent event) {
        if (mState == OneStepWindowState.GONE ||
                mState == OneStepWindowState.IN_FLOAT_HOT || mState == OneStepWindowState.IN_SPILT_HOT) {
            return;
        }
        float curX = event.getX();
        float curY = event.getY();
        if (curY < mScaleHotY) {    // 缩放区域内，图标和背景跟随手势缩放
            // On the one move event that leaves a hot zone, the translation reset is skipped; the
            // shape animator that scaleIconAndBg starts with false brings the margin back instead.
            if (oldState != OneStepWindowState.IN_FLOAT_HOT && oldState != OneStepWindowState.IN_SPILT_HOT) {
                setFollowHandFloatingTrans(0);
                setFollowHandSplitTrans(0);
            }
            scaleIconAndBg(curX, curY);
            // In the ellipse zone, background alpha is held at 0.15, the value the band zone
            // reaches at its top.
            adjustBgAlpha(mFloatingView, isSupportFreeForm);
            adjustBgAlpha(mSplitView, isSupportSplitScreen);
        } else if (curY < mShowBgHotY) { // 跟随手势调整背景和图标
            scaleBg(curY);
            scaleIcon(curY);
        }
    }

    /**
     * The field is written before the checks, and the size-and-trans animator reads it at every
     * frame, so a write during that animation changes where it ends. The equality check avoids a
     * view update for an unchanged value.
     */
    public final void setFollowHandSplitTrans(float translationY) {
        if (!isSupportSplitScreen) {
            return;
        }
        mSplitTransY = translationY;
        // 正在进行形状动画时不设置，以免冲突
        if ((mSplitShapeSizeAnimator != null && mSplitShapeSizeAnimator.isRunning())
                || Float.compare(mSplitView.getMarginTransY(), mSplitTransY) == 0) {
            return;
        }
        mSplitView.setMarginTransY(mSplitTransY);
    }

    /**
     * Floating counterpart of setFollowHandSplitTrans, with the same field-before-check order.
     */
    public final void setFollowHandFloatingTrans(float translationY) {
        if (!isSupportFreeForm) {
            return;
        }
        mFloatingTransY = translationY;

        if ((mFloatingShapeSizeAnimator != null && mFloatingShapeSizeAnimator.isRunning())
                || Float.compare(mFloatingView.getMarginTransY(), mFloatingTransY) == 0) {
            return;
        }
        mFloatingView.setMarginTransY(mFloatingTransY);
    }

    /**
     * 跟随手势调整背景缩放和透明度
     *
     * @param curY 当前滑动位置
     */
    public final void scaleBg(float curY) {
        // gradient runs from 0 at mShowBgHotY to 1 at mShowIconHotY. On a 2400-high screen the
        // lines are at 1920 and 1800, so a finger at 1860 gives 0.5; adjustScale also gives 0.5,
        // so both backgrounds scale to 0.5 and fade to alpha 0.075.
        float gradient = (mShowBgHotY - curY) / (mShowBgHotY - mShowIconHotY);
        float bgScale = adjustScale(gradient);
        setFollowHandFloatingBgScale(bgScale);
        setFollowHandSplitBgScale(bgScale);
        setFollowHandFloatingBgAlpha(bgScale);
        setFollowHandSplitBgAlpha(bgScale);
    }

    /**
     * 跟随手势调整图标缩放和透明度
     *
     * @param curY 当前位置
     */
    public final void scaleIcon(float curY) {
        // Uses the same curve as scaleBg, so icons and backgrounds grow together from 0 to full
        // size across the band; icon alpha also tops out at 0.15 here.
        float gradient = (mShowBgHotY - curY) / (mShowBgHotY - mShowIconHotY);
        float iconScale = adjustScale(gradient);
        setFollowHandSplitIconScale(iconScale);
        setFollowHandSplitIconAlpha(iconScale);
        setFollowHandFloatingIconScale(iconScale);
        setFollowHandFloatingIconAlpha(iconScale);
    }

    /**
     * Skips the view write while the shape or scale animator runs, since both also write this
     * scale every frame. The stored field still retargets those animators, because they read it
     * live.
     */
    public final void setFollowHandSplitBgScale(float bgScale) {
        if (!isSupportSplitScreen) {
            return;
        }
        mSplitBgScale = bgScale;
        // 正在进行动画时不设置，以免冲突
        if ((mSplitShapeSizeAnimator != null && mSplitShapeSizeAnimator.isRunning())
                || (mSplitScaleAnimator != null && mSplitScaleAnimator.isRunning())) {
            return;
        }
        if (Float.compare(mSplitView.getBgScale(), mSplitBgScale) == 0) {
            return;
        }
        mSplitView.setBgScale(mSplitBgScale);
    }

    /**
     * Icon counterpart of setFollowHandSplitBgScale, with the same skip rules.
     */
    public final void setFollowHandSplitIconScale(float iconScale) {
        if (!isSupportSplitScreen) {
            return;
        }
        mSplitIconScale = iconScale;
        // 正在进行动画时不设置，以免冲突
        if ((mSplitShapeSizeAnimator != null && mSplitShapeSizeAnimator.isRunning())
                || (mSplitScaleAnimator != null && mSplitScaleAnimator.isRunning())) {
            return;
        }

        if (Float.compare(mSplitView.getIconScale(), mSplitIconScale) == 0) {
            return;
        }
        mSplitView.setIconScale(mSplitIconScale);
    }

    /**
     * Floating counterpart of setFollowHandSplitBgScale; the field is written before the animator
     * check.
     */
    public final void setFollowHandFloatingBgScale(float bgScale) {
        if (!isSupportFreeForm) {
            return;
        }
        mFloatingBgScale = bgScale;

        if ((mFloatingShapeSizeAnimator != null && mFloatingShapeSizeAnimator.isRunning())
                || (mFloatingScaleAnimator != null && mFloatingScaleAnimator.isRunning())) {
            return;
        }
        if (Float.compare(mFloatingView.getBgScale(), mFloatingBgScale) == 0) {
            return;
        }
        mFloatingView.setBgScale(mFloatingBgScale);
    }

    public final void setFollowHandFloatingIconScale(float iconScale) {
        if (!isSupportFreeForm) {
            return;
        }
        mFloatingIconScale = iconScale;

        // 正在进行动画时不设置，以免冲突
        if ((mFloatingShapeSizeAnimator != null && mFloatingShapeSizeAnimator.isRunning())
                || (mFloatingScaleAnimator != null && mFloatingScaleAnimator.isRunning())) {
            return;
        }

        if (Float.compare(mFloatingView.getIconScale(), mFloatingIconScale) == 0) {
            return;
        }
        mFloatingView.setIconScale(mFloatingIconScale);
    }

    /**
     * Alpha is 0.15 times the scale, so it runs from 0 to 0.15 across the band. Writes are skipped
     * only while the alpha animator runs, not during scale or shape animations.
     */
    public final void setFollowHandFloatingIconAlpha(float alphaScale) {
        if (!isSupportFreeForm) {
            return;
        }
        float oldAlpha = mFloatingView.getIconPaintAlpha();
        float newAlpha = alphaScale * 0.15f;

        if ((mFloatingAlphaAnimator != null && mFloatingAlphaAnimator.isRunning())) {
            return;
        }

        if (Float.compare(newAlpha, oldAlpha) == 0) {
            return;
        }
        mFloatingView.setIconPaintAlpha(newAlpha);
    }

    public final void setFollowHandFloatingBgAlpha(float alphaScale) {
        if (!isSupportFreeForm) {
            return;
        }
        float oldAlpha = mFloatingView.getBgPaintAlpha();
        float newAlpha = alphaScale * 0.15f;

        if ((mFloatingAlphaAnimator != null && mFloatingAlphaAnimator.isRunning())) {
            return;
        }

        if (Float.compare(newAlpha, oldAlpha) == 0) {
            return;
        }
        mFloatingView.setBgPaintAlpha(newAlpha);
    }

    public final void setFollowHandSplitIconAlpha(float alphaScale) {
        if (!isSupportSplitScreen) {
            return;
        }
        float oldAlpha = mSplitView.getIconPaintAlpha();
        float newAlpha = alphaScale * 0.15f;

        if ((mSplitAlphaAnimator != null && mSplitAlphaAnimator.isRunning())) {
            return;
        }

        if (Float.compare(newAlpha, oldAlpha) == 0) {
            return;
        }

        mSplitView.setIconPaintAlpha(newAlpha);
    }

    public final void setFollowHandSplitBgAlpha(float alphaScale) {
        if (!isSupportSplitScreen) {
            return;
        }
        float oldAlpha = mSplitView.getBgPaintAlpha();
        float newAlpha = alphaScale * 0.15f;

        if ((mSplitAlphaAnimator != null && mSplitAlphaAnimator.isRunning())) {
            return;
        }

        if (Float.compare(newAlpha, oldAlpha) == 0) {
            return;
        }

        mSplitView.setBgPaintAlpha(newAlpha);

    }

    /**
     * Measures how deep the finger sits between two level curves of each corner ellipse. Level 1
     * is the hot-zone edge, and boundValue is the curve through the point half a screen across at
     * height mScaleHotY; slideRatio maps that span linearly to 1..0. On a 1080 x 2400 screen,
     * boundValue = (1800/1320)^2 + 1 ≈ 2.86; a split-side level of 1.93 gives a ratio of about
     * 0.5, icon scale 1.5, background 1.7 and icon alpha 0.375.
     */
    public final void scaleIconAndBg(float curX, float curY) {
        // 判断点在椭圆内即可，椭圆方程为 x^2 / a ^2 + y^2 / b ^2 <= 1
        float boundValue = 0;

        boundValue = mScaleHotY * mScaleHotY / (mShapeHotY * mShapeHotY) + 1;
        float floatValue = curY * curY / (mShapeHotY * mShapeHotY) + curX * curX / (mShapeHotX * mShapeHotX);
        float slideRatio = 0;
        if (Float.compare(floatValue, boundValue) > 0) {
            slideRatio = 0;
        } else {
            slideRatio = (boundValue - floatValue) / (boundValue - 1);
        }
        float iconScale = adjustScale(slideRatio);
        // The background grows 1.4 times as fast as the icon and is clamped to 1..2.4, the same
        // 2.4 used as the round-rect background scale.
        float bgScale = Math.max(1f, Math.min(1f + iconScale * (2.4f - 1), 2.4f));
        mTmpSplitIconAlpha = 0.15f + iconScale * (0.6f - 0.15f);

        // Passing false reverts a round-rect shape left over from a hot zone; when the shape is
        // already original, the call does nothing.
        startSplitShapeAnimator(false);
        setFollowHandSplitBgScale(bgScale);
        setFollowHandSplitIconScale(1 + iconScale);

        // While that revert runs, its own frames set the icon alpha and end on mTmpSplitIconAlpha,
        // so the direct write is skipped.
        if (mSplitShapeSizeAnimator == null || !mSplitShapeSizeAnimator.isRunning()) {
            setSplitIconAlpha(mTmpSplitIconAlpha);
        }


        // Same measure for the floating ellipse, centred on the top-right corner at x =
        // mScreenWidth.
        floatValue = curY * curY / (mShapeHotY * mShapeHotY)
                + (curX - mScreenWidth) * (curX - mScreenWidth) / (mShapeHotX * mShapeHotX);
        if (Float.compare(floatValue, boundValue) > 0) {
            slideRatio = 0;
        } else {
            slideRatio = (boundValue - floatValue) / (boundValue - 1);
        }
        iconScale = adjustScale(slideRatio);
        mTmpFloatIconAlpha = 0.15f + iconScale * (0.6f - 0.15f);

        startFloatingShapeAnimator(false);
        bgScale = Math.max(1f, Math.min(1f + iconScale * (2.4f - 1), 2.4f));
        setFollowHandFloatingBgScale(bgScale);
        setFollowHandFloatingIconScale(1 + iconScale);

        if (mFloatingShapeSizeAnimator == null || !mFloatingShapeSizeAnimator.isRunning()) {
            setFloatIconAlpha(mTmpFloatIconAlpha);
        }
    }


    public final void setSplitIconAlpha(float iconAlpha) {
        if (!isSupportSplitScreen) {
            return;
        }

        mSplitView.setIconPaintAlpha(iconAlpha);
    }

    public final void setFloatIconAlpha(float iconAlpha) {
        if (!isSupportFreeForm) {
            return;
        }

        mFloatingView.setIconPaintAlpha(iconAlpha);
    }

    /**
     * Blends a cosine ease (70%) with the plain input (30%). Both parts map 0 to 0, 0.5 to 0.5 and
     * 1 to 1, so the result eases in and out over 0..1. For example, 0.25 gives 0.146 * 0.7 +
     * 0.075 ≈ 0.177.
     */
    public final float adjustScale(float linearScale) {
        float twoScale = 0;
        twoScale = ((float) (Math.cos(Math.PI * (linearScale + 1)) / 2) + 0.5f) * 0.7f + 0.3f * linearScale;
        return twoScale;
    }

    /**
     * startFloatingSizeAndTransAnimator
     * 开始背景(圆角矩形)尺寸变化、平移动画
     */
    public final void startFloatingSizeAndTransAnimator() {
        // Round-rect targets are background scale 2.4 and icon scale 2.0. Each axis factor is the
        // floating window size over the initial background size, divided by the 2.4 uniform scale.
        // TransX is clamped to 0 or less and TransY to 0 or more. The revert targets are axis
        // factors 1, no translation and background alpha 0.15.
        float finalScaleW;
        float finalScaleH;
        float finalBgAlpha;
        if (mChange2RoundRect) {
            mFloatingBgScale = 2.4f;
            mFloatingIconScale = 2.0f;
            finalScaleW = mFloatingView.getFloatingWidth() / mFloatingView.getInitialBgWidth() / mFloatingBgScale;
            finalScaleH = mFloatingView.getFloatingHeight() / mFloatingView.getInitialBgHeight() / mFloatingBgScale;
            mFloatingTransX = Math.min(mFloatingView.getDefaultMarginHorizontal() - mFloatingView.getFloatingMarginRight(), 0);
            mFloatingTransY = Math.max(mFloatingView.getFloatingMarginTop() - mFloatingView.getAdjustMarginTop(), 0);
            finalBgAlpha = 0.3f;
        } else {
            mFloatingTransX = 0;
            mFloatingTransY = 0;
            finalScaleW = 1;
            finalScaleH = 1;
            finalBgAlpha = 0.15f;
        }

        // Start values are captured once from the view. The end translation, the end icon alpha
        // and the uniform scale targets are read from fields at every frame.
        final float initialWidth = mFloatingView.getBgScaleX();
        final float initialHeight = mFloatingView.getBgScaleY();
        final float initialTransX = mFloatingView.getMarginTransX();
        final float initialTransY = mFloatingView.getMarginTransY();
        final float initBgAlpha = mFloatingView.getBgPaintAlpha();
        final float initIconAlpha = mFloatingView.getIconPaintAlpha();
        Logger.info(TAG, "float: " + initialWidth + " " + initialHeight + " " + initialTransX + " " + initialTransY +
                ", finalBgAlpha" + finalBgAlpha + ", bgPaintAlpha" + initBgAlpha
                + ", iconPaintAlpha:" + initIconAlpha);
        final float finalWidth = finalScaleW;
        final float finalHeight = finalScaleH;
        final float finalBgAlphaTmp = finalBgAlpha;
        mFloatingShapeSizeAnimator = ValueAnimator.ofFloat(0f, 1f);
        mFloatingShapeSizeAnimator.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();

            mFloatingView.setBgScaleX(initialWidth + (finalWidth - initialWidth) * value);
            mFloatingView.setBgScaleY(initialHeight + (finalHeight - initialHeight) * value);
            mFloatingView.setMarginTransX(initialTransX + (mFloatingTransX - initialTransX) * value);
            mFloatingView.setMarginTransY(initialTransY + (mFloatingTransY - initialTransY) * value);
            // adjustScaleType steps from the view's current scale toward the target, so the scale
            // lands exactly on the target at fraction 1.
            adjustScaleType(mFloatingView, mFloatingBgScale, mFloatingIconScale, value);

            mFloatingView.setBgPaintAlpha(initBgAlpha + (finalBgAlphaTmp - initBgAlpha) * value);

            // A round rect ends at icon alpha 0.9; a revert ends at the latest finger-derived
            // alpha.
            float finalIconAlpha = mChange2RoundRect ? 0.9f : mTmpFloatIconAlpha;
            mFloatingView.setIconPaintAlpha(initIconAlpha + (finalIconAlpha - initIconAlpha) * value);
        });

        mFloatingShapeSizeAnimator.setInterpolator(Curves.STANDARD);
        mFloatingShapeSizeAnimator.setDuration(300L);
        mFloatingShapeSizeAnimator.start();
    }

    /**
     * startSplitSizeAndTransAnimator
     * 开始背景(圆角矩形)尺寸变化、平移动画
     */
    public final void startSplitSizeAndTransAnimator() {
        float finalScaleW;
        float finalScaleH;
        float finalBgAlpha;
        // The split target box is 0.92 of the split size, and half of the leftover 0.07999998
        // share offsets it, less the view's default horizontal margin and adjusted top margin. In
        // landscape the top offset is at least the title bar height.
        if (mSplitChange2RoundRect) {
            mSplitBgScale = 2.4f;
            mSplitIconScale = 2.0f;
            finalScaleW =
                    mSplitView.getSplitWidth() * 0.92f / mSplitView.getInitialBgWidth() / mSplitBgScale;
            finalScaleH =
                    mSplitView.getSplitHeight() * 0.92f / mSplitView.getInitialBgHeight() / mSplitBgScale;

            mSplitTransX = (mSplitView.getSplitWidth() * 0.07999998f) / 2.0f - mSplitView.getDefaultMarginHorizontal();
            if (mSplitView.isSplitScreenLandscape()) {
                Context context = mSplitView.getContext();
                mSplitTransY = Math.max(mSplitView.getSplitHeight() * 0.07999998f / 2.0f, Utils.getTitleBarHeight(context))
                        - mSplitView.getAdjustMarginTop();
            } else {
                mSplitTransY =
                        mSplitView.getSplitHeight() * 0.07999998f / 2.0f - mSplitView.getAdjustMarginTop();
            }
            finalBgAlpha = 0.3f;
        } else {
            finalScaleW = 1.0f;
            finalScaleH = 1.0f;

            mSplitTransX = 0f;
            mSplitTransY = 0f;
            finalBgAlpha = 0.15f;
        }
        final float initialWidth = mSplitView.getBgScaleX();
        final float initialHeight = mSplitView.getBgScaleY();
        final float initialTransX = mSplitView.getMarginTransX();
        final float initialTransY = mSplitView.getMarginTransY();
        final float initBgAlpha = mSplitView.getBgPaintAlpha();
        final float initIconAlpha = mSplitView.getIconPaintAlpha();
        Logger.info(TAG, "split: " + initialWidth + " " + initialHeight + " " + initialTransX + " " + initialTransY);
        final float finalWidth = finalScaleW;
        final float finalHeight = finalScaleH;
        final float finalBgAlphaTmp = finalBgAlpha;
        mSplitShapeSizeAnimator = ValueAnimator.ofFloat(0f, 1f);
        mSplitShapeSizeAnimator.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();

            mSplitView.setBgScaleX(initialWidth + (finalWidth - initialWidth) * value);
            mSplitView.setBgScaleY(initialHeight + (finalHeight - initialHeight) * value);
            mSplitView.setMarginTransX(initialTransX + (mSplitTransX - initialTransX) * value);
            mSplitView.setMarginTransY(initialTransY + (mSplitTransY - initialTransY) * value);
            adjustScaleType(mSplitView, mSplitBgScale, mSplitIconScale, value);

            mSplitView.setBgPaintAlpha(initBgAlpha + (finalBgAlphaTmp - initBgAlpha) * value);

            float finalIconAlpha = mSplitChange2RoundRect ? 0.9f : mTmpSplitIconAlpha;
            mSplitView.setIconPaintAlpha(initIconAlpha + (finalIconAlpha - initIconAlpha) * value);
        });

        mSplitShapeSizeAnimator.setInterpolator(Curves.STANDARD);
        mSplitShapeSizeAnimator.setDuration(300L);
        mSplitShapeSizeAnimator.start();
    }

    /**
     * Moves each scale a fraction of the remaining distance from its current value rather than
     * from a captured start, so progress is front-loaded, and fraction 1 sets the target exactly.
     * The exact != comparison leaves a value that already equals its target untouched.
     */
    public final void adjustScaleType(OneStepIconView iconView, float finalBgScale, float finalIconScale, float value) {
        if (iconView.getBgScale() != finalBgScale) {
            iconView.setBgScale(iconView.getBgScale()
                    + (finalBgScale - iconView.getBgScale()) * value);
        }
        if (iconView.getIconScale() != finalIconScale) {
            iconView.setIconScale(iconView.getIconScale()
                    + (finalIconScale - iconView.getIconScale()) * value);
        }
    }

    /**
     * Sets background alpha to 0.15 only when the view exists and its target is offered.
     */
    public final void adjustBgAlpha(OneStepIconView iconView, boolean isSupported) {
        if (iconView != null && isSupported && Float.compare(iconView.getBgPaintAlpha(), 0.15f) != 0) {
            iconView.setBgPaintAlpha(0.15f);
        }
    }

    /**
     * startFloatingShapeAnimator
     * 开始图标和背景大小动画、背景平移动画
     *
     * @param change2RoundRect true 变为圆角矩形
     *                         false 恢复初始形状
     */
    public final void startFloatingShapeAnimator(boolean change2RoundRect) {
        // Acts only when the round-rect flag changes, so the repeated calls from each move event
        // start no new animation. Entering the round rect also cancels the scale animator so it
        // stops writing scale; both shape animators then restart from the view's current values.
        if (!isSupportFreeForm) {
            return;
        }

        if (mChange2RoundRect != change2RoundRect) {
            mChange2RoundRect = change2RoundRect;
            // 取消背景、icon 缩放动画
            if (mChange2RoundRect && mFloatingScaleAnimator != null && mFloatingScaleAnimator.isRunning()) {
                mFloatingScaleAnimator.cancel();
            }
            cancelShapeAnimator(mFloatingShapeSizeAnimator, mFloatingShapeRadiusAnimator);

            startFloatingSizeAndTransAnimator();
            startFloatingRadiusAnimator();
        }
    }

    /**
     * startSplitShapeAnimator
     * 开始图标和背景大小动画、背景平移动画
     *
     * @param change2RoundRect true 变为圆角矩形
     *                         false 恢复初始形状
     */
    public final void startSplitShapeAnimator(boolean change2RoundRect) {
        if (!isSupportSplitScreen) {
            return;
        }

        if (mSplitChange2RoundRect != change2RoundRect) {
            mSplitChange2RoundRect = change2RoundRect;
            // 取消背景、icon 缩放动画
            if (mSplitChange2RoundRect && mSplitScaleAnimator != null && mSplitScaleAnimator.isRunning()) {
                mSplitScaleAnimator.cancel();
            }
            cancelShapeAnimator(mSplitShapeSizeAnimator, mSplitShapeRadiusAnimator);

            startSplitSizeAndTransAnimator();
            startSplitRadiusAnimator();
        }
    }

    /**
     * Each animator is cancelled only if it is running; null is accepted for animators never
     * started.
     */
    public final void cancelShapeAnimator(ValueAnimator shapeSizeAnimator, ValueAnimator shapeRadiusAnimator) {
        if (shapeSizeAnimator != null && shapeSizeAnimator.isRunning()) {
            shapeSizeAnimator.cancel();
        }

        if (shapeRadiusAnimator != null && shapeRadiusAnimator.isRunning()) {
            shapeRadiusAnimator.cancel();
        }
    }

    /**
     * startFloatingRadiusAnimator
     * 开始背景圆角半径变化动画
     */
    public final void startFloatingRadiusAnimator() {
        // Final corner radius over the initial radius, divided by the 2.4 round-rect background
        // scale. No interpolator is set, so ValueAnimator's default accelerate-decelerate curve
        // applies.
        float finalBgScaleRadius =
                mChange2RoundRect ? mFloatingView.getFloatingBgFinalRadius() / mFloatingView.getBgInitialRadius() / 2.4f
                        : 1f;
        mFloatingShapeRadiusAnimator = ValueAnimator.ofFloat(mFloatingView.getBgScaleRadius(), finalBgScaleRadius);
        mFloatingShapeRadiusAnimator.addUpdateListener(animation -> {
            float radiusValue = (float) animation.getAnimatedValue();
            mFloatingView.setBgScaleRadius(radiusValue);
        });
        mFloatingShapeRadiusAnimator.setDuration(300L);
        mFloatingShapeRadiusAnimator.start();
    }

    /**
     * startSplitRadiusAnimator
     * 开始背景圆角半径变化动画
     */
    public final void startSplitRadiusAnimator() {
        float finalBgScaleRadius =
                mSplitChange2RoundRect ? mSplitView.getSplitBgFinalRadius() / mSplitView.getBgInitialRadius() / 2.4f
                        : 1f;
        mSplitShapeRadiusAnimator = ValueAnimator.ofFloat(mSplitView.getBgScaleRadius(), finalBgScaleRadius);
        mSplitShapeRadiusAnimator.addUpdateListener(animation -> {
            float radiusValue = (float) animation.getAnimatedValue();
            mSplitView.setBgScaleRadius(radiusValue);
        });
        mSplitShapeRadiusAnimator.setDuration(300L);
        mSplitShapeRadiusAnimator.start();
    }

    /**
     * gotoState
     * 切换到目标状态并启动对应的动画
     *
     * @param tarState 目标状态
     */
    public final void gotoState(OneStepWindowState tarState) {
        // Records the previous state on every call, then acts only on a real change. Leaving GONE
        // first runs readyToShow to show and reset the window. The animators depend on the pair of
        // states: GONE after a hot zone fades both views, entering a hot zone morphs that target
        // and shrinks the other, and ICON_VISIBLE after a hot zone regrows only the view that was
        // shrunk.
        OneStepWindowState curState = mState;
        oldState = curState;
        if (tarState != curState) {
            mState = tarState;
            Logger.info(TAG, String.format(Locale.ENGLISH, "gotoState: old state = %s, new state = %s", curState, tarState));

            if (oldState == OneStepWindowState.GONE) {
                readyToShow();
            }

            if (mState == OneStepWindowState.GONE) {
                if (oldState == OneStepWindowState.IN_FLOAT_HOT) {
                    startFloatingUpAnimator();
                } else if (oldState == OneStepWindowState.IN_SPILT_HOT) {
                    startSplitUpAnimator();
                } else {
                    // 关闭背景
                    startFloatingGoneAnimator();
                    startSplitGoneAnimator();
                }
            } else if (mState == OneStepWindowState.IN_FLOAT_HOT) { // 悬浮窗背景和icon变为圆角矩形
                startFloatingShapeAnimator(true);
                startSplitGoneAnimator();
            } else if (mState == OneStepWindowState.IN_SPILT_HOT) { // 分屏背景和icon变为圆角矩形
                startSplitShapeAnimator(true);
                startFloatingGoneAnimator();
            } else if (mState == OneStepWindowState.BG_VISIBLE) { // 背景和icon显示
                startFloatingShowAnimator();
                startSplitShowAnimator();
            } else if (mState == OneStepWindowState.ICON_VISIBLE) {
                if (oldState == OneStepWindowState.IN_FLOAT_HOT) {
                    startSplitShowAnimator();
                } else if (oldState == OneStepWindowState.IN_SPILT_HOT) {
                    startFloatingShowAnimator();
                } else {
                    startFloatingShowAnimator();
                    startSplitShowAnimator();
                }
            }
        }
    }

    public final void startFloatingShowAnimator() {
        if (isSupportFreeForm) {
            startFloatingScaleAnimator(true);
        }
    }

    /**
     * Runs when either target is offered, so the floating view also animates to scale 0 when only
     * split is offered. With neither offered, no animation runs and the window is hidden at once.
     */
    public final void startFloatingGoneAnimator() {
        if (isSupportFreeForm || isSupportSplitScreen) {
            startFloatingScaleAnimator(false);
        } else if (mHwOneStepWindow != null) {
            // 不支持任何多窗时直接隐藏窗口
            mHwOneStepWindow.setVisibility(View.GONE);
        }
    }


    public final void startSplitShowAnimator() {
        if (isSupportSplitScreen) {
            startSplitScaleAnimator(true);
        }
    }

    public final void startSplitGoneAnimator() {
        if (isSupportSplitScreen) {
            startSplitScaleAnimator(false);
        }
    }

    /**
     * Sizes and rotates the overlay for the current recents orientation. For 270 degrees, or for
     * 90 on a non-pad, the view takes the rotated screen size and is shifted by half the
     * width-height difference so that rotating about its centre lines it up with the screen; with
     * screenSize 2400 x 1080 the shift is (-660, 660), or X +660 for mirrored languages. Otherwise
     * the view fills its parent with no shift.
     */
    public final void readyToShow() {
        mHwOneStepWindow.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = mHwOneStepWindow.getLayoutParams();
        PagedOrientationHandler orientationHandler =
                RecentsAnimUtils.getRecentsOrientationHandler();
        Point screenSize = Utils.getScreenSizeByRotation(orientationHandler.getRotation());

        if ((!Utilities.isPad() && orientationHandler.getRotation() == Surface.ROTATION_90)
                || orientationHandler.getRotation() == Surface.ROTATION_270) {
            Logger.info(TAG, "readyToShow rotation = " + orientationHandler.getRotation());
            layoutParams.width = screenSize.x;
            layoutParams.height = screenSize.y;
            mHwOneStepWindow.setLayoutParams(layoutParams);
            mHwOneStepWindow.setRotation(orientationHandler.getDegreesRotated());
            float deltaX = RtlUtil.isMirrorLanguage(mHwOneStepWindow) ? (screenSize.x - screenSize.y) / 2f
                    : (screenSize.y - screenSize.x) / 2f;
            mHwOneStepWindow.setTranslationX(deltaX);
            mHwOneStepWindow.setTranslationY((screenSize.x - screenSize.y) / 2f);
            mHwOneStepWindow.forceLayout();
        } else {
            Logger.info(TAG, "readyToShow in else");
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mHwOneStepWindow.setTranslationX(0f);
            mHwOneStepWindow.setTranslationY(0f);
            mHwOneStepWindow.setRotation(orientationHandler.getDegreesRotated());
            mHwOneStepWindow.setLayoutParams(layoutParams);
            mHwOneStepWindow.forceLayout();
        }

        // The round-rect flags are cleared so the next shape call with true starts an animation,
        // and each offered view resets its animation values before any animator reads them.
        mChange2RoundRect = false;
        mSplitChange2RoundRect = false;
        if (isSupportFreeForm) {
            mFloatingView.initAnimationAttr();
        }
        if (isSupportSplitScreen) {
            mSplitView.initAnimationAttr();
        }
    }

    /**
     * Used on release from the split hot zone. It cancels the split morph so it stops writing,
     * then fades both views to alpha 0 over 200 ms; the split fade hides the window on its last
     * frame.
     */
    public final void startSplitUpAnimator() {
        cancelShapeAnimator(mSplitShapeSizeAnimator, mSplitShapeRadiusAnimator);
        startFloatingAlphaAnimator(0f, 0f, 200,
                Curves.SHARP);
        startSplitAlphaAnimator(0f, 0f, 200,
                Curves.SHARP);
    }


    /**
     * Floating counterpart of startSplitUpAnimator: the same two fades, but it cancels the
     * floating morph instead.
     */
    public final void startFloatingUpAnimator() {
        cancelShapeAnimator(mFloatingShapeSizeAnimator, mFloatingShapeRadiusAnimator);
        startFloatingAlphaAnimator(0f, 0f, 200,
                Curves.SHARP);
        startSplitAlphaAnimator(0f, 0f, 200,
                Curves.SHARP);
    }

    /**
     * Showing animates to scale 1 over 300 ms on a curve whose 1.64 control point overshoots past
     * 1 before settling. Hiding animates to 0 over 200 ms and first cancels the morph animators.
     * The end values are fields read every frame, so the follow-hand setters can retarget a
     * running show.
     */
    public final void startFloatingScaleAnimator(boolean startToShow) {
        if (mFloatingScaleAnimator != null && mFloatingScaleAnimator.isRunning()) {
            mFloatingScaleAnimator.cancel();
        }

        if (!startToShow) {
            mFloatingIconScale = 0;
            mFloatingBgScale = 0;
            cancelShapeAnimator(mFloatingShapeSizeAnimator, mFloatingShapeRadiusAnimator);
        } else {
            mFloatingIconScale = 1;
            mFloatingBgScale = 1;
        }

        final float initialBgScale = mFloatingView.getBgScale();
        final float initialIconScale = mFloatingView.getIconScale();
        mFloatingScaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        ValueAnimator animator = mFloatingScaleAnimator;
        animator.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            mFloatingView.setBgScale(initialBgScale + (mFloatingBgScale - initialBgScale) * value);
            mFloatingView.setIconScale(
                    initialIconScale + (mFloatingIconScale - initialIconScale) * value);
            // While the state is GONE, ICON_VISIBLE or the split hot zone, each frame also eases
            // the background shape and horizontal offset back toward the original.
            if (mState == OneStepWindowState.GONE || mState == OneStepWindowState.IN_SPILT_HOT
                    || mState == OneStepWindowState.ICON_VISIBLE) {
                recoveryShape(mFloatingView, value);
            }
        });
        if (startToShow) {
            mFloatingScaleAnimator.setDuration(300);
            final TimeInterpolator curve = PathInterpolatorCompat.create(0.27f, 1.64f, 0.55f, 1f);
            mFloatingScaleAnimator.setInterpolator(curve);
        } else {
            mFloatingScaleAnimator.setDuration(200);
            mFloatingScaleAnimator.setInterpolator(Curves.SHARP);
        }
        mFloatingScaleAnimator.start();
    }

    /**
     * Like adjustScaleType, steps from the current value toward 1 (or toward 0 for TransX) on each
     * frame; TransY is not touched here.
     */
    public final void recoveryShape(OneStepIconView iconView, float value) {
        if (Float.compare(iconView.getBgScaleX(), 1f) != 0
                || Float.compare(iconView.getBgScaleY(), 1f) != 0) {
            iconView.setBgScaleX(iconView.getBgScaleX() + (1f - iconView.getBgScaleX()) * value);
            iconView.setBgScaleY(iconView.getBgScaleY() + (1f - iconView.getBgScaleY()) * value);
        }
        if (Float.compare(iconView.getBgScaleRadius(), 1f) != 0) {
            iconView.setBgScaleRadius(
                    iconView.getBgScaleRadius() + (1f - iconView.getBgScaleRadius()) * value);
        }
        if (Float.compare(iconView.getMarginTransX(), 0) != 0) {
            iconView.setMarginTransX(
                    iconView.getMarginTransX() - iconView.getMarginTransX() * value);
        }

    }

    /**
     * Split counterpart of startFloatingScaleAnimator; shape recovery runs in GONE, ICON_VISIBLE
     * or the floating hot zone.
     */
    public final void startSplitScaleAnimator(boolean startToShow) {
        if (mSplitScaleAnimator != null && mSplitScaleAnimator.isRunning()) {
            mSplitScaleAnimator.cancel();
        }

        if (!startToShow) {
            mSplitIconScale = 0;
            mSplitBgScale = 0;
            cancelShapeAnimator(mSplitShapeSizeAnimator, mSplitShapeRadiusAnimator);
        } else {
            mSplitIconScale = 1;
            mSplitBgScale = 1;
        }

        final float initialBgScale = mSplitView.getBgScale();
        final float initialIconScale = mSplitView.getIconScale();
        mSplitScaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        ValueAnimator animator = mSplitScaleAnimator;
        animator.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            mSplitView.setBgScale(initialBgScale + (mSplitBgScale - initialBgScale) * value);
            mSplitView.setIconScale(initialIconScale + (mSplitIconScale - initialIconScale) * value);
            if (mState == OneStepWindowState.GONE || mState == OneStepWindowState.IN_FLOAT_HOT
                    || mState == OneStepWindowState.ICON_VISIBLE) {
                recoveryShape(mSplitView, value);
            }
        });
        if (startToShow) {
            mSplitScaleAnimator.setDuration(300);
            final TimeInterpolator curve = PathInterpolatorCompat.create(0.27f, 1.64f, 0.55f, 1f);
            mSplitScaleAnimator.setInterpolator(curve);
        } else {
            mSplitScaleAnimator.setDuration(200);
            mSplitScaleAnimator.setInterpolator(Curves.SHARP);
        }
        mSplitScaleAnimator.start();
    }

    /**
     * Cancels a running fade, captures the background and icon alpha at start, and interpolates
     * both linearly toward the given targets.
     */
    public final void startFloatingAlphaAnimator(float toBackgroundAlpha, float toIconAlpha,
                                            long duration,
                                            TimeInterpolator curve) {
        if (mFloatingAlphaAnimator != null && mFloatingAlphaAnimator.isRunning()) {
            mFloatingAlphaAnimator.cancel();
        }
        final float initialDx = mFloatingView.getBgPaintAlpha();
        final float initialDy = mFloatingView.getIconPaintAlpha();
        mFloatingAlphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        ValueAnimator animator = mFloatingAlphaAnimator;
        animator.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            mFloatingView.setBgPaintAlpha(
                    initialDx + (toBackgroundAlpha - initialDx) * value);
            mFloatingView.setIconPaintAlpha(
                    initialDy + (toIconAlpha - initialDy) * value);
        });
        mFloatingAlphaAnimator.setDuration(duration);
        mFloatingAlphaAnimator.setInterpolator(curve);
        mFloatingAlphaAnimator.start();
    }

    public final void startSplitAlphaAnimator(float toBackgroundAlpha, float toIconAlpha, long duration,
                                         TimeInterpolator curve) {
        if (mSplitAlphaAnimator != null && mSplitAlphaAnimator.isRunning()) {
            mSplitAlphaAnimator.cancel();
        }

        final float initialDx = mSplitView.getBgPaintAlpha();
        final float initialDy = mSplitView.getIconPaintAlpha();
        mSplitAlphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        ValueAnimator animator = mSplitAlphaAnimator;
        animator.addUpdateListener(animation -> {
            float value = animation.getAnimatedFraction();
            mSplitView.setBgPaintAlpha(
                    initialDx + (toBackgroundAlpha - initialDx) * value);
            mSplitView.setIconPaintAlpha(
                    initialDy + (toIconAlpha - initialDy) * value);

            // This split fade hides the window on its final frame, and only if the state is still
            // GONE; a show in between keeps the window visible.
            if (mState == OneStepWindowState.GONE && value >= 1.0f) {
                Logger.info(TAG, "alpha gone animator end.");
                mHwOneStepWindow.setVisibility(View.GONE);
            }
        });
        mSplitAlphaAnimator.setDuration(duration);
        mSplitAlphaAnimator.setInterpolator(curve);
        mSplitAlphaAnimator.start();
    }

    /**
     * Returns 1 for the floating ellipse, 2 for the split ellipse and 0 otherwise, and always 0
     * while GONE. Floating is tested first, so at the top-centre point, which lies exactly on both
     * edges, the result is 1.
     */
    public final int isInRegion(float x, float y) {
        if (mState == OneStepWindowState.GONE) {
            Logger.dbg(TAG, "isInRegion: not in because state is gone.");
            return 0;
        }

        int ret = 0;
        if (isSupportFreeForm && isInFloatingHot(x, y)) {
            ret = 1;
        } else if (isSupportSplitScreen && isInSplitHot(x, y)) {
            ret = 2;
        } else {
            mIsInHot = false;
            return ret;
        }

        // 首次进入热区时震动，两次震动至少间隔500ms
        if (!mIsInHot && getTimeFromLastVibrate() > 500L) {
            // Vibrates once per entry: mIsInHot stays true while the finger is in either zone and
            // clears only outside both. If the 500 ms spacing blocks the vibration, mIsInHot stays
            // false, so a later move inside the zone can still vibrate.
            boolean r = VibratorUtil.doVibrateExWidgetLongPress();
            setLastVibrateTime();
            Logger.warn(TAG, String.format(Locale.ENGLISH, "isInRegion: vib ret=%b", r));
            mIsInHot = true;
        }

        return ret;
    }

    /**
     * Ellipse test centred on the top-right corner (mScreenWidth, 0), with points on the edge
     * counted as inside. On a 1080 x 2400 screen, (1080, 1000) gives 1000²/1320² ≈ 0.57, which is
     * inside.
     */
    public final boolean isInFloatingHot(float x, float y) {
        float floatValue = y * y / (mShapeHotY * mShapeHotY)
                + (x - mScreenWidth) * (x - mScreenWidth) / (mShapeHotX * mShapeHotX);
        return Float.compare(floatValue, 1) <= 0;
    }

    /**
     * Same test centred on the top-left corner (0, 0); for example, (540, 0) gives exactly 1 and
     * counts as inside.
     */
    public final boolean isInSplitHot(float x, float y) {
        float floatValue = y * y / (mShapeHotY * mShapeHotY)
                + x * x / (mShapeHotX * mShapeHotX);
        return Float.compare(floatValue, 1) <= 0;
    }

    public final void init() {
        initOneStepWindow();
    }

    /**
     * Any missing piece logs and returns with isInit still false. The views are taken from the
     * overlay window before updateLayoutParams, which forwards to them, and the window starts
     * hidden until readyToShow.
     */
    public final void initOneStepWindow() {

        if (Launcher.getLauncher() == null) {
            Logger.err(TAG, "initOneStepWindow: Launcher.getLauncher() == null");
            return;
        }
        WindowManager windowManager = Launcher.getLauncher().getWindowManager();
        if (windowManager == null) {
            Logger.err(TAG, "initOneStepWindow: mWindowManager == null");
            return;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            Logger.err(TAG, "initOneStepWindow: mDisplay == null");
            return;
        }
        mRotation = display.getRotation();
        mFoldDisplayMode = FoldDeviceManager.getCurrentDisPlayMode();

        mHwOneStepWindow = Launcher.getLauncher().getOneStepWindow();
        if (mHwOneStepWindow != null) {
            mFloatingView = mHwOneStepWindow.getFloatView();
            mSplitView = mHwOneStepWindow.getSplitView();
            mHwOneStepWindow.setVisibility(View.GONE);

            updateLayoutParams(mRotation, boundParams);

            isInit = true;
        }
    }

    /**
     * Derives every gesture threshold from the screen size for the given rotation; on a 1080 x
     * 2400 screen the band lines are at 1920 and 1800 and the ellipse semi-axes are 540 by 1320.
     */
    public final void updateLayoutParams(int rotation, Bundle bundle) {
        Point screenSize = Utils.getScreenSizeByRotation(rotation);
        mScreenWidth = screenSize.x;
        mScreenHeight = screenSize.y;

        mShowBgHotY = mScreenHeight * 0.8f; // 触发背景显示的临界值
        mShowIconHotY = mScreenHeight * 0.75f; // 触发icon显示的临界值
        // Same factor as mShowIconHotY, so the ellipse-based scaling and the ICON_VISIBLE band
        // begin on the same line.
        mScaleHotY = mScreenHeight * 0.75f;
        mShapeHotX = mScreenWidth * 0.5f;
        // With the horizontal semi-axis at half the width, the two ellipses reach 55% of the way
        // down the screen and meet at the top centre.
        mShapeHotY = mScreenHeight * 0.55f;

        if (mSplitView != null) {
            mSplitView.updateLayoutParams(rotation, bundle);
        }

        if (mFloatingView != null) {
            mFloatingView.updateLayoutParams(rotation, bundle);
        }
    }

    /**
     * Hides the window after the relayout, so that the next state change out of GONE shows it
     * again through readyToShow with the new geometry.
     */
    public final void updateWindow(int rotation, Bundle bundle) {
        if (mHwOneStepWindow == null) {
            Logger.warn(TAG, " update OneStep Window with invalid view.");
            return;
        }

        Logger.info(TAG, "updateWindow, rotation:" + rotation);
        updateLayoutParams(rotation, bundle);

        mHwOneStepWindow.setVisibility(View.GONE);
    }

    /**
     * Posts on the main executor's handler, so the GONE transition and its animators run on the
     * main thread regardless of the caller's thread.
     */
    public void setUpGone() {
        if (isInit) {
            Logger.info(TAG, "OneStep window gesture up gone.");
            Handler handler = Executors.MAIN_EXECUTOR.getHandler();
            // 防止同一个任务多次执行
            handler.removeCallbacks(goneRunnable);
            if (getState() == OneStepWindowState.IN_SPILT_HOT) { // 分屏热区内up时，延迟1秒再gone
                handler.postDelayed(goneRunnable, DELAY_TO_GONE_TIME);
            } else {
                handler.post(goneRunnable);
            }
        }
    }

    /**
     * 立即执行 GONE 事件
     */
    public void setUpGoneNow() {
        // Same as setUpGone without the split-zone delay; it also drops a pending delayed GONE and
        // replaces it with an immediate one.
        if (isInit) {
            Logger.info(TAG, "OneStep excute gone now");
            Handler handler = Executors.MAIN_EXECUTOR.getHandler();
            // 防止同一个任务多次执行
            handler.removeCallbacks(goneRunnable);
            handler.post(goneRunnable);
        }
    }

    /**
     * Reads mRunningTaskPackageName, so callers must set the package first; free-form is never
     * offered while one fixed package is running.
     */
    public final void setSupportFreeForm(boolean isSupportFreeForm) {
        this.isSupportFreeForm = isSupportFreeForm && !"com.hihonor.collectcenter".equals(
                mRunningTaskPackageName);
    }

    public final void setIsSupportSplitScreen(boolean isSupportSplitScreen) {
        this.isSupportSplitScreen = isSupportSplitScreen;
    }

    /**
     * The split view is updated before isSplitScreenLandscape is read, because that answer comes
     * from the new bounds. The floating view is updated whenever it exists, even without the
     * overlay window.
     */
    public final void updateMultiWindowParam(Bundle bundle) {
        if (!isInit) {
            Logger.err(TAG, "setSupportOneStepLandscapeSplitScreen: Not initialized.");
            return;
        }

        int rotation = DefaultDisplay.INSTANCE.get(
                LauncherApplication.getActiveInstance()).getInfo().getRotation();
        if (mSplitView != null && mHwOneStepWindow != null) {
            mSplitView.updateLayoutParams(rotation, bundle);
            boolean isLandscapeSplitScreen = mSplitView.isSplitScreenLandscape();
            Logger.info(TAG, String.format(Locale.ENGLISH, "setLandscapeSplitScreen = %b",
                    isLandscapeSplitScreen));
            if (isLandscapeSplitScreen) {
                mHwOneStepWindow.setLandSplitView();
            } else {
                mHwOneStepWindow.setPortSplitView();
            }
        }

        if (mFloatingView != null) {
            mFloatingView.updateLayoutParams(rotation, bundle);
        }
    }

    public void setIsMultiWindows(boolean isMultiWindows) {
        this.isMultiWindows = isMultiWindows;
    }

    /**
     * Every condition must hold: not already multi-window, not in split screen, not in sub-fold
     * scale mode, the device supports the feature, the running app is not restricted, and it is
     * not one fixed package. After that, at least one target must be offered.
     */
    public final boolean isSupportFloatSplitWindow() {
        if (!isMultiWindows &&
                !SplitScreenMgr.getInstance().isInSplitScreenState()
                && !isInSubFoldScaleMode()
                && Utils.isSupportOneStepMultiWindow()) {
            if (runningTaskIsRestricted) {
                return false;
            }
            if ("com.hihonor.android.launcher".equals(mRunningTaskPackageName)) {
                return false;
            }

            return isSupportFreeForm || isSupportSplitScreen;
        }
        return false;
    }

    /**
     * Ignores null and listeners that are already registered.
     */
    public void registerRotationListener(RotationChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (!mRotationListeners.contains(listener)) {
            mRotationListeners.add(listener);
        }
    }

    public void unregisterRotationListener(RotationChangeListener listener) {
        if (listener == null) {
            return;
        }
        mRotationListeners.remove(listener);
    }

    /**
     * @return true if in split window hot area, otherwise false
     */
    public boolean isInSplitWindowHot() {
        // True only when the feature is available, split is offered and the current state is
        // IN_SPILT_HOT.
        return (OneStepWindowMgr.getInstance().isSupportFloatSplitWindow())
                && isSupportSplitScreen
                && (OneStepWindowMgr.getInstance().getState() == OneStepWindowState.IN_SPILT_HOT);
    }

    /**
     * @return true if in float window hot area, otherwise false
     */
    public boolean isInFloatWindowHot() {
        return (OneStepWindowMgr.getInstance().isSupportFloatSplitWindow())
                && isSupportFreeForm
                && OneStepWindowMgr.getInstance().getState() == OneStepWindowState.IN_FLOAT_HOT;
    }

    public boolean isInFloatOrSplitWindowHot() {
        return isInSplitWindowHot() || isInFloatWindowHot();
    }

    /**
     * Runs on the caller's thread, which for rotation changes is the one delivering
     * motionEventDown; listeners are called in registration order.
     */
    public final void notifyRotationListener(int newRotation) {
        for (RotationChangeListener listener : mRotationListeners) {
            listener.onRotationChange(newRotation);
        }
    }


    /**
     * 重置初始化状态，之后需要重新 init
     */
    public static void release() {
        // Only clears the flag: views and fields stay as they are, the gesture handlers return
        // early, and the next initIfNeed runs init again.
        isInit = false;
    }

    public final boolean isInSubFoldScaleMode() {
        // Compares the fold display mode stored at init or at the last down event with 3.
        return mFoldDisplayMode == 3;
    }

    public final long getTimeFromLastVibrate() {
        // Uses the uptime clock, so deep sleep does not count; while sLastVibrateTime is still 0,
        // the result is the whole uptime.
        return SystemClock.uptimeMillis() - sLastVibrateTime;
    }


    public final void setLastVibrateTime() {
        sLastVibrateTime = SystemClock.uptimeMillis();
    }

    /**
     * set bundle
     *
     * @param bundle paramsBundle
     * @param runningTask RunningTaskInfo
     */
    public void updateMultiParams(Bundle bundle, ActivityManager.RunningTaskInfo runningTask) {
        // Order matters: the package name is set before setSupportFreeForm reads it, and both
        // flags are set before updateMultiWindowParam. A null bundle turns both targets off; a
        // null task or base activity keeps the previous package name.
        boundParams = bundle;
        if (runningTask != null && runningTask.baseActivity != null) {
            mRunningTaskPackageName = runningTask.baseActivity.getPackageName();
        }
        setSupportFreeForm(bundle != null && bundle.getParcelable("mini_bounds") != null);
        setIsSupportSplitScreen(bundle != null && bundle.getParcelable("split_screen_bounds") != null);
        updateMultiWindowParam(bundle);
    }

    public Bundle getBoundParams() {
        return boundParams;
    }

    /**
     * Turns both targets off, so isSupportFloatSplitWindow reports false until the next
     * updateMultiParams; the package name is kept.
     */
    public void resetParams() {
        boundParams = null;
        setSupportFreeForm(false);
        setIsSupportSplitScreen(false);
    }
}

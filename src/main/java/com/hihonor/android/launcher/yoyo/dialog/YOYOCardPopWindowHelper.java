/*
 * Coordinates a pair of launcher popups shown for one card: a recommendation popup
 * (YOYOPopupContainer) and an ordinary arrow popup, both held by one lazily created singleton.
 * createYOYOPopupWindowIfNeed builds the first popup hidden. bindSecondYOYOPopWindow then attaches
 * the second, aligns the shorter popup to the taller one, opens both and leaves only the first
 * visible. The switch methods slide the children of both popups sideways for 200 ms and flip
 * mIsShowFirst to record which one is on screen. The close paths end in release, which detaches
 * both popups from the drag layer, clears the fields and drops the singleton so the next
 * getInstance builds a fresh helper; the create* methods forward popup building to the plugin's
 * card pop window when one is present.
 */
package com.hihonor.android.launcher.yoyo.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.popup.PopupBlurBgHelper;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class YOYOCardPopWindowHelper {
    private static final String TAG = "YOYOCardPopWindowHelper";

    /**
     * Reset to null by release, so every popup session after a release starts with a new helper;
     * volatile backs the double-checked locking in getInstance.
     */
    public volatile static YOYOCardPopWindowHelper sInstance;

    /**
     * Set by createYOYOPopupWindowIfNeed and nulled by release; bindSecondYOYOPopWindow and
     * adjustPopupWindowLocation dereference it without a check, so the first popup must exist
     * before binding.
     */
    public YOYOPopupContainer mFirstPop;

    /**
     * Null until bindSecondYOYOPopWindow and again after release; the switch methods do nothing
     * while it is null.
     */
    public PopupContainerWithArrow mSecondPop;

    /**
     * True from bindSecondYOYOPopWindow until a close path or release; getOpenWindow and
     * handleCloseMultiPopupWindow return early while it is false.
     */
    public boolean mIsOpen;

    /**
     * Set by tryCloseIfNeed when the recommendation popup reports closing; release runs only once
     * both closed flags are true.
     */
    public boolean mIsFirstClosed;

    /**
     * Set by tryCloseIfNeed for any popup that is not a YOYOPopupContainer.
     */
    public boolean mIsSecondClosed;

    // 记录当前桌面界面显示的是第几个popWindow 默认显示的是第一个
    public boolean mIsShowFirst;

    /**
     * When true, release also sweeps the tagged drag icons out of the drag layer.
     */
    public boolean mIsPressYOYOIcon;

    /**
     * Double-checked locking: the unsynchronized check keeps the common path lock-free, and the
     * second check inside the lock stops two threads from both creating an instance.
     */
    public static YOYOCardPopWindowHelper getInstance() {
        if (sInstance == null) {
            synchronized (YOYOCardPopWindowHelper.class) {
                if (sInstance == null) {
                    sInstance = new YOYOCardPopWindowHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建推荐弹窗
     *
     * @param context     context
     * @param originalCom originalCom
     * @param info        info
     */
    public void createYOYOPopupWindowIfNeed(Context context, AppCardRootView originalCom,
            LauncherAppWidgetInfo info) {
        // Without a context no popup can be built; the press flag is cleared so a later release
        // does not sweep drag icons for a popup that never existed.
        if (context == null) {
            Logger.err(TAG, "context is null when createYOYOPopupWindowIfNeed");
            mIsPressYOYOIcon = false;
            return;
        }
        int padding = 0;
        YOYOPopupContainer cubePopupWindow = new YOYOPopupContainer(context);
        Resources res = context.getResources();
        if (res != null) {
            // Uses the 8dp dimension resource when resources exist, otherwise converts 8 dp by
            // hand, so the padding is the same size on both paths.
            padding = res.getDimensionPixelSize(R.dimen.yoyo_ui_8dp);
        } else {
            padding = (int) LayoutUtil.dpToPx(context, 8.0f);
        }
        cubePopupWindow.setPadding(padding, padding, padding, padding);
        // 默认推荐弹窗不显示
        cubePopupWindow.setVisibility(View.INVISIBLE);
        cubePopupWindow.setAlpha(0.9f);
        // 刚开始创建弹窗的时候，默认显示第一个推荐弹窗
        cubePopupWindow.populateAndShow(originalCom, info);
        mFirstPop = cubePopupWindow;
        // Set only after the popup is built and stored, which arms the drag icon sweep in release.
        mIsPressYOYOIcon = true;
    }

    public void setIsPressYOYOIcon(boolean isPress) {
        mIsPressYOYOIcon = isPress;
    }

    /**
     * 展示两个推荐弹窗
     * @param secondPopupWindow secondPopupWindow
     */
    public void bindSecondYOYOPopWindow(PopupContainerWithArrow secondPopupWindow) {
        // 初始化第二个弹窗
        mSecondPop = secondPopupWindow;
        // 调整弹窗的位置
        adjustPopupWindowLocation();
        // Registered here and unregistered in removePopup, so every bound second popup is removed
        // as a drag listener during release.
        Launcher.getLauncher().getDragController().addDragListener(mSecondPop);
        // 大圆角设置
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner()) {
            mFirstPop.setPopupContainerRound(mFirstPop);
            mSecondPop.setPopupContainerRound(mSecondPop);
        }
        // After the first popup opens, its shortcut icon and blur view are taken off the drag
        // layer; nulling the icon means removePopup later passes null for it.
        mFirstPop.animateOpen();
        Logger.info(TAG, "show yoyo dialog first");
        Launcher.getLauncher().getDragLayer().removeView(mFirstPop.mShortCutWidgetIcon);
        Launcher.getLauncher().getDragLayer().removeView(mFirstPop.mBlurView);
        mFirstPop.mShortCutWidgetIcon = null;
        // The second popup is opened and marked open but kept invisible and disabled;
        // showSecondPopupWindow undoes both when the user switches to it.
        mSecondPop.animateOpen();
        mSecondPop.setIsOpen(true);
        mSecondPop.mBlurView.setAlpha(1);
        mSecondPop.setVisibility(View.INVISIBLE);
        mSecondPop.setEnabled(false);
        // Both flags must be set here: mIsOpen gates the close paths and mIsShowFirst tells
        // getOpenWindow and close which popup is visible.
        mIsOpen = true;
        mIsShowFirst = true;
    }

    /**
     * 调整弹窗的位置
     */
    public final void adjustPopupWindowLocation() {
        // 让较矮的弹窗与较高的弹窗的位置保持一致
        if (mFirstPop.getMeasuredHeight() > mSecondPop.getMeasuredHeight()) {
            // The shorter popup takes the taller one's placement flags and position. Example:
            // first measured 600 px high, second 400 px, so the second follows the first; equal
            // heights take the else branch, where the first follows the second.
            mSecondPop.mIsAboveIcon = mFirstPop.mIsAboveIcon;
            mSecondPop.mIsLeftAligned = mFirstPop.mIsLeftAligned;
            resetWindowLocationWithOther(mSecondPop, mFirstPop);
        } else {
            mFirstPop.mIsAboveIcon = mSecondPop.mIsAboveIcon;
            mFirstPop.mIsLeftAligned = mSecondPop.mIsLeftAligned;
            resetWindowLocationWithOther(mFirstPop, mSecondPop);
        }
        // 加载原始icon
        mSecondPop.syncLoadShortCutViewsIcon();
    }

    /**
     * 左右切换推荐弹窗，展示第二推荐弹窗
     */
    public void switchPopupWindowSecond() {
        // The first popup's blur view is removed before it slides away; the reverse switch does
        // not add it back.
        if (mFirstPop != null && mSecondPop != null) {
            Launcher.getLauncher().getDragLayer().removeView(mFirstPop.mBlurView);
            createLeftToRightAnim(mFirstPop, mSecondPop);
        }
    }

    /**
     * 左右切换推荐弹窗，展示第一推荐弹窗
     */
    public void switchPopupWindowFirst() {
        if (mFirstPop != null && mSecondPop != null) {
            createRightToLeftAnim(mFirstPop, mSecondPop);
        }
    }

    /**
     * Every child of leftPop slides from 0 to minus its width while every child of rightPop slides
     * from plus its width to 0, all in one set. Example: widths of 300 px move the left children 0
     * to -300 and the right children 300 to 0 over 200 ms.
     */
    public final void createLeftToRightAnim(PopupContainerWithArrow leftPop, PopupContainerWithArrow rightPop) {
        AnimatorSet animatorSet = new AnimatorSet();
        for (int i = 0; i < leftPop.getChildCount(); ++i) {
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(leftPop.getChildAt(i), "translationX",
                    0, leftPop.getMeasuredWidth() * -1);
            LauncherAnimUtils.isEnableObjectAnimatorOptimize(alpha);
            animatorSet.playTogether(alpha);
        }
        for (int i = 0; i < rightPop.getChildCount(); ++i) {
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(rightPop.getChildAt(i), "translationX",
                    rightPop.getMeasuredWidth(), 0);
            LauncherAnimUtils.isEnableObjectAnimatorOptimize(alpha);
            animatorSet.playTogether(alpha);
        }
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The second popup is made visible and enabled at the start so it is seen sliding
                // in; mIsShowFirst flips at once, so getOpenWindow already returns the second
                // popup during the animation.
                if (mSecondPop == null) {
                    return;
                }
                showSecondPopupWindow(mSecondPop);
                mIsShowFirst = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both hide the first popup with GONE, so an interrupted switch
                // still leaves only the second popup laid out.
                if (mFirstPop != null) {
                    mFirstPop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mFirstPop != null) {
                    mFirstPop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * The mirror of createLeftToRightAnim: left children move from minus their width back to 0,
     * and right children move from 0 out to plus their width.
     */
    public final void createRightToLeftAnim(PopupContainerWithArrow leftPop, PopupContainerWithArrow rightPop) {
        AnimatorSet animatorSet = new AnimatorSet();
        for (int i = 0; i < leftPop.getChildCount(); ++i) {
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(leftPop.getChildAt(i), "translationX",
                    leftPop.getMeasuredWidth() * -1, 0);
            LauncherAnimUtils.isEnableObjectAnimatorOptimize(alpha);
            animatorSet.playTogether(alpha);
        }
        for (int i = 0; i < rightPop.getChildCount(); ++i) {
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(rightPop.getChildAt(i), "translationX",
                    0, rightPop.getMeasuredWidth());
            LauncherAnimUtils.isEnableObjectAnimatorOptimize(alpha);
            animatorSet.playTogether(alpha);
        }
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag flips before the first popup is shown again, and the second popup is
                // hidden only when the slide ends or is cancelled.
                mIsShowFirst = true;
                showSecondPopupWindow(mFirstPop);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSecondPop != null) {
                    mSecondPop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mSecondPop != null) {
                    mSecondPop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * A null popup is ignored; otherwise this restores visibility, accessibility and the enabled
     * state, undoing the invisible and disabled setup from bindSecondYOYOPopWindow.
     */
    public final void showSecondPopupWindow(PopupContainerWithArrow popup) {
        if (popup == null) {
            return;
        }
        popup.setVisibility(View.VISIBLE);
        popup.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        popup.setEnabled(true);
    }

    /**
     * A recommendation target rebuilds its content and places itself through its own
     * resetLocation, then takes only other's x and left. Any other target rebuilds, is capped to
     * other's height, copies other's position or is placed above the card, and then gets a blur
     * background sized to itself.
     */
    public final void resetWindowLocationWithOther(PopupContainerWithArrow target, PopupContainerWithArrow other) {
        target.mIsAboveIcon = other.mIsAboveIcon;
        // 推荐弹窗的layout和普通弹窗不一样，所以对推荐弹窗需要单独处理
        if (target instanceof YOYOPopupContainer) {
            YOYOPopupContainer ypc = (YOYOPopupContainer) target;
            ypc.rebuildYOYOContent();
            ypc.resetLocation();
            target.setX(other.getX());
            target.setLeft(other.getLeft());
            Logger.info(TAG, "recommend dialog first to second " + target.getX() + "  " + target.getY() + " "
                    + target.getLeft() + " " + target.getTop());
        } else {
            target.rebuildYOYOContent(true);
            // 调整PopupContainer的最大高度
            target.resetPopupContainerMaxHeight(other.getMeasuredHeight());
            if (!target.mIsAboveIcon) {
                target.setX(other.getX());
                target.setY(other.getY());
                target.setLeft(other.getLeft());
                target.setTop(other.getTop());
            } else {
                // 处理弹窗位于图标上方的情况
                resetLocationAbove(target, other);
            }
            int width = target.getMeasuredWidth();
            int height = target.getMeasuredHeight();
            // A target not yet measured reports 0; measure(0, 0) passes UNSPECIFIED specs so the
            // view reports its natural size before the blur background is sized from it.
            if (width == 0 || height == 0) {
                target.measure(0, 0);
                width = target.getMeasuredWidth();
                height = target.getMeasuredHeight();
            }
            PopupBlurBgHelper.setBlurBgToChild(target, (int) target.getX(), (int) target.getY(), width, height);
            Logger.info(TAG, "recommend dialog second to first " + target.getX() + " " + target.getY() + " "
                    + target.getLeft() + " " + target.getTop());
        }
    }

    /**
     * Only a YOYOPopupContainer other is used. When its widget is an AppCardRootView holding an
     * AbsRecommendHostView, the target's bottom edge is set to the card content's screen y.
     * Example: content y 900 and target height 300 give y 600, with x copied from other.
     */
    public final void resetLocationAbove(PopupContainerWithArrow target, PopupContainerWithArrow other) {
        if (!(other instanceof YOYOPopupContainer)) {
            return;
        }
        int yoyoRecommendY = 0;
        int locationY = 0;
        int[] contentToScreenLocation = new int[2];
        YOYOPopupContainer yoyoPopupContainer = ((YOYOPopupContainer) other);
        LauncherAppWidgetHostView originalWidget = yoyoPopupContainer.getWidget();
        if (originalWidget instanceof AppCardRootView) {
            AppCardRootView appCardRootView = (AppCardRootView) originalWidget;
            View appCardView = appCardRootView.getAppCardView();
            if (appCardView instanceof AbsRecommendHostView) {
                AbsRecommendHostView absRecommendHostView = (AbsRecommendHostView) appCardView;
                contentToScreenLocation = absRecommendHostView.getViewLocation(contentToScreenLocation);
            }
        }
        // getViewLocation may return null or a short array; in that case the target keeps its
        // current position.
        if (contentToScreenLocation == null || contentToScreenLocation.length < 2) {
            return;
        }
        yoyoRecommendY = contentToScreenLocation[1] - target.getMeasuredHeight();
        locationY = yoyoRecommendY;
        target.setY(locationY);
        target.setX(other.getX());
    }

    /**
     * 关闭弹窗的方法
     *
     * @param isAnimation isAnimation
     * @param remove 关闭原因，为21或20时不关闭
     */
    public void handleClosePopupWindow(boolean isAnimation, final int remove) {
        if (remove == 21 || remove == 20) {
            return;
        }
        // For any reason other than 20 or 21, the productivity menu and both popups are closed and
        // the helper is released.
        LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).closeProductivityMenu();
        if (mFirstPop != null) {
            mFirstPop.close(isAnimation);
        }
        if (mSecondPop != null) {
            mSecondPop.close(isAnimation);
        }
        mIsOpen = false;
        // release detaches both popups and nulls the singleton, so callers must call getInstance
        // again instead of reusing this helper.
        release();
    }

    /**
     * YOYO的卡片和普通弹窗卡片双击关闭处理逻辑
     *
     * @param popupWindow popupWindow
     * @return boolean
     */
    public boolean handleCloseMultiPopupWindow(PopupContainerWithArrow popupWindow) {
        // Returns true only when the second popup was showing and a first popup existed, which is
        // then closed without animation. A helper that is not open, or an argument that is not a
        // YOYOPopupContainer, returns false and closes nothing.
        boolean isAnimator = false;
        if (!mIsOpen) {
            Logger.warn(TAG, " close PopupWindow not open" + popupWindow.getClass());
            return false;
        }
        if (!(popupWindow instanceof YOYOPopupContainer)) {
            Logger.warn(TAG, " close PopupWindow YOYOPopupContainer ");
            return false;
        }
        if (!mIsShowFirst) {
            if (mFirstPop != null) {
                // 当前显示的是第二个弹窗，先直接关闭推荐弹窗
                mFirstPop.close(false);
                isAnimator = true;
            }
        }
        LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).closeProductivityMenu();
        mIsOpen = false;
        // The second popup is closed with animation in every case that gets this far; this method
        // does not call release itself.
        if (mSecondPop != null) {
            mSecondPop.close(true);
        }

        Logger.warn(TAG, " multi window close window :" + popupWindow.getClass() + " isAnimator :" + isAnimator);
        return isAnimator;
    }

    public void release() {
        Logger.warn(TAG, "release");
        if (mFirstPop != null) {
            mFirstPop.clearWidget();
            mFirstPop.setIsOpen(false);
        }
        // removePopup accepts null and only logs, so release can run when either popup was never
        // created.
        removePopup(mFirstPop);
        mFirstPop = null;
        mIsFirstClosed = true;

        if (mSecondPop != null) {
            mSecondPop.setIsOpen(false);
        }
        removePopup(mSecondPop);
        mSecondPop = null;
        mIsFirstClosed = true;
        mIsOpen = false;
        // Dropping the static reference makes the next getInstance build a fresh helper with all
        // flags back at their defaults.
        sInstance = null;
        // The plugin's card pop window is released too when the plugin provides one; if it does
        // not, nothing happens.
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .ifPresent(IPlugin.ICardPopWindow::release);
        // The sweep runs only when createYOYOPopupWindowIfNeed succeeded or setIsPressYOYOIcon
        // turned it on.
        if (mIsPressYOYOIcon) {
            tryRemoveDragIcon();
        }
    }

    /**
     * 移除拖拽层中tag为Integer.MAX_VALUE的拖拽图标
     */
    public final void tryRemoveDragIcon() {
        if (Launcher.getLauncher() == null) {
            return;
        }
        ViewGroup dragLayer = Launcher.getLauncher().getDragLayer();
        if (dragLayer == null) {
            return;
        }
        // Matches are collected first and removed afterwards, because removing children inside the
        // index loop would shift the indices and skip views.
        List<View> needRemoveViews = new ArrayList<>();
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            View child = dragLayer.getChildAt(i);
            if (child != null && child.getTag() instanceof Integer
                    && (Integer) child.getTag() == Integer.MAX_VALUE) {
                needRemoveViews.add(child);
            }
        }
        Logger.info(TAG, "tryRemoveDragIcon " + needRemoveViews);
        for (View child : needRemoveViews) {
            dragLayer.removeView(child);
        }
    }

    /**
     * Removes the popup's blur view, its shortcut icon and the popup itself from the drag layer,
     * and unregisters it as a drag listener; a null popup only logs.
     */
    public final void removePopup(PopupContainerWithArrow pop) {
        if (pop == null) {
            Logger.warn(TAG, " this pop not release ");
            return;
        }
        Launcher.getLauncher().getDragLayer().removeView(pop.mBlurView);
        Launcher.getLauncher().getDragLayer().removeView(pop.mShortCutWidgetIcon);
        Launcher.getLauncher().getDragLayer().removeView(pop);
        Launcher.getLauncher().getDragController().removeDragListener(pop);
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * isForce closes popups even when they do not report open, and only the visible popup
     * animates. Example: mIsShowFirst false and animate true close the first popup instantly and
     * the second with animation. This path neither clears mIsOpen nor releases.
     */
    public void close(boolean animate, boolean isForce) {
        Logger.info(TAG, "close " + animate + " " + isForce);
        if (mFirstPop != null && (isForce || mFirstPop.isOpen())) {
            mFirstPop.close(animate && mIsShowFirst);
        }
        if (mSecondPop != null && (isForce || mSecondPop.isOpen())) {
            mSecondPop.close(animate && !mIsShowFirst);
        }
        LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).closeProductivityMenu();
    }

    /**
     * A YOYOPopupContainer marks the first popup closed and anything else marks the second;
     * release runs only when both flags are true, so the helper outlives the first of the two
     * closes.
     */
    public void tryCloseIfNeed(final PopupContainerWithArrow popupContainerWithArrow) {
        if (popupContainerWithArrow instanceof YOYOPopupContainer) {
            mIsFirstClosed = true;
        } else {
            mIsSecondClosed = true;
        }
        if (mIsFirstClosed && mIsSecondClosed) {
            LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).closeProductivityMenu();
            Logger.verbose(TAG, "all pop window release");
            release();
        } else {
            Logger.verbose(TAG, "pop window 1:" + mIsFirstClosed + " 2:" + mIsSecondClosed);
        }
    }

    /**
     * Returns whichever popup mIsShowFirst marks as visible while open, and null otherwise.
     */
    public PopupContainerWithArrow getOpenWindow() {
        if (mIsOpen) {
            return mIsShowFirst ? mFirstPop : mSecondPop;
        }
        return null;
    }

    /**
     * The launcher closes its shortcuts container only when the view sits directly inside a
     * recommendation popup and the launcher is non-null.
     */
    public void closeShortcutsContainer(Launcher launcher, ViewParent parent) {
        if (parent instanceof YOYOPopupContainer) {
            if (launcher != null) {
                launcher.closeShortcutsContainer();
            }
        }
    }

    /**
     * 处理YOYO推荐卡片被点击之后的逻辑
     *
     * @param originalWidget 当前被点击的YOYO推荐卡片
     */
    public static void handlePopMenuClose(final LauncherAppWidgetHostView originalWidget) {
        // Static, so it works without an instance; only app card widgets qualify, and the plugin
        // action is told about the close only when the click hit a recommendation.
        if (!(originalWidget instanceof AppCardRootView)) {
            return;
        }

        if (YOYORecommedUtils.isClickYOYORecommend(originalWidget)) {
            PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                    @Override
                    public void accept(IPlugin.IAction action) {
                        action.onPopWindowClosed(originalWidget);
                    }
                });
        }
    }

    /**
     * 创建YOYO气泡推荐弹窗
     *
     * @param popupContainer  弹窗
     * @param originalWidget  原始控件
     * @param itemInfo  itemInfo
     * @return boolean
     */
    public boolean createNormalHeader(ViewGroup popupContainer, AppWidgetHostView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        // Each forwarding method returns the card pop window's result, or FALSE when the plugin or
        // its card pop window is absent.
        return PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .map(cardPopWindow -> cardPopWindow.createNormalHeader(popupContainer, originalWidget, itemInfo, isInRecommend))
                .orElse(Boolean.FALSE);
    }

    /**
     * Falls back to an empty string when the plugin or its card pop window is absent.
     */
    public String createNormalHeaderItems(ViewGroup popupContainer, AppWidgetHostView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        return PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .map(cardPopWindow -> cardPopWindow.createPopwindowHeaderItems(popupContainer, originalWidget, itemInfo, isInRecommend))
                .orElse("");
    }

    /**
     * 创建YOYO气泡推荐弹窗中间内容区
     * @param popupContainer 弹窗
     * @param originalWidget 原始控件
     * @param itemInfo itemInfo
     * @return boolean
     */
    public boolean createNormalContent(ViewGroup popupContainer, AppWidgetHostView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        // Like createNormalHeader, this yields FALSE when no card pop window is available.
        return PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .map(cardPopWindow -> cardPopWindow.createNormalContent(popupContainer, originalWidget, itemInfo, isInRecommend))
                .orElse(Boolean.FALSE);
    }

    /**
     * Forwards only when the card pop window exists; otherwise it does nothing.
     */
    public void createNormalContentEx(ViewGroup popupContainer, AppCardRootView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .ifPresent(cardPopWindow -> cardPopWindow.createNormalContentEx(popupContainer, originalWidget, itemInfo, isInRecommend));
    }

    /**
     * 创建YOYO气泡推荐弹窗底部区域
     * @param popupContainer 弹窗
     * @param originalWidget 原始控件
     * @param itemInfo  itemInfo
     * @param processAddView 是否要把子View添加到父控件去
     * @return boolean
     */
    public boolean createNormalBottom(ViewGroup popupContainer , AppWidgetHostView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend, boolean processAddView) {
        // processAddView is passed through unchanged; the plugin decides what it means for adding
        // child views.
        return PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .map(cardPopWindow -> cardPopWindow.createNormalBottom(popupContainer, originalWidget, itemInfo, isInRecommend, processAddView))
                .orElse(Boolean.FALSE);
    }

    public boolean createPopwindowHeader(ViewGroup popupContainer, AppWidgetHostView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        return PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .map(cardPopWindow -> cardPopWindow.createPopwindowHeader(popupContainer, originalWidget, itemInfo, isInRecommend))
                .orElse(Boolean.FALSE);
    }

    /**
     * 在推荐弹窗中创建中间部分
     * @param popupContainer 弹窗
     * @param originalWidget 原始控件
     * @param itemInfo itemInfo
     * @return boolean
     */
    public boolean createPopwindowContent(ViewGroup popupContainer, AppWidgetHostView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        // Whatever the plugin returns is not used; this method returns false in every case.
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .ifPresent(cardPopWindow -> cardPopWindow.createPopwindowContent(popupContainer, originalWidget, itemInfo, isInRecommend));
        return false;
    }

    /**
     * Forwards to the plugin and does nothing when the card pop window is absent.
     */
    public void createPopwindowContentEx(ViewGroup popupContainer, AppCardRootView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .ifPresent(cardPopWindow -> cardPopWindow.createPopwindowContentEx(popupContainer, originalWidget, itemInfo, isInRecommend));
    }

    /**
     * A no-op when the card pop window is absent.
     */
    public void createPopwindowBottom(ViewGroup popupContainer, AppWidgetHostView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .ifPresent(cardPopWindow -> cardPopWindow.createPopwindowBottom(popupContainer, originalWidget, itemInfo, isInRecommend));
    }

    /**
     * Forwards the header build only when the card pop window exists.
     */
    public void createPopwindowHeaderEx(ViewGroup popupContainer, AppCardRootView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .ifPresent(cardPopWindow -> cardPopWindow.createPopwindowHeaderEx(popupContainer, originalWidget, itemInfo, isInRecommend));
    }
    /**
     * Forwards the header build only when the card pop window exists.
     */
    public void createNormalHeaderEx(ViewGroup popupContainer, AppCardRootView originalWidget, LauncherAppWidgetInfo itemInfo, boolean isInRecommend) {
        PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                .ifPresent(cardPopWindow -> cardPopWindow.createNormalHeaderEx(popupContainer, originalWidget, itemInfo, isInRecommend));
    }
}

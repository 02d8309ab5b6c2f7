/*
 * Runs the property animations for launcher app cards: the fall-into-place motion when a card is
 * added to the desktop, and the enlarge or shrink morph when one card takes the place of another
 * card of a different size. For placement, a target coordinate comes from a cell layout's
 * getTargetCellCoordinates and is then adjusted for edit-mode scaling, two-column layouts and RTL.
 * A translation animator then runs alongside a big-then-small scale set, and a listener reports
 * completion. Static fields hold the running add-to-screen animators so cancelAddToScreenAnim can
 * stop them, and they hold the enlarge set and its busy flag for endAnimWhenPageScroll and
 * isAppCardEnlargeAnimating. Both morphs turn off clipping on ancestors up to the
 * WorkspaceCellLayout when they start. When they end they restore that clipping, delete the source
 * card's widget and mark the target card's cells as occupied.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeleteDropTarget;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndForWidgetCard;
import com.hihonor.android.launcher.animutils.rippleanim.RippleAnimationUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.listener.ICardAddToScreenListener;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class AppCardAnimatorHelper {
    private static final float MAX_SCALE_FACTOR = 1.05f;

    private static final float DEFAULT_SCALE_FACTOR = 1.0f;

    /**
     * Multiplier on the base scale that gives the peak of the bounce. A base of 1.0 peaks at 1.1,
     * and an edit-mode shrink factor of 0.8 peaks at 0.88.
     */
    private static final float TARGET_SCALE_BIG = 1.1f;

    /**
     * Tension for the OvershootInterpolator used by the scale-down and shrink animations. Higher
     * values carry the value further past its end before it settles.
     */
    private static final float OVERSHOOT_TENSION = 1.35f;

    private static final float DEFAULT_VALUE = 0.0f;

    private static final float FULL_VALUE = 1.0f;

    private static final String TAG = "AppCardAnimatorHelper";

    private static final long ALPHA_ANIMATE_DURATION = 200L;

    private static final long SCALE_LARGE_ANIMATE_DURATION = 300L;

    private static final long SCALE_BACK_ANIMATE_DURATION = 500L;

    private static final long RIPPLE_DELAY_DURATION = 200;

    /**
     * Milliseconds passed to snapToPage when the workspace scrolls to the target page before a
     * card lands.
     */
    private static final int ANIM_DURATION_PAGE_SCROLL = 500;

    /**
     * Milliseconds taken by same-screen neighbour cards to slide into their new cells during the
     * enlarge morph.
     */
    private static final int MOVE_TO_POSITION_DURATION = 350;

    /**
     * Delay from the start of the enlarge set until the ripple trigger animator starts.
     */
    private static final long DELAY_RIPPLE_DURATION = 500L;

    /**
     * The translation lasts 500 ms, while the scale chain lasts 250 + 550 = 800 ms, so the card
     * reaches its spot before the bounce settles.
     */
    private static final long DURATION_TRANSLATION = 500;

    private static final long DURATION_SCALE_BIG = 250;

    private static final long DURATION_SCALE_SMALL = 550;

    private static final int PARAMETER_FIVE = 5;

    /**
     * Integer 2, used to halve widths and to test whether a page index is odd.
     */
    private static final int PARAMETER = 2;

    // float值的2
    private static final float PARAMETER_TWO = 2.0f;

    /**
     * Milliseconds taken by neighbour cards to slide off the screen when they follow a card to
     * another screen.
     */
    private static final long CROSS_POSITION_DURATION = 300;

    private static final int PARAMETER_ZERO = 0;

    /**
     * Duration of the shrink morph's width animator.
     */
    private static final long STRETCH_ANIMATE_DURATION = 600;

    /**
     * Last enlarge set that was started. It is kept so that a page scroll can cancel it.
     */
    private static AnimatorSet mAppCardEnlargeAnimatorSet = null;

    /**
     * Set to true in the enlarge set's start callback and back to false in its end callback.
     * Android also calls the end callback after a cancel, so a cancel clears it too.
     */
    private static boolean mIsAppCardEnlargeDoing = false;

    /**
     * Scale set of the add-to-screen animation in progress. Its own listener sets it back to null
     * on end.
     */
    private static AnimatorSet animatorSet;

    /**
     * Translation animator of the add-to-screen animation in progress. It is started separately
     * from animatorSet and runs alongside it.
     */
    private static Animator translationAnim;

    /**
     * 获取平移动画，区分小窗和普通的
     *
     * @param view 卡片
     * @param finalPos 卡片的坐标
     * @return 动画
     */
    public static ObjectAnimator getTranslationAnim(View view, int[] finalPos) {
        // 平移动画
        PropertyValuesHolder viewX = PropertyValuesHolder.ofFloat("x", finalPos[0]);
        // The "x" and "y" properties set the absolute position, so the card ends at finalPos
        // whatever its layout position is.
        PropertyValuesHolder viewY = PropertyValuesHolder.ofFloat("y", finalPos[1]);
        ObjectAnimator objectAnimator = null;
        // Cards tagged as opened from a click skip this branch and only get the x/y holders.
        if (view instanceof AppCardRootView && !isToLauncherFromClick(view)) {
            AppCardRootView appcardRootView = (AppCardRootView) view;
            // 显示类型为3或2时，平移的同时把translation归零
            int displayType = appcardRootView.getDisplayType();
            // For display types 3 and 2, the translation holders are added to the same animator so
            // that they reach zero together with the move.
            if (displayType == 3 || displayType == 2) {
                PropertyValuesHolder tranX = PropertyValuesHolder.ofFloat("translationX", DEFAULT_VALUE);
                PropertyValuesHolder tranY = PropertyValuesHolder.ofFloat("translationY", DEFAULT_VALUE);
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, viewX, viewY, tranX, tranY);
            }
        }
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, viewX, viewY);
        }
        // The interpolator is loaded by resource id through Launcher.getLauncher(), which must be
        // non-null here.
        objectAnimator.setInterpolator(AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078893));
        objectAnimator.setDuration(DURATION_TRANSLATION);
        return objectAnimator;
    }

    /**
     * 获取放大动画，抽取出来方便复用
     *
     * @param view 卡片
     * @param targetScale 放大比
     * @return 放大动画
     */
    public static ObjectAnimator getScaleBigAnim(View view, float targetScale) {
        // 设定缩放的中心点
        if (targetScale == DEFAULT_SCALE_FACTOR) {
            // At scale 1.0 the pivot is the centre, using integer division (width 301 gives pivot
            // 150), so the card grows evenly on all sides. Any other base scale pivots at the
            // top-left corner.
            view.setPivotX(view.getWidth() / PARAMETER);
            view.setPivotY(view.getHeight() / PARAMETER);
        } else {
            view.setPivotX(0f);
            view.setPivotY(0f);
        }
        // 放大动画
        float parentScale = targetScale * TARGET_SCALE_BIG;
        // The start value is given explicitly, so the view jumps to the base scale when this
        // animator begins.
        PropertyValuesHolder scaleXUp = PropertyValuesHolder.ofFloat("scaleX", targetScale, parentScale);
        PropertyValuesHolder scaleYUp = PropertyValuesHolder.ofFloat("scaleY", targetScale, parentScale);
        ObjectAnimator scaleBigAnim = ObjectAnimator.ofPropertyValuesHolder(view, scaleXUp, scaleYUp);
        scaleBigAnim.setInterpolator(
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078724));
        scaleBigAnim.setDuration(DURATION_SCALE_BIG);
        return scaleBigAnim;
    }

    /**
     * 获取缩小动画
     *
     * @param view 卡片
     * @param targetScale 缩小的比例
     * @return 缩小动画
     */
    public static ObjectAnimator getScaleSmallAnim(View view, float targetScale) {
        // 设定缩放的中心点
        if (targetScale == DEFAULT_SCALE_FACTOR) {
            view.setPivotX(view.getWidth() / PARAMETER);
            view.setPivotY(view.getHeight() / PARAMETER);
        } else {
            view.setPivotX(0f);
            view.setPivotY(0f);
        }
        // Uses the same peak as getScaleBigAnim, so when the two are chained this animator starts
        // where the other one ended and nothing jumps.
        float parentScale = targetScale * TARGET_SCALE_BIG;
        // 缩小二阶弹簧动画
        PropertyValuesHolder scaleXDown = PropertyValuesHolder.ofFloat("scaleX", parentScale, targetScale);
        PropertyValuesHolder scaleYDown = PropertyValuesHolder.ofFloat("scaleY", parentScale, targetScale);
        ObjectAnimator scaleSmallAnim = ObjectAnimator.ofPropertyValuesHolder(view, scaleXDown, scaleYDown);
        // Because the overshoot goes past the end value, the scale dips below targetScale (for
        // example under 1.0 when coming down from 1.1) and then settles on it.
        scaleSmallAnim.setInterpolator(new OvershootInterpolator(OVERSHOOT_TENSION));
        scaleSmallAnim.setDuration(DURATION_SCALE_SMALL);
        return scaleSmallAnim;
    }

    /**
     * 拖拽上桌面回落动画
     *
     * @param view 卡片
     * @param finalPos 最终坐标
     * @param listener 动画结束监听器
     */
    private static void addToDesktopSwipeCardPlayTogether(View view, int[] finalPos,
                                                          final Animator.AnimatorListener listener) {
        // With no target, nothing is animated and the listener gets onAnimationEnd with a null
        // Animator, so callers must not depend on that argument.
        if (finalPos == null) {
            listener.onAnimationEnd(null);
            return;
        }
        // 平移动画
        translationAnim = getTranslationAnim(view, finalPos);
        // 放大动画
        ObjectAnimator scaleBigAnim = getScaleBigAnim(view, DEFAULT_SCALE_FACTOR);
        // 缩小动画
        ObjectAnimator scaleSmallAnim = getScaleSmallAnim(view, DEFAULT_SCALE_FACTOR);
        // 放大缩小动画需要顺序插值器叠加
        animatorSet = new AnimatorSet();
        // The scale-down starts only when the scale-up ends, which gives one 800 ms bounce.
        animatorSet.play(scaleBigAnim).before(scaleSmallAnim);
        // Only the scale set carries a listener, so completion is reported when the longer scale
        // chain finishes and not when the translation does.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Android calls onAnimationEnd after onAnimationCancel, so the wrapped listener
                // receives both calls in a row when the animation is cancelled.
                listener.onAnimationCancel(animation);
                // The statics are cleared in both callbacks so that a later cancelAddToScreenAnim
                // does not touch a finished animation.
                animatorSet = null;
                translationAnim = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onAnimationEnd(animation);
                animatorSet = null;
                translationAnim = null;
            }
        });
        // Both animators are started one after the other, so the move and the bounce run in
        // parallel.
        translationAnim.start();
        animatorSet.start();
    }

    /**
     * 放大缩小并平移动画效果
     *
     * @param workspace workspace
     * @param finalPos  最终坐标
     * @param listener  动画结束监听器
     */
    private static void appCardPlayTogether(Workspace workspace, long screenId, final View view, int[] finalPos, final Animator.AnimatorListener listener) {
        // With no target, the listener is told the animation ended at once, with a null Animator
        // and without any page snap.
        if (finalPos == null) {
            listener.onAnimationEnd(null);
            return;
        }
        // Must run before getTranslationAnim, because in a two-column layout it can add an offset
        // to finalPos[0] for a right-hand page.
        snapToWorkspacePage(workspace, screenId, finalPos);
        // 平移动画
        translationAnim = getTranslationAnim(view, finalPos);
        // Only a click-opened card in edit mode bounces around the edit-mode shrink factor, with a
        // top-left pivot. Every other card bounces around 1.0 from its centre.
        float scaleFactor = DEFAULT_SCALE_FACTOR;
        if (Launcher.getLauncher().isInEditMode() && isToLauncherFromClick(view)) {
            scaleFactor = workspace.getEditModeShrinkFactor();
        }
        // 放大动画
        ObjectAnimator scaleBigAnim = getScaleBigAnim(view, scaleFactor);
        // 缩小动画
        ObjectAnimator scaleSmallAnim = getScaleSmallAnim(view, scaleFactor);
        // 放大缩小动画需要顺序插值器叠加
        animatorSet = new AnimatorSet();
        animatorSet.play(scaleBigAnim).before(scaleSmallAnim);
        // Only onAnimationEnd is overridden here. A cancel also ends in onAnimationEnd, so the
        // caller's completion path runs after cancelAddToScreenAnim as well.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onAnimationEnd(animation);
                animatorSet = null;
                translationAnim = null;
            }
        });
        translationAnim.start();
        animatorSet.start();
    }

    /**
     * 取消上桌面动画
     */
    public static void cancelAddToScreenAnim() {
        // Each animator is cancelled only while it is running. Cancelling animatorSet fires its
        // listener, which also sets both statics to null.
        if (translationAnim != null && translationAnim.isRunning()) {
            translationAnim.cancel();
            translationAnim = null;
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * 使页面滚动到目标位置
     *
     * @param workspace workspace
     * @param finalPos  最终坐标
     */
    private static void snapToWorkspacePage(Workspace workspace, long screenId, int[] finalPos) {
        // 滚动到卡片所在的页面，双列布局下右侧页面的坐标需要加上偏移
        ViewGroup cellLayout = workspace.getScreenById(screenId);
        // For an unknown screen id there is no scroll, and finalPos is left as it is.
        if (cellLayout == null) {
            return;
        }
        // The page index is found from the first child of the target screen's layout.
        int pageIndex = workspace.getPageForView(cellLayout.getChildAt(PARAMETER_ZERO));
        // For an odd page in a two-column layout outside edit mode, the target lies in the right
        // half. The x value is shifted by half the screen width plus the fixed horizontal padding,
        // for example 2200 / 2 + 40 = 1140.
        if (LayoutUtil.isTwoColumnLayout() && pageIndex % PARAMETER != PARAMETER_ZERO
                && !Launcher.getLauncher().isInEditMode()) {
            int offset = (int) CellNumCalculator.getInstance(Launcher.getLauncher()).
                getCellLayoutHorizonFixPadding();
            int rightOffset = (com.hihonor.android.launcher.utils.ViewUtils.getScreenWidth() / PARAMETER) + offset;
            finalPos[0] += rightOffset;
        }
        // In a two-column layout the workspace snaps to the current page instead of the computed
        // one. In a single-column layout it snaps to the computed page.
        pageIndex = LayoutUtil.isTwoColumnLayout() ? workspace.getCurrentPage() : pageIndex;
        workspace.snapToPage(pageIndex, ANIM_DURATION_PAGE_SCROLL);
    }

    /**
     * 获取到目标位置的坐标，手动堆叠中的卡片特殊处理
     *
     * @param info 组件信息
     * @return 目标坐标
     */
    private static int[] findCellCoordinate(LauncherAppWidgetInfo info) {
        // Items that are not cards, cards outside a manual stack, and cards whose stack info is
        // missing all use their own cell and span.
        if (!(info instanceof CardstyleItemInfo)) {
            return getCellCoordinates(info.getCellX(), info.getCellY(), info.getSpanX(), info.getSpanY());
        }
        CardstyleItemInfo cardstyleItemInfo = (CardstyleItemInfo) info;
        if (!cardstyleItemInfo.isInManualStack()) {
            return getCellCoordinates(info.getCellX(), info.getCellY(), info.getSpanX(), info.getSpanY());
        }
        Optional<ManualStackInfo> manualStackInfoOptional = ManualStackHelper.getManualStackInfo(cardstyleItemInfo);
        if (!manualStackInfoOptional.isPresent()) {
            return getCellCoordinates(info.getCellX(), info.getCellY(), info.getSpanX(), info.getSpanY());
        }
        ManualStackInfo manualStackInfo = manualStackInfoOptional.get();
        // A card inside a manual stack starts from the stack's own cell and span.
        int[] finalPos = getCellCoordinates(manualStackInfo.getCellX(), manualStackInfo.getCellY(),
                manualStackInfo.getSpanX(), manualStackInfo.getSpanY());
        ManualStackGroup manualStackGroup = manualStackInfo.getManualStackGroup();
        if (manualStackGroup != null && finalPos != null) {
            float scale = ManualStackHelper.getScale();
            // The card's offset inside the stack is scaled by the stack scale, and the compound
            // assignment truncates the result to int. For example, an offset of 25 at scale 0.9
            // adds 22.
            finalPos[0] += manualStackGroup.getLeftBorderDistanceFromManualStackToThis() * scale;
            finalPos[1] += manualStackGroup.getTopBorderDistanceFromManualStackToThis() * scale;
        }
        return finalPos;
    }

    /**
     * 获取单元格中的坐标
     *
     * @param cellX 单元格x
     * @param cellY 单元格y
     * @param spanX 单元格宽
     * @param spanY 单元格高
     * @return 目标坐标
     */
    public static int[] getCellCoordinates(int cellX, int cellY, int spanX, int spanY) {
        // Coordinates are taken from the current page's cell layout, not from the item's screen.
        int[] cellXY = new int[] {cellX, cellY};
        int[] spanXY = new int[] {spanX, spanY};
        Launcher launcher = Launcher.getLauncher();
        // Returns null if the launcher, the workspace or the current cell layout is missing, so
        // callers must handle null.
        if (launcher == null) {
            return null;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return null;
        }
        int currentPage = workspace.getCurrentPage();
        CellLayout currentCellLayout = (CellLayout) workspace.getChildAt(currentPage);
        if (currentCellLayout == null) {
            Logger.info(TAG, "[AppCardAnimatorHelper.getCellCoordinates()] currentCellLayout is null");
            return null;
        }
        // 卡片的 x 和 y 轴坐标
        float scaleFactor = DEFAULT_SCALE_FACTOR;
        // In edit mode the horizontal padding offset is scaled like the shrunken workspace. For
        // example, padding 48 at factor 0.8 gives 38.4 before it is converted by
        // MathUtils.parseToInt.
        if (launcher.isInEditMode()) {
            scaleFactor = workspace.getEditModeShrinkFactor();
        }
        int transitionX = MathUtils.parseToInt(
                CellNumCalculator.getInstance(launcher).getCellLayoutHorizonPadding() * scaleFactor);
        int[] points = new int[] {transitionX, 0};
        return currentCellLayout.getTargetCellCoordinates(cellXY, spanXY, points);
    }

    /**
     * Copies the target cell's screen id and cell x/y into the info through chained setters. The
     * span is left unchanged.
     */
    private static void updateInfo(LauncherAppWidgetInfo info, GridCell targetGridCell) {
        info.setScreenId(targetGridCell.getScreenId()).setCellX(targetGridCell.getCellX())
                .setCellY(targetGridCell.getCellY());
    }

    /**
     * Detaches the view from its parent. When its tag holds an AppCardRootView, that root is also
     * detached and returned in place of the view that was passed in.
     */
    public static View removeSelf(View cardRoot) {
        // 从父布局中移除自身，tag中带有卡片时一并移除
        ViewGroup parent = (ViewGroup) cardRoot.getParent();
        if (parent != null) {
            parent.removeView(cardRoot);
        }
        View trueCardRoot = cardRoot;
        if (cardRoot.getTag() instanceof AppCardRootView) {
            trueCardRoot = (View) cardRoot.getTag();
            parent = (ViewGroup) trueCardRoot.getParent();
            if (parent != null) {
                parent.removeView(trueCardRoot);
            }
        }
        return trueCardRoot;
    }

    /**
     * 按卡片尺寸重设目标view的大小
     *
     * @param srcView 提供尺寸的卡片
     * @param dstView 需要调整大小的view
     */
    private static void resetViewSize(AppCardRootView srcView, View dstView) {
        // getWidth and getHeight give the last laid-out size, which differs from the card size
        // while the view still has its drag-layer size.
        int dstWidth = dstView.getWidth();
        int dstHeight = dstView.getHeight();
        Point cardSize = getCardRootViewSize(srcView);
        int cardWidth = cardSize.x;
        int cardHeight = cardSize.y;
        // The layout params are reassigned only when the size differs, so no layout is requested
        // when the view already has the card size.
        if (dstWidth != cardWidth || dstHeight != cardHeight) {
            ViewGroup.LayoutParams params = dstView.getLayoutParams();
            params.width = cardWidth;
            params.height = cardHeight;
            dstView.setLayoutParams(params);
        }
    }

    /**
     * 卡片添加上桌面的回落动效
     *
     * @param view       已经在desktop上长按上桌面的卡片view
     * @param finalPos   卡片拖上桌面后最终的坐标位置
     * @param updateView 更新的处理器
     */
    public static void addToDesktopSwipeCardWithAnim(AppCardRootView view, int[] finalPos,
                                                     final Handler.Callback updateView) {
        addToDesktopSwipeCardPlayTogether(view, finalPos, new AnimatorListenerAdapter() {
            // One flag per listener. Because onAnimationEnd also runs after a cancel, this flag
            // stops the end path from removing the card a second time and from calling updateView
            // after a cancel.
            private boolean mIsCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mIsCanceled = true;
                removeAddToDesktopAnimCard(view);
                // The cancel path dismisses the swipe-card touch handler instead of running
                // updateView.
                CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mIsCanceled) {
                    return;
                }
                removeAddToDesktopAnimCard(view);
                // Called with a null message, so the callback must not read it.
                updateView.handleMessage(null);
            }
        });
    }

    private static void removeAddToDesktopAnimCard(AppCardRootView view) {
        // Display type 3 is one of the two values that getTranslationAnim handles specially. It is
        // set before the view is detached.
        view.setDisplayType(3);
        View vv = removeSelf(view);
        // The long-click listener is cleared on the view that removeSelf returned, which is the
        // tag root when one is present.
        vv.setOnLongClickListener(null);
    }

    /**
     * 卡片添加已上桌面的定位
     *
     * @param cardInfo                      卡片的实体
     * @param view                          卡片的实际中显示的最后一级的结构
     * @param iCardAddToScreenListener 上桌面后的回调
     */
    public static void addToScreenAnim(final CardstyleItemInfo cardInfo, final View view,
                                       final ICardAddToScreenListener<CardstyleItemInfo> iCardAddToScreenListener) {
        final Launcher launcher = Launcher.getLauncher();
        AppCardRootView cardRoot;
        // The card root is chosen in order: the info's host view, then the view itself, then the
        // view's tag, and otherwise a new root created by CardstyleMgr.
        if (cardInfo.getHostView() instanceof AppCardRootView) {
            cardRoot = cardInfo.getHostView();
        } else if (view instanceof AppCardRootView) {
            cardRoot = (AppCardRootView) view;
        } else if (view.getTag() instanceof AppCardRootView) {
            cardRoot = (AppCardRootView) view.getTag();
        } else {
            cardRoot = CardstyleMgr.createCardRootView(cardInfo);
        }
        final AppCardRootView finalCardRootView = cardRoot;
        // The target is computed from the first screen's cell layout. A null result flows into
        // appCardPlayTogether, which then only fires the end callback.
        int[] finalPos = getLocationForAddToScreen(cardInfo);
        if (finalPos != null) {
            // For a card that was not opened by a click, the root's padding is added so the
            // content lines up with the cell. The dragged view is also resized to the card size.
            if (!isToLauncherFromClick(view)) {
                finalPos[0] += cardRoot.getPaddingLeft();
                finalPos[1] += cardRoot.getPaddingTop();
                // 目标view的size是处于dragLayer中的宽高，
                // 放到workspace上时需要把宽高调整为卡片的大小
                resetViewSize(cardRoot, view);
            }
            // In edit mode the x coordinate is replaced with a value computed for the shrunken
            // workspace. The y coordinate is kept.
            resetLocationxForEditMode(cardInfo, cardRoot, finalPos);
        }
        // The card's screen id decides which page the workspace snaps to before the move.
        appCardPlayTogether(launcher.getWorkspace(), cardInfo.getScreenId(), view, finalPos, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 触发拖到桌面
                finalCardRootView.preDragToLauncherHandler();
                // 沉浸式天气卡片先淡出再重置
                ComponentName cn = cardInfo.getTargetComponent();
                // A card whose target component has exactly this provider class name takes the
                // fade-out path. Every other card is reset at once.
                boolean isHonorImmersion = (cn != null
                        && "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(
                        cn.getClassName()));
                // In the fade path the listener is told about the card while it is still fading.
                // Detaching and reset happen 150 ms later.
                if (isHonorImmersion) {
                    AppCardAnimatorHelper.playYoYoCardsAlphaAnim(view, finalCardRootView);
                    cardInfo.setHostView(finalCardRootView);
                    iCardAddToScreenListener.overHandler(cardInfo);
                } else {
                    // 直接重置卡片
                    resetCurrentView(view, finalCardRootView);
                    // The host view is set before overHandler, so the listener sees the final
                    // root. reset() runs after the listener has returned.
                    cardInfo.setHostView(finalCardRootView);
                    iCardAddToScreenListener.overHandler(cardInfo);
                    finalCardRootView.reset();
                }
            }
        });
    }

    private static void resetCurrentView(final View view, AppCardRootView finalCardRootView) {
        // 重置
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        // 从父布局中移除
        View vv = removeSelf(view);
        vv.setOnLongClickListener(null);
    }

    /**
     * 卡片淡出后恢复透明度并重置
     *
     * @param view               卡片原来的rootView
     * @param finalCardRootView 卡片中的框架布局
     */
    private static void playYoYoCardsAlphaAnim(final View view, final AppCardRootView finalCardRootView) {
        if (view == null) {
            return;
        }
        // The starting alpha is saved so it can be written back after the fade-out, before the
        // view is detached.
        float finalAlpha = view.getAlpha();
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.ALPHA,
                finalAlpha, 0));
        // The fade lasts 150 ms, from the current alpha down to 0.
        animator.setDuration(150);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The alpha is restored before the view is detached and the root is reset, so the
                // view does not stay invisible if it is used again.
                view.setAlpha(finalAlpha);
                resetCurrentView(view, finalCardRootView);
                finalCardRootView.reset();
            }
        });
        animator.start();
    }

    /**
     * 获取位置
     *
     * @param iCardInfo 卡片信息
     * @return 位置
     */
    public static int[] getLocationForAddToScreen(CardstyleItemInfo iCardInfo) {
        if (iCardInfo == null) {
            return null;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return null;
        }
        // The coordinates are always read from the screen at index 0, whatever the card's own
        // screen id is.
        CellLayout currentCellLayout = workspace.getScreenByIndex(0);
        if (currentCellLayout == null) {
            return null;
        }
        // Outside edit mode, that screen's scale is forced back to 1 before its coordinates are
        // read.
        if (!launcher.isInEditMode()) {
            currentCellLayout.setScaleX(DEFAULT_SCALE_FACTOR);
            currentCellLayout.setScaleY(DEFAULT_SCALE_FACTOR);
        }
        int[] cellXY = new int[] {iCardInfo.getCellX(), iCardInfo.getCellY()};
        int[] spanXY = new int[] {iCardInfo.getSpanX(), iCardInfo.getSpanY()};

        // Unlike getCellCoordinates, the padding here is not scaled, and it is zero in a
        // two-column layout.
        int transitionX = (int) CellNumCalculator.getInstance(Launcher.getLauncher())
                .getCellLayoutHorizonPadding();
        if (LayoutUtil.isTwoColumnLayout()) {
            // 两列布局的话，不用平移
            transitionX = 0;
        }
        int[] points = new int[] {transitionX, 0};
        return currentCellLayout.getTargetCellCoordinates(cellXY, spanXY, points);
    }

    /**
     * 获取位置
     *
     * @param iCardInfo 卡片信息
     * @return 坐标
     */
    public static int[] getLocation(CardstyleItemInfo iCardInfo) {
        // Goes through findCellCoordinate, so it uses the current page and takes manual stacks
        // into account.
        return findCellCoordinate(iCardInfo);
    }

    private static void resetLocationxForEditMode(CardstyleItemInfo itemInfo, AppCardRootView appCardRootView, int[] location) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "resetLocationxForEditMode launcher is null.");
            return;
        }
        // The grid cell is read before the edit-mode check. Outside edit mode the method returns
        // and location is left unchanged.
        GridCell gridCell = itemInfo.getGridCell();
        int cellX = gridCell.getCellX();

        if (!launcher.isInEditMode()) {
            return;
        }

        // The screen width comes from the current layout config, not from the view.
        int screenWidth = LauncherLayoutManager.getInstance().getCurrentConfig(launcher, false)
                .getDisplayInfo().getScreenWidth();
        // 计算编辑模式下应该在屏幕的x位置
        final CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher);
        int cellColumns = cellNumCalculator.getCellNumX();
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "resetLocationxForEditMode workspace is null.");
            return;
        }
        float scaleFactor = workspace.getEditModeShrinkFactor();
        // x is recomputed only when the workspace's first child is a CellLayout. Otherwise
        // location stays as the caller passed it.
        if (workspace.getChildAt(0) instanceof CellLayout) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(0);

            float scaleWidth = CellNumCalculator.getInstance(launcher).getCellWidth() * scaleFactor;
            float cellLayoutWidth = cellLayout.getWidth() * scaleFactor;
            float edgeMargin = launcher.getResources().getDimension(2131167634);
            float recordLeft = PARAMETER_ZERO;
            if (LayoutUtil.isTwoColumnLayout()) {
                long targetScreenId = itemInfo.getScreenId();
                ViewGroup targetCellLayout = workspace.getScreenById(targetScreenId);
                if (targetCellLayout == null) {
                    return;
                }
                int targetPage = workspace.getPageForView(targetCellLayout.getChildAt(0));
                // Two shrunken layouts and a margin are centred on the screen. For example, (2000
                // - 2 × 800 - 40) / 2 = 180 for the left page.
                recordLeft = (screenWidth - (PARAMETER * cellLayoutWidth) - edgeMargin) / PARAMETER_TWO;
                // When the target is the page to the right of the current one, the left edge moves
                // by one layout width plus the margin, for example 180 + 840 = 1020.
                if (workspace.getCurrentPage() + 1 == targetPage) {
                    recordLeft += cellLayoutWidth + edgeMargin;
                }
            } else {
                // A single shrunken layout is centred on the screen, for example (1080 - 864) / 2
                // = 108.
                recordLeft = (screenWidth - cellLayoutWidth) / PARAMETER_TWO;
            }
            // Centres the scaled columns inside the scaled layout width. For example, (864 - 4 ×
            // 210) / 2 = 12.
            float paddingLeftForEditMode = (cellLayoutWidth - (cellColumns * scaleWidth)) / 2;
            float systemScrollX = recordLeft + paddingLeftForEditMode;
            // Adds cellX whole scaled columns. For example, 108 + 12 + 2 × 210 = 540.
            float singleCellScrollX = systemScrollX + (cellX * scaleWidth);
            int cardRootViewPaddingLeft = appCardRootView.getPaddingLeft();
            int cardRootViewPaddingTop = appCardRootView.getPaddingTop();

            // Only location[0] is written. The y value from the caller is kept.
            location[0] = MathUtils.parseToInt(singleCellScrollX);
            // Under RTL, a two-column layout mirrors the column index to cellColumns - cellX -
            // spanX, so with 4 columns, cellX 0 and span 2 the card starts at column 2. A
            // single-column layout mirrors the position against the unscaled layout width.
            if (CardPreviewHelper.isRtl()) {
                int currentCellWidth = itemInfo.getGridCell().getSpanX();
                if (LayoutUtil.isTwoColumnLayout()) {
                    singleCellScrollX = systemScrollX + ((cellColumns - cellX - currentCellWidth) * scaleWidth);
                    location[0] = MathUtils.parseToInt(singleCellScrollX);
                } else {
                    singleCellScrollX = cellLayout.getWidth()
                            - singleCellScrollX - (currentCellWidth * scaleWidth);
                    location[0] = MathUtils.parseToInt(singleCellScrollX);
                }
            }
        }
    }

    /**
     * Returns the card size scaled by the edit-mode shrink factor. For example, 600 × 300 at 0.8
     * gives 480 × 240, converted by MathUtils.parseToInt. Launcher.getLauncher() must be non-null.
     */
    public static Point getCardRootViewSize(AppCardRootView view) {
        Launcher launcher = Launcher.getLauncher();
        float scaleFactor = DEFAULT_SCALE_FACTOR;
        if (launcher.isInEditMode()) {
            scaleFactor = launcher.getWorkspace().getEditModeShrinkFactor();
        }
        int cardWidth = MathUtils.parseToInt(view.getCardWidth() * scaleFactor);
        int cardHeight = MathUtils.parseToInt(view.getCardHeight() * scaleFactor);
        Point point = new Point();
        point.x = cardWidth;
        point.y = cardHeight;
        return point;
    }

    /**
     * Returns true only when the tag holds Boolean TRUE. A missing tag or a tag of another type
     * gives false.
     */
    public static boolean isToLauncherFromClick(View view) {
        Object launchFromClick = view.getTag(R.id.view_tag_launcher_from_click);
        return (launchFromClick instanceof Boolean) && ((Boolean) launchFromClick);
    }

    /**
     * 卡片放大动画及卡片跟随/跨屏搬移卡片
     *
     * @param context             Context
     * @param fromAppCardRootView from View
     * @param toAppCardRootView   to View
     * @param isSameScreen        是否在同一屏操作
     * @param toCellLayout        to cell layout (when is same screen, cell layout is same one)
     */
    public static void playAppCardEnlargeAnim(final Context context, final AppCardRootView fromAppCardRootView,
                                              final AppCardRootView toAppCardRootView, final boolean isSameScreen, CellLayout toCellLayout) {
        // If any input or the workspace is missing, a warning is logged and nothing is animated.
        if (context == null || fromAppCardRootView == null || toAppCardRootView == null
                || Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null
                || toCellLayout == null) {
            Logger.warn(TAG, "playAppCardEnlargeAnim param is null");
            return;
        }
        AppCardRoundView fromAppCardRoundView = fromAppCardRootView.getAppCardRoundView();
        AppCardRoundView toAppCardRoundView = toAppCardRootView.getAppCardRoundView();
        // 被拖拽的卡片消失
        final ObjectAnimator cardAlphaOutAnim =
                ObjectAnimator.ofFloat(fromAppCardRoundView, View.ALPHA, new float[] {FULL_VALUE, 0f});
        cardAlphaOutAnim.setDuration(ALPHA_ANIMATE_DURATION);
        cardAlphaOutAnim.setInterpolator(Curves.STANDARD);

        // 待打开卡片出现
        final ObjectAnimator cardAlphaInAnim =
                ObjectAnimator.ofFloat(toAppCardRoundView, View.ALPHA, new float[] {0f, FULL_VALUE});
        cardAlphaInAnim.setDuration(ALPHA_ANIMATE_DURATION);
        cardAlphaInAnim.setInterpolator(Curves.STANDARD);
        // 待打开卡片文字
        final ObjectAnimator titleViewAlphaInAnim =
                ObjectAnimator.ofFloat(toAppCardRootView.getTitleView(), View.ALPHA, new float[] {0f, FULL_VALUE});
        titleViewAlphaInAnim.setDuration(ALPHA_ANIMATE_DURATION);
        titleViewAlphaInAnim.setInterpolator(Curves.STANDARD);

        // 放大
        PropertyValuesHolder scaleXProperty =
                PropertyValuesHolder.ofFloat("scaleX", DEFAULT_SCALE_FACTOR, 1.05f);
        PropertyValuesHolder scaleYProperty =
                PropertyValuesHolder.ofFloat("scaleY", DEFAULT_SCALE_FACTOR, 1.05f);
        final ObjectAnimator scaleLargePropertyAnim =
                ObjectAnimator.ofPropertyValuesHolder(toAppCardRoundView, scaleXProperty, scaleYProperty);
        Launcher launcher = Launcher.getLauncher();
        scaleLargePropertyAnim
                .setInterpolator(AnimationUtils.loadInterpolator(launcher, 34078893));
        scaleLargePropertyAnim.setDuration(SCALE_LARGE_ANIMATE_DURATION);

        // 卡片拉伸
        if (fromAppCardRootView.getCardItemInfo() == null || toAppCardRootView.getCardItemInfo() == null) {
            return;
        }
        ItemInfo fromItemInfo = fromAppCardRootView.getCardItemInfo();
        // Distance the left edge travels, in pixels. For example, from cellX 2 to cellX 0 with a
        // cell width of 100 gives 200.
        float translationWidth = (fromItemInfo.getCellX() - toAppCardRootView.getCardItemInfo().getCellX())
                * CellNumCalculator.getInstance(context).getCellWidth();
        // Growth on the right side, which is the total width change minus the left-side travel.
        // For example, span 2 to span 4 gives 2 × 100 - 200 = 0, so in that case all the growth
        // happens on the left.
        float compensationWidth = ((toAppCardRootView.getCardItemInfo().getSpanX() - fromItemInfo.getSpanX()) *
                CellNumCalculator.getInstance(context).getCellWidth()) - translationWidth;
        // Under RTL the left and right growth values swap roles.
        if (RtlUtil.isRtl(launcher.getResources())) {
            float tempWidth = compensationWidth;
            compensationWidth = translationWidth;
            translationWidth = tempWidth;
        }

        // 记录原始裁切状态，动画过程中按当前宽度裁切卡片
        int fromCardWidth = fromAppCardRootView.getCardWidth();
        // Holds the source card's height, which is used below as the outline height.
        int parentScrollViewWidth = fromAppCardRootView.getCardHeight();
        // The original outline provider and clip flag are saved so the end callback can put them
        // back on the target.
        ViewOutlineProvider finalOldOutlineProvider = toAppCardRoundView.getOutlineProvider();
        boolean finalOldIsClippedToOutline = toAppCardRoundView.getClipToOutline();
        int radius = toAppCardRoundView.getRadius();

        final float finalTranslationWidth = translationWidth;
        final float finalCompensationWidth = compensationWidth;
        // On each frame the fraction f gives a left growth of T·f and a right growth of C·f, and
        // the source width grows by both. With a source width of 200, T = 200 and C = 0, at f =
        // 0.5 the width is 300, the source is shifted by -50 and the target by 100.
        scaleLargePropertyAnim.addUpdateListener(updateListener -> {
            // With several property holders, getAnimatedValue returns the first holder's value,
            // which is scaleX here.
            float scaleLarge = (float) updateListener.getAnimatedValue();
            float animatedFraction = updateListener.getAnimatedFraction();
            float morphTransitionXLeft = finalTranslationWidth * animatedFraction;
            float morphTransitionXRight = finalCompensationWidth * animatedFraction;
            float currentCardWidth = fromCardWidth + morphTransitionXRight + morphTransitionXLeft;

            fromAppCardRoundView.setTranslationX((morphTransitionXRight - morphTransitionXLeft) / 2f);
            fromAppCardRoundView.setScaleX((currentCardWidth * scaleLarge) / fromCardWidth);
            fromAppCardRoundView.setScaleY(scaleLarge);
            toAppCardRoundView.setTranslationX(finalTranslationWidth - morphTransitionXLeft);
            // 设置裁切大小
            toAppCardRoundView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (view == null || outline == null) {
                        Logger.err(TAG + "getOutline.param is null." + "view:" + view + " ." + "outline:" + outline);
                        return;
                    }
                    outline.setRoundRect(0, 0, (int) currentCardWidth, parentScrollViewWidth, radius);
                }
            });
        });

        // 放大完回弹
        PropertyValuesHolder stretchScaleXProperty =
                PropertyValuesHolder.ofFloat("scaleX", 1.05f, DEFAULT_SCALE_FACTOR);
        PropertyValuesHolder stretchScaleYProperty =
                PropertyValuesHolder.ofFloat("scaleY", 1.05f, DEFAULT_SCALE_FACTOR);
        final ObjectAnimator scaleBackPropertyAnim =
                ObjectAnimator.ofPropertyValuesHolder(toAppCardRoundView, stretchScaleXProperty, stretchScaleYProperty);
        // The bounce-back runs from 1.05 to 1.0 over 500 ms.
        scaleBackPropertyAnim.setInterpolator(Curves.CARD_FOLDER_ZOOM);
        scaleBackPropertyAnim.setDuration(SCALE_BACK_ANIMATE_DURATION);

        LauncherAnimUtils.isEnableObjectAnimatorOptimize(cardAlphaOutAnim, cardAlphaInAnim, titleViewAlphaInAnim,
                scaleLargePropertyAnim, scaleBackPropertyAnim);

        // 水波涟漪
        final ValueAnimator rippleTriggerAnim = ValueAnimator.ofFloat(0f,  1f);
        rippleTriggerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                ItemInfo itemInfo = fromAppCardRootView.getCardItemInfo();
                if (itemInfo == null) {
                    return;
                }
                // A new ripple is built each time it fires, for the target card on the source
                // item's screen.
                RippleAnimationUtils rippleAnimationUtils = new RippleAnimationUtils(
                        new DragEndForWidgetCard(launcher, toAppCardRootView, 2,
                                itemInfo.getScreenId()));
                rippleAnimationUtils.playRippleAnimation();
            }
        });

        mAppCardEnlargeAnimatorSet = new AnimatorSet();
        // 放大与透明度动画同时播放，之后回弹；水波延时触发
        mAppCardEnlargeAnimatorSet.play(scaleLargePropertyAnim).with(cardAlphaInAnim).with(titleViewAlphaInAnim).with(cardAlphaOutAnim).before(scaleBackPropertyAnim);
        // after(delay) holds the ripple trigger back by 500 ms from the start of the set.
        mAppCardEnlargeAnimatorSet.play(rippleTriggerAnim).after(DELAY_RIPPLE_DURATION);

        // 需要跟随移动的卡片
        List<View> intersectingViews = AppCardPopupMenuHelper.getIntersectingViews();
        Workspace workspace = launcher.getWorkspace();
        // Stores each ancestor's original clipChildren and clipToPadding flags, keyed by the
        // parent, so the end callback can restore them.
        Map<ViewParent, boolean[]> clipStatusCache = new HashMap<>();

        mAppCardEnlargeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                mIsAppCardEnlargeDoing = true;
                // Clipping to the outline is turned on so the per-frame outline trims the target
                // while it grows.
                toAppCardRoundView.setClipToOutline(true);
                fromAppCardRootView.getTitleView().setAlpha(0f);
                setClip(fromAppCardRoundView, false, clipStatusCache);
                setClip(toAppCardRoundView, false, clipStatusCache);
                // The two cards are raised to Z 2 and moved neighbours to Z 1, so the morphing
                // cards draw above the cards that move away.
                toAppCardRootView.setTranslationZ(2f);
                fromAppCardRootView.setTranslationZ(2f);

                // On the same screen, each neighbour with an ItemInfo tag slides to the cell
                // already stored in its info. Its cells are marked occupied and the item is
                // written to the database.
                if (isSameScreen) {
                    // 除原始卡片外其他卡片位置调整
                    for (View moveView : intersectingViews) {
                        if (moveView == null) {
                            continue;
                        }
                        if (moveView.getTag() instanceof ItemInfo) {
                            moveView.setTranslationZ(1f);
                            ItemInfo itemInfo = (ItemInfo) moveView.getTag();
                            toCellLayout.animateChildToPosition(moveView, itemInfo.getCellX(),
                                    itemInfo.getCellY(), MOVE_TO_POSITION_DURATION, 0, true,
                                    false, true, Curves.FRICTION_CURVES);
                            toCellLayout.markCellsAsOccupiedForGridCell(itemInfo.getGridCell(),
                                    GridOccupyStatus.Status.OCCUPIED);
                            ModelWriter.updateItemInDatabase(launcher, itemInfo);
                        }
                    }
                } else {
                    // Across screens, the source and target screen indices decide which way the
                    // neighbours slide off.
                    int toIndex = ((GridPagedWorkspace) workspace)
                            .getScreenIndexById(((GridPagedWorkspace) workspace).getScreenIdByCellLayout(toCellLayout));
                    int fromIndex = workspace.getScreenIndexById(fromItemInfo.getScreenId());
                    animateChildToCrossPosition(launcher, intersectingViews, fromIndex, toIndex);
                }
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // 移动至newCellLayout
                if (!isSameScreen) {
                    for (View moveView : intersectingViews) {
                        if (moveView == null) {
                            continue;
                        }
                        if (!(moveView.getTag() instanceof ItemInfo)) {
                            continue;
                        }
                        ItemInfo itemInfo = (ItemInfo) moveView.getTag();
                        moveView.setTranslationX(0f);
                        if (!workspace.addInScreen(moveView, itemInfo.getGridCell())) {
                            Logger.err(TAG, "add moveView in new screen failed");
                        } else {
                            ModelWriter.updateItemInDatabase(launcher, itemInfo);
                        }
                    }
                }

                // 删除fromView
                DeleteDropTarget.deleteWidgetFromWorkspace(launcher,
                        fromAppCardRootView.getCardItemInfo(), true, false);
                launcher.getCellLayout(toAppCardRootView.getCardItemInfo().getContainer(),
                        toAppCardRootView.getCardItemInfo().getScreenId()).markCellsAsOccupiedForView(toAppCardRootView);
                // 恢复层级
                toAppCardRootView.setTranslationZ(0f);
                // The neighbours' Z is reset before the list is cleared.
                intersectingViews.forEach(view -> view.setTranslationZ(0f));
                intersectingViews.clear();
                // Ancestors that are missing from the cache fall back to clipping turned on.
                restoreClip(toAppCardRoundView, true, clipStatusCache);
                CardStackPlugin cardStackPlugin =
                        LauncherPluginManager.getInstance().getCardStackPlugin();
                if (cardStackPlugin != null) {
                    cardStackPlugin.showPopupView(true);
                }
                clipStatusCache.clear();
                // Puts back the target's outline provider and clip flag and undoes the alpha,
                // scale and translation that the morph changed.
                toAppCardRoundView.setOutlineProvider(finalOldOutlineProvider);
                toAppCardRoundView.setClipToOutline(finalOldIsClippedToOutline);
                toAppCardRoundView.setAlpha(1f);
                toAppCardRoundView.setScaleX(1f);
                toAppCardRoundView.setScaleY(1f);
                toAppCardRoundView.setTranslationX(0f);
                toAppCardRootView.getTitleView().setAlpha(1f);
                // Blank-screen removal is turned off before the set starts and turned back on
                // here, so the target layout stays in place while the morph runs.
                toCellLayout.setRemovableBlankScreen(true);
                // Cleared only after all cleanup above, so isAppCardEnlargeAnimating reports true
                // until the views are settled.
                mIsAppCardEnlargeDoing = false;
                launcher.callBackShowNavigationAnim();
                super.onAnimationEnd(animation);
            }
        });
        // Must run before start() so the layout is protected from the first frame.
        toCellLayout.setRemovableBlankScreen(false);
        workspace.findCardStackChanged(fromAppCardRootView, intersectingViews);
        mAppCardEnlargeAnimatorSet.start();
    }

    /**
     * Walks up from the view's parent, saving each ancestor's two clip flags and then setting both
     * to clip. It stops after a WorkspaceCellLayout or at the first parent that is not a
     * ViewGroup.
     */
    private static void setClip(View view, boolean clip, Map<ViewParent, boolean[]> clipStatusCache) {
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            boolean[] clipStatus = new boolean[2];
            clipStatus[0] = ((ViewGroup) parent).getClipChildren();
            clipStatus[1] = ((ViewGroup) parent).getClipToPadding();
            clipStatusCache.put(parent, clipStatus);
            ((ViewGroup) parent).setClipChildren(clip);
            ((ViewGroup) parent).setClipToPadding(clip);
            if (parent instanceof WorkspaceCellLayout) {
                break;
            }
            parent = parent.getParent();
        }
    }

    private static void restoreClip(View view, boolean clip, Map<ViewParent, boolean[]> clipStatusCache) {
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            // Each ancestor gets its cached flags back. An ancestor missing from the cache gets
            // the given value for both flags.
            boolean[] clipStatus = clipStatusCache.getOrDefault(parent, new boolean[]{clip, clip});
            ((ViewGroup) parent).setClipChildren(clipStatus[0]);
            ((ViewGroup) parent).setClipToPadding(clipStatus[1]);
            if (parent instanceof WorkspaceCellLayout) {
                break;
            }
            parent = parent.getParent();
        }
    }

    public static void endAnimWhenPageScroll() {
        // Cancelling makes Android call the set's onAnimationEnd, so the end cleanup (deletion,
        // clip restore, clearing the flag) still runs.
        if (mAppCardEnlargeAnimatorSet != null && mAppCardEnlargeAnimatorSet.isRunning()) {
            Logger.info(TAG, "page scroll but appCardAnimatorSet is running, stop it");
            mAppCardEnlargeAnimatorSet.cancel();
            mAppCardEnlargeAnimatorSet = null;
        }
    }

    /**
     * 卡片收缩动画
     *
     * @param context             Context
     * @param fromAppCardRootView from View
     * @param toAppCardRootView   to View
     */
    public static void playAppCardShrinkAnim(final Context context, final AppCardRootView fromAppCardRootView,
                                             final AppCardRootView toAppCardRootView) {
        // Unlike the enlarge path, missing item infos are checked before any animator is built.
        if (context == null || fromAppCardRootView == null || toAppCardRootView == null
                || Launcher.getLauncher() == null
                || fromAppCardRootView.getCardItemInfo() == null || toAppCardRootView.getCardItemInfo() == null) {
            return;
        }
        AppCardRoundView fromAppCardRoundView = fromAppCardRootView.getAppCardRoundView();
        AppCardRoundView toAppCardRoundView = toAppCardRootView.getAppCardRoundView();
        // 被拖拽的卡片消失
        final ObjectAnimator cardAlphaOutAnim =
                ObjectAnimator.ofFloat(fromAppCardRoundView, View.ALPHA, new float[] {FULL_VALUE, 0f});
        cardAlphaOutAnim.setDuration(ALPHA_ANIMATE_DURATION);
        cardAlphaOutAnim.setInterpolator(Curves.STANDARD);

        // 待打开卡片出现
        final ObjectAnimator cardAlphaInAnim =
                ObjectAnimator.ofFloat(toAppCardRoundView, View.ALPHA, new float[] {0f, FULL_VALUE});
        cardAlphaInAnim.setDuration(ALPHA_ANIMATE_DURATION);
        cardAlphaInAnim.setInterpolator(Curves.STANDARD);
        // 待打开卡片文字
        final ObjectAnimator titleViewAlphaInAnim =
                ObjectAnimator.ofFloat(toAppCardRootView.getTitleView(), View.ALPHA, new float[] {0f, FULL_VALUE});
        titleViewAlphaInAnim.setDuration(ALPHA_ANIMATE_DURATION);
        titleViewAlphaInAnim.setInterpolator(Curves.STANDARD);

        LauncherAnimUtils.isEnableObjectAnimatorOptimize(cardAlphaOutAnim, cardAlphaInAnim, titleViewAlphaInAnim);
        // Same left and right growth formulas as the enlarge path. Here the right-side value is
        // used only under RTL.
        float translationWidth = (fromAppCardRootView.getCardItemInfo().getCellX()
                - toAppCardRootView.getCardItemInfo().getCellX()) * CellNumCalculator.getInstance(
                context).getCellWidth();
        float compensationWidth = ((toAppCardRootView.getCardItemInfo().getSpanX()
                - fromAppCardRootView.getCardItemInfo().getSpanX()) * CellNumCalculator.getInstance(
                context).getCellWidth()) - translationWidth;
        boolean isRtl = RtlUtil.isRtl(Launcher.getLauncher().getResources());

        int fromRealWidth = fromAppCardRootView.getCardWidth();
        int toRealWidth = toAppCardRootView.getCardWidth();
        // 目标大小卡片原本的高度，用于创建裁切区域
        int toRealHeight = toAppCardRootView.getCardHeight();
        // 带回弹效果的插值器
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator(OVERSHOOT_TENSION);
        // The overshoot carries the value past 1 near the end. For a shrink from 400 to 200 px, a
        // value of 1.1 gives 400 × -0.1 + 200 × 1.1 = 180, a brief undershoot below the target
        // width.
        final ValueAnimator shrinkSizeAnim = ValueAnimator.ofFloat(0f, FULL_VALUE);
        shrinkSizeAnim.setInterpolator(overshootInterpolator);
        shrinkSizeAnim.setDuration(STRETCH_ANIMATE_DURATION);

        // 给卡片创建裁切区域
        int radius = fromAppCardRoundView.getRadius();

        shrinkSizeAnim.addUpdateListener(updateListener -> {
            float fraction = updateListener.getAnimatedFraction();
            float animatedValue = (float) updateListener.getAnimatedValue();

            // 当前卡片宽度
            float currentCardWidth = fromRealWidth * (FULL_VALUE - animatedValue) + toRealWidth * animatedValue;

            // Under RTL the target is anchored at its right edge and the source is shifted left.
            // In LTR the target is anchored at its left edge.
            if (isRtl) {
                fromAppCardRoundView.setTranslationX(-(compensationWidth * fraction));
                toAppCardRoundView.setPivotX(toAppCardRootView.getCardWidth());
            } else {
                toAppCardRoundView.setPivotX(0);
            }

            // The target is scaled so that its visible width equals the blended width. For
            // example, 300 / 200 gives a scaleX of 1.5.
            toAppCardRoundView.setScaleX(currentCardWidth / toRealWidth);

            fromAppCardRoundView.invalidate();
            toAppCardRoundView.invalidate();

            // 设置裁切大小
            fromAppCardRoundView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (view == null || outline == null) {
                        Logger.err(TAG + "getOutline.param is null." + "view:" + view + " ." + "outline:" + outline);
                        return;
                    }
                    outline.setRoundRect(0, 0, (int) currentCardWidth, toRealHeight, radius);
                }
            });
        });
        AnimatorSet cardShrinkAnimatorSet = new AnimatorSet();
        // All four animators start together, and there is no bounce-back phase here.
        cardShrinkAnimatorSet.play(shrinkSizeAnim).with(cardAlphaOutAnim).with(cardAlphaInAnim)
                .with(titleViewAlphaInAnim);

        Launcher launcher = Launcher.getLauncher();

        Map<ViewParent, boolean[]> clipStatusCache = new HashMap<>();
        cardShrinkAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                fromAppCardRootView.getTitleView().setAlpha(0f);
                setClip(fromAppCardRoundView, false, clipStatusCache);
                setClip(toAppCardRoundView, false, clipStatusCache);
                // Outline clipping is turned on for the source, which is the view whose outline is
                // replaced on each frame.
                fromAppCardRoundView.setClipToOutline(true);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // 删除fromView
                DeleteDropTarget.deleteWidgetFromWorkspace(launcher,
                        fromAppCardRootView.getCardItemInfo(), true, false);
                // The target's cells are marked after the source widget has been deleted.
                launcher.getCellLayout(toAppCardRootView.getCardItemInfo().getContainer(),
                        toAppCardRootView.getCardItemInfo().getScreenId()).markCellsAsOccupiedForView(toAppCardRootView);
                restoreClip(toAppCardRoundView, true, clipStatusCache);
                CardStackPlugin cardStackPlugin =
                        LauncherPluginManager.getInstance().getCardStackPlugin();
                if (cardStackPlugin != null) {
                    cardStackPlugin.showPopupView(true);
                }
                clipStatusCache.clear();
                // The alpha is reset on the target root view. The round view's scale is reset and
                // its pivot returned to the default.
                toAppCardRootView.setAlpha(1f);
                toAppCardRoundView.setScaleX(1f);
                toAppCardRoundView.resetPivot();

                launcher.callBackShowNavigationAnim();
                super.onAnimationEnd(animation);
            }
        });
        cardShrinkAnimatorSet.start();
    }

    /**
     * 从当前屏跟随卡片去他屏
     */
    private static void animateChildToCrossPosition(Launcher launcher, List<View> moveViews, int from, int to) {
        // Without a workspace, or when the source screen is missing, the neighbours are not moved.
        if (launcher == null || launcher.getWorkspace() == null) {
            return;
        }
        CellLayout cellLayout = launcher.getWorkspace().getScreenByIndex(from);
        if (cellLayout == null) {
            return;
        }
        int x = CellNumCalculator.getScreenSize(launcher).x;
        // An AtomicInteger holds the running extreme because a lambda can only capture effectively
        // final locals.
        AtomicInteger translationXValue = new AtomicInteger();
        // Moving to a later screen shifts every view right by the largest screen width minus left.
        // For example, with a width of 1080 and lefts of 100 and 500 the shift is 980. Moving to
        // an earlier screen shifts left by the largest right edge, so rights of 300 and 900 give
        // -900. For the same screen nothing happens.
        if (from < to) {
            moveViews.forEach(view -> translationXValue.set(Math.max(translationXValue.get(), x - view.getLeft())));
        } else if (from > to) {
            moveViews.forEach(view -> translationXValue.set(Math.min(translationXValue.get(), -view.getRight())));
        } else {
            return;
        }
        ValueAnimator downAnimator = ValueAnimator.ofFloat(0, FULL_VALUE);
        downAnimator.setInterpolator(AnimationUtils
                .loadInterpolator(launcher, 34078893));
        downAnimator.setDuration(CROSS_POSITION_DURATION);
        downAnimator.addUpdateListener(animation -> {
            // All the views share the same translation on each frame, so they keep their relative
            // layout while they slide.
            float animateValue = translationXValue.get() * animation.getAnimatedFraction();
            moveViews.forEach(view -> view.setTranslationX(animateValue));
            Rect rect = new Rect();
            moveViews.forEach(view -> {
                // A view whose local visible rect is empty is removed from the source cell layout
                // during the slide. The enlarge end callback then adds it to its new screen.
                if (!view.getLocalVisibleRect(rect)) {
                    cellLayout.removeView(view);
                }
            });
        });
        downAnimator.start();
    }

    /**
     * Reads the flag that the enlarge set's start and end callbacks set.
     */
    public static boolean isAppCardEnlargeAnimating() {
        return mIsAppCardEnlargeDoing;
    }
}

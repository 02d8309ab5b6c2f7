/*
 * Base class for the card customization fragments. It drives launcher full-screen state on create
 * and destroy, slides fragments horizontally on enter and exit, and resets the child layout's
 * bottom margin for the navigation bar on each resume. It also acts as the drag source when a card
 * is long-pressed. A long press goes through handLongClickWithAnim into
 * longClickViewAddToDragLayer, which lifts the card into the drag layer at its screen position. A
 * post then either moves the card straight to the screen or plays the long-press animation first.
 * onDropCompleted later clears the drag object and removes a dropped card's data from the preview
 * manager.
 */
package com.hihonor.android.launcher.cardstyle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.MutilSelectedIcons;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewFragment;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.MoreCardAnimationHelper;
import com.hihonor.android.launcher.cardstyle.customize.CardListFragment;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.customize.ClassicWidgetFragment;
import com.hihonor.android.launcher.cardstyle.customize.CustomizeBottomSheet;
import com.hihonor.android.launcher.cardstyle.listener.ICardDragFromPreviewListener;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.ViewUtils;

import java.util.List;

public abstract class CardBaseFragment extends Fragment implements DragSource, ICardDragFromPreviewListener {
    private static final String TAG = "CardBaseFragment";
    /**
     * Marks touch coordinates as absent. handLongClickWithAnim(View) passes it, and
     * longClickViewAddToDragLayer then pivots the card on its top center instead of the touch
     * point.
     */
    private static final int INVALID_INT = -1;
    private static final float DIVIDE_HALF = 2f;
    protected Context mContext;
    private Launcher mLauncher;
    /**
     * Filled in onCreate from the current layout config. While it is still 0, onCreateAnimator
     * returns no animator.
     */
    private int mScreenWidth = 0;
    /**
     * Fragment是否加载完成
     */
    protected boolean mLoadCompleted;

    /**
     * Always this fragment; moveCard2Screen receives it from inside the posted lambda and the
     * animation listener.
     */
    protected CardBaseFragment mFragment;

    /**
     * When true, relayout gives the child layout a zero bottom margin. onCreate forces it true,
     * and relayout recomputes it whenever a launcher is present.
     */
    private boolean isNavBarGone;

    public abstract void onHiddenRelease();

    public void notifyDataChanged() {
    }

    public abstract String getFragmentTag();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The launcher is looked up once and reused by setFullScreen, getScale and relayout.
        if (mLauncher == null) {
            mLauncher = Launcher.getLauncher();
        }
        isNavBarGone = true;
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mFragment = this;
        mScreenWidth = LauncherLayoutManager.getInstance().getCurrentConfig(mContext, false).getDisplayInfo()
                .getScreenWidth();
        // On create the launcher goes full screen. onDestroy later passes whether a drag is in
        // progress, so full screen stays on only when the fragment goes away mid-drag.
        setFullScreen(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the bottom sheet is visible and the navigation-bar margin is
        // fresh each time the fragment returns. The click flag is reset after that.
        CardWidgetCustomizeManager.setBottomSheetVisible();
        relayout();
        CardPreviewHelper.setPerformClick(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        DragController dragController = launcher.getDragController();
        if (dragController == null) {
            return;
        }
        setFullScreen(dragController.isDragging());
    }

    /**
     * Does nothing in edit mode or without a launcher. It also does nothing while the current card
     * action is dragging a card to the desktop, so a drag in progress keeps the launcher's state.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (mLauncher != null && !mLauncher.isInEditMode()) {
            if (CardstyleHolders.getCardWidgetCustomizeManager().getFlagExecuteCard()
                    == CustomizeBottomSheet.FlagExecuteCard.DRAG_CARD_TO_DESKTOP) {
                return;
            }
            mLauncher.fullScreen(isFullScreen);
        }
    }

    /**
     * Slides the whole view along X by one screen width. With width 1080 in left-to-right layout,
     * a preview or classic-widget fragment enters from 1080 to 0 and exits from 0 to 1080. A
     * card-list fragment mirrors this with -1080, and right-to-left layout swaps the signs for
     * both. Other subclasses get a zero-length slide, and a nextAnim of 0 gives no animator at
     * all.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (mScreenWidth == 0) {
            return null;
        }

        float startX;
        float endX;
        boolean isRtl = CardPreviewHelper.isRtl();
        if (enter && nextAnim != 0) {
            if (this instanceof CardPreviewFragment || this instanceof ClassicWidgetFragment) {
                if (!isRtl) {
                    startX = mScreenWidth;
                    endX = 0f;
                } else {
                    startX = -mScreenWidth;
                    endX = 0f;
                }
            } else if (this instanceof CardListFragment) {
                if (isRtl) {
                    startX = mScreenWidth;
                    endX = 0f;
                } else {
                    startX = -mScreenWidth;
                    endX = 0f;
                }
            } else {
                startX = 0f;
                endX = 0f;
            }
            return ObjectAnimator.ofFloat(getView(), View.TRANSLATION_X, startX, endX);
        } else if (nextAnim != 0) {
            if (this instanceof CardPreviewFragment || this instanceof ClassicWidgetFragment) {
                if (!isRtl) {
                    startX = 0f;
                    endX = mScreenWidth;
                } else {
                    startX = 0f;
                    endX = -mScreenWidth;
                }
            } else if (this instanceof CardListFragment) {
                if (isRtl) {
                    startX = 0f;
                    endX = mScreenWidth;
                } else {
                    startX = 0f;
                    endX = -mScreenWidth;
                }
            } else {
                startX = 0f;
                endX = 0f;
            }
            return ObjectAnimator.ofFloat(getView(), View.TRANSLATION_X, startX, endX);
        }
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void removeViewFromLayout(View dragView) {
    }

    /**
     * 布局加载完成
     */
    public void onDisplayCompleted() {
        mLoadCompleted = true;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d,
                                boolean success, boolean isFlingToDelete) {
        // Both branches clear the drag source and info. Only a dropped card also has its entry
        // removed from the preview list data.
        Object info = d.dragInfo;
        if (!(info instanceof CardstyleItemInfo)) {
            // 原图标拖动
            d.dragSource = null;
            d.dragInfo = null;
            return;
        }
        CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
        //删除列表数据
        CardstyleHolders.getCardPreviewViewMgr().removeCardItemData(cardInfo);
        d.dragSource = null;
        d.dragInfo = null;
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public float getStartScale() {
        return 1f;
    }

    @Override
    public float getEndScale() {
        return 1f;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    /**
     * Uses the invalid marker for both touch coordinates, so the card is pivoted on its top
     * center.
     */
    public boolean handLongClickWithAnim(View cardView) {
        return handLongClickWithAnim(cardView, -1, -1);
    }

    /**
     * 卡片长按动画
     */
    public boolean handLongClickWithAnim(View cardView, float touchX, float touchY) {
        Launcher launcher = Launcher.getLauncher();
        // Refuses to start when dragging is disabled or another drag is already running. In either
        // case it returns false so the caller can handle the press itself.
        if (!launcher.isDraggingEnabled()) {
            return false;
        }
        if (launcher.getDragController() != null && launcher.getDragController().isDragging()) {
            return false;
        }
        // In edit mode, multi-selected icons are deselected first. Entries without an icon view or
        // drag source are dropped from the selected list directly.
        if (launcher.isInEditMode()) {
            //清空之前拖动的多个图标
            MutilSelectedIcons multiSelectIcons = launcher.getMutilSelectedIcons();
            if (multiSelectIcons != null && multiSelectIcons.hasSelectedIcons()) {
                List<MutilSelectedIcons.SelectedObject> selectedObjects = multiSelectIcons.getSelectedObjects();
                // The loop ends only when the selected list is empty, so each pass must shrink it.
                // Entries that cannot be deselected are removed by index here.
                while (!selectedObjects.isEmpty()) {
                    MutilSelectedIcons.SelectedObject mtsObj = selectedObjects.get(0);
                    if (mtsObj != null && mtsObj.iconView != null && mtsObj.dragSource != null) {
                        multiSelectIcons.addOrRemoveIcon(mtsObj.iconView, true, mtsObj.dragSource);
                    } else {
                        selectedObjects.remove(0);
                    }
                }
            }
        }
        // Open folders and manual stacks are closed before the card is lifted.
        launcher.closeFolder(false);
        launcher.closeOpenedManualStack(false);
        // Marks a long press as running. Each path in the posted block clears this mark: the
        // low-performance path, animation end and animation cancel.
        CardPreviewHelper.setPerformLongRunning(true);
        CardstyleHolders.getCardWidgetCustomizeManager().setFlagExecuteCard(
                CustomizeBottomSheet.FlagExecuteCard.DRAG_CARD_TO_DESKTOP);

        DragLayer dragLayer = longClickViewAddToDragLayer(cardView, touchX, touchY);
        // Posted, so the bottom sheet is dismissed and the move starts only after the card has
        // been added to the drag layer.
        dragLayer.post(() -> {
            CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.BOTTOMSHEET, true);
            if (!LowPerfAnimationHelper.isCardAnimEnabled()) { //低性能图标动画
                //进入到相应的环境中
                CardstyleHolders.getCardWidgetCustomizeManager().moveCard2Screen(
                        launcher, cardView, CardBaseFragment.this.mFragment);

                // After the card is handed to moveCard2Screen, it loses its long-click listener
                // and leaves the drag layer.
                cardView.setOnLongClickListener(null);
                dragLayer.removeView(cardView);
                CardPreviewHelper.setPerformLongRunning(false);
                return;
            }
            MoreCardAnimationHelper.playLongPressAnim(cardView, getStartScale(), getEndScale(),
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            CardPreviewHelper.setPerformLongRunning(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //进入到相应的环境中
                            CardstyleHolders.getCardWidgetCustomizeManager().moveCard2Screen(
                                    launcher, cardView, CardBaseFragment.this.mFragment);

                            cardView.setOnLongClickListener(null);
                            dragLayer.removeView(cardView);
                            CardPreviewHelper.setPerformLongRunning(false);
                        }
                    });
        });

        return true;
    }

    /**
     * Returns 1 normally. In edit mode, or when the press comes from the drawer launcher's visible
     * apps view with launcher type 4, it returns the workspace's edit-mode shrink factor instead.
     */
    public float getScale() {
        float scale = 1.0f;
        if (mLauncher.isInEditMode() || clickIsFromDrawerLauncher()) {
            scale = mLauncher.getWorkspace().getEditModeShrinkFactor();
        }

        return scale;
    }

    private boolean clickIsFromDrawerLauncher() {
        return mLauncher instanceof DrawerLauncher
                && ModelWriter.getLauncherType() == 4
                && mLauncher.isAppsViewVisible();
    }

    /**
     * Places the card in the drag layer at the same screen position it had, so the lift shows no
     * jump. For an AppCardRootView, the size switches to its layout params and the margins are
     * corrected for padding and scale. It returns the drag layer that received the view.
     */
    private DragLayer longClickViewAddToDragLayer(View cardView, float touchX, float touchY) {
        int[] arrLocation = new int[2];
        cardView.getLocationOnScreen(arrLocation);
        int viewTopMargin;
        int viewWidth = cardView.getWidth();
        int viewHeight = cardView.getHeight();
        viewTopMargin = arrLocation[1];
        int viewStartMargin = arrLocation[0];
        int screenWidth = LauncherLayoutManager.getInstance()
                .getCurrentConfig(Launcher.getLauncher(), false)
                .getDisplayInfo()
                .getScreenWidth();
        // The card's screen location was read before these translations were cleared. The margins
        // therefore come from where the card was drawn, and the view then sits in the drag layer
        // exactly at those margins.
        if (cardView instanceof AppCardRootView) {
            AppCardRootView appCardRootView = (AppCardRootView) cardView;
            appCardRootView.setTranslationY(0);
            appCardRootView.setTranslationX(0);
            appCardRootView.preDragToLauncherHandler();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) appCardRootView.getLayoutParams();
            if (this instanceof CardListFragment) {
                // Vertical space in a cell that is neither icon nor top padding. It is subtracted
                // from the target height before computing the height scale.
                int offSet = (int) (CellNumCalculator.getInstance(mLauncher).getCellHeight()
                        - CellNumCalculator.getInstance(mLauncher).getIconSize(true)
                        - CellNumCalculator.getInstance(mLauncher).getBubblePaddingTop());
                // Ratio of the card's target width, minus padding on both sides, to its current
                // width. For example, (600 − 2×20) / 1120 = 0.5.
                float mWidthScaleTo = (layoutParams.width - appCardRootView.getPaddingLeft() * DIVIDE_HALF) / viewWidth;
                float mHeightScaleTo = (float) (layoutParams.height - appCardRootView.getPaddingTop() - offSet)
                        / viewHeight;
                if (CardPreviewHelper.isRtl()) {
                    // In right-to-left layout the margin is measured from the right edge. For
                    // example, 1080 − 100 − 800 = 180.
                    viewStartMargin = screenWidth - viewStartMargin - appCardRootView.getCardWidth();
                } else {
                    // Keeps the touched point under the finger after the width scale. With touchX
                    // 500, card left 300 and scale 0.5, the margin is 500 − 200×0.5 = 400, minus
                    // the left padding.
                    viewStartMargin = (int) (touchX - (touchX - arrLocation[0]) * mWidthScaleTo)
                            - appCardRootView.getPaddingLeft();
                }
                viewTopMargin = (int) (touchY - (touchY - arrLocation[1]) * mHeightScaleTo)
                        - appCardRootView.getPaddingTop();
            } else {
                if (CardPreviewHelper.isRtl()) {
                    viewStartMargin = screenWidth - viewStartMargin - appCardRootView.getCardWidth();
                } else {
                    viewStartMargin = arrLocation[0] - appCardRootView.getPaddingLeft();
                }
                viewTopMargin = arrLocation[1] - appCardRootView.getPaddingTop();
            }

            // From here on, the view width and height come from the layout params, not from the
            // measured size read above.
            viewWidth = layoutParams.width;
            viewHeight = layoutParams.height;
            //卡片占满整行时水平居中（仅影响左边距）
            int cellNumX = CellNumCalculator.getInstance(Launcher.getLauncher()).getCellNumX();
            if (appCardRootView.getCardItemInfo().getSpanX() == cellNumX && !CardPreviewHelper.isRtl()) {
                // A card spanning every column is centered horizontally in left-to-right layout.
                // With screen width 1080 and card width 1000, the left margin is 40.
                viewStartMargin = Math.round((screenWidth - viewWidth) / DIVIDE_HALF);
            }
        }

        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(viewWidth, viewHeight);
        if (CardPreviewHelper.isRtl()) {
            lp.rightMargin = viewStartMargin;
        } else {
            lp.leftMargin = viewStartMargin;
        }

        lp.topMargin = viewTopMargin;

        DragLayer dragLayer = ViewUtils.addViewToDrayLayer(cardView, lp);
        // With real touch coordinates the card scales around the touch point. Otherwise it scales
        // around its top center.
        if (touchX != INVALID_INT && touchY != INVALID_INT) {
            cardView.setPivotX(touchX - arrLocation[0]);
            cardView.setPivotY(touchY - arrLocation[1]);
        } else {
            cardView.setPivotX(viewWidth / DIVIDE_HALF);
            cardView.setPivotY(0);
        }
        float startScale = getStartScale();
        cardView.setScaleX(startScale);
        cardView.setScaleY(startScale);

        return dragLayer;
    }

    public abstract View getChildLayout();

    public void relayout() {
        if (mLauncher != null) {
            // The bar counts as gone when the navigation bar is not translucent or the launcher
            // reports a minimal navigation bar.
            isNavBarGone = !NaviBarCalculator.isTranslucentNavigationbar() || mLauncher.getMinNavigationBar();
        }
        View childLayout = getChildLayout();
        int navigationBarSize = BaseActivity.getNavigationBarSize();
        // Only values from −1 to 1 are made non-negative; for example, −1 becomes 1. Larger sizes
        // pass through unchanged.
        if (Math.abs(navigationBarSize) <= 1) {
           navigationBarSize = Math.abs(navigationBarSize);
        }
        int bottom = isNavBarGone ? 0 : navigationBarSize;
        Rect marginsRect = new Rect(0, 0, 0, bottom);
        ViewUtils.updateMarginLayoutParamsForView(childLayout, marginsRect);
    }
}

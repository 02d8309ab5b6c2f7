/*
 * Lays out a stack of sleeve cards in a RecyclerView, where the sleeve state held in sleeveState
 * decides what each layout pass does. Only the CLOSE state (the initial one) rebuilds the layout;
 * OPEN, EXPAND and COLLAPSE leave it untouched. In CLOSE, every attached view is scrapped and up
 * to four layers are rebuilt. Each layer goes through measureAndLayout, then layoutViewForPosition
 * (fetch, add, measure, position), then layoutNormal (translation for its flag, alpha reset).
 * setState stores the new state and asks the adapter to refresh, and that refresh is what drives
 * the next pass; flags 0, 1, 2 and 3 stand for the current, next, previous and third-from-bottom
 * layers.
 */
package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnmultistackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewLayoutManager;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewUtils;

/**
 * <p>
 * HnSleeveStackViewLayoutManager
 * </p>
 */
public class HnSleeveStackViewLayoutManager extends HnStackViewLayoutManager {
    private static final String TAG = "HnSleeveStackViewLayoutManager";

    /**
     * Starts as CLOSE, so the first layout pass goes through layoutClosedState; the other three
     * states make onLayoutChildrenInner lay out nothing.
     */
    private StateWithSleeve sleeveState = StateWithSleeve.CLOSE;

    public HnSleeveStackViewLayoutManager(Context context) {
        super(context);
    }

    private void layoutViewForPosition(RecyclerView.Recycler recycler, int layerPosition, int flag) {
        View layerView = getViewForPositionWithOutException(recycler, layerPosition);
        // A failed lookup is logged and the layer is skipped, so nothing is added or laid out for
        // it.
        if (layerView == null) {
            Log.e(TAG, "getViewForPosition exception");
            return;
        }
        addViewByLayer(layerView, flag);
        int widthExtra = HnSleeveStackViewLayoutManager.this.getPaddingRight()
                + HnSleeveStackViewLayoutManager.this.getPaddingLeft();
        HnSleeveStackViewLayoutManager.this.measureChildWithMargins(layerView,
                HnSleeveStackViewLayoutManager.this.getWidth() - mParallelWidth
                        - HnSleeveStackViewLayoutManager.this.mMasterWidth - HnSleeveStackViewLayoutManager.this.mMargin
                        - widthExtra, calHeightUsed());
        // Only the next layer (flag 1) is lifted by the next-layer offset, and only when stack
        // info exists and layoutType is not 1; every other case is placed at the top-left padding
        // corner. For example, with an offset of 40 and paddingTop 0, the view spans from -40 to
        // its measured height minus 40.
        if (flag != 1 || mStackInfo == null || layoutType == 1) {
            HnSleeveStackViewLayoutManager.this.layoutDecorated(layerView, HnSleeveStackViewLayoutManager.this.getPaddingLeft(),
                    HnSleeveStackViewLayoutManager.this.getPaddingTop(),
                    HnSleeveStackViewLayoutManager.this.getPaddingLeft()
                            + HnSleeveStackViewLayoutManager.this.getDecoratedMeasuredWidth(layerView),
                    HnSleeveStackViewLayoutManager.this.getPaddingTop()
                            + HnSleeveStackViewLayoutManager.this.getDecoratedMeasuredHeight(layerView));
        } else {
            HnSleeveStackViewLayoutManager.this.layoutDecorated(layerView, HnSleeveStackViewLayoutManager.this.getPaddingLeft(),
                    HnSleeveStackViewLayoutManager.this.getPaddingTop() - mStackInfo.getNextLayerLayoutOffset(),
                    HnSleeveStackViewLayoutManager.this.getPaddingLeft()
                            + HnSleeveStackViewLayoutManager.this.getDecoratedMeasuredWidth(layerView),
                    HnSleeveStackViewLayoutManager.this.getPaddingTop()
                            + HnSleeveStackViewLayoutManager.this.getDecoratedMeasuredHeight(layerView)
                            - mStackInfo.getNextLayerLayoutOffset());
        }
        // Translations are applied after layoutDecorated, so they sit on top of the decorated
        // bounds rather than replacing them.
        layoutNormal(layerView, flag);
    }

    private void layoutClosedState(RecyclerView.Recycler recycler) {
        // Detaching first makes each closed-state pass start from an empty layout, so views from
        // the previous pass are not left attached.
        detachAndScrapAttachedViews(recycler);
        HnStackViewAdapter adapter = mAdapter;
        if (adapter == null) {
            HnLogger.error(TAG, "handleClosedStateWithSleeveLayout: mAdapter is null");
            return;
        }
        measureAndLayout(
                adapter.getNextLayer(), recycler, 1);
        // Set after the next layer is laid out but before the current one, so the current layer
        // picks up this value in layoutNormal when layoutType is 1. For example, a height of 2000
        // with paddingBottom 100 gives -1900.
        downFirstCard.translationY = (getHeight() - getPaddingBottom()) * -1;
        // The third-from-bottom layer needs more than three layers and the previous layer needs
        // more than two, so with two layers only the next and current layers are laid out.
        if (mAdapter.getLayerCount() > 3) {
            measureAndLayout(
                    mAdapter.getBottomThirdLayer(), recycler, 3);
        }
        if (mAdapter.getLayerCount() > 2) {
            measureAndLayout(
                    mAdapter.getPreLayer(), recycler, 2);
        }
        measureAndLayout(
                mAdapter.getCurrentLayer(), recycler, 0);
        // Cleared only after all layers are done, so this pass applies the translations, while
        // later passes skip them unless the data changes again or layoutType is 5.
        mIsDateChanged = false;
    }

    /**
     * RecyclerView在布局子布局时的接口处理
     *
     * @param layoutView 布局的子view
     * @param position 布局标志
     */
    @Override
    public void layoutNormal(View layoutView, int position) {
        if (layoutView == null) {
            HnLogger.warning(TAG, "view is null in layoutNormal! position = " + position);
            return;
        }
        // Accessibility handling runs for every call, before the early return that skips the
        // translations.
        handleLayoutAccessibilityEvent(layoutView, position);
        // Translations and alpha resets apply only after a data change or when layoutType is 5;
        // otherwise only the accessibility handling above runs.
        if (!mIsDateChanged && layoutType != 5) {
            return;
        }
        // The current card uses downFirstCard when layoutType is 1 and initFirstCard otherwise;
        // layoutType 3 and other types end up with the same values.
        if (position == 0) {
            if (layoutType == 1) {
                HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, downFirstCard);
            } else if (layoutType == 3) {
                HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, initFirstCard);
            } else {
                HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, initFirstCard);
            }
        }
        // The next card uses downSecondCard when layoutType is 1 and mInitSecondCardWithSleeve
        // otherwise.
        if (position == 1) {
            if (layoutType == 1) {
                HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, downSecondCard);
            } else if (layoutType == 3) {
                HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, mInitSecondCardWithSleeve);
            } else {
                HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, mInitSecondCardWithSleeve);
            }
        }
        if (position == 3) {
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, initThirdCard);
        }
        if (position == 2) {
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, initThirdCard);
        }
        if (position == 3 && layoutType != 1) {
            HnStackViewUtils.TransBuilder.setTransWithoutPivots(layoutView, initThirdCard);
        }
        // The container is taken from the holder view's first child, or is the view itself when
        // the layer view is already a sleeve container.
        HnSleeveContainerView container = null;
        if (layoutView instanceof HnSleeveVhView) {
            container = ((HnSleeveVhView) layoutView).getSleeveContainerView();
        }
        if (layoutView instanceof HnSleeveContainerView) {
            container = (HnSleeveContainerView) layoutView;
        }
        if (container != null) {
            resetContainerAlpha(container.getMainContainerView());
            resetContainerAlpha(container.getSecondaryContainerView());

            // Only the current card is forced fully opaque and visible; the other flags keep their
            // own alpha and visibility, apart from the inner containers reset above.
            if (position == 0) {
                container.setAlpha(1.0F);
                container.setVisibility(View.VISIBLE);
                layoutView.setAlpha(1.0F);
                layoutView.setVisibility(View.VISIBLE);
            }
        } else {
            HnLogger.error(TAG, "sleeveContainerView is null in layoutNormal! position = " + position);
        }
    }

    /**
     * 自定义对位于layerPosition的子view的测量和布局
     *
     * @param layerPosition 布局的位置
     * @param recycler 回收对象
     * @param flag 标志
     */
    @Override
    public void measureAndLayout(int layerPosition, RecyclerView.Recycler recycler, int flag) {
        // 非当前卡的标志却指向当前层时，跳过布局
        if (flag != 0 && layerPosition == mAdapter.getCurrentLayer()) {
            // When the adapter's next, previous or third getter resolves to the current layer,
            // this guard keeps that layer from being laid out twice; it is laid out only through
            // flag 0.
            HnLogger.warning(TAG, "measureAndLayout return! layerPosition = " + layerPosition + ", flag = " + flag);
            return;
        }
        layoutViewForPosition(recycler, layerPosition, flag);
    }

    /**
     * Only CLOSE does layout work; the other states break out and leave children as they are.
     */
    @Override
    public void onLayoutChildrenInner(RecyclerView.Recycler recycler) {
        switch (sleeveState) {
            case OPEN:
            case EXPAND:
            case COLLAPSE:
                break;
            default:
                layoutClosedState(recycler);
                break;
        }
    }

    /**
     * 设置状态
     *
     * @param sleeve 新的卡套状态
     */
    public void setState(StateWithSleeve sleeve) {
        // The state is stored before the refresh so that the layout pass the refresh triggers sees
        // the new state; refreshStateData needs mAdapter to be set.
        this.sleeveState = sleeve;
        refreshStateData(sleeve);
    }

    /**
     * Resets both the container and its inner item view to full opacity, and tolerates a missing
     * container or a missing item view.
     */
    private void resetContainerAlpha(HnStackItemContainerView containerView) {
        if (containerView == null) {
            return;
        }
        containerView.setAlpha(1.0F);
        if (containerView.getStackItemView() == null) {
            return;
        }
        containerView.getStackItemView().setAlpha(1.0F);
    }

    private void refreshStateData(StateWithSleeve state) {
        HnLogger.info(TAG, "refreshStateData, state " + state);
        mAdapter.safeNotifyDataSetChanged();
    }

    /**
     * 卡套状态
     */
    public enum StateWithSleeve {
        /**
         * Of these values, only CLOSE causes this layout manager to lay out children.
         */
        CLOSE, COLLAPSE, EXPAND, OPEN
    }
}

/*
 * Lays out and animates stacked cards in a RecyclerView whose adapter groups item positions into
 * layers of one or two cards. In CLOSE state, onLayoutChildren scraps all children and rebuilds
 * the previous, next and current layers at the top edge, applying TransBuilder presets through
 * layoutNormal; a full-screen foldable also gets base master and secondary cards in separate
 * columns. In COLLAPSE, EXPAND and OPEN, each vertical scroll runs fillVertical, which uses ranges
 * and ratios precomputed by calculateExpandView or calculateCollapseView to set each card's top,
 * alpha and scale. OPEN adds an offset clamped to scrollRange, while animation flags,
 * isLayoutFinished and callbacks gate relayouts.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hn stack view layout manager
 */
public class HnStackViewLayoutManager extends LinearLayoutManager
{
    private static final String LOG_TAG = "HnStackLayoutManager";
    // 卡片更新动画类型：无变化
    private static final int CARD_UPDATE_NONE_CHANGED = 0;
    // 卡片更新动画类型：从左侧添加
    private static final int CARD_UPDATE_ADD_LEFT = 2;
    /**
     * 参数
     */
    protected static final int COUNT_OF_LAYERS_2 = 2;
    /**
     * handleCardView compares the visible layer count with this value plus one, so more than four
     * visible layers switch to the depth-based formulas of handleMoreCardView.
     */
    protected static final int COUNT_OF_LAYERS_3 = 3;
    protected static final int COUNT_OF_VIEWS_2 = 2;
    protected static final int BOTTOM_THIRD_LAYER = 3;       // 第三层图层
    /**
     * Shares the value 3 with BOTTOM_THIRD_LAYER, so layoutNormal treats a base master card laid
     * out here like a third-layer card and gives it initThirdCard unless layoutType is 1.
     */
    protected static final int BASE_MASTER_LAYER = 3;        // 折叠屏基础主卡布局时使用的图层
    protected static final int NEXT_LAYER = 1;              // 当前page下一张卡片的图层
    protected static final int CURRENT_LAYER = 0;           // 当前page的图层
    protected static final int PREVIOUS_LAYER = 2;          // 当前page上一张卡片的图层
    protected static final int PRE_LAYER = 2;               // 当前page上一张卡片的图层
    /**
     * 反向平移系数
     */
    protected static final int TRANSLATION_REVERSE_DIRECTION = -1;


    /**
     * 动画初始态
     */
    // 第一张卡初始化状态
    protected HnStackViewUtils.TransBuilder initFirstCard;
    /**
     * Its translationY depends on the current height, so handleClosedStateLayout rewrites it
     * before each current-layer layout; layoutNormal applies it to current-layer cards when
     * layoutType is 1.
     */
    protected HnStackViewUtils.TransBuilder downFirstCard;
    protected HnStackViewUtils.TransBuilder initSecondCard;
    private HnStackViewUtils.TransBuilder transDownFirst;
    /**
     * initTransBuilder points this at the same object as initFirstCard, so a change to a field of
     * either one shows up in both.
     */
    protected HnStackViewUtils.TransBuilder downSecondCard;
    private HnStackViewUtils.TransBuilder transSleeveThird;
    protected HnStackViewUtils.TransBuilder initThirdCard;
    private HnStackViewUtils.TransBuilder transInitThird;
    private HnStackViewUtils.TransBuilder transDownThird;
    // 折叠屏基础副卡状态
    protected HnStackViewUtils.TransBuilder initBaseCardForParallel;
    // 主副卡拖动过程中 副卡状态
    protected HnStackViewUtils.TransBuilder mInitSecondCardWithSleeve;
    // 是否需要重新计算展开、收起时的视图
    private boolean needCalculateExpandView = false;
    /**
     * fillVertical consumes at most one of the two flags per pass: each recompute runs only while
     * the other flag is clear, and OPEN state recomputes the expand view regardless of the flags.
     */
    private boolean needCalculateCollapseView = false;
    private Context context;
    // 各卡片纵向可见范围（起点，终点）
    private List<Pair<Integer, Integer>> visibleRangeList = new ArrayList<>();
    // 折叠屏基础主卡
    private View baseCardMasterView;
    // 折叠屏基础副卡
    private View baseCardParallelView;
    // 滚动进度
    private float scrollProgress = 0f;
    /**
     * Clamped by calculateScrollFraction to between 0 and the end of the first card's visible
     * range, and reported as the base distance to every ScrollUpdateCallback.
     */
    private float scrollDistance = 0f;
    // 卡片间距
    private int stackItemMargin = 0;
    // 滑动最大距离
    private float scrollRange = 0f;
    // 遍历起始图层
    private int startLayer = 0;
    // 遍历结束图层
    private int endLayer = 0;
    // 是否额外追加当前图层
    private boolean hasTrailingLayer = false;
    // 各卡片的位移比例
    private List<Float> layerScales = new ArrayList<>();
    // open状态下的滚动偏移
    private int offset = 0;
    /**
     * 临时布局区域
     */
    private Rect tempRect = new Rect();
    /**
     * 参与布局的临时View列表
     */
    private List<View> tempViewList = new ArrayList<>();
    /**
     * 滚动更新回调
     */
    private List<ScrollUpdateCallback> updateCallbacks = new ArrayList<>();
    /**
     * 最大展开图层数
     */
    private int expandLayerMaxCount = 0;
    /**
     * 内容高度
     */
    private int containerHeight = 0;
    /**
     * Receives insert and remove notifications. Most calls pass through only in OPEN state, and
     * the animation types 0 and 1 stand for insert and remove.
     */
    private StackSizeChangedCallback stackSizeCallback;
    /**
     * 当前图层
     */
    private int currentLayer = -1;
    /**
     * 当前图层卡片数
     */
    private int currentLayerType;
    /**
     * layoutChildren接口最后的recycler，动画结束后再刷新时使用
     */
    private RecyclerView.Recycler lastRecycler;
    /**
     * Taken from StackInfo. When positive, calHeightUsed limits each measured card to this height
     * and calSumViewTop uses it in the step between expanded layers.
     */
    private int cardHeight;
    /**
     * 定义页面的状态
     */
    private State state = State.CLOSE;
    /**
     * open状态参数变更前的图层Item集合
     */
    private List<StackItem> openStateFromItems;
    /**
     * open状态参数变更后的图层Item集合
     */
    private List<StackItem> openStateToItems;
    /**
     * Together with isOpenAnimationEnabled these flags are cleared as a group by
     * setAnimationListenerEnd.
     */
    private boolean isRemoveAnimationEnabled = false;
    private boolean isAddAnimationEnabled = false;
    private boolean is1To2AnimationEnabled = false;
    /**
     * open状态切换时是否开启动画
     */
    private boolean isOpenAnimationEnabled = false;
    private AfterAnimationCallback afterAnimationCallback;
    /**
     * While false, layoutChildrenByState returns without touching the children.
     * calculateExpandView clears it for OPEN add or one-to-two animations; it is set back to true
     * wherever the code decides no animation follows the layout.
     */
    private boolean isLayoutFinished = true;
    /**
     * 卡片本次更新的实际动画类型
     */
    private int cardUpdateAnimType;
    /**
     * Hn multi stack view adapter
     */
    protected HnStackViewAdapter mAdapter;
    /**
     * 是否是全面屏折叠面
     */
    private boolean isFoldFullScreen;
    /**
     * 折叠屏副卡卡片宽度
     */
    protected int mParallelWidth;
    /**
     * 折叠屏主卡卡片宽度
     */
    protected int mMasterWidth;
    /**
     * 折叠屏主副卡之间的间距
     */
    protected int mMargin;
    /**
     * 是否有数据更新
     */
    protected boolean mIsDateChanged;
    /**
     * 布局类型
     */
    protected int layoutType = 0;
    /**
     * When 1, layoutNormal gives PREVIOUS_LAYER cards initThirdCard even without a data change,
     * and in layoutType 1 leaves NEXT_LAYER cards without the downSecondCard preset.
     */
    protected int moveType = 0;
    /**
     * 记录移除/插入Item的个数,展开状态配合动画收回子View
     */
    private int stackSizeChangedSize = 0;
    /**
     * 是否已设置StackInfo
     */
    private boolean stackInfoReady;
    protected StackInfo mStackInfo;
    // 当前图层是否为大基础布局
    private boolean isBigBaseLayout = false;
    /**
     * Maps an item that moves during an OPEN add animation to a distance; setViewTranslation
     * shifts its views up by that amount. It is null whenever the add animation is off.
     */
    private HashMap<StackItem, Integer> moveTranslationMap = new HashMap<>();
    /**
     * moveTranslationMap和addStackItems在layout前获取，
     * 在之后的setViewTranslation、setAddViewAlpha方法中使用
     */
    private List<StackItem> addStackItems = new ArrayList<>();

    /**
     * Views of items newly added in OPEN state; handleCardView keeps them at alpha 0 while in
     * OPEN. A fresh list replaces it on every calculateExpandView.
     */
    private List<View> alphaViews = new ArrayList<>();

    /**
     * Hn stack view layout manager
     *
     * @param context context
     */
    public HnStackViewLayoutManager(Context context)
    {
        super(context);
        this.context = context;
        // Presets are built once here; the ones that depend on the view size are patched later
        // during layout.
        initTransBuilder();
    }

    /**
     * 布局子View
     *
     * @param recycler recycler
     * @param state state
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                                 RecyclerView.State state) {
        HnLogger.debug(LOG_TAG, "onLayoutChildren state " + state.toString() + " mState " + this.state);
        // With no layers, layout falls back to the plain LinearLayoutManager behaviour.
        if (mAdapter.getLayerCount() == 0) {
            super.onLayoutChildren(recycler, state);
            return;
        }
        // COLLAPSE, EXPAND and OPEN all go through the scroll-driven fill path instead of the
        // fixed three-layer layout below.
        if (this.state != State.CLOSE) {
            layoutChildrenByState(recycler, state);
            return;
        }
        // The recycler is kept so setAnimationListenerEnd can refill the layers later. When the
        // target item list has exactly one entry and an add or one-to-two animation is on, the
        // after-animation callback takes over; otherwise layout is marked finished and the
        // animation end is reported at once.
        if (isOpenAnimationEnabled) {
            this.lastRecycler = recycler;
            boolean isOldItemOne = openStateToItems != null && openStateToItems.size() == 1;
            boolean isAnimationEnabled = isAddAnimationEnabled || is1To2AnimationEnabled;
            if (isOldItemOne && isAnimationEnabled && afterAnimationCallback != null) {
                HnLogger.info(LOG_TAG, "onLayoutChildren, close state, do open animation");
                afterAnimationCallback.doAfterAnimation();
            } else {
                HnLogger.info(LOG_TAG, "onLayoutChildren, close state, no animation required after layout");
                setIsLayoutFinished(true);
                setAnimationListenerEnd();
            }
        }
        // While the big-from-left or stretch animation runs, the attached children are left in
        // place and no new layout is done.
        if (mAdapter.getIsDoingBigFromLeftAnim()) {
            HnLogger.info(LOG_TAG, " onLayoutChildren is doing big from left animation, just return");
            return;
        }
        if (mAdapter.isDoingStretchAnim()) {
            HnLogger.error(LOG_TAG, " onLayoutChildren isDoingStretchAnim, just return");
            return;
        }
        // Only reached in CLOSE state with at least one layer.
        onLayoutChildrenInner(recycler);
    }

    /**
     * 布局子控件
     *
     * @param recycler recycler
     */
    public void onLayoutChildrenInner(RecyclerView.Recycler recycler)
    {
        handleClosedStateLayout(recycler);
    }

    /**
     * 关闭状态下的初始化布局
     *
     * @param recycler 回收复用器
     */
    public void handleClosedStateLayout(RecyclerView.Recycler recycler)
    {
        // 回收当前所有子View，接下来重新填充
        detachAndScrapAttachedViews(recycler);
        // 刷新当前图层数据
        updateLayerState();
        // Child order sets drawing order: addViewByLayer inserts every non-current card at index
        // 0, so each later non-current card goes beneath earlier ones, while current-layer cards
        // are appended on top. Back to front this gives the next layer, the previous layer, the
        // base master card, the base secondary card and the current layer; a layoutType 4
        // secondary is appended above all, a layoutType 5 one goes to the very back.
        if (isFoldFullScreen) {
            isBigBaseLayout = mAdapter.isBigBaseLayout();
            // 非大基础布局时需要单独布局基础副卡
            if (!isBigBaseLayout && layoutType != 4 && layoutType != 5) {
                // For layoutType 4 and 5 the base secondary card is placed after the current layer
                // instead, by the branch at the end of this method.
                layoutFoldBasedSecondary(recycler);
            }
            // 折叠屏基础主卡布局
            layoutFoldBasedMaster(recycler);
        }
        // With two layers or fewer no previous layer is drawn.
        if (mAdapter.getLayerCount() > COUNT_OF_LAYERS_2) {
            // 超过2个图层时布局上一图层
            measureAndLayout(mAdapter.getPreLayer(), recycler, PREVIOUS_LAYER);
        }
        // Before the current layer is laid out, downFirstCard's translationY is reset to minus the
        // height less the bottom padding, e.g. a 2000 px tall view with 40 px bottom padding gives
        // -1960.
        measureAndLayout(mAdapter.getNextLayer(), recycler, NEXT_LAYER);
        // 按当前高度重置首卡下移距离
        downFirstCard.translationY = (getHeight() - getPaddingBottom()) * TRANSLATION_REVERSE_DIRECTION;
        // 当前图层布局
        measureAndLayout(currentLayer, recycler, CURRENT_LAYER);
        // 折叠屏基础副卡
        if (isFoldFullScreen) {
            // layoutType 4 appends the base secondary card above everything as a current-layer
            // card, layoutType 5 puts it at the back as a next-layer card. mIsDateChanged is
            // cleared only after all of this, because layoutNormal and the fold helpers apply
            // presets only while it is set.
            if (layoutType == 4) {
                layoutFoldBasedSecondaryParallel(recycler);
            } else if (layoutType == 5) {
                layoutFoldBasedSecondaryBottom(recycler);
            }
        }
        // 布局结束修改记录数据
        mIsDateChanged = false;
        // 更新基础副卡的无障碍属性
        updateAccessibility();
    }

    /**
     * 折叠屏基础副卡布局
     *
     * @param recycler recycler
     */
    private void layoutFoldBasedSecondary(RecyclerView.Recycler recycler) {
        // basePositions[0] is the base master card and basePositions[1] the base secondary card;
        // with fewer than two entries there is no secondary card to place.
        int[] basePositions = mAdapter.getBaseCardPositions();
        if (HnStackViewUtils.isArrayEmpty(basePositions)) { // 无卡片数据 直接return
            HnLogger.warning(LOG_TAG, "layoutFoldBasedSecondary: getBaseCardPositions is null array");
            return;
        }
        if (basePositions.length == 1) {
            HnLogger.warning(LOG_TAG, "layoutFoldBasedSecondary: getBaseCardPositions length == 1");
            return;
        }
        // A null view means the recycler rejected the position; the secondary card is then skipped
        // for this pass.
        baseCardParallelView = getViewForPositionWithOutException(recycler, basePositions[1]);
        if (baseCardParallelView == null) {
            HnLogger.error(LOG_TAG, "getViewForPosition layoutFoldBasedSecondary exception");
            return;
        }
        addViewByLayer(baseCardParallelView, PREVIOUS_LAYER);
        int usedWidth = getPaddingRight() + getPaddingLeft();
        // widthUsed is chosen so that exactly mParallelWidth remains: with width 1000, padding 20
        // on each side and mParallelWidth 300, widthUsed is 1000 - 300 - 40 = 660 and the child
        // gets 1000 - 40 - 660 = 300 px, less its own margins. Height is limited the same way
        // through calHeightUsed.
        measureChildWithMargins(baseCardParallelView, getWidth() - mParallelWidth - usedWidth,
                calHeightUsed());
        layoutAtLeftEdge(baseCardParallelView);
        // The card is reset first, then adjustBaseCardAlpha may re-lay it as a current-layer card
        // or hide it.
        resetBaseCardView();
        adjustBaseCardAlpha();
    }

    /**
     * 折叠屏基础副卡布局，卡片在基础卡片下层
     */
    private void layoutFoldBasedSecondaryBottom(RecyclerView.Recycler recycler) {
        if (HnStackViewUtils.isArrayEmpty(mAdapter.getBaseCardPositions())) { // 无卡片数据 直接return
            HnLogger.error(LOG_TAG, "layoutFoldBasedSecondaryParallel: getBaseCardPositions is null array");
            return;
        }
        // Only placed when the current layer holds a secondary card; the view goes to the back as
        // a next-layer card.
        if (mAdapter.hasSecondaryCardAt(currentLayer)) {
            int[] baseCardPositions = mAdapter.getBaseCardPositions();
            if (baseCardPositions != null && baseCardPositions.length > 1) {
                baseCardParallelView = getViewForPositionWithOutException(recycler, baseCardPositions[1]);
                if (baseCardParallelView == null) {
                    HnLogger.error(LOG_TAG, "getViewForPosition BasedSecondaryParallel exception");
                    return;
                }
                addViewByLayer(baseCardParallelView, NEXT_LAYER);
                int usedWidth = getPaddingRight() + getPaddingLeft();
                measureChildWithMargins(baseCardParallelView, getWidth() - mParallelWidth - usedWidth,
                        calHeightUsed());
                layoutAtLeftEdge(baseCardParallelView);
                // initBaseCardForParallel is applied only after a data change or in layoutType 4
                // or 5.
                if (isFoldLayoutType()) {
                    HnStackViewUtils.TransBuilder.setTrans(baseCardParallelView, initBaseCardForParallel);
                    HnLogger.warning(LOG_TAG, "layoutFoldBasedSecondaryBottom");
                }

            } else {
                HnLogger.info(LOG_TAG, "getViewForPosition basePositionArray short");
            }
        }
    }

    /**
     * 折叠屏基础副卡布局，卡片在最上层
     */
    private void layoutFoldBasedSecondaryParallel(RecyclerView.Recycler recycler) {
        if (HnStackViewUtils.isArrayEmpty(mAdapter.getBaseCardPositions())) { // 无卡片数据 直接return
            HnLogger.error(LOG_TAG, "layoutFoldBasedSecondaryParallel: getBaseCardPositions is null array");
            return;
        }
        // Same placement as layoutFoldBasedSecondaryBottom, but the view is appended as a
        // current-layer card so it draws above every other child.
        if (mAdapter.hasSecondaryCardAt(currentLayer) && mAdapter.getBaseCardPositions().length > 1) {
            baseCardParallelView = getViewForPositionWithOutException(recycler,
                    mAdapter.getBaseCardPositions()[1]);
            if (baseCardParallelView == null) {
                HnLogger.error(LOG_TAG, "getViewForPosition BasedSecondaryParallel exception");
                return;
            }
            addViewByLayer(baseCardParallelView, CURRENT_LAYER);
            int usedWidth = getPaddingRight() + getPaddingLeft();
            measureChildWithMargins(baseCardParallelView, getWidth() - mParallelWidth - usedWidth,
                    calHeightUsed());
            layoutAtLeftEdge(baseCardParallelView);
            if (isFoldLayoutType()) {
                HnStackViewUtils.TransBuilder.setTrans(baseCardParallelView, initBaseCardForParallel);
            }
        }
    }

    /**
     * 折叠屏基础主卡布局
     */
    private void layoutFoldBasedMaster(RecyclerView.Recycler recycler) {
        if (HnStackViewUtils.isArrayEmpty(mAdapter.getBaseCardPositions())) { // 无卡片数据 直接return
            HnLogger.error(LOG_TAG, "layoutFoldBasedMaster: getBaseCardPositions is null array");
            return;
        }
        // Built on each CLOSE layout and also used by measureAndLayout, which re-lays it as a
        // previous-layer card after the next layer.
        baseCardMasterView = getViewForPositionWithOutException(recycler, mAdapter.getBaseCardPositions()[0]);
        if (baseCardMasterView == null) {
            HnLogger.error(LOG_TAG, "getViewForPosition layoutFoldBasedMaster exception");
            return;
        }
        addViewByLayer(baseCardMasterView, NEXT_LAYER);
        int usedWidth = getPaddingRight() + getPaddingLeft();
        // A big base layout spans both columns, leaving mParallelWidth + mMargin + mMasterWidth
        // and starting at the left padding; otherwise the card gets mMasterWidth in the right
        // column.
        if (isBigBaseLayout) {
            measureChildWithMargins(baseCardMasterView,
                    getWidth() - mParallelWidth - mMasterWidth - mMargin - usedWidth,
                    calHeightUsed());
        } else {
            measureChildWithMargins(baseCardMasterView,
                    getWidth() - mMasterWidth - usedWidth, calHeightUsed());
        }
        layoutAtParallelOffset(baseCardMasterView, isBigBaseLayout);
        // 数据变化时重置为初始态
        if (mIsDateChanged) {
            // After a data change the card starts from the full-size initFirstCard preset before
            // layoutNormal adds the per-layer preset.
            HnStackViewUtils.TransBuilder.setTrans(baseCardMasterView, initFirstCard);
        }
        // The master card is treated as current layer when the current layer is the base layer, as
        // next layer when the current layer has a secondary card, and as third layer otherwise.
        boolean isBaseLayout = mAdapter.isBaseLayer(currentLayer);
        boolean hasSecondaryCard = mAdapter.hasSecondaryCardAt(currentLayer);
        if (isBaseLayout) {
            layoutNormal(baseCardMasterView, CURRENT_LAYER);
        } else if (hasSecondaryCard) {
            layoutNormal(baseCardMasterView, NEXT_LAYER);
        } else {
            layoutNormal(baseCardMasterView, BASE_MASTER_LAYER);
        }

    }

    /**
     * 刷新当前图层数据
     */
    private void updateLayerState() {
        // Cached for the rest of the pass: currentLayerType is the adapter's position count for
        // the current layer, and the base card views are cleared so later steps that find them
        // null skip them.
        currentLayer = mAdapter.getCurrentLayer();
        currentLayerType = mAdapter.getPositionCount(currentLayer);
        cardUpdateAnimType = mAdapter.getStackItem(currentLayer).getCardUpdateAnimType();
        baseCardParallelView = null;
        baseCardMasterView = null;
        isBigBaseLayout = false;
    }

    /**
     * 重置基础副卡状态
     */
    private void resetBaseCardView() {
        // The TransBuilder preset is applied only after a data change or in layoutType 4 and 5,
        // while the inner item view of a container is always reset to scale 1, no vertical
        // translation and full opacity.
        if (isFoldLayoutType()) {
            HnStackViewUtils.TransBuilder.setTrans(baseCardParallelView, initFirstCard);
        }
        // 适配样式变化
        if (baseCardParallelView instanceof HnStackItemContainerView) {
            HnStackViewItemView itemView = ((HnStackItemContainerView) baseCardParallelView).getStackItemView();
            if (itemView != null) {
                itemView.setScaleX(1);
                itemView.setScaleY(1);
                itemView.setTranslationY(0);
                itemView.setAlpha(1);
            }
        }
    }

    /**
     * 副卡相对于基础卡片 进行alpha值处理
     */
    private void adjustBaseCardAlpha() {
        // Looks at the layer after the current one. If the current layer is the base layer or a
        // single non-base card, and the next layer has two cards or is a big base layout, the
        // secondary card is re-laid as a current-layer card.
        int layer = mAdapter.getNextLayer();
        boolean isLastBaseCard = mAdapter.isBaseLayer(layer);
        boolean isLastSingleCard = currentLayerType == 1 && !isLastBaseCard;
        boolean isCurrentBaseLayer = mAdapter.isBaseLayer(currentLayer);
        int nextStackNum = mAdapter.getPositionCount(layer);
        boolean nextIsBigBaseLayout = mAdapter.getStackItem(layer).isBigBaseLayout();
        if ((isCurrentBaseLayer || isLastSingleCard)
                && (nextStackNum == 2 || nextIsBigBaseLayout)) {
            layoutNormal(baseCardParallelView, CURRENT_LAYER);
        }
        // layoutType 0 with isFoldLayoutType true means the data changed. A two-card current layer
        // followed by a single or base layer then shows the secondary card only when the current
        // layer is being added from the left.
        boolean whenKeyguardDetach = layoutType == 0;
        if (isFoldLayoutType() && whenKeyguardDetach) {
            // 当前图层为双卡，下一个图层是单卡或基础卡
            if (!isCurrentBaseLayer && currentLayerType == 2 && (nextStackNum == 1 || isLastBaseCard)) {
                baseCardParallelView.setAlpha(cardUpdateAnimType == CARD_UPDATE_ADD_LEFT ? 1.0f : 0.0f);
            }
        }
    }

    /**
     * 将卡片布局在左边缘
     *
     * @param baseParallelView view
     */
    private void layoutAtLeftEdge(View baseParallelView)
    {
        // Places the card at the top-left padding corner at its decorated measured size; secondary
        // cards use this for the left column.
        int layoutLeftStart = getPaddingLeft();
        layoutDecorated(
                baseParallelView,
                layoutLeftStart,
                getPaddingTop(),
                layoutLeftStart + getDecoratedMeasuredWidth(baseParallelView),
                getPaddingTop() + getDecoratedMeasuredHeight(baseParallelView));
    }

    /**
     * 是否有数据更新或为折叠屏拖动布局类型
     *
     * @return 判断结果
     */
    private boolean isFoldLayoutType() {
        // True when fold base card presets should be re-applied: after a data change or in drag
        // layout types 4 and 5.
        return mIsDateChanged || layoutType == 4 || layoutType == 5;
    }

    /**
     * Index 0 puts the view at the bottom of the child list, so it draws beneath every child added
     * so far; current-layer views are appended on top.
     */
    public void addViewByLayer(View view, int layer) {
        if (layer == CURRENT_LAYER) {
            addView(view);
        } else {
            addView(view, 0);
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Only CLOSE rejects vertical scrolling, so scrollVerticallyBy runs only in the three
        // other states.
        return state == State.EXPAND || state == State.COLLAPSE || state == State.OPEN;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    public void measureAndLayout(int layer, RecyclerView.Recycler recycler, int layout) {
        // A neighbour layer that is the current layer itself is skipped here, since the current
        // layer is laid out by its own call.
        if (layout != CURRENT_LAYER && layer == mAdapter.getCurrentLayer()) {
            return;
        }
        // 折叠屏基础图层单独布局
        if (layer == mAdapter.getBaseCardLayer() && isFoldFullScreen) {
            // On a full-screen foldable the base card layer is placed by the fold helpers, not
            // here.
            return;
        }
        // The current layer's add-left type is applied to whichever layer is laid out here.
        boolean isAddLeftType = cardUpdateAnimType == CARD_UPDATE_ADD_LEFT;
        StackItem item = mAdapter.getStackItem(layer);
        int[] positions = item.positionArray;
        // Two positions mean a secondary card at index 1 and a master card at index 0; shorter
        // arrays go through the single-card path.
        if (positions.length > 1) {
            layoutDualCards(recycler, positions, layout, isAddLeftType);
        } else {
            layoutSingleCard(recycler, positions, layout, item.isBigBaseLayout());
        }
        // After the next layer on a foldable, the base master card is re-laid as a previous-layer
        // card unless the current layer is the base layer; layoutNormal ignores a null card.
        if (isFoldFullScreen && layout == NEXT_LAYER
                && currentLayer != mAdapter.getBaseCardLayer()) {
            layoutNormal(baseCardMasterView, PREVIOUS_LAYER);
        }
    }

    /**
     * stackItem有两张卡片
     *
     * @param recycler    recycler
     * @param positions   positions
     * @param layerPos    layerPos
     * @param isAddLeftType isAddLeftType
     */
    private void layoutDualCards(RecyclerView.Recycler recycler,
                                 int[] positions, int layerPos, boolean isAddLeftType) {
        // 副卡
        View willSpareView = getViewForPositionWithOutException(recycler, positions[1]);
        // 主卡
        View outgoingView = getViewForPositionWithOutException(recycler, positions[0]);
        // If either card cannot be obtained, the whole layer is skipped for this pass.
        if (willSpareView == null || outgoingView == null) {
            HnLogger.error(LOG_TAG, "getViewForPosition parallelView = " + willSpareView
                    + " masterView = " + outgoingView);
            return;
        }
        // The secondary card is added before the master, so in the current layer the master is
        // appended above it, while for other layers the master is inserted at index 0 beneath it.
        addViewByLayer(willSpareView, layerPos);
        addViewByLayer(outgoingView, layerPos);
        int usedWidth = getPaddingRight() + getPaddingLeft();
        measureChildWithMargins(willSpareView, getWidth() - mParallelWidth - usedWidth, calHeightUsed());
        // For an add-left layer outside a full-screen fold the master card is measured across both
        // columns (mMasterWidth + mMargin + mParallelWidth) and moved to the left padding, and for
        // the current layer the secondary card is pushed left further down.
        if (isAddLeftType && !isFoldFullScreen) {
            measureChildWithMargins(outgoingView, getWidth() - mMasterWidth - mParallelWidth - mMargin
                    - usedWidth, calHeightUsed());
        } else {
            measureChildWithMargins(outgoingView, getWidth() - mMasterWidth - usedWidth, calHeightUsed());
        }
        layoutAtLeftEdge(willSpareView);
        // 将主卡片放置于副卡片右侧
        layoutAtParallelOffset(outgoingView, false);
        if (isAddLeftType && !isFoldFullScreen) {
            layoutDecorated(
                    outgoingView,
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + getDecoratedMeasuredWidth(outgoingView),
                    getPaddingTop() + getDecoratedMeasuredHeight(outgoingView));
        }
        // Both cards get the same layer preset and accessibility setting.
        layoutNormal(willSpareView, layerPos);
        layoutNormal(outgoingView, layerPos);
        // On a foldable with a two-card current layer that is not the base layer, the base
        // secondary card is re-laid as a previous-layer card once the next layer is in place.
        if (isFoldFullScreen && layerPos == NEXT_LAYER && currentLayer != mAdapter.getBaseCardLayer()
                && currentLayerType == 2) {
            layoutNormal(baseCardParallelView, PREVIOUS_LAYER);
        }
        // Only for the current layer: the secondary card is shifted left by its width minus its
        // right padding, e.g. a 300 px card with no right padding gets translationX -300, placing
        // it to the left of its slot.
        if (isAddLeftType && layerPos == CURRENT_LAYER) {
            willSpareView.setTranslationX((willSpareView.getWidth() - willSpareView.getPaddingRight())
                    * TRANSLATION_REVERSE_DIRECTION);
        }
    }

    /**
     * stackitem 有一张卡片
     *
     * @param recycler   recycler
     * @param positions  positions
     * @param layoutPos  layoutPos
     * @param isBigBaseLayout  是否为基础全屏图层
     */
    private void layoutSingleCard(RecyclerView.Recycler recycler,
                                  int[] positions, int layoutPos, boolean isBigBaseLayout) {
        // Only positions[0] is used.
        View item = getViewForPositionWithOutException(recycler, positions[0]);
        if (item == null) {
            HnLogger.error(LOG_TAG, "getViewForPosition exception");
            return;
        }
        addViewByLayer(item, layoutPos);
        int usedWidth = getPaddingRight() + getPaddingLeft();

        // On a full-screen foldable the card sits in the master column, or spans both columns from
        // the left padding for a big base layout; elsewhere it spans mParallelWidth + mMargin +
        // mMasterWidth from the left padding.
        if (isFoldFullScreen) {
            if (isBigBaseLayout) {
                measureChildWithMargins(item, getWidth() - mParallelWidth - mMasterWidth - mMargin - usedWidth,
                        calHeightUsed());
            } else {
                measureChildWithMargins(item, getWidth() - mMasterWidth - usedWidth,
                        calHeightUsed());
            }
            layoutAtParallelOffset(item, isBigBaseLayout);
        } else {
            measureChildWithMargins(item, getWidth() - mParallelWidth - mMasterWidth - mMargin - usedWidth,
                    calHeightUsed());
            layoutDecorated(
                    item,
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + getDecoratedMeasuredWidth(item),
                    getPaddingTop() + getDecoratedMeasuredHeight(item));
        }
        layoutNormal(item, layoutPos);
    }

    /**
     * 折叠屏主卡或者副卡布局，主卡在右，副卡在左
     *
     * @param cardView view
     * @param isBigBaseLayout 是否为基础全屏图层
     */
    private void layoutAtParallelOffset(View cardView, boolean isBigBaseLayout)
    {
        // The left edge is the master column start, e.g. mParallelWidth 300, mMargin 16 and left
        // padding 20 give 336; a big base card starts at the left padding instead.
        int layoutLeftStart = isBigBaseLayout ? getPaddingLeft()
                : mParallelWidth + mMargin + getPaddingLeft();
        layoutDecorated(
                cardView,
                layoutLeftStart,
                getPaddingTop(),
                layoutLeftStart + getDecoratedMeasuredWidth(cardView),
                getPaddingTop() + getDecoratedMeasuredHeight(cardView));
    }

    /**
     * 计算测量子View时已占用的高度
     */
    public int calHeightUsed()
    {
        // Returns the heightUsed that leaves only cardHeight: with height 1200, top and bottom
        // padding 30 and cardHeight 800 it returns 1200 - 800 - 60 = 340, leaving 800 px. With
        // cardHeight 0 or less it returns 0 and the card may use the full padded height.
        int height = 0;
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int needHeightUsed = paddingTop + paddingBottom;
        if (cardHeight > 0) {
            height = getHeight() - cardHeight - needHeightUsed;
        }
        return height;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams()
    {
        // Cards wrap their content unless their own layout params say otherwise.
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 竖向滚动
     *
     * @param dy       dy
     * @param recycler recycler
     * @param state    state
     * @return int
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // No movement or no items consume nothing.
        if (dy == 0 || state.getItemCount() == 0) {
            return 0;
        }
        //处理open状态
        if (this.state == State.OPEN) {
            // scrollByOffset uses the opposite sign from dy. The result is the part of dy that was
            // applied, or 0 once the offset already sits at the boundary in that direction, which
            // ends the fling.
            int maxOffset = -scrollByOffset(-dy);
            return maxOffset;
        }
        // Outside OPEN every scroll rebuilds all visible layers at the new distance and reports
        // all of dy as consumed, so scrolling never stops at an edge here.
        fillAllLayers(recycler, dy, mAdapter);
        return dy;
    }

    private void fillAllLayers(RecyclerView.Recycler recycler, float scrollDistance, HnStackViewAdapter adapter) {
        // Scroll, state layout and animation end all refill through this one method.
        fillVertical(recycler, scrollDistance, adapter);
    }

    /**
     * 填充所有child
     *
     * @param recycler       recycler
     * @param scrollDistance scrollDistance
     * @param adapter        adapter
     */
    private void fillVertical(RecyclerView.Recycler recycler, float scrollDistance, HnStackViewAdapter adapter) {
        HnLogger.info(LOG_TAG, "fillVertical");
        // 按需重新计算展开或收起时的视图
        calculateExpandOrCollapseView(recycler, adapter);
        // Without any card ranges nothing can be placed, so the fill stops.
        if (visibleRangeList.size() <= 0) {
            HnLogger.error(LOG_TAG, "fillVertical, visibleViewCount error");
            return;
        }
        // Progress comes from the first card in the temporary list, see calculateScrollFraction.
        // baseScrollProgress is what is left of the first card's range, e.g. range end 930 and
        // scrollDistance 300 give 630.
        scrollProgress = calculateScrollFraction(0, scrollDistance);
        int baseScrollDistance = (int) this.scrollDistance;
        int baseScrollProgress = visibleRangeList.get(0).second - (int) this.scrollDistance;
        // Listeners hear about progress only while expanding or collapsing, not in OPEN.
        if (state == State.EXPAND || state == State.COLLAPSE) {
            for (ScrollUpdateCallback callback : updateCallbacks) {
                callback.onUpdate(scrollProgress, baseScrollDistance, baseScrollProgress);
            }
        }
        int stackSize = adapter.getLayerCount();
        int visibleLayerPosition = 0;
        if (stackSize != 0) {
            // visibleLayerPosition starts at the number of steps from startLayer down to endLayer
            // with wrap-around, e.g. 5 layers, startLayer 1 and endLayer 3 give (1 - 3 + 5) % 5 =
            // 3. A trailing current layer takes position 0, so every other layer moves up by one.
            visibleLayerPosition = (startLayer - endLayer + stackSize) % stackSize;
        }
        if (hasTrailingLayer) {
            visibleLayerPosition += 1;
        }
        int index = 0;
        // The first card's current top is the reference for the drag in resetViewNewRect.
        View baseBottomView = getViewFromTempList(0);
        int tempStartLayer = startLayer;
        // A startLayer outside [0, layer count - 1] stops the fill.
        if (tempStartLayer < 0 || tempStartLayer > stackSize - 1) {
            HnLogger.error(LOG_TAG, "fillVertical, mStartLayer error");
            return;
        }
        boolean needAnim = true;
        int index1;
        // 从startLayer向endLayer遍历各图层
        while (needAnim) {
            // Layers are walked from startLayer downward with wrap-around, in the order
            // calculateExpandView and calculateCollapseView filled tempViewList, so index advances
            // one view per single card and two per double card (secondary, then master). The
            // position counts down, reaching 0 at endLayer unless a trailing layer exists.
            StackItem stackItem = mAdapter.getStackItem(tempStartLayer);
            HnLogger.info(LOG_TAG, "fillVertical, layer " + tempStartLayer + " stackItem " + stackItem.hashCode());
            int cardAnimType = stackItem.getCardUpdateAnimType();
            if (stackItem.positionArray.length == 1) {
                dealOneCardView(getViewFromTempList(index), index, baseBottomView, scrollDistance, visibleLayerPosition);
                index += 1;
            } else if (stackItem.positionArray.length == 2) {
                dealLeftCardView(getViewFromTempList(index), index, baseBottomView, scrollDistance, visibleLayerPosition);
                index += 1;
                dealRightCardView(getViewFromTempList(index), index, baseBottomView, scrollDistance, visibleLayerPosition, cardAnimType);
                // The add-left layout is applied on one fill only; resetting the type makes the
                // next fill place the master card in its normal column.
                if (cardAnimType == CARD_UPDATE_ADD_LEFT) {
                    stackItem.setCardUpdateAnimType(CARD_UPDATE_NONE_CHANGED);
                }
                index += 1;
            } else {
                HnLogger.error(LOG_TAG, "fillVertical, num error");
            }
            if (tempStartLayer == endLayer) { // 到达endLayer时结束遍历
                needAnim = false;
            }
            // Steps to the previous layer index, wrapping 0 to layer count - 1.
            index1 = (tempStartLayer + stackSize - 1) % stackSize;
            tempStartLayer = index1;
            visibleLayerPosition -= 1;
        }
        // The trailing current layer, added by calculateCollapseView after the visible ones, is
        // drawn at position 0 with current-layer alpha and scale.
        if (hasTrailingLayer) {
            StackItem stackItem = mAdapter.getStackItem(currentLayer);
            int cardAnimType = stackItem.getCardUpdateAnimType();
            if (stackItem.positionArray.length == 1) {
                dealOneCardView(getViewFromTempList(index), index, baseBottomView, scrollDistance, 0);
            } else if (stackItem.positionArray.length == 2) {
                dealLeftCardView(getViewFromTempList(index), index, baseBottomView, scrollDistance, 0);
                index += 1;
                dealRightCardView(getViewFromTempList(index), index, baseBottomView, scrollDistance, 0, cardAnimType);
                if (cardAnimType == CARD_UPDATE_ADD_LEFT) {
                    stackItem.setCardUpdateAnimType(CARD_UPDATE_NONE_CHANGED);
                }
            } else {
                HnLogger.error(LOG_TAG, "fillVertical, num error");
            }
        }
        // In OPEN every card sits at its range end, so the stored offset, clamped to [0,
        // scrollRange], shifts all children up; resetChildrenOffset reverses the same shift.
        if (state == State.OPEN) { // 处理openstate
            float maxOffset = getScrollRange();
            HnLogger.info(LOG_TAG, "fillVertical, offsetChildrenVertical mOffset " + offset + " maxOffset " + maxOffset);
            offset = (int) Math.min(offset, maxOffset);
            offset = Math.max(offset, 0);
            offsetChildrenVertical(-offset);
        }
        // Views scrapped at the start of the recompute but not added back are recycled here.
        recycleScrapViews(recycler);
    }

    /**
     * 回收scrapViews
     *
     * @param recycler recycler
     */
    private void recycleScrapViews(RecyclerView.Recycler recycler) {
        // The loop relies on removeAndRecycleView taking the view out of the scrap list, which is
        // why it always reads index 0 until the list is empty.
        if (recycler.getScrapList().isEmpty()) {
            return;
        }
        int i = 0;
        while (!recycler.getScrapList().isEmpty()) {
            HnLogger.info(LOG_TAG, "try to recycle itemView " + i);
            View view = recycler.getScrapList().get(0).itemView;
            removeAndRecycleView(view, recycler);
            i += 1;
        }
    }

    private void dealLeftCardView(View item, int index, View baseBottomView, float scrollDistance, int visibleLayerPosition) {
        try {
            // A view that cannot be added is still positioned and styled with the rest of the
            // layer.
            addView(item);
        } catch (IllegalArgumentException e) {
            HnLogger.error(LOG_TAG, "dealLeftCardView, IllegalArgumentException, add view failed");
        }
        // resetViewNewRect leaves the card's new top in tempRect; only that top is used here, the
        // horizontal position comes from the paddings.
        resetViewNewRect(item, index, baseBottomView, visibleRangeList.size(), scrollDistance);
        layoutDecorated(
                item,
                getPaddingLeft(),
                tempRect.top,
                getPaddingLeft() + getDecoratedMeasuredWidth(item),
                tempRect.top + getDecoratedMeasuredHeight(item));
        // layerCount is the number of visible layers plus the trailing current layer, and it
        // decides which formula set handleCardView uses.
        int visibleLayerSize = getVisibleLayerSize(); // 展示部分的layer数量
        int layerCount = hasTrailingLayer ? visibleLayerSize + 1 : visibleLayerSize;
        // The left card scales about a point half the left padding beyond its right edge and the
        // right card about a point half the left padding before its left edge, so each shrinks
        // toward the other card's side around a shared vertical centre.
        item.setPivotX(item.getWidth() + getPaddingLeft() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);
        handleCardView(item, visibleLayerPosition, scrollProgress, layerCount);
    }

    private void dealRightCardView(View item, int index, View baseBottomView, float scrollDistance, int visibleLayerPosition, int cardAnimType) {
        try {
            addView(item);
        } catch (IllegalArgumentException e) {
            HnLogger.error(LOG_TAG, "dealRightCardView, IllegalArgumentException, add view failed");
        }
        resetViewNewRect(item, index, baseBottomView, visibleRangeList.size(), scrollDistance);
        HnLogger.info(LOG_TAG, "dealRightCardView, visibleLayerPosition " + visibleLayerPosition + " cardAnimType " + cardAnimType);
        // An add-left master card outside a full-screen fold was measured across both columns, so
        // it starts at the left padding; otherwise it starts in the master column.
        if (cardAnimType == CARD_UPDATE_ADD_LEFT && !isFoldFullScreen) {
            layoutDecorated(
                    item,
                    getPaddingLeft(),
                    tempRect.top,
                    getPaddingLeft() + getDecoratedMeasuredWidth(item),
                    tempRect.top + getDecoratedMeasuredHeight(item));
            HnLogger.info(LOG_TAG, "dealRightCardView, CARD_UPDATE_ADD_LEFT "
                    + "width " + getDecoratedMeasuredWidth(item));
        } else {
            layoutDecorated(item, getPaddingLeft() + mParallelWidth + mMargin,
                    tempRect.top,
                    getPaddingLeft() + mParallelWidth + mMargin + getDecoratedMeasuredWidth(item),
                    tempRect.top + getDecoratedMeasuredHeight(item));
            HnLogger.info(LOG_TAG, "dealRightCardView, normal width " + getDecoratedMeasuredWidth(item));
        }
        int visibleLayerSize = getVisibleLayerSize(); // 展示部分的layer数量
        int layerCount = hasTrailingLayer ? visibleLayerSize + 1 : visibleLayerSize;
        item.setPivotX(0 - getPaddingLeft() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);
        handleCardView(item, visibleLayerPosition, scrollProgress, layerCount);
    }

    private void dealOneCardView(View item, int index, View baseBottomView, float scrollDistance, int visibleLayerPosition) {
        try {
            addView(item);
        } catch (IllegalArgumentException e) {
            HnLogger.error(LOG_TAG, "dealOneCardView, IllegalArgumentException, add view failed");
        }
        resetViewNewRect(item, index, baseBottomView, visibleRangeList.size(), scrollDistance);
        // A single card sits in the master column on a full-screen foldable, at the left padding
        // otherwise, and scales about its own centre.
        int layoutLeftStart = isFoldFullScreen ? mParallelWidth + getPaddingLeft() + mMargin : getPaddingLeft();
        layoutDecorated(
                item,
                layoutLeftStart,
                tempRect.top,
                layoutLeftStart + getDecoratedMeasuredWidth(item),
                tempRect.top + getDecoratedMeasuredHeight(item));
        int visibleLayerSize = getVisibleLayerSize(); // 展示部分的layer数量
        int layerCount = hasTrailingLayer ? visibleLayerSize + 1 : visibleLayerSize;
        item.setPivotX(item.getWidth() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);
        handleCardView(item, visibleLayerPosition, scrollProgress, layerCount);
    }

    /**
     * 处理Normal和open ActionMove 的卡片动画，逐张添加减少
     *
     * @param view view
     * @param layerNum layerNum
     * @param scrollFraction  scroll进度
     * @param stacksNum  visible的stack num
     */
    public final void handleCardView(View view, int layerNum, float scrollFraction, int stacksNum) {
        // Above four visible layers alpha and scale follow depth formulas; up to four they come
        // from the fixed table below.
        if (stacksNum > COUNT_OF_LAYERS_3 + 1) {
            handleMoreCardView(view, layerNum, scrollFraction);
        } else {
            float scaleAnimatorArgs = 0.0f;
            float alphaAnimatorArgs = 0.0f;
            float forthLayerAlpha = 1f;
            float forthLayerScale = 1f;
            // Base alpha and scale per depth: current 1 and 1, next 0.8 and 0.9, previous 0.3 and
            // 0.8, third 0.1 and 0.7; any other depth gets scale 0.7 with base alpha 0.
            switch (layerNum) {
                case CURRENT_LAYER:
                    scaleAnimatorArgs = 1f;
                    alphaAnimatorArgs = 1f;
                    break;
                case NEXT_LAYER:
                    alphaAnimatorArgs = 0.8f;
                    scaleAnimatorArgs = 0.9f;
                    break;
                case PREVIOUS_LAYER:
                    alphaAnimatorArgs = 0.3f;
                    scaleAnimatorArgs = 0.8f;
                    break;
                case BOTTOM_THIRD_LAYER:
                    alphaAnimatorArgs = 0.1f;
                    scaleAnimatorArgs = 0.7f;
                    break;
                default:
                    scaleAnimatorArgs = 0.7f;
                    break;
            }
            // The current card fades from its base alpha to 1 as the fraction goes from 0 to 1.
            // Other cards are invisible at fraction 0, reach their base alpha at 0.4 and full
            // alpha at 1: for the next layer (base 0.8), fraction 0.2 gives 0.8 * 0.2 / 0.4 = 0.4
            // and fraction 0.7 gives 0.8 + 0.2 * 0.3 / 0.6 = 0.9.
            if (layerNum == CURRENT_LAYER) { // 第0层
                forthLayerAlpha = alphaAnimatorArgs + (1 - alphaAnimatorArgs) * scrollFraction;
            } else {
                if (scrollFraction < 0.4F) {
                    forthLayerAlpha = alphaAnimatorArgs * scrollFraction / 0.4F;
                } else {
                    forthLayerAlpha = alphaAnimatorArgs + (1 - alphaAnimatorArgs) * (scrollFraction - 0.4F) / 0.6F;
                }
            }
            // Scale grows linearly to 1, e.g. the next layer at fraction 0.5 is 0.9 + 0.1 * 0.5 =
            // 0.95.
            forthLayerScale = scaleAnimatorArgs + (1 - scaleAnimatorArgs) * scrollFraction;
            // In OPEN every card is full size and fully opaque, except newly added cards in
            // alphaViews, which stay transparent.
            if (state == State.OPEN) {
                if (alphaViews != null && alphaViews.contains(view)) {
                    HnLogger.info(LOG_TAG, "handleCardView mViewAlpha view " + view.hashCode());
                    forthLayerAlpha = 0.0f;
                } else {
                    forthLayerAlpha = 1.0f;
                }

            }
            view.setAlpha(forthLayerAlpha);
            forthLayerScale = state == State.OPEN ? 1.0f : forthLayerScale;
            view.setScaleX(forthLayerScale);
            view.setScaleY(forthLayerScale);
        }
    }

    /**
     * 处理Normal和open ActionMove 的卡片动画，超过4张
     *
     * @param view view
     * @param layerNum layerNum
     * @param scrollFraction  scrollFraction
     */
    private void handleMoreCardView(View view, int layerNum, float scrollFraction) {
        float alphaAnimatorArgs;
        float scaleAnimatorArgs;
        float forthLayerAlpha;
        float forthLayerScale;
        // Current and next keep the table values; deeper layers lose 0.1 alpha and 0.1 scale per
        // extra level from 0.8 and 0.7, e.g. layerNum 3 gives alpha 0.8 - 0.2 = 0.6 and scale 0.7
        // - 0.2 = 0.5. Fraction blending and the OPEN override then work as in handleCardView.
        if (layerNum == CURRENT_LAYER) {
            alphaAnimatorArgs = 1f;
            scaleAnimatorArgs = 1f;
        } else if (layerNum == NEXT_LAYER) {
            alphaAnimatorArgs = 0.8f;
            scaleAnimatorArgs = 0.9f;
        } else {
            alphaAnimatorArgs = 0.8f - (layerNum - 1) * 0.1f;
            scaleAnimatorArgs = 0.7f - (layerNum - 1) * 0.1f;
        }
        if (layerNum == CURRENT_LAYER) {
            forthLayerAlpha = alphaAnimatorArgs + (1 - alphaAnimatorArgs) * scrollFraction;
        } else {
            if (scrollFraction < 0.4F) {
                forthLayerAlpha = alphaAnimatorArgs * scrollFraction / 0.4F;
            } else {
                forthLayerAlpha = alphaAnimatorArgs + (1 - alphaAnimatorArgs) * (scrollFraction - 0.4F) / 0.6F;
            }
        }
        forthLayerScale = scaleAnimatorArgs + (1 - scaleAnimatorArgs) * scrollFraction;
        if (state == State.OPEN) {
            if (alphaViews != null && alphaViews.contains(view)) {
                HnLogger.info(LOG_TAG, "handleMoreCardView mViewAlpha view " + view.hashCode());
                forthLayerAlpha = 0.0f;
            } else {
                forthLayerAlpha = 1.0f;
            }
        }

        view.setAlpha(forthLayerAlpha);
        forthLayerScale = state == State.OPEN ? 1.0f : forthLayerScale;
        view.setScaleX(forthLayerScale);
        view.setScaleY(forthLayerScale);
    }

    private View getViewFromTempList(int index) {
        // Out-of-range indexes fall back to the first view. tempViewList and visibleRangeList are
        // filled in pairs, so a non-empty range list means a first view exists.
        if (index > tempViewList.size() - 1) {
            HnLogger.error(LOG_TAG, "getViewFromTempViewList index error");
            return tempViewList.get(0);
        }
        return this.tempViewList.get(index);
    }

    /**
     * 按滚动距离重新计算卡片的布局区域
     *
     * @param view view
     * @param index 卡片序号
     * @param baseBottomView 首张卡片
     * @param visibleCardSize 可见卡片数
     * @param scrollDistance 滚动距离
     */
    private void resetViewNewRect(View view, int index, View baseBottomView, int visibleCardSize, float scrollDistance) {
        // baseBottomView is the first card in tempViewList. A top of 0, which calculateExpandView
        // sets on every view, means it has no position yet, and the first range start is used
        // instead.
        int baseBottomLayoutY = baseBottomView.getTop();
        if (baseBottomLayoutY == 0) {
            baseBottomLayoutY = visibleRangeList.get(0).first;
        }
        if (index < 0 || index > visibleRangeList.size() - 1) {
            HnLogger.error(LOG_TAG, "resetViewNewRect index error " + index);
            return;
        }
        int layoutStartY = visibleRangeList.get(index).first;
        int layoutEndY = visibleRangeList.get(index).second;
        if (visibleCardSize <= visibleRangeList.size()) {
            int top;
            if (layoutStartY < getPaddingTop()) {
                int firstCardLayoutStartY = visibleRangeList.get(0).first;
                // Ranges starting above the top padding (the trailing collapse layer) measure the
                // drag back from their end; others measure it forward from their start. The drag
                // is the first card's top minus the scroll minus the first range start, times this
                // card's ratio. With ranges (30, 930) and (30, 480), ratio 0.516, first top 930
                // and scroll 300: (930 - 300 - 30) * 0.516 + 30 ≈ 339.
                top = (int) (layoutEndY - ((baseBottomLayoutY - scrollDistance - firstCardLayoutStartY) * layerScales.get(index)));
            } else {
                int firstCardLayoutStartY = visibleRangeList.get(0).first;
                top = (int) ((baseBottomLayoutY - scrollDistance - firstCardLayoutStartY) * layerScales.get(index) + layoutStartY);
            }
            // The top is clamped to the card's range, and OPEN puts every card at its range end,
            // the fully expanded spot.
            top = Math.max(layoutStartY, Math.min(top, layoutEndY));
            if (state == State.OPEN) {
                top = layoutEndY;
            }
            int bottom = top + view.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Without margin params tempRect keeps the values from the previous card.
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                HnLogger.error(LOG_TAG, "resetViewNewRect MarginLayoutParams error");
                return;
            }
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            int left = marginParams.getMarginStart() + view.getPaddingLeft() + getPaddingLeft();
            // left and right are filled in, but callers read only tempRect.top.
            int right = getWidth();
            tempRect.set(left, top, right, bottom);
        } else {
            HnLogger.error(LOG_TAG, "resetViewNewRect num error");
        }
    }

    /**
     * 按需计算展开或收起时的视图
     *
     * @param recycler recycler
     * @param adapter adapter
     */
    private void calculateExpandOrCollapseView(RecyclerView.Recycler recycler, HnStackViewAdapter adapter) {
        // && binds before ||: expand runs when only the expand flag is set or the state is OPEN;
        // collapse runs outside OPEN when only the collapse flag is set. Each flag is cleared
        // after its recompute.
        if (needCalculateExpandView && !needCalculateCollapseView || state == State.OPEN) {
            calculateExpandView(recycler, adapter);
            needCalculateExpandView = false;
        } else if (needCalculateCollapseView && !needCalculateExpandView) {
            calculateCollapseView(recycler, adapter);
            needCalculateCollapseView = false;
        }
    }

    private void calculateExpandView(RecyclerView.Recycler recycler, HnStackViewAdapter adapter) {
        // Everything fillVertical reads is rebuilt from scratch, including a new alphaViews list,
        // so nothing from an earlier pass carries over.
        tempViewList.clear();
        visibleRangeList.clear();
        layerScales.clear();
        startLayer = 0;
        endLayer = 0;
        hasTrailingLayer = false;
        alphaViews = new ArrayList<>();
        HnLogger.info(LOG_TAG, "calculateExpandView, mIsAddAnimationEnabled " + isAddAnimationEnabled
                + " mIsRemoveAnimationEnabled " + isRemoveAnimationEnabled
                + " mIs1To2AnimationEnabled " + is1To2AnimationEnabled);
        // 在detachAndScrapAttachedViews之前获取
        moveTranslationMap = isAddAnimationEnabled ? getMoveTranslationMap(openStateFromItems, openStateToItems) : null;
        // With the add animation off both are null, so setViewTranslation and setAddViewAlpha
        // leave every view alone.
        addStackItems = isAddAnimationEnabled ? getOpenStateAddStackItems(openStateFromItems, openStateToItems) : null;
        // In OPEN, an add or one-to-two animation marks layout unfinished, so
        // layoutChildrenByState ignores further passes until the flag is set back.
        if (this.state == State.OPEN && (isAddAnimationEnabled || is1To2AnimationEnabled)) {
            HnLogger.info(LOG_TAG, "calculateExpandView, setIsLayoutFinished false 2");
            setIsLayoutFinished(false);
        }
        detachAndScrapAttachedViews(recycler);
        int stackSize = adapter.getLayerCount();
        // expandLayerMaxCount limits how many layers show, but only when it lies in [0, layer
        // count] and the state is not OPEN; otherwise 0 is used, and 0 makes the walk below cover
        // every layer.
        int maxShowCount = (this.expandLayerMaxCount >= 0 && this.expandLayerMaxCount <= stackSize
                && this.state != State.OPEN) ? this.expandLayerMaxCount : 0;
        if (stackSize <= 0) {
            return;
        }
        // startLayer is maxShowCount - 1 layers past the current one with wrap-around, and the
        // walk goes down to the current layer. With 5 layers, current 1 and max 3: startLayer (1 +
        // 3 - 1 + 5) % 5 = 3, layers 3, 2, 1. With max 0: startLayer 0, position (0 - 1 + 5) % 5 =
        // 4, layers 0, 4, 3, 2, 1.
        startLayer = (currentLayer + maxShowCount - 1 + stackSize) % stackSize;
        endLayer = currentLayer;
        if (startLayer < 0 || startLayer > stackSize - 1) {
            HnLogger.error(LOG_TAG, "calculateExpandView, mStartLayer error");
            return;
        }
        int visibleLayerPosition = (startLayer - endLayer + stackSize) % stackSize;
        int index;
        boolean needAnim = true;
        HnLogger.info(LOG_TAG, "calculateExpandView, mStartLayer " + startLayer + " mEndLayer " + endLayer);
        index = startLayer;
        while (needAnim) {
            StackItem stackItem = mAdapter.getStackItem(index);
            int cardAnimType = stackItem.getCardUpdateAnimType();
            if (stackItem.positionArray.length == 1) {
                calculateExpandOneView(recycler, stackItem, visibleLayerPosition);
            } else if (stackItem.positionArray.length == 2) {
                calculateExpandTwoView(recycler, stackItem, visibleLayerPosition, cardAnimType);
            } else {
                HnLogger.error(LOG_TAG, "length error");
            }
            visibleLayerPosition -= 1;
            if (index == endLayer) { // 到达endLayer时结束遍历
                needAnim = false;
            }
            index = (index + stackSize - 1) % stackSize;
        }
        // 计算各卡片的位移比例
        int tempVisibleCardSize = visibleRangeList.size();
        if (tempVisibleCardSize <= 0) {
            HnLogger.error(LOG_TAG, "calculateExpandView: visibleCardSize <= 0");
            return;
        }
        // Each card's ratio is its range end over the first card's range end, so the first card
        // moves with the full drag and cards whose range ends higher move proportionally less;
        // e.g. ends 930, 480 and 30 give 1, about 0.516 and about 0.032.
        int endFirst = visibleRangeList.get(0).second;
        for (int m = 0; m < tempVisibleCardSize; m++) {
            float scale = visibleRangeList.get(m).second * 1f / endFirst;
            layerScales.add(scale);
        }
        if (state == State.OPEN) { // open状态下更新可滑动范围
            // The range is how far the expanded stack runs past the container: first range end +
            // cardHeight + bottom padding - container height, e.g. 930 + 400 + 30 - 1000 = 360.
            // setScrollRange turns a negative result into 0.
            float scrollRange = getExpandEndY() + cardHeight + getPaddingBottom() - containerHeight;
            HnLogger.info(LOG_TAG, "calculateExpandView: getExpandEndY " + getExpandEndY() + " mContainerHeight " + containerHeight + " scrollRange " + scrollRange);
            setScrollRange(scrollRange);
        }
    }

    private void calculateExpandOneView(RecyclerView.Recycler recycler, StackItem stackItem, int visibleLayerPosition) {
        HnLogger.info(LOG_TAG, "calculateExpandOneView masterView " + stackItem.positionArray[0]);
        View item = getViewForPositionWithOutException(recycler, stackItem.positionArray[0]);
        if (item == null) {
            HnLogger.error(LOG_TAG, "getViewForPosition calculateExpandOneView exception");
            return;
        }
        // Top 0 marks the view as not yet positioned for resetViewNewRect. Translations left from
        // earlier animations are cleared before the move distance and the add alpha are applied.
        item.setTop(0);
        clearTranslation(item);
        setViewTranslation(item, stackItem);
        setAddViewAlpha(item, stackItem);
        int usedWidth = getPaddingRight() + getPaddingLeft();
        // Single cards span both columns; their range runs from the top padding to calSumViewTop
        // of their layer position.
        measureChildWithMargins(item,
                getWidth() - mMasterWidth - mParallelWidth - mMargin - usedWidth, calHeightUsed());
        tempViewList.add(item);
        int startEdge = getPaddingTop();
        int endEdge = calSumViewTop(visibleLayerPosition);
        visibleRangeList.add(new Pair<>(startEdge, endEdge));
    }

    /**
     * 获取open状态下新增的图层
     *
     * @param stackItemsA A
     * @param stackItemsB B
     * @return 新增的StackItem集合
     */
    private List<StackItem> getOpenStateAddStackItems(List<StackItem> stackItemsA, List<StackItem> stackItemsB) {
        if (mAdapter == null || mAdapter.getHnStackView() == null || mAdapter.getHnStackView().mHnStackAnimator == null) {
            HnLogger.error(LOG_TAG, "getOpenStateAddStackItemsByLists, param error");
            return null;
        } else {
            // Returns null when the stack view or its animator is not available, and
            // setAddViewAlpha then does nothing.
            return mAdapter.getHnStackView().mHnStackAnimator.getAddStackItemsByLists(stackItemsA, stackItemsB, false);
        }
    }

    private void setAddViewAlpha(View view, StackItem stackItem) {
        // Only views of newly added items are hidden and recorded, so handleCardView keeps them
        // transparent in OPEN.
        if (view == null || addStackItems == null || !addStackItems.contains(stackItem)) {
            return;
        }
        view.setAlpha(0.0f);
        HnLogger.info(LOG_TAG, "setAddViewAlpha view " + view.hashCode());
        if (alphaViews != null) {
            HnLogger.info(LOG_TAG, "setAddViewAlpha, add view " + view.hashCode());
            alphaViews.add(view);
        }
    }

    private void setViewTranslation(View item, StackItem stackItem) {
        if (item == null) {
            return;
        }
        if (moveTranslationMap == null || !moveTranslationMap.keySet().contains(stackItem)
                || moveTranslationMap.get(stackItem) == null) {
            return;
        }
        // The view is shifted up by the mapped distance and given the highest translationZ so it
        // draws over the other cards while moving.
        int moveDistance = -(moveTranslationMap.get(stackItem));
        item.setTranslationY(moveDistance);
        item.setTranslationZ(Integer.MAX_VALUE);
        HnLogger.info(LOG_TAG, "setViewTranslation, view " + item.hashCode() + " stackItem " + stackItem.hashCode() + " translation " + moveDistance);
    }

    private void clearTranslation(View item) {
        if (item == null) {
            return;
        }
        HnLogger.info(LOG_TAG, "clearTranslation");
        item.setTranslationX(0);
        item.setTranslationY(0);
        item.setTranslationZ(0);
    }

    private HashMap<StackItem, Integer> getMoveTranslationMap(List<StackItem> stackItemsA, List<StackItem> stackItemsB) {
        if (mAdapter == null || mAdapter.getHnStackView() == null || mAdapter.getHnStackView().mHnStackAnimator == null) {
            HnLogger.error(LOG_TAG, "getOpenStateMoveStackItemMapByLists, param error");
            return null;
        } else {
            // Each pair's item becomes a key; a repeated item keeps the last distance.
            List<Pair<StackItem, Integer>> oldMoveToNewTranslation = mAdapter.getHnStackView().mHnStackAnimator.getMoveStackItemPairsByLists(stackItemsA, stackItemsB, true);
            HashMap<StackItem, Integer> result = new HashMap<>();
            for (Pair<StackItem, Integer> oldToNew : oldMoveToNewTranslation) {
                result.put(oldToNew.first, oldToNew.second);
            }
            return result;
        }
    }

    private void calculateExpandTwoView(RecyclerView.Recycler recycler, StackItem stackItem, int visibleLayerPosition, int cardAnimType) {
        HnLogger.info(LOG_TAG, "calculateExpandTwoView leftView " + stackItem.positionArray[1]);
        // Both cards of a layer share one range from the top padding to calSumViewTop of the layer
        // position. The secondary card (positions[1]) goes first and gets mParallelWidth, matching
        // the left-then-right order fillVertical reads.
        View item = getViewForPositionWithOutException(recycler, stackItem.positionArray[1]);
        if (item == null) {
            HnLogger.error(LOG_TAG, "getViewForPosition calculateExpandTwoView leftView exception");
            return;
        }
        item.setTop(0);
        clearTranslation(item);
        setViewTranslation(item, stackItem);
        setAddViewAlpha(item, stackItem);
        int usedWidth = getPaddingRight() + getPaddingLeft();
        measureChildWithMargins(item, getWidth() - mParallelWidth - usedWidth, calHeightUsed());
        tempViewList.add(item);
        int startEdge = getPaddingTop();
        int endEdge = calSumViewTop(visibleLayerPosition);
        visibleRangeList.add(new Pair<>(startEdge, endEdge));
        // 添加右卡片
        HnLogger.info(LOG_TAG, "calculateExpandTwoView rightView " + stackItem.positionArray[0]);
        item = getViewForPositionWithOutException(recycler, stackItem.positionArray[0]);
        if (item == null) {
            HnLogger.error(LOG_TAG, "getViewForPosition calculateExpandTwoView rightView exception");
            return;
        }
        item.setTop(0);
        clearTranslation(item);
        setViewTranslation(item, stackItem);
        setAddViewAlpha(item, stackItem);
        // The master card gets the combined width for an add-left layer outside a full-screen
        // fold, mMasterWidth otherwise.
        if (cardAnimType == CARD_UPDATE_ADD_LEFT && !isFoldFullScreen) {
            HnLogger.info(LOG_TAG, "calculateExpandTwoView, CARD_UPDATE_ADD_LEFT");
            measureChildWithMargins(item,
                    getWidth() - mMasterWidth - mParallelWidth - mMargin - usedWidth, calHeightUsed());
        } else {
            HnLogger.info(LOG_TAG, "calculateExpandTwoView, normal");
            measureChildWithMargins(item, getWidth() - mMasterWidth - usedWidth, calHeightUsed());
        }
        tempViewList.add(item);
        startEdge = getPaddingTop();
        endEdge = calSumViewTop(visibleLayerPosition);
        visibleRangeList.add(new Pair<>(startEdge, endEdge));
    }

    private void calculateCollapseView(RecyclerView.Recycler recycler, HnStackViewAdapter adapter) {
        // 可见子项起始位置
        int startLayerPosition = findFirstVisibleItemPosition();
        // Positions come from the children still attached; with none visible the collapse view is
        // not recalculated.
        int endLayerPosition = findLastVisibleItemPosition();
        if (startLayerPosition < 0 || endLayerPosition < 0) {
            return;
        }
        tempViewList.clear();
        visibleRangeList.clear();
        layerScales.clear();
        startLayer = 0;
        endLayer = 0;
        int lastViewSlideY = getPaddingTop();
        View firstView = findViewByPosition(startLayerPosition);
        // lastViewSlideY is the distance of the first visible card from the top, and every ratio
        // below divides by it; a value of 0 stops the recalculation.
        if (firstView != null) {
            lastViewSlideY = Math.abs(firstView.getTop());
        }
        if (lastViewSlideY == 0) {
            HnLogger.error(LOG_TAG, "calculateCollapseView, lastViewSlideY is 0");
            return;
        }
        hasTrailingLayer = false;
        // Positions and the first top are read while the children are still attached; the views
        // fetched below are then asked for their tops to build each range.
        detachAndScrapAttachedViews(recycler);
        startLayer = getLayerByPosition(startLayerPosition);
        endLayer = getLayerByPosition(endLayerPosition);
        int stackSize = adapter.getLayerCount();
        if (startLayer < 0 || startLayer > stackSize - 1) {
            HnLogger.error(LOG_TAG, "calculateCollapseView, mStartLayer error");
            return;
        }
        HnLogger.info(LOG_TAG, "calculateCollapseView, mStartLayer " + startLayer + " mEndLayer " + endLayer);
        boolean needAnim = true;
        int index = startLayer;
        while (needAnim) {
            StackItem stackItem = mAdapter.getStackItem(index);
            if (stackItem.positionArray.length == 1) {
                View tmpView = getViewForPositionWithOutException(recycler, stackItem.positionArray[0]);
                if (tmpView == null) {
                    HnLogger.error(LOG_TAG, "getViewForPosition calculateCollapseView tmpView exception");
                    return;
                }
                clearTranslation(tmpView);
                tempViewList.add(tmpView);
                // The range spans between the card's top and the top padding, smaller value first,
                // and its ratio is the top over lastViewSlideY, e.g. a card at 300 with the first
                // card at 600 gives 0.5.
                int startEdge = Math.min(tmpView.getTop(), getPaddingTop());
                int endEdge = Math.max(tmpView.getTop(), getPaddingTop());
                visibleRangeList.add(new Pair<>(startEdge, endEdge));
                layerScales.add(Math.abs(tmpView.getTop()) * 1f / lastViewSlideY);
            } else if (stackItem.positionArray.length == 2) {
                View leftTmpView = getViewForPositionWithOutException(recycler, stackItem.positionArray[1]);
                if (leftTmpView == null) {
                    HnLogger.error(LOG_TAG, "getViewForPosition calculateCollapseView leftView exception");
                    return;
                }
                clearTranslation(leftTmpView);
                tempViewList.add(leftTmpView);
                int startEdge = Math.min(leftTmpView.getTop(), getPaddingTop());
                int endEdge = Math.max(leftTmpView.getTop(), getPaddingTop());
                visibleRangeList.add(new Pair<>(startEdge, endEdge));
                layerScales.add(Math.abs(leftTmpView.getTop()) * 1f / lastViewSlideY);
                View rightTmpView = getViewForPositionWithOutException(recycler, stackItem.positionArray[0]);
                if (rightTmpView == null) {
                    HnLogger.error(LOG_TAG, "getViewForPosition calculateCollapseView rightView exception");
                    return;
                }
                clearTranslation(rightTmpView);
                tempViewList.add(rightTmpView);
                startEdge = Math.min(rightTmpView.getTop(), getPaddingTop());
                endEdge = Math.max(rightTmpView.getTop(), getPaddingTop());
                visibleRangeList.add(new Pair<>(startEdge, endEdge));
                layerScales.add(Math.abs(rightTmpView.getTop()) * 1f / lastViewSlideY);
            } else {
                HnLogger.error(LOG_TAG, "calculateCollapseView, mPositionArray length error");
            }
            if (index == endLayer) {
                needAnim = false;
            }
            index = (index + stackSize - 1) % stackSize;
        }
        // When the current layer is not among the visible ones it is added as a trailing layer
        // whose range starts above the top: with cardHeight 400, top padding 30 and margin 20 the
        // edge is 450, the range is (-450, 30) and the ratio 450 / lastViewSlideY.
        if (endLayer != currentLayer) {
            HnLogger.info(LOG_TAG, "calculateCollapseView, mEndLayer " + endLayer + " mCurrentLayer " + currentLayer);
            hasTrailingLayer = true;
            StackItem stackItem = mAdapter.getStackItem(currentLayer);
            int usedWidth = getPaddingRight() + getPaddingLeft();
            if (stackItem.positionArray.length == 1) {
                View tmpView = getViewForPositionWithOutException(recycler, stackItem.positionArray[0]);
                if (tmpView == null) {
                    HnLogger.error(LOG_TAG, "getViewForPosition calculateCollapseView masterView exception");
                    return;
                }
                measureChildWithMargins(tmpView,
                        getWidth() - mMasterWidth - mParallelWidth - mMargin - usedWidth, calHeightUsed());
                // A positive cardHeight takes precedence over the measured height.
                int masterHeight = cardHeight > 0 ? cardHeight : tmpView.getMeasuredHeight();
                int layerEdgeY = masterHeight + getPaddingTop() + this.stackItemMargin;
                tempViewList.add(tmpView);
                visibleRangeList.add(new Pair<>(-layerEdgeY, getPaddingTop()));
                layerScales.add(layerEdgeY * 1f / lastViewSlideY);
            } else if (stackItem.positionArray.length == 2) {
                View leftTmpView = getViewForPositionWithOutException(recycler, stackItem.positionArray[1]);
                if (leftTmpView == null) {
                    HnLogger.error(LOG_TAG, "getViewForPosition calculateCollapseView leftView2 exception");
                    return;
                }
                measureChildWithMargins(leftTmpView, getWidth() - mParallelWidth - usedWidth, calHeightUsed());
                int leftHeight = cardHeight > 0 ? cardHeight : leftTmpView.getMeasuredHeight();
                int layerEdgeY = leftHeight + getPaddingTop() + this.stackItemMargin;
                tempViewList.add(leftTmpView);
                visibleRangeList.add(new Pair<>(-layerEdgeY, getPaddingTop()));
                layerScales.add(layerEdgeY * 1f / lastViewSlideY);
                View rightTmpView = getViewForPositionWithOutException(recycler, stackItem.positionArray[0]);
                if (rightTmpView == null) {
                    HnLogger.error(LOG_TAG, "getViewForPosition calculateCollapseView rightView2 exception");
                    return;
                }
                // Uses the current layer's add-left type, as the close layout does.
                if (cardUpdateAnimType == CARD_UPDATE_ADD_LEFT && !isFoldFullScreen) {
                    measureChildWithMargins(rightTmpView,
                            getWidth() - mMasterWidth - mParallelWidth - mMargin - usedWidth, calHeightUsed());
                } else {
                    measureChildWithMargins(rightTmpView, getWidth() - mMasterWidth - usedWidth, calHeightUsed());
                }
                int rightHeight = cardHeight > 0 ? cardHeight : rightTmpView.getMeasuredHeight();
                int rightLayerEdgeY = rightHeight + getPaddingTop() + this.stackItemMargin;
                tempViewList.add(rightTmpView);
                visibleRangeList.add(new Pair<>(-rightLayerEdgeY, getPaddingTop()));
                layerScales.add(rightLayerEdgeY * 1f / lastViewSlideY);
            } else {
                HnLogger.error(LOG_TAG, "calculateCollapseView, mPositionArray length error");
            }
        }
    }

    /**
     * In these callbacks animation type 0 marks insert and 1 marks remove.
     */
    public void callInsertAnimationEndCallBack() {
        if (state == State.OPEN && stackSizeCallback != null) {
            HnLogger.info(LOG_TAG, "callInsertAnimationEndCallBack");
            stackSizeCallback.onAnimationEnd(0);
        }
    }

    public interface AfterAnimationCallback {
        void doAfterAnimation();
    }

    public interface StackSizeChangedCallback {
        void onInsert();

        void onRemoved();

        void onAnimationStart(int animationType);

        void onAnimationEnd(int animationType);
    }

    public void callInsertAnimationStartCallBack() {
        if (state == State.OPEN && stackSizeCallback != null) {
            HnLogger.info(LOG_TAG, "callInsertAnimationStartCallBack");
            stackSizeCallback.onAnimationStart(0);
        }
    }

    public void callInsertBack() {
        // Fires only after a positive stackSizeChangedSize has been recorded and resets it, so one
        // insert report is sent per recorded change.
        if (state == State.OPEN && stackSizeCallback != null && stackSizeChangedSize > 0) {
            HnLogger.info(LOG_TAG, "callInsertBack");
            stackSizeCallback.onInsert();
            stackSizeChangedSize = 0;
        }
    }

    public void callRemoveAnimationStartCallBack() {
        if (state == State.OPEN && stackSizeCallback != null) {
            HnLogger.info(LOG_TAG, "callRemoveAnimationStartCallBack");
            stackSizeCallback.onAnimationStart(1);
        }
    }

    public void callRemoveBack() {
        // Same as callInsertBack, for a negative recorded size.
        if (state == State.OPEN && stackSizeCallback != null && stackSizeChangedSize < 0) {
            HnLogger.info(LOG_TAG, "callRemoveBack");
            stackSizeCallback.onRemoved();
            stackSizeChangedSize = 0;
        }
    }

    public void callRemoveAnimationEndCallBack() {
        // Unlike the other callbacks this one is not limited to OPEN state.
        if (stackSizeCallback != null) {
            HnLogger.info(LOG_TAG, "callRemoveAnimationEndCallBack");
            stackSizeCallback.onAnimationEnd(1);
        }
    }

    private int calSumViewTop(int endLayerPositionInClipping) {
        if (endLayerPositionInClipping < 0) {
            return 0;
        }
        int sumViewTop = 0;
        for (int i = 0; i <= endLayerPositionInClipping; i++) {
            // Position 0 ends at the top padding and each further position adds top padding,
            // stackItemMargin and cardHeight: with padding 30, margin 20 and cardHeight 400,
            // positions 0, 1 and 2 give 30, 480 and 930. Negative positions give 0.
            sumViewTop += i == 0 ? getPaddingTop() : (getPaddingTop() + stackItemMargin + cardHeight);
        }
        HnLogger.info(LOG_TAG, "calSumViewTop, position " + endLayerPositionInClipping + " sumViewTop " + sumViewTop);
        return sumViewTop;
    }

    /**
     * 展开状态首张卡片的结束位置
     *
     * @return expandEdgeY
     */
    public int getExpandEndY() {
        if (visibleRangeList == null) {
            return 0;
        }
        // In the expand layout the first range belongs to startLayer, which has the largest end.
        int expandEdgeY = visibleRangeList.size() > 0 ? visibleRangeList.get(0).second : 0;
        return expandEdgeY;
    }

    /**
     * Values outside [0, layer count] make calculateExpandView show every layer.
     */
    public void setExpandLayerMaxCount(int max) {
        this.expandLayerMaxCount = max;
    }

    /**
     * Gap added between expanded layers in calSumViewTop and above the trailing collapse layer.
     */
    public void setStackItemMargin(int cardItemMargin) {
        this.stackItemMargin = cardItemMargin;
    }

    public void setAdapter(HnStackViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    public int getLayerByPosition(int position) {
        if (mAdapter == null) {
            HnLogger.error(LOG_TAG, "getLayerByPosition, mAdapter is null");
            return 0;
        }
        int stackSize = mAdapter.getLayerCount();
        // Each layer's first position starts a span that runs up to the next layer's first
        // position, e.g. layers starting at 0, 1 and 3 put position 2 in layer 1. Positions from
        // the last layer's start on belong to the last layer, anything else to layer 0.
        for (int i = 0; i < stackSize - 1; i++) {
            int iPos = mAdapter.getStackItem(i).positionArray[0];
            int iJPos = mAdapter.getStackItem(i + 1).positionArray[0];
            if (position >= iPos && position < iJPos) {
                return i;
            }
        }
        if (position >= mAdapter.getStackItem(stackSize - 1).positionArray[0]) {
            return stackSize - 1;
        }
        return 0;
    }

    /**
     * 计算当前的滑动进度
     *
     * @param tempStartLayer tempStartLayer
     * @param scrollDistance scrollDistance
     * @return float
     */
    private float calculateScrollFraction(int tempStartLayer, float scrollDistance) {
        // The argument is an index into tempViewList and visibleRangeList (callers pass 0). The
        // first card's top minus the scroll is clamped to [0, range end], stored as scrollDistance
        // and divided by the range end: top 930, dy 300 and range end 930 give 630 / 930 ≈ 0.68.
        float alreadyScrolledDistance = getViewFromTempList(tempStartLayer).getTop() - scrollDistance;
        this.scrollDistance = Math.max(Math.min(visibleRangeList.get(tempStartLayer).second, alreadyScrolledDistance), 0);
        float scrollRatio = Float.compare(this.scrollDistance, 0.0F) == 0 ? 0.0F : this.scrollDistance / (float) ((visibleRangeList.get(tempStartLayer)).second);
        float baseLayerScroll = Math.max(0.0F, Math.min(1.0F, scrollRatio));
        return baseLayerScroll;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int currentOffset) {
        this.offset = currentOffset;
    }

    /**
     * 按offset偏移子View
     */
    public void resetChildrenOffset() {
        // Moves the children down by offset, reversing the upward shift fillVertical applies in
        // OPEN.
        offsetChildrenVertical(offset);
    }

    /**
     * 根据滚动量更新offset并偏移子View
     *
     * @param currentOffset 滚动量
     * @return 实际消耗的滚动量，到达边界时返回0
     */
    private int scrollByOffset(int currentOffset) {
        int consumed;
        // currentOffset is negative when content scrolls up. At either edge a push further out
        // returns 0. A step that would cross 0 or scrollRange is cut there: with scrollRange 360,
        // offset 340 and currentOffset -50 only -20 is consumed and offset stops at 360; offset 30
        // and currentOffset 50 consume 30 and stop at 0. Otherwise offset 100 and -50 give 150.
        if (isOffsetAtStart() && currentOffset > 0) {
            return 0;
        }
        if (isOffsetAtMax() && currentOffset < 0) {
            return 0;
        }
        if (offset >= 0 && offset - currentOffset < 0) {
            consumed = offset;
            offset = 0;
        } else if (offset <= getScrollRange() && offset - currentOffset > getScrollRange()) {
            consumed = (int) (offset - getScrollRange());
            offset = (int) getScrollRange();
        } else {
            consumed = currentOffset;
            offset -= currentOffset;
        }
        // Children move by exactly the consumed amount, so their shift always matches the change
        // in offset.
        offsetChildrenVertical(consumed);
        // The caller gets back only the part of the input that was applied here.
        return consumed;
    }

    /**
     * The number of layers from startLayer down to endLayer, wrapping past 0 as fillVertical
     * walks them.
     */
    private int getVisibleLayerSize() {
        // For example 5 layers, startLayer 3 and endLayer 1 give (3 - 1 + 5) % 5 + 1 = 3.
        return (startLayer - endLayer + mAdapter.getLayerCount()) % mAdapter.getLayerCount() + 1;
    }

    private boolean isOffsetAtMax() {
        return offset >= getScrollRange();
    }

    private boolean isOffsetAtStart() {
        return offset <= 0;
    }

    public float getScrollDistance() {
        return scrollDistance;
    }

    public void setScrollDistance(float currentDistance) {
        this.scrollDistance = currentDistance;
    }

    public float getScrollRange() {
        return scrollRange;
    }

    public void setScrollRange(float expandScrollRange) {
        // A negative range means the content fits, so nothing can be scrolled.
        if (expandScrollRange < 0) {
            scrollRange = 0;
            return;
        }
        this.scrollRange = expandScrollRange;
    }

    public void addUpdateCallback(ScrollUpdateCallback callback) {
        if (callback != null) {
            updateCallbacks.add(callback);
        }
    }

    public final void clearUpdateCallback() {
        updateCallbacks.clear();
    }

    public int getExpandLayerMaxCount() {
        return expandLayerMaxCount;
    }

    public View getViewForPositionWithOutException(RecyclerView.Recycler recycler, int position) {
        if (recycler == null) {
            return null;
        }
        View item = null;
        try {
            // Only IndexOutOfBoundsException is caught; callers treat the null result as a card to
            // skip.
            item = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException indexException) {
            HnLogger.error(LOG_TAG, " getViewForPosition exception position = " + position + " count = "
                    + ((mAdapter == null) ? " " : mAdapter.getItemCount()));
        }
        return item;
    }

    /**
     * 获取控件高度
     *
     * @return 返回View高度
     */
    public int getContainerHeight() {
        return containerHeight;
    }

    /**
     * 设置控件高度
     *
     * @param containerHeight 控件高度
     */
    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    /**
     * calculateExpandView compares these lists, and a target list with one entry also decides
     * whether a CLOSE layout hands over to the after-animation callback.
     */
    public void setOpenStateAnimationData(List<StackItem> openStateFromItems, List<StackItem> openStateToItems) {
        this.openStateFromItems = openStateFromItems;
        this.openStateToItems = openStateToItems;
    }

    public void setIsOpenAnimationEnabled(boolean isOpenAnimationEnabled) {
        this.isOpenAnimationEnabled = isOpenAnimationEnabled;
    }

    public void setIsRemoveAnimationEnabled(boolean isRemoveAnimationEnabled) {
        this.isRemoveAnimationEnabled = isRemoveAnimationEnabled;
    }

    public void setIsAddAnimationEnabled(boolean isAddAnimationEnabled) {
        this.isAddAnimationEnabled = isAddAnimationEnabled;
    }

    public void setIs1To2AnimationEnabled(boolean is1To2AnimationEnabled) {
        this.is1To2AnimationEnabled = is1To2AnimationEnabled;
    }

    public boolean getIs1To2AnimationEnabled() {
        return is1To2AnimationEnabled;
    }

    /**
     * 处理非关闭状态下的布局
     *
     * @param recycler recycler
     * @param state state
     */
    private void layoutChildrenByState(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // While isLayoutFinished is false, layout requests are ignored and the children stay as
        // they are.
        if (getIsLayoutFinished() == false) {
            HnLogger.info(LOG_TAG, "onLayoutChildren, animation not finished");
            return;
        }
        // An empty adapter clears every child.
        if (state.getItemCount() == 0) {
            HnLogger.info(LOG_TAG, "onLayoutChildren, item count is 0");
            removeAndRecycleAllViews(recycler);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        currentLayer = mAdapter.getCurrentLayer();
        currentLayerType = mAdapter.getPositionCount(currentLayer);
        cardUpdateAnimType = mAdapter.getStackItem(currentLayer).getCardUpdateAnimType();
        // Current-layer data is refreshed first, then all layers are filled at zero scroll
        // distance.
        fillAllLayers(recycler, 0f, mAdapter);
        if (isOpenAnimationEnabled && this.state == State.OPEN) {
            lastRecycler = recycler;
            // With neither add nor one-to-two animation, or with no callback, layout finishes at
            // once; otherwise the after-animation callback runs, with the recycler saved for the
            // later refill.
            if (!isAddAnimationEnabled && !is1To2AnimationEnabled || afterAnimationCallback == null) {
                HnLogger.info(LOG_TAG, "onLayoutChildren, no animation required after layout");
                setIsLayoutFinished(true);
                setAnimationListenerEnd();
            } else {
                HnLogger.info(LOG_TAG, "onLayoutChildren, AddAnimationCallback.doAddAnimation()");
                afterAnimationCallback.doAfterAnimation();
            }
        }
    }

    /**
     * 通知动画结束，关闭各动画开关并重新填充
     */
    public void setAnimationListenerEnd() {
        // Reports animation end with type 5, clears all four animation flags and refills the
        // layers with the recycler saved from the last layout. If the stack view or its listener
        // is missing, nothing is reset.
        if (mAdapter != null && mAdapter.getHnStackView() != null
                && mAdapter.getHnStackView().getAnimationListener() != null) {
            mAdapter.getHnStackView().getAnimationListener().onAnimationEnd(5);
            setIsAddAnimationEnabled(false);
            setIsRemoveAnimationEnabled(false);
            setIs1To2AnimationEnabled(false);
            setIsOpenAnimationEnabled(false);
            if (lastRecycler != null) {
                fillAllLayers(lastRecycler, 0f, mAdapter);
            }
            return;
        }
        HnLogger.error(LOG_TAG, "setAnimationListenerEnd, param is null");
    }

    /**
     * 折叠屏下让基础副卡可被无障碍访问
     */
    private void updateAccessibility() {
        // The base secondary card is made accessible when the current layer is a single card or
        // the base layer; otherwise its setting comes from layoutNormal.
        if (isFoldFullScreen && baseCardParallelView != null
                && (currentLayerType == 1 || mAdapter.isBaseLayer(currentLayer))) {
            baseCardParallelView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * 按图层设置无障碍重要性
     *
     * @param itemView itemView
     * @param layoutPosition layoutPosition
     */
    public void handleLayoutAccessibilityEvent(View itemView, int layoutPosition)
    {
        // Only current-layer cards stay reachable by accessibility; cards in other layers are
        // hidden with their descendants. Nothing changes while the adapter has no
        // mHnMultiStackView.
        if (mAdapter.mHnMultiStackView != null) {
            if (layoutPosition == CURRENT_LAYER) {
                itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * 按图层设置卡片的初始状态
     *
     * @param view view
     * @param layer 图层
     */
    public void layoutNormal(View view, int layer)
    {
        if (view == null) {
            return;
        }
        // With moveType 1 a previous-layer card always gets initThirdCard, even when the presets
        // below are skipped.
        if (layer == PREVIOUS_LAYER && moveType == 1) {
            HnStackViewUtils.TransBuilder.setTrans(view, initThirdCard);
        }
        handleLayoutAccessibilityEvent(view, layer);
        // Accessibility is set on every call, but the presets only after a data change or in
        // layoutType 5.
        if (!mIsDateChanged && layoutType != 5) {
            return;
        }
        // Current layer gets downFirstCard in layoutType 1 and initFirstCard otherwise; next layer
        // gets downSecondCard in layoutType 1 unless moveType is 1, and initSecondCard otherwise.
        if (layer == CURRENT_LAYER) {
            if (layoutType == 1) {
                HnStackViewUtils.TransBuilder.setTrans(view, downFirstCard);
            } else if (layoutType == 3) {
                HnStackViewUtils.TransBuilder.setTrans(view, initFirstCard);
            } else {
                HnStackViewUtils.TransBuilder.setTrans(view, initFirstCard);
            }
        }
        if (layer == NEXT_LAYER) {
            if (layoutType == 1) {
                if (moveType != 1) {
                    HnStackViewUtils.TransBuilder.setTrans(view, downSecondCard);
                }
            } else if (layoutType == 3) {
                HnStackViewUtils.TransBuilder.setTrans(view, initSecondCard);
            } else {
                HnStackViewUtils.TransBuilder.setTrans(view, initSecondCard);
            }
        }
        if (layer == PREVIOUS_LAYER) {
            HnStackViewUtils.TransBuilder.setTrans(view, initThirdCard);
        }
        // Also covers BASE_MASTER_LAYER, since both constants are 3.
        if (layer == BOTTOM_THIRD_LAYER && layoutType != 1) {
            HnStackViewUtils.TransBuilder.setTrans(view, initThirdCard);
        }
        // The inner item view of a container is always reset to initFirstCard, whatever layer the
        // container is on.
        if (view instanceof HnStackItemContainerView) {
            HnStackViewUtils.TransBuilder.setTrans(((HnStackItemContainerView) view).getStackItemView(), initFirstCard);
        }
    }

    public void setIsLayoutFinished(boolean isLayoutFinished)
    {
        HnLogger.info(LOG_TAG, "setIsLayoutFinished " + isLayoutFinished);
        this.isLayoutFinished = isLayoutFinished;
    }

    public boolean getIsLayoutFinished()
    {
        HnLogger.info(LOG_TAG, "getIsLayoutFinished " + isLayoutFinished);
        return isLayoutFinished;
    }

    public int getStackSizeChangedSize() {
        return stackSizeChangedSize;
    }

    public void setStackSizeChangedSize(int stackSizeChangedSize) {
        this.stackSizeChangedSize = stackSizeChangedSize;
    }

    public void setStackSizeChangedCallback(StackSizeChangedCallback mStackSizeChangedCallback) {
        this.stackSizeCallback = mStackSizeChangedCallback;
    }

    public StackSizeChangedCallback getOpenStateStackUpdateCallback() {
        return stackSizeCallback;
    }

    public void setAfterAnimationCallback(AfterAnimationCallback afterAnimationCallback) {
        this.afterAnimationCallback = afterAnimationCallback;
    }

    /**
     * Only CLOSE uses the fixed three-layer layout; the other states are scroll-driven, and OPEN
     * adds the clamped offset.
     */
    public enum State{
        CLOSE,
        COLLAPSE,
        EXPAND,
        OPEN,
    }

    /**
     * Called from fillVertical with the scroll fraction, the clamped scroll distance and the
     * distance left in the first card's range.
     */
    public interface ScrollUpdateCallback {
        void onUpdate(float progress, int baseScrollDistance, int baseScrollProgress);
    }

    public boolean getNeedCalculateExpandView() {
        return needCalculateExpandView;
    }

    public void setNeedCalculateExpandView(boolean needCalculateExpandView) {
        this.needCalculateExpandView = needCalculateExpandView;
    }

    public boolean getNeedCalculateCollapseView() {
        return needCalculateCollapseView;
    }

    public void setNeedCalculateCollapseView(boolean needCalculateCollapseView) {
        this.needCalculateCollapseView = needCalculateCollapseView;
    }

    public void initTransBuilder()
    {
        // In the constructor the manager has no RecyclerView yet, so getHeight and
        // getPaddingBottom read 0; that is why downFirstCard's translation is recomputed in
        // handleClosedStateLayout.
        initFirstCard = new HnStackViewUtils.TransBuilder
                (1.0f, 1.0f, 0, 0, 0, 1f);

        initSecondCard = new HnStackViewUtils.TransBuilder
                (0.9f, 0.9f, 0, 0, 0, 0f);

        initThirdCard = new HnStackViewUtils.TransBuilder
                (0.9f, 0.9f, 0, 0, 0, 0f);

        initBaseCardForParallel = new HnStackViewUtils.TransBuilder
                (1f, 1f, 0, 0, 0, 0f);

        // 首卡下移状态
        downFirstCard = new HnStackViewUtils.TransBuilder
                (0.95f, 0.95f, 0f,
                (getHeight() - getPaddingBottom()) * TRANSLATION_REVERSE_DIRECTION, 0, 1f);
        // These fields share objects with the presets above instead of copying them, so changing a
        // field of one preset changes every alias.
        downSecondCard = initFirstCard;
        transSleeveThird = initThirdCard;
        transDownFirst = downFirstCard;
        transInitThird = initThirdCard;
        transDownThird = initThirdCard;
        // 主副卡拖动过程中 副卡状态
        mInitSecondCardWithSleeve = new HnStackViewUtils.TransBuilder
                (0.9f, 0.9f, 0f, 0, 0, 0.6f);
    }

    public void updateStackInfo(StackInfo stackInfo) {
        if (stackInfo == null) {
            return;
        }
        // A null StackInfo is ignored. Otherwise the column widths, margin and card height are
        // taken over and mIsDateChanged is set, so the next CLOSE layout re-applies every preset.
        mStackInfo = stackInfo;
        isFoldFullScreen = mStackInfo.isFoldFullScreen();
        mParallelWidth = mStackInfo.getParallelWidth();
        mMasterWidth = mStackInfo.getMasterWidth();
        mMargin = mStackInfo.getMargin();
        cardHeight = mStackInfo.getCardHeight();
        stackInfoReady = true;
        mIsDateChanged = true;
    }

    public void setDateChanged(boolean isDateChanged)
    {
        mIsDateChanged = isDateChanged;
    }

    public int getStackItemMargin() {
        return stackItemMargin;
    }

    public void setState(State state) {
        // The state is stored before refreshStateData, so a layout triggered by the adapter
        // refresh in OPEN already sees the new state.
        this.state = state;
        refreshStateData(state);
    }

    private void refreshStateData(State state) {
        HnLogger.info(LOG_TAG, "refreshStateData, state " + state);
        if (state == State.CLOSE) {
            // Returning to CLOSE drops the OPEN scroll offset; entering OPEN asks the adapter to
            // refresh so the stack is laid out again.
            offset = 0;
        } else if (state == State.OPEN) {
            mAdapter.safeNotifyDataSetChanged();
        } else {
            HnLogger.info(LOG_TAG, "refreshStateData, do nothing");
        }
    }

    public State getState() {
        return state;
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        // Returning null gives focus search no fallback view from this manager.
        return null;
    }
}

/*
 * Hosts the alphabetical all-apps list and carries out fast scrolling to a letter section.
 * scrollToPositionAtSectionName finds the section and passes it to executeScrollFocused. That
 * method reads the current row state through getCurScrollState, and smoothSnapToPosition turns the
 * distance into ten per-frame steps that mSmoothSnapNextFrameRunnable plays back. Once the steps
 * are used up, the runnable marks the target view as focused, and onFastScrollCompleted later
 * clears that focus. getCurrentScrollY builds a pixel offset from the rows and view heights before
 * a position and caches it until the adapter reports a data change. The class also draws a
 * background for empty search results and tags launch-source data as search or a-z.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.alphaindex.QuickAlphaIndexSessionAndScroll;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.productivity.AllAppsListFocusHelper;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;

import java.util.List;

/**
 * Implements both the launch-source callback and the alphabet-index callbacks, so the alphabet bar
 * talks to this list through section names.
 */
public class AllAppsRecyclerView extends BaseRecyclerView implements Stats$LaunchSourceProvider,
        QuickAlphaIndexSessionAndScroll {
    /**
     * 记录fast scroll的选中状态
     */
    public interface FastScrollFocusableView {

        /**
         * 设置是否是选中状态
         *
         * @param focused  是否选中
         * @param animated 是否有动画
         */
        void setFastScrollFocused(boolean focused, boolean animated);
    }

    /**
     * Set through setApps; most methods dereference it without a null check, so setApps must run
     * before layout, drawing of the empty-search background, or any alphabet or scroll query.
     */
    public AlphabeticalAppsList mApps;
    public boolean mIsUsingTab;

    /**
     * The view currently shown as fast-scroll focused. Every focus change unfocuses it with
     * animation and resets it to null.
     */
    public FastScrollFocusableView mLastFastScrollFocusedView;
    /**
     * Adapter position of the last fast-scroll target. It is reset to -1 on completion, so jumping
     * to the same section again still snaps.
     */
    public int mPrevFastScrollFocusedPosition;

    /**
     * Index into mFastScrollFrames of the next step to play. smoothSnapToPosition resets it to 0.
     */
    public int mFastScrollFrameIndex;
    /**
     * Runs once per animation frame, scrolling by one precomputed step and reposting itself until
     * all steps are consumed.
     */
    public Runnable mSmoothSnapNextFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFastScrollFrameIndex < mFastScrollFrames.length) {
                int thisScroll = mFastScrollFrames[mFastScrollFrameIndex];
                AllAppsRecyclerView.this.scrollBy(0, thisScroll);
                mFastScrollFrameIndex++;
                AllAppsRecyclerView.this.postOnAnimation(mSmoothSnapNextFrameRunnable);
            } else {
                // After the last step, the target row should be laid out, so its holder is looked
                // up to apply focus. If it is not bound yet, focus is silently skipped.
                RecyclerView.ViewHolder holder =
                        AllAppsRecyclerView.this.findViewHolderForPosition(
                                mPrevFastScrollFocusedPosition);
                if (holder != null) {
                    View itemView = holder.itemView;
                    if (itemView instanceof FastScrollFocusableView) {
                        // Avoids re-animating focus on a view that is already focused.
                        if (AllAppsRecyclerView.this.mLastFastScrollFocusedView != itemView) {
                            // For the symbol section the list is also smooth-scrolled to the very
                            // top, beyond the computed snap target.
                            if (SECTION_NAME_SYMBOL.equals(mCurrentSectionName)) {
                                scrollAtTop();
                            }
                            AllAppsRecyclerView.this.mLastFastScrollFocusedView =
                                    (FastScrollFocusableView) holder.itemView;
                            AllAppsRecyclerView.this.mLastFastScrollFocusedView
                                    .setFastScrollFocused(true, true);
                        }
                    }
                }
            }
        }
    };
    /**
     * Column count per row. Zero makes getCurScrollState and getCurrentScrollY report "no state"
     * or -1.
     */
    public int mNumAppsPerRow;
    /**
     * Ten equal scroll steps, so a snap always takes ten animation frames, however far it travels.
     */
    public final int[] mFastScrollFrames = new int[10];

    /**
     * Heights keyed by view type, read by getCurrentScrollY. An entry of 0 means unknown and
     * forces a measurement for non-icon types. The map is cleared whenever the column count
     * changes.
     */
    public SparseIntArray mViewHeights = new SparseIntArray();
    /**
     * Offsets keyed by adapter position, filled by getCurrentScrollY and cleared by the data
     * observer registered in setAdapter.
     */
    public SparseIntArray mCachedScrollPositions = new SparseIntArray();
    /**
     * Reused scratch state, so executeScrollFocused allocates nothing per jump.
     */
    public ScrollPositionState mScrollPosState = new ScrollPositionState();

    /**
     * Created lazily the first time a search has no results, and kept afterwards; only its layer
     * alpha is toggled.
     */
    public Drawable mEmptySearchBackground;
    // 括标识
    private static final String SECTION_NAME_SYMBOL = "#";
    /**
     * Last section requested by the alphabet bar, checked by the snap runnable for the symbol
     * section.
     */
    public String mCurrentSectionName;
    // 用于识别是否是字母条出发的点击事件
    public boolean isAlpahItemEvent = false;

    // 每一个item的左侧起始边界，left+paddingStart
    public int mContentPaddingStart = 0;

    // cell的宽度
    public int mCellWidth = 0;

    // 工作区高度
    public float mWorkTabHeight = 0f;

    public AllAppsRecyclerView(Context context) {
        this(context, null);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    public AllAppsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 设置app数据
     *
     * @param apps      app数据
     * @param useTabBar 是否使用工作区
     */
    public void setApps(AlphabeticalAppsList apps, boolean useTabBar) {
        mApps = apps;
        mIsUsingTab = useTabBar;
        // With the tab bar, its height in pixels is later subtracted from every snap target, so
        // the target row lands below the tabs.
        mWorkTabHeight = useTabBar ? getContext().getResources().getDimension(2131165293) : 0;
    }

    /**
     * 获取app数据
     *
     * @return app数据
     */
    public AlphabeticalAppsList getApps() {
        return mApps;
    }

    @Override
    public int getTopPaddingOffset() {
        return -getPaddingTop();
    }

    @Override
    public boolean isPaddingOffsetRequired() {
        return true;
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        return 0.0f;
    }

    /**
     * 设置每一行几列app
     *
     * @param n 每一行几列
     */
    public void setNumAppsPerRow(int n) {
        // Each view type gets its own recycled-view pool limit. For example, a 2400 px screen
        // height with 160 px icons gives 15, so with 5 columns, types 2, 32 and 256 may keep 75
        // views, type 1 keeps 15, and types 4, 8 and 16 keep 1 each.
        mNumAppsPerRow = n;

        // Set the required max recycled view counts
        RecycledViewPool pool = getRecycledViewPool();

        // Number of icon rows that fit on the screen
        int screenIconColCount = (int)(CellNumCalculator.getScreenSize(getContext()).y
                / CellNumCalculator.getInstance(getContext()).getIconSize(false));

        pool.setMaxRecycledViews(4, 1);
        pool.setMaxRecycledViews(8, 1);
        pool.setMaxRecycledViews(16, 1);

        pool.setMaxRecycledViews(2, mNumAppsPerRow *
                screenIconColCount);
        pool.setMaxRecycledViews(32, mNumAppsPerRow *
                screenIconColCount);
        pool.setMaxRecycledViews(256, mNumAppsPerRow *
                screenIconColCount);
        pool.setMaxRecycledViews(1, screenIconColCount);

        if (mIsUsingTab) {
            // Type 1024 is only pooled when the tab bar is in use.
            pool.setMaxRecycledViews(1024, 1);
        }

        // Heights measured for the old column count are no longer valid.
        mViewHeights.clear();
    }

    /**
     * Scrolls this list view to the top.
     */
    public void scrollAtTop() {
        smoothScrollToPosition(0);
    }

    /**
     * Scrolls this list view to the bottom.
     */
    public void scrollAtBottom() {
        int itemCount = getAdapter() == null ? 0 : getAdapter().getItemCount();
        // With no adapter this requests position -1.
        smoothScrollToPosition(itemCount - 1);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are clipped to the background padding on top, left and bottom but not on the
        // right, unlike onDraw.
        canvas.clipRect(
                mBackgroundPadding.left,
                mBackgroundPadding.top,
                getWidth(),
                getHeight() - mBackgroundPadding.bottom);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The empty-search drawable is only painted while visible. Its alpha is driven through the
        // layer alpha in onSearchResultsChanged.
        if ((mEmptySearchBackground != null) && (mEmptySearchBackground.getAlpha() > 0)) {
            canvas.clipRect(
                    mBackgroundPadding.left,
                    mBackgroundPadding.top,
                    getWidth() - mBackgroundPadding.right,
                    getHeight() - mBackgroundPadding.bottom);
            mEmptySearchBackground.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Required so that invalidations from the drawable, whose callback is set to this view,
        // redraw the list.
        return who == mEmptySearchBackground || super.verifyDrawable(who);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recenters the background on every size change. The superclass size-change handling is
        // not called here.
        updateEmptySearchBackgroundBounds();
    }

    @Override
    public void fillInLaunchSourceData(Bundle sourceData) {
        sourceData.putString("container", "all_apps");
        if (mApps.hasFilter()) {
            sourceData.putString("sub_container", "search");
        } else {
            sourceData.putString("sub_container", "a-z");
        }
    }

    public void onSearchResultsChanged() {
        scrollAtTop();
        // The background is created only once results are empty. When results return, it is kept
        // and hidden through alpha.
        boolean hasNoFilteredResults = mApps.hasNoFilteredResults();
        if (hasNoFilteredResults && mEmptySearchBackground == null) {
            mEmptySearchBackground =
                    getContext().getResources().getDrawable(2131230917);
            mEmptySearchBackground.setCallback(this);
            updateEmptySearchBackgroundBounds();
        }
        if (mEmptySearchBackground != null) {
            HnIconVectorDrawable drawable = (HnIconVectorDrawable) (
                    (LayerDrawable) mEmptySearchBackground)
                    .findDrawableByLayerId(R.id.noresult);
            // The no-result layer is assumed to be a HnIconVectorDrawable inside a LayerDrawable,
            // and the casts fail otherwise. Alpha is 128 with no results and 0 otherwise.
            drawable.setLayerAlpha(hasNoFilteredResults ? 128f : 0f, 1);
        }
    }

    @Override
    public void scrollToPositionAtSectionName(String sectionName) {
        this.mCurrentSectionName = sectionName;
        AlphabeticalAppsList.FastScrollSectionInfo scrollSectionInfo = null;
        // Linear search over the sections with an exact, case-sensitive name match. The first
        // match wins, and a null name matches nothing, so nothing scrolls.
        for (AlphabeticalAppsList.FastScrollSectionInfo info : mApps.getFastScrollerSections()) {
            if ((info.sectionName != null) && (sectionName != null)
                    && info.sectionName.equals(sectionName)) {
                scrollSectionInfo = info;
                break;
            }
        }
        if (scrollSectionInfo == null) {
            return;
        }
        executeScrollFocused(scrollSectionInfo);
    }

    public final void executeScrollFocused(AlphabeticalAppsList.FastScrollSectionInfo scrollSectionInfo) {
        if (scrollSectionInfo == null) {
            return;
        }
        //获取当前滚动距离信息，滚动距离唯一确认方式：rowIndex + rowTopOffset
        getCurScrollState(mScrollPosState);
        // Repeating the already focused target does nothing, so repeated taps on one letter do not
        // restart the animation.
        if (mPrevFastScrollFocusedPosition != scrollSectionInfo.fastScrollToItem.position) {
            mPrevFastScrollFocusedPosition = scrollSectionInfo.fastScrollToItem.position;
            if (mLastFastScrollFocusedView != null) {
                mLastFastScrollFocusedView.setFastScrollFocused(false, true);
                mLastFastScrollFocusedView = null;
            }
            // Uses the row state just captured. If no row of view type 2 or 32 is visible, the -1
            // values feed the distance computation.
            smoothSnapToPosition(mPrevFastScrollFocusedPosition, mScrollPosState);
        }
    }

    @Override
    public void onFastScrollCompleted() {
        super.onFastScrollCompleted();
        if (mLastFastScrollFocusedView != null) {
            mLastFastScrollFocusedView.setFastScrollFocused(false, true);
            mLastFastScrollFocusedView = null;
        }
        // Allows the next jump to any position, including the previous one.
        mPrevFastScrollFocusedPosition = -1;
    }

    public final void smoothSnapToPosition(int position,
            ScrollPositionState scrollPosState) {
        if (scrollPosState == null) {
            return;
        }
        // Cancels a snap already in flight, so a new jump starts from wherever the list currently
        // is.
        removeCallbacks(mSmoothSnapNextFrameRunnable);

        int paddingTop = getPaddingTop();
        // Current scroll in pixels from the first visible row. For example, padding 20, row index
        // 2, height 100 and top -30 gives 250; a target row 3 gives 20 + 300 = 320, so the
        // difference is 70 and each of the ten frames scrolls 7.
        int fromScrollY = paddingTop + (scrollPosState.rowIndex * scrollPosState.rowHeight)
                - scrollPosState.rowTopOffset;
        int toScrollY = (int) (getScrollAtPosition(position, scrollPosState.rowHeight)
                - mWorkTabHeight);
        int scrollDiff = toScrollY - fromScrollY;

        int numFrames = mFastScrollFrames.length;
        for (int i = 0; i < numFrames; i++) {
            // Integer division, so every frame receives the same step.
            mFastScrollFrames[i] = scrollDiff / numFrames;
        }
        mFastScrollFrameIndex = 0;
        postOnAnimation(mSmoothSnapNextFrameRunnable);
    }

    /**
     * 获取当前滚动距离信息，滚动距离唯一确认方式：rowIndex + rowTopOffset
     *
     * @param scrollPosState 保存信息对象
     */
    public void getCurScrollState(ScrollPositionState scrollPosState) {
        if (scrollPosState == null) {
            return;
        }

        // reset
        scrollPosState.rowIndex = -1;
        scrollPosState.rowTopOffset = -1;
        scrollPosState.rowHeight = -1;

        List<AlphabeticalAppsList.AdapterItem> items = mApps.getAdapterItems();
        if (items.isEmpty() || (mNumAppsPerRow == 0)) {
            return;
        }

        // Find the index and pixel offset of the first visible icon row
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children whose adapter position is unknown are skipped.
            int position = getChildPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            AlphabeticalAppsList.AdapterItem item = items.get(position);
            // Only view types 2 and 32 carry row indices. The first such child in child order
            // defines the state.
            if (((item.viewType == 2)
                    || (item.viewType == 32))) {
                scrollPosState.rowIndex = item.rowIndex;
                // Decorated top is negative when the row is partly scrolled off, which increases
                // the computed scroll.
                scrollPosState.rowTopOffset = getLayoutManager().getDecoratedTop(child);
                scrollPosState.rowHeight = child.getHeight();
                // found it
                return;
            }
        }
    }

    public final int getScrollAtPosition(int position, int rowHeight) {
        if ((position >= mApps.getAdapterItems().size()) || (position < 0)) {
            Logger.err("AllAppsRecyclerView" + "getScrollAtPosition : position["
                    + position + "] is index crossing.");
            // Out-of-range positions are logged and treated as scroll 0, that is, the top.
            return 0;
        }
        AlphabeticalAppsList.AdapterItem item = mApps.getAdapterItems().get(position);
        if ((item.viewType != 2)
                && (item.viewType != 32)) {
            // Non-row view types also map to scroll 0.
            return 0;
        }
        // Top padding is only added after the first row. Row 0 gives 0, and row 3 with height 100
        // and padding 20 gives 320.
        return ((item.rowIndex > 0) ? getPaddingTop() : 0) + (item.rowIndex * rowHeight);
    }

    /**
     * 更新背景控件显示区域
     */
    public void updateEmptySearchBackgroundBounds() {
        if (mEmptySearchBackground == null) {
            return;
        }

        // Center the empty search background horizontally
        int width = mEmptySearchBackground.getIntrinsicWidth();
        final int offsetY = getSearchNoAppHeight(getContext());
        // Horizontal centering uses the measured width. The vertical position comes from the
        // screen height, not from this view.
        final int offsetX = (getMeasuredWidth() - width) / 2;
        mEmptySearchBackground.setBounds(
                offsetX, offsetY,
                offsetX + mEmptySearchBackground.getIntrinsicWidth(),
                offsetY + mEmptySearchBackground.getIntrinsicHeight());
    }

    /**
     * 获取控件距离屏幕顶部的高度
     *
     * @param context 上下文对象引用
     * @return 控件距离屏幕顶部的高度
     */
    public int getSearchNoAppHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int nReturn;
        Point screenSizes = CellNumCalculator.getScreenSize(context);
        int margin = context.getResources().getDimensionPixelSize(2131165835);
        // Thirty percent of the screen height minus a dimension resource. For example, 2400 px
        // gives 720 minus the margin.
        nReturn = (int) (screenSizes.y * 0.3f) - margin;

        return nReturn;
    }

    @Override
    public String getSectionNameByPosition(final int pos) {
        int position = pos;
        // Converts the list position into an app index by removing the leading non-app views plus
        // one more. For example, pos 5 with 2 invalid views gives appIndex 2.
        position -= mApps.getInValidViewCount();
        position -= 1;
        //当前位置对应的第几个app
        String sectionName = "";
        List<AlphabeticalAppsList.AdapterItem> items = mApps.getAdapterItems();
        for (int i = 0, size = items.size(); i < size; ++i) {
            if ((items.get(i).viewType == 2
                    || items.get(i).viewType == 32)
                    && items.get(i).sectionName != null) {
                // Returns the section of the first row item with that app index, or "" when none
                // matches.
                if (position == items.get(i).appIndex) {
                    sectionName = items.get(i).sectionName;
                    break;
                }
            }
        }
        return sectionName;
    }

    @Override
    public Object[] getAllSections() {
        List<AlphabeticalAppsList.FastScrollSectionInfo> infos = mApps.getFastScrollerSections();
        String[] sections = new String[infos.size()];
        for (int i = 0, size = infos.size(); i < size; ++i) {
            // Names are returned in section order and may include nulls.
            sections[i] = infos.get(i).sectionName;
        }
        return sections;
    }

    @Override
    public void onScrollCompleted() {
        // Focus is cleared half a second after the alphabet gesture ends rather than immediately.
        postOnAnimationDelayed(this::onFastScrollCompleted, 500L);
    }

    @Override
    public void onScrollStarted() {
        super.hideSoftInput();
    }

    @Override
    public boolean isDigitLast() {
        return false;
    }

    /**
     * 检测当前位置是否可用于显示字母快速跳转
     *
     * @param position 调用findViewHolderForPosition需要的参数position
     * @return 当前位置是否可以用户跳转position
     */
    @Override
    public boolean isValidSectionNameForVisiblePosition(int position) {
        RecyclerView.ViewHolder viewHolder = findViewHolderForPosition(position);
        // viewHolder有可能是null，此时返回结果为true
        return viewHolder == null
                || viewHolder.getItemViewType() == 2
                || viewHolder.getItemViewType() == 32;
    }

    /**
     * 滚动至最顶部
     */
    @Override
    public void scrollToTop() {
        this.scrollAtTop();
    }

    /**
     * 滚动至最底部
     */
    @Override
    public void scrollToBottom() {
        this.scrollAtBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Every new gesture starts as a non-alphabet event, and the alphabet bar sets the flag
            // again when it owns the touch.
            setIsAlphaItemEvent(false);
        }
        // With the productivity dock and a mouse, the superclass never sees the event. The
        // one-shot hot-area flag is read and cleared, and the list intercepts only when the
        // pointer was outside the hot area.
        if (Settings.isProductivityDockEnable() && ev.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            boolean isInHotArea = AllAppsListFocusHelper.isInInHotArea();
            AllAppsListFocusHelper.setInHotArea(false);
            return !isInHotArea;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setIsAlphaItemEvent(boolean isEvent) {
        isAlpahItemEvent = isEvent;
    }

    @Override
    public boolean getIsAlphaItemEvent() {
        return isAlpahItemEvent;
    }

    @Override
    public int getContentPaddingStart() {
        return mContentPaddingStart;
    }

    @Override
    public int getCellWidth() {
        return mCellWidth;
    }

    public void setContentPaddingLeft(int paddingStart) {
        mContentPaddingStart = paddingStart;
    }

    public void setCellWidth(int cellWidth) {
        mCellWidth = cellWidth;
    }

    @Override
    public int getCurrentScrollY() {
        // -1 means the offset cannot be computed. It is returned when the list is empty, has no
        // columns, has no children, or the first child has no adapter position.
        if (mApps.getAdapterItems().isEmpty() || mNumAppsPerRow == 0) {
            return -1;
        }

        if (getChildCount() == 0) {
            return -1;
        }

        View child = getChildAt(0);
        int pos = getChildAdapterPosition(child);
        if (pos == NO_POSITION) {
            return -1;
        }

        int top = getLayoutManager().getDecoratedTop(child);
        // The offset of the first child's position, minus its decorated top, plus the top padding.
        return getPaddingTop() + getCurrentScrollY(pos, top);
    }

    /**
     * 获取当前滑动y轴坐标，用于记录滑动位置
     *
     * @param pos            当前位置
     * @param firstVisiblePosYOffset 顶部距离
     * @return 当前y轴坐标
     */
    public int getCurrentScrollY(int pos, int firstVisiblePosYOffset) {
        List<AlphabeticalAppsList.AdapterItem> items = mApps.getAdapterItems();
        // A position beyond the items yields no row to stop at, so the loop counts every item
        // before it.
        AlphabeticalAppsList.AdapterItem posItem = pos < items.size() ? items.get(pos) : null;

        // Calculate the offset
        int offsetY = mCachedScrollPositions.get(pos, -1);
        // Cached offsets are reused, and the child's current top is subtracted each time.
        if (offsetY > 0) {
            return offsetY - firstVisiblePosYOffset;
        }
        offsetY = 0;
        for (int i = 0; i < pos; ++i) {
            AlphabeticalAppsList.AdapterItem item = items.get(i);
            // Icon types add one row height per row, counted at the first app of each row. The
            // walk stops on reaching the row that contains pos, because items in that row all
            // share the same top.
            if (AllAppsGridAdapter.isIconViewType(item.viewType)) {
                if ((posItem != null) && (posItem.viewType == item.viewType)
                        && (posItem.rowIndex == item.rowIndex)) {
                    break;
                }
                if (item.rowAppIndex == 0) {
                    offsetY += mViewHeights.get(item.viewType, 0);
                }
            } else {
                // Other types use the stored height. If that is 0, the bound view is used; if none
                // is bound, a temporary holder is created, bound, measured unconstrained, and then
                // donated to the recycled pool.
                int height = mViewHeights.get(item.viewType);
                if (height == 0) {
                    ViewHolder holder =
                            findViewHolderForAdapterPosition(i);
                    if (holder == null) {
                        int typeIst = item.viewType;
                        ViewHolder tmp =
                                getAdapter().createViewHolder(this, typeIst);
                        getAdapter().onBindViewHolder(tmp, i);
                        tmp.itemView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                        height = tmp.itemView.getMeasuredHeight();
                        getRecycledViewPool().putRecycledView(tmp);
                    } else {
                        height = holder.itemView.getMeasuredHeight();
                    }
                }
                offsetY += height;
            }
        }
        // Stored even when the loop stopped early, keyed by the requested position.
        mCachedScrollPositions.put(pos, offsetY);

        return offsetY - firstVisiblePosYOffset;
    }

    /**
     * 设置RecyclerView的Adapter，并设置监听data change后，mCachedScrollPositions不能使用
     *
     * @param adapter Adapter适配器
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        // data change后 mCachedScrollPositions 不能使用
        if (adapter != null) {
            // Only the whole-data change callback clears the cache. Item-range callbacks leave it
            // untouched.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mCachedScrollPositions.clear();
                }
            });
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        if (Settings.isProductivityDockEnable()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                // With the productivity dock, any scroll-wheel event drops all focus effects and
                // restores them through the shared runnable half a second later. The event still
                // reaches the superclass.
                AllAppsListFocusHelper.resetAllFocusEffect();
                postDelayed(AllAppsListFocusHelper.SCROLL_RUNNABLE, 500L);
            }
        }
        return super.onGenericMotionEvent(motionEvent);
    }
}

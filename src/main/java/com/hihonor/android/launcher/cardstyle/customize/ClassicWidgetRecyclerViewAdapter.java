/*
 * Shows a vertical list of rows, one per ClassicWidgetItemModel, each row holding a title and its
 * own horizontal RecyclerView of cells. Each cell entry is either an AppWidgetProviderInfo or a
 * ResolveInfoUserCompat, bound into a ClassicWidgetView whose tag gets the matching pending-add
 * item. Tapping a cell plays a bounce, adds it to the desktop and dismisses the bottom sheet;
 * long-pressing hides its title and background and passes it to the fragment. Every holder is kept
 * in a list when created, so recycle() can cascade from rows to cells and clear their listeners.
 * The cell width is looked up once and shared by all cells.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PendingAddShortcutInfo;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ResolveInfoUserCompat;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.model.ColumnsItemInfoExt;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：经典桌面服务widget适配器
 */

public class ClassicWidgetRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final String TAG = "ClassicWidgetRecyclerViewAdapter";

    /**
     * item预加载数量
     **/
    private static final int HORIZONTAL_PREFETCH_ITEM_COUNT = 5;

    /**
     * item缓存数量
     **/
    private static final int HORIZONTAL_ITEM_VIEW_CACHE_SIZE = 5;

    private static final int PARAMETER = 24;

    /**
     * Taken from the fragment once, in the constructor, and used for dimensions, layout managers
     * and the package manager of every row and cell.
     */
    private Context mContext;

    /**
     * 条目数据
     */
    private List<ClassicWidgetItemModel> mWidgetDatas;

    private int HORIZONTAL_VIEW_X = 0;

    /**
     * Zero means not looked up yet; the first cell bind fills it from the column grid info, and it
     * stays zero if that info is null, in which case ClassicWidgetView keeps the preview's layout
     * size.
     */
    private int mClassicWidgetWidth = 0;

    /**
     * Receives the long-pressed view so it can start the drag animation.
     */
    private CardBaseFragment mCardBaseFragment;

    public ClassicWidgetRecyclerViewAdapter(CardBaseFragment fragment) {
        mContext = fragment.getContext();
        mCardBaseFragment = fragment;
    }

    /**
     * Returns the list passed to setWidgetData itself, or null before any call.
     */
    public List<ClassicWidgetItemModel> getWidgetDatas() {
        return mWidgetDatas;
    }

    /**
     * 外部设置widget
     *
     * @param datas widgetList
     */
    public void setWidgetData(List<ClassicWidgetItemModel> datas) {
        Logger.info(TAG, "datas.size() = " + (datas != null ? datas.size() : "null"));
        mWidgetDatas = datas;
        // Full rebind; a null list is allowed and shows zero rows through getItemCount.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; the holder is registered so
        // recycle() can reach it later.
        HorizontalViewHolder holder = new HorizontalViewHolder(R.layout.item_widget_vertical, parent, viewType);
        if (holders == null) {
            holders = new ArrayList<>();
        }
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each holder gets the whole list and picks its own element by position.
        holder.refreshData(mWidgetDatas, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mWidgetDatas == null ? 0 : mWidgetDatas.size();
    }

    /**
     * 回收资源
     */
    public void recycle() {
        // The holders list is created on the first onCreateViewHolder, so recycle() before any row
        // exists does nothing; it is never cleared, so it covers every holder ever created and
        // repeated calls are harmless.
        if (holders != null) {
            for (HorizontalViewHolder holder : holders) {
                holder.recycle();
            }
        }
    }

    /**
     * Declared below its first use but is an ordinary instance field; created lazily and only ever
     * added to.
     */
    private List<HorizontalViewHolder> holders;

    /**
     * 横向
     */
    public class HorizontalViewHolder extends BaseViewHolder<List<ClassicWidgetItemModel>> {

        private HwRecyclerView widgetRecyclerView;

        private HwTextView widgetTitle;

        private WidgetHorizontalAdapter mAdapter;

        /**
         * The current row's entries; the inner adapter reads this field at bind time, so it must
         * be set before setAdapter.
         */
        private List<Object> mHorizontalData;

        /**
         * refreshData runs on every rebind, and this flag keeps SpacesItemDecoration from being
         * added more than once; without it the gaps would stack up with each bind.
         */
        private boolean loadWidgetWidth = false;

        public HorizontalViewHolder(int layoutId, ViewGroup mParent, int viewType) {
            super(layoutId, mParent, viewType);
            widgetRecyclerView = (HwRecyclerView) itemView.findViewById(R.id.recycler_view);
            widgetTitle = (HwTextView) itemView.findViewById(R.id.title_intro);
            // Added once per holder; RecyclerView adds the offsets of all decorations together, so
            // cell 0 gets this leading inset plus the trailing gap from SpacesItemDecoration.
            widgetRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    resetSite(view, parent, outRect);
                }

                private void resetSite(View view, RecyclerView parent, Rect outRect) {
                    Logger.info(TAG, "resetSite:");
                    ViewParent viewParent = view.getParent();
                    // Views not placed directly in an HwRecyclerView keep the offsets set by
                    // super.
                    if (!(viewParent instanceof HwRecyclerView)) {
                        Logger.info(TAG, "viewParent not recyclerview: " + viewParent);
                        return;
                    }
                    // Only the first layout position gets a start inset, the theme dimension plus
                    // the slide width, e.g. 16 + 8 = 24; on the right in RTL, on the left
                    // otherwise.
                    int curPosition = parent.getChildLayoutPosition(view);
                    if (CardPreviewHelper.isRtl()) {
                        if (curPosition == 0) {
                            outRect.right = ResUtils.getThemeDimenAttr(mContext,
                                    com.hihonor.uikit.R.dimen.magic_dimens_element_space_64, 0);
                            outRect.right += CardPreviewHelper.getSlideWidth();
                        } else {
                            outRect.right = 0;
                        }
                    } else {
                        if (curPosition == 0) {
                            outRect.left = ResUtils.getThemeDimenAttr(mContext,
                                    com.hihonor.uikit.R.dimen.magic_dimens_element_space_64, 0);
                            outRect.left += CardPreviewHelper.getSlideWidth();
                        } else {
                            outRect.left = 0;
                        }
                    }
                }
            });
            // Applies the slide display adjustment to the row container once, when the holder is
            // built.
            CardPreviewHelper.updateSlideDisplayItem(itemView.findViewById(R.id.widget_container));
        }

        @Override
        public void refreshData(List<ClassicWidgetItemModel> datas, int index) {
            // The index comes from RecyclerView, so it is within the list's bounds.
            ClassicWidgetItemModel model = datas.get(index);
            mHorizontalData = model.getWidgetInfo();

            widgetTitle.setText(model.getTitle());
            // A new layout manager and adapter are created on each bind, so the inner list starts
            // again from its first cell, and recycle() only reaches the latest adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                    RecyclerView.HORIZONTAL, false);
            layoutManager.setInitialPrefetchItemCount(HORIZONTAL_PREFETCH_ITEM_COUNT);
            // Disabling splitting stops a multi-finger touch from reaching two cells at once.
            widgetRecyclerView.setMotionEventSplittingEnabled(false);
            widgetRecyclerView.setLayoutManager(layoutManager);
            widgetRecyclerView.setItemViewCacheSize(HORIZONTAL_ITEM_VIEW_CACHE_SIZE);
            widgetRecyclerView.setHasFixedSize(true);
            // Horizontal scrolling is not passed on to the enclosing list.
            widgetRecyclerView.setNestedScrollingEnabled(false);
            mAdapter = new WidgetHorizontalAdapter();
            if (!loadWidgetWidth) {
                loadWidgetWidth = true;
                int gapSize = ResUtils.getClassicWidgetViewMargin(mContext);
                widgetRecyclerView.addItemDecoration(new SpacesItemDecoration(gapSize));
            }
            widgetRecyclerView.setAdapter(mAdapter);
        }

        /**
         * 条目之间的间距处理
         */
        public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

            private int space;

            public SpacesItemDecoration(int space) {
                this.space = space;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (CardPreviewHelper.isRtl()) {
                    outRect.left = space;
                } else {
                    outRect.right = space;
                }
            }
        }

        @Override
        public void recycle() {
            // mAdapter is null until the first refreshData.
            if (mAdapter != null) {
                mAdapter.recycle();
            }
        }

        /**
         * 横向条目数据
         */
        public class WidgetHorizontalAdapter extends RecyclerView.Adapter<BaseViewHolder> {

            private List<WidgetItemViewHolder> holders;

            /**
             * Private, so instances come only from HorizontalViewHolder.refreshData.
             */
            private WidgetHorizontalAdapter() {
            }

            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                Logger.info(TAG, "WidgetHorizontalAdapter onCreateViewHolder:");
                WidgetItemViewHolder holder = new WidgetItemViewHolder(R.layout.item_widget_view_vertical, parent,
                        viewType);
                if (holders == null) {
                    holders = new ArrayList<>();
                }
                holders.add(holder);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                Logger.info(TAG, "WidgetHorizontalAdapter onBindViewHolder:" + position);
                // Passes the enclosing row's entries, so every cell reads the same list as
                // getItemCount.
                holder.refreshData(mHorizontalData, position);
            }

            @Override
            public int getItemCount() {
                // Assumes getWidgetInfo gave a non-null list, as it is read without a check.
                return mHorizontalData.size();
            }

            /**
             * 回收资源
             */
            public void recycle() {
                if (holders == null) {
                    return;
                }
                for (WidgetItemViewHolder holder : holders) {
                    holder.recycle();
                }
            }
        }

    }

    /**
     * An inner class, so its cells share the outer adapter's mContext and mClassicWidgetWidth.
     */
    public class WidgetItemViewHolder extends BaseViewHolder<List<Object>> {

        /**
         * widget视图
         **/
        ClassicWidgetView widget;

        public WidgetItemViewHolder(@NonNull int layoutId, @NonNull ViewGroup mParent, int viewType) {
            super(layoutId, mParent, viewType);
            widget = (ClassicWidgetView) itemView.findViewById(R.id.appwidget);
        }

        @Override
        public void refreshData(List<Object> datas, int index) {
            Object info = datas.get(index);
            Launcher launcher = Launcher.getLauncher();
            // Lazy, one-time width lookup shared by all cells in all rows.
            if (mClassicWidgetWidth == 0) {
                ColumnsItemInfoExt columnsInfoExt = ResUtils.getColumnsGridInfo(mContext);
                if (columnsInfoExt != null) {
                    mClassicWidgetWidth = columnsInfoExt.getWidth();
                }
            }
            // Widget entry: the pending item carries both the minimum spans and the launcher's
            // default spans, and is stored as the view's tag, which addWidgetToDesktop receives
            // with the view; -1 leaves the preview's max width unchanged.
            if (info instanceof AppWidgetProviderInfo) {
                AppWidgetProviderInfo appinfo = (AppWidgetProviderInfo) info;
                PendingAddWidgetInfo addWidgetInfo = new PendingAddWidgetInfo(appinfo, null, null);
                Spans minSpans = Launcher.getMinSpanForWidget(launcher, appinfo);
                addWidgetInfo.mMinSpanX = minSpans.getSpanX();
                addWidgetInfo.mMinSpanY = minSpans.getSpanY();
                Spans spans = launcher.getSpanForWidget(appinfo);
                addWidgetInfo.setSpanX(spans.getSpanX()).setSpanY(spans.getSpanY());
                widget.setTag(addWidgetInfo);
                widget.applyFromAppWidgetProviderInfo(appinfo,
                        -1, spans, mClassicWidgetWidth, mContext.getPackageManager());
                itemView.setOnClickListener(getOnClickListener(widget, launcher));
                itemView.setOnLongClickListener(getOnLongClickListener());
            } else if (info instanceof ResolveInfoUserCompat) {
                ResolveInfoUserCompat resolveInfoUserCompat = (ResolveInfoUserCompat) info;
                final ResolveInfo ri = resolveInfoUserCompat.info;
                PendingAddShortcutInfo addInfo = new PendingAddShortcutInfo(ri.activityInfo);
                addInfo.mItemType = 1;
                addInfo.componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                addInfo.mUser = resolveInfoUserCompat.user;
                widget.setTag(addInfo);
                widget.applyFromResolveInfo(mContext.getPackageManager(), ri, mClassicWidgetWidth,
                        resolveInfoUserCompat.user);
                itemView.setOnClickListener(getOnClickListener(widget, launcher));
                itemView.setOnLongClickListener(getOnLongClickListener());
            }
        }

        @Override
        public void recycle() {
            // Clears what refreshData set; the next bind sets the listeners again.
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }

    /**
     * Captures the cell's widget and launcher at bind time; the click runs the bounce and add,
     * then dismisses the bottom sheet with false.
     */
    private View.OnClickListener getOnClickListener(ClassicWidgetView widget, Launcher launcher) {
        return v -> {
            Logger.info(TAG,"OnClickListener: " + widget.getTag());
            widget.handleClick(launcher);
            CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.BOTTOMSHEET,
                    false);
        };
    }

    /**
     * The lambda parameter named launcher is the long-pressed view; only a ClassicWidgetView is
     * handled, but true is returned in every case, so the long press is consumed and no click
     * follows it.
     */
    private View.OnLongClickListener getOnLongClickListener() {
        return launcher -> {
            if (launcher instanceof ClassicWidgetView) {
                ClassicWidgetView view = (ClassicWidgetView) launcher;
                view.hideViewTextAndBackground();
                Logger.info(TAG, "OnLongClickListener: " + view.getTag());
                mCardBaseFragment.handLongClickWithAnim(launcher);
            }
            return true;
        };
    }
}

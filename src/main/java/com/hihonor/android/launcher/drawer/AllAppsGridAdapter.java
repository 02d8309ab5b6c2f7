/*
 * Turns the adapter items of an AlphabeticalAppsList into views on a vertical grid whose span
 * count is the number of apps per row. The view type of each position comes from the item the list
 * built for it. The two icon types inflate a layout whose BubbleTextView is wired to the shared
 * touch, click and long-click listeners; empty cells and the work head are plain views.
 * GridSpanSizer makes icons one span wide and every other item a full row, so both depend on
 * setNumAppsPerRow. Binding fills icons from the item's ShortcutInfo and records the bound view's
 * height for getAppIconHeight.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.alphaindex.AlphaIndexViewGroup;
import com.hihonor.android.launcher.exception.LauncherViewException;
import com.hihonor.android.launcher.layout.IconUtil;

/**
 * Grid adapter of the drawer: app icons (plain and dynamic) laid out in rows of mAppsPerRow, and
 * for the work list a head item spanning the whole row.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder> {
    private static final String TAG = "AllAppsGridAdapter";

    /**
     * View types stored on the list's adapter items; onCreateViewHolder throws for any other
     * value.
     */
    public static final int VIEW_TYPE_ICON = 2;
    public static final int VIEW_TYPE_DYNAMIC_ICON = 32;
    public static final int VIEW_TYPE_EMPTY_CELL = 256;
    public static final int VIEW_TYPE_WORK_HEAD = 1024;

    public final DrawerLauncher mLauncher;
    public final LayoutInflater mLayoutInflater;
    public final AlphabeticalAppsList mApps;
    /**
     * Created in the constructor and attached to mGridLayoutMgr, so span sizes always come from
     * the current mAppsPerRow and item list.
     */
    public final GridLayoutManager.SpanSizeLookup mGridSizer;
    public final AppsGridLayoutManager mGridLayoutMgr;
    public final View.OnTouchListener mTouchListener;
    public final View.OnClickListener mIconClickListener;
    public final View.OnLongClickListener mIconLongClickListener;
    public final boolean mIsUsingTabs;
    public final Rect mBackgroundPadding = new Rect();
    /**
     * Also the grid's span count; 0 until setNumAppsPerRow, and GridSpanSizer treats 0 as 1.
     */
    public int mAppsPerRow;
    public boolean mIsRtl;
    public String mLastSearchQuery;
    public AlphaIndexViewGroup mLetterView;
    public LinearLayout mSuggestAppsList;
    public int mSuggestAppWidth;
    public int mAppIconHeight;

    /**
     * mApps is the list whose items every position lookup here reads. The layout manager starts
     * with one span until setNumAppsPerRow is called.
     */
    public AllAppsGridAdapter(DrawerLauncher launcher, AlphabeticalAppsList apps,
            View.OnTouchListener touchListener, View.OnClickListener iconClickListener,
            View.OnLongClickListener iconLongClickListener, boolean isUsingTabs) {
        mLauncher = launcher;
        mApps = apps;
        mTouchListener = touchListener;
        mIconClickListener = iconClickListener;
        mIconLongClickListener = iconLongClickListener;
        mIsUsingTabs = isUsingTabs;
        mLayoutInflater = LayoutInflater.from(launcher);
        mGridSizer = new GridSpanSizer();
        mGridLayoutMgr = new AppsGridLayoutManager(launcher);
        mGridLayoutMgr.setSpanSizeLookup(mGridSizer);
    }

    /**
     * Returns whether the view type is one of the app icon rows' types.
     */
    public static boolean isIconViewType(int viewType) {
        return viewType == VIEW_TYPE_ICON || viewType == VIEW_TYPE_DYNAMIC_ICON;
    }

    public AppsGridLayoutManager getLayoutManager() {
        return mGridLayoutMgr;
    }

    /**
     * The drawer names its sections through the letter index beside the list, so the list itself
     * draws no section decoration.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Keeps the span count and the full-row width used by GridSpanSizer in step, e.g. 5 makes a
     * work head take all 5 spans of its row.
     */
    public void setNumAppsPerRow(int appsPerRow) {
        mAppsPerRow = appsPerRow;
        mGridLayoutMgr.setSpanCount(appsPerRow);
    }

    public void setRtl(boolean isRtl) {
        mIsRtl = isRtl;
    }

    public void setLastSearchQuery(String query) {
        mLastSearchQuery = query;
    }

    public void setLetterView(AlphaIndexViewGroup letterView) {
        mLetterView = letterView;
    }

    public void setSuggestAppsList(LinearLayout suggestAppsList) {
        mSuggestAppsList = suggestAppsList;
    }

    /**
     * Gives each suggested app in the header the same width.
     */
    public void setSuggestAppWidth(int width) {
        // The width is kept even when no header list is set. Children that exist now and have
        // layout params are resized; children without params are left as they are.
        mSuggestAppWidth = width;
        if (mSuggestAppsList == null) {
            return;
        }
        for (int i = 0; i < mSuggestAppsList.getChildCount(); i++) {
            View child = mSuggestAppsList.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                child.setLayoutParams(lp);
            }
        }
    }

    public void updateBackgroundPadding(Rect padding) {
        mBackgroundPadding.set(padding);
    }

    public int getWorkAppSize() {
        return mApps.getNumFilteredApps();
    }

    public int getAppIconHeight() {
        return mAppIconHeight;
    }

    /**
     * Rebinds every item of the package, e.g. after its label changed.
     */
    public void updateTitle(String packageName) {
        // Null or empty names return at once. Each item whose component belongs to the package is
        // notified at item.position, which the list sets to the item's index, so a package with
        // two apps gets two notifications.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        for (AlphabeticalAppsList.AdapterItem item : mApps.getAdapterItems()) {
            ShortcutInfo info = item.appInfo;
            if (info != null && info.getComponent() != null
                    && packageName.equals(info.getComponent().getPackageName())) {
                notifyItemChanged(item.position);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ICON:
                DrawerLinearLayout iconLayout = (DrawerLinearLayout) mLayoutInflater.inflate(
                        R.layout.all_apps_grid_adapter_0184, parent, false);
                // initIconView looks up the text view by id inside the inflated row; the dynamic
                // type does the same with its own layout and id.
                return initIconView(iconLayout, iconLayout.findViewById(R.id.all_apps_grid_adapter_03d1));
            case VIEW_TYPE_DYNAMIC_ICON:
                DrawerLinearLayout dynamicLayout = (DrawerLinearLayout) mLayoutInflater.inflate(
                        R.layout.all_apps_grid_adapter_0186, parent, false);
                return initIconView(dynamicLayout, dynamicLayout.findViewById(R.id.all_apps_grid_adapter_03d2));
            case VIEW_TYPE_EMPTY_CELL:
                return new ViewHolder(mLayoutInflater.inflate(R.layout.all_apps_grid_adapter_0187, parent, false));
            case VIEW_TYPE_WORK_HEAD:
                // The work head reuses the empty-cell layout, but when it has layout params its
                // height is set from the allapps_personal_head dimension.
                View head = mLayoutInflater.inflate(R.layout.all_apps_grid_adapter_0187, parent, false);
                ViewGroup.LayoutParams lp = head.getLayoutParams();
                if (lp != null) {
                    lp.height = (int) mLauncher.getResources().getDimension(R.dimen.allapps_personal_head);
                    head.setLayoutParams(lp);
                }
                return new ViewHolder(head);
            default:
                // This also covers the 0 that getItemViewType returns for an out-of-range
                // position.
                throw new LauncherViewException("Unexpected view type");
        }
    }

    public final ViewHolder initIconView(View iconLayout, View textView) {
        // When the found view is not a BubbleTextView, the holder gets a null mTextView, no
        // listeners are set and onBindViewHolder will skip filling it.
        BubbleTextView icon = textView instanceof BubbleTextView ? (BubbleTextView) textView : null;
        if (icon != null) {
            icon.setOnTouchListener(mTouchListener);
            icon.setOnClickListener(mIconClickListener);
            icon.setOnLongClickListener(mIconLongClickListener);
            icon.setFocusable(true);
            icon.setFallbackLineSpacing(false);
        }
        return new ViewHolder(iconLayout, icon);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Empty cells and the work head carry no app, so only icon holders are bound.
        if (!isIconViewType(holder.getItemViewType())) {
            return;
        }
        // A stale position (the list changed without a notify) is logged and left unbound instead
        // of throwing.
        if (position < 0 || position >= mApps.getAdapterItems().size()) {
            Logger.err(TAG + " onBindViewHolder : position[" + position + "] is index crossing.");
            return;
        }
        ShortcutInfo info = mApps.getAdapterItems().get(position).appInfo;
        if (holder.mTextView != null && info != null) {
            holder.mTextView.applyFromShortcutInfo(info);
            IconUtil.unifyTextViewProp(holder.mTextView, 0);
        }
        // Holds the height of the most recently bound icon view as of its last layout; a view not
        // yet laid out reports 0.
        mAppIconHeight = holder.mContent.getHeight();
    }

    @Override
    public int getItemCount() {
        return mApps.getAdapterItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 matches no view type, so creating a holder for it throws in onCreateViewHolder.
        if (position < 0 || position >= mApps.getAdapterItems().size()) {
            Logger.err(TAG + " getItemViewType : position[" + position + "] is index crossing.");
            return 0;
        }
        return mApps.getAdapterItems().get(position).viewType;
    }

    /**
     * Holder of one item; icon items keep their BubbleTextView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mContent;
        public BubbleTextView mTextView;

        /**
         * Used for empty cells and the work head; mTextView stays null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mContent = itemView;
        }

        public ViewHolder(View itemView, BubbleTextView textView) {
            super(itemView);
            mContent = itemView;
            mTextView = textView;
        }

        /**
         * Holders without a text view are left unmoved.
         */
        public void setTextViewTranslationX(float translationX) {
            if (mTextView != null) {
                mTextView.setTranslationX(translationX);
            }
        }
    }

    /**
     * Grid manager whose vertical scrolling can be switched off (e.g. a short work list).
     */
    public static class AppsGridLayoutManager extends GridLayoutManager {
        public boolean mCanScroll = true;

        public AppsGridLayoutManager(Context context) {
            // One span, vertical, not reversed; the real span count comes later through
            // setNumAppsPerRow.
            super(context, 1, GridLayoutManager.VERTICAL, false);
        }

        public void setCanScroll(boolean canScroll) {
            mCanScroll = canScroll;
        }

        @Override
        public boolean canScrollVertically() {
            // Both must allow it: setCanScroll(false) stops vertical scrolling even when the
            // content is taller than the list.
            return mCanScroll && super.canScrollVertically();
        }
    }

    /**
     * Icons take one span; any other item spans the whole row.
     */
    public class GridSpanSizer extends GridLayoutManager.SpanSizeLookup {
        public GridSpanSizer() {
            // Span indexes are cached, which holds while sizes only change together with the item
            // list or the span count.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // Positions outside the item list count as one span instead of throwing.
            if (position < 0 || position >= mApps.getAdapterItems().size()) {
                return 1;
            }
            // With mAppsPerRow 5, a work head at position 0 spans 5 and each icon 1, so the icons
            // start on the next row; with mAppsPerRow 0, every item spans 1.
            return isIconViewType(mApps.getAdapterItems().get(position).viewType)
                    ? 1 : Math.max(mAppsPerRow, 1);
        }
    }
}

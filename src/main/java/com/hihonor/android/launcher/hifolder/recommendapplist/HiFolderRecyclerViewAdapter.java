/*
 * Feeds recommended apps (AppInfo) into a RecyclerView, optionally followed by one loading footer
 * item at the end. setAppList replaces the data and clears both loading flags. loadMore uses the
 * remaining cacheCount to decide whether to request the next page through RefreshListener via
 * refresh. refresh snapshots the current list into mPreAppList and blocks further requests until
 * the next setAppList. setNeedShowLoadingIcon toggles the footer and picks a notify call by
 * comparing the list with that snapshot, while clicking an item opens a detail card built from all
 * listed package names.
 */
package com.hihonor.android.launcher.hifolder.recommendapplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.hifolder.GetAppIconTask;
import com.hihonor.android.launcher.hifolder.HiFolderTextView;
import com.hihonor.android.launcher.hifolder.HiFolderTools;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.popularapps.sdk.api.CFClient;
import com.hihonor.popularapps.sdk.api.bean.AppInfo;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter
 */
public class HiFolderRecyclerViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "HiFolderRecyclerViewAdapter";
    /**
     * View type of the footer; app items use the default type from super.getItemViewType, so any
     * other value means an app item.
     */
    private static final int TYPE_LOAD = 1000001;
    /**
     * Number of the last page received; refresh asks the listener for mAppPageNum + 1.
     */
    public int mAppPageNum = 0;
    public Context mContext;
    public boolean mIsHasNextPage = false;
    public Launcher mLauncher;
    public RefreshListener mRefreshListener;
    public Drawable mDefaultDrawable;
    public String mCat;
    public boolean mIsShowLoadingIcon = false;
    /**
     * Set by refresh and cleared only by setAppList, so a second request cannot start while one is
     * pending.
     */
    public boolean mIsLoading = false;
    public LoadMoreHolder mLoadMoreHolder;
    public List<AppInfo> mList = new ArrayList<>();
    /**
     * Copy of mList taken just before each request, used by setNeedShowLoadingIcon to detect a
     * list that changed meanwhile.
     */
    public List<AppInfo> mPreAppList = new ArrayList<>(16);

    // opens the app detail card for the clicked item
    public View.OnClickListener mItemClickListener = (view) -> {
        // Only app items carry the AppInfo tag set in setFolderItem, so other views are ignored.
        if (!(view instanceof HwTextView)) {
            return;
        }

        AppInfo appInfo = null;
        if (view.getTag() instanceof AppInfo) {
            appInfo = (AppInfo) view.getTag();
        }
        if (appInfo != null) {
            openAppDetail(view, appInfo);
        }
    };

    /**
     * RecyclerView的 Adapter
     *
     * @param context 上下文
     */
    public HiFolderRecyclerViewAdapter(@NonNull Context context) {
        // Resources come from the application context; mLauncher stays null unless a Launcher was
        // passed, and openAppDetail then skips the save-state call.
        mContext = context.getApplicationContext();
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_LOAD) {
            // The footer holder is built once and cached so setNeedShowLoadingIcon can toggle its
            // visibility later.
            if (mLoadMoreHolder == null) {
                View loadView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_str_load_more, null);
                mLoadMoreHolder = new LoadMoreHolder(loadView);
                mLoadMoreHolder.setLoadMoreViewVisible(true);
                // Width fills the space left after four item slots, and height equals the app icon
                // size.
                int loadWidth = HiFolderViewUtil.calculateLoadingIconWidth();
                int loadHeight = HiFolderViewUtil.getLoadHeight(mContext);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(loadWidth, loadHeight);
                layoutParams.gravity = Gravity.CENTER;
                loadView.setLayoutParams(layoutParams);
            }
            return mLoadMoreHolder;
        }
        // Each item gets the computed gap as its start margin; the end margin is decided per
        // position in onBindViewHolder.
        int appItemSpaceWidth = HiFolderViewUtil.calculateAppItemSpaceWidth();
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.page_edit_folder_item_body_width);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.page_edit_folder_item_body_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMarginStart(appItemSpaceWidth);

        HiFolderTextView hwTextView = (HiFolderTextView)
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_hifolder, null);
        hwTextView.setLayoutParams(params);
        return new AppItemViewHolder(hwTextView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        if (type == TYPE_LOAD) {
            return;
        }
        // mList may be null if setAppList was given null; getAppCount then reports 0 items.
        if (mList == null) {
            return;
        }
        AppInfo appInfo = mList.get(i);
        if (viewHolder instanceof AppItemViewHolder) {
            AppItemViewHolder holder = (AppItemViewHolder) viewHolder;
            setFolderItem(holder.mHiFolderTextView, appInfo);
            ViewGroup.LayoutParams layoutParams = holder.mHiFolderTextView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // The last position gets an end gap equal to the start gap, and other positions
                // are reset to 0 because views are recycled. With 10 apps and the footer shown,
                // getItemCount is 11, so app position 9 gets end margin 0.
                if (i == getItemCount() - 1) {
                    marginLayoutParams.setMarginEnd(marginLayoutParams.getMarginStart());
                } else {
                    marginLayoutParams.setMarginEnd(0);
                }
            }
        }
    }

    public final void setFolderItem(HwTextView hwTextView, AppInfo appInfo) {
        String sdkMainPackage = appInfo.getPackageName();
        // The real icon loads on UI_HELPER_EXECUTOR while the default drawable is shown; if
        // starting the task throws, the error is logged and the default icon stays.
        GetAppIconTask getAppIconTask = new GetAppIconTask(mContext, hwTextView, sdkMainPackage);
        try {
            getAppIconTask.executeOnExecutor(Executors.UI_HELPER_EXECUTOR);
        } catch (IllegalStateException e) {
            Logger.err(TAG, "execute task exception");
        }

        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.hifolder_page_edit_folder_icon_size);
        // The scaled default icon is built lazily once and shared by all items.
        if (mDefaultDrawable == null) {
            mDefaultDrawable = HiFolderTools.getHiFolderScaleDefaultIcon(mContext, iconSize);
        }
        hwTextView.setCompoundDrawables(null, mDefaultDrawable, null, null);
        hwTextView.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(
            R.dimen.hw_fixed_1_75_margin_top));
        // The tag is read back by mItemClickListener to find the clicked app.
        hwTextView.setTag(appInfo);
        hwTextView.setOnClickListener(mItemClickListener);
        // 设置文字颜色
        if (WallpaperResolver.isTextBlack()) {
            int blackColor = TextColor.getDefaultBlackColor();
            hwTextView.setTextColor(blackColor);
        } else {
            int whiteColor = Color.WHITE;
            hwTextView.setTextColor(whiteColor);
        }
        hwTextView.setText(appInfo.getAppName());
        hwTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Settings.getIconTitleSize(true));
    }

    public final void openAppDetail(View view, AppInfo appInfo) {
        if (mList == null || view == null || appInfo == null) {
            return;
        }
        // Builds the package list in display order; startPosition is the last index whose package
        // matches, or 0 if none. For list [a, b, a] and a click on a, startPosition is 2.
        ArrayList<String> packageNameList = new ArrayList<>(mList.size());
        int startPosition = 0;
        for (int i = 0; i < mList.size(); i++) {
            packageNameList.add(mList.get(i).getPackageName());
            if (appInfo.getPackageName().equals(mList.get(i).getPackageName())) {
                startPosition = i;
            }
        }
        CFClient.getIFolder().showAppDetailCard(packageNameList, startPosition, null, 1);
        if (mLauncher != null) {
            mLauncher.setNeedCloseFloderOnSaveState(false);
        }
        packageNameList.clear();
    }

    /**
     * Stores the given list by reference and resets the loading state; it does not notify the
     * RecyclerView, so callers must.
     */
    public void setAppList(List<AppInfo> list, int appPageNum, boolean isHasNext) {
        mIsShowLoadingIcon = false;
        mIsLoading = false;
        mList = list;
        mAppPageNum = appPageNum;
        mIsHasNextPage = isHasNext;
    }

    @Override
    public int getItemCount() {
        // The footer adds one slot after the apps while it is shown.
        if (!mIsShowLoadingIcon) {
            return getAppCount();
        }
        return getAppCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // When shown, the footer always takes the final position.
        if (mIsShowLoadingIcon && position == getItemCount() - 1) {
            return TYPE_LOAD;
        }
        return super.getItemViewType(position);
    }

    public int getAppCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setCat(String cat) {
        mCat = cat;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public interface RefreshListener {
        void onRefresh(int page);
    }

    /**
     * loadMore
     *
     * @param cacheCount app count
     */
    public void loadMore(int cacheCount) {
        // Between 5 and 8 cached items a request is sent without the footer; below 5 the footer is
        // shown and a request sent, only if the footer is not already shown; above 8 nothing
        // happens. For example, cacheCount 3 with the footer hidden shows it and calls refresh.
        boolean needLoadMore = mIsHasNextPage && (mRefreshListener != null);
        if (needLoadMore) {
            Logger.info(TAG, "refresh cacheCount = " + cacheCount);
            if (cacheCount <= 8 && cacheCount >= 5) {
                refresh();
            } else if (cacheCount < 5) {
                if (!mIsShowLoadingIcon) {
                    setNeedShowLoadingIcon(true);
                    refresh();
                }
            } else {
                Logger.info(TAG, "not need refresh");
            }
        }
    }

    public void setAppPageNum(int appPageNum) {
        mAppPageNum = appPageNum;
    }

    /**
     * Requires mRefreshListener to be set; loadMore checks this before calling.
     */
    public void refresh() {
        if (!mIsLoading) {
            savePreAppList();
            mRefreshListener.onRefresh(mAppPageNum + 1);
            mIsLoading = true;
        }
    }

    /**
     * The footer sits right after the last app, at index equal to the app count.
     */
    public final int getLoadMoreViewPosition() {
        return getAppCount();
    }

    /**
     * Show the loading icon
     *
     * @param needLoading boolean
     */
    public void setNeedShowLoadingIcon(boolean needLoading) {
        mIsShowLoadingIcon = needLoading;
        // the list changed since the last request: redraw everything
        if (mPreAppList.size() > 0 && !mList.containsAll(mPreAppList)) {
            notifyDataSetChanged();
        } else if (needLoading) {
            notifyItemInserted(getLoadMoreViewPosition());
        } else {
            notifyItemChanged(getLoadMoreViewPosition());
        }
        // The holder is absent until the footer has been created once by onCreateViewHolder.
        if (mLoadMoreHolder == null) {
            return;
        }
        mLoadMoreHolder.setLoadMoreViewVisible(needLoading);
    }

    public final void savePreAppList() {
        // Reuses the existing list so the snapshot keeps one instance across requests.
        if (mPreAppList != null) {
            mPreAppList.clear();
        } else {
            mPreAppList = new ArrayList<>(16);
        }
        mPreAppList.addAll(mList);
    }

    public static class LoadMoreHolder extends RecyclerView.ViewHolder {
        public LoadMoreHolder(View itemView) {
            super(itemView);
        }

        public final void setLoadMoreViewVisible(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden footer takes no space.
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * ViewHolder
     */
    public static class AppItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * HiFolderTextView
         */
        public HwTextView mHiFolderTextView;

        /**
         * AppItemViewHolder
         *
         * @param hiFolderTextView HiFolderTextView
         */
        public AppItemViewHolder(HwTextView hiFolderTextView) {
            super(hiFolderTextView);
            mHiFolderTextView = hiFolderTextView;
        }
    }
}

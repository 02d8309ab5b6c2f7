/*
 * Shows a horizontally scrolling list of recommended apps inside a launcher customize container.
 * The constructor builds the list with addPager, except in landscape on a pad or full-screen
 * device, where no list, adapter or layout manager is created and most methods do nothing. Callers
 * push data through setAppData, which copies it into mAppInfoList and calls refreshViews; that
 * method either empties the list and may show a placeholder view with id 1, or hands the list,
 * page number and next-page flag to the adapter. mCurrentFirstPosition is shared by the scroll
 * listener, scrollToPosition and setDisplayNextPage, and when scrolling, paging or a first-page
 * refresh moves it, an exposure task is started for the new position.
 */
package com.hihonor.android.launcher.hifolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.CustomizeContainer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.continuityfolder.AbsExposureTask;
import com.hihonor.android.launcher.hifolder.recommendapplist.GravitySnapHelper;
import com.hihonor.android.launcher.hifolder.recommendapplist.HiFolderRecyclerView;
import com.hihonor.android.launcher.hifolder.recommendapplist.HiFolderRecyclerViewAdapter;
import com.hihonor.android.launcher.hifolder.recommendapplist.WrapperLinearLayoutManager;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.popularapps.sdk.api.bean.AppInfo;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class HiFolderCustomizeContainer extends CustomizeContainer {
    /**
     * Defaults to 4. The constructor replaces it with the folder cell max X plus one when that
     * value is positive, so a cellMaxX of 3 keeps 4.
     */
    public int mCellCount = 4;

    /**
     * Adapter position of the first visible item. The paging and exposure arithmetic treats the
     * window as this position plus 4.
     */
    public int mCurrentFirstPosition = 0;

    /**
     * Holds the hasNextPage flag most recently handed to the adapter, or false after an empty
     * refresh. scrollToPosition reads it to choose the exposure position near the end of the list.
     */
    public boolean mHasNextPage = false;

    public HiFolderRecyclerViewAdapter mRecyclerViewAdapter;

    /**
     * The container owns this list: setAppData clears and refills it, notifyItemRemoved edits it
     * in place, and getAppList returns this same instance.
     */
    public List<AppInfo> mAppInfoList = new ArrayList<>();

    public String mCat;

    public LayoutInflater mInflater;

    public LinearLayoutManager mLayoutManager;

    public Context mContext;

    /**
     * 构 造
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public HiFolderCustomizeContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The cast throws ClassCastException unless the view is inflated with a Launcher activity
        // as its context.
        mLauncher = (Launcher) context;
        mContext = context.getApplicationContext();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Makes sure the list exists, because refreshViews only resets state when mPagerList is
        // non-null.
        if (mPagerList == null) {
            mPagerList = new ArrayList<>();
        }

        int cellMaxX = mLauncher.getDeviceProfile().getDeviceResource().getFolderCellMaxX();
        if (cellMaxX > 0) {
            mCellCount = cellMaxX + 1;
        }

        // addPager must run before refreshViews so that mPager and the adapter exist. With
        // mAppInfoList still empty, refreshViews(false) takes its empty branch: it resets the
        // adapter and shows no placeholder.
        addPager(context);

        refreshViews(false);
    }

    public HiFolderCustomizeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRefreshListener(HiFolderRecyclerViewAdapter.RefreshListener listener) {
        // The adapter is null when addPager skipped building the list, and in that case the
        // listener is dropped.
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.setRefreshListener(listener);
        }
    }

    public final void refreshViews(boolean showNoRecommendedView) {
        // Treats the data as page 1 with no next page.
        refreshViews(showNoRecommendedView, 1, false);
    }

    /**
     * With an empty list, it clears the adapter's data, posts a refresh, removes the pager's
     * children and resets the window to 0, then shows the placeholder only when asked. With a
     * non-empty list, it always removes the placeholder but gives the list to the adapter only
     * when showNoRecommendedView is true. So data passed to setAppData with isFromAppStruct true
     * is stored without being shown.
     */
    public final void refreshViews(boolean showNoRecommendedView, int pageNum, boolean hasNextPage) {
        if (mAppInfoList.isEmpty()) {
            if (mPagerList != null) {
                mAppInfoList.clear();
                mHasNextPage = false;
                if (mRecyclerViewAdapter != null) {
                    mRecyclerViewAdapter.setAppList(mAppInfoList, pageNum, hasNextPage);
                    refreshRecyclerViewData();
                }
                if (mPager != null) {
                    mPager.removeAllViews();
                }
                mCurrentFirstPosition = 0;
            }

            if (showNoRecommendedView) {
                showNoRecommend();
            }
            return;
        }

        View view = findViewById(1);
        if (view != null) {
            removeView(view);
        }
        if (!showNoRecommendedView) {
            return;
        }
        if (mRecyclerViewAdapter != null) {
            mHasNextPage = hasNextPage;
            mRecyclerViewAdapter.setAppList(mAppInfoList, pageNum, hasNextPage);
            mRecyclerViewAdapter.setNeedShowLoadingIcon(false);
            // A short page that has more pages after it asks the adapter to refresh at once. For
            // example, 3 apps with hasNextPage true triggers it, while 5 apps does not.
            if (mAppInfoList.size() <= 4 && hasNextPage) {
                mRecyclerViewAdapter.refresh();
            }
        }
        // Only the first page resets the window to 0 and reports exposure; later pages keep the
        // current scroll position.
        if (pageNum == 1) {
            mCurrentFirstPosition = 0;
            calculateExposure(mCurrentFirstPosition);
        }
    }

    /**
     * 设置应用列表
     *
     * @param infoList 应用信息
     * @param isFromAppStruct 是否从AppStruct中获取的数据
     */
    public void setAppData(List<AppInfo> infoList, boolean isFromAppStruct) {
        // Without a pager nothing is stored. Note that isFromAppStruct is inverted to become
        // showNoRecommendedView.
        if (mPager == null) {
            return;
        }

        mAppInfoList.clear();
        if (infoList != null) {
            mAppInfoList.addAll(infoList);
        }

        refreshViews(!isFromAppStruct);
    }

    /***
     * 传入当前页pageNum，以及是否有下一页
     *
     * @param infoList 应用信息
     * @param isFromAppStruct 是否从AppStruct中获取的数据
     * @param pageNum 页数
     * @param hasNextPage 是否有下一页
     */
    public void setAppData(List<AppInfo> infoList, boolean isFromAppStruct, int pageNum, boolean hasNextPage) {
        Logger.info("HiFolderCustomizeContainer setAppData: appList size: "
                + (infoList == null ? 0 : infoList.size()) + "; pageNum" + pageNum + "; hasNextPage: " + hasNextPage);
        if (mPager == null) {
            return;
        }

        mAppInfoList.clear();
        if (infoList != null) {
            mAppInfoList.addAll(infoList);
        }

        refreshViews(!isFromAppStruct, pageNum, hasNextPage);
    }

    public final void refreshRecyclerViewData() {
        if (mPager != null) {
            // Posting defers notifyDataSetChanged to a later pass of the UI thread's queue instead
            // of running it within the current call.
            mPager.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerViewAdapter != null) {
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public final void showNoRecommend() {
        // Clearing first keeps at most one placeholder. Its id of 1 is how refreshViews and
        // clearNoRecommendView find it again, and the text colour follows
        // WallpaperResolver.isTextBlack().
        clearNoRecommendView();
        View view = mInflater.inflate(2131493028, null, false);
        view.setId(1);
        HwTextView textView = (HwTextView) view.findViewById(2131297193);
        if (WallpaperResolver.isTextBlack()) {
            textView.setTextColor(ContextCompat.getColor(getContext(), 2131099916));
        } else {
            textView.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.magic_text_secondary_inverse));
        }
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        hideScrollingIndicator(true);
    }

    @Override
    public int getViewIndicator() {
        return 2131296621;
    }

    public int getItemCount() {
        return 0;
    }

    public int getDesiredWidth() {
        if (mLauncher == null) {
            return 0;
        }
        return mLauncher.getWindowWidth();
    }

    public int getPagerCount() {
        return mPagerList == null ? 0 : mPagerList.size();
    }

    public View getContentView() {
        return this;
    }

    public void addPager(Context context) {
        // This also removes any placeholder. In landscape on a pad or full-screen device it
        // returns before creating anything, so mPager, mLayoutManager and mRecyclerViewAdapter
        // keep their previous values, which are null on first construction.
        removeAllViews();
        Logger.info("HiFolderCustomizeContainer ",
                "addPager isLandscape: " + DisplayRotationListener.isLandscape(),
                " isPadOrFullScreen: " + Utilities.isAllPadOrFullScreen());
        if (DisplayRotationListener.isLandscape() && Utilities.isAllPadOrFullScreen()) {
            return;
        }
        HiFolderRecyclerView recyclerView = new HiFolderRecyclerView(context);
        mLayoutManager = new WrapperLinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setId(2131296839);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(2131166047)));

        mRecyclerViewAdapter = new HiFolderRecyclerViewAdapter(context);
        recyclerView.setAdapter(mRecyclerViewAdapter);
        GravitySnapHelper snapHelper = new GravitySnapHelper(mContext);
        snapHelper.attachToRecyclerView(recyclerView);

        // The listener forwards the remaining-item count to the adapter's loadMore and always
        // reports the event as handled.
        recyclerView.setOnLoadListener(remainItemCount -> {
            if (mRecyclerViewAdapter != null) {
                mRecyclerViewAdapter.loadMore(remainItemCount);
            }
            return true;
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Acting only once scrolling settles gives one exposure per resting position. For
                // example, settling at item 8 after starting at 4 reports 8, while settling back
                // on the same item reports nothing.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (mLayoutManager != null) {
                    int newFirstPosition = mLayoutManager.findFirstVisibleItemPosition();
                    if (mCurrentFirstPosition != newFirstPosition) {
                        mCurrentFirstPosition = newFirstPosition;
                        calculateExposure(mCurrentFirstPosition);
                    }
                }
            }
        });

        // Assigned last, so a non-null mPager that is a HiFolderRecyclerView means the adapter and
        // layout manager exist too.
        mPager = recyclerView;
    }

    /**
     * 获取要显示的应用信息
     *
     * @param position 位置
     * @return 显示信息
     */
    public final String getAppDisplayMessage(int position) {
        return null;
    }

    /**
     * 设置显示位置
     *
     * @param pos 位置
     */
    public void setCurrentItemPosition(int pos) {
        Logger.dbg("HiFolderCustomizeContainer ", "setCurrentItemPosition position = " + pos);
        // Scrolls only when pos lies outside the window from first to first + 4. With a first
        // position of 4, pos 6 stays put and pos 10 scrolls. loadMore then receives the number of
        // items after pos: 20 items and pos 10 gives 9. The adapter is safe to call here without a
        // check because addPager sets it together with mLayoutManager.
        if (pos > (mCurrentFirstPosition + 4) || pos < mCurrentFirstPosition) {
            scrollToPosition(pos);
            if (mLayoutManager != null) {
                int lastVisibleItemPosition = mLayoutManager.getItemCount() - pos - 1;
                mRecyclerViewAdapter.loadMore(lastVisibleItemPosition);
            }
        }
    }

    public final void scrollToPosition(int pos) {
        if (mPager instanceof HiFolderRecyclerView) {
            mCurrentFirstPosition = pos;
            ((HiFolderRecyclerView) mPager).scrollToPosition(mCurrentFirstPosition);
            if (mLayoutManager != null) {
                mLayoutManager.scrollToPositionWithOffset(mCurrentFirstPosition, 0);
            }
            // Past the last app the list stops short, so the window is taken back to end there.
            int appCount = mRecyclerViewAdapter.getAppCount();
            // With an app count of 10 and a first position of 8, 8 + 4 exceeds 10, so the position
            // becomes 8 − 2 = 6. It reports 6 when there is a next page and 5 otherwise. A first
            // position of 4 fits within the count and reports 4.
            if (mCurrentFirstPosition + 4 > appCount) {
                int position = mCurrentFirstPosition - (mCurrentFirstPosition + 4 - appCount);
                if (mHasNextPage) {
                    calculateExposure(position);
                } else {
                    calculateExposure(position - 1);
                }
            } else {
                calculateExposure(mCurrentFirstPosition);
            }
        }
    }

    /**
     * 切换到下一页
     */
    public void setDisplayNextPage() {
        if (mRecyclerViewAdapter == null) {
            Logger.err("HiFolderCustomizeContainer ", "setDisplayNextPage adapter is null");
            return;
        }

        // Advances the window by 4 items, then asks the adapter to load more using the item count
        // minus the last visible position. For example, 20 items with the last visible item at 11
        // gives 9.
        if (mRecyclerViewAdapter.getAppCount() > 0) {
            scrollToPosition(mCurrentFirstPosition + 4);
            if (mLayoutManager != null) {
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int remindItemCount = mLayoutManager.getItemCount() - lastVisibleItemPosition;
                mRecyclerViewAdapter.loadMore(remindItemCount);
            }
        } else {
            Logger.info("HiFolderCustomizeContainer ", "setDisplayNextPage no data refresh");
            // With no apps loaded, it returns to the start and asks the adapter to reload from
            // page 0.
            mCurrentFirstPosition = 0;
            mRecyclerViewAdapter.setAppPageNum(0);
            mRecyclerViewAdapter.refresh();
        }
    }

    public void clearNoRecommendView() {
        if (findViewById(1) != null) {
            removeView(findViewById(1));
        }
    }

    @Override
    public void showScrollingIndicator(boolean immediate) {
        // The indicator is shown only when mPagerList holds more than one pager; otherwise hiding
        // forces it invisible with zero alpha instead of deferring to the superclass.
        if (getPagerCount() > 1) {
            super.showScrollingIndicator(immediate);
        }
    }

    @Override
    public void hideScrollingIndicator(boolean immediate) {
        if (getPagerCount() > 1) {
            super.hideScrollingIndicator(immediate);
        } else {
            View scrollingIndicator = getScrollingIndicator();
            if (scrollingIndicator != null) {
                scrollingIndicator.setVisibility(View.INVISIBLE);
                scrollingIndicator.setAlpha(0f);
            }
        }
    }

    public final void calculateExposure(int position) {
        // Each call creates a new task stamped with the current time and the current mCat value.
        // Its exposure data comes from getAppDisplayMessage, which returns null here.
        TopAppsExposureTask exposureAppTask =
                new TopAppsExposureTask(getContext(), mCat, System.currentTimeMillis(), position);
        exposureAppTask.startMonitor();
    }

    public void setCat(String cat) {
        // Stores the value for exposure tasks created later and also passes it to the adapter when
        // the adapter exists.
        mCat = cat;
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.setCat(mCat);
        }
    }

    /**
     * notifyDataSetChanged
     */
    public void notifyDataSetChanged() {
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getAppList
     *
     * @return List<AppInfo>
     */
    public List<AppInfo> getAppList() {
        return this.mAppInfoList;
    }

    /**
     * notifyItemRemoved
     *
     * @param index index
     */
    public void notifyItemRemoved(int index) {
        Logger.info("HiFolderCustomizeContainer ", "notifyItemRemoved " + index);
        // Out-of-range indexes are ignored. If the removed item was the last one and others
        // remain, the new last item is rebound: removing index 4 from 5 items rebinds index 3.
        // Once the list is empty, passing the list to setAppData clears it and adds nothing back,
        // so refreshViews(true) shows the placeholder.
        if (mAppInfoList != null && mRecyclerViewAdapter != null && index < mAppInfoList.size()
                && index >= 0) {
            mAppInfoList.remove(index);
            mRecyclerViewAdapter.notifyItemRemoved(index);
            if (index == mAppInfoList.size() && index > 0) {
                mRecyclerViewAdapter.notifyItemRangeChanged(index - 1, 1);
            }
            if (mAppInfoList.isEmpty()) {
                setAppData(mAppInfoList, false);
            }
            Logger.info("HiFolderCustomizeContainer ", "notifyItemRemoved ");
        }
    }

    /**
     * An inner class, so getExposeData calls the outer container's getAppDisplayMessage. In the
     * constructor, this.mContext and this.mCat refer to fields inherited from AbsExposureTask,
     * because this names the task and not the container.
     */
    public class TopAppsExposureTask extends AbsExposureTask {
        public long stoppedTime;

        public int currPosition;

        public TopAppsExposureTask(Context context, String cat, long stoppedTime, int currPosition) {
            this.mContext = context;
            this.mCat = cat;
            this.stoppedTime = stoppedTime;
            this.currPosition = currPosition;
        }

        @Override
        public String getExposeData() {
            return getAppDisplayMessage(currPosition);
        }

        @Override
        public long getStoppedTime() {
            return stoppedTime;
        }
    }
}

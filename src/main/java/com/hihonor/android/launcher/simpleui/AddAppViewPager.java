/*
 * Two-page pager for picking apps. Page 0 is the all_apps layout, which contains an
 * AllAppScrollView. Page 1 is download_app_view, whose root is a DownLoadAppView. Both pages are
 * inflated once in init and kept in mPagerList, and the adapter adds and removes those same
 * instances. findScrollView finds and caches the two content views, and the update methods forward
 * to them. Scrolling is gated by canScroll: changePage sets it, and each intercepted touch clears
 * it.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * AddAppViewPager
 *
 */
public class AddAppViewPager extends HwViewPager {
    public Context mContext;

    public LayoutInflater mInflater;

    /**
     * Order matters, because findScrollView and changePage hard-code index 0 for all apps and
     * index 1 for downloads.
     */
    public int[] mLayouts = {R.layout.all_apps, R.layout.download_app_view};

    public List<View> mPagerList;

    public AllAppScrollView mAllAppScrollView;

    public DownLoadAppView mDownLoadAppView;

    /**
     * Set to true by changePage and cleared on every intercepted touch; scrollTo only works while
     * it is true.
     */
    public boolean canScroll;

    /**
     * constructorFold
     *
     * @param context      Context
     * @param attrs        AttributeSet
     */
    public AddAppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * constructor for AddAppViewPager
     *
     * @param context Context
     */
    public AddAppViewPager(Context context) {
        this(context, null);
    }

    public class AddAppPagerAdapter extends HwPagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An out-of-range position is logged and gives null instead of a page.
            if (position >= mPagerList.size() || position < 0) {
                Logger.err("AddAppViewPagerinstantiateItem : position[" + position + "] is index crossing.");
                return null;
            }
            HwViewPager vp = (HwViewPager) container;
            // The cached page instance is added itself. destroyItem removes it so it can be added
            // again later.
            vp.addView(mPagerList.get(position));

            return mPagerList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position >= mPagerList.size() || position < 0) {
                Logger.err("AddAppViewPagerdestroyItem : position[" + position + "] is index crossing.");
                return;
            }
            HwViewPager vp = (HwViewPager) container;
            vp.removeView(mPagerList.get(position));
        }
        @Override
        public int getCount() {
            return mPagerList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }
    }

    public final void init() {
        Logger.info("AddAppViewPagerinit");
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // mPagerList must be filled before setAdapter, because the adapter's getCount reads its
        // size.
        mPagerList = new ArrayList<View>();
        for (int i = 0; i < mLayouts.length; i++) {
            mPagerList.add(mInflater.inflate(mLayouts[i], null));
        }
        AddAppPagerAdapter adapter = new AddAppPagerAdapter();
        setAdapter(adapter);

        // Both caches are still null here, so findScrollView goes to its lookup path and fills
        // them.
        mAllAppScrollView = (AllAppScrollView)this.findScrollView("all apps");
        mDownLoadAppView = (DownLoadAppView)this.findScrollView("download apps");
    }

    /**
     * update context for all apps view
     * when mastergettings has changed
     *
     * @param context Context
     */
    public void updateChildContext(Context context) {
        // Each cached view is looked up again if missing, then given the new context.
        if (mAllAppScrollView == null) {
            mAllAppScrollView = (AllAppScrollView)this.findScrollView("all apps");
        }
        mAllAppScrollView.setContext(context);
        if (mDownLoadAppView == null) {
            mDownLoadAppView = (DownLoadAppView)this.findScrollView("download apps");
        }
        mDownLoadAppView.setContext(context);
    }

    /**
     * when application uninstall or install
     * and then update the data source
     *
     * @param info SimpleApplicationInfo
     * @param uninstall boolean
     */
    public void updateCurrentPage(final SimpleApplicationInfo info, final boolean uninstall) {
        // Runs about 1000 ms later on the current thread's Looper. The cached fields are read when
        // the runnable runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mAllAppScrollView != null) {
                    mAllAppScrollView.updateCurrentView(info, uninstall);
                }
                if (mDownLoadAppView != null) {
                    mDownLoadAppView.updateDownLoadApp(info, uninstall);
                }
            }
        }, 1000);
    }

    /**
     * set the data to all apps view and notice update
     *
     */
    public void updateAllAppsViewData() {
        if (mAllAppScrollView != null) {
            mAllAppScrollView.updateAllAppsViewData();
        }
    }

    /**
     * when go to all apps folder, update data
     * base on last access time
     *
     */
    public void updateRecentView() {
        if (mAllAppScrollView != null) {
            mAllAppScrollView.updateRecentApps();
        }
    }

    /**
     * clear all search text to default data
     *
     */
    public void clearSearchText() {
        mAllAppScrollView.clearSearchViewFocus();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * change to target page
     *
     * @param type String
     */
    public void changePage(String type) {
        // Enabled so that the setCurrentItem jumps below can reach scrollTo.
        canScroll = true;
        // Any value other than "all apps", including null, selects the download page, hides the
        // keyboard and refreshes the empty-state view.
        if (type != null && "all apps".equals(type)) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(1, false);
            if (mAllAppScrollView != null) {
                mAllAppScrollView.hideIme();
            }

            if (mDownLoadAppView != null) {
                // empty_view is searched for across the whole pager hierarchy, not only the
                // download page.
                HwTextView emptyContainer = (HwTextView)this.findViewById(R.id.empty_view);
                mDownLoadAppView.checkIsEmpty(emptyContainer);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // While canScroll is false, scroll requests are dropped. A user swipe therefore cannot
        // move pages after a touch has been intercepted, until changePage is called again.
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        canScroll = false;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * find scroll view
     *
     * @param type String
     * @return View
     */
    public View findScrollView(String type) {
        // Cached views are returned first. For example, "download apps" with only one page
        // inflated is logged and gives null.
        if (type == null) {
            return null;
        }
        if (mAllAppScrollView != null && "all apps".equals(type)) {
            return mAllAppScrollView;
        }
        if (mDownLoadAppView != null && "download apps".equals(type)) {
            return mDownLoadAppView;
        }

        if (mPagerList == null) {
            Logger.err("AddAppViewPagerfindScrollView mPagerList is null");
            return null;
        }
        LinearLayout defaultLayout = null;
        if (type.equals("all apps")) {
            defaultLayout = (LinearLayout)mPagerList.get(0);
            if (defaultLayout != null) {
                // In page 0 the scroll view is a descendant, found by id.
                mAllAppScrollView = (AllAppScrollView)defaultLayout.findViewById(R.id.all_app_scroll_layout);
                return mAllAppScrollView;
            }
        } else if (type.equals("download apps") && mPagerList.size() > 1) {
            defaultLayout = (LinearLayout)mPagerList.get(1);
            if (defaultLayout != null) {
                // In page 1 the root layout itself is the DownLoadAppView.
                mDownLoadAppView = (DownLoadAppView)defaultLayout;
                return mDownLoadAppView;
            }
        } else {
            Logger.info("AddAppViewPagerfindScrollView type not match.type:" + type
                        + ",pager size:" + mPagerList.size());
        }
        return null;
    }
}

/*
 * Builds the app drawer: a search bar added on top, an alphabetical letter index, and either one
 * recycler view over one AlphabeticalAppsList or, when tabs are on, a view pager whose personal
 * and work pages each come from an AdapterHolder. The constructor picks the mode from DrawerUtils
 * and creates the lists and adapters. onFinishInflate then finds the child views, adds the search
 * bar, wires the recycler views and binds the letter index, so it must run before measuring,
 * padding or search code touches those views. onMeasure pushes the column count into lists and
 * adapters, and onUpdateBackgroundAndPaddings derives paddings, search margins and cell width from
 * screen width, navigation bar, RTL and index visibility. Search results arrive through
 * onSearchResult and clearSearchResult, and a long press starts a workspace drag with this view as
 * the drag source.
 */
package com.hihonor.android.launcher.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.BadgeUtils;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Insettable;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.alphaindex.AlphaIndexViewGroup;
import com.hihonor.android.launcher.alphaindex.QuickAlphaIndexController;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exception.LauncherViewException;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.work.WorkProfileGuideManager;
import com.hihonor.hianalytics.R;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** All apps drawer container holding the search bar, the letter index and the app lists. */
public class AllAppsContainerView extends BaseContainerView implements DragSource, LauncherTransitionable,
    View.OnTouchListener, View.OnLongClickListener, AllAppsSearchBarController.Callbacks, Insettable {
    /**
     * Set by casting the constructor's context, so construction throws ClassCastException when the
     * view is inflated with any other context.
     */
    public DrawerLauncher mLauncher;

    /**
     * The single list used when tabs are off; stays null in tab mode, where each AdapterHolder
     * owns its own list.
     */
    public AlphabeticalAppsList mApps;

    /**
     * Collects characters typed while the search field is unfocused, so dispatchKeyEvent can tell
     * when to move focus to search; emptied again by clearSearchResult.
     */
    public SpannableStringBuilder mSearchQueryBuilder = null;

    /**
     * Read from a dimension; when it is zero, onMeasure picks FullMergeAlgorithm, otherwise
     * SimpleSectionMergeAlgorithm.
     */
    public int mSectionNamesMargin;

    /**
     * Column count last pushed to the lists and adapters; it starts at 0, so the first onMeasure
     * with a nonzero count always pushes it. It is also the divisor in getWorkRvNeedShowHeight.
     */
    public int mNumAppsPerRow;

    /**
     * Last down or move position recorded by onTouch.
     */
    public final Point mIconLastTouchPos = new Point();

    /**
     * Index visibility at the last padding pass; compared with mIsCurrentLetterViewShow so padding
     * is recomputed only when visibility really changes.
     */
    public boolean mIsLastLetterViewShow = true;

    public boolean mIsCurrentLetterViewShow = true;

    public FrameLayout mContent;

    public AllAppsSearchBarController mSearchBarController;

    public HwSearchView mSearchBarView;

    public AlphaIndexViewGroup mLetterListView;

    /**
     * Replaced by a new controller on every bindLetterView call, so it always follows the list the
     * index is bound to.
     */
    public QuickAlphaIndexController mQuickIndexController;

    /**
     * Only assigned in non-tab mode, so bindLetterView adds no decoration in tab mode.
     */
    public RecyclerView.ItemDecoration mItemDecoration;

    /**
     * Width reserved for the letter index; onUpdateBackgroundAndPaddings adds it either to content
     * padding or to list offsets, depending on whether the index is shown.
     */
    public int mAlphaIndexWidth;

    public int mSearchViewMargin;

    public int mTitleHeight;

    public int mSuggestHeight;

    public int mWorkTabHeight;

    public int mMarginTop;

    public int mTitleMarginTop;

    public int mTitleMarginBottom;

    /**
     * Slot 0 holds the personal page and slot 1 the work page; both stay null when tabs are off.
     */
    public final AdapterHolder[] mAhs = new AdapterHolder[2];

    public LinearLayout mSuggestAppsList;

    public boolean mIsUsingTabs = false;

    public AllAppsRecyclerView mAppsRecyclerView;

    public AllAppsRecyclerView mWorkAppsRecyclerView;

    /**
     * Created by replaceRvContainer; while it is null, getRecyclerViewContainer falls back to the
     * apps_list_view child.
     */
    public InterceptingViewPager mViewPager;

    public SlidingTabStrip mWorkTabs;

    /**
     * Built in setupHeader from the two recycler views; stays null in non-tab mode, which
     * resetAllAppState checks.
     */
    public FloatingHeaderHandler mFloatingHeaderHandler;

    /**
     * Page whose list the letter index is bound to: 0 for personal, 1 for work.
     */
    public int mCurrentRvIndex = 0;

    public LinearLayout mLinerTitle;

    public LinearLayout mContentsSub;

    /**
     * Adapter and layout manager for the single list; both are only set in non-tab mode.
     */
    public AllAppsGridAdapter mAdapter;

    public RecyclerView.LayoutManager mLayoutManager;

    public AllAppsContainerView (Context context) {
        this(context, null);
    }

    public AllAppsContainerView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsContainerView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();

        // The mode is fixed here; the branch below creates either the two holders or the single
        // list and adapter, never both.
        mIsUsingTabs = DrawerUtils.getIsUsingTabs();
        mLauncher = (DrawerLauncher) context;
        mSectionNamesMargin = res.getDimensionPixelSize(R.dimen.drawer_fast_scroll_fade_width);
        if (mIsUsingTabs) {
            mAhs[0] = new AdapterHolder(mLauncher, this, false, mIsUsingTabs);
            mAhs[1] = new AdapterHolder(mLauncher, this, true, mIsUsingTabs);
        } else {
            mApps = new AlphabeticalAppsList(context, mIsUsingTabs, false);
            mAdapter = new AllAppsGridAdapter(mLauncher, mApps, this, mLauncher, this, mIsUsingTabs);
            // Links the list back to the adapter, which already received the list in its
            // constructor.
            mApps.setAdapter(mAdapter);
            mLayoutManager = mAdapter.getLayoutManager();
            mItemDecoration = mAdapter.getItemDecoration();
        }
        mAlphaIndexWidth = res.getDimensionPixelSize(R.dimen.drawer_alpha_index_view_width);
        mSearchViewMargin = res.getDimensionPixelSize(R.dimen.magic_search_marginStart);
        mSearchQueryBuilder = new SpannableStringBuilder();
        // Puts the cursor at position 0 so TextKeyListener has a selection at which to insert
        // typed characters.
        Selection.setSelection(mSearchQueryBuilder, 0);
        mTitleHeight = (int) context.getResources().getDimension(R.dimen.drawer_title_height);
        mWorkTabHeight = (int) context.getResources().getDimension(R.dimen.tab_bar_height);
        mMarginTop = (int) context.getResources().getDimension(R.dimen.drawer_margin_top);
        mTitleMarginTop = (int) getContext().getResources().getDimension(R.dimen.allapps_top_bar_margin_top);
        mTitleMarginBottom = (int) getContext().getResources().getDimension(R.dimen.allapps_top_bar_margin_bottom);
        // Fills mSuggestHeight, which setupHeader later reads when onFinishInflate rebinds the
        // adapters.
        getSuggestHeight(res);
    }

    /**
     * Returns early when the mode is unchanged and force is false; onFinishInflate passes force
     * true so the pager is always built once.
     */
    public void rebindAdapters(boolean isUsingTabs, boolean force) {
        if (isUsingTabs == mIsUsingTabs && !force) {
            return;
        }
        // Runs before mIsUsingTabs is updated, so the old container is replaced first.
        replaceRvContainer();
        mIsUsingTabs = isUsingTabs;
        if (mIsUsingTabs) {
            // The inflated pager is expected to hold the personal list at child 0 and the work
            // list at child 1.
            AllAppsRecyclerView personalRecyclerView = (AllAppsRecyclerView) mViewPager.getChildAt(0);
            AllAppsRecyclerView workRecyclerView = (AllAppsRecyclerView) mViewPager.getChildAt(1);
            mAhs[0].setup(personalRecyclerView);
            mAhs[1].setup(workRecyclerView);
            setupWorkProfileTabs();
            setupHeader();
            // A new pager opens on the personal page, so the index tracking is reset to match.
            mCurrentRvIndex = 0;
        }
    }

    /**
     * Only the single-list adapter has a title here, so in tab mode, where mAdapter is null, the
     * call does nothing.
     */
    public void updateTitle(String title) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.updateTitle(title);
    }

    /**
     * Swaps the recycler view container for a freshly inflated view pager at index 0 of mContent
     * and gives the pager a reference back to this view.
     */
    public final void replaceRvContainer() {
        for (AdapterHolder holder : mAhs) {
            if (holder.mRecyclerView != null) {
                // A RecyclerView layout manager can be attached to only one view at a time, so
                // each holder's manager is detached from its old recycler view first.
                holder.mRecyclerView.setLayoutManager(null);
            }
        }
        removeView(getRecyclerViewContainer());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false so the layout params come from this parent while the
        // view is added to mContent below.
        View recyclerViewContainer = inflater.inflate(R.layout.view_pager, this, false);
        mContent.addView(recyclerViewContainer, 0);
        mViewPager = (InterceptingViewPager) recyclerViewContainer;
        mViewPager.setAllAppsContainerView(this);
    }

    /**
     * Computes the suggested-apps row height from icon size and paddings. For example, with icon
     * 48, top padding 8, name padding 4 and title size 14, multi-window gives 48 + 16 + 4 = 68,
     * otherwise 48 + 2 × 12 + 14 = 86. padLandFlag is true only on a pad whose app names fit on
     * one line, and then the taller formula is used even in multi-window.
     */
    public final void getSuggestHeight(Resources res) {
        final int allappTopHeight = (int) res.getDimension(R.dimen.allapps_searchview_toppadding);
        final int nameTopHeight = (int) res.getDimension(R.dimen.allapps_item_padding_height);
        final int iconHeight = (int) CellNumCalculator.
            getInstance(getContext()).getIconSize(true);
        boolean padLandFlag = Utilities.isPad()
            && !IconUtil.isAppNameTwoLine(getContext());
        if (LauncherApplication.getActiveInstance().isMultiWindowExist() && !padLandFlag) {
            mSuggestHeight = iconHeight + allappTopHeight * 2 + nameTopHeight;
        } else {
            mSuggestHeight = iconHeight + (allappTopHeight + nameTopHeight) * 2
                + Settings.getIconTitleSize(true);
        }
    }

    /**
     * floatingViewHeight is the full header stack above the lists. For example, title margins 12
     * and 8, title 56, suggest 86 and tab bar 48 give 210, which becomes each holder's top padding
     * so list content starts below the header. containerHeight omits the tab bar and bottom margin
     * and uses mMarginTop: 24 + 56 + 86 + 12 = 178. The loop needs both holders to be present.
     */
    public final void setupHeader() {

        int floatingViewHeight = mTitleMarginTop + mTitleHeight + mSuggestHeight
            + mWorkTabHeight + mTitleMarginBottom;
        int containerHeight = mMarginTop + mTitleHeight + mSuggestHeight + mTitleMarginTop;

        AllAppsRecyclerView personalRecyclerView = mAhs[0].mRecyclerView;
        AllAppsRecyclerView workRecyclerView = mAhs[1] != null ? mAhs[1].mRecyclerView : null;

        mFloatingHeaderHandler = new FloatingHeaderHandler(mContentsSub, personalRecyclerView,
            workRecyclerView, containerHeight,mMarginTop);

        for (AdapterHolder tabHolder : mAhs) {
            tabHolder.mPaddingTopForTabs = floatingViewHeight;
            tabHolder.applyPadding();
        }
    }

    public int getCurrentRvIndex() {
        return mCurrentRvIndex;
    }

    /**
     * Connects the tab strip to the pager, gives the pager a TabsPagerAdapter over both holders
     * and keeps the tabs, header, index and scroll state in step with the selected page.
     */
    public final void setupWorkProfileTabs() {
        mWorkTabs = findViewById(R.id.tabs);
        mWorkTabs.setViewPage(mViewPager);
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(mLauncher);
        pagerAdapter.setAdapterHolders(mAhs);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the tab indicator continuously while the user drags between pages.
                mWorkTabs.updateIndicatorPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mWorkTabs.updateTabTextColor(position);
                // Only the personal page is treated as the main page by the floating header.
                mFloatingHeaderHandler.setMainActive(position == 0);
                // Both lists return to their first item and the header resets before the index is
                // rebound to the new page.
                resetAllAppState();
                bindLetterView(mIsUsingTabs,position);
                setWorkTabsCanScrollVertically(position);
                // The work profile guide is shown only while the drawer is visible, so page
                // changes made while it is hidden show no dialog.
                if (mIsUsingTabs && getVisibility() == View.VISIBLE) {
                    WorkProfileGuideManager.getInstance().showWorkProfileGuideDialog(getContext(),
                        mViewPager, true, position == 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        HwButton personalTab = findViewById(R.id.tab_personal);
        personalTab.setText(ResourceUtil
            .getEnterpriseString(getContext(), "Launcher.ALL_APPS_PERSONAL_TAB",
                R.string.allapps_personal_tab));
        // A tab click switches the page and rebinds the letter index right away instead of waiting
        // for a page callback.
        personalTab.setOnClickListener((view) -> {
            mViewPager.setCurrentItem(0);
            bindLetterView(mIsUsingTabs,0);
        });
        HwButton workTab = findViewById(R.id.tab_work);
        workTab.setText(ResourceUtil.getEnterpriseString(getContext(), "Launcher.ALL_APPS_WORK_TAB",
            R.string.allapps_work_tab));
        workTab.setOnClickListener((view) ->  {
            mViewPager.setCurrentItem(1);
            bindLetterView(mIsUsingTabs,1);
        });
    }

    /**
     * The personal list always stays scrollable; the work list scrolls only when its content is
     * taller than the area left under the header. If the work list has not been assigned yet, it
     * stays scrollable.
     */
    public void setWorkTabsCanScrollVertically(int position) {
        AdapterHolder adapterHolder = position == 0 ? mAhs[0] : mAhs[1];
        AllAppsGridAdapter adapter = adapterHolder.mAdapter;
        boolean conditionWorkNeed = true;
        if (mWorkAppsRecyclerView != null && position == 1) {
            conditionWorkNeed = getWorkRvNeedShowHeight() > getWorkRvShowHeight();
        }
        adapter.getLayoutManager().setCanScroll(conditionWorkNeed);
    }

    /**
     * Estimates the work list's content height as rows × icon height plus a fixed icon padding and
     * head height. For example, 10 apps at 4 per row give ceil(2.5) = 3 rows; at 100 px each that
     * is 300, plus padding 40 and head 60, for 400.
     */
    public int getWorkRvNeedShowHeight() {
        int workAppSize = mAhs[1].mAdapter.getWorkAppSize();
        int pinkDefaultHeight = (int) mLauncher.getResources().getDimension(R.dimen.allapps_personal_head);
        int workIconDefaultHeight = mAhs[1].mAdapter.getAppIconHeight();
        int workIconViewPadding = (int) mLauncher.getResources().getDimension(R.dimen.allapps_workicon_height);
        // The float division rounds a partial row up to a full row.
        int realWorkTabHeight = (int)
                (Math.ceil((float) workAppSize / mNumAppsPerRow) * workIconDefaultHeight);
        int calculateWorkRvHeight = realWorkTabHeight + workIconViewPadding + pinkDefaultHeight;
        return calculateWorkRvHeight;
    }

    /**
     * Visible list height minus the header padding. For example, a 500 px list with 210 px of
     * header leaves 290, which is less than the 400 above, so scrolling is enabled.
     */
    public int getWorkRvShowHeight() {
        return mWorkAppsRecyclerView.getHeight() - mAhs[1].mPaddingTopForTabs;
    }

    /**
     * Returns the work page's adapter, or null when tabs are off.
     */
    public AllAppsGridAdapter getAdapter() {
        AdapterHolder holder = mAhs[1];
        return holder == null ? null : holder.mAdapter;
    }

    public View getRecyclerViewContainer() {
        return mViewPager == null ? findViewById(R.id.apps_list_view) : mViewPager;
    }

    public InterceptingViewPager getViewPager() {
        return mViewPager;
    }

    public AllAppsRecyclerView getRecyclerView() {
        return mAppsRecyclerView;
    }

    /**
     * In tab mode the personal list receives the full list unchanged, and the work list receives
     * only the items whose user is a work user. Null input is ignored.
     */
    public void setApps(List<ShortcutInfo> apps) {
        if (apps == null) {
            return;
        }
        if (mIsUsingTabs) {
            // 1024 is only the starting capacity of the list.
            List<ShortcutInfo> workApps = new ArrayList<>(1024);
            for (ItemInfo info : apps) {
                if (DrawerUtils.isWorkUser(info.getUser())) {
                    // Elements come from a list of ShortcutInfo, so the downcast holds.
                    workApps.add((ShortcutInfo) info);
                }
            }
            mAhs[0].mAppsList.setApps(apps);
            mAhs[1].mAppsList.setApps(workApps);
        } else {
            mApps.setApps(apps);
        }
    }

    /**
     * Refreshes the badge mark for a package in both lists. Only rows currently attached to a
     * recycler view are found, so rows off screen are left to their next bind.
     */
    public void updateMark(String packageName, String str) {
        BubbleTextView personTabTextView = getViewByPackageInRecyclerView(mAppsRecyclerView,
            packageName);
        BubbleTextView workTabTextView = getViewByPackageInRecyclerView(mWorkAppsRecyclerView,
            packageName);
        if (personTabTextView != null) {
            BadgeUtils.updateMarkBitmapForAppsView(personTabTextView, personTabTextView
                .getShortcutInfoTag(), packageName, str);
        }
        if (workTabTextView != null) {
            BadgeUtils.updateMarkBitmapForAppsView(workTabTextView, workTabTextView
                .getShortcutInfoTag(), packageName, str);
        }
    }

    /**
     * Scans the attached rows of the given list and returns the first BubbleTextView whose
     * shortcut package matches. Only the first child of each DrawerLinearLayout row is checked.
     * Returns null for a null view, an empty package name or no match.
     */
    public final BubbleTextView getViewByPackageInRecyclerView(
            com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView recyclerView,
                                                            String packageName) {
        if (recyclerView == null) {
            return null;
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        int childCount = recyclerView.getChildCount();
        // 不同子View中的行布局
        for (int index = 0; index < childCount; index++) {
            View row = recyclerView.getChildAt(index);
            if (row instanceof DrawerLinearLayout) {
                DrawerLinearLayout rowDrawerRecyclerView = (DrawerLinearLayout) row;
                int rowChildCount = rowDrawerRecyclerView.getChildCount();
                if (rowChildCount >= 1) {
                    // 行View中的BubbleTextView
                    View rowChild = rowDrawerRecyclerView.getChildAt(0);
                    if (rowChild instanceof BubbleTextView) {
                        BubbleTextView bubble = (BubbleTextView) rowChild;
                        ShortcutInfo shortcutInfo = bubble.getShortcutInfoTag();
                        if (shortcutInfo != null && packageName
                            .equals(shortcutInfo.getInfoPackageName())) {
                            return (BubbleTextView) rowChild;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * May be called only once; a second call throws. In tab mode the controller searches only the
     * personal list.
     */
    public void setSearchBarController(AllAppsSearchBarController searchController) {
        if (mSearchBarController != null) {
            throw new LauncherViewException("Expected search bar controller to only be set once");
        }
        mSearchBarController = searchController;
        AlphabeticalAppsList apps = mIsUsingTabs ? mAhs[0].mAppsList : mApps;
        mSearchBarController.initialize(apps, this);
        setHasSearchBar();
        updateBackgroundAndPaddings();
    }

    public HwSearchView getSearchBarView() {
        return mSearchBarView;
    }

    public AllAppsSearchBarController newDefaultAppSearchController() {
        // Bound to the personal recycler view, which is null until onFinishInflate has run.
        return new DefaultAppSearchController(getContext(), this, mAppsRecyclerView );
    }

    /**
     * Shifts the letter index inward by the configured side width when that width is positive and
     * the params support margins.
     */
    public final void initLetterListViewLayout() {
        mLetterListView = findViewById(R.id.app_letter_list_view);
        if (LayoutConfigFactory.getMaterial().getRoConfSideWidth() > 0
            && mLetterListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) mLetterListView.getLayoutParams();
            lp.rightMargin += LayoutConfigFactory.getMaterial().getRoConfSideWidth();
            mLetterListView.setLayoutParams(lp);
        }
    }

    /**
     *  为设置该视图的容器提供了一个回调,以便即将显示该视图
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        boolean isRtl = RtlUtil.isRtl(getResources());
        // RTL is pushed into the adapters before any list is bound below.
        if (mIsUsingTabs) {
            mAhs[0].mAdapter.setRtl(isRtl);
            mAhs[1].mAdapter.setRtl(isRtl);
        } else {
            mAdapter.setRtl(isRtl);
        }
        mContent = findViewById(R.id.content);
        try {
            // Inflate the search bar with the dark theme
            Context context = new ContextThemeWrapper(getContext(), 33948041);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSearchBarView = (HwSearchView) layoutInflater
                .inflate(R.layout.search_view_layout, this, false);
            setSearchViewPadding();
        } catch (Exception e) {
            Logger.info("AllAppsContainerViewonFinishInflate , inflate dark theme of mSearchBarView fail.");
        }
        if (mSearchBarView != null) {
            // Added as the first child of this container.
            addView(mSearchBarView, 0);
            mSearchBarView.setSubmitButtonEnabled(false);
            initSearchBarColor();
            // Blur is applied to the search_plate child rather than to the whole search view.
            setSearchBarBlurEnable(mSearchBarView.findViewById(R.id.search_plate));
        }
        initLetterListViewLayout();
        if (mIsUsingTabs) {
            HwTextView titleView = findViewById(R.id.title);
            mLinerTitle = (LinearLayout) titleView.getParent();
            ViewUtils.setTextViewTypeface(null, titleView);
            titleView.setText(mLauncher.getResources().getString(R.string.all_apps_label));
            mContentsSub = findViewById(R.id.apps_view_contents_sub);
            mSuggestAppsList = findViewById(R.id.suggest_apps_view);
            mAhs[0].mAdapter.setSuggestAppsList(mSuggestAppsList);
            // Forced rebuild creates the pager, sets up both holders, the tabs and the header; it
            // must precede the two reads below, which take the recycler views the holders have
            // just been given.
            rebindAdapters(mIsUsingTabs, true);

            mAppsRecyclerView = mAhs[0].mRecyclerView;
            mWorkAppsRecyclerView = mAhs[1].mRecyclerView;
        } else {
            mAppsRecyclerView = findViewById(R.id.apps_list_view);
            mAppsRecyclerView.setApps(mApps, mIsUsingTabs);
            mAppsRecyclerView.setLayoutManager(mLayoutManager);
            mAppsRecyclerView.setAdapter(mAdapter);
            // Fixed size and no item animator, so filtering and rebinding redraw without layout
            // passes or change animations.
            mAppsRecyclerView.setHasFixedSize(true);
            mAppsRecyclerView.setItemAnimator(null);
        }

        Drawable d = getResources().getDrawable(R.drawable.fast_scroll_popup_background_material);
        mLetterListView.setPopupWindowBgDrawable(d);

        // The index starts bound to the personal or single list.
        bindLetterView(mIsUsingTabs, 0);

        updateBackgroundAndPaddings();
    }

    /**
     * Clears the search bar's own padding and, in landscape only, gives the plate child (looked up
     * by a raw numeric id) symmetric horizontal padding.
     */
    public final void setSearchViewPadding(){
        View searchPlate = mSearchBarView.findViewById(2131297417);
        View searchBar = mSearchBarView.findViewById(com.hihonor.uikit.hwsearchview.R.id.hwsearchview_search_bar);
        searchBar.setPadding(0, 0, 0, 0);
        if (LauncherApplication.isScreenLandscape(mLauncher)) {
            int paddingHorizontal = this.getResources().getDimensionPixelSize(
                com.hihonor.uikit.hnbubble.R.dimen.magic_dimens_element_horizontal_middle);
            searchPlate.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        }
    }

    /**
     * Text and hint share the secondary inverse color. The IME receives a private option string
     * ending in the night-mode flag, for example "blurEffect =true;colorMode=dark" in night mode.
     * The search icon is tinted with SRC_IN so only its shape shows the color, while the close
     * icon uses the single-argument setColorFilter, which blends with SRC_ATOP.
     */
    public final void initSearchBarColor() {
        EditText searchInput = mSearchBarView.findViewById(R.id.search_src_text);
        Resources resources = getResources();
        int textColor = resources.getColor(com.hihonor.uikit.hnbubble.R.color.magic_text_secondary_inverse);
        searchInput.setTextColor(textColor);
        searchInput.setHintTextColor(textColor);
        String colorModeFlag = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES
                ? "dark"
                : "light";
        String cfg = "blurEffect =true;colorMode=".concat(colorModeFlag);
        searchInput.setPrivateImeOptions(cfg);
        final ImageView searchIcon = mSearchBarView.
            findViewById(com.hihonor.uikit.phone.hwsearchview.R.id.hwsearchview_search_src_icon);
        int iconColor = resources.getColor(R.color.allapps_search_icon_color);
        int hintColor = resources.getColor(
            com.hihonor.uikit.hnbubble.R.color.magic_color_secondary_translucent);
        searchIcon.setImageResource(com.hihonor.uikit.hwsearchview.R.drawable.icsvg_public_search);
        searchIcon.setColorFilter(hintColor, PorterDuff.Mode.SRC_IN);
        ImageView closeIcon = mSearchBarView.findViewById(R.id.search_close_btn);
        closeIcon.setColorFilter(iconColor);
    }

    /**
     * Skips blur entirely when the device reports no blur ability or the low-performance helper
     * cuts blur. Otherwise the container's own background is made fully transparent so the blur
     * shows through, and the blur is enabled with a 0.2 mask alpha. A null container is ignored.
     */
    private void setSearchBarBlurEnable(View searchContainer) {
        if (searchContainer == null) {
            return;
        }

        Resources res = searchContainer.getResources();
        if (!HnBlurSwitch.isDeviceBlurAbilityOn(res) || LowPerfAnimationHelper.isCutBlurEffect()) {
            Log.e("AllAppsContainerView", "setViewBlurEnable: no BlurAbility");
            return;
        }
        if (null != searchContainer.getBackground()) {
            searchContainer.getBackground().setAlpha(0);
        }

        HnBlurSwitch hbs =
            new HnBlurSwitch(searchContainer.getContext(), searchContainer, 103);
        hbs.setBlurMaskColorAlpha(0.2f);
        hbs.setViewBlurEnable(true);
    }

    /**
     * Points the letter index at one page's adapter and list. Index 0 uses the personal or single
     * adapter with mAppsRecyclerView, and any other index uses the work holder, so a nonzero index
     * needs tab mode.
     */
    public final void bindLetterView(boolean isUsingTabs, int index) {
        mCurrentRvIndex = index;
        mLetterListView.setVisibility(VISIBLE);
        AllAppsGridAdapter adapter;
        AllAppsRecyclerView recyclerView;
        if (index == 0) {
            adapter = isUsingTabs ?  mAhs[0].mAdapter : mAdapter;
            recyclerView = mAppsRecyclerView;
        } else {
            adapter = mAhs[1].mAdapter;
            recyclerView = mWorkAppsRecyclerView;
        }
        adapter.setLetterView(mLetterListView);
        // A new controller is created for each binding so the index drives the list that is now
        // current.
        mQuickIndexController = new QuickAlphaIndexController(recyclerView, recyclerView, mLetterListView);
        mQuickIndexController.setOnListen();

        if (mItemDecoration != null) {
            recyclerView.addItemDecoration(mItemDecoration);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count is read on every measure, but lists and adapters are only updated when
        // it changes, before super.onMeasure so children measure with the new count.
        int numColumns = DeviceResource.getDrawerHotseatAppCount(getContext());
        if (mNumAppsPerRow != numColumns) {
            mNumAppsPerRow = numColumns;
            AlphabeticalAppsList.MergeAlgorithm mergeAlgorithm = (mSectionNamesMargin == 0) ?
                new FullMergeAlgorithm() : new SimpleSectionMergeAlgorithm((int) Math.ceil(numColumns / 2f), 3, 2);
            if (mIsUsingTabs) {
                mAppsRecyclerView.setNumAppsPerRow(mNumAppsPerRow);
                mWorkAppsRecyclerView.setNumAppsPerRow(mNumAppsPerRow);
                mAhs[0].mAdapter.setNumAppsPerRow(mNumAppsPerRow);
                mAhs[1].mAdapter.setNumAppsPerRow(mNumAppsPerRow);
                mAhs[0].mAppsList.setNumAppsPerRow(mNumAppsPerRow, mergeAlgorithm);
                mAhs[1].mAppsList.setNumAppsPerRow(mNumAppsPerRow, mergeAlgorithm);
            } else {
                mAppsRecyclerView.setNumAppsPerRow(mNumAppsPerRow);
                mAdapter.setNumAppsPerRow(mNumAppsPerRow);
                mApps.setNumAppsPerRow(mNumAppsPerRow, mergeAlgorithm);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Lays out horizontal space in three parts: content padding on mContent, offsets on the
     * recycler views and margins on the search bar. The letter index width is reserved either way:
     * when the index is hidden it goes into content padding on its side (left in RTL, right
     * otherwise), and when it is shown it goes into the list offsets and search margins instead.
     */
    @Override
    public void onUpdateBackgroundAndPaddings(Rect searchBoxBounds, boolean alphaViewShow) {
        boolean isRtl = RtlUtil.isRtl(getResources());
        Rect contentPadding = new Rect();
        // The same empty rect is passed to the list and then the adapter so both can update from
        // it.
        mAppsRecyclerView.updateBackgroundPadding(contentPadding);
        AllAppsGridAdapter adapter =
                mIsUsingTabs ? mAhs[0].mAdapter : mAdapter;
        if (adapter != null) {
            adapter.updateBackgroundPadding(contentPadding);
        }
        Point screenSize = CellNumCalculator.getScreenSize(mLauncher);
        // For example, a 2000 px wide screen gives 300 px of content padding on each side in
        // landscape or with a side dock.
        int leftRightOffset = Math.round(screenSize.x * 0.15f);
        int bottomOffset = BaseActivity.getNavigationBarSize();
        // Under gesture navigation or a minimal navigation bar, no navigation inset is applied to
        // this view's padding.
        boolean isGestureNav = (GestureUtil.isGestureNav() || mLauncher.getMinNavigationBar());
        boolean isVerticalBar = Utilities.isVerticalDock(getContext());
        int contentLeft = 0, contentRight = 0, searchLeftMargin = 0;
        int searchRightMargin = 0, leftOffset = 0, rightOffset = 0;
        int rightInset = 0;
        int bottomInset = 0;
        // With a side dock, the navigation bar's width becomes right padding on this view, and
        // content is shifted by half of it. For example, offset 300 and bar 120 without gesture
        // navigation give left 240, right 360 and a right inset of 120.
        if (isVerticalBar) {
            rightInset = isGestureNav ? 0 : bottomOffset;
            contentLeft = isGestureNav ? leftRightOffset : leftRightOffset - bottomOffset / 2;
            if (isRtl && !alphaViewShow) {
                contentLeft += mAlphaIndexWidth;
            }
            mAppsRecyclerView.setContentPaddingLeft(contentLeft);
            contentRight = isGestureNav ? leftRightOffset : leftRightOffset + bottomOffset / 2;
            if (!isRtl && !alphaViewShow) {
                contentRight += mAlphaIndexWidth;
            }
            mContent.setPadding(contentLeft, 0, contentRight, 0);
            leftOffset = (isRtl && alphaViewShow) ? mAlphaIndexWidth : 0;
            rightOffset = isRtl ? 0 : (alphaViewShow ? mAlphaIndexWidth : 0);
            searchLeftMargin = (isRtl && alphaViewShow) ? contentLeft + mAlphaIndexWidth : contentLeft;
            searchRightMargin = isRtl ? contentRight : (alphaViewShow ? contentRight + mAlphaIndexWidth : contentRight);
        } else {
            if (LauncherApplication.isScreenLandscape(getContext())) {
                contentLeft = (isRtl && !alphaViewShow) ? leftRightOffset + mAlphaIndexWidth : leftRightOffset;
                contentRight = isRtl ? leftRightOffset : (alphaViewShow ? leftRightOffset : leftRightOffset + mAlphaIndexWidth);
                searchLeftMargin = (isRtl && alphaViewShow) ? contentLeft + mAlphaIndexWidth : contentLeft;
                searchRightMargin = isRtl ? contentRight : (alphaViewShow ? contentRight + mAlphaIndexWidth : contentRight);
                leftOffset = (isRtl && alphaViewShow) ? mAlphaIndexWidth : 0;
                rightOffset = isRtl ? 0 : (alphaViewShow ? mAlphaIndexWidth : 0);
            } else {
                leftOffset = (isRtl && alphaViewShow) ? mAlphaIndexWidth : mSearchViewMargin;
                rightOffset = isRtl ? mSearchViewMargin : (alphaViewShow ? mAlphaIndexWidth : mSearchViewMargin);
            }
            // Search box bounds set the content's top and bottom padding; the search-result paths
            // in this view pass null, so they use zero.
            if (searchBoxBounds != null) {
                mContent.setPadding(contentLeft, searchBoxBounds.top, contentRight, searchBoxBounds.bottom);
            } else {
                mContent.setPadding(contentLeft, 0, contentRight, 0);
            }
            mAppsRecyclerView.setContentPaddingLeft(contentLeft);
            bottomInset = isGestureNav ? 0 : bottomOffset;
        }
        // The configured side width is added on both sides on top of whichever offsets were chosen
        // above.
        rightOffset += LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        leftOffset += LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        int offsetX = 0;
        if (mIsUsingTabs) {
            int padding = mAhs[1].mPaddingTopForTabs;
            mWorkAppsRecyclerView.setPadding(leftOffset, padding, rightOffset, 0);
            mLinerTitle.setPadding(leftOffset, 0, rightOffset, 0);
            mSuggestAppsList.setPadding(leftOffset, 0, rightOffset, 0);
            if (alphaViewShow) {
                int hotSeatAppCount = DeviceResource.getDrawerHotseatAppCount(getContext());
                // Suggested app width is the space left after offsets and content padding divided
                // by the column count. For example, (1080 − 40 − 40 − 0 − 0) / 5 = 200.
                mAhs[0].mAdapter.setSuggestAppWidth((screenSize.x - leftOffset - rightOffset
                    - contentLeft - contentRight) / hotSeatAppCount);
            }
        } else {
            // Only in non-tab mode, the difference between left and right content padding is taken
            // off the width used for the cell size below.
            offsetX = mContent.getPaddingLeft() - mContent.getPaddingRight();
        }
        // The personal list keeps its header padding only while unfiltered; during a search the
        // header is hidden, so the results start at the top.
        int modifyTopPadding = (mIsUsingTabs && !mAhs[0].mAppsList.hasFilter())
                ? mAhs[0].mPaddingTopForTabs : 0;
        mAppsRecyclerView.setPadding(leftOffset, modifyTopPadding, rightOffset, 0);

        setPadding(0, 0, rightInset, bottomInset);

        // The index width is subtracted from the cell width only with a side dock.
        int letterWidth = isVerticalBar ? mAlphaIndexWidth : 0;
        int availableScreenWidth = (screenSize.x - offsetX - mAppsRecyclerView.getPaddingLeft()
            - mAppsRecyclerView.getPaddingRight() - letterWidth);
        int appCount = DeviceResource.getDrawerHotseatAppCount(getContext());
        // For example, 1080 − 0 − 40 − 40 − 0 = 1000 px across 5 columns gives cells 200 px wide.
        int cellWidth = availableScreenWidth / appCount;
        mAppsRecyclerView.setCellWidth(cellWidth);

        if (mSearchBarView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mSearchBarView.getLayoutParams();
            lp.leftMargin = searchLeftMargin;
            lp.rightMargin = searchRightMargin;
            // The search bar always sits just below the status bar.
            lp.topMargin = BaseActivity.getStatusBarHeight();
            mSearchBarView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // With the productivity dock on, keys it handles are consumed here and never reach the
        // search logic.
        if (Settings.isProductivityDockEnable()
                && ProductivityFocusUtilities.handlePopupContainerKeyEvent(event.getKeyCode())) {
            return true;
        }

        // Determine if the key event was actual text, if so, focus the search bar and then dispatch
        // the key normally so that it can process this key event
        if (!mSearchBarController.isSearchFieldFocused()) {
             // Only key-down events producing a visible character count; keys without a Unicode
             // value, such as arrows, give 0 and are skipped, as are spaces.
             if (event.getAction() == KeyEvent.ACTION_DOWN) {
                final int uniChar = event.getUnicodeChar();
                final boolean isKeyNotWhiteSpace = (uniChar > 0 && !Character.isWhitespace(uniChar) &&
                    !Character.isSpaceChar(uniChar));
                if (isKeyNotWhiteSpace) {
                    boolean gotKey = TextKeyListener.getInstance()
                        .onKeyDown(this, mSearchQueryBuilder, event.getKeyCode(), event);
                    if (gotKey && mSearchQueryBuilder.length() > 0) {
                        // Focus moves to search only when the listener accepted the key and the
                        // buffer holds text. The event still goes to super below, so the focused
                        // field can handle it too.
                        mSearchBarController.focusSearchField(true);
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Store the touch position
        int action = ev.getAction();
        // Only down and move positions are kept, and returning false lets click and long-press
        // handling go on.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            mIconLastTouchPos.set((int) ev.getX(), (int) ev.getY());
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        // The flag is set before the checks below, so it stays set even when the long press is
        // refused.
        mLauncher.setNeedShowShortcutsContainer(true);
        if (!mLauncher.isAppsViewVisible() || mLauncher.getWorkspace().isSwitchingState()) {
            return false;
        }
        // Return if global dragging is not enabled
        if (!mLauncher.isDraggingEnabled()) {
            return false;
        }
        if (view.getTag() instanceof ShortcutInfo) {
            // Resets any pressed scaling so the drag starts from the icon at its normal size.
            view.setScaleX(1f);
            view.setScaleY(1f);
            ShortcutInfo info = (ShortcutInfo) view.getTag();
            final Intent intent = info.getIntent();
            if (intent != null && intent.getComponent() != null) {
                final StringBuilder componentStrBuilder = new StringBuilder()
                    .append("AllAppsContainerView onlongclick package:")
                    .append(intent.getComponent());
                Logger.info(componentStrBuilder.toString());
            }
            // Usage is reported only for items whose type is 0.
            if (info.mItemType == 0) {
                LauncherReporter.reportData(mLauncher, 1029,
                    "{\"packageName\":\"%s\"}", DropActionHelper.getPackageName(info));
            }
        }
        mLauncher.setupHatViews(true);
        DragOptions dragOptions = new DragOptions(view);
        if (view instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView)view;
            btv.cancelColorFilter();
        }
        Workspace workspace = mLauncher.getWorkspace();
        workspace.onDragStartedWithItem(view);
        // This view is the drag source, so the drop result comes back through onDropCompleted.
        workspace.beginDragShared(view, this, dragOptions);
        return true;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean isRemove) {
        // Drops that removed the item return without any message or spring-loaded change.
        if (isRemove) return;
        boolean showOutOfSpaceMessage = false;
        // When the drop landed on the workspace and is not deferred, the current screen is checked
        // for a free cell of the item's span; no room shows the out-of-space message.
        if (target instanceof Workspace && !mLauncher.getDragController().isDeferringDrag()) {
            int currentScreenIndex = mLauncher.getCurrentWorkspaceScreen();
            CellLayout cellLayout = (CellLayout) ((Workspace) target).getChildAt(currentScreenIndex);
            ItemInfo itemInfo = (ItemInfo) d.dragInfo;
            if (cellLayout != null) {
                showOutOfSpaceMessage = !cellLayout.findCellForSpan(null, itemInfo.getSpanX(), itemInfo.getSpanY());
            }
        }
        if (showOutOfSpaceMessage) {
            mLauncher.showOutOfSpaceMessage();
        }

        // Spring-loaded mode is left at once if active, otherwise through the delayed exit with a
        // 500 delay argument.
        if (mLauncher.isSpringLoaded()) {
            mLauncher.exitSpringLoaded();
        } else {
            mLauncher.exitSpringLoadedDelayed(500L);
        }
    }

    @Override
    public void onLauncherTransitionEnd(boolean toWorkspace) {
        // Only when returning to the workspace are the lists and index scrolled to the top, so the
        // drawer reopens at the start. This needs the index controller set by onFinishInflate.
        if (toWorkspace) {
            mAppsRecyclerView.scrollToTop();
            mQuickIndexController.scrollToTop();
            if (mWorkAppsRecyclerView != null) {
                mWorkAppsRecyclerView.scrollToTop();
            }
        }
    }

    @Override
    public void removeViewFromLayout(View view) {
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public void onSearchResult(String query, List<ComponentKey> apps) {
        // A null result is ignored, but an empty list is still applied as a filter and announced.
        if (apps == null) {
            return;
        }
        if (mIsUsingTabs) {
            // In tab mode only the personal list is filtered, and paging is locked while results
            // show.
            mAhs[0].mAppsList.setOrderedFilter(apps);
            mAhs[0].mAdapter.setLastSearchQuery(query);
            mViewPager.setCanScroll(false);
        } else {
            mApps.setOrderedFilter(apps);
            mAdapter.setLastSearchQuery(query);
        }
        mAppsRecyclerView.onSearchResultsChanged();
        // Results hide the index; padding is recomputed only if it was shown before.
        mIsCurrentLetterViewShow = false;
        if (mIsCurrentLetterViewShow != mIsLastLetterViewShow) {
            onUpdateBackgroundAndPaddings(null, mIsCurrentLetterViewShow);
            mIsLastLetterViewShow = mIsCurrentLetterViewShow;
        }
        if (mIsUsingTabs) {
            if (mContentsSub != null) {
                mContentsSub.setVisibility(View.GONE);
            }
            // Hides the header and jumps to the personal page without animation so results are
            // visible.
            mViewPager.setCurrentItem(0,false);
        }

        // Announces the result count through accessibility using a plural string; Locale.ROOT
        // keeps the formatting independent of the user's locale.
        Utilities.sendAccessibilityEvent(String.format(Locale.ROOT, mLauncher.getResources()
            .getQuantityString(R.plurals.all_apps_search_result, apps.size(), apps.size())));
    }

    @Override
    public void clearSearchResult() {
        AlphabeticalAppsList apps = mIsUsingTabs ? mAhs[0].mAppsList : mApps;
        // A null filter removes the search filter and restores the full list.
        apps.setOrderedFilter(null);
        mAppsRecyclerView.onSearchResultsChanged();
        // Mirrors onSearchResult: the index is shown again, paging unlocks and the header returns.
        mIsCurrentLetterViewShow = true;
        if (mIsCurrentLetterViewShow != mIsLastLetterViewShow) {
            onUpdateBackgroundAndPaddings(null, mIsCurrentLetterViewShow);
            mIsLastLetterViewShow = mIsCurrentLetterViewShow;
        }
        if (mIsUsingTabs) {
            mViewPager.setCanScroll(true);
            if (mContentsSub != null && (mContentsSub.getVisibility() != View.VISIBLE)) {
                mContentsSub.setVisibility(View.VISIBLE);
            }
        }
        // Clear the search query
        mSearchQueryBuilder.clear();
        mSearchQueryBuilder.clearSpans();
        // Resets the cursor to position 0, as in the constructor, so the next typed key inserts at
        // the start.
        Selection.setSelection(mSearchQueryBuilder, 0);
    }

    /**
     * Reapplies badges to attached direct children of the personal list that are BubbleTextViews
     * tagged with ItemInfo and whose key is in the set. Every adapter is then rebound whether or
     * not the set was null.
     */
    public void updateIconBadges(Set<PackageUserKey> updatedBadges) {
        if (updatedBadges != null) {
            // One key object is refilled from each item instead of allocating a new one per child.
            PackageUserKey packageUserKey = new PackageUserKey(null, null, null);
            int count = mAppsRecyclerView.getChildCount();
            for (PackageUserKey p : updatedBadges) {
                final StringBuilder updatedBadgesText = new StringBuilder()
                    .append("AllAppsContainerViewupdatedBadges :")
                    .append(p.getPackageName());
                Logger.info(updatedBadgesText.toString());
            }
            for (int i = 0; i < count; i++) {
                View child = mAppsRecyclerView.getChildAt(i);
                if (child instanceof BubbleTextView && child.getTag() instanceof ItemInfo) {
                    BubbleTextView bubbleTextView = (BubbleTextView) child;
                    ItemInfo ii = (ItemInfo) child.getTag();
                    if (packageUserKey.updateFromItemInfo(ii) && updatedBadges.contains(packageUserKey)) {
                        bubbleTextView.applyBadgeState(ii, true);
                    }
                }
            }
        }
        if (mIsUsingTabs) {
            mAhs[0].mAdapter.notifyDataSetChanged();
            mAhs[1].mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Resets the floating header, then scrolls both lists to their first item.
     */
    public final void resetAllAppState() {
        if (mFloatingHeaderHandler != null) {
            mFloatingHeaderHandler.reset();
        }
        mAppsRecyclerView.scrollToPosition(0);
        if (mWorkAppsRecyclerView != null) {
            mWorkAppsRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Returns the work list only when tabs are on and the pager is not on the personal page.
     */
    private AllAppsRecyclerView getActiveRecyclerView(){
        if(mIsUsingTabs && mViewPager.getCurrentItem() != 0){
            return mWorkAppsRecyclerView;
        }
        else {
            return mAppsRecyclerView;
        }
    }

    /**
     * Touches on the search bar always let the container scroll; otherwise the active list
     * decides, and with no list the container scrolls.
     */
    public boolean shouldScrollContainer(MotionEvent ev) {
        // Always scroll if you're pressing on the search
        if (mLauncher.getDragLayer().isEventOverView(mSearchBarView, ev)) {
            return true;
        }
        BaseRecyclerView rv = getActiveRecyclerView();
        if (rv == null) {
            return true;
        }
        return rv.shouldContainerScroll(ev);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each visibility change is also recorded as the current page type.
        LayoutUtil.setCurrentPageTypeForVisible(visibility);
    }

    @Override
    public void setInsets(Rect insets) {
    }
}

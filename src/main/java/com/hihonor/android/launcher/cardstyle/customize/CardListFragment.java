/*
 * Builds and shows a scrollable list of app cards and widget groups inside a customize bottom
 * sheet, and filters it through a search box. The constructor fills mDatas with preview rows, and
 * onCreateView binds them to the main recycler view. showContent waits until the view is created
 * and the bottom sheet reports display completion, then builds the real rows on a worker thread
 * and appends them on the main thread. While building, it collects app cards and widget groups
 * into mAllSearchList, which startSearch queries to fill a second recycler view. showSearchResult,
 * showSearchNoResult and hideResult switch which view is visible and which layout manager the
 * bottom sheet uses.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ResolveInfoUserCompat;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.SystemWidgetCardStore;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.widget.WidgetCustomizeManager;
import com.hihonor.android.launcher.widget.WidgetKey;
import com.hihonor.uikit.hwsearchview.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment listing app cards and widgets, with a search view.
 */
public class CardListFragment extends CardBaseFragment implements View.OnClickListener {
    /**
     * Appended around the widget count in group names, and used by onClick to find where that
     * count suffix begins.
     */
    private static final String LEFT_BRACKETS = "(";

    private static final String RIGHT_BRACKETS = ")";

    private static final String TAG = "CardListFragment ";

    /**
     * Main list adapter, created in onCreate and bound to mDatas in onCreateView.
     */
    private CardRecyclerViewAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private HwRecyclerView mRecyclerView;

    private ConstraintLayout mRecyclerParent;

    private CardListRootLinearLayout mCardListRootLinearLayout;

    /**
     * Rows of the main list: the preview rows from the constructor come first, then the rows that
     * showContent appends once loading finishes.
     */
    private final List<CardItemModel> mDatas = new ArrayList<>();

    private SystemWidgetCardStore mSystemWidgetCardStore;

    /**
     * One entry per app card and per widget group. The worker thread started in showContent fills
     * it, while listeners on the main thread read it; a copy-on-write list gives each reader a
     * stable snapshot to iterate.
     */
    private final List<CardSearchItemData> mAllSearchList = new CopyOnWriteArrayList<>();

    private final List<String> packageRecovery = new ArrayList<>();

    /**
     * Last query given to startSearch, already lower-cased; null until the first query. The focus
     * listener and doSearchView use it to resume a search.
     */
    private String mSearchText = null;

    /**
     * Bottom sheet hosting this fragment, set through setOutLayoutContainer; it is told which
     * list's layout manager is active whenever the visible list changes.
     */
    private CustomizeBottomSheet mCustomizeBottomSheet;

    private LinearLayoutManager mSearchLayoutManager;

    private CardRecyclerViewAdapter mSearchAdapter;

    private HwSearchView mSearchView;

    private CardListFragmentHelper mCardListHelper;

    private View mRootView;

    private CardListDatasHandler mCardListDatasHandler;

    private HwRecyclerView mSearchResultRecyclerView;

    private LinearLayout noResultView;

    /**
     * Preview rows from the data handler, also copied into mDatas and passed to loadHostView.
     * onHiddenRelease sets it to null, and the posted append in showContent checks for that.
     */
    private List<CardItemModel> mEmptyViewDatas = null;

    /**
     * This flag and bottomSheetShowCompleted below gate showContent: loading starts only when both
     * are true, whichever event comes last, and both are then reset.
     */
    private boolean fragmentCreated = false;

    private boolean bottomSheetShowCompleted = false;

    public CardListFragment() {
        // Preview rows are loaded here, so the list has placeholder content before the real data
        // arrives.
        mCardListDatasHandler = new CardListDatasHandler(LauncherApplication.getActiveInstance());
        mEmptyViewDatas = mCardListDatasHandler.getPreviewData();
        mDatas.addAll(mEmptyViewDatas);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main adapter gets this fragment as its click listener here; the search adapter gets
        // it in startSearch.
        mAdapter = new CardRecyclerViewAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mSearchAdapter = new CardRecyclerViewAdapter(this);
    }

    public static CardListFragment create() {
        return new CardListFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the returned view is attached by the
        // fragment framework.
        mRootView = inflater.inflate(2131493014, container, false);
        CardPreviewHelper.updateSlideDisplayItem(mRootView);
        mCardListRootLinearLayout = mRootView.findViewById(R.id.fragment_customize_root);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // With no item animator, the range insert in showContent and full data changes are applied
        // without animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.enableOverScroll(false);
        mRecyclerView.enablePhysicalFling(false);
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();

        mCardListHelper = new CardListFragmentHelper(mRootView);

        initSearchView();
        fitSlideDisplay();
        // Marks the view as ready. If onDisplayCompleted already ran, the showContent call below
        // starts loading now; if not, onDisplayCompleted starts it later.
        fragmentCreated = true;
        showContent();
        return mRootView;
    }

    private void fitSlideDisplay() {
        CardPreviewHelper.isSlideDevice();
    }

    @Override
    public boolean handLongClickWithAnim(View v) {
        float[] touchLocation = mCardListRootLinearLayout.getTouchLocation();
        return handLongClickWithAnim(v, touchLocation[0], touchLocation[1]);
    }

    @Override
    public void onHiddenRelease() {
        if (mDatas != null) {
            mDatas.clear();
        }
        if (mRootView != null) {
            ViewParent viewRoot = mRootView.getParent();
            if (viewRoot != null) {
                ((ViewGroup) viewRoot).removeAllViews();
            }
        }
        if (mEmptyViewDatas != null) {
            mEmptyViewDatas.clear();
            mEmptyViewDatas = null;
        }
        if (mAllSearchList != null) {
            mAllSearchList.clear();
        }
        mFragment = null;
        mContext = null;
    }

    private void initSearchView() {
        mSearchView = mRootView.findViewById(R.id.card_list_search_view);

        // remove hsearch view default padding
        View searchbar = mSearchView.findViewById(R.id.hwsearchview_search_bar);
        searchbar.setPadding(0, 0, 0, 0);

        // remove hsearch view default search button
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setFocusable(true);
        mSearchView.setFocusableInTouchMode(true);

        mSearchResultRecyclerView = mRootView.findViewById(R.id.search_result_view);
        mSearchLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        noResultView = mRootView.findViewById(R.id.no_result_view);
        mRecyclerParent = mRootView.findViewById(R.id.parent);

        mSearchResultRecyclerView.setLayoutManager(mSearchLayoutManager);
        mSearchResultRecyclerView.setAdapter(mSearchAdapter);
        mSearchResultRecyclerView.setVisibility(View.GONE);
        initSearchViewListener();
    }

    private void initSearchViewListener() {
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Runs the same search as a text change. Clearing focus then fires the focus
                // listener below with hasFocus false.
                startSearch(query.toLowerCase(Locale.ENGLISH));
                mSearchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change re-runs the search. Lower-casing with the English locale keeps
                // case folding from depending on the device locale.
                startSearch(newText.toLowerCase(Locale.ENGLISH));
                return false;
            }
        });

        // On gaining focus, this re-runs the stored query only when one exists and the search list
        // has entries. On losing focus, it hides the soft keyboard and shows the full list again.
        mSearchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (!TextUtils.isEmpty(mSearchText)) {
                    if (mAllSearchList != null && !mAllSearchList.isEmpty()) {
                        startSearch(mSearchText);
                    }
                }
            } else {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                hideResult();
            }
        });
    }

    /**
     * Called from onResume and from getAllWidgetData, which runs on the worker thread. View work
     * must happen on the main thread, so calls from other threads are posted to the search view's
     * message queue.
     */
    private void searchIfNeeded() {
        if (mSearchView == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doSearchView();
        } else {
            mSearchView.post(new Runnable() {
                @Override
                public void run() {
                    doSearchView();
                }
            });
        }
    }

    private void doSearchView() {
        // Focus and the keyboard come back only if a query was typed and there are loaded entries
        // to search.
        if (mSearchView != null && !TextUtils.isEmpty(mSearchText)) {
            if (mAllSearchList != null && !mAllSearchList.isEmpty()) {
                mSearchView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchView, 0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TalkBackUtils.isTalkbackEnabled()) {
            TalkBackUtils.handleAccessibilityFocusedEvent(mSearchView, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCardListHelper != null) {
            mCardListHelper.onResume();
        }
        if (mCustomizeBottomSheet != null) {
            // Keeps the bottom sheet's layout manager in step with whichever list is currently
            // visible.
            setRecyclerManager();
        }
        searchIfNeeded();
    }

    private void setRecyclerManager() {
        // The search list counts as current only while it is visible. Otherwise the main list's
        // layout manager is used.
        if (mSearchResultRecyclerView != null && mSearchLayoutManager != null && mSearchResultRecyclerView.getVisibility() == View.VISIBLE) {
            mCustomizeBottomSheet.setRecyclerLinearManager(mSearchLayoutManager);
        } else {
            if (mLinearLayoutManager != null) {
                mCustomizeBottomSheet.setRecyclerLinearManager(mLinearLayoutManager);
            } else {
                Logger.info(TAG, "setRecyclerManager the else branch");
            }
        }
    }

    public void preItemClickHandler(int position) {
        // Always passes the main list's layout manager to the helper.
        mCardListHelper.preItemClickHandler(position, mLinearLayoutManager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mCustomizeBottomSheet != null) {
            // When the fragment is shown again, this picks the layout manager of the visible list
            // in the same way as setRecyclerManager.
            if (mSearchResultRecyclerView.getVisibility() == View.VISIBLE) {
                mCustomizeBottomSheet.setRecyclerLinearManager(mSearchLayoutManager);
            } else {
                mCustomizeBottomSheet.setRecyclerLinearManager(mLinearLayoutManager);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mSearchView != null) {
            // Removing the listeners and adapters keeps the destroyed views from holding
            // references back to this fragment. Clearing fragmentCreated means a later
            // onDisplayCompleted will not start a load.
            mSearchView.setOnQueryTextFocusChangeListener(null);
            mSearchView.setOnQueryTextListener(null);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        if (mSearchResultRecyclerView != null) {
            mSearchResultRecyclerView.setAdapter(null);
        }
        fragmentCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        if (mAdapter != null) {
            mAdapter.onViewRecycled();
        }
        if (mSearchAdapter != null) {
            mSearchAdapter.onViewRecycled();
        }
        // Both lists are emptied and the data handler is shut down. Resetting the flag means a new
        // view starts from the same two-signal state.
        mAllSearchList.clear();
        mDatas.clear();
        if (mCardListDatasHandler != null) {
            mCardListDatasHandler.clearAndQuitHandler();
        }
        bottomSheetShowCompleted = false;
        super.onDestroy();
    }

    public void setOutLayoutContainer(CustomizeBottomSheet bottomSheetView) {
        mCustomizeBottomSheet = bottomSheetView;
    }

    public CustomizeBottomSheet getOutLayoutContainer() {
        return mCustomizeBottomSheet;
    }

    private void startSearch(String searchText) {
        // Stores the query first, so focus handling can resume it. A blank query, either empty or
        // only whitespace such as "  ", restores the main list; any other query is matched against
        // mAllSearchList. The search key is also passed to the adapter along with the results.
        Logger.info(TAG, "startSearch " + searchText);
        mSearchText = searchText;
        if (TextUtils.isEmpty(searchText) || searchText.trim().length() < 1) {
            hideResult();
            return;
        }

        List<CardItemModel> searchResult = new ArrayList<>();
        if (mSearchAdapter != null) {
            searchResult.addAll(CardSearchManager.search(searchText, mAllSearchList));
        }
        // A non-empty result shows the search list; an empty one shows only the no-result view.
        if (searchResult.size() > 0) {
            showSearchResult();
        } else {
            showSearchNoResult();
        }
        mSearchAdapter.setSearchKey(mSearchText);
        mSearchAdapter.setDatas(searchResult);
        mSearchAdapter.notifyDataSetChanged();
        mSearchAdapter.setOnItemClickListener(this);
    }

    private void showSearchResult() {
        // Shows the search list and its parent container, hides the main list and the no-result
        // view, and points the bottom sheet at the search layout manager.
        mRecyclerView.setVisibility(View.GONE);
        mSearchResultRecyclerView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        mRecyclerParent.setVisibility(View.VISIBLE);
        if (mCustomizeBottomSheet != null) {
            mCustomizeBottomSheet.setRecyclerLinearManager(mSearchLayoutManager);
        }
    }

    private void showSearchNoResult() {
        // Hides both lists and their parent container so only the no-result view shows. The bottom
        // sheet keeps its current layout manager.
        mRecyclerView.setVisibility(View.GONE);
        mSearchResultRecyclerView.setVisibility(View.GONE);
        mRecyclerParent.setVisibility(View.GONE);
        noResultView.setVisibility(View.VISIBLE);
    }

    private void hideResult() {
        // Reverses showSearchResult and hands the bottom sheet the main list's layout manager
        // again.
        mRecyclerView.setVisibility(View.VISIBLE);
        mSearchResultRecyclerView.setVisibility(View.GONE);
        mRecyclerParent.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        if (mCustomizeBottomSheet != null) {
            mCustomizeBottomSheet.setRecyclerLinearManager(mLinearLayoutManager);
        }
    }

    @Override
    public View getChildLayout() {
        return mRootView;
    }

    public int getEmptyViewSize() {
        // Number of preview rows, or 0 once onHiddenRelease has released them.
        return mEmptyViewDatas == null ? 0 : mEmptyViewDatas.size();
    }

    @Override
    public void onDisplayCompleted() {
        super.onDisplayCompleted();
        // Supplies the second of the two signals that showContent needs before it loads.
        bottomSheetShowCompleted = true;
        showContent();
    }

    @Override
    public float getEndScale() {
        return getScale();
    }

    @Override
    public String getFragmentTag() {
        return "fragment_card_list_key";
    }

    @Override
    public float getStartScale() {
        return 1.0F;
    }

    private void showContent() {
        Logger.info(TAG, "showContent bottomSheetShowCompleted=" + bottomSheetShowCompleted + ", fragmentCreated=" + fragmentCreated);
        if (bottomSheetShowCompleted && fragmentCreated) {
            // Both flags are cleared before the load starts, so a repeated call cannot start a
            // second load. mAllSearchList is emptied because the builders below append to it.
            bottomSheetShowCompleted = false;
            fragmentCreated = false;
            mAllSearchList.clear();
            adapterNotifyChanged();
            // Items are built on a worker thread and appended on the main thread after the preview
            // items already in mDatas. The text item, the app cards and the bottom item are added
            // in that order, and this order is the list order.
            ThreadPoolManager.getInstance().executeRunnable(() -> {
                List<CardItemModel> loadedDatas = new ArrayList<>();
                // text item
                loadedDatas.add(mCardListDatasHandler.buildAppCardTextItem());
                // 卡片item
                loadedDatas.addAll(buildAppCardItems());
                // bottom item
                loadedDatas.add(mCardListDatasHandler.buildCardBottomItem());
                // If the view or the preview rows were released before the worker finished, the
                // loaded rows are dropped.
                if (mRootView != null && mEmptyViewDatas != null) {
                    mRootView.post(() -> {
                        // onHiddenRelease may null mEmptyViewDatas between the post and this run.
                        if (mEmptyViewDatas == null) {
                            return;
                        }
                        // Reports only the appended rows as inserted. For example, with 3 preview
                        // items and 12 appended, this inserts positions 3 to 14 (count 12).
                        int start = mDatas.size();
                        mDatas.addAll(loadedDatas);
                        mAdapter.setDatas(mDatas);
                        mAdapter.notifyItemRangeInserted(start, loadedDatas.size());
                    });
                }
            });
        }
    }

    private synchronized void adapterNotifyChanged() {
        // Passes the main adapter and the preview rows to the data handler, then reports a result
        // through CardReporterData. Synchronized on the fragment.
        mCardListDatasHandler.loadHostView(mAdapter, mEmptyViewDatas);
        CardReporterData.getInstance().reportResults(true, 4023);
    }

    private List<CardItemModel> buildAppCardItems() {
        // Runs on the worker thread. It reads the package list from a string-array resource and
        // filters it. For each package with at least one card, it builds one row and one search
        // entry; packages with no info or no cards are skipped. It then adds widget groups to the
        // search list and sorts the rows.
        List<CardItemModel> appCardDatas = new ArrayList<>();
        String[] whitePackages = getResources().getStringArray(2130903072);
        List<String> packages = new ArrayList<>(Arrays.asList(whitePackages));
        filterWhitePackages(packages);
        for (String key : packages) {
            WidgetAppInfo oriData = mCardListDatasHandler.getWidgetAppInfo(key);
            if (oriData == null || oriData.getCards() == null || oriData.getCards().size() == 0) {
                continue;
            }
            CardItemModel model = new CardItemModel();
            model.style = 4;
            model.mSub1 = CardItemModel.Sub.build(oriData.getAppName(), oriData.getPackageName(), oriData.getAppImg());

            model.mSub1.appInfo = oriData;
            appCardDatas.add(model);
            mAllSearchList.add(buildCardSearchItem(key, oriData));
        }
        getAllWidgetData();
        sortAppCardItems(appCardDatas);
        return appCardDatas;
    }

    private void filterWhitePackages(List<String> packages) {
        // Each check removes one listed package, depending on what showParentControl returns,
        // whether the user is a sub user or in private space, and whether the device is Wi-Fi
        // only. remove(Object) drops only the first match.
        if (CardstyleHolders.getSystemWidgetCardMgr().showParentControl() && packages.contains("com.hihonor.parentcontrol")) {
            packages.remove("com.hihonor.parentcontrol");
        }
        if (CardstyleUtils.isSubUserOrPrivateSpace() && packages.contains("com.hihonor.backscreenwallpaper")) {
            packages.remove("com.hihonor.backscreenwallpaper");
        }
        if (NetWorkHelper.getInstance(LauncherApplication.getActiveInstance()).isWifiOnly() && packages.contains("com.hihonor.contacts")) {
            packages.remove("com.hihonor.contacts");
        }
    }

    private void sortAppCardItems(List<CardItemModel> appCardDatas) {
        // The one package named in the comparator sorts first. All other rows are ordered by app
        // name with the default-locale Collator, so "Calendar" comes before "Clock".
        Collections.sort(appCardDatas, new Comparator<CardItemModel>() {
            @Override
            public int compare(CardItemModel o1, CardItemModel o2) {
                if ("com.hihonor.assistant".equals(o1.mSub1.packageName)) {
                    return -1;
                }
                if ("com.hihonor.assistant".equals(o2.mSub1.packageName)) {
                    return 1;
                }
                Collator collator = Collator.getInstance();
                return collator.compare(o1.mSub1.appInfo.getAppName(), o2.mSub1.appInfo.getAppName());
            }
        });
    }

    private CardSearchItemData buildCardSearchItem(String key, WidgetAppInfo oriData) {
        // Creates a type 4 entry whose children are the card descriptions, so a search can match
        // either the app name or a card's description.
        CardSearchItemData widgetItem = new CardSearchItemData();
        widgetItem.oriData = oriData;
        widgetItem.itemType = 4;
        widgetItem.pkg = key;
        widgetItem.img = oriData.getAppImg();
        widgetItem.name = oriData.getAppName();
        List<WidgetCardProviderInfo> widgets = oriData.getCards();
        for (WidgetCardProviderInfo widgetInfo : widgets) {
            if (widgetItem.children == null) {
                widgetItem.children = new ArrayList<>();
            }
            widgetItem.children.add(widgetInfo.getCardDesc());
        }
        return widgetItem;
    }

    private void getAllWidgetData() {
        // Builds a type 6 search entry for each widget group. Its children are the widget names
        // plus one fixed resource string, and its name gets a count suffix. Groups with a null or
        // empty list, or with the excluded name below, are skipped. After the loop it calls
        // searchIfNeeded.
        Map<WidgetKey, List<Object>> widgets = WidgetCustomizeManager.getInstance().getClassifiedWidgets();
        Set<WidgetKey> keySet = widgets.keySet();
        // The key array is taken once, and each list is looked up by index.
        Object[] keys = keySet.toArray(new Object[0]);
        for (int i = 0; i < keySet.size(); i++) {
            List<Object> list = widgets.get(keys[i]);
            if (list == null || list.isEmpty()) {
                continue;
            }
            CardSearchItemData widgetItem = new CardSearchItemData();
            widgetItem.oriData = list;
            widgetItem.itemType = 6;
            widgetItem.children = new ArrayList<>();
            // The count includes every widget in the group, including those whose name turns out
            // empty.
            int count = list.size();
            widgetItem.name = CardstyleUtils.getWidgetAppName(list.get(0));
            if ("yoyo".equals(widgetItem.name)) {
                continue;
            }
            for (int j = 0; j < count; j++) {
                String widgetName = getWidgetName(list.get(j));
                if (!TextUtils.isEmpty(widgetName)) {
                    // Only the first widget's name can stand in for an empty group name. If that
                    // name is also empty, the group name stays empty apart from the suffix.
                    if (j == 0 && TextUtils.isEmpty(widgetItem.name)) {
                        widgetItem.name = widgetName;
                    }
                    widgetItem.children.add(widgetName);
                }
            }
            // For example, a group named "Clock" with 3 widgets becomes "Clock(3)", which onClick
            // later strips back to "Clock".
            widgetItem.name = widgetItem.name + LEFT_BRACKETS + count + RIGHT_BRACKETS;
            widgetItem.children.add(Launcher.getLauncher().getResources().getString(2131820893));
            mAllSearchList.add(widgetItem);
        }
        searchIfNeeded();
    }

    private String getWidgetName(Object object) {
        // A ResolveInfoUserCompat gets its name through GetOemName and the package manager. An
        // AppWidgetProviderInfo matched by CardUtils.isHostWeatherWidget gets a fixed resource
        // string; any other provider returns its label. Other objects return an empty string,
        // which getAllWidgetData skips.
        if (object instanceof ResolveInfoUserCompat) {
            ResolveInfoUserCompat widgetInfo = (ResolveInfoUserCompat) object;
            return GetOemName.getOemName(widgetInfo.info, mContext.getPackageManager());
        } else if (object instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo wWidgetInfo = (AppWidgetProviderInfo) object;
            if (wWidgetInfo.provider != null && CardUtils.isHostWeatherWidget(wWidgetInfo.provider.getPackageName(), wWidgetInfo.provider.getClassName())) {
                return getResources().getString(2131820871);
            }
            return wWidgetInfo.label;
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CardItemModel) {
            CardItemModel item = (CardItemModel) tag;
            // Only style 6 rows react to a click; all other tags are ignored.
            if (item.style == 6) {
                String appname = null;
                if (item.mSub1 != null) {
                    appname = item.mSub1.title;
                }
                // strip the "(count)" suffix from the title
                if (!TextUtils.isEmpty(appname) && appname.contains(LEFT_BRACKETS)) {
                    // Cuts at the last "(" so that brackets earlier in an app name are kept; for
                    // example, "A(b)(3)" becomes "A(b)".
                    int pos = appname.lastIndexOf(LEFT_BRACKETS);
                    appname = appname.substring(0, pos);
                }
                // Marks the request as coming from tools before showing the classic list fragment
                // for that app name.
                CardstyleHolders.getCardWidgetCustomizeManager().setFromTools(true);
                CardstyleHolders.getCardWidgetCustomizeManager().show("fragment_classic_list_key", appname);
            }
        }
    }
}

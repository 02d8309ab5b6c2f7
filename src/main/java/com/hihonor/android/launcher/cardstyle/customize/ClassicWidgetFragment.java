/*
 * Fragment that lists apps with classic widgets, one row per app, in the card customize flow.
 * onCreate builds the adapter. onCreateView inflates the layout, configures the vertical list and
 * fills the adapter through initWidgetData, which reads the widget manager's classified map;
 * notifyDataChanged reruns that load. When search words are set, onResume stores the index of the
 * row whose title equals them, and a one-shot layout listener scrolls to the stored index. That
 * listener and onHiddenChanged also hand the layout manager to the bottom sheet. onHiddenRelease
 * detaches the root view and drops the cached map, so the next load fetches it again.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.widget.WidgetCustomizeManager;
import com.hihonor.android.launcher.widget.WidgetKey;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Display ClassicWidgetFragment
 *
 */
public class ClassicWidgetFragment extends CardBaseFragment {

    private static final String TAG = "ClassicWidgetFragment";

    /**
     * Number of rows the layout manager prefetches for the vertical list.
     */
    private static final int VERTICAL_PREFETCH_ITEM_COUNT = 50;

    /**
     * Number of off-screen item views the list keeps before recycling them.
     */
    private static final int VERTICAL_ITEM_VIEW_CACHE_SIZE = 2;

    private PackageManager mPackageManager;

    private View mRootView;

    private HwRecyclerView mClassicWidgetRecyclerView;

    /**
     * Package-private adapter, created in onCreate, that every later callback relies on.
     */
    ClassicWidgetRecyclerViewAdapter mAdapter;

    /**
     * Cached widget map keyed by app. It is loaded on the first initWidgetData call and cleared by
     * onHiddenRelease.
     */
    private Map<WidgetKey, List<Object>> mClassifiedWidgets;

    private CustomizeBottomSheet mCustomizeBottomSheet;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Row title to scroll to. When this is empty, neither onResume nor the layout listener
     * scrolls.
     */
    private String searchWords;

    private HwImageView mBackView;

    /**
     * Index stored by onResume. It stays 0 when no title matches, so the list then scrolls to the
     * top.
     */
    private int scrollPosition = 0;

    public void setSearchWords(String searchWords) {
        this.searchWords = searchWords;
    }

    public String getSearchWords() {
        return searchWords;
    }

    /**
     * Create a ClassicWidgetFragment
     *
     * @return ClassicWidgetFragment
     */
    public static ClassicWidgetFragment create() {
        return new ClassicWidgetFragment();
    }

    /**
     * 设置CustomizeBottomSheet
     *
     * @param customizeBottomSheet layout
     */
    public void setOutLayoutContainer(CustomizeBottomSheet customizeBottomSheet) {
        mCustomizeBottomSheet = customizeBottomSheet;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view was assigned in onCreateView, which runs before this callback.
        if (TalkBackUtils.isTalkbackEnabled()) {
            TalkBackUtils.handleAccessibilityFocusedEvent(mClassicWidgetRecyclerView, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        if (TextUtils.isEmpty(getSearchWords())) {
            return;
        } else {
            //为了进行滑动
            List<ClassicWidgetItemModel> allData = mAdapter.getWidgetDatas();
            // Linear scan for an exact title match; the first match wins.
            for (int i = 0; i < allData.size(); i++) {
                if (TextUtils.equals(allData.get(i).getTitle(), getSearchWords())) {
                    scrollPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(TAG, "onHiddenChanged: " + hidden);
        // Registers this list's layout manager with the bottom sheet again each time the fragment
        // becomes visible.
        if (!hidden) {
            if (mCustomizeBottomSheet != null) {
                mCustomizeBottomSheet.setRecyclerLinearManager(mLinearLayoutManager);
            }
        }
    }

    @Override
    public View getChildLayout() {
        return mRootView;
    }

    @Override
    public void onHiddenRelease() {
        Logger.info(TAG, "onHiddenRelease");
        // removeAllViews clears every child of the parent, not only this root. The root is then
        // nulled, so getChildLayout returns null until the view is recreated.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeAllViews();
            mRootView = null;
        }
        if (mClassifiedWidgets != null) {
            mClassifiedWidgets = null;
        }
    }

    /**
     * notifyDataChanged
     */
    @Override
    public void notifyDataChanged() {
        // Rebuilds the rows from the cached map, which is fetched again only if it was cleared.
        // The adapter check covers calls made before onCreate.
        initWidgetData(list -> {
            if (mAdapter != null) {
                mAdapter.setWidgetData(list);
            }
        });
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        mAdapter = new ClassicWidgetRecyclerViewAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        // Inflated without attaching, so the fragment framework adds the view itself.
        mRootView = inflater.inflate(R.layout.fragment_classic_widget_list, container, false);
        mBackView = mRootView.findViewById(R.id.icon_back_container);
        // The back icon pops the customize manager's fragment stack.
        mBackView.setOnClickListener(view -> CardstyleHolders.getCardWidgetCustomizeManager().popBackStack());
        mClassicWidgetRecyclerView = mRootView.findViewById(R.id.classic_widget_recyclerview);

        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mLinearLayoutManager.setInitialPrefetchItemCount(VERTICAL_PREFETCH_ITEM_COUNT);
        // A touch goes to one child only and is never split across several rows.
        mClassicWidgetRecyclerView.setMotionEventSplittingEnabled(false);
        mClassicWidgetRecyclerView.setLayoutManager(mLinearLayoutManager);
        mClassicWidgetRecyclerView.setItemViewCacheSize(VERTICAL_ITEM_VIEW_CACHE_SIZE);
        // Tells the list that its own size does not depend on adapter content, so content changes
        // skip a full relayout of the list.
        mClassicWidgetRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, so scrolls are not shared with nested-scrolling parents.
        mClassicWidgetRecyclerView.setNestedScrollingEnabled(false);
        mClassicWidgetRecyclerView.setAdapter(mAdapter);

        ViewTreeObserver observer = mClassicWidgetRecyclerView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!TextUtils.isEmpty(getSearchWords())) {
                    mLinearLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                }
                if (mCustomizeBottomSheet != null) {
                    mCustomizeBottomSheet.setRecyclerLinearManager(mLinearLayoutManager);
                }
                // The listener is removed after its first pass, so the scroll and the hand-off
                // happen once per created view.
                mClassicWidgetRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // initWidgetData calls the consumer synchronously, so the rows are set before this method
        // returns.
        initWidgetData(list -> {
            mAdapter.setWidgetData(list);
        });
        View importCardView = mRootView.findViewById(R.id.import_card_position_self_adaption);
        CardPreviewHelper.updateSlideDisplayItem(importCardView);
        // Ensures the returned view has no parent, which the framework needs in order to add it.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "onDestroyView");
        // The adapter is recycled before the superclass tears down the view.
        if (mAdapter != null) {
            mAdapter.recycle();
        }
        super.onDestroyView();
    }

    private void initWidgetData(Consumer<List<ClassicWidgetItemModel>> consumer) {
        List<ClassicWidgetItemModel> widgetItems = new ArrayList<>();
        if (mClassifiedWidgets == null) {
            mClassifiedWidgets = WidgetCustomizeManager.getInstance().getClassifiedWidgets();
            Logger.info(TAG, "initWidgetData get ClassifiedWidgets.");
        }
        // An empty map is only logged; the loop then produces an empty list for the consumer.
        if (mClassifiedWidgets.isEmpty()) {
            Logger.ii(TAG, "initWidgetsFromClassified is null");
        }
        Set<WidgetKey> appList = mClassifiedWidgets.keySet();
        // The keys are copied into an array so they can be indexed in step with the loop counter.
        Object[] widgetKeys = appList.toArray(new Object[0]);
        for (int i = 0; i < appList.size(); i++) {
            ClassicWidgetItemModel item = new ClassicWidgetItemModel();
            List<Object> widgetInfos = mClassifiedWidgets.get(widgetKeys[i]);
            // Apps with no widget info produce no row.
            if (widgetInfos == null || widgetInfos.size() == 0) {
                continue;
            }
            // The row title is the app name resolved from the app's first widget.
            item.setTitle(CardstyleUtils.getWidgetAppName(widgetInfos.get(0)));
            if ("yoyo".equals(item.getTitle())) {
                // yoyo应用禁止自定义
                continue;
            }
            item.setWidgetInfo(widgetInfos);
            widgetItems.add(item);
        }
        // The consumer is called exactly once, possibly with an empty list.
        consumer.accept(widgetItems);
    }

    private PackageManager getPackageManger() {
        if (mPackageManager == null) {
            mPackageManager = mContext.getPackageManager();
        }
        return mPackageManager;
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag that identifies this fragment.
        return "fragment_classic_list_key";
    }
}

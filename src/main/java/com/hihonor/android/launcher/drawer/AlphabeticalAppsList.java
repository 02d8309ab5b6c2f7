package com.hihonor.android.launcher.drawer;

import android.content.Context;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.alphaindex.SectionLocaleUtils;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The apps of the drawer sorted by title (pinyin aware through the section sort key), split into
 * letter sections and laid out as adapter items: one item per app with its row and column, plus a
 * leading head item for the work list. A filter (search result) replaces the list with the given
 * apps in the given order.
 */
public class AlphabeticalAppsList {
    private static final String TAG = "AlphabeticalAppsList";

    /**
     * Decides whether a section is merged into the previous one (no row break between them). The
     * rows here don't ask it: the grid fills every row across sections, and the rows follow the grid.
     */
    public interface MergeAlgorithm {
        boolean continueMerging(SectionInfo section, SectionInfo withSection, int sectionAppCount,
                int numAppsPerRow, int mergeCount);
    }

    /**
     * One letter section: its apps and the position of its first app among the adapter items.
     */
    public static class SectionInfo {
        public int numApps;
        public AdapterItem firstAppItem;
    }

    /**
     * A letter of the fast scroller and the item it jumps to.
     */
    public static class FastScrollSectionInfo {
        public String sectionName;
        public AdapterItem fastScrollToItem;

        public FastScrollSectionInfo(String sectionName) {
            this.sectionName = sectionName;
        }
    }

    /**
     * One item of the adapter.
     */
    public static class AdapterItem {
        public int position;
        public int viewType;
        public String sectionName;
        public int sectionAppIndex = -1;
        public int rowIndex;
        public int rowAppIndex;
        public ShortcutInfo appInfo;
        public int appIndex = -1;

        public static AdapterItem asApp(int pos, String sectionName, ShortcutInfo appInfo,
                int appIndex, int viewType) {
            AdapterItem item = new AdapterItem();
            item.viewType = viewType;
            item.position = pos;
            item.sectionName = sectionName;
            item.appInfo = appInfo;
            item.appIndex = appIndex;
            return item;
        }

        public static AdapterItem asType(int pos, int viewType) {
            AdapterItem item = new AdapterItem();
            item.viewType = viewType;
            item.position = pos;
            return item;
        }
    }

    public final Context mContext;
    public final boolean mIsUsingTabs;
    public final boolean mIsWork;
    public final List<ShortcutInfo> mApps = new ArrayList<>();
    public final List<ShortcutInfo> mFilteredApps = new ArrayList<>();
    public final List<AdapterItem> mAdapterItems = new ArrayList<>();
    public final List<SectionInfo> mSections = new ArrayList<>();
    public final List<FastScrollSectionInfo> mFastScrollerSections = new ArrayList<>();
    public final Map<ShortcutInfo, String> mCachedSectionNames = new HashMap<>();
    public List<ComponentKey> mSearchResults;
    public AllAppsGridAdapter mAdapter;
    public MergeAlgorithm mMergeAlgorithm;
    public int mNumAppsPerRow;
    public int mInValidViewCount;
    public final Collator mCollator = Collator.getInstance(Locale.getDefault());

    public AlphabeticalAppsList(Context context, boolean isUsingTabs, boolean isWork) {
        mContext = context;
        mIsUsingTabs = isUsingTabs;
        mIsWork = isWork;
    }

    public void setAdapter(AllAppsGridAdapter adapter) {
        mAdapter = adapter;
    }

    public void setNumAppsPerRow(int numAppsPerRow, MergeAlgorithm mergeAlgorithm) {
        mNumAppsPerRow = numAppsPerRow;
        mMergeAlgorithm = mergeAlgorithm;
        updateAdapterItems();
    }

    public boolean hasFilter() {
        return mSearchResults != null;
    }

    public boolean hasNoFilteredResults() {
        return mSearchResults != null && mFilteredApps.isEmpty();
    }

    /**
     * Sets the search result in its order; null clears the filter.
     */
    public void setOrderedFilter(List<ComponentKey> results) {
        if (mSearchResults != results) {
            mSearchResults = results;
            updateAdapterItems();
        }
    }

    /**
     * Replaces all apps and sorts them by their section sort key and then their title.
     */
    public void setApps(List<ShortcutInfo> apps) {
        mApps.clear();
        mCachedSectionNames.clear();
        if (apps != null) {
            mApps.addAll(apps);
        }
        SectionLocaleUtils locale = SectionLocaleUtils.getInstance();
        Collections.sort(mApps, (lhs, rhs) -> {
            String lhsTitle = getTitle(lhs);
            String rhsTitle = getTitle(rhs);
            int result = mCollator.compare(locale.getSortKey(lhsTitle), locale.getSortKey(rhsTitle));
            return result != 0 ? result : mCollator.compare(lhsTitle, rhsTitle);
        });
        updateAdapterItems();
    }

    public List<ShortcutInfo> getApps() {
        return mApps;
    }

    public List<AdapterItem> getAdapterItems() {
        return mAdapterItems;
    }

    public List<FastScrollSectionInfo> getFastScrollerSections() {
        return mFastScrollerSections;
    }

    public int getNumFilteredApps() {
        return mFilteredApps.size();
    }

    /**
     * Number of items before the first app (the work list's head).
     */
    public int getInValidViewCount() {
        return mInValidViewCount;
    }

    public final String getTitle(ShortcutInfo info) {
        CharSequence title = info == null ? null : info.getTitle();
        return title == null ? "" : title.toString().trim();
    }

    public final String getSectionName(ShortcutInfo info) {
        String sectionName = mCachedSectionNames.get(info);
        if (sectionName == null) {
            sectionName = SectionLocaleUtils.getInstance().getLabel(getTitle(info));
            mCachedSectionNames.put(info, sectionName);
        }
        return sectionName;
    }

    public final List<ShortcutInfo> getFiltersAppInfos() {
        if (mSearchResults == null) {
            return mApps;
        }
        Map<ComponentKey, ShortcutInfo> byKey = new HashMap<>();
        for (ShortcutInfo info : mApps) {
            byKey.put(new ComponentKey(info.getTargetComponent(), info.getUser()), info);
        }
        List<ShortcutInfo> result = new ArrayList<>();
        for (ComponentKey key : mSearchResults) {
            ShortcutInfo match = byKey.get(key);
            if (match != null) {
                result.add(match);
            }
        }
        return result;
    }

    /**
     * Rebuilds the sections, the adapter items and the fast scroller sections, then tells the
     * adapter.
     */
    public final void updateAdapterItems() {
        mFilteredApps.clear();
        mSections.clear();
        mAdapterItems.clear();
        mFastScrollerSections.clear();
        int position = 0;
        if (mIsUsingTabs && mIsWork) {
            mAdapterItems.add(AdapterItem.asType(position++, AllAppsGridAdapter.VIEW_TYPE_WORK_HEAD));
        }
        mInValidViewCount = position;
        SectionInfo lastSection = null;
        String lastSectionName = null;
        FastScrollSectionInfo lastFastScrollerSection = null;
        int appIndex = 0;
        for (ShortcutInfo info : getFiltersAppInfos()) {
            String sectionName = getSectionName(info);
            if (lastSection == null || !sectionName.equals(lastSectionName)) {
                lastSectionName = sectionName;
                lastSection = new SectionInfo();
                mSections.add(lastSection);
                lastFastScrollerSection = new FastScrollSectionInfo(sectionName);
                mFastScrollerSections.add(lastFastScrollerSection);
            }
            int viewType = DynamicIconManager.isDynamicIcon(info)
                    ? AllAppsGridAdapter.VIEW_TYPE_DYNAMIC_ICON : AllAppsGridAdapter.VIEW_TYPE_ICON;
            AdapterItem appItem = AdapterItem.asApp(position++, sectionName, info, appIndex++, viewType);
            appItem.sectionAppIndex = lastSection.numApps++;
            if (lastSection.firstAppItem == null) {
                lastSection.firstAppItem = appItem;
                lastFastScrollerSection.fastScrollToItem = appItem;
            }
            mAdapterItems.add(appItem);
            mFilteredApps.add(info);
        }
        if (mNumAppsPerRow != 0) {
            int numAppsInRow = 0;
            int rowIndex = -1;
            for (AdapterItem item : mAdapterItems) {
                item.rowIndex = 0;
                if (!AllAppsGridAdapter.isIconViewType(item.viewType)) {
                    continue;
                }
                // The rows are the grid's: it fills each row with mNumAppsPerRow icons, across
                // section breaks.
                if (numAppsInRow % mNumAppsPerRow == 0) {
                    numAppsInRow = 0;
                    rowIndex++;
                }
                item.rowIndex = rowIndex;
                item.rowAppIndex = numAppsInRow;
                numAppsInRow++;
            }
        }
        Logger.info(TAG + " updateAdapterItems apps:" + mFilteredApps.size() + " items:" + mAdapterItems.size());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Builds and sends a once-per-day report of which suggestion and stack cards sit on the home
 * screen pages. onResume checks the calendar date and, when it has changed and the workspace has
 * finished loading, runs reportData on a background executor. reportData rebuilds a shared list of
 * four YoyoCardExistInfo records, walks every page and child view to fill in existence flags and
 * per-page counts, and then hands the list to CardReporter through one of two channels. The list
 * is reused across runs, so each run must reset it before walking the workspace.
 */
package com.hihonor.android.launcher.card;

import android.view.View;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.utils.YoyoCardExistInfo;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.plugin.launcher.cardstack.IStackView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 类名称:YoyoCardExistInfoReporter
 * 类描述:卡片存在信息上报类
 *
 */
public class YoyoCardExistInfoReporter {
    private static final String TAG = "YoyoCardExistInfoReporter";

    /**
     * Shared, reused result list; after initAndResetInfoList it holds exactly four records in a
     * fixed order: CardStack/All, AppSuggestion M, L and All.
     */
    public List<YoyoCardExistInfo> mInfoList;

    /**
     * Date of the last scheduled report as yyyyMMdd; null until the first report, so the first
     * onResume always counts as a date change.
     */
    public String mLastReportTimestamp;

    /**
     * 卡片存在信息上报类单例工具类
     */
    public static final class Holder {
        public static final YoyoCardExistInfoReporter INSTANCE 
                = new YoyoCardExistInfoReporter();
    }

    /**
     * getInstance
     *
     * @return YoyoCardExistInfoReporter
     */
    public static YoyoCardExistInfoReporter getInstance() {
        return YoyoCardExistInfoReporter.Holder.INSTANCE;
    }

    /**
     * onResume
     *
     */
    public void onResume() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Formats today's local date with a fixed locale, e.g. 5 March 2024 becomes "20240305", so
        // only a change of calendar day triggers a new report.
        String currTimestamp = String.format(Locale.ROOT, "%1$tY%1$tm%1$td", Calendar.getInstance());
        if (!currTimestamp.equals(mLastReportTimestamp)) {
            Logger.info(TAG, "report date changed");
            boolean isLoading = launcher.isWorkspaceLoading();
            // While the workspace is still loading, the timestamp is left unchanged, so a later
            // onResume on the same day tries again.
            if (isLoading) {
                Logger.info(TAG, "launcher is workspace loading");
            } else {
                // Runs the report off the calling thread; the timestamp is set right after
                // scheduling, not after reporting finishes, so a second resume the same day will
                // not schedule a duplicate.
                Executors.OFFLOAD_EXECUTOR.execute(this::reportData);
                mLastReportTimestamp = currTimestamp;
            }
        }
    }

    /**
     * reportData
     *
     */
    public void reportData() {
        // The list must be reset before initData, because the walk only adds to the flags, counts
        // and text already in the records.
        initAndResetInfoList();
        initData();
        boolean isYOYOSuggestionHaEnabled 
                = CardReporter.getInstance().isYOYOSuggestionHaEnabled();
        Logger.info(TAG, 
                "report YOYOCardExistInfo, isYOYOSuggestionHaEnabled = " + isYOYOSuggestionHaEnabled);
        // The same filled list goes to exactly one of the two CardReporter channels, chosen by its
        // flag.
        if (isYOYOSuggestionHaEnabled) {
            CardReporter.getInstance().reportYOYOCardExistInfoByHA(mInfoList);
        } else {
            CardReporter.getInstance().reportYOYOCardExistInfoByHiView(mInfoList);
        }
    }

    /**
     * initAndResetInfoList
     *
     */
    public final void initAndResetInfoList() {
        if (mInfoList == null) {
            mInfoList = new ArrayList<>();
        } else {
            mInfoList.clear();
        }
        // The card-size labels "M", "L" and "All" are matched by string in
        // updateFlagAndCurrentPageCount4AppCard, so they must stay in step with it.
        YoyoCardExistInfo cardStackExistInfo 
                = new YoyoCardExistInfo("CardStack", "All");
        YoyoCardExistInfo appSugMCardExistInfo 
                = new YoyoCardExistInfo("AppSuggestion", "M");
        YoyoCardExistInfo appSugLCardExistInfo
                = new YoyoCardExistInfo("AppSuggestion", "L");
        YoyoCardExistInfo appSugAllCardExistInfo
                = new YoyoCardExistInfo("AppSuggestion", "All");
        mInfoList.add(cardStackExistInfo);
        mInfoList.add(appSugMCardExistInfo);
        mInfoList.add(appSugLCardExistInfo);
        mInfoList.add(appSugAllCardExistInfo);
    }

    /**
     * initData
     *
     */
    public final void initData() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "initData, launcher is null");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        traverseWorkspaceInitData(workspace);
    }

    /**
     * traverseWorkspaceInitData
     *
     * @param workspace workspace
     */
    public final void traverseWorkspaceInitData(Workspace workspace) {
        if (workspace == null) {
            Logger.err(TAG, "traverseWorkspaceInitData, workspace is null");
            return;
        }
        int pageCount = workspace.getPageCount();
        if (pageCount <= 0) {
            Logger.err(TAG, "traverseWorkspaceInitData, pageCount <= 0");
            return;
        }
        // Every record gets the page count before the loop, since updateAppSugCardExistInfo uses
        // it to decide where separators go.
        setTotalPage(pageCount);
        for (int i = 0; i < pageCount; i++) {
            // Per-page counts are cleared at the start of each page, so each page string shows
            // only that page's cards.
            resetCurrentPageCount();
            View child = workspace.getPageAt(i);
            if (!(child instanceof CellLayout)) {
                Logger.warn(TAG, "traverseWorkspaceInitData, View is not instanceof CellLayout");
                // A page that is not a CellLayout is skipped entirely, including its summary text
                // in updateAppSugCardExistInfo.
                continue;
            }
            CellLayout cellLayout = (CellLayout) child;
            ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
            traverseContainerInitData(i, container);
            updateAppSugCardExistInfo(i);
        }
    }
    
    public final void setTotalPage(int pageCount) {
        if (CollectionUtil.isListEmpty(mInfoList)) {
            Logger.warn(TAG, "setTotalPage, mInfoList is empty");
            return;
        }
        for (YoyoCardExistInfo info : mInfoList) {
            if (info == null) {
                Logger.warn(TAG, "setTotalPage, info is null");
                continue;
            }
            info.setTotalPage(pageCount);
        }
    }

    public final void resetCurrentPageCount() {
        if (CollectionUtil.isListEmpty(mInfoList)) {
            Logger.warn(TAG, "resetCurrentPageCount, mInfoList is empty");
            return;
        }
        for (YoyoCardExistInfo info : mInfoList) {
            if (info == null) {
                Logger.warn(TAG, "resetCurrentPageCount, info is null");
                continue;
            }
            info.setCurrentPageCount(0);
        }
    }

    /**
     * traverseContainerInitData
     *
     * @param pageIndex pageIndex
     * 
     * @param container container
     */
    public final void traverseContainerInitData(int pageIndex, ShortcutAndWidgetContainer container) {
        if (container == null) {
            Logger.err(TAG, "traverseContainerInitData, container is null");
            return;
        }
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            specificOperation(pageIndex, container.getChildAt(i));
        }
    }

    /**
     * specificOperation, 具体操作
     *
     * @param pageIndex pageIndex
     *
     * @param view view
     */
    public final void specificOperation(int pageIndex, View view) {
        // A stack view is checked first and takes precedence; a view only counts as an app card
        // when it is not a stack and the plugin checker (if present) accepts it; with no checker,
        // isAppCard is false.
        boolean isStackView = view instanceof IStackView;
        boolean isAppCard
                = PluginManager.getChecker().map(iPlugin -> iPlugin.checkCurrentWidget(view))
                .orElse(false);
        if (isStackView) {
            updateCardStackExistInfo(pageIndex);
        } else if (isAppCard) {
            CardstyleItemInfo cardItemInfo = ((AppCardRootView) view).getCardItemInfo();
            if (cardItemInfo == null) {
                Logger.err(TAG, "specificOperation, cardItemInfo is null");
                return;
            }
            WidgetCardProviderInfo widgetCardProviderInfo = cardItemInfo.getWidgetCardProviderInfo();
            if (widgetCardProviderInfo == null) {
                Logger.err(TAG, "specificOperation, widgetCardProviderInfo is null");
                return;
            }
            int cardSize = widgetCardProviderInfo.getCardSize();
            // Card size is an integer code that updateFlagAndCurrentPageCount4AppCard maps to the
            // "M" and "L" records.
            updateFlagAndCurrentPageCount4AppCard(cardSize);
        }
    }

    /**
     * updateFlagAndCurrentPageCount4AppCard
     *
     */
    public final void updateFlagAndCurrentPageCount4AppCard(int cardSize) {
        if (CollectionUtil.isListEmpty(mInfoList)) {
            Logger.warn(TAG, "updateFlagAndCurrentPageCount4AppCard, mInfoList is empty");
            return;
        }
        // Each app card updates the "All" record plus at most one sized record. For example,
        // cardSize 2 skips the M record with a warning, then increments L and All; any size other
        // than 1 or 2 increments only All and logs a warning for both M and L.
        for (YoyoCardExistInfo info : mInfoList) {
            if (info == null || !info.getCardName().equals("AppSuggestion")) {
                continue;
            }

            if (cardSize == 1 && info.getCardSize().equals("M")) {
                goToUpdate(info);
                continue;
            }

            if (cardSize == 2 && info.getCardSize().equals("L")) {
                goToUpdate(info);
                continue;
            }
            if (info.getCardSize().equals("All")) {
                goToUpdate(info);
                continue;
            }
            Logger.warn(TAG, "updateFlagAndCurrentPageCount4AppCard, CardSize maybe other type");
        }
    }

    /**
     * goToUpdate
     *
     * @param info info
     */
    public final void goToUpdate(YoyoCardExistInfo info) {
        if (info == null) {
            Logger.warn(TAG, "goToUpdate, appSugCardExistInfo is null");
            return;
        }
        if (!info.getIsExist()) {
            info.setIsExist(true);
        }
        // Counts are per page and are cleared by resetCurrentPageCount at each new page; the exist
        // flag stays set for the whole run.
        info.setCurrentPageCount(info.getCurrentPageCount() + 1);
    }

    /**
     * updateCardStackExistInfo
     *
     * @param pageIndex pageIndex
     */
    public final void updateCardStackExistInfo(int pageIndex) {
        if (CollectionUtil.isListEmpty(mInfoList)) {
            Logger.warn(TAG, "updateCardStackExistInfo, mInfoList is empty");
            return;
        }
        for (YoyoCardExistInfo info : mInfoList) {
            // Only the first CardStack record is updated; each stack found appends another
            // "exist_page: i, total_page: n" with no separator between entries, so two stacks on
            // pages 0 and 2 of 3 give "exist_page: 0, total_page: 3exist_page: 2, total_page: 3".
            if (info != null && info.getCardName().equals("CardStack")) {
                info.setIsExist(true);
                info.getExistInfo()
                        .append("exist_page: ")
                        .append(pageIndex)
                        .append(", total_page: ")
                        .append(info.getTotalPage());
                break;
            }
        }
    }

    public final void updateAppSugCardExistInfo(int pageIndex) {
        if (CollectionUtil.isListEmpty(mInfoList)) {
            Logger.warn(TAG, "updateAppSugCardExistInfo, mInfoList is empty");
            return;
        }
        for (YoyoCardExistInfo info : mInfoList) {
            // Runs once per page for each of the three AppSuggestion records.
            if (info != null && info.getCardName().equals("AppSuggestion")) {
                info.getExistInfo()
                        .append("page")
                        .append(pageIndex)
                        .append(": ")
                        .append(info.getCurrentPageCount());
                // Adds ", " after every page but the last index, so with 3 pages and M counts 1,
                // 0, 2 the text becomes "page0: 1, page1: 0, page2: 2".
                if (pageIndex >= 0 && pageIndex < info.getTotalPage() - 1) {
                    info.getExistInfo().append(", ");
                }
            }
        }
    }
}

/*
 * Tracks which home-screen service widgets and interactive JS cards are on screen and reports when
 * they appear or disappear. Widgets are kept as WidgetInfo entries in mCurrentShowingWidgets and
 * reported through HosCallClientManager. JS cards are kept by item id in mCurrentShowingJsCardsMap
 * and driven by calling showJsCard/hideJsCard on each item. onDeskVisible reports the current page
 * once, swipeDesk diffs the tracked sets against the new page's contents, and onPause hides
 * everything and resets the state. mRecreatedCard limits re-creation of a destroyed JS card to
 * once per visible period.
 */
package com.hihonor.android.launcher.widget.refresh;

import android.content.ComponentName;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.widget.refresh.entity.WidgetInfo;
import com.hihonor.android.widget.LauncherLifecycleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import org.brivirel.card.api.Card;

public class WidgetVisibleImp implements LauncherLifecycleObserver {
    private static final String TAG = "WidgetVisibleImp";

    /**
     * Widget ids are stored as strings, so every lookup against an int appWidgetId goes through
     * String.valueOf. Each entry keeps the showId it was given when first shown, so its later hide
     * report reuses that id.
     */
    public List<WidgetInfo> mCurrentShowingWidgets = new ArrayList<>();

    /**
     * Keyed by card item id. An entry is added only after showJsCard has actually been called on a
     * live card.
     */
    public Map<Long, CardstyleItemInfo> mCurrentShowingJsCardsMap = new ConcurrentHashMap<>();

    // 已重新创建过的卡片
    public Set<Long> mRecreatedCard = new CopyOnWriteArraySet<>();

    /**
     * Guards onDeskVisible so repeated visibility callbacks report the page only once. Only
     * onPause sets it back to false.
     */
    public boolean isOnShow;

    @Override
    public void onDeskVisible() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        final ViewGroup workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // While the hiboard is showing, the desk pages are not on screen, so nothing is reported
        // and isOnShow stays false, which allows a later call to report.
        if (launcher.isHiboardShowing()) {
            return;
        }
        if (!isOnShow) {
            showCurrentCards();
            isOnShow = true;
        }
    }

    /**
     * show all widgets and jsCards in homepage
     */
    public void showCurrentCards() {
        // Collects the current page (and its neighbour in two-column layout) into fresh
        // collections. The show helpers then report only items not already tracked.
        List<LauncherAppWidgetInfo> currentPageWidgets = new CopyOnWriteArrayList<>();
        Map<Long, CardstyleItemInfo> currentPageJsCards = new ConcurrentHashMap<>();
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            getCurrentPageWidget(currentPageWidgets, currentPageJsCards, launcher.getCurrentWorkspaceScreen());
            showWidgetCardIfNeed(currentPageWidgets);
            showJsCardIfNeed(currentPageJsCards);
            Logger.info(TAG, "showOrHideCards mCurrentPage Showing widget size : "
                    + mCurrentShowingWidgets.size());
            Logger.info(TAG, "showOrHideCards mCurrentPage Showing jsCard size : "
                    + mCurrentShowingJsCardsMap.size());
        } else {
            Logger.info(TAG, "showCurrentCards launcher is empty");
        }
    }

    /**
     * Fills both collections in place from the page at index. It also fills them from index + 1 in
     * two-column layout, then lets the plugin card operator, when present, add JS cards for index.
     */
    public final void getCurrentPageWidget(List<LauncherAppWidgetInfo> pageWidget,
                                      Map<Long, CardstyleItemInfo> allJsCards, int index) {
        addWidget2List(index, pageWidget, allJsCards);
        // 二栏布局时同时获取下一页
        if (LayoutUtil.isTwoColumnLayout()) {
            addWidget2List(index + 1, pageWidget, allJsCards);
        }
        PluginManager.getCardOperate().ifPresent(operate -> operate.getJsCardsInPage(index, allJsCards));
    }

    /**
     * Walks the child views of the CellLayout at index. An index with no page makes getChildAt
     * return null, which fails the instanceof check, so nothing is added. Card root views and
     * every non-null item of a manual stack go through addData2List. Plain widget host views
     * contribute their LauncherAppWidgetInfo tag, and all other children are ignored.
     */
    public static void addWidget2List(int index,
                                       List<LauncherAppWidgetInfo> currentPageWidgets,
                                       Map<Long, CardstyleItemInfo> currentPageJsCards) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        final ViewGroup workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        final View currentPage = workspace.getChildAt(index);
        if (!(currentPage instanceof CellLayout)) {
            return;
        }
        final ViewGroup layout = ((CellLayout) currentPage).getShortcutsAndWidgets();
        if (layout == null) {
            return;
        }
        for (int itemIndex = 0; itemIndex < layout.getChildCount(); itemIndex++) {
            final View child = layout.getChildAt(itemIndex);
            if (child instanceof AppCardRootView) {
                CardstyleItemInfo itemInfo = ((AppCardRootView) child).getCardItemInfo();
                if (itemInfo != null) {
                    addData2List(itemInfo, currentPageWidgets, currentPageJsCards);
                }
            } else if (child instanceof LauncherAppWidgetHostView) {
                Object tag = ((LauncherAppWidgetHostView) child).getTag();
                if (tag instanceof LauncherAppWidgetInfo) {
                    LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) tag;
                    currentPageWidgets.add(appWidgetInfo);
                }
            } else if (child instanceof ManualStackGroup) {
                ManualStackInfo manualStackInfo = ((ManualStackGroup) child).getManualStackInfo();
                if (manualStackInfo == null) {
                    continue;
                }
                List<CardstyleItemInfo> itemInfoList = manualStackInfo.getItemInfoList();
                if (CollectionUtil.isListEmpty(itemInfoList)) {
                    continue;
                }
                for (CardstyleItemInfo itemInfo : itemInfoList) {
                    if (itemInfo == null) {
                        continue;
                    }
                    addData2List(itemInfo, currentPageWidgets, currentPageJsCards);
                }
            }
        }
    }

    public static void addData2List(CardstyleItemInfo itemInfo,
                                     List<LauncherAppWidgetInfo> currentPageWidgets,
                                     Map<Long, CardstyleItemInfo> currentPageJsCards) {
        // 13: 交互卡, 11: 服务卡
        if (itemInfo.getItemType() == 13) {
            // Keying by id collapses duplicates, while the widget branch below adds to a list and
            // can hold repeats. Items of any other type are dropped.
            currentPageJsCards.put(itemInfo.getId(), itemInfo);
        } else if (itemInfo.getItemType() == 11) {
            currentPageWidgets.add(itemInfo);
        }
    }

    /**
     * Reports first and then updates the tracking list; an empty list causes neither. For example,
     * showing [A, B] sends one onShow with both and appends both.
     */
    public final void callShowOrHideWidgets(List<WidgetInfo> widgetInfos, boolean isShow) {
        if (isShow) {
            if (!widgetInfos.isEmpty()) {
                HosCallClientManager.getInstance().onShow(widgetInfos);
                mCurrentShowingWidgets.addAll(widgetInfos);
            }
            return;
        }
        if (!widgetInfos.isEmpty()) {
            HosCallClientManager.getInstance().onHide(widgetInfos);
            mCurrentShowingWidgets.removeAll(widgetInfos);
        }
    }

    @Override
    public void onPause() {
        // Everything tracked is hidden and then cleared. mRecreatedCard and isOnShow are reset so
        // the next onDeskVisible reports afresh and a destroyed card may be re-created again.
        callShowOrHideWidgets(mCurrentShowingWidgets, false);
        Logger.info(TAG, "onPause mLastPage Hiding widget size : "
                + mCurrentShowingWidgets.size());
        mCurrentShowingWidgets.clear();

        callShowOrHideJsCards(mCurrentShowingJsCardsMap, false);
        Logger.info(TAG, "onPause mLastPage Hiding js cards size : "
                + mCurrentShowingJsCardsMap.size());
        mCurrentShowingJsCardsMap.clear();
        mRecreatedCard.clear();
        isOnShow = false;
    }

    @Override
    public void swipeDesk(int currentPage) {
        // Page -1 passes nulls, which the hide helpers treat as "hide everything tracked"; nothing
        // is shown.
        if (currentPage == -1) {
            Logger.info(TAG, "swipeDesk page is -1");
            onHideShowingCardIfNeed(null, null);
            return;
        }
        BaseActivity launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // While paused nothing is reported, because onPause has already hidden and cleared all
        // tracked cards.
        if (launcher.isPaused()) {
            Logger.info(TAG, "swipeDesk launcher is not onResume");
            return;
        }
        List<LauncherAppWidgetInfo> currentPageWidgets = new CopyOnWriteArrayList<>();
        Map<Long, CardstyleItemInfo> currentPageJsCards = new ConcurrentHashMap<>();
        // The new page is collected once and used by both passes. Hiding runs before showing, so
        // cards still present stay untouched. For example, tracked widgets 5 and 7 with a new page
        // of 7 and 9 give a hide for 5 and a show for 9.
        getCurrentPageWidget(currentPageWidgets, currentPageJsCards, currentPage);
        // hide current showing card
        onHideShowingCardIfNeed(currentPageWidgets, currentPageJsCards);
        // show current page card
        showCurrentPageCardIfNeed(currentPageWidgets, currentPageJsCards);
    }

    public final void showCurrentPageCardIfNeed(List<LauncherAppWidgetInfo> currentPageWidgets, Map<Long,
                CardstyleItemInfo> currentPageJsCards) {
        showWidgetCardIfNeed(currentPageWidgets);
        Logger.info(TAG, "swipePage mCurrentPage Showing widget size : "
                + mCurrentShowingWidgets.size());

        showJsCardIfNeed(currentPageJsCards);
        Logger.info(TAG, "swipePage mCurrentPage Showing js cards size : "
                + mCurrentShowingJsCardsMap.size());
    }

    /**
     * 显示交互卡
     *
     * @param currentPageJsCards Map<Long, CardstyleItemInfo>
     */
    public final void showJsCardIfNeed(Map<Long, CardstyleItemInfo> currentPageJsCards) {
        // Only ids missing from the showing map go on to callShowOrHideJsCards, which then adds
        // each card to the map itself if it really shows it.
        Map<Long, CardstyleItemInfo> needShowCards = new HashMap<>();
        currentPageJsCards.forEach((id, info) -> {
            if (!mCurrentShowingJsCardsMap.containsKey(id)) {
                needShowCards.put(id, info);
            }
        });
        callShowOrHideJsCards(needShowCards, true);
    }

    /**
     * 上报卡片展示
     *
     * @param currentPageWidgets List<LauncherAppWidgetInfo>
     */
    public final void showWidgetCardIfNeed(List<LauncherAppWidgetInfo> currentPageWidgets) {
        // Compares by widget id string. A null page list produces an empty selection, which
        // callShowOrHideWidgets ignores. The survivors are filtered again by getWidgetInfos, and
        // each gets a new showId.
        List<LauncherAppWidgetInfo> needShowWidgets = new ArrayList<>();
        if (currentPageWidgets != null) {
            List<String> widgetIds =
                    mCurrentShowingWidgets.stream().map(WidgetInfo::getWidgetId).collect(Collectors.toList());
            for (LauncherAppWidgetInfo widgetInfo : currentPageWidgets) {
                if (!widgetIds.contains(String.valueOf(widgetInfo.getAppWidgetId()))) {
                    needShowWidgets.add(widgetInfo);
                }
            }
        }
        List<WidgetInfo> widgetInfos = getWidgetInfos(needShowWidgets);
        callShowOrHideWidgets(widgetInfos, true);
    }

    /**
     * 滑动时隐藏当前展示的卡片
     *
     * @param currentPageWidgets  List<LauncherAppWidgetInfo>
     * @param currentPageJsCards  Map<Long, CardstyleItemInfo>
     */
    public final void onHideShowingCardIfNeed(List<LauncherAppWidgetInfo> currentPageWidgets,
                                         Map<Long, CardstyleItemInfo> currentPageJsCards) {
        // Null arguments come from swipeDesk(-1) and mean every tracked card is hidden; otherwise
        // only cards absent from the new page are hidden.
        hideWidgetCards(currentPageWidgets);
        hideJsCards(currentPageJsCards);
    }

    /**
     * 隐藏交互卡
     * @param currentPageJsCards Map<Long, CardstyleItemInfo>
     */
    public final void hideJsCards(Map<Long, CardstyleItemInfo> currentPageJsCards) {
        // 处理交互卡
        Map<Long, CardstyleItemInfo> needHideCards = new HashMap<>();
        // The candidates are copied into a separate map because callShowOrHideJsCards removes
        // entries from mCurrentShowingJsCardsMap while it runs.
        if (currentPageJsCards == null) {
            needHideCards.putAll(mCurrentShowingJsCardsMap);
        } else {
            for (Map.Entry<Long, CardstyleItemInfo> item : mCurrentShowingJsCardsMap.entrySet()) {
                if (!currentPageJsCards.containsKey(item.getKey())) {
                    needHideCards.put(item.getKey(), item.getValue());
                }
            }
        }
        Logger.info(TAG, "swipePage needHide Js card size= : " + needHideCards.size());
        callShowOrHideJsCards(needHideCards, false);
    }

    /**
     * 隐藏服务卡
     * @param currentPageWidgets List<LauncherAppWidgetInfo>
     */
    public final void hideWidgetCards(List<LauncherAppWidgetInfo> currentPageWidgets) {
        // Hiding reuses the stored WidgetInfo objects, so the hide report carries the same showId
        // as the earlier show report.
        List<WidgetInfo> needHideWidgets = new ArrayList<>();
        if (currentPageWidgets == null) {
            needHideWidgets.addAll(mCurrentShowingWidgets);
        } else {
            List<String> widgetIds =
                    currentPageWidgets.stream().map(item -> String.valueOf(item.getAppWidgetId()))
                            .collect(Collectors.toList());
            for (WidgetInfo widgetInfo : mCurrentShowingWidgets) {
                if (!widgetIds.contains(widgetInfo.getWidgetId())) {
                    needHideWidgets.add(widgetInfo);
                }
            }
        }
        Logger.info(TAG, "swipePage mLastPage Hiding widget size : " + needHideWidgets.size());
        callShowOrHideWidgets(needHideWidgets, false);
    }

    /**
     * Skips widgets the plugin checker flags; an absent checker counts as not flagged. The
     * provider comes from providerName, and only when that is null from the target component. The
     * built-in weather widget is excluded only on that fallback path. Widgets with no provider or
     * an empty package name are skipped.
     */
    public final List<WidgetInfo> getWidgetInfos(List<LauncherAppWidgetInfo> appWidgets) {
        List<WidgetInfo> widgetInfos = new CopyOnWriteArrayList<>();
        if (appWidgets == null || appWidgets.size() < 1) {
            return widgetInfos;
        }
        for (LauncherAppWidgetInfo appWidget : appWidgets) {
            Optional<Boolean> isYoyoWidget = PluginManager.getChecker()
                    .map(checker -> checker.checkCurrentWidget(appWidget));
            if (isYoyoWidget.orElse(false)) {
                continue;
            }
            ComponentName provider = appWidget.providerName;
            Logger.info(TAG, "providerName : " + provider);
            if (provider == null) {
                provider = appWidget.getTargetComponent();
                if (provider == null) {
                    Logger.info(TAG, "provider is null ");
                    continue;
                }
                if (TextUtils.isEmpty(provider.getPackageName())) {
                    continue;
                }
                // 排除自带天气卡
                if (CardUtils.isHostWeatherWidget(provider)) {
                    continue;
                }
            } else if (TextUtils.isEmpty(provider.getPackageName())) {
                continue;
            }
            widgetInfos.add(getWidgetInfo(appWidget.appWidgetId, provider));
        }
        return widgetInfos;
    }

    /**
     * Every call makes a new showId, so building a WidgetInfo twice for the same widget gives two
     * different showIds.
     */
    public final WidgetInfo getWidgetInfo(int widgetId, ComponentName provider) {
        WidgetInfo widgetInfo = new WidgetInfo();
        widgetInfo.setWidgetId(String.valueOf(widgetId));
        widgetInfo.setWidgetHostAppPkg(provider.getPackageName());
        widgetInfo.setWidgetProviderClsName(provider.getClassName());
        widgetInfo.setShowId(getShowId());
        return widgetInfo;
    }

    /**
     * Items whose last state already equals isShow are skipped. A live card is shown or hidden and
     * the map updated to match. When showing a card that is missing or destroyed, it is re-created
     * only if its id is not yet in mRecreatedCard; it is not added to the map, so later show
     * passes see it again but do not re-create it. Hiding a dead card only drops it from the map.
     */
    public final void callShowOrHideJsCards(Map<Long, CardstyleItemInfo> itemInfos, boolean isShow) {
        for (CardstyleItemInfo itemInfo : itemInfos.values()) {
            if (itemInfo == null) {
                continue;
            }
            // 交互卡最新状态和当前需要执行的状态一致，无需处理
            if (itemInfo.isJsCardShowState() == isShow) {
                Logger.info(TAG, "current showState=" + itemInfo.isJsCardShowState());
                continue;
            }
            Card card = itemInfo.getJsCardInstance();
            if (card != null && !card.isDestroyed()) {
                if (isShow) {
                    // Stops a second showJsCard call when the card was already put in the map, as
                    // can happen through onShowWidgetInfo, which bypasses showJsCardIfNeed's
                    // filter.
                    if (!mCurrentShowingJsCardsMap.containsKey(itemInfo.getId())) {
                        Logger.info(TAG, "onShow deepLink : " + card.getUri());
                        itemInfo.showJsCard();
                        mCurrentShowingJsCardsMap.put(itemInfo.getId(), itemInfo);
                    }
                } else {
                    Logger.info(TAG, "onHide deepLink : " + card.getUri());
                    itemInfo.hideJsCard();
                    mCurrentShowingJsCardsMap.remove(itemInfo.getId());
                }
            } else if (isShow) {
                if (mRecreatedCard.contains(itemInfo.getId())) {
                    Logger.info(TAG, "callShowOrHideCards has recreated card itemInfo : " + itemInfo);
                } else {
                    Logger.info(TAG, "callShowOrHideCards recreate card itemInfo : " + itemInfo);
                    CardstyleHolders.getJsCardMgr().reCreateCard(itemInfo);
                    mRecreatedCard.add(itemInfo.getId());
                }
            } else {
                // Nothing can be hidden on a dead card, but removing its id keeps the map from
                // reporting it as showing.
                mCurrentShowingJsCardsMap.remove(itemInfo.getId());
            }
        }
    }

    /**
     * 上报指定卡片展示
     */
    public void onShowWidgetInfo(LauncherAppWidgetInfo widgetInfo) {
        // Nothing is reported unless the home screen is on top. Type 13 items are handed straight
        // to the JS card path as a one-entry map. Other widgets use only the target component.
        // They are dropped if the checker flags them, if they are the weather widget, if the
        // package is empty, or if the id is already tracked, and an empty result reports nothing.
        if (widgetInfo == null) {
            Logger.info(TAG, "onMoveEnd appWidgetInfo is null");
            return;
        }
        if (!Launcher.getLauncher().isHomeOnTop()) {
            return;
        }
        List<WidgetInfo> widgetInfos = new ArrayList<>();
        if (widgetInfo.getItemType() == 13) {
            Map<Long, CardstyleItemInfo> jsCards = new ConcurrentHashMap<>();
            jsCards.put(widgetInfo.getId(), (CardstyleItemInfo) widgetInfo);
            callShowOrHideJsCards(jsCards, true);
            return;
        }
        Optional<Boolean> isYoyoWidget = PluginManager.getChecker().map(checker -> checker.checkCurrentWidget(widgetInfo));
        if (isYoyoWidget.orElse(false)) {
            Logger.info(TAG, "is yoyo widget");
            return;
        }
        ComponentName provider = widgetInfo.getTargetComponent();
        if (provider != null) {
            if (CardUtils.isHostWeatherWidget(provider)) {
                Logger.info(TAG, "is host weather widget");
                return;
            }
            if (!TextUtils.isEmpty(provider.getPackageName())) {
                if (!isWidgetListContains(widgetInfo.appWidgetId)) {
                    widgetInfos.add(getWidgetInfo(widgetInfo.appWidgetId, provider));
                }
            }
        }
        Logger.info(TAG, "widgetInfos size : " + widgetInfos.size());
        callShowOrHideWidgets(widgetInfos, true);
    }

    /**
     * Matches by comparing the stored string id with the int id in text form. Entries that are
     * null or have an empty id never match.
     */
    public final boolean isWidgetListContains(int widgetId) {
        for (WidgetInfo info : mCurrentShowingWidgets) {
            if (info == null) {
                continue;
            }
            if (TextUtils.isEmpty(info.getWidgetId())) {
                Logger.info(TAG, "widgetInfo.getWidgetId() is empty");
                continue;
            }
            if (info.getWidgetId().equals(String.valueOf(widgetId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上报卡片删除
     */
    public void onRemove(LauncherAppWidgetInfo widgetInfo) {
        // The checker and weather tests run before the type test. For type 13 cards the only
        // action is dropping the id from the showing map, with no report. Other widgets with a
        // providerName send hide and delete reports, then leave the tracking list. Those without
        // one are only logged.
        if (widgetInfo == null) {
            return;
        }
        Logger.info(TAG, "onRemove");
        Optional<Boolean> isYoyoWidget = PluginManager.getChecker().map(checker -> checker.checkCurrentWidget(widgetInfo));
        if (isYoyoWidget.orElse(false)) {
            Logger.info(TAG, "is yoyo widget");
            return;
        }
        if (CardUtils.isHostWeatherWidget(widgetInfo.providerName)) {
            Logger.info(TAG, "is host weather widget");
            return;
        }
        if (widgetInfo.getItemType() == 13) {
            mCurrentShowingJsCardsMap.remove(widgetInfo.getId());
            return;
        }
        if (widgetInfo.providerName != null) {
            List<WidgetInfo> widgetInfos = new ArrayList<>();
            widgetInfos.add(getWidgetInfo(widgetInfo.appWidgetId, widgetInfo.providerName));
            HosCallClientManager.getInstance().onDelete(widgetInfos);
            removeWidgetFromList(String.valueOf(widgetInfo.appWidgetId));
        } else {
            Logger.info(TAG, "info.providerName is null");
        }
    }

    /**
     * 删除卡片同步移除界面展示list移除上报的数据
     *
     * @param id 卡片id
     */
    public final void removeWidgetFromList(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Removal goes through the iterator so the list can change while it is walked. Every entry
        // with a matching id is removed, not just the first.
        Iterator<WidgetInfo> iterator = mCurrentShowingWidgets.iterator();
        while (iterator.hasNext()) {
            Object info = iterator.next();
            if (!(info instanceof WidgetInfo)) {
                continue;
            }
            WidgetInfo widgetInfo = (WidgetInfo) info;
            if (widgetInfo.getWidgetId().equals(id)) {
                iterator.remove();
            }
        }
    }

    /**
     * The form is a random UUID, an underscore, then the current epoch milliseconds.
     */
    public final String getShowId() {
        return UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
    }

    /**
     * 显示指定交互卡
     * @param itemInfo CardstyleItemInfo
     */
    public void showJsCard(CardstyleItemInfo itemInfo) {
        // Wrapping the single card in a map routes it through the same already-showing filter that
        // page swipes use.
        Map<Long, CardstyleItemInfo> currentPageJsCards = new HashMap<>();
        currentPageJsCards.put(itemInfo.getId(), itemInfo);
        showJsCardIfNeed(currentPageJsCards);
    }
}

/*
 * Tracks how long and how often launcher cards, apps shown inside widgets, widgets and whole
 * screens are on view, and turns those tallies into report payloads. A single shared instance
 * keeps five concurrent maps plus a running interval: mBeginTime is when the interval started and
 * mLastScreen is the screen it is charged to. Registration calls (putBusiness, putAppBusiness,
 * putWidget) and report calls first settle the interval, so elapsed time goes to the beans that
 * were on screen before anything changes. onPageSwitched closes the old screen's interval and
 * opens the new one. Report paths build SceneFeedbackParams for ad cards and apps with extend
 * data, and plain maps for the rest, then hand them to YOYOCardManager through handleBiz.
 */
package com.hihonor.android.launcher.yoyo.exposure;

import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.yoyo.exposure.bean.YOYOExpoPage;
import com.hihonor.android.launcher.yoyo.exposure.bean.YOYOExpoTimeBean;
import com.hihonor.android.launcher.yoyo.exposure.bean.YOYOWidgetExpoBean;
import com.hihonor.android.launcher.yoyo.exposure.info.MultiServiceItemInfo;
import com.hihonor.android.launcher.yoyo.exposure.info.SceneCardItemInfo;
import com.hihonor.android.launcher.yoyo.exposure.info.YOYOCardItemInfo;
import com.hihonor.assistant.cardmgrsdk.model.promote.BaseParams;
import com.hihonor.assistant.cardmgrsdk.model.promote.FeedbackOpParams;
import com.hihonor.assistant.cardmgrsdk.model.promote.SceneFeedbackParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * card expose
 */
public class YOYOCardExpoTimeMgr {
    private static final String TAG = "YOYOCardExpoTimeMgr";

    public static volatile YOYOCardExpoTimeMgr sInstance;

    /**
     * Card beans keyed by the item's expo key; each bean keeps the card item and the page ids and
     * widget ids where the card sits.
     */
    public final Map<String, YOYOExpoTimeBean> mCardExpoTime = new ConcurrentHashMap<>();

    /**
     * App beans keyed by the business id given to putAppBusiness; updateKeyIfNeed may rewrite a
     * key when the widget holding the app moves to another screen.
     */
    public final Map<String, YOYOExpoTimeBean> mAppExpoTime = new ConcurrentHashMap<>();

    /**
     * Scratch map used only inside updateAllExpoBeanPageId to rebuild mAppExpoTime under possibly
     * new keys; it is cleared again before that method returns.
     */
    public final Map<String, YOYOExpoTimeBean> mTempAppExpoTime = new ConcurrentHashMap<>();

    /**
     * Widget beans keyed by the widget id as a decimal string; unlike card and app beans, each one
     * holds a single page id.
     */
    public final Map<String, YOYOWidgetExpoBean> mWidgetExpoTime = new ConcurrentHashMap<>();

    /**
     * Page beans keyed by the screen id as a decimal string; each holds the business ids placed on
     * it and is dropped once checkPageBizExist reports none left.
     */
    public final Map<String, YOYOExpoPage> mPages = new ConcurrentHashMap<>();

    /**
     * Start of the running interval; every updateExpoTimeForScreen call passes now minus this
     * value to the beans and then restarts it.
     */
    public long mBeginTime = System.currentTimeMillis();

    /**
     * Screen the running interval belongs to; settle, onPageSwitched and reportAllExpoTime move it
     * to the current screen.
     */
    public long mLastScreen = 0;

    /**
     * getInstance
     *
     * @return YOYOCardExpoTimeMgr
     */
    public static YOYOCardExpoTimeMgr getInstance() {
        // Double-checked locking: the unlocked check skips the lock on the usual path, and the
        // volatile field makes sure other threads see a fully built instance.
        if (sInstance == null) {
            synchronized (YOYOCardExpoTimeMgr.class) {
                if (sInstance == null) {
                    sInstance = new YOYOCardExpoTimeMgr();
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops card item references and the card map, then clears the shared instance so the next
     * getInstance builds a fresh manager; the app, widget and page maps are not emptied here.
     */
    public void release() {
        for (Entry<String, YOYOExpoTimeBean> objectEntry : mCardExpoTime.entrySet()) {
            if (objectEntry.getValue() == null) {
                continue;
            }
            objectEntry.getValue().setCardItemInfo(null);
        }
        mCardExpoTime.clear();
        sInstance = null;
    }

    /**
     * updateExpoTimeForScreen
     *
     * @param screenId   screenId
     * @param hasShowing hasShowing
     */
    public void updateExpoTimeForScreen(long screenId, boolean hasShowing) {
        // Milliseconds since the interval began, e.g. mBeginTime 1000 and now 4000 give 3000,
        // handed to every bean whose page set contains screenId.
        long expoTime = System.currentTimeMillis() - mBeginTime;
        Logger.dbg(TAG, "update expo time： " + expoTime + "   " + screenId + "    " + mCardExpoTime + " \n "
            + mAppExpoTime);
        for (Entry<String, YOYOExpoTimeBean> entry : mCardExpoTime.entrySet()) {
            YOYOExpoTimeBean expoTimeBean = entry.getValue();
            if (expoTimeBean == null || !expoTimeBean.containsPageId(screenId)) {
                continue;
            }
            // With hasShowing true the bean also records one more showing; callers pass false when
            // closing a screen and true when opening one.
            expoTimeBean.updateExpoTime(expoTime);
            if (hasShowing) {
                expoTimeBean.setExpoCount();
            }
        }
        // Pages, apps and widgets get the same elapsed value, so all four kinds of bean share one
        // interval per call.
        updatePage(screenId, expoTime, hasShowing);
        updateApp(screenId, expoTime, hasShowing);
        updateWidget(screenId, expoTime, hasShowing);
        // Restarting the interval here makes the next call measure only the time after this one;
        // it reads a fresh clock, so time spent in the loops above is not charged.
        mBeginTime = System.currentTimeMillis();
    }

    /**
     * App beans may list several pages, so membership is tested with containsPageId rather than an
     * equality check.
     */
    public final void updateApp(long screenId, long expoTime, boolean hasShowing) {
        if (mAppExpoTime.isEmpty()) {
            return;
        }
        for (Entry<String, YOYOExpoTimeBean> entry : mAppExpoTime.entrySet()) {
            YOYOExpoTimeBean appExpoTimeBean = entry.getValue();
            if (appExpoTimeBean == null || !appExpoTimeBean.containsPageId(screenId)) {
                continue;
            }
            appExpoTimeBean.updateExpoTime(expoTime);
            if (hasShowing) {
                appExpoTimeBean.setExpoCount();
            }
        }
    }

    public final void updatePage(long screenId, long expoTime, boolean hasShowing) {
        if (mPages.isEmpty()) {
            return;
        }
        // Pages are stored under the string form of the screen id, so the long must be converted
        // before the lookup.
        String pageId = String.valueOf(screenId);
        YOYOExpoPage page = mPages.get(pageId);
        if (page == null) {
            return;
        }
        if (hasShowing) {
            page.setExpoCount();
        }
        page.updateExpoTime(expoTime);
    }

    /**
     * Widgets carry one page id, so a plain comparison picks the beans on screenId.
     */
    public final void updateWidget(long screenId, long expoTime, boolean hasShowing) {
        if (mWidgetExpoTime.isEmpty()) {
            return;
        }
        for (Entry<String, YOYOWidgetExpoBean> entry : mWidgetExpoTime.entrySet()) {
            YOYOWidgetExpoBean widgetExpoBeanTmp = entry.getValue();
            if (widgetExpoBeanTmp == null || widgetExpoBeanTmp.getPageId() != screenId) {
                continue;
            }
            widgetExpoBeanTmp.updateExpoTime(expoTime);
            if (hasShowing) {
                widgetExpoBeanTmp.setExpoCount();
            }
        }
    }

    /**
     * 当前页卡片事件
     */
    public void onCardShow() {
        // Keeps only card beans whose item's parent screen is the current screen, then lets
        // exposeCardListShow apply the per-card show-event rule.
        if (!YOYOCardManager.getInstance().isYOYOCardExist()) {
            Logger.info(TAG, "onCardShow not yoyo card");
            return;
        }
        if (mCardExpoTime.isEmpty()) {
            Logger.info(TAG, "card empty");
            return;
        }
        long curScreenId = YOYOCardManager.getInstance().getCurScreenId();
        List<YOYOCardItemInfo> items = mCardExpoTime.values()
            .stream()
            .map(YOYOExpoTimeBean::getCardItemInfo)
            .filter(expoTimeBean -> expoTimeBean.getParentScreenId() == curScreenId)
            .collect(Collectors.toList());
        Logger.info(TAG, "onCardShow size:" + items.size());
        if (items.isEmpty()) {
            Logger.info(TAG, "onCardShow items empty");
            return;
        }
        exposeCardListShow(items);
    }

    /**
     * 页面切换逻辑
     */
    public void onPageSwitched() {
        // Nothing happens when the screen has not changed, so repeated calls for the same screen
        // neither split the interval nor resend show events.
        if (!YOYOCardManager.getInstance().isYOYOCardExist()) {
            Logger.warn(TAG, "Page Switch not yoyo card");
            return;
        }
        long curScreenId = YOYOCardManager.getInstance().getCurScreenId();
        if (mLastScreen == curScreenId) {
            return;
        }
        Logger.info(TAG, "screen changed id " + mLastScreen + " to  " + curScreenId);
        // 统计上一页的时间
        updateExpoTimeForScreen(mLastScreen, false);
        // 当前页的曝光事件
        onCardShow();
        // Order matters: the old screen is closed while mLastScreen still names it, and the new
        // screen's call runs right after the interval was restarted, so it adds almost no time and
        // mainly records a showing there.
        mLastScreen = curScreenId;
        // 开始当前页的时间统计
        updateExpoTimeForScreen(curScreenId, true);
    }

    /**
     * startCalcExpo
     */
    public void startCalcExpo() {
        // Restarts the interval, zeroes every tally, then settle(true) records one showing on the
        // current screen with near-zero time before show events are sent.
        if (!YOYOCardManager.getInstance().isYOYOCardExist()) {
            Logger.warn(TAG, "not yoyo card");
            return;
        }
        mBeginTime = System.currentTimeMillis();
        resetExpoTimeAndCount();
        settle(true);
        onCardShow();
    }

    /**
     * Clears counters on all beans; pages that no longer hold any business are removed through the
     * iterator, which the concurrent map's entry set supports.
     */
    public final void resetExpoTimeAndCount() {
        for (YOYOExpoTimeBean item : mCardExpoTime.values()) {
            if (item == null) {
                continue;
            }
            item.resetExpoTime();
            item.resetExpoCount();
        }
        for (YOYOExpoTimeBean item : mAppExpoTime.values()) {
            if (item == null) {
                continue;
            }
            item.resetExpoTime();
            item.resetExpoCount();
        }
        for (YOYOWidgetExpoBean item : mWidgetExpoTime.values()) {
            if (item == null) {
                continue;
            }
            item.resetExpoTime();
            item.resetExpoCount();
        }
        Iterator<Entry<String, YOYOExpoPage>> iterator = mPages.entrySet().iterator();
        while (iterator.hasNext()) {
            YOYOExpoPage page = iterator.next().getValue();
            if (page == null) {
                continue;
            }
            if (!page.checkPageBizExist()) {
                iterator.remove();
                continue;
            }
            page.resetExpoCount();
            page.resetExpoTime();
        }
    }

    /**
     * putAppBusiness
     *
     * @param businessId businessId
     * @param info       info
     * @param screenId   screenId
     * @param widgetId   widgetId
     * @param index      index
     */
    public void putAppBusiness(String businessId, IAppInfo info, long screenId, int widgetId, int index) {
        // Rejects a null app, an empty business id and negative screen ids before the interval is
        // settled, so bad input leaves all tallies untouched.
        if (info == null || TextUtils.isEmpty(businessId)) {
            Logger.warn(TAG, "putAppBusiness： info is null");
            return;
        }
        if (screenId < 0) {
            Logger.warn(TAG, "putAppBusiness page Id error " + businessId);
            return;
        }
        // Settling before the bean changes charges elapsed time to the pages the app was on until
        // now, not to the page being added.
        settle();
        if (mAppExpoTime.containsKey(businessId)) {
            Logger.info(TAG, "already exits app " + businessId);
            YOYOExpoTimeBean cache = mAppExpoTime.get(businessId);
            if (cache != null) {
                updataAppExpoBean(businessId, info, screenId, widgetId, cache, index);
                return;
            }
        }
        Logger.info(TAG, "biz app put " + businessId + " app:" + info + " page:" + screenId + " widget:" + widgetId);
        YOYOExpoTimeBean items = new YOYOExpoTimeBean();
        updataAppExpoBean(businessId, info, screenId, widgetId, items, index);
        mAppExpoTime.put(businessId, items);
    }

    /**
     * Adds the widget and page to the bean's sets, sets its app data, and records a showing only
     * when the app lands on the screen now in view.
     */
    public final void updataAppExpoBean(String businessId, IAppInfo info, long screenId, int widgetId,
        YOYOExpoTimeBean cache, int index) {
        cache.addWidgetId(widgetId);
        cache.addPageId(screenId);
        cache.setBusinessId(businessId);
        cache.setApp(info);
        cache.setAppIndex(index);
        long curScreenId = YOYOCardManager.getInstance().getCurScreenId();
        if (curScreenId == screenId) {
            // 当前在上报计数范围
            cache.setExpoCount();
        }
        // Only apps that CommUtils.isSceneApp accepts are listed on a page, whereas every card is
        // listed through updateCardExpoBean.
        if (CommUtils.isSceneApp(info)) {
            putPage(screenId, businessId);
        }
    }

    /**
     * putBusiness
     *
     * @param item item
     */
    public void putBusiness(YOYOCardItemInfo item) {
        if (item == null) {
            Logger.warn(TAG, "putBusiness： info is null");
            return;
        }
        // A negative parent screen means the card has no valid screen and is ignored before
        // settling.
        long page = item.getParentScreenId();
        if (page < 0) {
            Logger.warn(TAG, "putBusiness page Id error " + item.getExpoKey());
            return;
        }
        settle();
        // A multi-service item registers each child card under its own expo key and sends no show
        // event; an item with a null or empty child list falls through and is treated as a single
        // card.
        if (item instanceof MultiServiceItemInfo) {
            List<YOYOCardItemInfo> itemInfos = ((MultiServiceItemInfo) item).getMultipleCardInfo();
            if (itemInfos != null && !itemInfos.isEmpty()) {
                for (YOYOCardItemInfo info : itemInfos) {
                    updateExposeTime(info.getExpoKey(), info);
                }
                return;
            }
        }
        // The bean must be registered before exposeCardListShow runs, because that method finds
        // the bean by the same expo key to build the payload.
        String businessId = item.getExpoKey();
        updateExposeTime(businessId, item);
        exposeCardListShow(Collections.singletonList(item));
    }

    /**
     * exposeCardListShow
     *
     * @param items items
     */
    public void exposeCardListShow(List<YOYOCardItemInfo> items) {
        // Per card: keep it if it passes checkSceneAdExpo, find its bean by expo key, build the
        // common map and stamp the show time in milliseconds as a string; an unregistered key
        // yields an empty map.
        List<Map<String, Object>> params = items.stream()
            .filter(this::checkSceneAdExpo)
            .map(YOYOCardItemInfo::getExpoKey)
            .map(this.mCardExpoTime::get)
            .map(this::createCommonParams)
            .map(map -> {
                map.put("showEventTime", String.valueOf(System.currentTimeMillis()));
                return map;
            })
            .collect(Collectors.toList());
        // No YOYOCardManager call is made when no card qualified.
        if (params.isEmpty()) {
            return;
        }
        YOYOCardManager.getInstance().handleCardShow(params);
    }

    /**
     * True only when the card sits on the current screen and its extend map has requireShowEvent
     * set to Boolean.TRUE; a missing extend map or key counts as false.
     */
    public final boolean checkSceneAdExpo(YOYOCardItemInfo item) {
        long curScreenId = YOYOCardManager.getInstance().getCurScreenId();
        boolean currShowing = curScreenId == item.getParentScreenId();
        Map<String, Object> extend = item.getExtend();
        boolean conform = false;
        if (extend != null) {
            // The value is cast to Boolean, so the key must hold a Boolean rather than a string
            // such as "true".
            conform = (Boolean) extend.getOrDefault("requireShowEvent", Boolean.FALSE);
        }
        Logger.info(TAG, "checkSceneAdExpo type:" + item.getServiceType() + ",isShow:" + conform);
        return currShowing && conform;
    }

    @SuppressWarnings("UndefinedEquals")
    public final void updateExposeTime(String businessId, YOYOCardItemInfo item) {
        if (mCardExpoTime.containsKey(businessId)) {
            Logger.info(TAG, "already exits " + businessId);
            YOYOExpoTimeBean cache = mCardExpoTime.get(businessId);
            if (cache != null) {
                updateCardExpoBean(item, cache);
                return;
            }
        }
        Logger.info(TAG, "biz put " + businessId + "  card:" + item);
        YOYOExpoTimeBean items = new YOYOExpoTimeBean();
        updateCardExpoBean(item, items);
        mCardExpoTime.put(businessId, items);
    }

    /**
     * Adds the card's widget and page to the bean, keeps the latest item, records a showing when
     * the page is in view, and lists the business on that page.
     */
    public final void updateCardExpoBean(YOYOCardItemInfo item, YOYOExpoTimeBean cache) {
        long page = item.getParentScreenId();
        int widgetId = item.getParentWidgetId();
        cache.addWidgetId(widgetId);
        cache.addPageId(page);
        cache.setBusinessId(item.getExpoKey());
        cache.setCardItemInfo(item);
        long curScreenId = YOYOCardManager.getInstance().getCurScreenId();
        if (curScreenId == page) {
            // 当前在上报计数范围
            cache.setExpoCount();
        }
        putPage(page, cache.getBusinessId());
    }

    /**
     * putPage
     *
     * @param screenId screenId
     * @param bizId    bizId
     */
    public final void putPage(long screenId, String bizId) {
        // An existing page only gains the business id; a new page also records a showing when it
        // is the current screen, so a page that shows up mid-view is counted once.
        String pageId = String.valueOf(screenId);
        if (mPages.containsKey(pageId)) {
            YOYOExpoPage cache = mPages.get(pageId);
            if (cache != null) {
                cache.putBiz(bizId);
                return;
            }
        }
        YOYOExpoPage page = new YOYOExpoPage(pageId);
        long curScreenId = YOYOCardManager.getInstance().getCurScreenId();
        if (curScreenId == screenId) {
            // 当前在上报计数范围
            page.setExpoCount();
        }
        page.putBiz(bizId);
        mPages.put(pageId, page);
        Logger.info(TAG, "put page : " + pageId);
    }

    /**
     * putWidget
     *
     * @param pageId   pageId
     * @param widgetId widgetId
     */
    public void putWidget(long pageId, int widgetId) {
        // A known widget that reappears is treated as a move: beans are migrated while the bean
        // still holds the old page id, and only then is the new id stored.
        String id = String.valueOf(widgetId);
        if (mWidgetExpoTime.containsKey(id)) {
            YOYOWidgetExpoBean widgetExpoBean = mWidgetExpoTime.get(id);
            if (widgetExpoBean != null) {
                updateAllExpoBeanPageId(pageId, widgetExpoBean);
                widgetExpoBean.setPageId(pageId);
                return;
            }
        }
        // New widgets record a showing only when placed on the screen in view.
        YOYOWidgetExpoBean widgetExpoBean = new YOYOWidgetExpoBean(pageId, widgetId);
        long curScreenId = YOYOCardManager.getInstance().getCurScreenId();
        if (curScreenId == pageId) {
            // 当前在上报计数范围
            widgetExpoBean.setExpoCount();
        }
        mWidgetExpoTime.put(id, widgetExpoBean);
        Logger.info(TAG, "putWidget= " + widgetId + ", pageId= " + pageId);
    }

    /**
     * Moves every card and app bean tied to this widget from the old page to the new one, and
     * moves their business ids between the page beans.
     */
    public final void updateAllExpoBeanPageId(long newPageId, YOYOWidgetExpoBean widgetExpoBean) {
        long oldPageId = widgetExpoBean.getPageId();
        if (newPageId == oldPageId) {
            return;
        }
        int widgetId = widgetExpoBean.getWidgetId();
        Logger.dbg(TAG, "updatePageId, widgetId= " + widgetId + ", old= " + oldPageId + ", new= " + newPageId);
        mCardExpoTime.forEach((key, value) -> {
            // updatePageId returns the business id of a bean it changed, or an empty value for
            // beans the move did not touch, which updatePageBizId then skips.
            String bizId = value.updatePageId(oldPageId, widgetId, newPageId);
            updatePageBizId(oldPageId, newPageId, bizId, bizId);
        });
        mAppExpoTime.forEach((key, value) -> {
            String bizId = value.updatePageId(oldPageId, widgetId, newPageId);
            // App keys can include the screen id, so each app bean is rekeyed into the temp map
            // and the whole app map is rebuilt from it.
            updatePageBizId(oldPageId, newPageId, bizId, updateKeyIfNeed(value, bizId, oldPageId, newPageId));
        });
        // Every app bean is put into the temp map by updateKeyIfNeed, so swapping the maps keeps
        // all beans while applying any renamed keys.
        mAppExpoTime.clear();
        mAppExpoTime.putAll(mTempAppExpoTime);
        mTempAppExpoTime.clear();
        // Passing zero time with hasShowing true records one showing on the destination page
        // without changing its time.
        updatePage(newPageId, 0, true);
    }

    /**
     * Three cases: an empty bizId means the bean was not moved and it stays under its own business
     * id; a bizId that is not the screen-based key for the old page keeps that key; otherwise the
     * key is rebuilt for the new page and stored on the bean.
     */
    public final String updateKeyIfNeed(YOYOExpoTimeBean value, String bizId, long oldPageId, long newPageId) {
        if (TextUtils.isEmpty(bizId)) {
            mTempAppExpoTime.put(value.getBusinessId(), value);
            return bizId;
        }
        String oldAppKey = CommUtils.getAppExpoKeyByScreenId(value.getApp(), oldPageId);
        if (!bizId.equals(oldAppKey)) {
            mTempAppExpoTime.put(bizId, value);
            return bizId;
        }
        String newAppKey = CommUtils.getAppExpoKeyByScreenId(value.getApp(), newPageId);
        value.setBusinessId(newAppKey);
        mTempAppExpoTime.put(newAppKey, value);
        return newAppKey;
    }

    @SuppressWarnings("UndefinedEquals")
    public final void updatePageBizId(long oldPageId, long newPageId, String bizId, String newBizId) {
        if (TextUtils.isEmpty(bizId)) {
            return;
        }
        String oldPageStr = String.valueOf(oldPageId);
        String newPageStr = String.valueOf(newPageId);
        YOYOExpoPage oldPage = mPages.get(oldPageStr);
        if (oldPage == null) {
            return;
        }
        if (oldPage.removeBiz(bizId)) {
            // An old page left without any business is reported at once and removed, so its
            // tallies are sent before the bean is lost.
            if (!oldPage.checkPageBizExist()) {
                reportPage(oldPage);
                mPages.remove(oldPageStr);
            }
            // A page created here records no showing itself; updateAllExpoBeanPageId records one
            // for the new page after all moves.
            YOYOExpoPage yoyoExpoPage = mPages.getOrDefault(newPageStr, new YOYOExpoPage(newPageStr));
            if (yoyoExpoPage != null) {
                yoyoExpoPage.putBiz(newBizId);
                Logger.dbg(TAG,
                    "update bid: " + bizId + " " + newBizId + " " + oldPageStr + " " + newPageStr);
                mPages.put(newPageStr, yoyoExpoPage);
            }
        }
    }

    /**
     * Sends a single page's time and count through the common channel, then zeroes them so the
     * same interval is never reported twice.
     */
    public final void reportPage(YOYOExpoPage page) {
        if (page == null) {
            return;
        }
        Logger.info(TAG, "reportPage: " + page);
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", page.getPageId());
        params.put("pageExpoTime", String.valueOf(page.getPageExpoTime()));
        params.put("pageExpoCount", String.valueOf(page.getPageExpoCount()));
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(params);
        page.resetExpoTime();
        page.resetExpoCount();
        handleBiz(null, items, null);
    }

    /**
     * reportAllExpoTime
     *
     * @param isUpload isUpload
     */
    public void reportAllExpoTime(boolean isUpload) {
        // Returns early only when cards, apps and widgets are all empty; pages are not checked
        // here.
        if (mCardExpoTime.isEmpty() && mAppExpoTime.isEmpty() && mWidgetExpoTime.isEmpty()) {
            Logger.warn(TAG, "empty expo list");
            return;
        }
        Logger.dbg(TAG, "report all expo time " + mLastScreen + " " + mCardExpoTime + "  \n" + mAppExpoTime);
        // 更新最后一页的时间
        updateExpoTimeForScreen(mLastScreen, false);
        mLastScreen = YOYOCardManager.getInstance().getCurScreenId();
        List<Map<String, Object>> commonParams = new ArrayList<>();
        List<SceneFeedbackParams> params = new ArrayList<>();
        List<SceneFeedbackParams> appParams = new ArrayList<>();
        for (Entry<String, YOYOExpoTimeBean> item : mCardExpoTime.entrySet()) {
            YOYOExpoTimeBean tmp = item.getValue();
            if (tmp == null) {
                continue;
            }
            // Each builder resets its bean's counters, so after this call tallies start from zero
            // whether or not anything is sent.
            createReportData(tmp, params, commonParams);
        }
        reportAllApp(params, appParams);
        reportAllPage(commonParams);
        reportAllWidget(commonParams);
        // With isUpload true the payloads are built and the counters consumed, but nothing goes
        // through handleBiz.
        if (!isUpload) {
            handleBiz(params, commonParams, appParams);
        }
    }

    /**
     * reportAllExpoTime
     */
    public void reportAllExpoTime() {
        reportAllExpoTime(false);
    }

    /**
     * Apps whose app data was cleared are skipped; the rest go to the scene or app list according
     * to createReportAppExpose.
     */
    public final void reportAllApp(List<SceneFeedbackParams> params, List<SceneFeedbackParams> appParams) {
        if (mAppExpoTime.isEmpty()) {
            Logger.info(TAG, "app empty");
            return;
        }
        for (Entry<String, YOYOExpoTimeBean> entry : mAppExpoTime.entrySet()) {
            YOYOExpoTimeBean expoTime = entry.getValue();
            if (expoTime == null || expoTime.getApp() == null) {
                continue;
            }
            createReportAppExpose(params, appParams, expoTime);
        }
    }

    /**
     * Every page is reported, even with a zero count, with time and count as strings; pages
     * without any business are removed after their values are added.
     */
    public final void reportAllPage(List<Map<String, Object>> items) {
        if (mPages.isEmpty()) {
            Logger.info(TAG, "empty page");
            return;
        }
        Logger.dbg(TAG, "all page : " + mPages);
        Iterator<Entry<String, YOYOExpoPage>> pageIterator = mPages.entrySet().iterator();
        while (pageIterator.hasNext()) {
            YOYOExpoPage item = pageIterator.next().getValue();
            if (item == null) {
                continue;
            }
            Map<String, Object> page = new HashMap<>();
            page.put("pageId", item.getPageId());
            page.put("pageExpoTime", String.valueOf(item.getPageExpoTime()));
            page.put("pageExpoCount", String.valueOf(item.getPageExpoCount()));
            items.add(page);
            item.resetExpoTime();
            item.resetExpoCount();
            if (!item.checkPageBizExist()) {
                pageIterator.remove();
            }
        }
    }

    /**
     * Each widget entry reports the screen index from CommUtils rather than the raw page id, plus
     * its channel id, and its counters are then zeroed.
     */
    public final void reportAllWidget(List<Map<String, Object>> items) {
        if (mWidgetExpoTime.isEmpty()) {
            Logger.err(TAG, "empty widget");
            return;
        }
        Logger.info(TAG, "reportAllWidget: " + mWidgetExpoTime);
        for (Entry<String, YOYOWidgetExpoBean> beanEntry : mWidgetExpoTime.entrySet()) {
            YOYOWidgetExpoBean widgetIdExpoBean = beanEntry.getValue();
            if (widgetIdExpoBean == null) {
                continue;
            }
            Map<String, Object> widgetParams = new HashMap<>();
            widgetParams.put("widgetPageId", CommUtils.getScreenIndexById(widgetIdExpoBean.getPageId()));
            widgetParams.put("exposureDuration", String.valueOf(widgetIdExpoBean.getExpoTime()));
            widgetParams.put("exposureCount", String.valueOf(widgetIdExpoBean.getExpoCount()));
            widgetParams.put("widgetId", String.valueOf(widgetIdExpoBean.getWidgetId()));
            widgetParams.put("channelID", CommUtils.getChannelId(widgetIdExpoBean.getWidgetId()));
            items.add(widgetParams);
            widgetIdExpoBean.resetExpoTime();
            widgetIdExpoBean.resetExpoCount();
        }
    }

    /**
     * Closes the interval on the current screen without recording a showing.
     */
    public final void settle() {
        settle(false);
    }

    /**
     * Moves mLastScreen to the current screen first, so the elapsed time is charged to the screen
     * in view at this call.
     */
    public final void settle(boolean isShowing) {
        mLastScreen = YOYOCardManager.getInstance().getCurScreenId();
        updateExpoTimeForScreen(mLastScreen, isShowing);
    }

    /**
     * reportCardExpoTime
     *
     * @param widgetId widgetId
     * @param screenId screenId
     * @param isWidget isWidget
     */
    public void reportCardExpoTime(int widgetId, long screenId, boolean isWidget) {
        // A screen id of -1 means no screen; nothing is settled or reported.
        if (screenId == -1) {
            return;
        }
        settle();
        Logger.info(TAG, "exposure card " + widgetId + " " + isWidget);
        List<SceneFeedbackParams> params = new ArrayList<>();
        List<Map<String, Object>> commonParams = new ArrayList<>();
        List<SceneFeedbackParams> appParams = new ArrayList<>();
        // Widget removal reports widgets only, while card removal reports both the cards and the
        // apps tied to that widget id.
        if (isWidget) {
            reportWidgetFromCard(widgetId, screenId, commonParams, true);
        } else {
            reportCard(widgetId, screenId, params, commonParams);
            reportAppFromCard(widgetId, screenId, params, appParams);
        }
        handleBiz(params, commonParams, appParams);
    }

    /**
     * For each card bean holding widgetId: remove that widget and page; keep it if still showing
     * on screenId; otherwise take it off the page, and once no screens remain remove it from the
     * map, report it and drop its item.
     */
    public final void reportCard(int widgetId, long screenId, List<SceneFeedbackParams> params,
        List<Map<String, Object>> commonParams) {
        if (mCardExpoTime.isEmpty()) {
            return;
        }
        Iterator<Entry<String, YOYOExpoTimeBean>> iterator = mCardExpoTime.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, YOYOExpoTimeBean> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            YOYOExpoTimeBean expoTime = entry.getValue();
            if (expoTime == null || expoTime.getCardItemInfo() == null) {
                continue;
            }
            // removeWidgetId returning false means the bean never held this widget, so it is left
            // as it is.
            if (!expoTime.removeWidgetId(widgetId)) {
                continue;
            }
            expoTime.removePageId(screenId);
            if (expoTime.checkIsShowing(screenId)) {
                continue;
            }
            removeCacheData(screenId, expoTime);
            Logger.info(TAG, screenId + " remove card " + entry.getKey() + "  " + entry.getValue());
            if (expoTime.checkScreensInvalid()) {
                iterator.remove();
                // Ids are added back after removal from the map, so the report still lists where
                // the card was placed.
                addId(widgetId, screenId, expoTime);
                createReportData(expoTime, params, commonParams);
                expoTime.setCardItemInfo(null);
            }
        }
    }

    public final void addId(int widgetId, long screenId, YOYOExpoTimeBean expoTime) {
        // 清缓存的时候，需要把清除的id加回去，否则在数据上报的时候丢失
        expoTime.addWidgetId(widgetId);
        expoTime.addPageId(screenId);
    }

    /**
     * Unlike updatePageBizId, a page emptied here is removed without being reported first; its
     * tallies reach a report only if reportAllPage runs before this removal.
     */
    public final void removeCacheData(long screenId, YOYOExpoTimeBean expoTime) {
        String pageStr = String.valueOf(screenId);
        YOYOExpoPage page = mPages.get(pageStr);
        if (page != null) {
            page.removeBiz(expoTime.getBusinessId());
            if (!page.checkPageBizExist()) {
                mPages.remove(pageStr);
                Logger.info(TAG, "remove page: " + pageStr + ", businessId: " + expoTime.getBusinessId());
            }
        }
    }

    /**
     * Each list goes to its own YOYOCardManager handler, and a null or empty list skips its call,
     * so callers may pass null for channels they do not use.
     */
    public final void handleBiz(List<SceneFeedbackParams> params, List<Map<String, Object>> commonParams,
        List<SceneFeedbackParams> appParams) {
        if (params != null && !params.isEmpty()) {
            YOYOCardManager.getInstance().handleSceneBiz(params);
        }
        if (commonParams != null && !commonParams.isEmpty()) {
            YOYOCardManager.getInstance().handleYOYOBiz(commonParams);
        }
        if (appParams != null && !appParams.isEmpty()) {
            YOYOCardManager.getInstance().handleAppEvent(appParams);
        }
    }

    /**
     * Same removal and report steps as reportCard, but for app beans; the app and item references
     * are cleared once the bean is reported.
     */
    public final void reportAppFromCard(int widgetId, long screenId, List<SceneFeedbackParams> params,
        List<SceneFeedbackParams> appParams) {
        if (mAppExpoTime.isEmpty()) {
            return;
        }
        Iterator<Entry<String, YOYOExpoTimeBean>> iterator = mAppExpoTime.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, YOYOExpoTimeBean> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            YOYOExpoTimeBean expoTime = entry.getValue();
            if (expoTime == null || expoTime.getApp() == null) {
                continue;
            }
            if (!expoTime.removeWidgetId(widgetId)) {
                continue;
            }
            expoTime.removePageId(screenId);
            if (expoTime.checkIsShowing(screenId)) {
                continue;
            }
            removeCacheData(screenId, expoTime);
            Logger.info(TAG, screenId + " remove app " + entry.getKey() + "  " + entry.getValue());
            if (expoTime.checkScreensInvalid()) {
                iterator.remove();
                addId(widgetId, screenId, expoTime);
                createReportAppExpose(params, appParams, expoTime);
                expoTime.setApp(null);
                expoTime.setCardItemInfo(null);
            }
        }
    }

    public final void reportWidgetFromCard(int widgetId, long screenId, List<Map<String, Object>> commonParams,
        boolean isWidget) {
        if (mWidgetExpoTime.isEmpty()) {
            return;
        }
        // All widget beans are reported and reset, not only widgetId's, and then the widget's
        // entry is removed.
        if (isWidget) {
            reportAllWidget(commonParams);
            mWidgetExpoTime.remove(String.valueOf(widgetId));
        }
    }

    /**
     * reportListExpoTime
     *
     * @param screenId screenId
     * @param widgetId widgetId
     * @param cardList cardList
     * @param appList  appList
     */
    public void reportListExpoTime(String screenId, int widgetId, List<YOYOCardItemInfo> cardList,
        List<IAppInfo> appList) {
        // Settles before the id is parsed, so elapsed time is charged even when the screen id
        // turns out to be invalid.
        settle();
        // Non-numeric input gives -1 from CommUtils.getLong, which the negative check rejects.
        long pageId = CommUtils.getLong(screenId, -1L);
        if (pageId < 0) {
            Logger.err(TAG, "reportListExpoTime screen id error");
            return;
        }
        List<SceneFeedbackParams> params = new ArrayList<>();
        List<Map<String, Object>> commonParams = new ArrayList<>();
        List<SceneFeedbackParams> appParams = new ArrayList<>();
        if (cardList != null && !cardList.isEmpty()) {
            reportCardList(pageId, cardList, params, commonParams);
        }
        if (appList != null && !appList.isEmpty()) {
            reportAppList(pageId, widgetId, appList, params, appParams);
        }
        handleBiz(params, commonParams, appParams);
    }

    /**
     * Matches each app bean to the first listed app whose screen-based expo key equals the bean's
     * business id; a matched entry is removed from the list, so each entry is used at most once,
     * and the list must support removal.
     */
    public final void reportAppList(long screenId, int widgetId, List<IAppInfo> list,
        List<SceneFeedbackParams> params, List<SceneFeedbackParams> appParams) {
        if (mAppExpoTime.isEmpty()) {
            return;
        }
        Iterator<Entry<String, YOYOExpoTimeBean>> iterator = mAppExpoTime.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, YOYOExpoTimeBean> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            YOYOExpoTimeBean value = entry.getValue();
            Iterator<IAppInfo> appIterator = list.iterator();
            while (appIterator.hasNext()) {
                IAppInfo info = appIterator.next();
                if (info == null || value.getBusinessId() == null) {
                    continue;
                }
                if (!CommUtils.equalsAppExpoKey(info, value.getBusinessId(), screenId)) {
                    continue;
                }
                value.removeWidgetId(widgetId);
                value.removePageId(screenId);
                if (value.checkIsShowing(screenId)) {
                    // Still on screen elsewhere: the entry is consumed but the bean keeps its
                    // tallies.
                    appIterator.remove();
                    break;
                }
                removeCacheData(screenId, value);
                Logger.info(TAG, screenId + " remove app " + entry.getKey() + "  " + entry.getValue());
                if (value.checkScreensInvalid()) {
                    iterator.remove();
                    addId(widgetId, screenId, value);
                    createReportAppExpose(params, appParams, value);
                    value.setApp(null);
                }
                appIterator.remove();
                break;
            }
        }
    }

    /**
     * Apps with extend data report on the scene channel in params; apps without it go to
     * appParams.
     */
    public final void createReportAppExpose(List<SceneFeedbackParams> params, List<SceneFeedbackParams> appParams,
        YOYOExpoTimeBean expoTime) {
        if (expoTime == null || expoTime.getApp() == null) {
            return;
        }
        IAppInfo info = expoTime.getApp();
        if (info.getExtend() != null) {
            createReportAppData(expoTime, params);
        } else {
            createReportAppData(expoTime, appParams);
        }
    }

    /**
     * Same matching as reportAppList, but by exact expo key, with the widget id taken from each
     * listed card.
     */
    @SuppressWarnings("UndefinedEquals")
    public final void reportCardList(long pageId, List<YOYOCardItemInfo> list, List<SceneFeedbackParams> params,
        List<Map<String, Object>> commonParams) {
        if (mCardExpoTime.isEmpty()) {
            return;
        }
        Iterator<Entry<String, YOYOExpoTimeBean>> iterator = mCardExpoTime.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, YOYOExpoTimeBean> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            YOYOExpoTimeBean value = entry.getValue();
            Iterator<YOYOCardItemInfo> cardIterator = list.iterator();
            while (cardIterator.hasNext()) {
                YOYOCardItemInfo info = cardIterator.next();
                if (info == null || value.getBusinessId() == null) {
                    continue;
                }
                if (!TextUtils.equals(info.getExpoKey(), value.getBusinessId())) {
                    continue;
                }
                value.removeWidgetId(info.getParentWidgetId());
                value.removePageId(pageId);
                if (value.checkIsShowing(pageId)) {
                    cardIterator.remove();
                    break;
                }
                removeCacheData(pageId, value);
                Logger.info(TAG, pageId + ",remove card " + entry.getKey() + "  " + entry.getValue());
                if (value.checkScreensInvalid()) {
                    iterator.remove();
                    addId(info.getParentWidgetId(), pageId, value);
                    createReportData(value, params, commonParams);
                    value.setCardItemInfo(null);
                }
                cardIterator.remove();
                break;
            }
        }
    }

    public final void createReportAppData(YOYOExpoTimeBean expoTime, List<SceneFeedbackParams> params) {
        // A bean never counted as shown reports nothing and its time is discarded, so time is only
        // reported together with at least one showing.
        if (expoTime.getExpoCount() == 0L) {
            expoTime.resetExpoTime();
            return;
        }
        params.add(createAppTimeExpoParams(expoTime, "card_operator", "card_op_exposure"));
        expoTime.resetExpoTime();
        expoTime.resetExpoCount();
    }

    /**
     * Ad cards become SceneFeedbackParams and other cards common maps; both counters are then
     * reset.
     */
    public final void createReportData(YOYOExpoTimeBean expoTime, List<SceneFeedbackParams> params,
        List<Map<String, Object>> commonParams) {
        if (expoTime.getExpoCount() == 0L) {
            expoTime.resetExpoTime();
            return;
        }
        if (expoTime.getCardItemInfo() != null) {
            if (expoTime.getCardItemInfo().isAdCard()) {
                params.add(createTimeExpoParams(expoTime, "card_operator", "card_op_exposure"));
            } else {
                commonParams.add(createCommonParams(expoTime));
            }
        }
        // Once the card map is empty, as when the last card was just removed in reportCard or
        // reportCardList, all pages are flushed into the same common list.
        if (mCardExpoTime.isEmpty()) {
            reportAllPage(commonParams);
        }
        expoTime.resetExpoTime();
        expoTime.resetExpoCount();
    }

    /**
     * A null bean, e.g. from an unregistered expo key in exposeCardListShow, gives an empty map.
     */
    public final Map<String, Object> createCommonParams(YOYOExpoTimeBean expoTime) {
        if (expoTime == null) {
            return new HashMap<>();
        }
        return createCommonParams(expoTime.getCardItemInfo(), expoTime);
    }

    /**
     * The returned params carry the exposure duration as op data; the full tallies travel in the
     * common map built by createCommonAppParams.
     */
    public final SceneFeedbackParams createAppTimeExpoParams(YOYOExpoTimeBean expoTime, String feedbackType,
        String opType) {
        FeedbackOpParams.Builder opParamBuilder = new FeedbackOpParams.Builder();
        opParamBuilder.setOpType(opType);
        opParamBuilder.setExposureDuration(expoTime.getExpoTime());
        // Without app data an empty SceneFeedbackParams is returned.
        if (expoTime.getApp() == null) {
            return new SceneFeedbackParams.Builder().build();
        }
        return createRequestParams(expoTime.getApp().getExtend(), opParamBuilder.build(), feedbackType,
            createCommonAppParams(expoTime, expoTime.getApp()));
    }

    /**
     * Builds the app map with count and duration as strings; cardSize "11" and itemType "2" are
     * fixed for apps, where cards use "3".
     */
    public final Map<String, Object> createCommonAppParams(YOYOExpoTimeBean expoTime, IAppInfo app) {
        Map<String, Object> params = new HashMap<>();
        if (expoTime == null || app == null) {
            Logger.err(TAG, "createCommonAppParams error, bean is null");
            return params;
        }
        params.put("packageName", LauncherApplication.getActiveInstance().getPackageName());
        params.put("exposureCount", String.valueOf(expoTime.getExpoCount()));
        params.put("exposureDuration", String.valueOf(expoTime.getExpoTime()));
        params.put("appName", app.getTitle());
        params.put("appPkg", app.getInfoPackageName());
        params.put("cardSize", "11");
        params.put("screenIndex", CommUtils.getScreenIndexsByIds(expoTime.getPageIds()));
        params.put("itemType", "2");
        params.put("widgetType", 0);
        params.put("channelID", CommUtils.getChannelIds(expoTime.getWidgetIds()));
        // An app index of -1 means none was given, so appIndex and the cell position are left out.
        if (expoTime.getAppIndex() != -1) {
            params.put("appIndex", String.valueOf(expoTime.getAppIndex()));
            CommUtils.getCellString(expoTime.getWidgetIds())
                .ifPresent(cellStr -> params.put("widgetCellXY", cellStr));
        }
        // The extend entries are copied to the top level after the fixed keys, so an extend key
        // with the same name replaces the value set above.
        if (app.getExtend() != null) {
            params.putAll(app.getExtend());
            params.put("bizExtend", app.getExtend());
            getExtendBusiness(app.getExtend()).ifPresent(business -> params.put("business", business));
        }
        return params;
    }

    /**
     * Service, client and scene numbers come from the source map with "" as default; a null map
     * leaves them unset.
     */
    public final SceneFeedbackParams createRequestParams(Map<String, Object> source, BaseParams params,
        String feedbackType, Map<String, Object> commonParams) {
        SceneFeedbackParams.Builder builder = new SceneFeedbackParams.Builder();
        builder.setFeedbackType(feedbackType);
        builder.setFeedbackParam(params);
        if (source != null) {
            builder.setServiceId(CommUtils.getMapVal(source, "serviceId", ""));
            builder.setClientId(CommUtils.getMapVal(source, "clientId", ""));
            builder.setSceneNo(CommUtils.getMapVal(source, "sceneNo", ""));
        }
        builder.setCommonParams(commonParams);
        return builder.build();
    }

    /**
     * Fields shared by all cards come first; scene cards then overwrite appName and appPkg with
     * the promoted app and add scene and provider fields.
     */
    public final Map<String, Object> createCommonParams(YOYOCardItemInfo item, YOYOExpoTimeBean expoTime) {
        Map<String, Object> params = new HashMap<>();
        if (item == null) {
            Logger.err(TAG, "create params error , item info null");
            return params;
        }
        params.put("widgetSize", item.getCardSize());
        params.put("boothName", "APP_SUGGEST");
        params.put("serviceName", item.getServiceName());
        params.put("exposureCount", String.valueOf(expoTime.getExpoCount()));
        params.put("exposureDuration", String.valueOf(expoTime.getExpoTime()));
        // supplierType is 2 for ad cards and 1 for all others.
        params.put("supplierType", item.isAdCard() ? 2 : 1);
        params.put("appName", item.getServiceName());
        params.put("appPkg", item.getPackageName());
        params.put("serviceType", item.getServiceType());
        params.put("serviceId", item.getServiceId());
        Map<String, Object> bizExtension = item.getExtend();
        if (bizExtension != null) {
            // The extend map is copied before widgetCellXY is added, so the card's own extend map
            // is not changed.
            Map<String, Object> extension = new HashMap<>(bizExtension);
            CommUtils.getCellString(expoTime.getWidgetIds())
                .ifPresent(cellStr -> extension.put("widgetCellXY", cellStr));
            params.put("bizExtend", extension);
        } else {
            params.put("bizExtend", null);
        }
        params.put("pageId", expoTime.getPageIds());
        params.put("itemType", "3");
        params.put("cardSize", item.getCardSize());
        params.put("screenIndex", CommUtils.getScreenIndexsByIds(expoTime.getPageIds()));
        params.put("channelID", CommUtils.getChannelIds(expoTime.getWidgetIds()));
        params.put("widgetType", item.getCardType());
        CommUtils.getCellString(expoTime.getWidgetIds())
            .ifPresent(cellStr -> params.put("widgetCellXY", cellStr));
        getExtendBusiness(item.getExtend()).ifPresent(businesses -> params.put("business", businesses));
        if (!(item instanceof SceneCardItemInfo)) {
            Logger.info(TAG, "not scene card  " + item.getServiceId());
            return params;
        }
        SceneCardItemInfo sceneItem = (SceneCardItemInfo) item;
        params.put("appName", sceneItem.getPromoteAppName());
        params.put("appPkg", sceneItem.getPromoteAppPkg());
        params.put("cpId", sceneItem.getCpId());
        params.put("cpName", sceneItem.getCpName());
        params.put("sceneID", sceneItem.getSceneId());
        params.put("sceneName", sceneItem.getSceneName());
        params.put("privacyLevel", sceneItem.getPrivacyLevel());
        // For scene cards, count and duration are stored as numbers, replacing the string values
        // put earlier.
        params.put("exposureCount", expoTime.getExpoCount());
        params.put("exposureDuration", expoTime.getExpoTime());
        return params;
    }

    /**
     * Returns the first element of the "business" list as a String; a missing key, a value that is
     * not an ArrayList or an empty list gives an empty Optional.
     */
    public final Optional<String> getExtendBusiness(Map<String, Object> bizExtension) {
        if (bizExtension == null) {
            return Optional.empty();
        }
        Object object = bizExtension.get("business");
        if (!(object instanceof ArrayList)) {
            return Optional.empty();
        }
        List<Object> businesses = (List<Object>) object;
        if (businesses.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable((String) businesses.get(0));
    }

    /**
     * Used for ad cards: the op data carries the duration, and the common map carries the full
     * card fields.
     */
    public final SceneFeedbackParams createTimeExpoParams(YOYOExpoTimeBean expoTime, String feedbackType,
        String opType) {
        FeedbackOpParams.Builder opParamBuilder = new FeedbackOpParams.Builder();
        opParamBuilder.setOpType(opType);
        opParamBuilder.setExposureDuration(expoTime.getExpoTime());
        return createRequestParams(expoTime.getCardItemInfo(), opParamBuilder.build(), feedbackType,
            createCommonParams(expoTime));
    }

    /**
     * Service id comes from any card; client id and scene number are set only for scene cards, and
     * a null item leaves all three unset.
     */
    public final SceneFeedbackParams createRequestParams(YOYOCardItemInfo item, BaseParams params,
        String feedbackType, Map<String, Object> commonParams) {
        SceneFeedbackParams.Builder builder = new SceneFeedbackParams.Builder();
        builder.setFeedbackType(feedbackType);
        builder.setFeedbackParam(params);
        if (item != null) {
            builder.setServiceId(item.getServiceId());
            if (item instanceof SceneCardItemInfo) {
                SceneCardItemInfo sceneItem = (SceneCardItemInfo) item;
                builder.setClientId(sceneItem.getClientId());
                builder.setSceneNo(sceneItem.getSceneNo());
            }
        } else {
            Logger.warn(TAG, " item info null ,create params failure");
        }
        builder.setCommonParams(commonParams);
        return builder.build();
    }
}

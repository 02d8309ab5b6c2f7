/*
 * Builds analytics event maps for cards in the right second card area and sends them through
 * LauncherHiAnalytics.reportDataByHa under fixed event names. Most single-card reporters read the
 * cell position from the item, the city from DisplayCardManager, and the service and card ids from
 * the item's ServiceCardInfo, with empty strings as defaults. They wrap these values in a
 * Right2CardData, which RightSecondCardHiAnalytics turns into an ordered map. The exposure, click
 * and recover reporters also parse the item's recover extras JSON into CardExtras and pass the
 * same map to CardRecoverManager.report2Sdk. A static widget content cache, filled by
 * updateWidgetContent, is read by reportRSExposure. reportRSExposure's sending and all of
 * reportLauncherDataByHa run on the offload executor; every other method sends on the caller's
 * thread.
 */
package com.hihonor.android.launcher.report;

import android.text.TextUtils;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.recommend.DisplayCardManager;
import com.hihonor.android.launcher.recommend.bean.RecommendCard.RecommendCardInfo;
import com.hihonor.android.launcher.report.RightSecondCardHiAnalytics.Right2CardData;
import com.hihonor.plugin.launcher.card.ICardRecoverManager;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardExtras;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * rightSecondCard ha report
 */
public class RightSecondCardReporterData {

    private static final String TAG = "RightSecondCardReporterData";

    /**
     * Added to the TAG or message of the log lines for extras parsing and recover reporting, so
     * those lines share one searchable marker.
     */
    private static final String QUERY_CARD_EXTRAS_TAG = "recover_process";

    private static final String EVENT_RS_LOAD_TASK = "rs_loadTask";

    private static final String EVENT_RS_EXCEPTION = "rs_exception";

    private static final String EVENT_RS_INIT_REMOTE = "rs_init_remote";

    private static final String EVENT_RS_INIT_LOCAL = "rs_init_local";

    private static final String EVENT_RS_FIST_ENTER = "rs_first_enter";

    private static final String EVENT_RS_INIT_REMOTE_RENDER = "rs_init_remote_render";

    private static final String EVENT_RS_INIT_LOCAL_REMOTE = "rs_init_local_render";

    private static final String EVENT_RS_DRAG = "rs_drag";

    private static final String EVENT_RS_EXPOSURE = "rs_exposure";

    private static final String EVENT_RS_CLICK = "rs_click";

    /**
     * reportRecoverEvent compares its eventId with this value, and on a match adds resultCode and
     * recall_app_name to the map.
     */
    private static final String EVENT_RECOVER_RESULT = "800200114";

    /**
     * reportRecoverEvent compares its eventId with this value, and on a match adds the checked
     * field.
     */
    private static final String EVENT_RECOVER_CHECKED = "800200115";

    private static final String EVENT_RS_REMOVE = "rs_remove";

    private static final String EVENT_RS_SERVICE = "rs_service";

    private static final String EVENT_RS_MORE = "rs_more";

    /**
     * Passed as the card type argument of every Right2CardData built here for a single card.
     */
    private static final String RIGHT_SECOND_CARD_TYPE = "rightSecondCard";

    private static final String CARD_PACKAGE_NAME = "com.hihonor.android.launcher";

    /**
     * Sent as widgetClassName in the three card set events, together with CARD_PACKAGE_NAME as
     * widgetPackageName.
     */
    private static final String LAUNCHER_CARD_PACKAGING_NAME = "com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider";

    private static final String EVENT_RS_CARD_SET_EXPOSURE = "800201103";

    private static final String EVENT_RS_CARD_SET_LONG_CLICK = "800201104";

    private static final String EVENT_RS_CARD_SET_REMOVE = "800201105";

    private static final String EVENT_RS_PRE_LOAD_EXPOSURE = "rs_prepareExposure";

    private static final String EVENT_RS_FILTER_DATA = "rs_filterCards";

    /**
     * Used only by reportLauncherDataByHa, through the reportDataByHa overload that takes the map
     * first and the event name second.
     */
    private static final String EVENT_RS_EXCEPTION_LAUNCHER = "800201010015";

    private static final String LAUNCHER_CALL_FROM = "callFrom";

    private static final String MAP_KEY_RESOURCE_IDS = "resourceIds";

    private static final String MAP_KEY_WIDGET_PACKAGE_NAME = "widgetPackageName";

    private static final String MAP_KEY_WIDGET_CONTENT = "widget_provider_content";

    private static final String MAP_KEY_WIDGET_CLASS_NAME = "widgetClassName";

    /**
     * Widget content keyed by widget class name. updateWidgetContent writes to it and
     * reportRSExposure reads it on the caller's thread. It is an unsynchronized HashMap, and no
     * method here removes entries.
     */
    public static HashMap<String, String> mWidgetContentMap = new HashMap<>();

    /**
     * Reports the right second card loader task event.
     */
    public static void reportLoaderTask(LinkedHashMap<String, String> eventMap) {
        // A null or empty map skips the report entirely, so no log line is written either.
        if (eventMap == null || eventMap.size() == 0) {
            return;
        }
        Logger.info(TAG, "reportLoaderTask  eventMap = " + eventMap);
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_LOAD_TASK, eventMap, true);
    }

    /**
     * RS reportRsException
     */
    public static void reportRSException(String exception) {
        Logger.info(TAG, "reportRSException exception = " + exception);
        // The single-string Right2CardData constructor carries only the exception text.
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(new Right2CardData(exception));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_EXCEPTION, eventMap, true);
    }

    /**
     * Reports the city used when the right second card is initialized remotely.
     */
    public static void reportRSCityRemote(String city) {
        Logger.info(TAG, "reportRSCityRemote city = " + city);
        // The city goes in the first argument and the second is empty; reportRSFirstEnter uses the
        // same constructor the other way round.
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(new Right2CardData(city, ""));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_INIT_REMOTE, eventMap, true);
    }

    /**
     * Reports the city used when the right second card is initialized locally.
     */
    public static void reportRSCityLocal(String city) {
        Logger.info(TAG, "reportRSCityLocal city = " + city);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(new Right2CardData(city, ""));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_INIT_LOCAL, eventMap, true);
    }

    /**
     * reportRSFirstEnter
     */
    public static void reportRSFirstEnter(String layoutId) {
        Logger.info(TAG, "reportRSFirstEnter layoutID = " + layoutId);
        // Same two-string constructor as the city reporters, here with an empty first argument and
        // the layout id second.
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(new Right2CardData("", layoutId));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_FIST_ENTER, eventMap, true);
    }

    /**
     * RS reportRSInitRemoteRender
     */
    public static void reportRSInitRemoteRender(CardstyleItemInfo info, String type, String page) {
        // info must be non-null because it is dereferenced without a check; the position comes
        // from the item's own cell.
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        // Ids default to empty strings, so an item with no ServiceCardInfo or no CardInfo still
        // reports, with blank ids. The service id is kept even when the card is missing.
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
            }
        }
        Logger.info(TAG, "reportRSInitRemoteRender cellX = " + cellX + ", cellY = " + cellY + ", cardID = " + cardID
            + ", serviceID = " + serviceID + ", type = " + type + ", city =" + city
            + ", page = " + page);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, type, RIGHT_SECOND_CARD_TYPE, city));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_INIT_REMOTE_RENDER, eventMap, true);
    }

    /**
     * RS reportRSInitLocalRender
     */
    public static void reportRSInitLocalRender(CardstyleItemInfo info, String type, String page) {
        // Gathers the same fields as reportRSInitRemoteRender; only the log text and the event
        // name, EVENT_RS_INIT_LOCAL_REMOTE, differ.
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
            }
        }
        Logger.info(TAG, "reportRSInitLocalRender cellX = " + cellX + ", cellY = " + cellY + ", cardID = " + cardID
            + ", serviceID = " + serviceID + ", type = " + type + ", city =" + city
            + ", page = " + page);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, type, RIGHT_SECOND_CARD_TYPE, city));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_INIT_LOCAL_REMOTE, eventMap, true);
    }

    /**
     * RS report DRAG
     */
    public static void reportRSDrag(CardstyleItemInfo info, DropTarget.DragObject dropObject, String type) {
        // Nothing is reported without a drop object or drag info. dragInfo must be a
        // CardstyleItemInfo because it is cast without a check.
        if (dropObject == null || dropObject.dragInfo == null) {
            return;
        }
        CardstyleItemInfo dragInfo = (CardstyleItemInfo) dropObject.dragInfo;
        // The position comes from the dragged item's grid cell, not from info, while the ids and
        // city still come from info and the shared manager.
        GridCell gridCell = dragInfo.getGridCell();
        // If the workspace is null, the method logs an error and drops the event before anything
        // else is read.
        GridPagedWorkspace gridPagedWorkspace = Launcher.getLauncher().getWorkspace();
        if (gridPagedWorkspace == null) {
            Logger.err(TAG, "reportRSDrag error ,workspace null");
            return;
        }

        // The screen id is converted to its index in the workspace and sent as a string; for
        // example, a screen at index 2 reports page "2".
        String page = String.valueOf(gridPagedWorkspace.getScreenIndexById(gridCell.getScreenId()));
        int cellX = gridCell.getCellX();
        int cellY = gridCell.getCellY();
        Logger.info(TAG, "reportRSDrag location_end: ScreenId()= " + page
            + ", CellX() = " + cellX + ",cellY = " + cellY);

        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
            }
        }
        Logger.info(TAG, "reportRSDrag page = " + page + ", cellX = " + cellX + ", cellY = " + cellY
            + ", cardID = " + cardID + ", serviceID = " + serviceID + ", type = " + type
            + ", city = " + city);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, type, RIGHT_SECOND_CARD_TYPE, city));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_DRAG, eventMap, true);
    }

    /**
     * RS reportRSExposure
     */
    public static void reportRSExposure(CardstyleItemInfo info, long duration, String type, String page) {
        // Besides the usual fields, exposure also captures the card's widget class, which is used
        // as the key into mWidgetContentMap.
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        String providerName = "";
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
                providerName = card.getWidgetClass();
            }
        }
        Logger.info(TAG, "reportRSExposure page = " + page + ", cellX = " + cellX + ", cellY = " + cellY
            + ", cardID = " + cardID + ", serviceID = " + serviceID + ", type = " + type
            + ", city = " + city + ", duration = " + duration);
        // This Right2CardData constructor also carries the exposure duration, unlike the one the
        // other card reporters use.
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, duration, type, RIGHT_SECOND_CARD_TYPE,
                    city));
        // The content field is added only when both the widget class and its cached content are
        // non-empty. For example, with cache {"A": "x"} and widget class "A", the map gains
        // widget_provider_content = x.
        if (!TextUtils.isEmpty(providerName)) {
            String content = mWidgetContentMap.get(providerName);
            if (!TextUtils.isEmpty(content)) {
                eventMap.put(MAP_KEY_WIDGET_CONTENT, content);
            }
        }
        // Extras parsing and both sends run on the offload executor, so the event goes out after
        // this method returns. The map built above is touched only inside this task from here on.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            String extras = info.getSecondCardRecoverExtras();
            // Empty extras only log a warning; parsing is still attempted, and its outcome decides
            // the next log line.
            if (TextUtils.isEmpty(extras)) {
                Logger.warn(TAG + QUERY_CARD_EXTRAS_TAG + " reportRSExposure extras is null");
            }
            CardExtras cardExtras = null;
            Optional<CardExtras> cardExtrasOp = JsonUtil.jsonToBean(extras, CardExtras.class);
            if (cardExtrasOp.isPresent()) {
                Logger.info(TAG + QUERY_CARD_EXTRAS_TAG + " reportRSExposure queryCardExtras ok");
                cardExtras = cardExtrasOp.get();
            } else {
                Logger.err(TAG + QUERY_CARD_EXTRAS_TAG + " reportRSExposure jsonToBean error");
            }
            // preloadRecallStatus is added only when parsing succeeded. Otherwise report2Sdk still
            // runs, with null extras.
            if (cardExtras != null) {
                eventMap.put("preloadRecallStatus", String.valueOf(cardExtras.getPreloadRecallStatus()));
            }
            // The same map, including any preloadRecallStatus, goes to reportDataByHa and then to
            // report2Sdk under the same event name.
            LauncherHiAnalytics.reportDataByHa(EVENT_RS_EXPOSURE, eventMap, true);
            CardRecoverManager.getInstance().report2Sdk(eventMap, EVENT_RS_EXPOSURE, cardExtras);
        });
    }

    /**
     * RS reportRSClick
     */
    public static void reportRSClick(CardstyleItemInfo info, String page, String type, String motionEvent) {
        // Unlike exposure, click reporting runs entirely on the caller's thread.
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
            }
        }
        Logger.info(TAG, "reportRSClick page = " + page + ", cellX = " + cellX + ", cellY = " + cellY
            + ", cardID = " + cardID + ", serviceID = " + serviceID + ", type = " + type
            + ", city = " + city + ", motionEvent = " + motionEvent);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, type, RIGHT_SECOND_CARD_TYPE, city));
        // motionEvent is added after the common fields. The analytics event is sent before the
        // extras are parsed, so it never carries extras data.
        eventMap.put("MotionEvent", motionEvent);
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_CLICK, eventMap, true);

        String extras = info.getSecondCardRecoverExtras();
        if (TextUtils.isEmpty(extras)) {
            Logger.warn(TAG + QUERY_CARD_EXTRAS_TAG + " reportRSClick extras is null");
        }
        CardExtras cardExtras = null;
        Optional<CardExtras> cardExtrasOp = JsonUtil.jsonToBean(extras, CardExtras.class);
        if (cardExtrasOp.isPresent()) {
            Logger.info(TAG + QUERY_CARD_EXTRAS_TAG + " reportRSClick queryCardExtras ok");
            cardExtras = cardExtrasOp.get();
        } else {
            Logger.err(TAG + QUERY_CARD_EXTRAS_TAG + " reportRSClick jsonToBean error");
        }
        // report2Sdk gets null extras when parsing failed, and it receives the map that already
        // holds MotionEvent.
        CardRecoverManager.getInstance().report2Sdk(eventMap, EVENT_RS_CLICK, cardExtras);
    }

    /**
     * recover reportRecoverEvent
     */
    public static void reportRecoverEvent(CardstyleItemInfo info, String page, String type,
        String eventId, String value, String recallAppName) {
        // eventId chooses both the reported event name and which extra fields are added to the
        // common card fields.
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
            }
        }
        Logger.info(TAG, QUERY_CARD_EXTRAS_TAG + " reportRecoverEvent page = " + page + ", cellX = " + cellX
            + ", cellY = " + cellY + ", cardID = " + cardID + ", serviceID = " + serviceID
            + ", type = " + type + ", city = " + city + ", eventId = " + eventId);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, type, RIGHT_SECOND_CARD_TYPE, city));
        // For the result event, value becomes resultCode and recallAppName becomes
        // recall_app_name. For the checked event, value becomes checked. Any other eventId sends
        // only the common fields, and value and recallAppName are dropped.
        if (TextUtils.equals(eventId, EVENT_RECOVER_RESULT)) {
            eventMap.put("resultCode", value);
            eventMap.put("recall_app_name", recallAppName);
        }
        if (TextUtils.equals(eventId, EVENT_RECOVER_CHECKED)) {
            eventMap.put("checked", value);
        }
        LauncherHiAnalytics.reportDataByHa(eventId, eventMap, true);
        // As in click reporting, extras are parsed after the analytics send, and report2Sdk
        // receives the same eventId and map.
        String extras = info.getSecondCardRecoverExtras();
        if (TextUtils.isEmpty(extras)) {
            Logger.warn(TAG + QUERY_CARD_EXTRAS_TAG + " reportRecoverEvent extras is null");
        }
        CardExtras cardExtras = null;
        Optional<CardExtras> cardExtrasOp = JsonUtil.jsonToBean(extras, CardExtras.class);
        if (cardExtrasOp.isPresent()) {
            Logger.info(TAG + QUERY_CARD_EXTRAS_TAG + " reportRecoverEvent queryCardExtras ok");
            cardExtras = cardExtrasOp.get();
        } else {
            Logger.err(TAG + QUERY_CARD_EXTRAS_TAG + " reportRecoverEvent jsonToBean error");
        }
        CardRecoverManager.getInstance().report2Sdk(eventMap, eventId, cardExtras);
    }

    /**
     * RS reportRSRemove
     */
    public static void reportRSRemove(CardstyleItemInfo info, String page, String type) {
        // Same field gathering as the other single-card reporters; remove, service and more differ
        // only in their log text and event name.
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
            }
        }
        Logger.info(TAG, "reportRSRemove page = " + page + ", cellX = " + cellX + ", cellY = " + cellY
            + ", cardID = " + cardID + ", serviceID = " + serviceID + ", type = " + type
            + ", city = " + city);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, type, RIGHT_SECOND_CARD_TYPE, city));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_REMOVE, eventMap, true);
    }

    /**
     * RS reportRSService
     */
    public static void reportRSService(CardstyleItemInfo info, String page, String type) {
        // Sends the common card fields under EVENT_RS_SERVICE; no extras are parsed and report2Sdk
        // is not called.
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
            }
        }
        Logger.info(TAG, "reportRSService page = " + page + ", cellX = " + cellX + ", cellY = " + cellY
            + ", cardID = " + cardID + ", serviceID = " + serviceID + ", type = " + type
            + ", city = " + city);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, type, RIGHT_SECOND_CARD_TYPE, city));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_SERVICE, eventMap, true);
    }

    /**
     * RS reportRSMore
     */
    public static void reportRSMore(CardstyleItemInfo info, String page, String type) {
        // Sends the common card fields under EVENT_RS_MORE; like remove and service, it has no
        // extras step.
        int cellX = info.getCellX();
        int cellY = info.getCellY();
        String city = DisplayCardManager.getInstance().getCity();
        String cardID = "";
        String serviceID = "";
        ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
        if (serviceCardInfo != null) {
            serviceID = serviceCardInfo.getServiceId();
            CardInfo card = serviceCardInfo.getCard();
            if (card != null) {
                cardID = card.getCardId();
            }
        }
        Logger.info(TAG, "reportRSMore page = " + page + ", cellX = " + cellX + ", cellY = " + cellY
            + ", cardID = " + cardID + ", serviceID = " + serviceID + ", type = " + type
            + ", city = " + city);
        LinkedHashMap<String, String> eventMap =
            RightSecondCardHiAnalytics.reportLinkedHashMapEventData(
                new Right2CardData(page, cellX, cellY, cardID, serviceID, type, RIGHT_SECOND_CARD_TYPE, city));
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_MORE, eventMap, true);
    }

    /**
     * 判断是否是右二卡远端和本地的api
     */
    public static boolean isRightSecondCard(String from) {
        // The match is exact and case-sensitive, so null, "Remote" or any other value gives false.
        return "remote".equals(from) || "local".equals(from);
    }

    /**
     * RS reportRSCardSetExposure
     */
    public static void reportRSCardSetExposure(long duration) {
        // Card set events carry the fixed launcher package and widget class instead of per-card
        // ids; duration is sent as a decimal string.
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put(MAP_KEY_WIDGET_PACKAGE_NAME, CARD_PACKAGE_NAME);
        eventMap.put(MAP_KEY_WIDGET_CLASS_NAME, LAUNCHER_CARD_PACKAGING_NAME);
        eventMap.put("duration", String.valueOf(duration));
        Logger.info(TAG, "reportRSCardSetExposure,  eventMap = " + eventMap.toString());
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_CARD_SET_EXPOSURE, eventMap, true);
    }

    /**
     * RS reportRSCardSetLongClick
     */
    public static void reportRSCardSetLongClick() {
        // Sends only the two fixed widget fields, with no position or id data.
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put(MAP_KEY_WIDGET_PACKAGE_NAME, CARD_PACKAGE_NAME);
        eventMap.put(MAP_KEY_WIDGET_CLASS_NAME, LAUNCHER_CARD_PACKAGING_NAME);
        Logger.info(TAG, "reportRSCardSetLongClick,  eventMap = " + eventMap.toString());
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_CARD_SET_LONG_CLICK, eventMap, true);
    }

    /**
     * RS reportRSCardSetRemove
     */
    public static void reportRSCardSetRemove(String cardSetId) {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put(MAP_KEY_WIDGET_PACKAGE_NAME, CARD_PACKAGE_NAME);
        eventMap.put(MAP_KEY_WIDGET_CLASS_NAME, LAUNCHER_CARD_PACKAGING_NAME);
        // The card set id is sent under resourceIds after the two fixed widget fields.
        eventMap.put(MAP_KEY_RESOURCE_IDS, cardSetId);
        Logger.info(TAG, "reportRSCardSetRemove,  eventMap = " + eventMap.toString());
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_CARD_SET_REMOVE, eventMap, true);
    }

    /**
     * reportPrepareExposed
     */
    public static void reportPrepareExposure(List<RecommendCardInfo> cardList) {
        // cardList must be non-null. Each card adds one entry of the form key_size, in list order.
        ArrayList<String> finalCards = new ArrayList<>();
        for (RecommendCardInfo card : cardList) {
            String size = card.getSize();
            String cardId = String.valueOf(card.getCardId());
            // An empty card id falls back to package_class. For example, id "123" with size "2x2"
            // gives "123_2x2", and an empty id with package p, class c and size 4x4 gives
            // "p_c_4x4".
            String cardKey = TextUtils.isEmpty(cardId)
                    ? card.getShowPackageName() + "_" + card.getShowClassName()
                    : String.valueOf(card.getCardId());
            finalCards.add(cardKey + "_" + size);
        }

        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        // The whole list is sent as one string in List.toString form, for example "[123_2x2,
        // p_c_4x4]".
        eventMap.put("finalCards", finalCards.toString());
        Logger.info(TAG, "reportPrepareExposure,  eventMap = " + eventMap.toString());
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_PRE_LOAD_EXPOSURE, eventMap, true);
    }

    /**
     * reportFilterData
     */
    public static void reportFilterData(ArrayList<String> filterCards) {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        // filterCards must be non-null; it is sent as a single string in List.toString form under
        // filterCards.
        eventMap.put("filterCards", filterCards.toString());
        Logger.info(TAG, "reportFilterData,  eventMap = " + eventMap.toString());
        LauncherHiAnalytics.reportDataByHa(EVENT_RS_FILTER_DATA, eventMap, true);
    }

    /**
     * 更新卡片内容缓存
     *
     * @param providerName widget class name
     * @param content widget content
     */
    public static void updateWidgetContent(String providerName, String content) {
        // An empty provider name or empty content is ignored, so this method can overwrite an
        // entry but never clear one.
        if (TextUtils.isEmpty(providerName) || TextUtils.isEmpty(content)) {
            return;
        }
        // A later call for the same provider name replaces the earlier content, and
        // reportRSExposure sees the latest value.
        mWidgetContentMap.put(providerName, content);
    }

    /**
     * 卡片需求上报数据
     *
     * @param eventName eventName
     * @param errorCode errorCode
     * @param serviceId serviceId
     * @param cardId cardId
     * @param callFrom callFrom
     */
    public static void reportLauncherDataByHa(String eventName, int errorCode, String serviceId, String cardId,
        ICardRecoverManager.TriggerFrom callFrom) {
        // All work, including the switch check, runs on the offload executor, so this call returns
        // at once. Nothing is sent when GetServiceCenterHaSwitch reports the switch off or when
        // eventName is empty.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            if (!GetServiceCenterHaSwitch.getInstance().getHaSwitchState()) {
                return;
            }
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            // The map holds Objects, so callFrom is stored as the TriggerFrom value itself rather
            // than as a string.
            LinkedHashMap<String, Object> eventMap = new LinkedHashMap<>();
            eventMap.put("callActionEvent", eventName);
            eventMap.put(LAUNCHER_CALL_FROM, callFrom);
            eventMap.put("serviceID", serviceId);
            eventMap.put("cardId", cardId);
            // An errorCode of -1 means no error, and no extra entry is added. Any other code is
            // nested, so errorCode 3 gives extra = {code=3}.
            if (errorCode != -1) {
                Map<String, Object> extra = new LinkedHashMap<>();
                extra.put("code", errorCode);
                eventMap.put("extra", extra);
            }
            Logger.info(TAG, "report = " + eventMap);
            LauncherHiAnalytics.reportDataByHa(eventMap, EVENT_RS_EXCEPTION_LAUNCHER);
        });

    }
}

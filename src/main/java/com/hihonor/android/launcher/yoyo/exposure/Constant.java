/*
 * Holds the shared constants for YOYO exposure reporting: event codes, parameter and report key
 * names, business categories, channel ids and item types. As interface fields they are implicitly
 * public, static and final, so any class can read them through Constant.
 */
package com.hihonor.android.launcher.yoyo.exposure;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public interface Constant {
    /**
     * 声明事件的枚举注解
     */
    @IntDef({
            Event.BADGE_CHANGE, Event.GET_RECOMMEND_APPS, Event.UN_RECOMMEND_APP, Event.HANDLE_EVENT,
            Event.STATE_CHANGE_EVENT, Event.SAVE_PAGE_ORDER, Event.ON_APP_ICON_LOADED, Event.REFRESH_ICON,
            Event.SCENE_BUSINESS, Event.WIDGET_AND_SELF_DEV_CARD_BUSINESS, Event.CARD_SHOW, Event.APP_EVENT
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Event {
        // A new event code has to be added both here and to the IntDef list above for the check to
        // accept it.
        int BADGE_CHANGE = 1;
        int GET_RECOMMEND_APPS = 2;
        int UN_RECOMMEND_APP = 3;
        int HANDLE_EVENT = 4;
        int STATE_CHANGE_EVENT = 5;
        int SAVE_PAGE_ORDER = 6;
        int ON_APP_ICON_LOADED = 7;
        int REFRESH_ICON = 8;
        int SCENE_BUSINESS = 10;
        int WIDGET_AND_SELF_DEV_CARD_BUSINESS = 11;
        int CARD_SHOW = 12;
        int APP_EVENT = 13;
    }

    /**
     * 声明参数名称
     */
    String KEY_APP_EXPOSE_LIST = "appExposeList";
    String KEY_BUSINESS = "business";
    String KEY_SCREEN_INDEX = "screenIndex";
    String KEY_CHANNEL_ID = "channelID";
    String KEY_CARD_SIZE = "cardSize";
    String KEY_APP_INDEX = "appIndex";
    String KEY_ITEM_TYPE = "itemType";
    String KEY_SERVICE_ID = "serviceId";
    String KEY_WIDGET_PAGE_ID = "widgetPageId";
    String KEY_WIDGET_CELL_XY = "widgetCellXY";
    String KEY_COMMON_PARAMS = "commonParams";
    String KEY_EXPOSURE_BIZ_EXTEND = "bizExtend";
    String KEY_EXPOSURE_COUNT = "exposureCount";
    String KEY_EXPOSURE_DURATION = "exposureDuration";
    String KEY_EXPO_PV = "expo_pv";
    String KEY_EXPO_INFO = "expo_info";
    String KEY_EXPO_DURATION = "expo_duration";
    String KEY_DATA = "data";

    /**
     * 声明handle事件
     */
    interface HandleEvent {
        String HANDLE_APP_OPREATE_EXPOSE = "app_expose";
        String HANDLE_WIDGET_EXPO = "widgetExpose";
        String HANDLE_SENCE_OPREATE = "sence_opreate";
        String HANDLE_CARD_SHOW_EVENT = "cardShowEvent";
    }

    /**
     * 埋点上报key
     */
    interface ReportKey {
        String REPORT_KEY_CLIENT_ID = "clientId";
        String REPORT_KEY_SERVICE_ID = "serviceId";
        String REPORT_KEY_SCENE_NO = "sceneNo";
    }

    /**
     * 服务场景
     */
    interface BusinessCategory {
        String BUSINESS_SERVICE_SCENE = "SCENE";
        String BUSINESS_SERVICE_SCENE_AD = "SCENE_AD";
        String BUSINESS_SERVICE_SCENE_AGILE = "SCENE_AGILE";

        /**
         * Arrays.asList gives a fixed-size list: contains works, but add or remove throws
         * UnsupportedOperationException.
         */
        List<String> AD_SERVICE_TYPES = Arrays.asList(BUSINESS_SERVICE_SCENE,
                BUSINESS_SERVICE_SCENE_AD, BUSINESS_SERVICE_SCENE_AGILE);
    }

    /**
     * 渠道id
     */
    interface ChannelId {
        /**
         * Returned by CommUtils.getChannel for span areas 4, 8 and 10 respectively.
         */
        String CHANNEL_LAUNCHER_2X2 = "0004000200020000";
        String CHANNEL_LAUNCHER_2X4 = "0004000200030000";
        String CHANNEL_LAUNCHER_2X5 = "0004000200040000";
    }

    interface ItemType {
        String APP = "2";
        String CARD = "3";
    }

    String EMPTY_STR = "";
    /**
     * Holds the same value as ItemType.APP.
     */
    String APP_ITEM_TYPE = "2";
    String APP_CARD_SIZE = "11";
    String APP_SUGGESTION = "appSuggestion";
    /**
     * Fallback returned by CommUtils.getChannel and getChannelId when a card's area or its widget
     * is not recognised.
     */
    String UNKNOWN = "unknown";
    int DEFAULT_ID = -1;
    int DEFAULT_WIDGET_TYPE = 0;
}

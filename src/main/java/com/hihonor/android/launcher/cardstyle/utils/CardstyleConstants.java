/*
 * Shared constants for the card-style feature: preference and settings keys, scale factors and
 * touch-move thresholds. They also include database table and column names, package names, and
 * integer code sets for weather styles, fetch results, card info types and Handler message codes.
 * Several code sets are @IntDef annotation interfaces, so lint checks annotated int values against
 * the listed constants.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardstyleConstants {

    /**
     * CARDSTYLE_SP_NAME : cardstyle share preferences key
     */
    public static final String CARDSTYLE_SP_NAME = "cardstyle";

    /**
     * CARDSTYLE_SETTINGS_KEY : cardstyle settings'key
     */
    public static final String CARDSTYLE_SETTINGS_KEY = "hiboard.improve.status";

    /**
     * CARD_BACKGROUND_SCALE : card background scale
     */
    public static final float CARD_BACKGROUND_SCALE = 0.1f;

    /**
     * There are two threshold sets, normal and special, each with a minimum velocity, a minimum
     * displacement (named in millimetres) and a maximum degree. The special set allows slower and
     * shorter moves but a wider angle: 1.7 vs 1.9, 7.41 vs 8.64, and 30 vs 20.
     */
    public static final float MIN_MOVE_VELOCITY_NORMAL = 1.9F;

    public static final float MIN_MOVE_DISPLACEMENT_MM_NORMAL = 8.64F;

    public static final float MAX_MOVE_DEGREE_NORMAL = 20F;

    public static final float MIN_MOVE_VELOCITY_SPECIAL = 1.7F;

    public static final float MIN_MOVE_DISPLACEMENT_MM_SPECIAL = 7.41F;

    public static final float MAX_MOVE_DEGREE_SPECIAL = 30F;

    /**
     * YOUYOU_CARD_STACK_BACKGROUND_EXPAND_SCALE : youyou background scale
     */
    public static final float YOUYOU_CARD_STACK_BACKGROUND_EXPAND_SCALE = 10.0f;

    /**
     * PHOTO_CARD_BACKGROUND_EXPAND_SCALE : photo background scale
     */
    public static final float PHOTO_CARD_BACKGROUND_EXPAND_SCALE = 10.0f;
    /**
     * DB_SERVICE_FINGER_PRINT : finger print
     */
    public static final String DB_SERVICE_FINGER_PRINT = "fingerPrint";
    /**
     * DB_APP_INFO_ID_KEY : appInfoId
     */
    public static final String DB_APP_INFO_ID_KEY = "appInfoId";
    /**
     * DB_CARD_ID_KEY : cardId
     */
    public static final String DB_CARD_ID_KEY = "cardId";
    /**
     * DB_CARD_SERVICE_ID_KEY : serviceId
     */
    public static final String DB_CARD_SERVICE_ID_KEY = "serviceId";
    /**
     * YOYO_CARD_PACKAGE_NAME : yoyo card package name
     */
    public static final String YOYO_CARD_PACKAGE_NAME = "com.hihonor.assistant";
    /**
     * PACKAGE_PHOTO : photo card package name
     */
    public static final String PACKAGE_PHOTO = "com.hihonor.photos";
    /**
     * DB_CARD_EXTRAS : extras
     */
    public static final String DB_CARD_EXTRAS = "extras";

    /**
     * ABILITY_SERVICE_TABLE_NAME : service card service info table
     */
    public static final String ABILITY_SERVICE_TABLE_NAME = "ability_service";
    /**
     * ABILITY_APP_INFO_TABLE_NAME : service card app info table
     */
    public static final String ABILITY_APP_INFO_TABLE_NAME = "ability_app_info";
    /**
     * ABILITY_CARD_TABLE_NAME : the service card card info table
     */
    public static final String ABILITY_CARD_TABLE_NAME = "ability_card";


    /**
     * Card stack weather style.
     */
    @IntDef({CardStackWeatherStyle.WEATHER_HEALTH, CardStackWeatherStyle.WEATHER_NORMAL,
            CardStackWeatherStyle.WEATHER_TRANSPARENT, CardStackWeatherStyle.WEATHER_TRANSPARENT_PLACEHOLDER,
            CardStackWeatherStyle.WEATHER_TRANSPARENT_HEALTH})
    public @interface CardStackWeatherStyle {
        // CardStackWeatherStyle declares no @Retention, so under Java's default the annotation is
        // kept in class files but not at runtime. Its values run 0 to 4 without gaps.
        int WEATHER_HEALTH = 0;
        int WEATHER_NORMAL = 1;
        int WEATHER_TRANSPARENT = 2;
        int WEATHER_TRANSPARENT_PLACEHOLDER = 3;
        int WEATHER_TRANSPARENT_HEALTH = 4;
    }


    /**
     * FetchServiceCardTask, FetchWidgetCardTask result type.
     */
    @IntDef({FetchServiceCardResult.SUCCESS, FetchServiceCardResult.TIMEOUT,
            FetchServiceCardResult.SERVICE_NOT_AVAILABLE, FetchServiceCardResult.FETCH_SERVICE_FAILED,
            FetchServiceCardResult.NO_NETWORK, FetchServiceCardResult.AGREEMENT_NOT_AGREE,
            FetchServiceCardResult.CHILD_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FetchServiceCardResult {
        // Only SUCCESS is 0. Each other code is a distinct positive value, so any non-zero result
        // is one of the failure reasons.
        int SUCCESS = 0;
        int TIMEOUT = 1;
        int NO_NETWORK = 2;
        int AGREEMENT_NOT_AGREE = 3;
        int SERVICE_NOT_AVAILABLE = 4;
        int FETCH_SERVICE_FAILED = 5;
        int CHILD_MODE = 6;
    }

    /**
     * CardInfoType.
     */
    @IntDef({CardInfoType.SYSTEM_WIDGET_CARD, CardInfoType.INVALID_TYPE, CardInfoType.SERVICE_JS_CARD,
            CardInfoType.SERVICE_WIDGET_CARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardInfoType {
        // INVALID_TYPE is 0, so an int field left at Java's default value reads as INVALID_TYPE.
        int INVALID_TYPE = 0;
        int SYSTEM_WIDGET_CARD = 1;
        int SERVICE_WIDGET_CARD = 2;
        int SERVICE_JS_CARD = 3;
    }

    /**
     * FetchServiceCardTask msg define.
     */
    public static final class FetchServiceCardTaskMsg {
        /**
         * Codes 1 to 3 here and 4 to 5 in FetchWidgetCardTaskMsg do not overlap, so both sets stay
         * distinguishable if they go through one Handler.
         */
        public static final int MSG_FETCHSERVICE_SERVICEINFO_OFFLOAD = 1;
        public static final int MSG_FETCHSERVICE_PREVIEW_IMAGES_OFFLOAD = 2;
        public static final int MSG_FETCHSERVICE_FINISHED_UI = 3;
    }

    /**
     * FetchWidgetCardTask msg define.
     */
    public static final class FetchWidgetCardTaskMsg {
        /**
         * The numbering continues after FetchServiceCardTaskMsg.
         */
        public static final int MSG_WIDGETFETCH_OFFLOAD = 4;
        public static final int MSG_WIDGETFETCH_FINISHED_UI = 5;
    }

    /**
     * foldable common info
     */
    public static final class Foldable {
        /**
         * Width scale factor of 0.85 for foldable layouts.
         */
        public static final float SCALE_WIDTH = 0.85f;

    }
}

package com.hihonor.android.launcher.card.utils;

/**
 *Card constant
 *
 */

public interface CardStackConstant {

    String KEY_CARD_TITLE = "title";
    String KEY_WEATHER = "weather";
    String KEY_WEATHER_BUSINESSID = "1000";
    String KEY_COMB_CARD_BUSINESS = "yoyoComponent";
    /**
     * This shares the value "1000" with KEY_WEATHER_BUSINESSID, so the id alone does not tell
     * these two businesses apart.
     */
    String KEY_COMB_CARD_BUSINESSID = "1000";
    String KEY_YOYO_INTRO_BUSINESS = "introduce";
    String KEY_YOYO_INTRO_BUSINESSID = "10002";
    String KEY_HEALTH = "baseHealth";
    String KEY_HEALTH_BUSINESSID = "1001";

    /** Key telling whether a removed stack view is really deleted. */
    public static final String KEY_REALLY_DELETE = "stack_view_really_delete";
    /** The card style. */
    public static final String KEY_CARD_STYLE = "key_card_style";
}

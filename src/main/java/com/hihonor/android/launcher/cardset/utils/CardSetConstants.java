/*
 * Holds fixed component names for two widget providers and the allowed source type strings.
 */
package com.hihonor.android.launcher.cardset.utils;

import android.content.ComponentName;

import androidx.annotation.StringDef;

public class CardSetConstants {

    public static final ComponentName CARD_SET_COMPONENT_NAME =
            new ComponentName("com.hihonor.android.launcher",
                    "com.hihonor.android.launcher.widget.CardSetBiggerAppWidgetProvider");

    public static final ComponentName MEDIUM_MONTH_COMP = new ComponentName(
        "com.hihonor.calendar",
        "com.hihonor.calendar.widget.month.medium.MediumMonthWidgetProvider");

    @StringDef({SourceType.OPERATION, SourceType.ADS})
    public @interface SourceType {
        /**
         * 来自运营
         */
        String OPERATION = "operation";

        /**
         * 来自广告
         */
        String ADS = "honor_ad_platform";
    }

}

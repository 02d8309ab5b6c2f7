package com.hihonor.android.launcher.widget;

import java.text.NumberFormat;

/**
 * This is the class for getting percentage for number.
 */
public class NumberLocationPercent {
    /**
     * This method is get percentage string for double value
     *
     * @param value double value
     * @param fractionDigits fractionDigits for percent number
     * @return String
     */
    public static String getPercentage(double value, int fractionDigits) {
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(fractionDigits);
        // The input is on a 0 to 100 scale, but a percent format multiplies by 100, so it is
        // divided first. For example, 45.5 with 1 fraction digit formats as 45.5% in the current
        // locale's style.
        return numberFormat.format(value / 100.0);
    }
}

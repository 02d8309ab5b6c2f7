package com.hihonor.android.launcher.utils.system;

import java.text.NumberFormat;
import java.util.regex.Pattern;

/**
 * LocaleUtil for locale utils
 *
 *
 */
public class LocaleUtil {
    /**
     * Matches one character in U+4E00 to U+9FA5, so a single such character anywhere makes the
     * result true.
     */
    private static final String REG = "[\\u4e00-\\u9fa5]";

    /**
     * Check if the string contains a chinese character
     *
     * @param str String to be checked
     * @return does the string contain a chinese character or not
     */
    public static boolean isChineseCharacter(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile(REG);
        java.util.regex.Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Get locale num
     *
     * @param num The number to be processed
     * @return The processed string
     */
    public static String getLocaleNumber(int num) {
        // Uses the default locale, so 1234 gives "1,234" in English locales.
        NumberFormat numberFormat = NumberFormat.getInstance();
        return numberFormat.format(num);
    }
}

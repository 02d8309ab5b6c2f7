package com.hihonor.android.launcher.drawer;

import android.text.TextUtils;

import com.hihonor.android.launcher.ShortcutInfo;

import java.util.Locale;

/**
 * Word-start matching of app titles: a query matches where it begins a word of the title, i.e.
 * at the start, after a character that is no letter or digit, at a lower-to-upper case change,
 * or at any ideograph.
 */
public class DefaultAppSearchAlgorithm {
    public static boolean matches(ShortcutInfo info, String query) {
        if (info == null || TextUtils.isEmpty(query) || info.getTitle() == null) {
            return false;
        }
        String title = info.getTitle().toString();
        String lowerTitle = title.toLowerCase(Locale.getDefault());
        String lowerQuery = query.trim().toLowerCase(Locale.getDefault());
        if (lowerQuery.isEmpty() || lowerTitle.length() != title.length()) {
            return !lowerQuery.isEmpty() && lowerTitle.contains(lowerQuery);
        }
        int index = lowerTitle.indexOf(lowerQuery);
        while (index >= 0) {
            if (isWordStart(title, index)) {
                return true;
            }
            index = lowerTitle.indexOf(lowerQuery, index + 1);
        }
        return false;
    }

    public static boolean isWordStart(String title, int index) {
        if (index == 0) {
            return true;
        }
        char current = title.charAt(index);
        char previous = title.charAt(index - 1);
        if (Character.isIdeographic(current)) {
            return true;
        }
        if (!Character.isLetterOrDigit(previous)) {
            return true;
        }
        return Character.isLowerCase(previous) && Character.isUpperCase(current);
    }
}

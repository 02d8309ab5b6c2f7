/*
 * Answers right-to-left questions from a view's resolved direction, the resource configuration, or
 * the default locale's language. A null view or resources counts as not right-to-left, though
 * isMirrorLanguage still checks the language.
 */
package com.hihonor.android.launcher.utils.system;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import java.util.Locale;

/**
 * RTL utils
 *
 *
 */
public class RtlUtil {
    public static boolean isLayoutRtl(View view) {
        if (view == null) {
            return false;
        }
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources res) {
        if (res == null) {
            return false;
        }
        // Below the version gate the configuration is not consulted and the result is false.
        if (VersionUtil.ATLEAST_JB_MR1) {
            return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }

    public static boolean isMirrorLanguage(View view) {
        String language = Locale.getDefault().getLanguage();
        boolean isRtl = view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // True for the Persian, Arabic or legacy Hebrew language code even when the view itself is
        // laid out left to right.
        return ("fa".equals(language) || "ar".equals(language) || "iw".equals(language) || isRtl);
    }
}

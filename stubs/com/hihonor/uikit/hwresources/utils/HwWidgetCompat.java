/*
 * Stand-in for the UI kit's HwWidgetCompat (com.hihonor.uikit.hwresources.utils): gives a widget
 * its kit theme when the context's theme does not style it already.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    /**
     * @param context the widget's context
     * @param defStyleAttr the widget's style attribute
     * @param themeResId the kit theme that defines that style
     * @return the context itself when its theme sets the attribute, else the context in the theme
     */
    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        if (context == null) {
            return null;
        }
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}

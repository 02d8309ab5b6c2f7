/*
 * Implements two-line app labels. When IconUtil reports two-line names, setTextTwoLines turns a
 * TextView into an end-ellipsized, fully hyphenated label of up to two lines at a pixel size.
 * getCustTwoLinesFontSize reads that size from a system setting. isVirtualNetBrandWorkspace is a
 * static check that the brand setting is non-empty, used by the provider's virtual-net methods.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.hihonor.android.launcher.layout.IconUtil;

public class HwCustUtilitiesImpl extends HwCustUtilities {

    private static final int APP_NAME_MAX_LINES = 2;

    /**
     * Last size read from settings; it stays -1 until the first successful read.
     */
    private float mCustFontSize = -1;

    @Override
    public void setTextTwoLines(Context context, TextView item, float textSize, int orientation) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        // In multi-window mode the label is left as it is unless the orientation is landscape or
        // square.
        if (app != null && app.isMultiWindowExist() && orientation != Configuration.ORIENTATION_LANDSCAPE
                && orientation != Configuration.ORIENTATION_SQUARE) {
            return;
        }

        if (context == null || item == null) {
            return;
        }

        if (IconUtil.isAppNameTwoLine(context)) {
            item.setSingleLine(false);
            // COMPLEX_UNIT_PX means textSize is taken as pixels, not sp.
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            item.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            item.setMaxLines(APP_NAME_MAX_LINES);
            item.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
            item.setFallbackLineSpacing(false);
        }
    }

    @Override
    public float getCustTwoLinesFontSize(Context context) {
        if (IconUtil.isAppNameTwoLine(context)) {
            try {
                // Settings.System.getFloat without a default throws when the key is absent; the
                // catch then returns 0, and mCustFontSize keeps its earlier value.
                mCustFontSize = Settings.System.getFloat(context.getContentResolver(),
                    "twoline_display_font_size");
                return mCustFontSize;
            } catch (Exception e) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * @return if virtual partition workspace
     * @param context Context
     */
    public static boolean isVirtualNetBrandWorkspace(Context context) {
        return ((null != context) && !TextUtils
                .isEmpty(Settings.System.getString(context.getContentResolver(),
                        "hn_virtual_net_launcher_brand_def")));
    }
}

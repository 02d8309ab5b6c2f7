/*
 * Static helpers that map an integer popup action code to a default label and icon, and that set
 * autosizing on popup text. findTextByAction and findIconByAction switch over the same set of
 * codes, but they group codes differently, so two actions can share an icon while having different
 * labels. Both return null for a null context or an unmapped code. PopupMenuSubContainer calls
 * them when an item has no text or icon of its own.
 */
package com.hihonor.android.launcher.popupmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * utils class for popup menu.
 *
 */
public class PopupMenuUtils {
    /**
     * find text by action code.
     */
    public static String findTextByAction(Context context, int action) {
        // Null context yields null, not an exception.
        if (context == null) {
            return null;
        }
        int resId;
        // Codes that share a label are stacked on one branch. Codes 19 and 23, negatives, and
        // anything above 29 reach default.
        switch (action) {
            case 0:
                resId = 2131821645;
                break;
            case 1:
            case 22:
            case 29:
                resId = 2131820977;
                break;
            case 2:
            case 7:
            case 8:
            case 9:
                resId = 2131821253;
                break;
            case 3:
                resId = 2131820902;
                break;
            case 4:
                resId = 2131820904;
                break;
            case 5:
                resId = 2131821414;
                break;
            case 6:
                resId = 2131821036;
                break;
            case 10:
                resId = 2131821483;
                break;
            case 11:
                resId = 2131821246;
                break;
            case 12:
                resId = 2131821255;
                break;
            case 13:
            case 26:
                resId = 2131821254;
                break;
            case 14:
                resId = 2131821240;
                break;
            case 15:
                resId = 2131820833;
                break;
            case 16:
                resId = 2131821107;
                break;
            case 17:
                resId = 2131821579;
                break;
            case 18:
                resId = 2131820759;
                break;
            case 20:
                resId = 2131821238;
                break;
            case 21:
                resId = 2131821239;
                break;
            case 24:
                resId = 2131821244;
                break;
            case 25:
                resId = 2131821652;
                break;
            case 27:
                resId = 2131820764;
                break;
            case 28:
                resId = 2131820756;
                break;
            default:
                resId = -1;
        }
        // -1 marks an unmapped code; null is returned, and a caller may set that null as the
        // item's text.
        if (resId == -1) {
            return null;
        }
        return context.getString(resId);
    }

    /**
     * find icon drawable by action code.
     */
    public static Drawable findIconByAction(Context context, int action) {
        if (context == null) {
            return null;
        }
        // Three values drive the result: a resource id, an optional tinted SVG drawable, and the
        // tint colour. The final branch chooses among them.
        int resource = -1;
        Drawable icon = null;
        int svgColor = -1;
        // The icon grouping is wider than the label grouping. For example, 11 and 13 share the
        // icon of 2 although their labels differ, and 14 and 24 share one icon.
        switch (action) {
            case 0:
                resource = 2131231662;
                break;
            case 1:
            case 22:
            case 29:
                resource = 2131231650;
                break;
            case 2:
            case 7:
            case 8:
            case 9:
            case 11:
            case 13:
            case 26:
                resource = 2131231659;
                break;
            case 3:
                resource = 2131231647;
                break;
            case 4:
                resource = 2131231648;
                break;
            case 5:
                resource = 2131231657;
                break;
            case 6:
                resource = 2131231660;
                break;
            case 10:
                resource = 2131231631;
                break;
            case 12:
                resource = 2131231661;
                break;
            case 14:
            case 24:
                resource = 2131231655;
                break;
            case 15:
            case 27:
                resource = 2131231537;
                break;
            case 16:
            case 25:
            case 28:
                resource = 2131231538;
                break;
            case 17:
                resource = 2131231536;
                break;
            case 18:
                resource = 2131231535;
                break;
            case 20:
                // Case 20 tries a tinted SVG in the secondary colour and keeps the plain drawable
                // id as a fallback if the lookup comes back empty.
                svgColor = context.getResources().getColor(R.color.magic_color_secondary);
                resource = R.drawable.icsvg_public_back;
                icon = ViewUtils.getSVGDrawable(context, R.drawable.icsvg_public_back, svgColor)
                        .orElse(null);
                // the tinted svg drawable is used when available, otherwise the plain resource
                if (icon != null) {
                    // Clearing the id sends the final branch to return the tinted SVG instead of
                    // the plain resource.
                    resource = -1;
                }
                break;
            case 21:
                // Same pattern as case 20, using the settings glyph from the card view library.
                svgColor = context.getResources().getColor(R.color.magic_color_secondary);
                resource = com.hihonor.uikit.hwcardview.R.drawable.icsvg_public_settings;
                icon = ViewUtils.getSVGDrawable(context,
                        com.hihonor.uikit.hwcardview.R.drawable.icsvg_public_settings, svgColor)
                        .orElse(null);
                if (icon != null) {
                    resource = -1;
                }
                break;
            default:
                resource = -1;
        }
        // A remaining resource id wins, which covers every fixed mapping and the SVG fallback for
        // 20 and 21.
        if (resource != -1) {
            return context.getResources().getDrawable(resource);
        } else if (svgColor != -1 && icon != null) {
            return icon;
        } else {
            return null;
        }
    }

    /**
     * set popup state text's size.
     */
    public static void setPopupContainerTextSize(HwTextView hwTextView) {
        // A null view is a no-op.
        if (hwTextView == null) {
            return;
        }
        // Uniform autosize between 9 and 14 sp in 1 sp steps: a label too wide at 14 sp shrinks
        // one step at a time, down to no less than 9 sp.
        hwTextView
                .setAutoSizeTextTypeUniformWithConfiguration(
                        9,
                        14,
                        1,
                        TypedValue.COMPLEX_UNIT_SP);
    }
}

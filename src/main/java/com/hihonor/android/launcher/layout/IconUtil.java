/*
 * Computes the title text size and line mode for launcher icon labels. refreshIconTitleSizeSetting
 * derives a pixel size from settings, customization and resources, and stores it in Settings and
 * sTextSizeInRawpixel. calculateTextSizeInOtherLang scales that size to folder cells.
 * unifyTextViewProp applies the stored size and the line mode to a TextView by its type, then
 * passes it to the customization hook unless it is a dock icon. Several checks read System
 * settings keys for two-line titles, so their results can change at runtime.
 */
package com.hihonor.android.launcher.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewParent;
import android.widget.TextView;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.HwCustManager;
import com.hihonor.android.launcher.HwCustSettings;
import com.hihonor.android.launcher.HwCustUtilities;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.drawer.DrawerLinearLayout;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.shortcuts.DeepShortcutTextView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

public final class IconUtil {
    /**
     * Starts at -1, so the first unifyTextViewProp call that reaches the comparison sees a change,
     * logs it and records the size.
     */
    public static int sCurrentFontSize = -1;

    public static int sWorkspaceCellWidth;

    public static int sFolderCellWidth;

    public static int sBubbleTextViewPaddingLeft;

    public static int sBubbleTextViewPaddingRight;

    /**
     * The last title size in pixels, set by loadStaticConfig and refreshIconTitleSizeSetting.
     * setBubbleInWorkspace reads it, and calculateTextSizeInOtherLang scales it.
     */
    public static float sTextSizeInRawpixel;

    /**
     * Derived by calculateTextSizeInOtherLang and applied to folder labels in setBubbleInFolder;
     * it stays 0 until that method runs.
     */
    public static float sTextSizeInOtherLang;

    public static void loadStaticConfig() {
        sTextSizeInRawpixel = Settings.getIconTitleSize(false);
    }


    public static boolean isAppNameTwoLineEnabled(Context context) {
        if (context == null) {
            Logger.err("IconUtil isAppNameTwoLineEnabled, context is null");
            return false;
        }
        // Only the exact string "true" enables it; a missing setting or any other value gives
        // false.
        return "true".equals(android.provider.Settings.System.getString(context.getContentResolver(),
                "app_name_two_lines"));
    }

    /**
     * Using this method to check app name two lines
     *
     * @param context
     * @return true for two lines, false else
     */
    public static boolean isAppNameTwoLine(Context context) {
        if (context == null) {
            Logger.err("IconUtil isAppNameTwoLine, context is null");
            return false;
        }
        // Needs the setting enabled and also either portrait orientation or a pad device;
        // landscape on a phone gives false.
        return isAppNameTwoLineEnabled(context) && (context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || Utilities.isPad());
    }

    /**
     * Using this method to check if it is calculate two lines
     *
     * @param context
     * @return true for two lines, false else
     */
    public static boolean isAppNameCalculateTwoLine(Context context) {
        if (context == null) {
            Logger.err("IconUtil isAppNameTwoLine, context is null");
            return false;
        }
        // Needs the setting to be exactly "true" and a launcher type other than 2.
        return "true".equals(android.provider.Settings.System.getString(context.getContentResolver(),
                "app_name_calculate_two_lines")) && 2 !=
                Settings.getLauncherType();
    }

    /**
     * Using this method to check if it is calculate two lines
     *
     * @param context
     * @return true for two lines, false else
     */
    public static boolean isCalculateTwoLine(Context context) {
        if (context == null) {
            Logger.err("IconUtil isCalculateTwoLine, context is null");
            return false;
        }
        // True when either the System setting path or the support_calculate_two_lines resource
        // bool says so.
        return isAppNameCalculateTwoLine(context) || context.getResources().
                getBoolean(R.bool.support_calculate_two_lines);
    }

    /**
     * Using this method to get text height
     *
     * @param textSize
     * @return text height
     */
    public static int getFontHeight(float textSize) {
        // The height is descent minus ascent; ascent is negative, so the two magnitudes add up.
        // Rounding up makes e.g. 13.2 become 14.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Refreshes the icon title size setting and returns it in pixels.
     *
     * @param context
     * @param resources
     */
    public static float refreshIconTitleSizeSetting(Context context, Resources resources) {
        if (context == null || resources == null) {
            Logger.warn("IconUtil ", "refreshIconTitleSizeSetting. Null param.");
            return sTextSizeInRawpixel;
        }
        // Starts from the customized title value. The customization object may replace it with its
        // two-line size, but only when calculate-two-line mode is off and that size is positive.
        float fontSize = Settings.getCustIconTitleValue();
        HwCustUtilities cust =
                HwCustManager.getInstance().getHwCustObj(HwCustUtilities.class);
        // Only for two lines font size.
        if (cust != null && !isCalculateTwoLine(context)) {
            float fontSizeCust = cust.getCustTwoLinesFontSize(context);
            if (fontSizeCust > 0) {
                fontSize = fontSizeCust;
            }
        }
        Logger.ii("IconUtil updateIconTitleSize fontSize = " + fontSize);
        int fontSizePix;
        // A value whose integer part is non-zero and below 30, e.g. 12.5 (12), is treated as a dp
        // or sp count and converted to pixels. A value of 0 or 30 and above falls back to the
        // app_icon_text_size dimension in pixels.
        if ((int) fontSize != 0 && ((int) fontSize) < 30) {
            Logger.dbg("IconUtil updateIconTitleSize before fontSize: " + fontSize);
            // Uses dp, which ignores the user font scale, when both two-line checks hold;
            // otherwise sp.
            fontSize = isAppNameTwoLine(context) && isCalculateTwoLine(context) ?
                    LayoutUtil.dpToPx(context, fontSize) :
                    LayoutUtil.spToPx(context, fontSize);
            Logger.ii("IconUtil updateIconTitleSize after fontSize: " + fontSize);
        } else {
            fontSize = resources.getDimensionPixelSize(R.dimen.app_icon_text_size);
            HwCustSettings settings = (HwCustSettings) HwCustUtils.createObj(HwCustSettings.class,
                    new Object[]{context});
            if (settings != null && settings.isAppNameTwoLines()) {
                fontSize = settings.getDefaultDimenPixSize(fontSize);
            }
            Logger.ii("IconUtil updateIconTitleSize app_icon_text_size fontSize = " + fontSize);
        }
        // Launcher type 5 overrides everything computed above with a fixed 18 dp when two-line
        // names are enabled, or 19 dp when they are not.
        if (5 == Settings.getLauncherType()) {
            if (isAppNameTwoLineEnabled(context)) {
                fontSize = LayoutUtil.dpToPx(context, 18.0F);
            } else {
                fontSize = LayoutUtil.dpToPx(context, 19.0F);
            }
        }
        // The float is stored as is, and the int copy is truncated, e.g. 37.8 is stored as 37.
        Settings.setFloatIconTitleSize(fontSize);
        fontSizePix = (int) fontSize;
        Settings.setIconTitleSize(fontSizePix);
        sTextSizeInRawpixel = fontSize;
        return fontSize;
    }

    public static void unifyTextViewProp(TextView text, int type) {
        unifyTextViewProp(text, type, 0);
    }

    /**
     * Applies the stored title size, then the line mode by type: 0 and 1 go through the workspace
     * path and 2 and 3 through the folder path. It then runs the customization hook for all but
     * dock icons. Both paths get optimize set to true, so these labels always end up single-line
     * here.
     */
    public static void unifyTextViewProp(TextView text, int type, long container) {
        if (text == null) {
            return;
        }
        if (text instanceof DeepShortcutTextView) {
            return;
        }
        // Sizes are read through the true variant here and the false variant later, which the code
        // names fontSizeNoScale.
        int fontSize = Settings.getIconTitleSize(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        switch (type) {
            case 0:
            case 1:
                if (LauncherApplication.getActiveInstance().isMultiWindowExist() &&
                        !(text.getParent() instanceof DrawerLinearLayout)) {
                    // setTextSize(0) sets the size to 0 in the default scaled unit, for
                    // multi-window labels outside the drawer.
                    text.setTextSize(0);
                }
                setBubbleInWorkspace(text, true);
                break;
            case 2:
            case 3:
                setBubbleInFolder(text, true);
                break;
            default:
                break;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        // On a pad without two-line names the method stops here, so no customization is applied.
        if (Utilities.isPad() && !isAppNameTwoLineEnabled(
                app.getApplicationContext())) {
            return;
        }
        int fontSizeNoScale = Settings.getIconTitleSize(false);
        // The field changes only when the size differs from the last seen value, so the log line
        // appears once per change.
        if (sCurrentFontSize != fontSizeNoScale) {
            Logger.ii("IconUtil unifyTextViewProp fontSizeNoScale: " + fontSizeNoScale
                    + ", fontSize: " + fontSize);
            sCurrentFontSize = fontSizeNoScale;
        }
        HwCustUtilities cust = HwCustManager.getInstance().getHwCustObj(
                HwCustUtilities.class);
        // Do not use customized two lines when using dock.
        if (cust != null && !isDockIcon(text, type, container)) {
            cust.setTextTwoLines(LauncherApplication.getActiveInstance().getApplicationContext(),
                    text, fontSizeNoScale, type);
        }
    }

    public static void custUnifyTextViewProp(HwTextView hwTextView, int type, long container) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return;
        }
        // The plain path runs only when two-line names are enabled; otherwise the view is left
        // unchanged.
        if (isAppNameTwoLineEnabled(app)) {
            IconUtil.unifyTextViewProp(hwTextView, type, container);
        }
    }

    /**
     * A non-zero container argument decides alone by comparing it with -101L. Otherwise type 0
     * checks the BubbleTextView's own info, type 1 checks the info of a FolderIcon parent, and any
     * other type or missing info gives false.
     */
    public static boolean isDockIcon(TextView item, int type, long container) {
        if (container != 0) {
            return container == -101L;
        }
        if (!(item instanceof BubbleTextView)) {
            return false;
        } else {
            ItemInfo itemInfo;
            int itemType = type;
            switch (itemType) {
                case 0:
                    itemInfo = ((BubbleTextView) item).getInfo();
                    return itemInfo == null ? false : itemInfo.getContainer()
                            == -101L;
                case 1:
                    ViewParent parent = item.getParent();
                    if (!(parent instanceof FolderIcon)) {
                        return false;
                    }
                    FolderIcon folderIcon = (FolderIcon) parent;
                    if (folderIcon.getInfo() == null) {
                        return false;
                    }
                    return folderIcon.getInfo().getContainer() == -101L;
                default:
                    return false;
            }
        }
    }

    /**
     * Sets the line mode of a bubble text view in the workspace.
     *
     * @param text
     */
    public static void setBubbleInWorkspace(TextView text, boolean optimize) {
        // Forces a single line when optimize is set or the locale is Chinese. Otherwise it asks
        // the cell calculator: 1 line gives single-line, and any other count allows two lines at
        // sTextSizeInRawpixel.
        boolean isSomeReason = optimize || isLocalForceSingleLine();
        if (!isSomeReason) {
            int lines = CellNumCalculator
                    .getInstance(LauncherApplication.getActiveInstance()).calculateOptimizeTextLines();
            if (lines == 1) {
                setSingleLine(text);
            } else {
                text.setSingleLine(false);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeInRawpixel);
                text.setEllipsize(TextUtils.TruncateAt.valueOf("END_SMALL"));
                text.setMaxLines(2);
            }
        } else {
            setSingleLine(text);
        }
    }

    /**
     * Sets the line mode of a bubble text view in a folder.
     *
     * @param text
     */
    public static void setBubbleInFolder(TextView text, boolean optimize) {
        boolean isSomeReason = optimize || isLocalForceSingleLine();
        if (!isSomeReason) {
            int lines = CellNumCalculator
                    .getInstance(LauncherApplication.getActiveInstance())
                    .calculateOptimizeTextLines();
            // Normal landscape also forces a single line. Unlike the workspace path, the folder
            // text size is applied whether the result is one line or two.
            if (lines == 1 || LauncherApplication.getActiveInstance().isNormalLand()) {
                setSingleLine(text);
            } else {
                text.setSingleLine(false);
            }
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTextSizeInOtherLang);
            text.setEllipsize(TextUtils.TruncateAt.valueOf("END_SMALL"));
            text.setMaxLines(2);
        } else {
            setSingleLine(text);
        }
    }

    /**
     * Matches only the language code "zh", whatever the region or script.
     */
    public static boolean isLocalForceSingleLine() {
        String lang = Locale.getDefault().getLanguage();
        return "zh".equals(lang);
    }

    public static void setSingleLine(TextView text) {
        text.setSingleLine(true);
    }

    public static void calculateTextSizeInOtherLang(Resources res) {
        if (res == null) {
            return;
        }
        sBubbleTextViewPaddingLeft = res.getDimensionPixelSize(R.dimen.bubble_text_view_padding_left);
        sBubbleTextViewPaddingRight = res.getDimensionPixelSize(R.dimen.bubble_text_view_padding_right);
        sWorkspaceCellWidth = res.getDimensionPixelSize(R.dimen.workspace_cell_width);
        LauncherApplication app = LauncherApplication.getActiveInstance();
        // Falls back to the provider context when no application instance is active, so the folder
        // cell width can still be read.
        CellNumCalculator cellCalculator = (app != null) ? CellNumCalculator.getInstance(app) :
                CellNumCalculator.getInstance(LauncherProvider.getProviderContext().getApplicationContext());
        sFolderCellWidth = cellCalculator.getFolderCellWidth();
        // Scales the raw size by folder cell width over the workspace text width. For example, a
        // 200 px cell with 10 px padding on each side gives 180 px; with a 150 px folder cell and
        // a raw size of 36 the result is 36 × 150 / 180 = 30.
        int workspaceTextWidth = sWorkspaceCellWidth - sBubbleTextViewPaddingLeft - sBubbleTextViewPaddingRight;
        sTextSizeInOtherLang = sTextSizeInRawpixel * sFolderCellWidth / workspaceTextWidth;
    }
}

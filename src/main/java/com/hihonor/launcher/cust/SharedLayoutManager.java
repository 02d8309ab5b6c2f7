package com.hihonor.launcher.cust;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;

/**
 * Shared layout: a drawer home whose grid has no drawer layout file of its own, while the default
 * home has one, is laid out from the default home's file. Items written that way carry their icon
 * and a translated title, like shortcuts.
 */
public class SharedLayoutManager {
    private static final String TAG = "SharedLayoutManager ";

    private static final int LAUNCHER_TYPE_DRAWER = 4;

    private static final int ITEM_TYPE_SHORTCUT = 1;

    private SharedLayoutManager() {
    }

    /**
     * Whether this launcher type takes its layout from the default home's layout file.
     */
    public static boolean isShareLayoutConfig(Context context, int launcherType) {
        if (context == null || launcherType != LAUNCHER_TYPE_DRAWER) {
            return false;
        }
        int[] cells = CellNumCalculator.getInstance(context).getCellNumXY(launcherType);
        String dir = "xml/" + cells[0] + "x" + cells[1] + "/";
        boolean hasDrawerLayout = CustUtils.isConfigFileExist(dir + "hn_launcher_default_workspace_drawerui.xml");
        boolean hasHomeLayout = CustUtils.isConfigFileExist(dir + "hn_launcher_default_workspace.xml");
        return !hasDrawerLayout && hasHomeLayout;
    }

    /**
     * A drawer item read from a shared layout shows the app's own, translated label.
     */
    public static void addDrawerTranslateKey(Intent intent, Context context, AttributeSet attrs,
            int launcherType) {
        if (intent == null || !isShareLayoutConfig(context, launcherType)) {
            return;
        }
        if (LauncherProvider.getAttributeValue(attrs, "translatetitle") == null) {
            intent.putExtra("translatetitle", "1");
        }
    }

    /**
     * Stores a shared-layout drawer item as a shortcut with the app icon and its intent.
     */
    public static void saveDrawerLauncherIconToDb(PackageManager pm, ContentValues values,
            ActivityInfo info, Intent intent) {
        if (values == null) {
            return;
        }
        values.put("itemType", ITEM_TYPE_SHORTCUT);
        values.put("iconType", 1);
        if (intent != null) {
            values.put("intent", intent.toUri(0));
        }
        if (pm == null || info == null || info.applicationInfo == null) {
            return;
        }
        Drawable icon = info.loadIcon(pm);
        if (icon instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            Logger.info(TAG, "saveDrawerLauncherIconToDb writeBitmap " + info);
            ItemInfo.writeBitmap(values, bitmap);
        }
    }
}

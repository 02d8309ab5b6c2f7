/*
 * Decides the simple-UI home screen's background drawable for each cell and recognizes the
 * settings shortcut that opens the simple launcher mode. The constructor reads a system setting
 * into a table of drawable names, indexed by screen and then by cell. It turns the shared static
 * sIsCustomized flag on only when that setting is non-empty. Every static isSimpleUIShortcut
 * check, and so the title, icon, removal and workspace-add helpers built on it, answers false
 * until getInstance has built an instance from such a setting. getFixedBackground looks up one
 * cell in the table and falls back to the caller's default name on any gap.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.utils.GraphicUtil;

import java.util.ArrayList;
import java.util.List;

public class CustSimpleUIManager {
    /**
     * Static and shared by all callers; only setIsCustomized writes it, and the constructor calls
     * that.
     */
    public static boolean sIsCustomized = false;

    public static CustSimpleUIManager sSimpleUIManager;

    // used for cust background
    public String[][] mFixedColors = null;

    /**
     * Cells per row, used to flatten a cell position; zero means not yet read, so it is fetched on
     * the first background lookup.
     */
    public int mMaxCellX;

    public Context mContext;

    public CustSimpleUIManager(Context context) {
        // With a null context the fields stay unset and sIsCustomized keeps its previous value.
        if (context == null) {
            return;
        }
        mContext = context;
        mFixedColors = parseFixedColor();
        if (null == mFixedColors) {
            setIsCustomized(false);
        } else {
            setIsCustomized(true);
        }
    }

    public static void setIsCustomized(boolean isCustomized) {
        sIsCustomized = isCustomized;
    }

    /**
     * Creates one shared instance on first use; the context passed on later calls is ignored.
     */
    public synchronized static CustSimpleUIManager getInstance(Context context) {
        if (sSimpleUIManager == null) {
            sSimpleUIManager = new CustSimpleUIManager(context);
        }
        return sSimpleUIManager;
    }

    public final String[][] parseFixedColor() {
        // Semicolons separate screens and commas separate cells, so "a,b;c" gives
        // {{"a","b"},{"c"}}. Only the whole string is trimmed, so spaces around single names stay.
        // An empty or missing setting returns null, which marks the device as not customized.
        String fixedStr = Settings.System.getString(mContext.getContentResolver(),
                "hn_launcher_simpleui_fixed_bg");
        if (TextUtils.isEmpty(fixedStr)) {
            return null;
        }
        String[] secondStrs = fixedStr.trim().split(";");
        String[][] secondRes = new String[secondStrs.length][];
        for (int i = 0; i < secondStrs.length; i++) {
            secondRes[i] = secondStrs[i].split(",");
        }
        return secondRes;
    }

    // returns the customized background for the item's cell, or the default one
    public String getFixedBackground(SimpleItemInfo info, String defGroundName) {
        if (info == null || null == mFixedColors || mFixedColors.length == 0 || null == mContext) {
            return defGroundName;
        }
        if (0 == mMaxCellX) {
            mMaxCellX = LauncherApplication.getSimpleWorkspaceCellCountX();
        }
        try {
            int screen = info.screen;
            // Row-major index within the screen: with 4 cells per row, cellX 1 and cellY 2 give
            // 2*4+1 = 9.
            int item = info.cellY * mMaxCellX + info.cellX;
            if (screen >= mFixedColors.length || item >= mFixedColors[screen].length) {
                return defGroundName;
            }
            String groudName = mFixedColors[screen][item];
            // An empty entry or the literal text "null" leaves that cell on the default, so a list
            // can skip cells while later positions stay aligned.
            if (TextUtils.isEmpty(groudName) || groudName.equalsIgnoreCase("null")) {
                return defGroundName;
            }
            int resId = mContext.getResources().getIdentifier(groudName, "drawable",
                    "com.hihonor.android.launcher");
            // getIdentifier returns 0 when the package has no drawable of that name, so unknown
            // names also fall back; the name is returned, not the id.
            if (resId <= 0) {
                return defGroundName;
            }
            return groudName;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.err("CustSimpleUIManager get background failed, out of limits."); // not in the arrays
            return defGroundName;
        }
    }

    public static boolean isSimpleUIShortcut(Object childInfo) {
        // A shortcut matches through its component when it has one, otherwise through its intent's
        // component.
        if (sIsCustomized && childInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) childInfo;
            if (shortcutInfo.getComponent() != null) {
                return isSimpleUIShortcut(shortcutInfo.getComponent());
            }
            return isSimpleUIShortcut(shortcutInfo.intent);
        }
        return false;
    }

    public static boolean isSimpleUIShortcut(ComponentName component) {
        if (sIsCustomized && component != null) {
            // Only the class name is compared, so an activity with this class name matches
            // whatever its package.
            return "com.android.settings.LauncherModeSimpleActivity".equals(component.getClassName());
        }
        return false;
    }

    public static boolean isSimpleUIShortcut(Intent intent) {
        if (sIsCustomized && intent != null && intent.getComponent() != null) {
            return "com.android.settings.LauncherModeSimpleActivity".equals(intent.getComponent().getClassName());
        }
        return false;
    }

    public boolean isSimpleUIShortcutRemoveable(ShortcutInfo info,
            List<ShortcutInfo> tasks) {
        // Besides giving the answer, a matching shortcut is appended to tasks; a non-matching one
        // leaves the list untouched.
        if (info != null && tasks != null) {
            if (isSimpleUIShortcut(info)) {
                tasks.add(info);
                return true;
            }
        }
        return false;
    }

    public static synchronized void addSimpleUIShortcutOnWorkSpace(Context context, final Object childInfo) {
        // The workspace update is posted to the UI thread, so it runs after this method returns; a
        // context that is not a Launcher does nothing.
        if (isSimpleUIShortcut(childInfo) && context instanceof Launcher) {
            final Launcher launcher = (Launcher) context;
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ShortcutInfo> infoList = new ArrayList<ShortcutInfo>();
                    infoList.add((ShortcutInfo) childInfo);
                    launcher.getWorkspace().addedAppsShortcutInfoOnWorkSpace(infoList, false);
                }
            });
        }
    }

    public void addSpecialItemToSimpleUI(ShortcutInfo shortcutInfo,
            ComponentName component, Context context) {
        if (isSimpleUIShortcut(component)) {
            if (shortcutInfo != null && context != null) {
                // For a matching component the title is always replaced, but the icon is redrawn
                // from the bundled simple-UI drawable only when the shortcut reports a changed
                // intent.
                shortcutInfo.setTitle(context.getString(R.string.simple_shortcut_title));
                if (shortcutInfo.isIntentChanged()) {
                    Bitmap bitmap = GraphicUtil.drawableToBitmap(
                            context.getResources().getDrawable(R.drawable.ic_launcher_simpleui));
                    shortcutInfo.setIcon(Utilities.createIconBitmap(new FastBitmapDrawable(bitmap),
                            context, 1));
                }
            }
        }
    }

    public static void updateIconPackage(Context context,
            ShortcutInfo info, ContentValues values) {
        if (context != null && values != null) {
            // Overwrites any icon package and resource already in values, so the stored icon
            // points at this package's simple-UI drawable.
            if (isSimpleUIShortcut(info)) {
                values.put("iconPackage", context.getPackageName());
                values.put("iconResource", "com.hihonor.android.launcher:drawable/ic_launcher_simpleui");
            }
        }
    }
}

package com.hihonor.android.launcher.folder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderConstant;
import com.hihonor.android.launcher.hifolder.HiFolderTools;
import com.hihonor.android.launcher.model.ModelWriter;

import java.util.LinkedList;
import java.util.List;

/**
 * Helpers for continuity folder theme change state and theme icons
 *
 */
public class ContinuityFolderUtil {
    /**
     * Stays true after a theme change until every folder in the pending snapshot has been reported
     * through setThemeChangedForId.
     */
    public static boolean sThemeChange = false;

    public static List<String> sContinuityFolderList;

    public static boolean getThemeChange() {
        return sThemeChange;
    }

    /**
     * when theme changed, remember the continuity folders still to be updated
     *
     * @param isThemeChange mark theme changed
     */
    public static void setThemeChange(boolean isThemeChange) {
        Logger.info("ContinuityFolderUtil", "setThemeChange " + isThemeChange);
        sThemeChange = isThemeChange;
        if (sThemeChange) {
            // Copied into a LinkedList so removals touch only this copy. Passing true again resets
            // the pending list to the full folder list.
            sContinuityFolderList = new LinkedList<>(ContinuityFolderConstant.getContinuityFolderList());
        }
    }

    /**
     * mark the theme change as handled for the given continuity folder id
     *
     * @param id continuity folder id
     */
    public static void setThemeChangedForId(String id) {
        // Ids that are not pending, or calls made with no pending list, are ignored. remove drops
        // only the first occurrence.
        if (TextUtils.isEmpty(id) || sContinuityFolderList == null) {
            return;
        }
        sContinuityFolderList.remove(id);

        // Removing the last pending id clears both the flag and the list, so later calls do
        // nothing until the next theme change.
        if (sContinuityFolderList != null && sContinuityFolderList.size() <= 0) {
            if (sThemeChange) {
                setThemeChange(false);
                sContinuityFolderList = null;
            }
        }
    }

    /**
     * get theme icon of the item from the database
     *
     * @param context context
     * @param itemInfo shortcut info
     *
     * @return theme icon, or null if not found
     */
    public static Bitmap getThemeIconFromDB(Context context, ShortcutInfo itemInfo) {
        Bitmap icon = null;
        if (context == null || itemInfo == null) {
            Logger.warn("ContinuityFolderUtil", "context or itemInfo is null");
            return icon;
        }

        // Only the first matching row is read, and its downloadIcon blob is decoded into the
        // bitmap.
        try (Cursor cursor = context.getContentResolver().query(ModelWriter.getContentUri(),
                new String[]{"downloadIcon"}, "downloadAppId=?",
                new String[]{itemInfo.getInfoPackageName()}, null);) {
            if (cursor != null && cursor.moveToNext()) {
                Drawable drawable = HiFolderTools.getDrawableFromByte(context, cursor.getBlob(0));
                icon = IconBitmapUtils.drawableToBitmap(drawable);
            }
        } catch (SQLiteException exception) {
            Logger.warn("ContinuityFolderUtil", "getThemeIconFromDB. Database error.");
        } catch (Exception exception) {
            Logger.err("ContinuityFolderUtil", "getThemeIconFromDB exception");
        }

        // Null when the inputs are null, no row matches, or the query or decoding fails.
        return icon;
    }
}

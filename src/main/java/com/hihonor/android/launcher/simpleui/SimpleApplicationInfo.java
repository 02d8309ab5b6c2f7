/*
 * Describes one app entry of the simple launcher: its component, launch intent and install time,
 * plus flags for the folder entry and preset apps. An entry is built either from a resolved
 * launcher activity through the constructor, or from stored rows through the copyFromContentValues
 * methods, which rebuild componentName from the restored intent. getIcon loads the icon lazily
 * from SimpleIconCache.
 */
package com.hihonor.android.launcher.simpleui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleApplicationInfo extends SimpleItemInfo {
    public ComponentName componentName;

    /**
     * Set by the constructor for the SimpleFolder activity; updatePackage keeps such entries when
     * their package loses all its activities.
     */
    public boolean isNormalHome = false;

    public boolean isPresetApp = false;

    public int mSortFactor = -1;

    public long firstInstallTime;

    public SimpleApplicationInfo() {
        super();
    }

    public SimpleApplicationInfo(@NonNull PackageManager manager, @NonNull ResolveInfo info, @NonNull  SimpleIconCache iconCaches, HashMap<Object, CharSequence> labelCache) {
        final String packageName = info.activityInfo.applicationInfo.packageName;
        componentName = new ComponentName(packageName, info.activityInfo.name);

        // The launch intent is MAIN/LAUNCHER with the exact component, started as a new task and
        // reset if needed.
        this.intent = new Intent(Intent.ACTION_MAIN);
        this.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
        this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        iconCaches.getTitleAndIcon(this, info, labelCache);

        // Falls back to 0 when the package info cannot be read.
        firstInstallTime = PackageManagerHelper.getPackageInfo(manager, packageName, 0)
                .map(packageInfo -> packageInfo.firstInstallTime).orElse(0L);

        // The SimpleFolder entry gets Long.MAX_VALUE as its install time, which is later than any
        // real install time.
        if (SimpleFolder.CLASS_NAME.equals(info.activityInfo.name)) {
            isNormalHome = true;
            firstInstallTime = Long.MAX_VALUE;
        }
    }

    public Bitmap getIcon(SimpleIconCache iconCache) {
        // Returns the held icon when there is one; otherwise updateIcon fills it, and with a null
        // cache the result stays null.
        if (null != mIcon) {
            return mIcon;
        }
        updateIcon(iconCache);
        return mIcon;
    }

    public void updateIcon(SimpleIconCache iconCache) {
        // Looks the icon up by the launch intent; a null cache leaves mIcon as it was.
        if (iconCache == null) {
            return;
        }
        mIcon = iconCache.getIcon(intent);
        iconCache.isDefaultIcon(mIcon);
    }

    @Override
    public ComponentName getComponentName() {
        return componentName;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void copyFromContentValues(ContentValues contentValues) {
        super.copyFromContentValues(contentValues);
        // componentName is rebuilt from the restored intent, or set to null when the row had no
        // intent.
        componentName = intent != null ? intent.getComponent() : null;
    }

    @SuppressLint({"PreferForInList"})
    public static ArrayList<SimpleApplicationInfo> copyFromContentValues(List<ContentValues> contentValuesList) {

        ArrayList<SimpleApplicationInfo> simpleApplicationInfos = new ArrayList<>();
        for (ContentValues values : contentValuesList) {
            SimpleApplicationInfo info = new SimpleApplicationInfo();
            info.copyFromContentValues(values);
            simpleApplicationInfos.add(info);
        }
        return simpleApplicationInfos;
    }

    /**
     * Same as the list form, for the rows of a query; the cursor is closed, and null gives an
     * empty list.
     */
    public static ArrayList<SimpleApplicationInfo> copyFromContentValues(Cursor cursor) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contentValuesList.add(LauncherProvider.cursorToContentValues(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return copyFromContentValues(contentValuesList);
    }


}

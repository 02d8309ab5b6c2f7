package com.hihonor.android.launcher.simpleui;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.Logger;

import java.net.URISyntaxException;

/**
 * An item of the simple UI table (favorites_simpleui): app (itemType 0), shortcut (1), folder (2)
 * or widget (4). The fields mirror the table's columns.
 */
public class SimpleItemInfo {
    public long id = -1;

    public int itemType;

    public long container = -1;

    public int screen = -1;

    public int cellX = -1;

    public int cellY = -1;

    public int spanX = 1;

    public int spanY = 1;

    /**
     * Stored as displayMode 1: the item keeps its cell.
     */
    public boolean isFixedPosition;

    public CharSequence title;

    public Intent intent;

    public String iconPackage;

    public String iconResource;

    public Bitmap mIcon;

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    /**
     * @return the component the intent launches, or null
     */
    public ComponentName getComponentName() {
        return intent != null ? intent.getComponent() : null;
    }

    /**
     * @return the package of getComponentName(), or null
     */
    public String getPkgName() {
        ComponentName componentName = getComponentName();
        return componentName != null ? componentName.getPackageName() : null;
    }

    /**
     * @return the class of getComponentName(), or null
     */
    public String getClsName() {
        ComponentName componentName = getComponentName();
        return componentName != null ? componentName.getClassName() : null;
    }

    public void setShortcutPosition(int screen, int cellX, int cellY) {
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
    }

    /**
     * A downloaded app is one the system image does not hold; those go to the download folder.
     */
    public boolean isBelongToDownloadFolder(PackageManager manager) {
        String packageName = getPkgName();
        if (manager == null || packageName == null) {
            return false;
        }
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the position and type columns, and the intent when there is one. The title and
     * icon columns are left to the caller.
     */
    public void onAddToDatabase(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("displayMode", isFixedPosition ? 1 : 0);
        if (intent != null) {
            values.put("intent", intent.toUri(0));
        }
    }

    /**
     * Reads a row of the table; absent columns keep their defaults and an unparsable intent
     * leaves intent null.
     */
    public void copyFromContentValues(ContentValues values) {
        if (values == null) {
            return;
        }
        id = getLong(values, "_id", id);
        itemType = (int) getLong(values, "itemType", itemType);
        container = getLong(values, "container", container);
        screen = (int) getLong(values, "screen", screen);
        cellX = (int) getLong(values, "cellX", cellX);
        cellY = (int) getLong(values, "cellY", cellY);
        spanX = (int) getLong(values, "spanX", spanX);
        spanY = (int) getLong(values, "spanY", spanY);
        isFixedPosition = getLong(values, "displayMode", 0) == 1;
        title = values.getAsString("title");
        iconPackage = values.getAsString("iconPackage");
        iconResource = values.getAsString("iconResource");
        String uri = values.getAsString("intent");
        if (uri != null) {
            try {
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                Logger.warn("SimpleItemInfo copyFromContentValues: bad intent of id " + id);
            }
        }
    }

    private static long getLong(ContentValues values, String key, long defaultValue) {
        Long value = values.getAsLong(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public String toString() {
        return "SimpleItemInfo(id=" + id + " type=" + itemType + " screen=" + screen + " cellX=" + cellX
                + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + ")";
    }
}

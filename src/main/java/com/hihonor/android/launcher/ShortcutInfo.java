package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import com.android.launcher3.icons.BitmapInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An app, pinned shortcut or placeholder icon on the home screen, in the dock or in a folder. It
 * holds the intent that starts it, its icon bitmaps and the marks, badge and disabled flags that
 * the icon view draws.
 */
public class ShortcutInfo extends ItemInfo implements IAppInfo {
    private static final String TAG = "ShortcutInfo";

    /**
     * Item types of an app, of a cloud app (an app offered but not installed yet) and of a pinned
     * app shortcut.
     */
    private static final int ITEM_TYPE_APPLICATION = 0;

    private static final int ITEM_TYPE_CLOUD_APP = 10001;

    private static final int ITEM_TYPE_DEEP_SHORTCUT = 7;

    /**
     * Disabled flag of a pinned shortcut that its app disabled.
     */
    private static final int FLAG_DISABLED_BY_PUBLISHER = 1 << 4;

    /**
     * iconType values of the favorites table.
     */
    private static final int ICON_TYPE_RESOURCE = 0;

    private static final int ICON_TYPE_BITMAP = 1;

    public Intent intent;

    private Map<String, Object> mExtend;

    /**
     * The activity the icon was made for; null for a shortcut that only has an intent.
     */
    public ComponentName componentName;

    /**
     * Set when the icon is the item's own bitmap and not the one of the app it starts.
     */
    public boolean customIcon;

    public Intent.ShortcutIconResource iconResource;

    /**
     * Set when the icon is the default icon because the real one could not be loaded.
     */
    public boolean usingFallbackIcon;

    public boolean installing;

    public boolean isAddToOri;

    public boolean isCloneApp;

    /**
     * 1 when the app may only run restricted.
     */
    public int isRetrictedApp;

    public boolean isTrustSpaceApp;

    public boolean mIsMaliciousApp;

    public boolean mIsSatelliteMode;

    /**
     * Flags of the marks drawn on the icon, left to right.
     */
    public ArrayList<String> mBitmaps = new ArrayList<>();

    public Bitmap mMarkContainerBitmap;

    /**
     * The bitmap drawn as the icon.
     */
    public Bitmap mIcon;

    /**
     * The bitmap the drawn icon was made from.
     */
    public Bitmap mSrcIcon;

    public Bitmap mUnReadNumBitmap;

    public int mUnreadCount;

    public boolean resetbadge;

    public String mPackageName;

    public String mCompareStr;

    public String shortcutId;

    public String shortcutLink;

    public int shortcutType;

    public int shortcutUninstall;

    public String updaterKey;

    private int mShortcutDisabled;

    private CharSequence mDisabledMessage;

    private ApplicationInfo mAppInfo;

    private AdaptiveIconDrawable mAdaptiveIcon;

    private Bitmap mHandoffBadge;

    private boolean mIsFrequencyApp;

    private ShortcutInfoCompat mShortcutInfoCompat;

    /**
     * How many app shortcuts the popup of this app showed last.
     */
    private int mRealDeepShortcutCount;

    public ShortcutInfo() {
        mItemType = ITEM_TYPE_APPLICATION;
    }

    public ShortcutInfo(ShortcutInfo info) {
        this(info, false);
    }

    /**
     * Copies the item. With isDeepCopy the intent and the mark list are copied too, so that the
     * copy can be changed without touching the original.
     */
    public ShortcutInfo(ShortcutInfo info, boolean isDeepCopy) {
        super(info);
        if (info == null) {
            return;
        }
        intent = (isDeepCopy && info.intent != null) ? new Intent(info.intent) : info.intent;
        mBitmaps = isDeepCopy ? new ArrayList<>(info.mBitmaps) : info.mBitmaps;
        componentName = info.componentName;
        customIcon = info.customIcon;
        iconResource = info.iconResource;
        usingFallbackIcon = info.usingFallbackIcon;
        installing = info.installing;
        isCloneApp = info.isCloneApp;
        isRetrictedApp = info.isRetrictedApp;
        isTrustSpaceApp = info.isTrustSpaceApp;
        mIsMaliciousApp = info.mIsMaliciousApp;
        mIsSatelliteMode = info.mIsSatelliteMode;
        mMarkContainerBitmap = info.mMarkContainerBitmap;
        mIcon = info.mIcon;
        mSrcIcon = info.mSrcIcon;
        mUnReadNumBitmap = info.mUnReadNumBitmap;
        mUnreadCount = info.mUnreadCount;
        mPackageName = info.mPackageName;
        shortcutId = info.shortcutId;
        shortcutLink = info.shortcutLink;
        shortcutType = info.shortcutType;
        shortcutUninstall = info.shortcutUninstall;
        updaterKey = info.updaterKey;
        mShortcutDisabled = info.mShortcutDisabled;
        mDisabledMessage = info.mDisabledMessage;
        mAppInfo = info.mAppInfo;
        mAdaptiveIcon = info.mAdaptiveIcon;
        mHandoffBadge = info.mHandoffBadge;
        mIsFrequencyApp = info.mIsFrequencyApp;
        mShortcutInfoCompat = info.mShortcutInfoCompat;
    }

    /**
     * An app icon for the activity; title and icon come from the icon cache, with the label
     * overrides of labelCache.
     */
    public ShortcutInfo(LauncherActivityInfoCompat info, UserHandleCompat user, IconCache iconCache,
            Map<Object, CharSequence> labelCache) {
        mItemType = ITEM_TYPE_APPLICATION;
        componentName = info.getComponentName();
        mPackageName = componentName.getPackageName();
        mUser = user;
        mAppInfo = info.getApplicationInfo();
        intent = ItemInfo.makeLaunchIntent(info);
        if (iconCache != null) {
            iconCache.getTitleAndIcon(this, info, labelCache);
        }
    }

    /**
     * Reads the rows of a favorites cursor into items and closes the cursor.
     */
    public static List<ShortcutInfo> copyFromContentValues(Cursor cursor) {
        List<ShortcutInfo> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        try {
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int intentIndex = cursor.getColumnIndexOrThrow("intent");
            int containerIndex = cursor.getColumnIndexOrThrow("container");
            int screenIndex = cursor.getColumnIndexOrThrow("screen");
            int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
            int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
            int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
            int appIdIndex = cursor.getColumnIndex("appId");
            while (cursor.moveToNext()) {
                ShortcutInfo info = new ShortcutInfo();
                info.mId = cursor.getLong(idIndex);
                info.setTitle(cursor.getString(titleIndex));
                String uri = cursor.getString(intentIndex);
                if (uri != null) {
                    try {
                        info.intent = Intent.parseUri(uri, 0);
                    } catch (URISyntaxException e) {
                        Logger.warn(TAG + " copyFromContentValues bad intent of " + info.mId);
                    }
                }
                info.setContainer(cursor.getLong(containerIndex))
                        .setScreenId(cursor.getLong(screenIndex))
                        .setCellX(cursor.getInt(cellXIndex))
                        .setCellY(cursor.getInt(cellYIndex));
                info.mItemType = cursor.getInt(itemTypeIndex);
                if (appIdIndex >= 0) {
                    info.mAppId = cursor.getString(appIdIndex);
                }
                result.add(info);
            }
        } catch (IllegalArgumentException e) {
            Logger.err(TAG + " copyFromContentValues missing column", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * The launch intent of the activity the item was made for, for a shortcut whose own intent
     * names no component.
     */
    public Intent getBaseIntent() {
        if (componentName == null) {
            return null;
        }
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName);
    }

    /**
     * The activity of the item: the one it was made for, else the one of its intent.
     */
    public ComponentName getComponent() {
        if (componentName != null) {
            return componentName;
        }
        return intent == null ? null : intent.getComponent();
    }

    /**
     * Scene data of the app for the exposure reports; a plain desktop app carries none.
     */
    @Override
    public Map<String, Object> getExtend() {
        return mExtend;
    }

    /**
     * The package the item belongs to, from its component or its intent.
     */
    @Override
    public String getInfoPackageName() {
        ComponentName component = getComponent();
        if (component != null) {
            return component.getPackageName();
        }
        return intent == null ? null : intent.getPackage();
    }

    /**
     * The package name set for a placeholder, else the one of the item.
     */
    public String getPackageName() {
        return mPackageName != null ? mPackageName : getInfoPackageName();
    }

    /**
     * The id of a pinned shortcut, read from its intent.
     */
    public String getDeepShortcutId() {
        return intent == null ? null : intent.getStringExtra("shortcut_id");
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    /**
     * The icon, loaded from the icon cache for the item's intent when it has none yet.
     */
    public Bitmap getIcon(IconCache iconCache) {
        if (mIcon == null && iconCache != null) {
            mIcon = iconCache.getIcon(intent, mUser);
            usingFallbackIcon = iconCache.isDefaultIcon(mIcon, mUser);
        }
        return mIcon;
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    /**
     * Sets the bitmap drawn for the item, scaled to where it is shown.
     */
    public void setDestIcon(Bitmap icon) {
        mIcon = icon;
    }

    public Bitmap getSrcIcon() {
        return mSrcIcon;
    }

    public void setSrcIcon(Bitmap srcIcon) {
        mSrcIcon = srcIcon;
    }

    /**
     * Takes the icon of an icon cache entry.
     */
    public void applyFromBitmapInfo(BitmapInfo info) {
        if (info != null) {
            mIcon = info.icon;
        }
    }

    public AdaptiveIconDrawable getAdaptiveIcon() {
        return mAdaptiveIcon;
    }

    public void setAdaptiveIcon(AdaptiveIconDrawable adaptiveIcon) {
        mAdaptiveIcon = adaptiveIcon;
    }

    public boolean isAdaptiveIcon() {
        return mAdaptiveIcon != null;
    }

    /**
     * Loads the activity's icon once, and keeps it when the app gave an adaptive icon.
     */
    public void loadAdaptiveIconIfNeed() {
        ComponentName component = getComponent();
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (mAdaptiveIcon != null || component == null || app == null) {
            return;
        }
        try {
            Drawable icon = app.getPackageManager().getActivityIcon(component);
            if (icon instanceof AdaptiveIconDrawable) {
                mAdaptiveIcon = (AdaptiveIconDrawable) icon;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG + " loadAdaptiveIconIfNeed no activity " + component);
        }
    }

    public Bitmap getHandoffBadge() {
        return mHandoffBadge;
    }

    public void setHandoffBadge(Bitmap handoffBadge) {
        mHandoffBadge = handoffBadge;
    }

    public Bitmap getUnReadNumBitmap() {
        return mUnReadNumBitmap;
    }

    public void setUnReadNumBitmap(Bitmap unReadNumBitmap) {
        mUnReadNumBitmap = unReadNumBitmap;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public boolean isResetBadge() {
        return resetbadge;
    }

    public void setIsResetBadge(boolean isResetBadge) {
        resetbadge = isResetBadge;
    }

    public boolean isFrequencyApp() {
        return mIsFrequencyApp;
    }

    public void setIsFrequencyApp(boolean isFrequencyApp) {
        mIsFrequencyApp = isFrequencyApp;
    }

    /**
     * Bit flags of the reasons the item is disabled (suspended, quiet profile, ...); 0 when it
     * can be started.
     */
    public int getShortcutDisabled() {
        return mShortcutDisabled;
    }

    public void setShortcutDisabled(int shortcutDisabled) {
        mShortcutDisabled = shortcutDisabled;
    }

    public void removeAppDisableFlag(int flag) {
        mShortcutDisabled &= ~flag;
    }

    @Override
    public boolean isDisabled() {
        return mShortcutDisabled != 0;
    }

    /**
     * The message shown when a disabled pinned shortcut is tapped.
     */
    public CharSequence getDisabledMessage() {
        return mDisabledMessage;
    }

    /**
     * Takes title, intent, user, disabled message and enabled state of the pinned shortcut.
     */
    public void applyFromDeepShortcutInfo(ShortcutInfoCompat shortcutInfo) {
        mShortcutInfoCompat = shortcutInfo;
        intent = shortcutInfo.makeIntent();
        componentName = shortcutInfo.getActivity();
        mUser = shortcutInfo.getUserHandle();
        setTitle(shortcutInfo.getShortLabel());
        mDisabledMessage = shortcutInfo.getDisabledMessage();
        if (shortcutInfo.isEnabled()) {
            mShortcutDisabled &= ~FLAG_DISABLED_BY_PUBLISHER;
        } else {
            mShortcutDisabled |= FLAG_DISABLED_BY_PUBLISHER;
        }
    }

    /**
     * The pinned shortcut the item was made from; null for other items.
     */
    public ShortcutInfoCompat getShortcutInfoCompat() {
        return mShortcutInfoCompat;
    }

    public void setRealDeepShortcutCount(int realDeepShortcutCount) {
        mRealDeepShortcutCount = realDeepShortcutCount;
    }

    /**
     * Makes the item an app icon that starts the activity with the given intent flags.
     */
    public void setActivity(ComponentName activity, int launchFlags) {
        componentName = activity;
        mPackageName = activity == null ? null : activity.getPackageName();
        intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(activity)
                .setFlags(launchFlags);
        mItemType = ITEM_TYPE_APPLICATION;
    }

    /**
     * Loads the icon again from the icon cache, after the themed-icon setting changed.
     */
    public void updateThemedIconBitmap(IconCache iconCache) {
        if (iconCache != null) {
            iconCache.getTitleAndIcon(this, false);
        }
    }

    /**
     * Whether logs may name the app by its title; apps in the trust space or hidden in settings
     * are named by package only.
     */
    public boolean needShowTitle(String packageName) {
        return !isTrustSpaceApp && (packageName == null
                || !HiddenIconsManager.getInstance().isAtSettingsHiddenIcon(packageName));
    }

    /**
     * Whether the app is a system app with an update installed: uninstalling removes the update
     * only.
     */
    public boolean isUpdatedAndUnremovable() {
        ApplicationInfo appInfo = getAppInfo();
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Whether the factory version of an updated system app lacks this activity, so that its icon
     * goes away when the update is removed.
     */
    public boolean isPreInstalledWithNoIcon() {
        ComponentName component = getComponent();
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (!isUpdatedAndUnremovable() || component == null || app == null) {
            return false;
        }
        try {
            PackageInfo factoryInfo = app.getPackageManager().getPackageInfo(component.getPackageName(),
                    PackageManager.MATCH_FACTORY_ONLY | PackageManager.GET_ACTIVITIES);
            if (factoryInfo.activities != null) {
                for (ActivityInfo activity : factoryInfo.activities) {
                    if (component.getClassName().equals(activity.name)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG + " isPreInstalledWithNoIcon no factory package " + component);
            return false;
        }
    }

    /**
     * A home screen item for the pinned app shortcut.
     */
    public static ShortcutInfo createDeepShortcut(ShortcutInfoCompat shortcutInfo) {
        ShortcutInfo info = new ShortcutInfo();
        info.mItemType = ITEM_TYPE_DEEP_SHORTCUT;
        info.applyFromDeepShortcutInfo(shortcutInfo);
        return info;
    }

    /**
     * The application of the item, looked up once when the item was not made from an activity.
     */
    public ApplicationInfo getAppInfo() {
        String packageName = getInfoPackageName();
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (mAppInfo == null && packageName != null && app != null) {
            try {
                mAppInfo = app.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn(TAG + " getAppInfo no package " + packageName);
            }
        }
        return mAppInfo;
    }

    public boolean isCloudApp() {
        return mItemType == ITEM_TYPE_CLOUD_APP;
    }

    /**
     * Whether the app of the item is installed and not part of the system image.
     */
    public boolean isAppUninstallable() {
        ApplicationInfo appInfo = getAppInfo();
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /**
     * Whether the item is an app icon whose app can be uninstalled.
     */
    public boolean isUninstallable() {
        return mItemType == ITEM_TYPE_APPLICATION && isAppUninstallable();
    }

    /**
     * Whether the app can be shared: an uninstallable app of the owner, not a clone or a
     * trust-space copy.
     */
    public boolean isSharedApp() {
        return isUninstallable() && !isCloneApp && !isTrustSpaceApp;
    }

    /**
     * Whether the app may be started already while the finger is down: an enabled app icon.
     */
    public boolean isTouchDownEnable() {
        return mItemType == ITEM_TYPE_APPLICATION && !isDisabled() && getComponent() != null;
    }

    /**
     * Places the app on a desktop page: the screen id only means a page for the desktop container.
     */
    public void setShortcutPosition(long screenId, int cellX, int cellY) {
        setContainer(-100L);
        setScreenId(screenId);
        setCellX(cellX);
        setCellY(cellY);
    }

    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        CharSequence title = getTitle();
        values.put("title", title == null ? null : title.toString());
        values.put("intent", intent == null ? null : intent.toUri(0));
        values.put("isNewInstalled", mIsNewInstalled);
        if (mAppId != null) {
            values.put("appId", mAppId);
        }
        if (customIcon) {
            values.put("iconType", ICON_TYPE_BITMAP);
            ItemInfo.writeBitmap(values, mIcon);
        } else if (iconResource != null) {
            values.put("iconType", ICON_TYPE_RESOURCE);
            values.put("iconPackage", iconResource.packageName);
            values.put("iconResource", iconResource.resourceName);
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        mUnReadNumBitmap = null;
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + getTitle() + " intent=" + intent + " id=" + mId + " type=" + mItemType
                + " container=" + getContainer() + " screen=" + getScreenId() + " cellX=" + getCellX()
                + " cellY=" + getCellY() + " user=" + mUser + ")";
    }
}

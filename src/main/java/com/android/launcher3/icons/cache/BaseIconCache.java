/*
 * Keeps activity icons and labels in a HashMap keyed by component and user, backed by an SQLite
 * table holding one row per flattened component name and user serial. cacheLocked looks in memory
 * first, then reads the database through getEntryFromDB, and otherwise loads the object from a
 * Supplier through a CachingLogic and writes the result back. addIconToDBAndMemCache rebuilds or
 * refreshes an entry and persists it unless the component was registered through addNoCachedApp.
 * cacheLocked also skips the write for activities listed in DYNAMIC_ICON_MAP. Subclasses supply
 * user serial numbers and the icon factory, and IconCacheUpdateHandler reaches the table through
 * getIconDb to match it to the installed apps.
 */
package com.android.launcher3.icons.cache;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.icons.BaseIconFactory;
import com.android.launcher3.icons.BitmapInfo;
import com.android.launcher3.util.ComponentKey;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Memory and database cache of activity icons and labels. Entries are keyed by component and
 * user; the database keeps them across restarts so icons need not be rebuilt at each load.
 */
public abstract class BaseIconCache {
    private static final String TAG = "BaseIconCache";

    /**
     * Only the starting size of mCache; the map grows past it as entries are added.
     */
    private static final int INITIAL_ICON_CACHE_CAPACITY = 50;

    /**
     * Map key "mainActivity#package" (DynamicIconManager.SPECIAL_CHARACTER) to the updater class
     * that draws the live icon of that activity.
     */
    private static final Map<String, String> DYNAMIC_ICON_MAP = new HashMap<>();

    static {
        // Prefix joined to each updater class name from the table below.
        String pkg = "com.hihonor.android.launcher.dynamicicon.";
        // Each row holds an activity class, a package and an updater name, so one activity listed
        // under two packages yields two separate keys.
        String[][] entries = {
            {"com.android.deskclock.AlarmsMainActivity", "com.android.deskclock", "ClockDynamicUpdater"},
            {"com.android.deskclock.AlarmsMainActivity", "com.hihonor.deskclock", "ClockDynamicUpdater"},
            {"com.android.calendar.AllInOneActivity", "com.android.calendar", "CalenderDynamicUpdater"},
            {"com.android.calendar.AllInOneActivity", "com.hihonor.calendar", "CalenderDynamicUpdater"},
            {"com.hihonor.android.totemweather.WeatherHome", "com.hihonor.android.totemweather",
                "WeatherDynamicUpdater"}
        };
        for (String[] entry : entries) {
            // Key form is "class#package", the same form cacheLocked builds from a ComponentName;
            // a row {A, P, U} maps "A#P" to the prefix followed by U.
            DYNAMIC_ICON_MAP.put(entry[0] + "#" + entry[1], pkg + entry[2]);
        }
    }

    /**
     * One cached icon and label.
     */
    public static class CacheEntry {
        /**
         * Starts as a BitmapInfo with a null icon and colour 0, so bitmap itself is set while its
         * icon may still be null.
         */
        public BitmapInfo bitmap = BitmapInfo.fromBitmap(null);

        public CharSequence title = "";

        public CharSequence contentDescription = "";

        /**
         * Set when the entry was just built for an activity that draws a live (dynamic) icon, so the
         * caller refreshes that icon.
         */
        public boolean isNewDynamic;
    }

    public final Context mContext;

    public final PackageManager mPackageManager;

    public final Map<ComponentKey, CacheEntry> mCache;

    public final Handler mWorkerHandler;

    /**
     * Density used for every resource icon lookup and for the default activity icon.
     */
    public int mIconDpi;

    public final int mIconPixelSize;

    /**
     * When false, entries are still built and returned but never kept in mCache, so each lookup
     * rereads the database or reloads the icon.
     */
    public final boolean mInMemoryCache;

    private final String mDbFileName;

    /**
     * Replaced by clear() with a new helper, so it cannot be final.
     */
    private IconDB mIconDb;

    /**
     * Filled lazily, one icon per user, by getDefaultIcon and emptied by initMemCache.
     */
    private final Map<UserHandle, BitmapInfo> mDefaultIcons = new HashMap<>();

    /**
     * Components whose icons change at run time (dynamic icons): kept in memory only, never written
     * to the database.
     */
    private final Set<ComponentKey> mNoCachedApps = new HashSet<>();

    public BaseIconCache(Context context, String dbFileName, Looper bgLooper, int iconDpi,
            int iconPixelSize, boolean inMemoryCache) {
        mContext = context;
        mDbFileName = dbFileName;
        mPackageManager = context.getPackageManager();
        mWorkerHandler = new Handler(bgLooper);
        mIconDpi = iconDpi;
        mIconPixelSize = iconPixelSize;
        mInMemoryCache = inMemoryCache;
        mCache = new HashMap<>(INITIAL_ICON_CACHE_CAPACITY);
        mIconDb = new IconDB(context, dbFileName, iconPixelSize);
    }

    public abstract long getSerialNumberForUser(UserHandle user);

    public abstract boolean isInstantApp(ApplicationInfo info);

    public abstract BaseIconFactory getIconFactory();

    /**
     * Returns the shared static map itself, the same one cacheLocked consults to set isNewDynamic.
     */
    public static Map<String, String> getDynamicIconMap() {
        return DYNAMIC_ICON_MAP;
    }

    /**
     * Drops the in-memory entries and default icons; with resetDb the database is recreated too.
     *
     * @param resetDb whether to recreate the icon database
     */
    public synchronized void initMemCache(boolean resetDb) {
        // Emptying mDefaultIcons makes the next getDefaultIcon rebuild the badged icon at the
        // current mIconDpi.
        mCache.clear();
        mDefaultIcons.clear();
        if (resetDb) {
            clear();
        }
    }

    public Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d = null;
        // A resource id of 0 is never valid on Android, so the lookup is skipped and the default
        // icon is used.
        if (resources != null && iconId != 0) {
            try {
                d = resources.getDrawableForDensity(iconId, mIconDpi);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "getFullResIcon not found: " + iconId);
            }
        }
        // Reached with the default icon when resources are null, the id is 0, or the drawable is
        // not found.
        return d != null ? d : BaseIconFactory.getFullResDefaultActivityIcon(mIconDpi);
    }

    /**
     * The icon resource of a package at the cache's density.
     *
     * @param packageName the package
     * @param iconId the icon resource of the package
     * @return the icon, or the default activity icon
     */
    public Drawable getFullResIcon(String packageName, int iconId) {
        // Stays null when the package is missing, which sends the overload to the default activity
        // icon.
        Resources resources = null;
        try {
            resources = mPackageManager.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getFullResIcon package not found: " + packageName);
        }
        return getFullResIcon(resources, iconId);
    }

    /**
     * The default activity icon badged for the user, built once per user.
     *
     * @param user the user
     * @return the default icon
     */
    public synchronized BitmapInfo getDefaultIcon(UserHandle user) {
        // A null user gives null, which makes isDefaultIcon false and leads cacheLocked to
        // substitute an empty BitmapInfo.
        if (user == null) {
            return null;
        }
        BitmapInfo info = mDefaultIcons.get(user);
        if (info == null) {
            try (BaseIconFactory factory = getIconFactory()) {
                Drawable icon = mPackageManager.getUserBadgedIcon(
                        BaseIconFactory.getFullResDefaultActivityIcon(mIconDpi), user);
                // Built at scale 1 with colour 0, then kept so later calls return the same
                // instance.
                info = BitmapInfo.fromBitmap(factory.createIconBitmap(icon, 1f));
            }
            mDefaultIcons.put(user, info);
        }
        return info;
    }

    public boolean isDefaultIcon(Bitmap icon, UserHandle user) {
        BitmapInfo info = getDefaultIcon(user);
        // Compares by reference, so only the exact cached default bitmap counts, not an
        // equal-looking copy.
        return info != null && info.icon == icon;
    }

    /**
     * Writes to memory only; the database is not touched.
     */
    public void putEntry(ComponentKey key, CacheEntry entry) {
        mCache.put(key, entry);
    }

    /**
     * Removes the entry of a component from memory and database.
     *
     * @param componentName the component
     * @param user the user
     */
    public synchronized void remove(ComponentName componentName, UserHandle user) {
        mCache.remove(new ComponentKey(componentName, user));
        // Row key is the flattened component name plus the user serial, the same pair put writes.
        mIconDb.delete(componentName.flattenToString(), getSerialNumberForUser(user));
    }

    /**
     * Removes the entries of all components of a package from memory and database.
     *
     * @param packageName the package
     * @param user the user
     */
    public synchronized void removeIconsForPkg(String packageName, UserHandle user) {
        // Matches both package and user, so the same package's entries for other users remain.
        mCache.keySet().removeIf(key -> key.componentName.getPackageName().equals(packageName)
                && key.user.equals(user));
        // The LIKE pattern "pkg/%" matches flattened names of the form "pkg/class" for this user
        // serial.
        mIconDb.deletePackage(packageName, getSerialNumberForUser(user));
    }

    /**
     * Recreates the icon database, dropping every persisted entry.
     */
    public synchronized void clear() {
        // Closes the helper before deleting the file; the new helper runs onCreate on its first
        // database access.
        mIconDb.close();
        mContext.deleteDatabase(mDbFileName);
        mIconDb = new IconDB(mContext, mDbFileName, mIconPixelSize);
    }

    public synchronized void addNoCachedApp(ComponentName componentName, UserHandle user) {
        // Null arguments are ignored without registering anything.
        if (componentName != null && user != null) {
            mNoCachedApps.add(new ComponentKey(componentName, user));
        }
    }

    public synchronized void clearNoCachedApp() {
        mNoCachedApps.clear();
    }

    public synchronized boolean isNoCachedApp(ComponentKey key) {
        return mNoCachedApps.contains(key);
    }

    public IconCacheUpdateHandler getUpdateHandler() {
        // Each call creates a new handler with its own record of seen components.
        return new IconCacheUpdateHandler(this);
    }

    /**
     * Loads the icon of the object, stores it in memory and (unless it is a dynamic icon) in the
     * database.
     */
    public synchronized <T> void addIconToDBAndMemCache(T object, CachingLogic<T> cachingLogic,
            PackageInfo info, long userSerial, boolean replaceExisting) {
        UserHandle user = cachingLogic.getUser(object);
        ComponentName componentName = cachingLogic.getComponent(object);
        ComponentKey key = new ComponentKey(componentName, user);
        CacheEntry entry = null;
        // With replaceExisting false an in-memory entry is reused unless its icon is null or only
        // the low-res placeholder; title and description are still refreshed below.
        if (!replaceExisting) {
            entry = mCache.get(key);
            if (entry != null && (entry.bitmap.isNullOrLowRes() || entry.bitmap.icon == null)) {
                entry = null;
            }
        }
        if (entry == null) {
            entry = new CacheEntry();
            entry.bitmap = cachingLogic.loadIcon(mContext, object);
        }
        // A load that produced no icon leaves both memory and database unchanged.
        if (entry.bitmap.icon == null) {
            return;
        }
        CharSequence label = cachingLogic.getLabel(object);
        // An empty or null label falls back to the package name, so label "" for com.example/.Main
        // gives title "com.example".
        entry.title = TextUtils.isEmpty(label) ? componentName.getPackageName() : label;
        entry.contentDescription = mPackageManager.getUserBadgedLabel(entry.title, user);
        if (mInMemoryCache) {
            mCache.put(key, entry);
        }
        // Only mNoCachedApps is checked here; entries in DYNAMIC_ICON_MAP are still written on
        // this path.
        if (!mNoCachedApps.contains(key)) {
            // Stores the package lastUpdateTime so IconCacheUpdateHandler can skip unchanged
            // packages later; without PackageInfo it stores 0.
            long lastUpdate = info == null ? 0 : info.lastUpdateTime;
            mIconDb.put(componentName.flattenToString(), userSerial, lastUpdate,
                    entry.bitmap.icon, entry.title.toString());
        }
    }

    /**
     * Finds the entry of a component: from memory, else from the database, else by loading the
     * icon of the object the provider resolves.
     *
     * @param useIconFromDb whether the database may be read
     * @param useLowResIcon whether a low-res placeholder will do
     */
    public <T> CacheEntry cacheLocked(ComponentName componentName, UserHandle user,
            Supplier<T> infoProvider, CachingLogic<T> cachingLogic, boolean useIconFromDb,
            boolean useLowResIcon) {
        ComponentKey cacheKey = new ComponentKey(componentName, user);
        CacheEntry entry = mCache.get(cacheKey);
        // A hit is returned unless it holds only the low-res placeholder while full resolution is
        // wanted; a low-res hit with useLowResIcon true is returned as is.
        if (entry != null && !(entry.bitmap.isLowRes() && !useLowResIcon)) {
            return entry;
        }
        // The new entry is placed in the map before it is filled, so the object returned is the
        // one held in memory.
        entry = new CacheEntry();
        if (mInMemoryCache) {
            mCache.put(cacheKey, entry);
        }
        // Short-circuits: the database is not read when disabled or when the component is
        // registered as no-cache.
        boolean fromDb = useIconFromDb && !mNoCachedApps.contains(cacheKey)
                && getEntryFromDB(cacheKey, entry, useLowResIcon);
        if (!fromDb) {
            T object = infoProvider == null ? null : infoProvider.get();
            if (object != null) {
                entry.bitmap = cachingLogic.loadIcon(mContext, object);
                CharSequence label = cachingLogic.getLabel(object);
                entry.title = TextUtils.isEmpty(label) ? componentName.getPackageName() : label;
                entry.contentDescription = mPackageManager.getUserBadgedLabel(entry.title, user);
                // Built in the same "class#package" form as the DYNAMIC_ICON_MAP keys.
                entry.isNewDynamic = DYNAMIC_ICON_MAP.containsKey(
                        componentName.getClassName() + "#" + componentName.getPackageName());
                // Rows written here carry lastUpdated 0, which differs from a real package
                // lastUpdateTime, so the next IconCacheUpdateHandler pass rebuilds them with the
                // true time.
                if (!entry.isNewDynamic && !mNoCachedApps.contains(cacheKey)
                        && entry.bitmap.icon != null) {
                    mIconDb.put(componentName.flattenToString(), getSerialNumberForUser(user), 0,
                            entry.bitmap.icon, entry.title.toString());
                }
            } else {
                // No object to load from: the user's default icon is used, null when the user is
                // null.
                entry.bitmap = getDefaultIcon(user);
                entry.title = componentName.getPackageName();
            }
        }
        // Ensures callers always receive a non-null bitmap field, even if its icon is null.
        if (entry.bitmap == null) {
            entry.bitmap = BitmapInfo.fromBitmap(null);
        }
        return entry;
    }

    private boolean getEntryFromDB(ComponentKey cacheKey, CacheEntry entry, boolean lowRes) {
        try (Cursor c = mIconDb.query(cacheKey.componentName.flattenToString(),
                getSerialNumberForUser(cacheKey.user))) {
            // A null cursor or an empty result counts as a miss.
            if (c == null || !c.moveToNext()) {
                return false;
            }
            // Column indices follow the projection in IconDB.query: 0 is the icon, 1 is the label.
            entry.title = c.getString(1);
            if (entry.title == null) {
                entry.title = "";
            }
            entry.contentDescription = mPackageManager.getUserBadgedLabel(entry.title, cacheKey.user);
            // A low-res request skips decoding the blob and uses the placeholder; cacheLocked
            // rebuilds the entry once full resolution is asked for.
            if (lowRes) {
                entry.bitmap = BitmapInfo.fromBitmap(BitmapInfo.LOW_RES_ICON);
                return true;
            }
            byte[] data = c.getBlob(0);
            if (data == null) {
                // On this miss the title set above stays, but cacheLocked then loads from the
                // object and overwrites it.
                return false;
            }
            Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (icon == null) {
                return false;
            }
            // Colour is not stored in the table, so decoded icons always get colour 0.
            entry.bitmap = BitmapInfo.fromBitmap(icon);
            return true;
        } catch (SQLException e) {
            Log.w(TAG, "Error reading icon cache", e);
            return false;
        }
    }

    /**
     * Icon database: one row per component and user serial.
     */
    static final class IconDB extends SQLiteOpenHelper {
        static final String TABLE_NAME = "icons";

        /**
         * For an icon size of 192 the version is 1 + (192 << 8) = 49153; any other size gives
         * another version, which makes onUpgrade or onDowngrade drop the table.
         */
        IconDB(Context context, String dbFileName, int iconPixelSize) {
            // The icon size is part of the version, so a size change recreates the table.
            super(context, dbFileName, null, 1 + (iconPixelSize << 8));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite primary key is what makes CONFLICT_REPLACE in put overwrite the row
            // for that component and user.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + "componentName TEXT NOT NULL, profileId INTEGER NOT NULL, "
                    + "lastUpdated INTEGER NOT NULL DEFAULT 0, icon BLOB, label TEXT, "
                    + "PRIMARY KEY (componentName, profileId))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Going to a lower version, as with a smaller icon size, also drops and recreates the
            // table.
            onUpgrade(db, oldVersion, newVersion);
        }

        Cursor query(String componentName, long profileId) {
            // The column order icon, label is what getEntryFromDB reads by index.
            return getReadableDatabase().query(TABLE_NAME, new String[] {"icon", "label"},
                    "componentName = ? AND profileId = ?",
                    new String[] {componentName, Long.toString(profileId)}, null, null, null);
        }

        void put(String componentName, long profileId, long lastUpdated, Bitmap icon, String label) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value; the compression runs outside the try,
            // so only the database write is guarded.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            ContentValues values = new ContentValues();
            values.put("componentName", componentName);
            values.put("profileId", profileId);
            values.put("lastUpdated", lastUpdated);
            values.put("icon", out.toByteArray());
            values.put("label", label);
            try {
                getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            } catch (SQLException e) {
                Log.w(TAG, "Error writing icon cache", e);
            }
        }

        void delete(String componentName, long profileId) {
            getWritableDatabase().delete(TABLE_NAME, "componentName = ? AND profileId = ?",
                    new String[] {componentName, Long.toString(profileId)});
        }

        void deletePackage(String packageName, long profileId) {
            getWritableDatabase().delete(TABLE_NAME, "componentName LIKE ? AND profileId = ?",
                    new String[] {packageName + "/%", Long.toString(profileId)});
        }

        /**
         * Maps each flattened component name to its lastUpdated for one user serial;
         * IconCacheUpdateHandler uses it for both comparing and pruning.
         */
        Map<String, Long> componentsOf(long profileId) {
            Map<String, Long> result = new HashMap<>();
            try (Cursor c = getReadableDatabase().query(TABLE_NAME,
                    new String[] {"componentName", "lastUpdated"},
                    "profileId = ?", new String[] {Long.toString(profileId)}, null, null, null)) {
                while (c.moveToNext()) {
                    // The primary key allows only one row per component and serial, so no key is
                    // overwritten here.
                    result.put(c.getString(0), c.getLong(1));
                }
            }
            return result;
        }
    }

    /**
     * Package-private so IconCacheUpdateHandler can read and prune rows directly.
     */
    IconDB getIconDb() {
        return mIconDb;
    }
}

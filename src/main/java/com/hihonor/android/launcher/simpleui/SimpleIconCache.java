/*
 * Keeps one title and icon bitmap per ComponentName in a map that every cache method locks on.
 * Lookups by Intent resolve the activity first and fall back to a lazily built default icon or an
 * empty title. Lookups with a ResolveInfo go straight to cacheLocked. On a miss, cacheLocked fills
 * the title from a caller-supplied label cache, the folder string or GetOemName, and renders the
 * full-resolution activity icon. For com.android.stk components, when the launcher reads SIM data,
 * a row from the STK content provider can then replace the icon and title. Entries stay until
 * remove or flush.
 */
package com.hihonor.android.launcher.simpleui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.HashMap;

/**
 * Cache of application icons and titles.
 */
public class SimpleIconCache {
    public static class CacheEntry {
        public Bitmap icon;
        public String title;
    }

    public final LauncherApplication mContext;

    public final PackageManager mPackageManager;

    /**
     * Keyed by the component taken from the intent or the application. Every read and write
     * happens while synchronized on this map, which cacheLocked expects its caller to hold.
     */
    public final HashMap<ComponentName, CacheEntry> mCache =
            new HashMap<ComponentName, CacheEntry>(50);

    /**
     * The screen density, passed to getDrawableForDensity so icons are loaded at this display's
     * resolution.
     */
    public int mIconDpi;

    public Bitmap mDefaultIcon;

    public static final Uri STK_PROVIDER_URI =
            Uri.parse("content://com.android.stk.stkcontentprovider/status");

    public static final Canvas sCanvas = new Canvas();

    static {
        // add Filter
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    }

    public SimpleIconCache(@NonNull LauncherApplication context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Remove any records for the supplied ComponentName.
     */
    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            mCache.remove(componentName);
        }
    }

    /**
     * Empty out the cache.
     */
    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    /**
     * Returns the icon for the intent's component, or the default icon if it can't be resolved.
     */
    public Bitmap getIcon(Intent intent) {
        // The lock is held across activity resolution, so concurrent lookups queue behind package
        // manager calls.
        synchronized (mCache) {
            final ResolveInfo resolveInfo =
                    LauncherPackageManager.resolveActivity(intent, mPackageManager,
                            PackageManager.GET_META_DATA);
            ComponentName component = intent.getComponent();

            // Unresolvable intents, or intents with no explicit component, get the shared default
            // icon and add nothing to the cache.
            if (resolveInfo == null || component == null) {
                if (mDefaultIcon == null) {
                    mDefaultIcon = makeDefaultIcon();
                }
                return mDefaultIcon;
            }

            CacheEntry entry = cacheLocked(component, resolveInfo, null);
            return entry.icon;
        }
    }

    public boolean isDefaultIcon(Bitmap icon) {
        synchronized (mCache) {
            if (mDefaultIcon == null) {
                mDefaultIcon = makeDefaultIcon();
            }
            // Compares by identity, which works because getIcon hands out this same instance.
            // Building the default here first makes the comparison meaningful even before any
            // fallback happened.
            return mDefaultIcon == icon;
        }
    }

    public void getTitleAndIcon(SimpleApplicationInfo application, ResolveInfo info,
            HashMap<Object, CharSequence> labelCache) {
        synchronized (mCache) {
            // A shared labelCache lets repeated loads reuse titles already found by GetOemName.
            CacheEntry entry = cacheLocked(application.componentName, info, labelCache);

            application.title = entry.title;
            application.mIcon = entry.icon;
        }
    }

    public CharSequence getTitle(Intent intent) {
        // A null intent returns an empty title without taking the lock. An unresolved intent also
        // returns empty and caches nothing.
        if (intent == null) {
            return "";
        }
        synchronized (mCache) {
            final ResolveInfo resolveInfo =
                    LauncherPackageManager.resolveActivity(intent, mPackageManager,
                            PackageManager.GET_META_DATA);
            final ComponentName component = intent.getComponent();
            if (resolveInfo == null || component == null) {
                return "";
            }
            final CacheEntry entry = cacheLocked(component, resolveInfo, null);
            return entry.title;
        }
    }

    public Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d;
        try {
            d = resources.getDrawableForDensity(iconId, mIconDpi);
        } catch (Resources.NotFoundException e) {
            d = null;
        }

        // Any missing or unloadable icon falls back to the system default app icon.
        return (d != null) ? d : getFullResDefaultActivityIcon();
    }

    public Drawable getFullResDefaultActivityIcon() {
        return getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    public Drawable getFullResIcon(ResolveInfo info) {
        return getFullResIcon(info.activityInfo);
    }

    public Drawable getFullResIcon(ActivityInfo info) {
        Resources resources = null;
        try {
            resources = mPackageManager.getResourcesForApplication(
                    info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }

        // If the application's resources cannot be loaded or the activity declares no icon (id 0),
        // the default icon is returned.
        if (resources != null) {
            int iconId = info.getIconResource();
            if (iconId != 0) {
                return getFullResIcon(resources, iconId);
            }
        }
        return getFullResDefaultActivityIcon();
    }

    @SuppressLint("AvoidMax/Min")
    public final Bitmap makeDefaultIcon() {
        Drawable d = getFullResDefaultActivityIcon();
        // Drawables without a fixed size report -1, and createBitmap throws for sizes below 1, so
        // each side is clamped to at least 1.
        Bitmap b = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1),
                Math.max(d.getIntrinsicHeight(), 1),
                Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(c);
        // Detaches the bitmap from the temporary canvas once drawing is done.
        c.setBitmap(null);
        return b;
    }

    /**
     * Only a miss builds an entry, and it is stored before its fields are filled. A hit returns
     * the stored entry unchanged, ignoring info and labelCache.
     */
    public final CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info,
            HashMap<Object, CharSequence> labelCache) {
        CacheEntry entry = mCache.get(componentName);
        if (entry == null) {
            entry = new CacheEntry();
            mCache.put(componentName, entry);

            // The label key comes from the ResolveInfo, which may differ from the componentName
            // used as the map key.
            ComponentName key = PackageManagerHelper.getComponentNameFromResolveInfo(info);
            if (labelCache != null && labelCache.containsKey(key)) {
                entry.title = labelCache.get(key).toString();
            } else {
                if (SimpleFolder.CLASS_NAME.equals(key.getClassName())) {
                    entry.title = mContext.getResources().getString(R.string.folderName);
                } else {
                    entry.title = GetOemName.getOemName(info, mPackageManager);
                }
                if (labelCache != null) {
                    labelCache.put(key, entry.title);
                }
            }
            entry.icon = SimpleUtilities.createIconBitmap(getFullResIcon(info), mContext);
            // Runs last so an STK title or icon replaces what was just set.
            changeSimpleStkNameAndIcon(mContext, key, entry, labelCache);
        }
        return entry;
    }

    public final void changeSimpleStkNameAndIcon(Context context, ComponentName componentName,
            CacheEntry entry, HashMap<Object, CharSequence> labelCache) {
        if (context == null || componentName == null || entry == null) {
            return;
        }

        final LauncherApplication launcher = LauncherApplication.getActiveInstance();
        if (!launcher.isReadDataFromSim()) {
            Logger.info("Launcher.IconCache msc.config.showSimName is false");
            return;
        }

        // Only components in the com.android.stk package are sent to the provider query.
        if (!"com.android.stk".equals(componentName.getPackageName())) {
            return;
        }

        getStkNameAndIcon(context, componentName, entry, labelCache);
    }

    public final void getStkNameAndIcon(Context context, ComponentName componentName,
            CacheEntry entry, HashMap<Object, CharSequence> labelCache) {
        Cursor cursor = null;
        ContentProviderClient client = null;
        Bitmap bimap = null;
        String stkTittle = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // An unstable client keeps this process alive if the provider dies; that failure
            // arrives as the DeadObjectException handled below.
            client = resolver.acquireUnstableContentProviderClient(STK_PROVIDER_URI);
            if (client != null) {
                cursor = client.query(STK_PROVIDER_URI, null, "classname =?",
                        new String[] { componentName.getClassName() }, null);
            }
            // Returning here still closes the cursor and client in finally, but skips
            // setStkNameIcon, so the entry keeps its normal title and icon.
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("bitmap");
                byte[] data = cursor.getBlob(index);
                if (data != null) {
                    bimap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                index = cursor.getColumnIndex("value");
                stkTittle = cursor.getString(index);
            }
        } catch (SQLException e) {
            Logger.info("Launcher.IconCache, getStkIcon Query failed.");
        } catch (IllegalStateException e) {
            Logger.info("Launcher.IconCache, getStkIcon IllegalStateException: " + e.getMessage());
        } catch (DeadObjectException e) {
            Logger.err("Launcher.IconCache", "getStkNameAndIcon stk has died");
        } catch (RemoteException e) {
            Logger.info("Launcher.IconCache", "getStkIcon RemoteException.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (client != null) {
                client.close();
            }
        }
        // After a caught exception, bimap and stkTittle may still be null; setStkNameIcon then
        // leaves the entry as it was.
        setStkNameIcon(componentName, entry, labelCache, bimap, stkTittle);
    }

    public final void setStkNameIcon(ComponentName componentName, CacheEntry entry,
            HashMap<Object, CharSequence> labelCache, Bitmap bimap, String stkTittle) {
        if (bimap != null) {
            int bimapWidth = bimap.getWidth();
            int iconWidth = (int) CellNumCalculator.getInstance(LauncherApplication.getActiveInstance()).
                    getIconSize(false);
            // Only the width is compared. E.g. a 96-pixel bitmap with a 144-pixel icon size is
            // rescaled to 144 × 144, while an exact match is used as-is.
            if (bimapWidth != iconWidth) {
                entry.icon = Utilities.createScaledIconBitmap(bimap, iconWidth, iconWidth);
            } else {
                entry.icon = bimap;
            }
        }
        // An empty or null provider title keeps the existing one. Here the label cache is keyed by
        // componentName rather than by the ResolveInfo key used in cacheLocked.
        if (!TextUtils.isEmpty(stkTittle)) {
            entry.title = stkTittle;
            if (labelCache != null) {
                labelCache.put(componentName, stkTittle);
            }
        }
    }
}

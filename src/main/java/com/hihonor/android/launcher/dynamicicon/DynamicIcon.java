/*
 * Shows a launcher icon whose bitmap comes from a DynamicUpdater, found through the component of
 * the shortcut's intent. The view registers itself with that updater under mUpdaterKey in several
 * cases: when it is attached, when its configuration changes, when it or its window becomes
 * visible, and, if local animation is enabled, when its window gains focus. On registration it
 * asks the updater to refresh the icon bitmap and the folder preview. The updater pushes bitmaps
 * back through update, which falls back to the cached icon when none is given. setUpdaterKey must
 * run before registration can happen.
 */
package com.hihonor.android.launcher.dynamicicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.utils.RoPropConstant;

import java.util.Locale;

public class DynamicIcon extends BubbleTextView
        implements IDynamicable {
    private static final String TAG = "DynamicIcon ";
    /**
     * Key this view is registered under in its updater, also copied into the shortcut info by
     * setUpdaterKey; while it is null or empty the view never registers.
     */
    private String mUpdaterKey;

    public DynamicIcon(Context context) {
        this(context, null);
    }

    public DynamicIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        if (info != null && info.getComponent() != null) {
            Logger.info(TAG + "onAttachedToWindow " + info.getComponent().getPackageName());
        }
        super.onAttachedToWindow();
        checkExistInUpdater();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkExistInUpdater();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            checkExistInUpdater();
        }
    }

    /**
     * onVisibilityChanged
     *
     * @param view view
     * @param visibility int
     */
    @Override
    public void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        Logger.info(TAG, "onVisibilityChanged visibility=" + visibility);
        if (visibility == View.VISIBLE) {
            checkExistInUpdater();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        if (info != null && info.getComponent() != null) {
            Logger.info(TAG + "onWindowFocusChanged hasWindowFocus=" + focused
                    + ",getPackageName=" + info.getComponent().getPackageName());
        }
        // Focus triggers registration only when the local-animation property is on; losing focus
        // never does.
        if (RoPropConstant.IS_LOCAL_ANIM_ENABLE && focused) {
            checkExistInUpdater();
        }
    }

    /**
     * Registers this view with its updater at most once per key. It returns early when no updater
     * matches the intent component, when no key was set, or when the key is already present, so
     * every lifecycle callback above can call it repeatedly. On first registration it immediately
     * asks the updater to redraw the bitmap and folder for that key.
     */
    public void checkExistInUpdater() {
        DynamicUpdater dynamicUpdater = getUpdater();
        if (dynamicUpdater == null) {
            return;
        }
        if (TextUtils.isEmpty(mUpdaterKey)) {
            return;
        }
        if (dynamicUpdater.containsKey(mUpdaterKey)) {
            return;
        }
        dynamicUpdater.putDynamicIcon(mUpdaterKey, this);
        // update bitmap
        dynamicUpdater.updateDynamicIconBitmap(mUpdaterKey);
        // update folder
        dynamicUpdater.updateDynamicIconFolder(mUpdaterKey);
    }

    @Override
    public void update(Bitmap bmp) {
        // A null bitmap means: use the shortcut's regular icon from IconCache, rescaled through
        // Utilities.createIconBitmap. If the cache has none, only a log line is written and bmp
        // stays null.
        if (bmp == null) {
            Intent curIntent = info.getIntent();
            Bitmap hwIcon = null;
            hwIcon = IconCache.getInstace().getIcon(curIntent, info.getUser());
            if (hwIcon != null) {
                bmp = Utilities.createIconBitmap(hwIcon, getContext());
            } else {
                Logger.info(TAG + "DynamicIcon.update:The bitmap is null!");
            }
        }
        // The icon drawable is cast to FastBitmapDrawable and its bitmap swapped in place;
        // invalidate schedules the redraw.
        FastBitmapDrawable btd = (FastBitmapDrawable) mIcon;
        btd.setBitmap(bmp);
        invalidate();
        setStudentModeIconFilter(false);
    }

    @Override
    public void callUpdateIocn() {
        DynamicUpdater dynamicUpdater = getUpdater();
        if (dynamicUpdater == null) {
            return;
        }
        if (TextUtils.isEmpty(mUpdaterKey)) {
            return;
        }
        dynamicUpdater.updateDynamicIconBitmap(mUpdaterKey);
        dynamicUpdater.updateDynamicIconFolder(mUpdaterKey);
        dynamicUpdater.updateBitmap(getContext());
        dynamicUpdater.updateDeepShortcutIcon();
    }

    /**
     * Looks up the updater by the intent component as class name, '#', package name. For package p
     * and class p.Clock the key is "p.Clock#p". This lookup key is separate from mUpdaterKey.
     * Returns null when the info, its intent or the component is missing.
     */
    private DynamicUpdater getUpdater() {
        ComponentName componentName = null;
        if (getInfo() != null && getInfo().getIntent() != null) {
            componentName = getInfo().getIntent().getComponent();
        } else {
            return null;
        }
        if (componentName == null) {
            return null;
        }
        String updateKey =
                componentName.getClassName() + "#" + componentName.getPackageName();
        return DynamicIconManager.getDynamicUpdater(updateKey);
    }

    @Override
    public ShortcutInfo getHostInfo() {
        return this.getInfo();
    }

    /**
     * isChinaLocal
     *
     * @return boolean
     */
    public static boolean isChinaLocal() {
        String country = Locale.getDefault().getCountry();
        boolean isNoCountry =
                country == null || country.length() == 0 || "CN".equalsIgnoreCase(country);

        return isNoCountry;
    }

    @Override
    public void setInfoIcon(Bitmap icon, AdaptiveIconDrawable adaptiveIcon) {
        ShortcutInfo shortcutInfo = getInfo();
        if (shortcutInfo != null) {
            shortcutInfo.setIcon(icon);
            shortcutInfo.setAdaptiveIcon(adaptiveIcon);
        }
    }

    @Override
    public void setUpdaterKey(String updaterKey) {
        mUpdaterKey = updaterKey;
        ShortcutInfo info = getInfo();
        if (info != null) {
            info.updaterKey = mUpdaterKey;
        }
    }

}

/*
 * A content provider that the system settings search calls to decide whether launcher home-screen
 * settings may appear. Only call does real work: it sends two method names to
 * checkMenuIsSupportToShow and checkResIsSupportToSearch, and each CRUD and query override returns
 * null or 0. Both checks first require the caller's class name to be one of the two
 * HomeMoreSettings names, then consult isLauncherSettingsShow. The resource check also matches the
 * given title against a chain of localized string resources, some of them gated by device or
 * launcher state. Answers come back as a Bundle holding one IS_SUPPORT boolean.
 */
package com.hihonor.android.launcher.settingsearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.launcher.cust.CustUtils;

/**
 * IndexablesProvider of homescreensetting, for the search of settings.
 */
public class LsSearchIndexablesProvider extends ContentProvider {
    private static final String CHECK_MENU_IS_SUPPORT_TO_SHOW = "checkMenuIsSupportToShow";
    private static final String CHECK_RES_IS_SUPPORT_TO_SEARCH = "checkResIsSupportToSearch";
    private static final String EXTRA_CLASS_NAME = "className";
    private static final String IS_SUPPORT = "IS_SUPPORT";
    /**
     * Both fields are set in onCreate, and every title comparison reads from mResources, so
     * onCreate must run before any call.
     */
    public Context mContext;
    public Resources mResources;

    public LsSearchIndexablesProvider() {
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        mResources = mContext.getResources();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Logger.info("LsSearchIndexablesProvider ", " call method = " + method + " ; arg = " +
                arg + " ; extras = " + extras);
        if (CHECK_MENU_IS_SUPPORT_TO_SHOW.equals(method)) {
            return checkMenuIsSupportToShow(arg);
        }
        if (CHECK_RES_IS_SUPPORT_TO_SEARCH.equals(method)) {
            return checkResIsSupportToSearch(arg, extras);
        }
        // Unknown method names fall through to ContentProvider.call, which returns null by
        // default.
        return super.call(method, arg, extras);
    }

    /**
     * check menu is support to show
     *
     * @param arg arg
     * @return Bundle
     */
    public Bundle checkMenuIsSupportToShow(String arg) {
        Bundle bundle = new Bundle();
        // Here, arg carries the caller's class name, and any other caller gets false without the
        // launcher state being checked.
        if (!isHomeMoreSettingsCategory(arg)) {
            bundle.putBoolean(IS_SUPPORT, false);
            return bundle;
        }
        bundle.putBoolean(IS_SUPPORT, isLauncherSettingsShow());
        return bundle;
    }

    /**
     * Check whether a resource title may be shown as a search result.
     *
     * @param arg the resource title to check
     * @param extras extras
     * @return bundle
     */
    public Bundle checkResIsSupportToSearch(String arg, Bundle extras) {
        final Bundle bundle = new Bundle();
        // The caller's class name arrives in extras under className, so when extras are missing
        // the caller cannot be identified and the answer is false.
        if (extras == null) {
            bundle.putBoolean(IS_SUPPORT, false);
            return bundle;
        }
        String callClassName = extras.getString(EXTRA_CLASS_NAME);
        if (!isHomeMoreSettingsCategory(callClassName)) {
            bundle.putBoolean(IS_SUPPORT, false);
            return bundle;
        }

        // A null arg is not searchable; checkResForSearch calls res.equals.
        boolean res = arg != null && checkResForSearch(arg);
        bundle.putBoolean(IS_SUPPORT, res);
        return bundle;
    }

    public final boolean checkResForSearch(String res) {
        // The swipe-card check runs first, so the scroll title is rejected, with its own log,
        // whenever swipe cards are unsupported, even if isSupportSwipcardSwitch later would have
        // accepted it.
        if (!Features.getInstance().isSupportSwipeCard()
                && TextUtils.equals(res, getResource(R.string.scroll_title))) {
            Logger.info("LsSearchIndexablesProvider ", "don't show search result when unsupport swipecard");
            return false;
        }
        // Once launcher settings are hidden, no title passes, so every rule below applies only
        // while the settings page is visible.
        if (!isLauncherSettingsShow()) {
            Logger.info("LsSearchIndexablesProvider ",
                    "don't show search result when honor launcher settings not show in Settings");
            return false;
        }
        // The remaining checks form an ordered OR: the first rule that matches returns true, and a
        // title that matches none returns false. For example, the fold-mode label passes on a
        // foldable device but is rejected elsewhere unless it equals another listed title.
        if (res.equals(getResource(R.string.hs_drawer_list_title))) {
            return true;
        }
        if (res.equals(getResource(R.string.hs_fast_dial_settings_title))) {
            return true;
        }
        if (res.equals(getResource(R.string.workspace_setting_lock_title))) {
            return true;
        }
        if (FoldDeviceManager.isFoldable() && res.equals(getResource(R.string.hs_fold_manager_mode_label))) {
            return true;
        }
        if (res.equals(getResource(R.string.hs_pad_dock_product_button_title))
                || res.equals(getResource(R.string.hs_productive_model_title))) {
            return true;
        }
        if (checkResForSearchIconSize(res)) {
            return true;
        }
        // These two rules pick either the drawer title or the recent-app entrance title based on
        // isHiboard, so only one of the two is searchable at a time.
        if ((res.equals(getResource(R.string.hs_drawer_title)) || res
                .equals(getResource(R.string.hs_drawer_list_title))) && isHiboard()) {
            return true;
        }
        if ((res.equals(getResource(R.string.recent_app_entrance_title)) || res
                .equals(getResource(R.string.hs_drawer_list_title))) && !isHiboard()) {
            return true;
        }
        if (checkResForSearchCycleScroll(res)) {
            return true;
        }
        if (res.equals(getResource(R.string.profile_title))) {
            return true;
        }
        if (checkResForSearchRecentApps(res)) {
            return true;
        }
        return false;
    }

    public final boolean checkResForSearchIconSize(String res) {
        if (res.equals(getResource(R.string.hs_icon_size_title))) {
            return true;
        }
        return false;
    }

    public final boolean checkResForSearchCycleScroll(String res) {
        // Either cycle-scroll title is accepted only when LAUNCHER_SETTING_CYCLE_KEEP is set;
        // otherwise it falls through to the remaining rules.
        if ((res.equals(getResource(R.string.cycle_scroll_title)) || res
                .equals(getResource(R.string.hs_menu_scroll_slide_title))) && RoPropConstant.LAUNCHER_SETTING_CYCLE_KEEP) {
            return true;
        }
        return false;
    }

    public final boolean checkResForSearchRecentApps(String res) {
        if ((res.equals(getResource(R.string.recent_apps_gestures)) || res
                .equals(getResource(R.string.recent_apps_title)))
                && Settings.IS_PAD_PRODUCTIVITY_DOCK_ENABLE) {
            return true;
        }
        if (isSupportSwipcardSwitch(res)) {
            return true;
        }
        if (res.equals(getResource(R.string.hs_open_search_settings_title))) {
            return true;
        }
        // This title needs three conditions: a launcher type other than 5, a non-null Launcher to
        // use as context, and the com.hihonor.search package installed. The null check runs before
        // the install lookup that uses the Launcher.
        if (res.equals(getResource(R.string.hs_honor_search_settings_title))
            && Settings.getLauncherType() != 5
            && Launcher.getLauncher() != null
            && PackageManagerHelper.isApkInstalled(Launcher.getLauncher(), "com.hihonor.search")) {
            return true;
        }
        return false;
    }

    public final boolean isSupportSwipcardSwitch(String res) {
        // Accepts the scroll title only for launcher type 1. When swipe cards are unsupported,
        // checkResForSearch has already rejected this title before it gets here.
        return res.equals(getResource(R.string.scroll_title)) && Settings.getLauncherType() == 1;
    }

    public final boolean isHiboard() {
        // The HiBoard client type, compared with 0, decides which drawer-related title can be
        // searched.
        return HiBoardClientManager.getInstance().getClient().getType() == 0;
    }

    public final String getResource(int id) {
        return mResources.getString(id);
    }

    public final boolean isLauncherSettingsShow() {
        // PC cast mode or the hidden-settings state suppresses both the menu entry and every
        // search result.
        if (HwPCUtilsEx.isPcCastMode() || isHideLauncherSettings()) {
            Logger.info("LsSearchIndexablesProvider ",
                    "is in pc mode or need to hide, don't show honor launcher settings");
            return false;
        }
        return true;
    }

    public final boolean isHideLauncherSettings() {
        // Settings are hidden only when CustUtils.isCustAppInfo is true and the launcher is not
        // the default one.
        if (!CustUtils.isCustAppInfo()) {
            return false;
        }
        return !TranslateLauncherDatabases.getIsDefaultLauncher();
    }

    public final boolean isHomeMoreSettingsCategory(String clsName) {
        // This is an exact match against two fixed class names, and a null clsName simply does not
        // match.
        return "com.hihonor.android.launcher.HomeMoreSettingsAlias".equals(clsName)
                || "com.hihonor.android.launcher.HomeMoreSettings".equals(clsName);
    }
}

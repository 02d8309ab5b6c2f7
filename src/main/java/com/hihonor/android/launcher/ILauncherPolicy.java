/*
 * Defines what each launcher variant supplies so shared code can work without knowing the layout
 * type. This covers item loading and filtering rules, duplicate handling, dock size, receivers and
 * observers, settings keys, and the content URIs and table name for its favorites data.
 * isDrawerLauncher and getLauncherType let callers branch by variant.
 */
package com.hihonor.android.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.List;

/**
 * ILauncherPolicy interface, defines interface for real different launcher to implement by themself.
 */
public interface ILauncherPolicy {
    /**
     * Interface fields are implicitly public static final, so this is one constant true shared by
     * every implementation, not per-instance state.
     */
    boolean sFaSettingsHorizontalBarCheckedValue = true;

    public List<ShortcutInfo> getShortcutListForBadge(ComponentName cn, UserHandleCompat userHandle);

    public int getDockCellNum();
    public long getMaxId();

    public int getLauncherType();
    public List<ShortcutInfo> removeDuplicatedApps(List<ShortcutInfo> list, List<ShortcutInfo> appsList);

    public boolean isAppIconInfo(ShortcutInfo info, boolean isCustomiedPkg);
    public List<ShortcutInfo> getAllApps(LauncherModel model);

    boolean isDrawerIcon(CellLayout cellLayout, int cellX, int cellY);

    boolean rewriteDownloadInfoIfInstalled(int state);
    boolean shouldRemoveRepeat(int itemType);
    public void updateCustomizeShortcut(List<ShortcutInfo> uriIntents);
    void updateDownloadCutInfo(ShortcutInfo info);
    public void registerReceiver(Context context, int itemType, BroadcastReceiver launcherReceiver);
    public void registerContentObservers();

    boolean supportsShortcuts(ItemInfo info);
    boolean shouldLocationApp();
    boolean shouldLoad(int itemType, int container);
    boolean shouldChangeHotSeatSize();
    boolean canDragToDeleteFolder();
    public List<ShortcutInfo> getShortcutsWithoutDuplications();

    public List<ShortcutInfo> getShortcutsWithDuplications();

    public String getDeskTopScreensKey();

    public String getDefaultDeskTopLayoutIndexKey();

    public String getHomePageKey();

    public String getHomeBindingKey();

    Uri[] getExtraDatabaseUri();

    Uri getContentUri();

    Uri getContentUriNoNotify();

    Uri getContentUri(long rowId, boolean notify);

    String getTableNameWithoutXY();

    public boolean isDrawerLauncher();

    ShortcutInfo createNewItemIfNeeded(ShortcutInfo info);

    public boolean isSupportAbilityFormSwipe(ShortcutInfo shortcutInfo, boolean isHomeEvents);

    /**
     * getFaSettingsHorizontalBarCheckSharePre.
     *
     * @return the default checked value of the FA settings horizontal bar
     */
    static boolean getFaSettingsHorizontalBarCheckSharePre() {
        // A static interface method is called on ILauncherPolicy itself and cannot be overridden
        // by implementations, so it always returns the constant above.
        return sFaSettingsHorizontalBarCheckedValue;
    }

    boolean isDuplicateDeepShortcut(Context context, ShortcutInfo info);

    void addShortcutInfoToModelData(ShortcutInfo shortcutInfo, LauncherActivityInfoCompat launcherActivityInfo);
}

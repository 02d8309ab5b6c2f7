package com.hihonor.android.launcher.shortcuts;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import com.hihonor.android.launcher.compat.UserHandleCompat;

/**
 * A deep shortcut of an app, as the platform reports it, together with the launcher item made
 * from it when there is one.
 */
public class ShortcutInfoCompat {
    /** The extra of a shortcut intent that holds the shortcut id. */
    public static final String EXTRA_SHORTCUT_ID = "shortcut_id";

    /** The intent category of a deep shortcut item. */
    public static final String INTENT_CATEGORY = "com.android.launcher3.DEEP_SHORTCUT";

    private final ShortcutInfo mShortcutInfo;

    private final com.hihonor.android.launcher.ShortcutInfo mLauncherShortcutInfo;

    public ShortcutInfoCompat(ShortcutInfo shortcutInfo) {
        this(shortcutInfo, null);
    }

    /**
     * @param launcherShortcutInfo the launcher item shown for this shortcut
     */
    public ShortcutInfoCompat(ShortcutInfo shortcutInfo, com.hihonor.android.launcher.ShortcutInfo launcherShortcutInfo) {
        mShortcutInfo = shortcutInfo;
        mLauncherShortcutInfo = launcherShortcutInfo;
    }

    /**
     * The intent that opens the shortcut through the launcher apps service.
     */
    public Intent makeIntent() {
        return new Intent(Intent.ACTION_MAIN)
            .addCategory(INTENT_CATEGORY)
            .setComponent(getActivity())
            .setPackage(getPackage())
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            .putExtra(EXTRA_SHORTCUT_ID, getId());
    }

    public ShortcutInfo getShortcutInfo() {
        return mShortcutInfo;
    }

    /**
     * The launcher item of this shortcut, null when none was given.
     */
    public com.hihonor.android.launcher.ShortcutInfo getLauncherShortcutInfo() {
        return mLauncherShortcutInfo;
    }

    public String getPackage() {
        return mShortcutInfo.getPackage();
    }

    public String getId() {
        return mShortcutInfo.getId();
    }

    public CharSequence getShortLabel() {
        return mShortcutInfo.getShortLabel();
    }

    public CharSequence getLongLabel() {
        return mShortcutInfo.getLongLabel();
    }

    public CharSequence getDisabledMessage() {
        return mShortcutInfo.getDisabledMessage();
    }

    /**
     * The activity the shortcut belongs to.
     */
    public ComponentName getActivity() {
        return mShortcutInfo.getActivity();
    }

    public UserHandleCompat getUserHandle() {
        return UserHandleCompat.fromUser(mShortcutInfo.getUserHandle());
    }

    public boolean isPinned() {
        return mShortcutInfo.isPinned();
    }

    public boolean isDeclaredInManifest() {
        return mShortcutInfo.isDeclaredInManifest();
    }

    public boolean isEnabled() {
        return mShortcutInfo.isEnabled();
    }

    public boolean isDynamic() {
        return mShortcutInfo.isDynamic();
    }

    public int getRank() {
        return mShortcutInfo.getRank();
    }

    @Override
    public String toString() {
        return mShortcutInfo.toString();
    }
}

/*
 * Resolves the launcher ShortcutInfo that stands for a recent task and builds text keys from
 * launcher icons so dock recents can be matched against them. getRealInfo first asks the model for
 * the task's header shortcut by component and user, then falls back to getIconInfo. getIconInfo
 * picks a branch by package: one package gets a synthetic ShortcutInfo cached in mAARecentInfoMap
 * by task id, another is matched among model items by title, and every other package takes the
 * first app entry with that package. getHotseatPinedInfoSets collects the keys of hotseat icons
 * through getViewInfoKey and getRecentsKeyOfShortcut, while the container helpers sort icon views
 * by container id.
 */
package com.hihonor.android.launcher.productivity.utilities;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.android.quickstep.RecentsModel;
import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DockInfo Utilities.
 */
public class ProductivityDockInfoUtilities {
    private static final String TAG = "ProductivityDockInfoUtilities ";

    /**
     * Cache of the synthetic ShortcutInfo built in getIconInfo, keyed by task id. That method
     * clears the map before each insert, so along that path it keeps only the most recent task's
     * entry.
     */
    public static Map<Integer, ShortcutInfo> mAARecentInfoMap = new ConcurrentHashMap<>();
    /**
     * Flag for the AA removing animation.
     */
    public static volatile AtomicBoolean isAARemovingAnimation = new AtomicBoolean(false);

    /**
     * Get the shortcut info for a recent task.
     *
     * @param task recents task
     * @return shortcut info of the task
     */
    public static Optional<ShortcutInfo> getRealInfo(Task task) {
        // A null task or key returns empty before the model is touched.
        if (task == null || task.key == null) {
            return Optional.empty();
        }

        ShortcutInfo shortcutInfo = null;
        // The task's integer userId is mapped to a user handle through UserInfoCache so the model
        // lookup matches both the component and the profile.
        LauncherModel model = LauncherApplication.getActiveInstance().getModel();
        if (model != null) {
            ComponentName component = task.key.getComponent();
            UserHandleCompat user = UserHandleCompat.fromUser(
                    UserInfoCache.getInstance().getUserHandle(task.key.userId));
            shortcutInfo = model.getShortcutInfoForTaskHeader(component, user);
        }
        // Reached when the model is missing or has no header shortcut for this component and user.
        if (shortcutInfo == null) {
            Optional<ShortcutInfo> iconInfoOption = getIconInfo(task);
            if (iconInfoOption.isPresent()) {
                shortcutInfo = iconInfoOption.get();
            }
        }
        if (shortcutInfo != null) {
            return Optional.of(shortcutInfo);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Create icon info by recent task.
     *
     * @param task recents task
     * @return icon info
     */
    public static Optional<ShortcutInfo> getIconInfo(Task task) {
        // The component is required because its package name decides which branch builds the
        // result.
        if (task == null || task.key == null || task.key.getComponent() == null) {
            return Optional.empty();
        }
        String packageName = task.key.getComponent().getPackageName();
        boolean isFastApp = "com.hihonor.fastapp".equals(packageName);
        boolean isAssociateAssistant = "com.hihonor.associateassistant".equals(packageName);
        Optional<ShortcutInfo> shortcutInfo = Optional.empty();
        if (isFastApp || isAssociateAssistant) {
            // The label is taken from the task title, then the task description label, then a
            // background load from the recents icon cache. It can still be null, which makes the
            // fast-app lookup return empty.
            String labelId = task.title;
            if (labelId == null && task.taskDescription != null) {
                labelId = task.taskDescription.getLabel();
            }
            if (labelId == null) {
                RecentsModel recentsModel = RecentsModel.INSTANCE.get(Launcher.getLauncher());
                labelId = recentsModel.getIconCache().loadActivityTitleInBackground(task);
            }
            if (isAssociateAssistant) {
                // A cached entry for the same task id is reused, so repeated calls for one task
                // return the same ShortcutInfo instance.
                if (mAARecentInfoMap.containsKey(task.key.id)) {
                    shortcutInfo = Optional.ofNullable(mAARecentInfoMap.get(task.key.id));
                } else {
                    shortcutInfo = createAppIconInfoForAssociateAssistant(packageName, labelId,
                            task.key.getComponent(), task.key.baseIntent);
                    // The map is only changed when creation succeeds. For an activity class other
                    // than the accepted one nothing is cached, and the next call tries again.
                    shortcutInfo.ifPresent(info -> {
                        mAARecentInfoMap.clear();
                        mAARecentInfoMap.put(task.key.id, info);
                    });
                }
            } else {
                shortcutInfo = getFastAppIconInfo(packageName, labelId);
            }
        } else {
            // Packages outside the two special ones are matched by package name alone, not by
            // activity or user.
            shortcutInfo = getAppIconInfo(packageName);
        }
        return shortcutInfo;
    }

    /**
     * Get localApp Shortcut Info.
     *
     * @param packageName the pkg to get icon info
     * @return app info
     */
    public static Optional<ShortcutInfo> getAppIconInfo(String packageName) {
        Launcher launcher = Launcher.getLauncher();
        if (packageName == null || launcher == null) {
            return Optional.empty();
        }
        // Returns the first entry in all-app order whose intent component has this package. For an
        // app with several launcher activities, whichever comes first wins.
        for (ShortcutInfo info : launcher.getModel().getAllAppData()) {
            if (info.intent != null && info.intent.getComponent() != null
                    && packageName.equals(info.intent.getComponent().getPackageName())) {
                return Optional.of(info);
            }
        }
        return Optional.empty();
    }

    /**
     * Builds a ShortcutInfo for the one accepted activity class and returns empty for any other
     * class. The icon is set only when the package icon is a BitmapDrawable. Otherwise the info is
     * still returned, but this method leaves its icon unset.
     */
    public static Optional<ShortcutInfo> createAppIconInfoForAssociateAssistant(String packageName, String labelId,
                                                                                ComponentName component, Intent intent) {
        if (!TextUtils.equals(component.getClassName(),
                "com.hihonor.associateassistant.pcactivity.PcScreenActivity")) {
            Logger.info(TAG, "createAppIconInfoForAssociateAssistant, not in pc pad accompany");
            return Optional.empty();
        }
        ShortcutInfo info = new ShortcutInfo();
        info.setUser(UserHandleCompat.myUserHandle());
        info.setTitle(labelId);
        info.componentName = component;
        info.intent = intent;
        Drawable icon = PackageManagerHelper.getPackageIcon(LauncherApplication.getActiveInstance(), packageName, null);
        if (icon instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            info.setIcon(getNormalSizeIcon(bitmap));
        } else {
            Logger.info(TAG, "createAppIconInfoForAssociateAssistant failed");
        }
        return Optional.of(info);
    }

    /**
     * Scales to a square of the cell icon size, with the float size truncated by the cast (120.7
     * becomes 120). Only the width is compared: a 144x144 bitmap against 120 becomes 120x120,
     * while a 120x90 bitmap is returned as is.
     */
    public static Bitmap getNormalSizeIcon(Bitmap bitmap) {
        int normalIconSize = (int) CellNumCalculator.getInstance(Launcher.getLauncher()).getIconSize(true);
        if (bitmap.getWidth() != normalIconSize) {
            return Bitmap.createScaledBitmap(bitmap, normalIconSize, normalIconSize, true);
        }
        return bitmap;
    }

    public static Optional<ShortcutInfo> getFastAppIconInfo(String packageName, String labelId) {
        if (packageName == null || labelId == null) {
            return Optional.empty();
        }
        // Scans every item in the model's id map. A match needs the item type from the comment
        // below, an intent whose component has the package, and a title exactly equal to labelId.
        // The first such item found is returned.
        for (ItemInfo item : LauncherModel.getItemsIdMap().values()) {
            if (!(item instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo shortcutInfo = (ShortcutInfo) item;
            // 7: fast app shortcut item type
            if (shortcutInfo.getItemType() != 7) {
                continue;
            }
            if (shortcutInfo.intent != null && shortcutInfo.intent.getComponent() != null
                    && packageName.equals(shortcutInfo.intent.getComponent().getPackageName())
                    && labelId.equals(shortcutInfo.getTitle())) {
                return Optional.of(shortcutInfo);
            }
        }
        return Optional.empty();
    }

    /**
     * Get hotseat pined shortcuts info list.
     *
     * @param hotseat hotseat in launcher
     * @return Shortcuts of Hotseat list
     */
    public static Set<String> getHotseatPinedInfoSets(Hotseat hotseat) {
        // The hotseat is missing pieces returns an empty set, never null, so callers can test
        // membership directly.
        Set<String> appInfoSets = new HashSet<>(8);
        if (hotseat == null || hotseat.getLayout() == null || hotseat.getLayout().getShortcutsAndWidgets() == null) {
            return appInfoSets;
        }

        ShortcutAndWidgetContainer shortAndWig = hotseat.getLayout().getShortcutsAndWidgets();
        int childCount = shortAndWig.getChildCount();
        for (int iconIndex = 0; iconIndex < childCount; iconIndex++) {
            // Reads the child at column iconIndex in row 0. Empty cells and views that are not
            // BubbleTextView are skipped, and duplicate keys collapse into one set entry.
            View child = shortAndWig.getChildAt(iconIndex, 0);
            if (child instanceof BubbleTextView) {
                Optional<String> viewInfoKey = getViewInfoKey((BubbleTextView) child);
                if (viewInfoKey.isPresent()) {
                    appInfoSets.add(viewInfoKey.get());
                }
            }
        }
        return appInfoSets;
    }

    /**
     * Get the recents key of the shortcut view.
     *
     * @param view the shortcut view
     * @return recents key of this icon
     */
    public static Optional<String> getViewInfoKey(View view) {
        if (!(view instanceof BubbleTextView)) {
            return Optional.empty();
        }
        // Icons whose info has no intent or component produce no key and are left out of the
        // hotseat set.
        Optional<String> infoKey = getRecentsKeyOfShortcut(((BubbleTextView) view).getInfo());
        if (infoKey.isPresent()) {
            return Optional.of(infoKey.get());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Build the recents key of a shortcut from its component, clone flag and shortcut id.
     *
     * @param info shortcut info
     * @return recents key of the shortcut
     */
    public static Optional<String> getRecentsKeyOfShortcut(ShortcutInfo info) {
        if (info == null || info.intent == null) {
            return Optional.empty();
        }
        ComponentName component = info.intent.getComponent();
        if (component == null) {
            return Optional.empty();
        }
        // The key is the component string, the clone flag and the shortcut_id extra joined
        // together. A missing extra is appended as the text "null", so plain app icons differ only
        // by component and clone flag.
        String shortcutId = info.intent.getStringExtra("shortcut_id");
        return Optional.of(component.toString() + info.isCloneApp + shortcutId);
    }

    /**
     * Check icon is in hotseat.
     *
     * @param view Icon view in launcher
     * @return Icon view in hotseat or not
     */
    public static boolean isIconInHotseat(View view) {
        if (view == null) {
            return false;
        }
        // The container id comes from the view's item info, and views that are not icons get the
        // unset value.
        long iconContainer = getIconContainer(view);
        // -101: hotseat container
        return iconContainer == -101L;
    }

    /**
     * Check icon is in folder.
     *
     * @param view Icon view in launcher
     * @return Icon view in folder or not
     */
    public static boolean isIconInFolder(View view) {
        if (view == null) {
            return false;
        }
        // Any container id other than these three counts as a folder, so a plain view mapped to
        // the unset value is not a folder.
        long iconContainer = getIconContainer(view);
        // -100: desktop, -101: hotseat, -103: unset
        return iconContainer != -100L && iconContainer != -101L
                && iconContainer != -103L;
    }

    /**
     * Get the container id of the icon.
     *
     * @param view Icon view in launcher
     * @return container id of the icon
     */
    public static long getIconContainer(View view) {
        long id;
        // Both icon types read the container from their item info. Other views get the unset
        // value, so isIconInHotseat and isIconInFolder both return false for them.
        if (view instanceof BubbleTextView) {
            id = ((BubbleTextView) view).getInfo().getContainer();
        } else if (view instanceof FolderIcon) {
            id = ((FolderIcon) view).getInfo().getContainer();
        } else {
            id = -103L;
        }
        return id;
    }
}

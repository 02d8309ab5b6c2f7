package com.hihonor.android.launcher.start;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherApps.ShortcutQuery;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for app shortcuts: the device here has no manifest shortcuts, only the dynamic ones a
 * test publishes and the pinned ones (a test's, or those an accepted pin request pinned), so a query is
 * answered with its dynamic and pinned parts (Robolectric refuses queries that ask for other kinds, and
 * answers all kinds to one); the launcher's pins of a package are kept as Android's shortcut service keeps
 * them (Robolectric's drops the other packages' shortcuts and tells of the unpinned ones); and an activity
 * is resolved among the user's launcher activities, as Android's launcher service does (Robolectric's
 * answers nothing).
 */
@Implements(LauncherApps.class)
public class HomeHostLauncherApps extends ShadowLauncherApps {
    @Implementation
    @Override
    protected List<ShortcutInfo> getShortcuts(ShortcutQuery query, UserHandle user) {
        int flags = ReflectionHelpers.getField(query, "mQueryFlags");
        // Robolectric answers only a query for dynamic and pinned ones together, with both kinds.
        query.setQueryFlags(ShortcutQuery.FLAG_MATCH_DYNAMIC | ShortcutQuery.FLAG_MATCH_PINNED);
        try {
            List<ShortcutInfo> found = new ArrayList<>();
            for (ShortcutInfo shortcut : super.getShortcuts(query, user)) {
                if (((flags & ShortcutQuery.FLAG_MATCH_DYNAMIC) != 0 && shortcut.isDynamic())
                        || ((flags & ShortcutQuery.FLAG_MATCH_PINNED) != 0 && shortcut.isPinned())) {
                    found.add(shortcut);
                }
            }
            return found;
        } finally {
            query.setQueryFlags(flags);
        }
    }

    /**
     * The launcher's pinned shortcuts of the package become those named; one that is neither pinned nor
     * dynamic then goes; the launcher is told of the package's shortcuts.
     */
    @Implementation
    @Override
    protected void pinShortcuts(String packageName, List<String> shortcutIds, UserHandle user) {
        List<ShortcutInfo> all = new ArrayList<>();
        List<ShortcutInfo> ofPackage = new ArrayList<>();
        for (ShortcutInfo shortcut : ReflectionHelpers.<List<ShortcutInfo>>getStaticField(ShadowLauncherApps.class,
                "shortcuts")) {
            if (packageName.equals(shortcut.getPackage())) {
                if (shortcutIds.contains(shortcut.getId())) {
                    shortcut.addFlags(ShortcutInfo.FLAG_PINNED);
                } else {
                    shortcut.clearFlags(ShortcutInfo.FLAG_PINNED);
                }
                if (!shortcut.isPinned() && !shortcut.isDynamic()) {
                    continue;
                }
                ofPackage.add(shortcut);
            }
            all.add(shortcut);
        }
        ReflectionHelpers.setStaticField(ShadowLauncherApps.class, "shortcuts", all);
        ReflectionHelpers.callInstanceMethod(ShadowLauncherApps.class, this, "shortcutsChanged",
                ClassParameter.from(String.class, packageName), ClassParameter.from(List.class, ofPackage));
    }

    @Implementation
    protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        for (LauncherActivityInfo info : getActivityList(component.getPackageName(), user)) {
            if (component.equals(info.getComponentName())) {
                return info;
            }
        }
        return null;
    }
}

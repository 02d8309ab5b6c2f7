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

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for app shortcuts: the device here has no pinned or manifest shortcuts, only the
 * dynamic ones a test publishes, so a query is answered with its dynamic part (Robolectric refuses
 * queries that also ask for the other kinds); and an activity is resolved among the user's launcher
 * activities, as Android's launcher service does (Robolectric's answers nothing).
 */
@Implements(LauncherApps.class)
public class HomeHostLauncherApps extends ShadowLauncherApps {
    @Implementation
    @Override
    protected List<ShortcutInfo> getShortcuts(ShortcutQuery query, UserHandle user) {
        int flags = ReflectionHelpers.getField(query, "mQueryFlags");
        if ((flags & ShortcutQuery.FLAG_MATCH_DYNAMIC) == 0) {
            return new ArrayList<>();
        }
        // Robolectric answers only a query for dynamic and pinned ones together; it holds no pinned ones.
        query.setQueryFlags(ShortcutQuery.FLAG_MATCH_DYNAMIC | ShortcutQuery.FLAG_MATCH_PINNED);
        try {
            return super.getShortcuts(query, user);
        } finally {
            query.setQueryFlags(flags);
        }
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

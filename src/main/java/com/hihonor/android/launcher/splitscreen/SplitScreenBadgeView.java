package com.hihonor.android.launcher.splitscreen;

import com.hihonor.android.launcher.ShortcutInfo;

/**
 * Callback for a split-screen view that shows unread badges and can close its activity.
 */
public interface SplitScreenBadgeView {
    void updateBadge(ShortcutInfo app);

    void finishSplitActivity();
}

package com.hihonor.android.launcher.views.icon;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.badge.BadgeInfo;

/**
 * Animates the marks of an icon view in: the dot or the unread count grows from nothing.
 */
public final class IconViewBadgeAnimator {
    private IconViewBadgeAnimator() {
    }

    /**
     * Grows the notification dot in, when the icon has one and shows.
     *
     * @param view the icon view
     * @param badgeInfo its notification state
     * @param info its item
     * @return whether an animation started
     */
    public static boolean showBadgeAndBottomWithAnim(BubbleTextView view, BadgeInfo badgeInfo, ShortcutInfo info) {
        if (view == null || badgeInfo == null || info == null || !view.isShown()) {
            return false;
        }
        IconViewBadgeHelper helper = view.getBadgeHelper();
        helper.setBadgeScale(0.0f);
        helper.animateBadgeScale(1.0f);
        return true;
    }

    /**
     * Grows the unread count in, when the icon has one and shows.
     *
     * @param view the icon view
     * @param info its item
     * @return whether an animation started
     */
    public static boolean showUnreadAndBottomWithAnim(BubbleTextView view, ShortcutInfo info) {
        if (view == null || info == null || info.getUnReadNumBitmap() == null || !view.isShown()) {
            return false;
        }
        view.getBadgeHelper().applyUnreadState(true, 1.0f);
        return true;
    }
}

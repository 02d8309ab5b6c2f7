/*
 * Defines the SystemUI state as single-bit int flags and two pure helpers over a combined flag
 * word: one renders the set flags as names, the other decides whether the assistant gesture is
 * blocked. Bits 21 to 23 carry no flag, and the name table keeps empty entries for them.
 */
package com.android.systemui.shared.system;

import java.util.StringJoiner;

/**
 * The state flags SystemUI sends to the launcher (onSystemUiStateChanged), and what they mean
 * for the gestures.
 */
public class QuickStepContract {
    public static final int SYSUI_STATE_SCREEN_PINNING = 1 << 0;
    public static final int SYSUI_STATE_NAV_BAR_HIDDEN = 1 << 1;
    public static final int SYSUI_STATE_NOTIFICATION_PANEL_EXPANDED = 1 << 2;
    public static final int SYSUI_STATE_BOUNCER_SHOWING = 1 << 3;
    public static final int SYSUI_STATE_A11Y_BUTTON_CLICKABLE = 1 << 4;
    public static final int SYSUI_STATE_A11Y_BUTTON_LONG_CLICKABLE = 1 << 5;
    public static final int SYSUI_STATE_STATUS_BAR_KEYGUARD_SHOWING = 1 << 6;
    public static final int SYSUI_STATE_OVERVIEW_DISABLED = 1 << 7;
    public static final int SYSUI_STATE_HOME_DISABLED = 1 << 8;
    public static final int SYSUI_STATE_STATUS_BAR_KEYGUARD_SHOWING_OCCLUDED = 1 << 9;
    public static final int SYSUI_STATE_SEARCH_DISABLED = 1 << 10;
    public static final int SYSUI_STATE_TRACING_ENABLED = 1 << 11;
    public static final int SYSUI_STATE_ASSIST_GESTURE_CONSTRAINED = 1 << 12;
    public static final int SYSUI_STATE_BUBBLES_EXPANDED = 1 << 13;
    public static final int SYSUI_STATE_ONE_HANDED_ACTIVE = 1 << 14;
    public static final int SYSUI_STATE_ALLOW_GESTURE_IGNORING_BAR_VISIBILITY = 1 << 15;
    public static final int SYSUI_STATE_IME_SHOWING = 1 << 16;
    public static final int SYSUI_STATE_MAGNIFICATION_OVERLAP = 1 << 17;
    public static final int SYSUI_STATE_IME_SWITCHER_SHOWING = 1 << 18;
    public static final int SYSUI_STATE_DEVICE_DOZING = 1 << 19;
    public static final int SYSUI_STATE_BACK_DISABLED = 1 << 20;
    public static final int SYSUI_STATE_QUICK_SETTINGS_EXPANDED = 1 << 24;

    /**
     * Indexed by bit position, so NAMES[i] names the flag 1 << i and its order must match the
     * constants above; the three empty entries fill bits 21 to 23 so that index 24 lands on the
     * quick settings flag, and they are skipped when printing.
     */
    private static final String[] NAMES = {
        "screen_pinned", "navbar_hidden", "notif_visible", "bouncer_visible",
        "a11y_click", "a11y_long_click", "keygrd_visible", "overview_disabled",
        "home_disabled", "keygrd_occluded", "search_disabled", "tracing",
        "asst_gesture_constrain", "bubbles_expanded", "one_handed_active", "allow_gesture",
        "ime_visible", "magnification_overlap", "ime_switcher_showing", "device_dozing",
        "back_disabled", "", "", "", "qs_visible"
    };

    private QuickStepContract() {
    }

    /**
     * The names of the flags set, separated by '|'.
     *
     * @param flags the state flags
     * @return e.g. "screen_pinned|navbar_hidden"
     */
    public static String getSystemUiStateString(int flags) {
        StringJoiner str = new StringJoiner("|");
        // Only bits 0 to 24, the table's length, are checked, and set bits above that are left
        // out; e.g. flags 0b11 give "screen_pinned|navbar_hidden".
        for (int i = 0; i < NAMES.length; i++) {
            if ((flags & (1 << i)) != 0 && !NAMES[i].isEmpty()) {
                str.add(NAMES[i]);
            }
        }
        // With no named bit set, the joiner returns an empty string.
        return str.toString();
    }

    /**
     * Whether the assistant gesture is disabled in the given state.
     *
     * @param sysuiStateFlags the state flags
     * @return true if it is disabled
     */
    public static boolean isAssistantGestureDisabled(int sysuiStateFlags) {
        int flags = sysuiStateFlags;
        // The allow flag lets the gesture ignore a hidden nav bar, so that bit is cleared from a
        // local copy before the checks; the caller's value is untouched.
        if ((flags & SYSUI_STATE_ALLOW_GESTURE_IGNORING_BAR_VISIBILITY) != 0) {
            flags &= ~SYSUI_STATE_NAV_BAR_HIDDEN;
        }
        int disableFlags = SYSUI_STATE_SCREEN_PINNING | SYSUI_STATE_NAV_BAR_HIDDEN
                | SYSUI_STATE_BOUNCER_SHOWING | SYSUI_STATE_QUICK_SETTINGS_EXPANDED
                | SYSUI_STATE_MAGNIFICATION_OVERLAP;
        // Any one of these five states blocks the gesture, whatever the other bits are.
        if ((flags & disableFlags) != 0) {
            return true;
        }
        // An expanded panel blocks the gesture unless it is the keyguard's panel and unoccluded:
        // panel alone gives true, panel plus keyguard gives false, panel plus keyguard plus
        // occluded gives true.
        if ((flags & SYSUI_STATE_NOTIFICATION_PANEL_EXPANDED) != 0) {
            return (flags & SYSUI_STATE_STATUS_BAR_KEYGUARD_SHOWING) == 0
                    || (flags & SYSUI_STATE_STATUS_BAR_KEYGUARD_SHOWING_OCCLUDED) != 0;
        }
        return false;
    }
}

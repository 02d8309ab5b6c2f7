package com.android.launcher3.util;

import android.view.View;
import android.view.Window;

import java.util.Arrays;

/**
 * Utility class to manage various window flags to control system UI. Each part of the UI asks for
 * light or dark bars under its own state index; the request of the lowest index that asks for
 * anything wins.
 */
public class SystemUiController {
    // Various UI states in increasing order of priority
    public static final int UI_STATE_BASE_WINDOW = 0;
    public static final int UI_STATE_SCRIM_VIEW = 1;
    public static final int UI_STATE_WIDGET_BOTTOM_SHEET = 2;
    public static final int UI_STATE_FULLSCREEN_TASK = 3;
    public static final int UI_STATE_ALLAPPS = 4;

    public static final int FLAG_LIGHT_NAV = 1 << 0;
    public static final int FLAG_DARK_NAV = 1 << 1;
    public static final int FLAG_LIGHT_STATUS = 1 << 2;
    public static final int FLAG_DARK_STATUS = 1 << 3;

    private static final int STATE_COUNT = 5;

    public final Window mWindow;
    public final int[] mStates = new int[STATE_COUNT];
    public final int[] mOutsideStates = new int[STATE_COUNT];

    public SystemUiController(Window window) {
        mWindow = window;
    }

    /**
     * Asks for light (dark text) or dark (light text) system bars in the given UI state.
     *
     * @param uiState the state index
     * @param isLight true for light bars, which get dark icons
     */
    public void updateUiState(int uiState, boolean isLight) {
        updateUiState(uiState, toFlags(isLight));
    }

    /**
     * Sets the FLAG_ bits of one UI state and applies the combination to the window.
     *
     * @param uiState the state index
     * @param flags FLAG_ bits; 0 asks for nothing
     */
    public void updateUiState(int uiState, int flags) {
        if (mStates[uiState] == flags) {
            return;
        }
        mStates[uiState] = flags;
        apply(mStates);
    }

    /**
     * The same as {@link #updateUiState(int, boolean)} for the outside (cover) screen, whose
     * requests are kept apart from the inner screen's.
     *
     * @param uiState the state index
     * @param isLight true for light bars
     */
    public void updateOutsideUiState(int uiState, boolean isLight) {
        int flags = toFlags(isLight);
        if (mOutsideStates[uiState] == flags) {
            return;
        }
        mOutsideStates[uiState] = flags;
        apply(mOutsideStates);
    }

    private static int toFlags(boolean isLight) {
        return isLight ? (FLAG_LIGHT_NAV | FLAG_LIGHT_STATUS) : (FLAG_DARK_NAV | FLAG_DARK_STATUS);
    }

    private void apply(int[] states) {
        int oldFlags = mWindow.getDecorView().getSystemUiVisibility();
        int newFlags = oldFlags;
        int statusBarFlags = getStatusBarFlags(states);
        if ((statusBarFlags & FLAG_LIGHT_STATUS) != 0) {
            newFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if ((statusBarFlags & FLAG_DARK_STATUS) != 0) {
            newFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if ((statusBarFlags & FLAG_LIGHT_NAV) != 0) {
            newFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else if ((statusBarFlags & FLAG_DARK_NAV) != 0) {
            newFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        if (newFlags != oldFlags) {
            mWindow.getDecorView().setSystemUiVisibility(newFlags);
        }
    }

    /**
     * The status and navigation bar flags: for each bar, the highest state that asks for it.
     */
    private static int getStatusBarFlags(int[] states) {
        int flags = 0;
        // Half the flags are for light nav bar, and the other half for dark, so 2 bits per bar.
        boolean navSet = false;
        boolean statusSet = false;
        for (int i = states.length - 1; i >= 0; i--) {
            int state = states[i];
            if (!navSet && (state & (FLAG_LIGHT_NAV | FLAG_DARK_NAV)) != 0) {
                flags |= state & (FLAG_LIGHT_NAV | FLAG_DARK_NAV);
                navSet = true;
            }
            if (!statusSet && (state & (FLAG_LIGHT_STATUS | FLAG_DARK_STATUS)) != 0) {
                flags |= state & (FLAG_LIGHT_STATUS | FLAG_DARK_STATUS);
                statusSet = true;
            }
        }
        return flags;
    }

    @Override
    public String toString() {
        return "mStates=" + Arrays.toString(mStates) + " mOutsideStates=" + Arrays.toString(mOutsideStates);
    }
}

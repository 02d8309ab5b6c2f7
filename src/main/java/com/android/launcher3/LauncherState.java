package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.states.HintState;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.Launcher;

/**
 * Base class for the states of the home screen: what the workspace and the recents panel show,
 * how deep the wallpaper is blurred and how long a transition into the state takes. Each state is
 * registered under its ordinal when it is made.
 */
public abstract class LauncherState implements BaseState<LauncherState> {
    public static final int FLAG_OVERVIEW_UI = 1 << 0;
    public static final int FLAG_WORKSPACE_INACCESSIBLE = 1 << 1;
    public static final int FLAG_DISABLE_RESTORE = 1 << 2;

    public static final int NORMAL_STATE_ORDINAL = 0;
    public static final int OVERVIEW_STATE_ORDINAL = 1;
    public static final int BACKGROUND_APP_STATE_ORDINAL = 2;
    public static final int QUICK_SWITCH_STATE_ORDINAL = 3;
    public static final int HINT_STATE_ORDINAL = 4;
    public static final int NORMAL_SCALE_STATE_ORDINAL = 5;
    public static final int TOTAL_STATE_COUNT = 16;

    public static final LauncherState[] sAllStates = new LauncherState[TOTAL_STATE_COUNT];

    public static final int DEFAULT_TRANSITION_DURATION = 300;

    public static final LauncherState HINT_STATE = new HintState(HINT_STATE_ORDINAL);
    public static final LauncherState QUICK_SWITCH_FROM_HOME =
            new OverviewLikeState(QUICK_SWITCH_STATE_ORDINAL, FLAG_DISABLE_RESTORE);
    public static final LauncherState BACKGROUND_APP =
            new OverviewLikeState(BACKGROUND_APP_STATE_ORDINAL, FLAG_DISABLE_RESTORE);

    public final int ordinal;

    /**
     * True if the state has overview panel visible.
     */
    public final boolean overviewUi;

    public final int mFlags;

    public LauncherState(int id) {
        this(id, 0);
    }

    public LauncherState(int id, int flags) {
        ordinal = id;
        mFlags = flags;
        overviewUi = (flags & FLAG_OVERVIEW_UI) != 0;
        // A later state made with the same ordinal replaces the registered one.
        sAllStates[id] = this;
    }

    public final boolean hasFlag(int mask) {
        return (mFlags & mask) != 0;
    }

    @Override
    public int getTransitionDuration(Context context, boolean isToState) {
        return DEFAULT_TRANSITION_DURATION;
    }

    /**
     * Leaving a state goes back to the normal state, when one is registered.
     */
    @Override
    public LauncherState getHistoryForState(LauncherState previousState) {
        LauncherState normal = sAllStates[NORMAL_STATE_ORDINAL];
        return normal != null ? normal : previousState;
    }

    @Override
    public boolean shouldDisableRestore() {
        return hasFlag(FLAG_DISABLE_RESTORE);
    }

    /**
     * How deep the wallpaper behind the launcher is pushed back: 0 on the home screen, 1 when the
     * recents panel covers it.
     *
     * @param context the context
     * @return the depth between 0 and 1
     */
    public float getDepth(Context context) {
        return overviewUi ? 1f : 0f;
    }

    /**
     * The alpha of each workspace page in this state; by default every page is opaque.
     *
     * @param launcher the launcher
     * @return the provider
     */
    public PageAlphaProvider getWorkspacePageAlphaProvider(Launcher launcher) {
        return DEFAULT_ALPHA_PROVIDER;
    }

    public ScaleAndTranslation getWorkspaceScaleAndTranslation(Launcher launcher) {
        return new ScaleAndTranslation(1, 0, 0);
    }

    /**
     * The recents panel rests at full size in overview states and slightly enlarged elsewhere, so
     * it grows in as the state is left.
     *
     * @param launcher the launcher
     * @return the scale and translation of the recents panel
     */
    public ScaleAndTranslation getOverviewScaleAndTranslation(Launcher launcher) {
        return overviewUi ? new ScaleAndTranslation(1f, 0f, 0f) : new ScaleAndTranslation(1.1f, 0f, 0f);
    }

    /**
     * Whether the recents tasks are laid out as a grid: only for overview states on tablets.
     *
     * @param deviceProfile the device profile
     * @return true for a grid
     */
    public boolean displayOverviewTasksAsGrid(DeviceProfile deviceProfile) {
        return overviewUi && deviceProfile != null && deviceProfile.isTablet;
    }

    /**
     * Called once the state is entered: an overview state closes the floating views, so none
     * stays over recents.
     *
     * @param launcher the launcher
     */
    public void onStateEnabled(Launcher launcher) {
        if (overviewUi) {
            AbstractFloatingView.closeAllOpenViews(launcher);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + ordinal + ")";
    }

    /**
     * Gives the alpha of each workspace page.
     */
    public interface PageAlphaProvider {
        float getPageAlpha(int pageIndex);
    }

    public static final PageAlphaProvider DEFAULT_ALPHA_PROVIDER = pageIndex -> 1f;

    /**
     * A scale and a translation of a view.
     */
    public static class ScaleAndTranslation {
        public float scale;
        public float translationX;
        public float translationY;

        public ScaleAndTranslation(float scale, float translationX, float translationY) {
            this.scale = scale;
            this.translationX = translationX;
            this.translationY = translationY;
        }
    }

    /**
     * A state in which the recents panel is in front: quick switch from home and an app in the
     * background.
     */
    private static class OverviewLikeState extends LauncherState {
        OverviewLikeState(int id, int flags) {
            super(id, flags | FLAG_OVERVIEW_UI | FLAG_WORKSPACE_INACCESSIBLE);
        }
    }
}

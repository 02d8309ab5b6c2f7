package com.android.launcher3.states;

import android.content.Context;

import com.android.launcher3.LauncherState;
import com.hihonor.android.launcher.Launcher;

/**
 * Scale down workspace/hotseat to hint at going to either overview (on pause) or first home screen.
 */
public class HintState extends LauncherState {
    private static final int STATE_FLAGS = FLAG_DISABLE_RESTORE | FLAG_WORKSPACE_INACCESSIBLE;

    /**
     * The workspace shrinks by this much while the hint is shown.
     */
    public static final float WORKSPACE_SCALE = 0.92f;

    public HintState(int id) {
        super(id, STATE_FLAGS);
    }

    @Override
    public int getTransitionDuration(Context context, boolean isToState) {
        return 80;
    }

    @Override
    public float getDepth(Context context) {
        return 0.15f;
    }

    @Override
    public ScaleAndTranslation getWorkspaceScaleAndTranslation(Launcher launcher) {
        return new ScaleAndTranslation(WORKSPACE_SCALE, 0, 0);
    }
}

package com.android.launcher3.uioverrides.states;

import com.android.launcher3.statemanager.StateManager;
import com.hihonor.android.launcher.Launcher;

/**
 * The state element animations of the launcher with recents: the content alpha of recents
 * (index 0) and the offset of its side pages (index 1).
 */
public class QuickstepAtomicAnimationFactory extends StateManager.AtomicAnimationFactory {
    public static final int INDEX_RECENTS_FADE_ANIM = 0;

    public static final int INDEX_RECENTS_TRANSLATE_X_ANIM = 1;

    private static final int ANIM_COUNT = 2;

    protected final Launcher mActivity;

    public QuickstepAtomicAnimationFactory(Launcher activity) {
        super(ANIM_COUNT);
        mActivity = activity;
    }
}

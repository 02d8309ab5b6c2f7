package com.hihonor.android.launcher.quickstep.util;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the animators of a state change, so that several layout calculators can add theirs
 * before they are played together.
 */
public class AnimatorSetBuilder {
    private final List<Animator> mAnims = new ArrayList<>();

    public void play(Animator anim) {
        mAnims.add(anim);
    }

    /**
     * @return a set playing every collected animator together
     */
    public AnimatorSet build() {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(mAnims);
        return anim;
    }
}

/*
 * Plays the ripple animation after a drag ends on the outside screen. It collects the ripple views
 * from the outside all-apps RecyclerView and starts the ripple from the drop view. The ripple's
 * radius, amplitude, velocity and duration come from the "outside_ripple" parameters of the
 * animation scene. The target type that selects those parameters is picked from the dragged item
 * count.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndScenesRippleAnimation;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

/**
 * The ripple animation scene when the user ends a drag on the outside screen
 */
public class DragEndInOutside extends DragEndScenesRippleAnimation {
    public static final String TAG = "DragEndInOutside";

    public OutsideHomeAllAppsRecyclerView mContainer;
    public View dragEndView;

    /**
     * Instantiates a new drag end scenes ripple animation in outside screen.
     *
     * @param launcher the launcher
     * @param container the outside screen recyclerview, the host view
     * @param dragEndView the drag end in outside desktop view
     */
    public DragEndInOutside(Launcher launcher, OutsideHomeAllAppsRecyclerView container, View dragEndView) {
        // Always uses the first entry of DRAG_END_RIPPLE_SCENE as the scene.
        super(launcher, DragEndScenesRippleAnimation.DRAG_END_RIPPLE_SCENE[0]);
        mContainer = container;
        this.dragEndView = dragEndView;
    }

    @Override
    public void updateDragIconType() {
        // mDragItemSize is used directly as an index, so it must lie within TARGET_TYPES.
        mType = DragEndScenesRippleAnimation.TARGET_TYPES[mDragItemSize];
    }

    @Override
    public boolean playRippleAnimation() {
        Logger.info(TAG, "start ripple animation in outside screen");
        // Clearing first stops views collected by an earlier run from rippling again.
        views.clear();
        if (mContainer == null) {
            Logger.err(TAG, "mContainer null in outside screen");
            return false;
        }
        traverseNeedRippleViewGroup(mContainer);
        playRippleAnimationReal(true, dragEndView);
        return true;
    }

    @Override
    public void initAnimScene(String scene) {
        try {
            mAnimScene = new AnimScene(mLauncher, scene);
            // The parameters are looked up with the current mType. If a read throws, the fields
            // read before it keep their new values and the rest keep their previous ones.
            mImpactRadius = (int) mAnimScene.getParameter(mType, "outside_ripple", "impactRadius",
                    AnimScene.TypeValue.TYPE_INT);
            mAmplitudeCoefficient = (float) mAnimScene.getParameter(mType, "outside_ripple", "amplitudeCoefficient",
                    AnimScene.TypeValue.TYPE_FLOAT);
            mVelocity = (float) mAnimScene.getParameter(mType, "outside_ripple", "velocity",
                    AnimScene.TypeValue.TYPE_FLOAT);
            mRippleDuration = (int) mAnimScene.getParameter(mType, "outside_ripple", "duration",
                    AnimScene.TypeValue.TYPE_INT);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "playRippleAnimationReal: " + e.getMessage());
        } catch (NullPointerException e) {
            Logger.err(TAG, "playRippleAnimationReal: " + e.getMessage());
        }
    }
}

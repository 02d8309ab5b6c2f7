/*
 * Base for the drag-end ripple scenes, with one shared sequence for every subclass. The
 * constructor stores a scene name. init() then picks the parameter type via updateDragIconType and
 * loads radius, amplitude, velocity and duration for that type from the scene. Each subclass's
 * playRippleAnimation fills views, usually through traverseNeedRippleViewGroup, and starts a
 * RippleAnimator with this object as listener. The listener keeps the static mIsPlayingRippleAnim
 * flag, which isPlayingRippleAnim exposes, in step with the animation. mIsNeedRippleAnimator,
 * mRippleDuration and that flag are static, so all instances share them.
 */
package com.hihonor.android.launcher.animutils.rippleanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.hnrippleanimation.RippleAnimator;
import com.hihonor.plugin.launcher.cardstack.IStackView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag and drop ripple animation.
 */
public abstract class DragEndScenesRippleAnimation extends AnimatorListenerAdapter {
    public static final String TAG = DragEndScenesRippleAnimation.class.getSimpleName();

    /**
     * Index 3 is the card folder scene; the other subclasses shown use index 0.
     */
    public static final String[] DRAG_END_RIPPLE_SCENE = {
        "anim_launcher_app_icon_drag_end_ripple_near", "anim_launcher_app_icon_drag_end_ripple_middle",
        "anim_launcher_app_icon_drag_end_ripple_far", "anim_launcher_app_icon_drag_end_to_card_folder"
    };

    /**
     * Indexed by mDragItemSize: 0 for a 1x1 item, 1 for a small multi-cell item, 2 for a large
     * one.
     */
    public static final String[] TARGET_TYPES = {"icon_normal", "widget_small", "widget_big"};

    public static final Interpolator DRAG_VIEW_POSITION_INTERPOLATOR = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
    public static final Interpolator DRAG_VIEW_SCALE_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    /**
     * Static, so one value gates every subclass that checks it.
     */
    public static boolean mIsNeedRippleAnimator = true;
    /**
     * Static and rewritten by each initAnimScene call, so the most recently initialised scene sets
     * the duration every instance applies.
     */
    public static int mRippleDuration = 0;

    public static boolean mIsPlayingRippleAnim = false;

    public Launcher mLauncher;

    public ItemInfo mItemInfo;

    /**
     * Filled by a subclass just before a play; playRippleAnimationReal removes the centre view
     * from it.
     */
    public List<View> views = new ArrayList<>();

    public int mDragItemSize = 0;
    public String mRippleScene;
    public AnimScene mAnimScene;
    public Rect mTo;

    public static boolean isPlayingRippleAnim() {
        return mIsPlayingRippleAnim;
    }

    public int mImpactRadius = 0;
    public float mVelocity = 0;
    public float mAmplitudeCoefficient = 0;

    public String mType = TARGET_TYPES[0];

    /**
     * Area thresholds for the small/large split in updateDragIconTypeForItemInfo: 6 cells on
     * tablets, 8 otherwise.
     */
    public final int PARAMETER_SIX = 6;
    public final int PARAMETER_EIGHT = 8;
    public float mStiffness = 215.0f;
    public float mDamping = 14;
    public float mSpringDuration = 400.0f;

    public DragEndScenesRippleAnimation(Launcher launcher, String scene) {
        mLauncher = launcher;
        this.mRippleScene = scene;
    }

    public abstract boolean playRippleAnimation();

    public abstract void updateDragIconType();

    /**
     * Init DragEndScenesRippleAnimation.
     */
    public void init() {
        // The type has to be set first, because initAnimScene reads every parameter under mType.
        updateDragIconType();
        initAnimScene(mRippleScene);
    }

    /**
     * Init animScene.
     *
     * @param scene AnimScene parameter.
     */
    public void initAnimScene(String scene) {
        // If reading fails partway, fields read earlier keep their new values and the rest keep
        // their previous ones, so radius and velocity may stay 0.
        try {
            mAnimScene = new AnimScene(mLauncher, scene);
            mImpactRadius = (Integer) mAnimScene.getParameter(mType, "ripple", "impactRadius", AnimScene.TypeValue.TYPE_INT);
            mAmplitudeCoefficient = (Float) mAnimScene.getParameter(mType, "ripple", "amplitudeCoefficient", 
                    AnimScene.TypeValue.TYPE_FLOAT);
            mVelocity = (Float) mAnimScene.getParameter(mType, "ripple", "velocity", AnimScene.TypeValue.TYPE_FLOAT);
            mRippleDuration = (Integer) mAnimScene.getParameter(mType, "ripple", "duration", AnimScene.TypeValue.TYPE_INT);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "playRippleAnimationReal: " + e.getMessage());
        } catch (NullPointerException e) {
            Logger.err(TAG, "playRippleAnimationReal: " + e.getMessage());
        }
    }

    /**
     * Update drag icon type for itemInfo.
     */
    public void updateDragIconTypeForItemInfo() {
        // With no item, the size and type fall back to index 0, icon_normal.
        if (mItemInfo == null) {
            mDragItemSize = 0;
            mType = TARGET_TYPES[mDragItemSize];
            return;
        }
        int x = mItemInfo.getSpanX();
        int y = mItemInfo.getSpanY();
        if (x == 1 && y == 1) {
            mDragItemSize = 0;
        } else {
            // A 2x2 widget (area 4) is small on both device types. A 4x2 widget (area 8) is large
            // on a phone, and a 2x3 (area 6) is large on a tablet.
            if (x * y < (RoPropConstant.IS_TABLET ? PARAMETER_SIX : PARAMETER_EIGHT)) {
                mDragItemSize = 1;
            } else {
                mDragItemSize = 2;
            }
        }
        mType = TARGET_TYPES[mDragItemSize];
    }

    /**
     * Collects the views that take part in the ripple; widgets, folders and cards are kept whole.
     *
     * @param view view or view group to collect from
     */
    public void traverseNeedRippleViewGroup(View view) {
        // Walks containers recursively but adds widgets, card folders, app cards, folder icons,
        // stacks and card sets whole, so each moves as one unit. A non-group view passed in
        // directly is added itself.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof ViewGroup && !(v instanceof LauncherAppWidgetHostView) && !(v instanceof CardFolder)
                        && !(v instanceof AppCardRootView) && !(v instanceof FolderIcon)
                        && !(v instanceof IStackView) && !(v instanceof HnIndicatorCardSetView) 
                        && !(v instanceof ManualStackGroup)) {
                    traverseNeedRippleViewGroup(v);
                } else {
                    views.add(v);
                }
            }
            return;
        }
        views.add(view);
    }

    /**
     * Play RippleAnimation Real.
     *
     * @param isRippleByPoint true:Create an animation from the center view.
     *                        false:Create an animation from the center point of mTo.
     * @param centerView      View Ripple Animation Center View.
     */
    public void playRippleAnimationReal(boolean isRippleByPoint, View centerView) {
        Logger.info(TAG, "CenterView " + centerView);
        // The centre view is taken out so it does not ripple away from its own origin.
        if (views.contains(centerView)) {
            views.remove(centerView);
        }
        RippleAnimator rippleAnimator = null;
        if (isRippleByPoint) {
            rippleAnimator = new RippleAnimator(centerView, views);
            Logger.info(TAG, "mCenterView : " + centerView);
        } else {
            // The origin is mTo's centre in whatever coordinates the subclass built it in.
            int[] finalCenterPoint = new int[]{mTo.centerX(), mTo.centerY()};
            rippleAnimator = new RippleAnimator(finalCenterPoint, views);
            Logger.info(TAG, "finalCenterPoint X: " + finalCenterPoint[0] + " finalCenterPoint Y: " + finalCenterPoint[1]);
        }
        // Applies the parameters that initAnimScene loaded; these stay 0 when the scene failed to
        // load.
        rippleAnimator.setImpactRadius(mImpactRadius).setAmplitudeCoefficient(mAmplitudeCoefficient).setVelocity(mVelocity)
                .setDuration(mRippleDuration);
        rippleAnimator.addListener(this);
        Logger.info(TAG, "mImpactRadius: " + mImpactRadius + " mAmplitudeCoefficient: " + mAmplitudeCoefficient
                + " mVelocity: " + mVelocity + " mRippleDuration: " + mRippleDuration);
        rippleAnimator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.info(TAG, "ripple AnimationStart");
        // The static flag is set when the animator starts, so isPlayingRippleAnim reports true
        // from then on for every instance.
        mIsPlayingRippleAnim = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.info(TAG, "ripple AnimationStart");
        // The shared flag is cleared on end, whichever instance started the animation.
        mIsPlayingRippleAnim = false;
    }
}

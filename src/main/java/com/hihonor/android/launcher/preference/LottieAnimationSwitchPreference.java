/*
 * Preference row holding two Lottie views, one for the on state and one for the off state, with
 * only one visible at a time. Callers must set both JSON asset paths before the first bind,
 * because only that bind loads them. Later binds and onCheckedChanged show the matching view and
 * either play it from the start or jump to its final frame. onDestroy cancels both animations,
 * drops the views and clears Lottie's composition cache.
 */
package com.hihonor.android.launcher.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.RenderMode;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.layout.LayoutUtil;

/**
 * class LottieAnimationSwitchPreference
 * set animation json for LottieAnimationView
 */
public class LottieAnimationSwitchPreference extends Preference {

    public LottieAnimationView mAnimationView;
    public LottieAnimationView mAnimationViewOff;
    public String mOnJsonPath;
    public String mOffJsonPath;
    /**
     * True until the first onBindView finishes. switchAnimation loads the JSON files only while
     * this is true.
     */
    public boolean isFirstBind = true;

    public LottieAnimationSwitchPreference(Context context) {
        super(context);
    }

    public LottieAnimationSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        View animationView = view.findViewById(R.id.animation_view);
        if (animationView instanceof LottieAnimationView) {
            mAnimationView = (LottieAnimationView) animationView;
            mAnimationView.setRenderMode(RenderMode.HARDWARE);
        }

        View animationViewOff = view.findViewById(R.id.animation_view_off);
        if (animationViewOff instanceof LottieAnimationView) {
            mAnimationViewOff = (LottieAnimationView) animationViewOff;
            mAnimationViewOff.setRenderMode(RenderMode.HARDWARE);
        }

        // animate only when the view is bound again, not on the first bind
        switchAnimation(LayoutUtil.getLayoutIsNeedShowTwoPanel(), !isFirstBind);
        // Cleared only after switchAnimation, so the first call above still loads the animation
        // files.
        isFirstBind = false;
    }

    /**
     * onCheckedChanged
     *
     * @param isChecked true or false
     */
    public void onCheckedChanged(boolean isChecked) {
        Logger.info("LottieAnimationSwitchPreference", "onCheckedChanged " + isChecked);
        // A user toggle always animates.
        switchAnimation(isChecked, true);
    }

    /**
     * setOnAnimJsonPath
     *
     * @param jsonPath path
     */
    public void setOnAnimJsonPath(String jsonPath) {
        mOnJsonPath = jsonPath;
    }

    /**
     * setOffAnimationJsonPath
     *
     * @param jsonPath path json
     */
    public void setOffAnimationJsonPath(String jsonPath) {
        mOffJsonPath = jsonPath;
    }

    /**
     * Does nothing until both views are bound. After onDestroy nulls them, calls also return
     * early.
     */
    public final void switchAnimation(boolean isShowOnAnim, boolean needAnim) {
        if (mAnimationView == null || mAnimationViewOff == null) {
            Logger.err("LottieAnimationSwitchPreference", "switchAnimation, animationView is null");
            return;
        }
        if (isFirstBind) {
            setAnimationResource();
        }
        LottieAnimationView playAnimationView = getPlayAnimationView(isShowOnAnim);
        // The animation plays from progress 0. The one-shot listener then pins the minimum
        // progress at 1 so the view rests on its final frame, and removes itself so listeners do
        // not pile up over repeated toggles.
        if (needAnim) {
            playAnimationView.setMinProgress(0.0f);
            playAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                    playAnimationView.setMinProgress(1.0f);
                    playAnimationView.removeAnimatorListener(this);
                }
            });
            playAnimationView.playAnimation();
        } else {
            // Without animation, a minimum progress of 1 shows the final frame at once.
            playAnimationView.setMinProgress(1.0f);
        }
    }

    public final LottieAnimationView getPlayAnimationView(boolean isShowOnAnim) {
        // Visibility is switched before the view is returned, so exactly one of the two views
        // shows.
        mAnimationViewOff.setVisibility(isShowOnAnim ? View.GONE : View.VISIBLE);
        mAnimationView.setVisibility(isShowOnAnim ? View.VISIBLE : View.GONE);
        return isShowOnAnim ? mAnimationView : mAnimationViewOff;
    }

    public final void setAnimationResource() {
        mAnimationView.setAnimation(mOnJsonPath);
        mAnimationViewOff.setAnimation(mOffJsonPath);
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        if (mAnimationView != null) {
            mAnimationView.cancelAnimation();
            mAnimationView = null;
        }
        if (mAnimationViewOff != null) {
            mAnimationViewOff.cancelAnimation();
            mAnimationViewOff = null;
        }
        // Clears Lottie's shared composition cache for this context, which covers more than this
        // row's files.
        LottieCompositionFactory.clearCache(getContext());
    }
}

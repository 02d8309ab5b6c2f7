/*
 * Quick-navigation bar in the drawer user guide that opens search when tapped. The click handling
 * is wired on attach, and only if the launcher reference exists. Touch and hover are refused while
 * the search icon is disabled or the launcher is in split screen, and touches also while the
 * enter-search animation runs. A touch counts only inside the bar's span widened by a hot-region
 * margin, and each release or cancel asks the launcher to show its navigation animation. Under
 * DrawerUserGuideFlipper, the flipper's in and out animations are swapped for the view's own
 * fades.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import com.hihonor.android.launcher.BaseQuickNavigationView;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;

public class UserGuideNavigationView extends BaseQuickNavigationView {

    public UserGuideNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLauncher == null) {
            return;
        }
        // With no launcher at attach time, the view gets neither this click listener nor the
        // content description.
        setOnClickListener(v -> {
            mLauncher.handleClickViewEnterSearchEvent();
        });
        setContentDescription(mLauncher.getString(R.string.navigation_action_search_desc));
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (mLauncher == null || !GlobalSearchUtils.isEnableSearchIcon()) {
            // Returning true consumes the hover event, so hovering does nothing while search is
            // unavailable or the screen is split.
            return true;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            return true;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLauncher == null || event == null) {
            Logger.warn("UserGuideNavigationView"," onTouchEvent.mLauncher == null or event == null");
            // Returning false also refuses ACTION_DOWN, and a view that refuses the down event
            // receives none of the rest of that gesture.
            return false;
        }
        if (mLauncher.isEnterSearchAnimatorDoing()) {
            return false;
        }
        if (!GlobalSearchUtils.isEnableSearchIcon()) {
            return false;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchInHotRegion(event)) {
                    // A down inside the region cancels the launcher's pending two-second callback
                    // before normal click tracking starts.
                    mLauncher.removeTwoSecondCallBack();
                    return super.onTouchEvent(event);
                } else {
                    // touch outside border, return false
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This runs on every release or cancel, inside the region or not; outside, the
                // event is consumed without reaching the click logic in super.
                mLauncher.callBackShowNavigationAnim();
                if (isTouchInHotRegion(event)) {
                    return super.onTouchEvent(event);
                } else {
                    return true;
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    public final boolean isTouchInHotRegion(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int hotRegion = getResources().getDimensionPixelSize(R.dimen.navigation_hot_region);
        // getPosXLen() serves as the right edge. Example: hot region 10, left 100, len 300, height
        // 40 gives the rect (90, -10, 310, 50).
        Rect touchRect = new Rect(getPosXLeft() - hotRegion, 0 - hotRegion,
                getPosXLen() + hotRegion, getHeight() + hotRegion);
        // Testing a zero-size rect at the touch point counts the right and bottom edges as inside,
        // unlike contains(x, y).
        return touchRect.contains(x, y, x, y);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void startAnimation(Animation animation) {
        // A null animation returns here and never reaches super.startAnimation.
        if (animation == null) {
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof DrawerUserGuideFlipper) {
            ViewAnimator viewAnimator = (DrawerUserGuideFlipper) parent;
            if (animation.equals(viewAnimator.getInAnimation())) {
                animation = getInAnimation();
            } else if (animation.equals(viewAnimator.getOutAnimation())) {
                animation = getOutAnimation();
            }
        }
        super.startAnimation(animation);
    }

    /**
     * Fades in over 250ms after a 500ms start offset; each call builds a new instance.
     */
    private Animation getInAnimation() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(250);
        animation.setStartOffset(500);
        return animation;
    }

    /**
     * Fades out over 250ms with no delay.
     */
    private Animation getOutAnimation() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(250);
        return animation;
    }

    @Override
    public boolean needShowPiflowNavigation() {
        // Piflow开启状态 & 拖动图标状态不显示piflow条导航
        return HiBoardClientManager.getInstance().isEnablePiflow()
                && (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE);
    }
}

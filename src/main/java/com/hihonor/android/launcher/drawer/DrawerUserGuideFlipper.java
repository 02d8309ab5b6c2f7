/*
 * A ViewFlipper that cycles a user guide's text and arrow children and recolours them to match the
 * wallpaper's text colour on every layout pass. mFlipTimes caps the flipping: once four flips have
 * happened, showNext stops the flipper. The count resets whenever the window becomes invisible, so
 * the next visible period starts again from the first child. startFlipping only sets
 * mIsFlippingPending while the view is not visible, and cancelPendingFlipping clears that flag.
 * The first time the window becomes visible, no flip is started.
 */
package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.hihonor.android.launcher.BaseQuickNavigationView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 主要负责滚动首次打开引导图标闪烁效果处理
 *
 */
public class DrawerUserGuideFlipper extends ViewFlipper {
    public BaseQuickNavigationView mBaseNavView;

    public Launcher mLauncher;

    /**
     * Set when a start is refused or the window is hidden; cleared by a successful start or by
     * cancelPendingFlipping.
     */
    public boolean mIsFlippingPending = false;

    /**
     * Lets the first visible window change pass without starting the flip.
     */
    public boolean mIsFirstTimeVisible = true;

    // 闪烁次数
    public int mFlipTimes;

    public int mBlackTextColor;

    /**
     * @param context the context
     * @param attrs the attributes
     */
    public DrawerUserGuideFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher();
        // Read once here; changeUserGuideViewColor uses this colour when the wallpaper resolver
        // reports black text.
        mBlackTextColor = mLauncher.getResources().getColor(2131101601);
    }

    /**
     * 设置quicknavigationview
     *
     * @param quickNavView 快速导航view
     */
    public void setQuickNavView(BaseQuickNavigationView quickNavView) {
        mBaseNavView = quickNavView;
    }

    public void refreshQuickNavView(int currentScreen) {
        if (mBaseNavView != null) {
            mBaseNavView.setCurrentScreen(currentScreen);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // While the launcher is in edit mode, the flipper becomes INVISIBLE whatever value is
        // requested, and startFlipping then defers.
        if (mLauncher != null && mLauncher.isInEditMode()) {
            super.setVisibility(View.INVISIBLE);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Colours are refreshed before the children are laid out, so a wallpaper text-colour
        // change takes effect on the next layout pass.
        changeUserGuideViewColor();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        boolean windowVisible = visibility == View.VISIBLE;
        if (mIsFirstTimeVisible && windowVisible) {
            mIsFirstTimeVisible = false;
            return;
        }

        if (windowVisible) {
            Logger.info(" DrawerUserGuideFlipper  window visble, start flip");
            startFlipping();
        } else {
            Logger.info(" DrawerUserGuideFlipper  window invisible, reset flip times");
            stopFlipping();
            // Resetting the count and going back to child 0 means the next visible period replays
            // all four flips from the start.
            mFlipTimes = 0;
            setDisplayedChild(0);
            mIsFlippingPending = true;
        }
    }

    @Override
    public void showNext() {
        // Example: after four successful showNext calls mFlipTimes is 4, so the fifth call stops
        // flipping and the current child stays on screen.
        if (mFlipTimes >= 4) {
            Logger.info(" DrawerUserGuideFlipper  flip time exceeds threshhold times, stop flipping user guides");
            stopFlipping();
            return;
        }
        super.showNext();
        mFlipTimes++;
    }

    @Override
    public void startFlipping() {
        if (getVisibility() != View.VISIBLE) {
            mIsFlippingPending = true;
            return;
        }
        super.startFlipping();
        mIsFlippingPending = false;
    }

    public void cancelPendingFlipping() {
        mIsFlippingPending = false;

    }

    @Override
    public void setInAnimation(Context context, int resourceId) {
        Animation animation = AnimationUtils.loadAnimation(context, resourceId);
        // The in and out animations both get the same interpolator resource, applied on top of the
        // loaded animation.
        animation.setInterpolator(getContext(), 2131427335);
        super.setInAnimation(animation);
    }

    @Override
    public void setOutAnimation(Context context, int resourceId) {
        Animation animation = AnimationUtils.loadAnimation(context, resourceId);
        animation.setInterpolator(getContext(), 2131427335);
        super.setOutAnimation(animation);
    }

    /**
     * Clears the margins on every arrow child and centres it; other children keep their layout.
     */
    public void refreshArrowViewMarginInVerticalDock() {
        Logger.info(" DrawerUserGuideFlipper  refresh Arrow view's margin for vertical dock");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof UserGuideArrowView) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                lp.gravity = Gravity.CENTER;
                child.setLayoutParams(lp);
            }
        }
    }

    public final void changeUserGuideViewColor() {
        int color = Color.WHITE;
        if (WallpaperResolver.isTextBlack()) {
            color = mBlackTextColor;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Text children are recoloured only when tagged "UserGuideTextView", while arrow
            // children are recoloured with no tag check; the colour is white unless the wallpaper
            // resolver reports black text.
            if ((child instanceof HwTextView) && "UserGuideTextView".equals(child.getTag())) {
                setUserGideTextViewColor((HwTextView) child, color);
            } else if (child instanceof UserGuideArrowView) {
                ((UserGuideArrowView) child).setArrowViewColor(color);
            }
        }
    }

    public final void setUserGideTextViewColor(HwTextView textView, int color) {
        textView.setTextColor(color);
        // Any existing shadow is removed, so the text is drawn flat in the chosen colour.
        if (textView.getShadowColor() != 0) {
            textView.setShadowLayer(0, 0, 0, 0);
        }
    }

}

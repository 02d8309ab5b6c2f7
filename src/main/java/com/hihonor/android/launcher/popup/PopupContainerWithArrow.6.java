package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import androidx.annotation.UiThread;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherState;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PopupBlurWithIconDrawable;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormContainer;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(24)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource, DragController.DragListener {
    /**
     * Fixed once at class load. The popup ends fully opaque with the lightweight blur effect, and
     * at 0.9 otherwise.
     */
    public static final float CONTAINER_FINAL_ALPHA = LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
        ? 1.0F : 0.9F;

    /**
     * Overrides the curve with its own formula, u = t - 1, f = u²(1.15u⁵ + 0.15) + 1. It gives 0
     * at t = 0 and 1 at t = 1 and rises past 1 in between: t = 0.5 gives about 1.029 and t = 0.9
     * about 1.0015.
     */
    public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1;
            return (t * t * (1.15F * t * t * t * t * t + 0.15F)) + 1;
        }
    };

    public static final Interpolator FRICTION_CURVE_INTERPOLATOR = AnimationUtils.loadInterpolator(
            Launcher.getLauncher(), 34078893);
    public final Launcher mLauncher;
    public BubbleTextView mOriginalIcon;
    public FolderIcon mOriginalFolderIcon;
    public ShortcutsItemView mShortcutsItemView;
    public boolean mIsAboveIcon;
    public boolean mIsLeftAligned;

    public static Animator sOpenCloseAnimator;
    public static boolean mIsOpenAnimator;
    public static Boolean sIsPadButtonSecondaryClicked = false;
    public static Boolean sIsPadRecentItemLongClicked = false;

    /**
     * Returns the app name of the original icon or folder, falling back to its title when the name is empty.
     */
    public final CharSequence getMoreCardTitle(String title) {
        // Returns null only when both are null. The icon takes priority over the folder, and the
        // title is used when the app name is empty.
        if (mOriginalIcon == null && mOriginalFolderIcon == null) {
            return null;
        }
        CharSequence appName;
        if (mOriginalIcon != null) {
            appName = mOriginalIcon.getAppName();
        } else {
            appName = mOriginalFolderIcon.getFolderInfo().getAppName();
        }
        if (TextUtils.isEmpty(appName)) {
            if (mOriginalIcon != null) {
                appName = mOriginalIcon.getText();
            } else {
                appName = mOriginalFolderIcon.getFolderInfo().getTitle();
            }
        }
        return appName;
    }

    @UiThread
    private List<View> getViewsForDragLayer() {
        // Many getters are added unchecked and may return null, so callers must skip null entries.
        List<View> outAllApps = new ArrayList<>(16);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null){
            return outAllApps;
        }
        Workspace workspace = launcher.getWorkspace();
        outAllApps.add(workspace);
        outAllApps.add(launcher.getQuickNaviView());
        outAllApps.add(launcher.getDesktopSearchEnter());
        outAllApps.add(launcher.getHotseat());
        outAllApps.add(launcher.getEditOverviewPanel());
        outAllApps.add(launcher.getHatNumTipText());
        outAllApps.add(launcher.getHatText());
        outAllApps.add(launcher.getHatAddtionalText());
        outAllApps.add(launcher.getWidgetCustomizeHost());
        outAllApps.add(launcher.getEffectCustomizePanel());
        outAllApps.add(launcher.getFloatingPanelHostView());
        if (workspace != null) {
            outAllApps.add(workspace.getOpenFolder());
            outAllApps.add(workspace.getVisibleHiFolder());
        }
        ManualStackManager.getInstance().findManualStackExpandGroup().ifPresent(outAllApps::add);
        if (launcher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher) launcher;
            outAllApps.add(drawerLauncher.getAppsView());
            outAllApps.add(drawerLauncher.getUserGuideFlipper());
        }
        if (AbilityFormContainer.getBackgroundMask() != null) {
            outAllApps.add(AbilityFormContainer.getBackgroundMask());
        }
        return outAllApps;
    }

    private void setBackgroundAlpha(float alpha) {
        List<View> targets = getViewsForDragLayer();
        // Nothing changes while the current state has an overview UI. keepBackgroundAlpha() has no
        // such check.
        if (mLauncher != null && !((LauncherState) mLauncher.getStateManager().getState()).overviewUi) {
            for (View view : targets) {
                if (view != null) {
                    view.setAlpha(alpha);
                }
            }
        }
    }

    public final void keepBackgroundAlpha() {
        List<View> targets = getViewsForDragLayer();
        for (View view : targets) {
            // Only views not already at 0 get a new alpha.
            if (view != null && view.getAlpha() != .0f) {
                view.setAlpha(.0f);
            }
        }
    }

    private PointF getScaleAnimPivot() {
        float pivotY;
        // The pivot sits in the corner that faces the icon. With width 400 and right padding 20, a
        // right-aligned popup scales from x = 380.
        float pivotX = mIsLeftAligned
                ? getPaddingLeft()
                : getMeasuredWidth() - getPaddingRight();
        // Above the icon it scales from the bottom edge, and below the icon from the top edge.
        if (mIsAboveIcon) {
            pivotY = getMeasuredHeight() - getPaddingBottom();
        } else {
            pivotY = getPaddingTop();
        }
        return new PointF(pivotX, pivotY);
    }

    public final boolean isNeedChangeLocationWhenLongPress(View view) {
        // An AppCardRootView parent decides the result by itself. Otherwise only a
        // ManualStackGroup whose card size is 3 returns true.
        if (view.getParent() == null) {
            return false;
        }
        ViewParent parentView = view.getParent();
        Logger.info("PopupContainerWithArrow ", "isChangeLocation view " + parentView);
        if (parentView instanceof AppCardRootView) {
            return ((AppCardRootView) parentView).isDesktop4x4();
        }
        if (!(view instanceof ManualStackGroup)) {
            return false;
        }
        ManualStackInfo stackInfo = ((ManualStackGroup) view).getManualStackInfo();
        if (stackInfo == null) {
            return false;
        }
        return stackInfo.getCardSize() == 3;
    }

    public void bindHwScrollbar() {
        if (mShortcutsItemView == null) {
            return;
        }
        HwScrollView scrollView = mShortcutsItemView.findViewById(R.id.shortcuts_scrollview);
        HwScrollbarView scrollbarView = mShortcutsItemView.findViewById(R.id.shortcuts_scrollbar);
        scrollbarView.setVisibility(View.VISIBLE);
        HwScrollbarHelper.bindScrollView(scrollView, scrollbarView);
    }

    public PopupItemView getItemViewAt(int index) {
        // Every child must be a PopupItemView, or the cast throws ClassCastException.
        return (PopupItemView) getChildAt(index);
    }

    public int getItemCount() {
        return getChildCount();
    }

    public void animateOpen() {
        // The popup is marked open before animating, so it counts as open for the whole animation.
        setVisibility(View.VISIBLE);
        mIsOpen = true;
        if (sIsPadButtonSecondaryClicked || sIsPadRecentItemLongClicked || Settings.isHomeLock()) {
            refreshBlurViewBackground();
        }
        final AnimatorSet openAnimator = LauncherAnimUtils.createAnimatorSet();
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                setOpenCloseAnimator(null);
            }
        });

        // The start state must be applied before the animators run, or the first frame draws at
        // full size.
        setScaleX(0f);
        setScaleY(0f);
        setAlpha(0.0F);
        // The pivot comes from the measured size and padding, so the view must already be
        // measured.
        PointF pivot = getScaleAnimPivot();
        setPivotX(pivot.x);
        setPivotY(pivot.y);

        // Scale runs from 0 to 1 with the overshoot curve, so it briefly grows past 1 before it
        // settles.
        ValueAnimator scaleAndAlphaAnim = LauncherAnimUtils.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 0f, 1f));
        scaleAndAlphaAnim.setInterpolator(OVERSHOOT_INTERPOLATOR);
        scaleAndAlphaAnim.setDuration(getResources().getInteger(2131361830));
        openAnimator.play(scaleAndAlphaAnim);

        // Alpha runs from 0 to CONTAINER_FINAL_ALPHA and takes the same duration as the background
        // fade.
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, CONTAINER_FINAL_ALPHA);
        alphaAnimator.setInterpolator(FRICTION_CURVE_INTERPOLATOR);
        long alphaAnimDuration = (long) getResources().getInteger(2131361823);
        alphaAnimator.setDuration(alphaAnimDuration);
        openAnimator.play(alphaAnimator);

        Drawable blurViewBg = getBlurViewBackground();
        ValueAnimator.AnimatorUpdateListener listener = getAnimateListener(blurViewBg, false);
        ValueAnimator backgroundAlphaAnim = ValueAnimator.ofFloat(0F, 1F);
        if (listener != null) {
            backgroundAlphaAnim.addUpdateListener(listener);
        }
        if (blurViewBg instanceof PopupBlurWithIconDrawable) {
            // Hide the views behind the popup while the blurred background fades in
            backgroundAlphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (Launcher.getLauncher() != null) {
                        Launcher.getLauncher().removeTwoSecondCallBack();
                    }
                    setBackgroundAlpha(0f);
                    // The launcher uses no layer while the background fades and gets a hardware
                    // layer back at the end.
                    ViewUtils.setLayerType(mLauncher, View.LAYER_TYPE_NONE);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The views behind the popup get alpha 1 again at the end.
                    // keepBackgroundAlpha() is what forces them back to 0 afterwards.
                    setBackgroundAlpha(1f);
                    ViewUtils.setLayerType(mLauncher, View.LAYER_TYPE_HARDWARE);
                }
            });
        }
        backgroundAlphaAnim.setInterpolator(new FastOutSlowInInterpolator());
        backgroundAlphaAnim.setDuration(alphaAnimDuration);
        openAnimator.play(backgroundAlphaAnim);

        // Kept in a static field shared by all instances. The end listener clears it through
        // setOpenCloseAnimator(null). mIsOpenAnimator is only ever set to true here.
        sOpenCloseAnimator = openAnimator;
        mIsOpenAnimator = true;
        // The open animation waits 150 ms whenever getsTransYyAnimDistance() is nonzero, and
        // starts at once otherwise.
        openAnimator.setStartDelay(getsTransYyAnimDistance() == 0 ? 0 : 150L);
        openAnimator.start();
    }

}

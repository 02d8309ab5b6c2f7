/*
 * Runs the home-screen unlock animation: when a remote AnimatorSet arrives, the children of the
 * current workspace page, the hotseat and, with the productivity dock on, the attached recent
 * hotseat row are made transparent. Then each child gets an alpha animator and a
 * scale-and-translate animator added to that same set. Items start at twice their size, pushed
 * away from a pivot near the drag layer centre, and settle into place. Farther items get a longer
 * offset, a later start and different easing. mState gates the sequence: hideAllItems moves to
 * PREPARE, and playAnimation runs only from PREPARE or ON_RESUME, then returns to INITIAL.
 */
package com.hihonor.android.launcher.unlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.CubicBezierInterpolator;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.android.os.SystemPropertiesEx;

public class NormalUnlockAnimationManager implements UnlockAnimationManager, DefaultDisplay.DisplayInfoChangeListener {
    /**
     * Read once at class load; when the property is absent it defaults to true on every device
     * except lite devices.
     */
    public static final boolean IS_SUPPORT = SystemPropertiesEx.getBoolean("msc.launcher.unlock_animation",
            !Settings.isLiteDevice());
    /**
     * Read once at class load, defaulting to 0 when the property is absent; exposed through
     * getAnimationLevel.
     */
    public static final int ANIMATION_LEVEL = SystemPropertiesEx.getInt(
            "msc.launcher.unlock_animation_level", 0);
    // Fades in over the first half of the animation.
    public static final TimeInterpolator ALPHA_INTERPOLATOR = f -> AnimationUtil.boundToRange(f * 2.0f, 0.0f, 1.0f);
    /**
     * Coordinate space for every pivot and distance; its measured height normalises distances in
     * AnimationItem.
     */
    public final BaseDragLayer mDragLayer;
    public final Launcher mLauncher;
    /**
     * Holds INITIAL or PREPARE through this class's own calls; ON_RESUME is also accepted by
     * playAnimation.
     */
    public UnlockAnimationState mState = UnlockAnimationState.INITIAL;
    /**
     * Assigned in playAnimation before any AnimationItem adds animators to it; null until the
     * first play.
     */
    public AnimatorSet mAnimSet;
    /**
     * Recomputed in playAnimation before items are built, because each AnimationItem constructor
     * reads it through calculateDistanceScale.
     */
    public Location2D mUnlockPivot = new Location2D();

    public NormalUnlockAnimationManager(Launcher launcher) {
        this.mLauncher = launcher;
        // The drag layer is resolved once here, so later geometry always refers to this instance.
        BaseActivity bSActivity = BaseActivity.fromContext(this.mLauncher);
        BaseDragLayer dragLayer = bSActivity.getDragLayer();
        this.mDragLayer = dragLayer;
    }

    @Override // com.hihonor.android.launcher.unlock.UnlockAnimationManager
    public void onCreate(Context context) {
        // Registration uses the given context, while onDestroy removes it through mLauncher; the
        // pair must be balanced to stop further display callbacks.
        DefaultDisplay.INSTANCE.get(context).addChangeListener(this);
    }

    @Override // com.hihonor.android.launcher.unlock.UnlockAnimationManager
    public void onDestroy(Context context) {
        DefaultDisplay.INSTANCE.get(this.mLauncher).removeChangeListener(this);
    }

    @Override // com.hihonor.android.launcher.utils.DefaultDisplay.DisplayInfoChangeListener
    public void onDisplayStateChanged(int state) {
        // Only state value 1 leads to any work; the edit-mode exit is posted to the main executor
        // so it runs on the main thread.
        if (state == 1) {
            Executors.MAIN_EXECUTOR.execute(() -> {
                if (this.mLauncher.isInEditMode()) {
                    this.mLauncher.exitEditMode(false);
                }
            });
        }
    }

    @Override // com.hihonor.android.launcher.unlock.UnlockAnimationManager
    public void onCreateRemoteAnimation(AnimatorSet animatorSet) {
        // A null set returns before hideAllItems, so no item is hidden and mState is unchanged.
        if (animatorSet == null) {
            Logger.warn("NormalUnlockAnimationManager AnimatorSet is null");
            return;
        }
        // Must come first: hideAllItems sets PREPARE, which playAnimation requires before it adds
        // anything.
        hideAllItems("remoteAnimation");
        // The global running flag is true between the set's start and end callbacks, using the
        // overloads that also receive the reverse flag.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animator, boolean isReverse) {
                LauncherAnimUtils.setIsUnlockAnimationRunning(true);
            }

            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator, boolean isReverse) {
                LauncherAnimUtils.setIsUnlockAnimationRunning(false);
            }
        });
        playAnimation(animatorSet, "remoteAnimation");
    }

    @Override // com.hihonor.android.launcher.unlock.UnlockAnimationManager
    public void onResume() {
    }

    @Override // com.hihonor.android.launcher.unlock.UnlockAnimationManager
    public void onPause() {
    }

    public final boolean isInState(UnlockAnimationState unlockAnimationState) {
        return this.mState == unlockAnimationState;
    }

    public final void setState(UnlockAnimationState unlockAnimationState, String str) {
        UnlockAnimationState oldState = this.mState;
        this.mState = unlockAnimationState;
        Logger.info("NormalUnlockAnimationManager setState from " + oldState + " to " + unlockAnimationState + " reason:" + str);
    }

    /**
     * getChildAt gives null for an index past the child count, so the instanceof check also covers
     * a missing page.
     */
    public final ShortcutAndWidgetContainer getCurrentWorkSpaceContainer() {
        ViewGroup workspace = this.mLauncher.getWorkspace();
        int currentWorkspaceScreen = this.mLauncher.getCurrentWorkspaceScreen();
        if (workspace == null || !(workspace.getChildAt(currentWorkspaceScreen) instanceof CellLayout)) {
            return null;
        }
        return ((CellLayout) workspace.getChildAt(currentWorkspaceScreen)).getShortcutsAndWidgets();
    }

    public final ShortcutAndWidgetContainer getHotSeatContainer() {
        Hotseat hotseat = this.mLauncher.getHotseat();
        if (hotseat == null || hotseat.getLayout() == null) {
            return null;
        }
        return hotseat.getLayout().getShortcutsAndWidgets();
    }

    /**
     * Returns a container only when the productivity dock is enabled and the recent layout is
     * attached to a parent.
     */
    public final ShortcutAndWidgetContainer getHotseatRecentContainer() {
        Hotseat hotseat = this.mLauncher.getHotseat();
        if (Settings.isProductivityDockEnable() && hotseat != null && hotseat.getRecentLayout() != null && hotseat.getRecentLayout().getParent() != null) {
            return hotseat.getRecentLayout().getShortcutsAndWidgets();
        }
        return null;
    }

    // Centre of the drag layer, moved up a little in portrait.
    public final Location2D getUnlockPivot() {
        Location2D pivot = ViewUtils.getPivot(this.mDragLayer);
        if (!this.mLauncher.getDeviceProfile().isLandscape()) {
            // Portrait example: a centre y of 1200 becomes round(1080.0) = 1080.
            pivot.setY(Math.round(pivot.getY() * 0.9f));
        }
        return pivot;
    }

    /**
     * Each child becomes an AnimationItem that reads mUnlockPivot and adds to mAnimSet, so both
     * must be set before this runs.
     */
    public final void addContainerAnimation(ShortcutAndWidgetContainer shortcutAndWidgetContainer, boolean skipHiddenInRecent) {
        if (shortcutAndWidgetContainer == null) {
            return;
        }
        int childCount = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = shortcutAndWidgetContainer.getChildAt(i);
            // With skipHiddenInRecent, views hidden in the recent layout get no animators,
            // matching prepareContainerAnimation, which left their alpha untouched.
            if (!skipHiddenInRecent || !ProductivityDockUtilities.isHideInRecentLayout(childAt)) {
                new AnimationItem(childAt).addAnim(this.mAnimSet);
            }
        }
    }

    /**
     * Sets alpha 0 when hide is true and 1 otherwise.
     */
    public final void prepareContainerAnimation(ShortcutAndWidgetContainer shortcutAndWidgetContainer, boolean hide, boolean skipHiddenInRecent) {
        if (shortcutAndWidgetContainer == null) {
            return;
        }
        int childCount = shortcutAndWidgetContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = shortcutAndWidgetContainer.getChildAt(i);
            if (!skipHiddenInRecent || !ProductivityDockUtilities.isHideInRecentLayout(childAt)) {
                childAt.setAlpha(hide ? 0.0f : 1.0f);
            }
        }
    }

    public final void hideAllItems(String str) {
        UnlockAnimationState unlockAnimationState = UnlockAnimationState.PREPARE;
        // Repeated calls while already in PREPARE return early, so the views are not touched
        // again.
        if (isInState(unlockAnimationState)) {
            return;
        }
        prepareContainerAnimation(getCurrentWorkSpaceContainer(), true, false);
        prepareContainerAnimation(getHotSeatContainer(), true, false);
        // The recent row skips views hidden in the recent layout, so their alpha stays as it was.
        prepareContainerAnimation(getHotseatRecentContainer(), true, true);
        setState(unlockAnimationState, str);
    }

    public final void playAnimation(AnimatorSet animatorSet, String str) {
        // Any other state returns before mAnimSet or the pivot is changed.
        if (!isInState(UnlockAnimationState.PREPARE) && !isInState(UnlockAnimationState.ON_RESUME)) {
            return;
        }
        this.mAnimSet = animatorSet;
        this.mUnlockPivot = getUnlockPivot();
        addContainerAnimation(getCurrentWorkSpaceContainer(), false);
        addContainerAnimation(getHotSeatContainer(), false);
        addContainerAnimation(getHotseatRecentContainer(), true);
        // The dock hotseat adds its own movement to the same set, so it shares the set's timing.
        addHotseatMoveAnimation(animatorSet);
        // Seeks the set one display frame forward, clamped to [0, duration]; with a 16 ms frame
        // and a 375 ms set, play resumes at 16 ms.
        animatorSet.setCurrentPlayTime(AnimationUtil.boundToRange(DefaultDisplay.getSingleFrameMs(this.mLauncher), 0, (int) animatorSet.getDuration()));
        // Returning to INITIAL lets a later hideAllItems call run again.
        setState(UnlockAnimationState.INITIAL, str);
    }

    public final void addHotseatMoveAnimation(AnimatorSet animatorSet) {
        if (!Settings.isProductivityDockEnable()) {
            return;
        }
        Launcher launcher = this.mLauncher;
        // Each link in the hotseat chain is checked, since any of them may be absent.
        if (launcher == null || launcher.getHotseat() == null || this.mLauncher.getHotseat().getHotseatImpl() == null) {
            return;
        }
        this.mLauncher.getHotseat().getHotseatImpl().addUnlockAnimForHotseat(animatorSet);
    }

    public static boolean isSupport() {
        return IS_SUPPORT;
    }

    public static int getAnimationLevel() {
        return ANIMATION_LEVEL;
    }

    @Override // com.hihonor.android.launcher.unlock.UnlockAnimationManager
    public boolean isEnable() {
        // Disabled while Hiboard is showing, the apps view is visible or split mode is on.
        return (this.mLauncher.isHiboardShowing() || this.mLauncher.isAppsViewVisible() || LayoutUtil.isSplitMode()) ? false : true;
    }

    /**
     * Captures one view's geometry at construction, using the outer mUnlockPivot and mDragLayer,
     * and builds its two animators.
     */
    public class AnimationItem {
        public View mTargetView;
        public float mDistanceScale;
        public int[] mSelfPivot;
        public int[] mPivotOnDragLayer;

        public AnimationItem(View view) {
            this.mTargetView = view;
            this.mSelfPivot = getPivot();
            this.mPivotOnDragLayer = calculatePivotOnDragLayer(this.mSelfPivot);
            this.mDistanceScale = calculateDistanceScale();
        }

        /**
         * x is the view's own pivot; y moves to the icon centre for BubbleTextView (paddingTop 12
         * and icon bounds 0..96 give 12 + 48 = 60), to the preview background for FolderIcon, or
         * stays the view pivot otherwise.
         */
        public final int[] getPivot() {
            int[] pivot = new int[2];
            pivot[0] = Math.round(this.mTargetView.getPivotX());
            pivot[1] = Math.round(this.mTargetView.getPivotY());
            View view = this.mTargetView;
            if (view instanceof BubbleTextView) {
                Drawable icon = ((BubbleTextView) view).getIcon();
                if (icon != null) {
                    pivot[1] = this.mTargetView.getPaddingTop() + icon.getBounds().centerY();
                }
            } else if (view instanceof FolderIcon) {
                View previewBackground = ((FolderIcon) view).getPreviewBackground();
                if (previewBackground != null) {
                    pivot[1] = previewBackground.getPaddingTop() + Math.round(previewBackground.getPivotY());
                }
            } else {
                pivot[1] = Math.round(view.getPivotY());
            }
            return pivot;
        }

        public final int[] calculatePivotOnDragLayer(int[] selfPivot) {
            int[] location = new int[2];
            int[] result = new int[2];
            // Gives the view's offset inside the drag layer; adding the self pivot places the
            // pivot in drag layer coordinates.
            NormalUnlockAnimationManager.this.mDragLayer.getDescendantCoordRelativeToSelf(this.mTargetView, location);
            result[0] = location[0] + selfPivot[0];
            result[1] = location[1] + selfPivot[1];
            return result;
        }

        // Distance from the unlock pivot relative to the drag layer height, mapped to [0, 0.3].
        public final float calculateDistanceScale() {
            // The distance d is divided by the layer height, so an item half a screen height away
            // has d = 0.5.
            float sqrt = ((float) Math.sqrt(DataProcessUtil.squaredHypot(this.mPivotOnDragLayer[0] - NormalUnlockAnimationManager.this.mUnlockPivot.getX(), this.mPivotOnDragLayer[1] - NormalUnlockAnimationManager.this.mUnlockPivot.getY()))) / NormalUnlockAnimationManager.this.mDragLayer.getMeasuredHeight();
            // 0.9d − 0.65d² gives 0.2875 at d = 0.5 and 0.25 at d = 1. Its peak of about 0.311
            // near d = 0.69 is clamped to 0.3, and d = 0 gives 0.
            return AnimationUtil.boundToRange((0.9f * sqrt) - ((0.65f * sqrt) * sqrt), 0.0f, 0.3f);
        }

        public final TimeInterpolator getInterpolator() {
            // mDistanceScale becomes the third control value, so items at different distances
            // follow different easing curves.
            return new CubicBezierInterpolator(0.0f, 0.0f, this.mDistanceScale, 1.0f);
        }

        // Offset pointing away from the unlock pivot, longer for items farther from it.
        public final int[] getInitialTranslate() {
            double atan2;
            int[] translate = new int[2];
            // Offset length is 0.2 × (1.91s + 0.372) × height. With a 2000 px layer that is 148.8
            // px at s = 0 and 378 px at s = 0.3.
            float f = 0.2f * ((this.mDistanceScale * 1.91f) + 0.372f) * NormalUnlockAnimationManager.this.mDragLayer.getMeasuredHeight();
            // atan2(dy, dx) is the direction from the unlock pivot to the item; an item exactly at
            // the pivot gets angle 0 and is pushed along +x.
            atan2 = Math.atan2(this.mPivotOnDragLayer[1] - NormalUnlockAnimationManager.this.mUnlockPivot.getY(), this.mPivotOnDragLayer[0] - NormalUnlockAnimationManager.this.mUnlockPivot.getX());
            translate[0] = Math.round(((float) Math.cos(atan2)) * f);
            translate[1] = Math.round(f * ((float) Math.sin(atan2)));
            return translate;
        }

        public final ValueAnimator getAlphaAnimator() {
            View view = this.mTargetView;
            ValueAnimator ofFloat = LauncherAnimUtils.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
            // 375 ms with ALPHA_INTERPOLATOR, so the view is fully opaque after about 187.5 ms of
            // its run.
            ofFloat.setDuration(375L).setInterpolator(NormalUnlockAnimationManager.ALPHA_INTERPOLATOR);
            ofFloat.setStartDelay(getStartDelay());
            return ofFloat;
        }

        public final ValueAnimator getScaleAndTransAnimator(int[] initialTranslate) {
            // Animates from scale 2 and the initial offset down to scale 1 and zero offset, with
            // the same duration and delay as the alpha animator.
            PropertyValuesHolder ofFloat = PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 2.0f, 1.0f);
            PropertyValuesHolder ofFloat2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, (float) initialTranslate[0], 0.0f);
            PropertyValuesHolder ofFloat3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, (float) initialTranslate[1], 0.0f);
            ObjectAnimator ofPropertyValuesHolder = LauncherAnimUtils.ofPropertyValuesHolder(this.mTargetView, ofFloat, ofFloat2, ofFloat3);
            ofPropertyValuesHolder.setDuration(375L).setInterpolator(getInterpolator());
            ofPropertyValuesHolder.setStartDelay(getStartDelay());
            ofPropertyValuesHolder.addListener(new AnimatorListenerAdapter() {
                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationStart(Animator animator) {
                    // The pivot is set when this animator starts, after its delay, so scaling
                    // centres on the icon rather than the view centre.
                    AnimationItem.this.mTargetView.setPivotX((float) AnimationItem.this.mSelfPivot[0]);
                    AnimationItem.this.mTargetView.setPivotY((float) AnimationItem.this.mSelfPivot[1]);
                }

                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animator) {
                    // Restores scale, translation and alpha, and clears the explicit pivot set at
                    // start.
                    AnimationItem.this.resetViewTransforms();
                }
            });
            return ofPropertyValuesHolder;
        }

        // Delays under 5 ms are dropped.
        public final long getStartDelay() {
            // The delay is clamp((4.175s − 0.251) × 125, 0, 125). s = 0.3 gives about 125.2,
            // clamped to 125; s = 0.07 gives about 5.16; s = 0.065 gives about 2.55, which becomes
            // 0.
            float f = AnimationUtil.boundToRange(((this.mDistanceScale * 4.175f) - 0.251f) * 125.0f, 0.0f, 125.0f);
            return Math.round(Float.compare(f, 5.0f) >= 0 ? f : 0.0f);
        }

        public final void addAnim(AnimatorSet animatorSet) {
            // The offset is computed once per item; both animators are played with no ordering
            // between them, so they run in parallel within the set.
            int[] initialTranslate = getInitialTranslate();
            animatorSet.play(getAlphaAnimator());
            animatorSet.play(getScaleAndTransAnimator(initialTranslate));
        }

        /**
         * Puts the view back to its resting state.
         */
        public final void resetViewTransforms() {
            this.mTargetView.setScaleX(1.0f);
            this.mTargetView.setScaleY(1.0f);
            this.mTargetView.setTranslationX(0.0f);
            this.mTargetView.setTranslationY(0.0f);
            this.mTargetView.setAlpha(1.0f);
            this.mTargetView.resetPivot();
        }
    }
}

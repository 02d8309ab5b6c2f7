/*
 * Hosts the bar that appears while an item is dragged, holding a delete target and, outside
 * oversea builds, a share target laid out side by side. onFinishInflate builds the children,
 * adjusts for a screen notch and prepares paired fade-in and fade-out animator sets. setup must
 * follow it, because it registers this view and both targets with the DragController and hands
 * them the Launcher. Drag start fades the bar in unless the drag is excluded; drag end fades it
 * out unless mDeferOnDragEnd leaves that to another component. Animation listeners switch the
 * hardware layer and this view's visibility.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;

/**
 * Bar holding the delete and share drop targets.
 */
public class HatDropTargetBar extends FrameLayout implements DragController.DragListener {
    public HatDropTargetBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HatDropTargetBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Launcher mLauncher;
    public DeleteDropTarget mDeleteDropTarget;
    public ShareDropTarget mShareDropTarget;
    public LinearLayout mDropTargetBar;
    /**
     * Built in onFinishInflate and given durations and listeners in setupAnimations;
     * fadeInAnimations and fadeOutAnimations each cancel one set before starting the other.
     */
    public AnimatorSet mDropTargetBarFadeInAnim;
    public AnimatorSet mDropTargetBarFadeOutAnim;

    /**
     * Read from delete_drop_target_bar_height and used as the slide distance when the bar animates
     * in from above.
     */
    public int mBarHeight;

    // if set to true, we do NOT fade out the drop target bar on drag end,
    // assuming that something
    // else (outside Hat Drop Target Bar) will animate it
    public boolean mDeferOnDragEnd = false;

    // if set to true, the next drag start skips the fade in animation once.
    public boolean mCancelAnimOnDragStart = false;

    /**
     * Attach the necessary listeners.
     */
    public void setup(Launcher launcher, DragController dragController) {
        // mLauncher is read in onDragStart, setNormalBackground and the fade-out listener, so
        // setup has to run before any drag reaches this bar.
        mLauncher = launcher;

        // Without a controller the bar never receives drag callbacks, but both targets still get
        // the launcher below.
        if (dragController != null) {
            dragController.addDragListener(this);
            dragController.addDragListener(mDeleteDropTarget);
            dragController.addDropTarget(mDeleteDropTarget);
            // Only the delete target handles fling-to-delete; the share target is a plain drop
            // target.
            dragController.setFlingToDeleteDropTarget(mDeleteDropTarget);
            dragController.addDragListener(mShareDropTarget);
            dragController.addDropTarget(mShareDropTarget);
        }
        // Both targets exist only after onFinishInflate has run.
        mShareDropTarget.setLauncher(launcher);
        mDeleteDropTarget.setLauncher(launcher);
    }

    private LinearLayout.LayoutParams getLP() {
        int height = getResources().getDimensionPixelSize(
                DeviceResourceManager.getDeviceResource(getContext()).getDeleteZoneHeight());
        // Width 0 with weight 1 makes every child built from these params take an equal share of
        // the bar's width; the height comes from the device-specific delete zone dimension.
        LinearLayout.LayoutParams bar = new LinearLayout.LayoutParams(0, height, 1f);
        bar.gravity = Gravity.CENTER_HORIZONTAL;
        return bar;
    }

    /**
     * update layout params
     *
     * @param height height
     */
    public void updateParams(int height) {
        if (mDeleteDropTarget != null) {
            // The delete target is added with params in onFinishInflate, so its params are
            // expected to exist; nothing here requests a layout pass.
            mDeleteDropTarget.getLayoutParams().height = height;
        }
        if (mShareDropTarget != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mShareDropTarget.getLayoutParams();
            if (lp != null) {
                lp.height = height;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // This params object goes to the delete target; the share target and its placeholder each
        // get their own from getLP.
        LinearLayout.LayoutParams bar = getLP();

        Resources r = getResources();
        mBarHeight = r.getDimensionPixelSize(R.dimen.delete_drop_target_bar_height);
        mDropTargetBar = findViewById(R.id.drag_and_drop);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Initialize the delete drop target.
        mDeleteDropTarget = (DeleteDropTarget) inflater.inflate(R.layout.delete_drop_target, null);
        mDeleteDropTarget.setHatDropTargetBar(this);
        mDeleteDropTarget.setGravity(Gravity.CENTER);
        // Delete goes in first; the share target and any notch spacer are later inserted at index
        // 0, which places them before it.
        mDropTargetBar.addView(mDeleteDropTarget, bar);

        HnNotchUtils notchUtil = HnNotchUtils.getInstance(getContext());
        // Notch handling applies only to a notch of positive height with a dock that is not
        // vertical: a runway notch gets left padding of its width, a foldable shown like a pad
        // gets right padding, and any other notch gets a spacer view.
        if (notchUtil.hasNotchInScreen() && !Utilities.isVerticalDock(getContext())
                && notchUtil.getNotchHeight() > 0) {
            if (notchUtil.isRunwayNotch()) {
                mDropTargetBar.setPadding(notchUtil.getNotchWidth(), 0, 0, 0);
            } else if (FoldDeviceManager.isFoldable() && FoldDeviceManager.isDisplayLikePad()) {
                mDropTargetBar.setPadding(0, 0, notchUtil.getNotchLeftPadding(), 0);
            } else {
                createDigView();
            }
        }
        createShare();
        boolean translatable = r.getBoolean(R.bool.config_removable_widgets_animate_from_bottom);

        // The bar starts transparent, and when translatable also shifted up by mBarHeight, so the
        // first fade-in begins from its start values.
        mDropTargetBar.setAlpha(0.0f);

        ObjectAnimator barOpacity = ObjectAnimator.ofFloat(mDropTargetBar, "alpha", 0.0f, 1.0f);
        barOpacity.setInterpolator(new DecelerateInterpolator());
        // DecelerateInterpolator.
        mDropTargetBarFadeInAnim = new AnimatorSet();
        AnimatorSet.Builder fadeInBuild = mDropTargetBarFadeInAnim.play(barOpacity);
        // With the config flag set the bar also slides from -mBarHeight to 0; a 60px bar, for
        // example, starts 60px above its resting place.
        if (translatable) {
            mDropTargetBar.setTranslationY(-mBarHeight);

            ObjectAnimator barTranslate =
                    ObjectAnimator.ofFloat(mDropTargetBar, "translationY", -mBarHeight, 0.0f);
            fadeInBuild.with(barTranslate);
        }

        // Mirror of the fade-in: alpha 1 to 0 on an accelerating curve and, when translatable, a
        // slide back up to -mBarHeight.
        ObjectAnimator barOpacity2 = ObjectAnimator.ofFloat(mDropTargetBar, "alpha", 1.0f, 0.0f);
        barOpacity2.setInterpolator(new AccelerateInterpolator());
        // AccelerateInterpolator.
        mDropTargetBarFadeOutAnim = new AnimatorSet();
        AnimatorSet.Builder fadeOutBuild = mDropTargetBarFadeOutAnim.play(barOpacity2);
        if (translatable) {
            ObjectAnimator barTranslate =
                    ObjectAnimator.ofFloat(mDropTargetBar, "translationY", 0.0f, -mBarHeight);
            fadeOutBuild.with(barTranslate);
        }

        // Durations and listeners are attached only after both sets exist.
        setupAnimations();
    }

    public final void createDigView() {
        // Spacer as wide as the notch, with zero height and no weight, placed first so the targets
        // start after the notch.
        LinearLayout digView = new LinearLayout(getContext());
        digView.setLayoutParams(
                new LinearLayout.LayoutParams(HnNotchUtils.getInstance(getContext()).getNotchWidth(), 0));
        mDropTargetBar.addView(digView, 0);
    }

    public final void createShare() {
        // The share target is always created and later registered in setup, but it is added to the
        // bar only on non-oversea builds.
        mShareDropTarget = new ShareDropTarget(getContext());
        mShareDropTarget.setHatDropTargetBar(this);
        mShareDropTarget.setGravity(Gravity.CENTER);
        if (!VersionUtil.isOversea()) {
            // Index 0 puts share before delete and before any notch spacer inserted earlier.
            mDropTargetBar.addView(mShareDropTarget, 0, getLP());
        } else if (HnNotchUtils.getInstance(getContext()).hasNotchInScreen()
                && !Utilities.isVerticalDock(getContext())) {
            // On oversea builds with a notch and no vertical dock, an invisible view with the same
            // weighted params takes the share slot, so delete keeps the width it would have beside
            // a share target.
            View digView = new LinearLayout(getContext());
            digView.setVisibility(INVISIBLE);
            mDropTargetBar.addView(digView, 0, getLP());
        }
    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        DragSource dragSource = dragObject.dragSource;
        AppsBatchUninstaller appsBatchUninstaller = mLauncher.getAppsBatchUninstaller();
        boolean isExcludeApp = appsBatchUninstaller.excludeDeleteApp();
        boolean isUnGrantedApp = appsBatchUninstaller.isUnGranted();
        boolean isInMultiWindowMode = LauncherApplication.getActiveInstance().isMultiWindowExist();
        Logger.info("HatDropTargetBar onDragStart excludeUninstallApp = "
                + isExcludeApp + " isUnGranted = " + isUnGrantedApp
                + " isInMultiWindowMode = " + isInMultiWindowMode);
        // Drags from the floating icons panel or the widget customize container never show the
        // bar.
        boolean isPanelSource = (dragSource instanceof FloatingIconsPanel)
                || (dragSource instanceof WidgetCustomizeContainer);
        // Excluded or ungranted apps, multi-window mode and panel sources skip both the card tip
        // dismissal and the fade-in.
        if (isExcludeApp || isUnGrantedApp || isInMultiWindowMode || isPanelSource) {
            return;
        }

        mLauncher.dismissCardHatTip(false);
        // The flag is cleared as it is read, so it suppresses only this one fade-in.
        if (mCancelAnimOnDragStart) {
            mCancelAnimOnDragStart = false;
        } else {
            fadeInAnimations();
        }
    }

    public void setDeferOnDragEnd(boolean defer) {
        mDeferOnDragEnd = defer;
    }

    public boolean isDeferOnDragEnd() {
        return mDeferOnDragEnd;
    }

    public void setCancelAnimOnDragStart(boolean cancel) {
        mCancelAnimOnDragStart = cancel;
    }

    @Override
    public void onDragEnd() {
        Logger.info("HatDropTargetBar onDragEnd mDeferOnDragEnd = " + mDeferOnDragEnd);
        // When deferred, the bar stays shown until animateOutHatDropTarget or another caller fades
        // it out; the flag is not cleared here.
        if (!mDeferOnDragEnd) {
            fadeOutAnimations();
        }
    }

    public void setupAnimations() {
        // Fade-in lasts 300 ms; its start listener moves the bar to a hardware layer and makes
        // this view visible before the alpha change is seen.
        mDropTargetBarFadeInAnim.setDuration(300);
        mDropTargetBarFadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDropTargetBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                setVisibility(View.VISIBLE);
            }
        });

        // Fade-out lasts 500 ms; its end listener drops the hardware layer, hides the view with
        // GONE and clears the launcher's rearrange-animating flag.
        mDropTargetBarFadeOutAnim.setDuration(500);
        mDropTargetBarFadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd when a started set is cancelled, so cancelling
                // the fade-out runs this too.
                mDropTargetBar.setLayerType(View.LAYER_TYPE_NONE, null);
                setVisibility(View.GONE);
                mLauncher.setRearrangeAnimating(false);
            }
        });
    }

    public void fadeInAnimations() {
        // Cancel comes first: a cancelled fade-out still runs its end listener and sets GONE, then
        // the fade-in start listener sets VISIBLE again; in the opposite order the bar would end
        // up hidden.
        mDropTargetBarFadeOutAnim.cancel();
        mDropTargetBarFadeInAnim.start();
    }

    public void fadeOutAnimations() {
        // Stops any running fade-in so the two sets never drive alpha at the same time.
        mDropTargetBarFadeInAnim.cancel();
        mDropTargetBarFadeOutAnim.start();
    }

    /**
     * Wrapper method to animate out Hat Drop Target.
     */
    public void animateOutHatDropTarget() {
        Logger.info("HatDropTargetBar animateOutHatDropTarget");
        // Clearing the defer flag means the next drag end fades the bar out normally again.
        mDeferOnDragEnd = false;
        fadeOutAnimations();
    }

    /**
     * start delete animation
     *
     * @param animateIn animateIn
     */
    public void startSwingAnimation(boolean animateIn) {
        mDeleteDropTarget.startSwing(animateIn);
    }

    public DeleteDropTarget getDeleteDropTarget() {
        return mDeleteDropTarget;
    }

    public ButtonDropTarget getShareDropTarget() {
        return mShareDropTarget;
    }

    public void setNormalBackground() {
        HnNotchUtils notchUtil = HnNotchUtils.getInstance(getContext());
        // Background priority: a notch with the display notch switch open and no vertical dock
        // stays transparent, then edit mode gets the bar drawable, then a temporary ability form
        // gets its own drawable, and anything else is transparent.
        if (notchUtil.hasNotchInScreen() && HnNotchUtils.getInstance(getContext()).isDisplayNotchSwitchOpen()
                && !Utilities.isVerticalDock(getContext())) {
            mDropTargetBar.setBackgroundColor(Color.TRANSPARENT);
        } else if (mLauncher.isInEditMode()) {
            mDropTargetBar.setBackgroundResource(R.drawable.drop_target_bar_bg);
        } else if (mDeleteDropTarget.getIsTemporaryAbilityForm()) {
            mDropTargetBar.setBackgroundResource(R.drawable.ability_form_drop_target_bar_bg);
        } else {
            mDropTargetBar.setBackgroundColor(Color.TRANSPARENT);
        }
        // Both targets lose their own backgrounds so only the bar's background shows; only the
        // share target is null-checked.
        if (mShareDropTarget != null) {
            mShareDropTarget.setBackground(null);
        }
        mDeleteDropTarget.setBackground(null);
    }
}

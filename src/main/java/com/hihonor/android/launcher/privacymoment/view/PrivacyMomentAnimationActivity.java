/*
 * Full-screen transition screen shown while entering or leaving either a privacy mode or a super
 * power saving mode. Two intent extras choose the mode and the direction, and these select the
 * Lottie animation, icon, text and orientation. The background is a bitmap from
 * PrivacyMomentBlurUtils. When the animation ends, or the activity pauses first,
 * startPrivacyMoment runs once. Entering launches the target component, leaving brings the home
 * launcher forward, and either way the activity finishes. Status bar features are disabled in
 * onCreate and restored in onDestroy, which also recycles the background bitmap.
 */
package com.hihonor.android.launcher.privacymoment.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.app.StatusBarManagerEx;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.powersavemode.PowerSaveLauncherModel;
import com.hihonor.android.launcher.powersavemode.PowerSaveUtilities;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentBlurUtils;
import com.hihonor.android.view.ViewEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyMomentAnimationActivity extends Activity {
    public final String TAG = "PrivacyMomentAnimationActivity";

    public ConstraintLayout mRootView;

    public LottieAnimationView mLottie;

    public HwTextView mCenterDes;

    public HwImageView mTopImageView;

    public Bitmap mBackground;

    /**
     * Guards startPrivacyMoment so that the animation-end callback and onPause, whichever fires
     * first, launch the next screen only once.
     */
    public AtomicBoolean isStartPrivacyMoment = new AtomicBoolean(false);

    /**
     * True when entering, false when exiting; read from the "animationState" extra.
     */
    public boolean mIsStartAnimation = false;

    /**
     * Selects the power saving variant of assets and strings, and the power saving component on
     * entry; read from the "power_save_mode" extra.
     */
    public boolean mIsPowerSaveMode = false;

    // Back is ignored while this screen is shown.
    @Override
    public void onBackPressed() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent both flags stay false, which gives the privacy-exit variant.
        if (intent != null) {
            mIsStartAnimation = intent.getBooleanExtra("animationState", false);
            mIsPowerSaveMode = intent.getBooleanExtra("power_save_mode", false);
        }
        // Power saving forces landscape on tablets and leaves other devices' orientation
        // untouched; otherwise portrait is requested, but only when it is not already requested.
        if (mIsPowerSaveMode) {
            if (PowerSaveUtilities.IS_TABLET) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Draw behind transparent system bars with the navigation bar hidden
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Contrast enforcement is turned off for both bars so they stay fully transparent over the
        // blurred background.
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setNavigationBarContrastEnforced(false);

        setTitle("");
        setContentView(R.layout.activity_privacy_moment_animation);
        mRootView = findViewById(R.id.privacy_moment_container);
        // This activity owns the bitmap and recycles it in onDestroy.
        mBackground = PrivacyMomentBlurUtils.getBitmap(this);
        mRootView.setBackground(new BitmapDrawable(mBackground));
        mCenterDes = findViewById(R.id.center_description);
        mLottie = findViewById(R.id.lottie);
        mTopImageView = findViewById(R.id.top_image);
        if (mIsPowerSaveMode) {
            // The fold-specific window decoration applies only in power saving mode.
            if (PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
                setSystemDecoWindow();
            }
            // In power saving mode the same dimension is used for both the start and end margins
            // of the description text.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) mCenterDes.getLayoutParams();
            int leftRightMargin = (int) (getResources().getDimensionPixelSize(
                R.dimen.more_help_margin_left_right) + 0.5f);
            params.setMarginStart(leftRightMargin);
            params.setMarginEnd(leftRightMargin);
            mTopImageView.setImageResource(R.drawable.icon_privacy_moment_super);
            if (mIsStartAnimation) {
                // Each of the four mode and direction combinations has its own animation asset and
                // message string.
                mLottie.setAnimation("icon_power_super_permission.json");
                mCenterDes.setText(R.string.entering_super_power_saving_mode);
            } else {
                mLottie.setAnimation("icon_power_super_disable_exit_animation.json");
                mCenterDes.setText(R.string.exit_super_power_saving_mode);
            }
        } else {
            if (mIsStartAnimation) {
                mLottie.setAnimation("icon_permission.json");
                mCenterDes.setText(R.string.entering_privacy_space);
            } else {
                mLottie.setAnimation("icon_disable_exit_animation.json");
                mCenterDes.setText(R.string.exiting_privacy_space);
            }
        }

        // Interrupts ongoing spoken feedback before the new description is announced.
        if (TalkBackUtils.isTalkbackEnabled()) {
            Object service = getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (service instanceof AccessibilityManager) {
                AccessibilityManager accessibilityManager = (AccessibilityManager) service;
                accessibilityManager.interrupt();
            }
        }
        TalkBackUtils.handleAccessibilityHoverEvent(mCenterDes);

        // Only the end event moves on; a cancelled animation does not, which leaves onPause as the
        // fallback trigger.
        mLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                startPrivacyMoment();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });

        disableNavigation();

        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    public final void disableNavigation() {
        StatusBarManagerEx statusBarManagerEx = new StatusBarManagerEx();
        // Combines three status bar flags from ViewEx; enableNavigation clears all of them by
        // passing the none flag.
        int disableFlags =
            ViewEx.getStatusBarFlag(0) |
                ViewEx.getStatusBarFlag(3) |
                ViewEx.getStatusBarFlag(4);
        statusBarManagerEx.disable(this, disableFlags);
    }

    public final void enableNavigation() {
        StatusBarManagerEx statusBarManagerEx = new StatusBarManagerEx();
        statusBarManagerEx.disable(this, StatusBarManagerEx.getDisableNoneFlag());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen before the animation ends still completes the transition; the
        // finish() call inside startPrivacyMoment also leads here, and the guard makes that second
        // call return at once.
        startPrivacyMoment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the status bar features that onCreate disabled.
        enableNavigation();
        if (mBackground != null && !mBackground.isRecycled()) {
            mBackground.recycle();
            mBackground = null;
        }
    }

    public final void setSystemDecoWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManagerEx.LayoutParamsEx lpEx = new WindowManagerEx.LayoutParamsEx(lp);
        // Sets display decoration mode 1 through the extended layout params wrapper, then
        // reapplies the window attributes.
        lpEx.setDisplayDecoMode(1);
        getWindow().setAttributes(lp);
    }

    public final void startPrivacyMoment() {
        if (isStartPrivacyMoment.get()) {
            return;
        }

        // The flag is set before launching, so a failed launch is not retried by a later call.
        isStartPrivacyMoment.set(true);
        if (mIsStartAnimation) {
            try {
                final Intent intent = new Intent(Intent.ACTION_MAIN, null);
                // REORDER_TO_FRONT brings an existing instance of the target forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (mIsPowerSaveMode) {
                    intent.setComponent(LauncherConstants.POWER_SAVE_COMPONENT);
                } else {
                    intent.setComponent(LauncherConstants.PRIVACY_MOMENT_COMPONENT);
                }
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing component is only logged, and the activity still finishes below.
                if (mIsPowerSaveMode) {
                    Logger.err(TAG, "startPowerSaveMode: POWER_SAVE_COMPONENT not found");
                } else {
                    Logger.err(TAG, "startPrivacyMoment: PRIVACY_MOMENT_COMPONENT not found");
                }
            }
            finish();
        } else {
            try {
                // Exiting targets the home activity inside the launcher package.
                Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
                launcherIntent.addCategory(Intent.CATEGORY_HOME);
                launcherIntent.setPackage("com.hihonor.android.launcher");
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launcherIntent);
            } catch (ActivityNotFoundException e) {
                Logger.err(TAG, "startLauncher: LAUNCHER_COMPONENT not found");
            }
            finish();
        }
    }
}

/*
 * Static helpers for the card customize page: choosing a card title, painting a blurred card
 * background behind the bottom sheet, adding a full-screen blank view to the drag layer, reading
 * night mode and running one shared alpha animation. showCardBgView uses isDarkModeStatus to pick
 * both the blur style and the fallback color. alphaAnimatorHandler and stopAlphaAnim share the
 * static sAlphaAnim slot, which holds the most recently started animator until it ends.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.utils.BlurUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.utils.ViewUtils;

/**
 * Card customize helper class
 */
public class CardCustomizeHelper {

    private static final String TAG = "CardCustomizeHelper";
    /**
     * Blur style ids handed to BlurUtils.blurStyleBitmap, the first for dark mode and the second
     * for light mode.
     */
    private static final int STYLE_CARD_THIN_DARK = 103;
    private static final int STYLE_CARD_EXTRATHICK_LIGHT = 100;

    /**
     * Holds the latest animator started by alphaAnimatorHandler and is cleared by that animator's
     * own end listener, so stopAlphaAnim can reach it.
     */
    private static ObjectAnimator sAlphaAnim;

    private CardCustomizeHelper() {
    }

    /**
     * Get card title
     *
     * @param cardProviderInfo     cardProviderInfo
     * @param subtitle             subtitle
     * @param context              context
     * @return cardTitle
     */
    public static String getCardTitle(WidgetCardProviderInfo cardProviderInfo,
                                      String subtitle,
                                      Context context) {
        String title = "";
        if (cardProviderInfo == null) {

            return "";
        }
        // A null cardProviderInfo has already returned an empty string. When Utilities.ATLEAST_S
        // holds, the name comes from GetOemName with the provider's activity info and needs a
        // context, so a null context leaves the title empty. Otherwise the provider's label is
        // used.
        if (Utilities.ATLEAST_S) {
            PackageManager pm;
            if (context != null) {
                pm = context.getPackageManager();
                title = GetOemName.getOemName(cardProviderInfo.getActivityInfo(), pm);
            }
        } else {
            title = cardProviderInfo.label;
        }
        return title;
    }

    /**
     * 展示卡片背景
     *
     * @param icon  卡片图标
     * @param view 卡片预览View根布局
     */
    public static void showCardBgView(FastBitmapDrawable icon, View view) {
        Drawable cardBackground = null;
        boolean isDarkMode = isDarkModeStatus();
        // A bitmap that is missing or already recycled skips blurring and falls through to the
        // plain color.
        if (icon != null && icon.getBitmap() != null && !icon.getBitmap().isRecycled()) {
            Bitmap bitmap = icon.getBitmap();
            if (isDarkMode) {
                cardBackground = BlurUtils.blurStyleBitmap(
                        LauncherApplication.getActiveInstance(), bitmap, STYLE_CARD_THIN_DARK);
            } else {
                cardBackground = BlurUtils.blurStyleBitmap(
                        LauncherApplication.getActiveInstance(), bitmap, STYLE_CARD_EXTRATHICK_LIGHT);
            }
            // The icon's own bitmap is recycled right after blurring, so the caller must not draw
            // that icon again.
            bitmap.recycle();
        }
        // Fallback when there was no usable bitmap or the blur returned null: black in dark mode,
        // white in light mode.
        if (cardBackground == null) {
            Logger.info(TAG, "[showCardBgView] cardBackground is null, create default ColorDrawable");
            if (isDarkMode) {
                cardBackground = new ColorDrawable(Color.BLACK);
            } else {
                cardBackground = new ColorDrawable(Color.WHITE);
            }
        }
        View bottomSheetBgView = view.findViewById(R.id.bottom_sheet_bg);
        // The background is sized to the full screen height from the current layout config, not to
        // the view's measured height.
        int widgetHeight = LauncherLayoutManager.getInstance()
                .getCurrentConfig(bottomSheetBgView.getContext(), false)
                .getDisplayInfo().getScreenHeight();
        ViewGroup.LayoutParams layoutParams = bottomSheetBgView.getLayoutParams();
        layoutParams.height = widgetHeight;
        bottomSheetBgView.setLayoutParams(layoutParams);
        showBottomSheetBgAnim(bottomSheetBgView, cardBackground);
    }

    /**
     * addWorkspaceCacheView
     */
    public static View addWorkspaceCacheView() {
        // Creates a blank view that fills the drag layer and returns it, so the caller keeps a
        // handle to it.
        View workspaceCacheView = new View(Launcher.getLauncher());
        ViewUtils.addViewToDrayLayer(workspaceCacheView, new DragLayer.LayoutParams(
                DragLayer.LayoutParams.MATCH_PARENT, DragLayer.LayoutParams.MATCH_PARENT));
        return workspaceCacheView;
    }

    /**
     * Show bottomSheet background animator
     *
     * @param bottomSheetBgView View bottomSheetBgView
     * @param cardBackground    Drawable cardBackground
     */
    private static void showBottomSheetBgAnim(View bottomSheetBgView, Drawable cardBackground) {
        bottomSheetBgView.setBackground(cardBackground);
    }

    /**
     * is Dark Mode Status
     *
     */
    public static boolean isDarkModeStatus() {
        // Masking keeps only the night bits of uiMode. Only UI_MODE_NIGHT_YES counts as dark, so
        // NO and UNDEFINED both read as light.
        int uiMode = LauncherApplication.getActiveInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * alphaAnimatorHandler
     */
    public static void alphaAnimatorHandler(final View view, float startAlpha, float endAlpha, long duration,
                                            final Handler.Callback callback) {
        // Starting a new animation replaces the slot without stopping an earlier animator, which
        // keeps running.
        sAlphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, startAlpha, endAlpha);
        LauncherAnimUtils.isEnableObjectAnimatorOptimize(sAlphaAnim);
        sAlphaAnim.setDuration(duration);
        sAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.handleMessage(null);
                }
                // Clears the slot only if it still holds this animator, so an older animation that
                // ends late leaves a newer one in place.
                if (sAlphaAnim == animation) {
                    sAlphaAnim = null;
                }
            }
        });
        sAlphaAnim.start();
    }

    /**
     * stopAlphaAnim
     */
    public static void stopAlphaAnim() {
        if (sAlphaAnim != null && sAlphaAnim.isRunning()) {
            // end() jumps to endAlpha and fires onAnimationEnd, so the callback still runs and the
            // slot is cleared.
            sAlphaAnim.end();
        }
    }
}

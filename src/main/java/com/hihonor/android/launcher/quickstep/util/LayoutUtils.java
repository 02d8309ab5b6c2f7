package com.hihonor.android.launcher.quickstep.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutCalculator;
import com.hihonor.android.launcher.quickstep.doublerecentsview.SingleRowRecentsLayoutCal;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;

/**
 * The size of the task cards in the recents panel. The layout calculators store the size they
 * computed here; the animations read it back together with the fixed proportions of a card.
 */
public final class LayoutUtils {
    /**
     * Card width as a part of the screen width in portrait; the card starts at 20% of the width.
     */
    private static final float PORTRAIT_SCALE = 0.6f;

    /**
     * Card width as a part of the screen width in landscape, where the card is centred.
     */
    private static final float LAND_SCALE = 0.42f;

    /**
     * Space above and below the cards as parts of the screen height.
     */
    private static final float TOP_SCALE = 0.2f;
    private static final float BOTTOM_SCALE = 0.2f;

    private static int sTaskWidth;
    private static float sTaskHeight;
    private static int sHorizonHeaderHeight;
    private static int sVerticalHeaderHeight;

    private LayoutUtils() {
    }

    public static float getPortraitScale() {
        return PORTRAIT_SCALE;
    }

    public static float getLandScale() {
        return LAND_SCALE;
    }

    public static float getTopScale() {
        return TOP_SCALE;
    }

    public static float getBottomScale() {
        return BOTTOM_SCALE;
    }

    public static boolean isLandscape() {
        return DisplayRotationListener.isLandscape();
    }

    public static void setTaskWidth(int taskWidth) {
        sTaskWidth = taskWidth;
    }

    public static int getTaskWidth() {
        return sTaskWidth;
    }

    public static void setTaskHeight(int taskHeight) {
        sTaskHeight = taskHeight;
    }

    public static void setTaskHeight(float taskHeight) {
        sTaskHeight = taskHeight;
    }

    public static int getTaskHeight() {
        return Math.round(sTaskHeight);
    }

    /**
     * The scale of an app window shown as a card: the card width over the screen width, or the
     * fixed card proportion before any card was laid out.
     *
     * @return the scale
     */
    public static float getRecentScale() {
        Context context = LauncherApplication.getActiveInstance();
        if (sTaskWidth > 0 && context != null) {
            Point screenSize = LayoutUtil.getCacheScreenSize(context);
            if (screenSize.x > 0) {
                return sTaskWidth / (float) screenSize.x;
            }
        }
        return isLandscape() ? LAND_SCALE : PORTRAIT_SCALE;
    }

    /**
     * Reads the header heights of the cards again, after a resource change.
     *
     * @param context the context
     */
    public static void refreshTaskHeaderDimens(Context context) {
        Resources res = context.getResources();
        sHorizonHeaderHeight = res.getDimensionPixelSize(R.dimen.hn_task_horizon_header_height);
        sVerticalHeaderHeight = res.getDimensionPixelSize(R.dimen.hn_task_vertical_header_height);
    }

    public static int getTaskHeaderHeight() {
        return getTaskHeaderHeight(isLandscape());
    }

    /**
     * The height of a card's header.
     *
     * @param isHorizon whether the screen is landscape
     * @return the height in pixels
     */
    public static int getTaskHeaderHeight(boolean isHorizon) {
        if (sHorizonHeaderHeight == 0 && sVerticalHeaderHeight == 0) {
            Context context = LauncherApplication.getActiveInstance();
            if (context != null) {
                refreshTaskHeaderDimens(context);
            }
        }
        return isHorizon ? sHorizonHeaderHeight : sVerticalHeaderHeight;
    }

    /**
     * How far the cards sit below the screen's centre line in portrait: half a header, so that
     * header and card together are centred.
     *
     * @return the offset in pixels
     */
    public static float getTaskViewOffsetY() {
        return getTaskHeaderHeight(false) / 2f;
    }

    /**
     * The rect of a task card in the launcher's recents panel, from the panel's own layout
     * calculator when it exists.
     *
     * @param outRect the result
     */
    public static void calculateLauncherTaskSize(Rect outRect) {
        Launcher launcher = Launcher.getLauncher();
        Context context = launcher != null ? launcher : LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        RecentsLayoutCalculator calculator = null;
        if (launcher != null) {
            View panel = launcher.getRecentOverviewPanel();
            if (panel instanceof HnRecentsView) {
                calculator = ((HnRecentsView) panel).getRecentsViewCalInterface();
            }
        }
        if (calculator == null) {
            calculator = new SingleRowRecentsLayoutCal();
        }
        calculator.calculateLauncherTaskSize(context, outRect);
    }

    /**
     * Whether the bounds are those of the lower window of a top and bottom split, when the window
     * animates (without animation the bounds are used as they are).
     *
     * @param bounds the window bounds
     * @param isNoAnim whether the window does not animate
     * @return true for the lower split window
     */
    public static boolean isSecondaryOfTopAndBottom(Rect bounds, boolean isNoAnim) {
        return !isNoAnim && bounds != null && bounds.top > 0 && bounds.left == 0 && !isLandscape();
    }

    /**
     * Insets of a window for the animation: scaled, and for the lower split window without the
     * status bar, which only the upper window has. In landscape the status bar inset stays.
     *
     * @param insets the window's content insets
     * @param orientation the configuration orientation
     * @param scale the scale of the window
     * @param isNotSecondarySplit false for the lower split window
     * @return new insets
     */
    public static Rect getNormalizedInsets(Rect insets, int orientation, float scale, boolean isNotSecondarySplit) {
        Rect result = new Rect();
        if (insets == null) {
            return result;
        }
        result.set(Math.round(insets.left * scale), Math.round(insets.top * scale),
                Math.round(insets.right * scale), Math.round(insets.bottom * scale));
        if (!isNotSecondarySplit && orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            result.top = 0;
        }
        return result;
    }

    /**
     * Once the source bounds are placed at the window's position no inset may be negative.
     *
     * @param insets the insets, changed in place
     */
    public static void sourceInsetsOffset(Rect insets) {
        insets.set(Math.max(0, insets.left), Math.max(0, insets.top),
                Math.max(0, insets.right), Math.max(0, insets.bottom));
    }
}

/*
 * Tracks mouse and keyboard interaction with the All Apps list through static fields that every
 * listener and helper here shares. The generic-motion listener records primary and secondary
 * presses. It also records whether the press landed in the icon's hot area. When the secondary
 * button is released with almost no horizontal movement, it opens the icon's popup menu. Other
 * pointer motion is forwarded to LauncherGenericMotionListener only when scrolling has ended and
 * no animation is running. resetAllFocusEffect clears the scroll and valid-param flags, the
 * focused icon's background and the dock hover in one call. The focused icon is stored by
 * syncFocusView and cleared by dismissAllAppsBackground.
 */
package com.hihonor.android.launcher.productivity;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.productivity.utilities.ProductivityAnimationUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;

/**
 * All App Page Of Focus Helper
 *
 */
public class AllAppsListFocusHelper {
    // mouse button and hover handling for the All Apps list
    public static final View.OnGenericMotionListener ALL_APPS_GENERIC_LISTENER = new View.OnGenericMotionListener() {

        // Returns true to consume button presses and releases, and false for everything else,
        // including events forwarded to the hover handler.
        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null || v == null || event == null || RecentsAnimUtils.isOverviewState()) {
                return false;
            }

            // While the transition into All Apps is animating, every event is swallowed. Otherwise
            // the keyboard flag is reset because input is now coming from a pointer.
            if (ProductivityAnimationUtilities.isAnimateToAllApps()) {
                return true;
            } else {
                ProductivityDeskFocusHelper.resetIsKeyboardEvent();
            }

            // A release is detected as a change from the stored pressed flag to a current state
            // with the secondary button no longer down.
            boolean isRightButtonPressed = event.isButtonPressed(MotionEvent.BUTTON_SECONDARY);

            // right button released: open the menu unless the pointer moved since the press
            if (!isRightButtonPressed && sIsRightButtonPressed) {
                float curRawX = event.getRawX();
                // Only X is compared. Example: press at rawX 300 and release at 301.5 gives dis
                // 1.5, which is over 1, so no menu opens and the flag is still cleared.
                float dis = Math.abs(curRawX - sRightButtonFirstPressLoction);
                if (dis > 1.0F) {
                    sIsRightButtonPressed = false;
                    return true;
                }
                openRightMenuForAllAppList(v, event);
                sIsRightButtonPressed = false;
                return true;
            }

            // getButtonState is a bitmask, so these cases match only when exactly one button is
            // down. Pressing both buttons falls through to default.
            switch (event.getButtonState()) {
                case MotionEvent.BUTTON_PRIMARY:
                    LauncherGenericMotionListener.getInstance(launcher).setButtonState(true);
                    LauncherGenericMotionListener.getInstance(launcher).dismissHover();
                    sIsInHotArea = false;
                    // The hot-area result is kept in sIsInHotArea so that other code can read it
                    // through isInInHotArea after the press.
                    if (v instanceof BubbleTextView && ProductivityUtilities.isPointInHotArea(
                        v, event.getX(), event.getY(),
                        new Rect())) {
                        sIsInHotArea = true;
                    }
                    return true;
                case MotionEvent.BUTTON_SECONDARY:
                    LauncherGenericMotionListener.getInstance(launcher).setButtonState(true);
                    LauncherGenericMotionListener.getInstance(launcher).dismissHover();
                    // Stores the press position that the release check above measures against.
                    sRightButtonFirstPressLoction = event.getRawX();
                    sIsRightButtonPressed = true;
                    sIsInHotArea = false;
                    if (v instanceof BubbleTextView && ProductivityUtilities.isPointInHotArea(
                        v, event.getX(), event.getY(),
                        new Rect())) {
                        sIsInHotArea = true;
                    }
                    return true;
                default:
                    // Handles hover and no-button motion. It is forwarded only when no
                    // productivity or All Apps animation runs, the view is not a widget host, and
                    // sIsScrollEnd is true.
                    if (ProductivityAnimationUtilities.isInAnimating()) {
                        return false;
                    }
                    if (v instanceof LauncherAppWidgetHostView || sIsScrollEnd == false) {
                        return false;
                    }
                    if (LauncherAnimUtils.isAllAppsAnimDoing()) {
                        return false;
                    }
                    LauncherGenericMotionListener.getInstance(launcher).handleActionMasked(event, v);
                    break;
            }
            return false;
        }
    };
    /**
     * Marks scrolling as finished so the default branch forwards hover events again;
     * resetAllFocusEffect is what sets the flag false.
     */
    public static final Runnable SCROLL_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            sIsScrollEnd = true;
        }
    };

    // focused view
    public static BubbleTextView sFocusView = null;

    // whether the list scrolling has ended
    public static boolean sIsScrollEnd = true;

    // All App Page up/down play valid param
    public static boolean sIsValidParam = false;

    // Right button pressed
    public static boolean sIsRightButtonPressed = false;

    // Right button pressed Location X
    public static float sRightButtonFirstPressLoction = 0.0f;

    // Pointer is in hot area
    public static boolean sIsInHotArea = false;

    // dismiss All Apps Background when clicks
    public static final View.OnClickListener ALL_APPS_SHADOW_CLICK_LISTENER = new View.OnClickListener() {
        // Clears the focused icon's background and the dock hover, then moves focus to the
        // drawer's apps view.
        @Override
        public void onClick(View v) {
            // dismiss All Apps Background
            AllAppsListFocusHelper.dismissAllAppsBackground();

            Launcher launcher = Launcher.getLauncher();
            if (launcher != null) {
                LauncherGenericMotionListener.getInstance(launcher).dismissHover();
            }

            // set focus to AppsView as All Apps page
            if (launcher instanceof DrawerLauncher) {
                View appsView = ((DrawerLauncher)launcher).getAppsView();
                if (appsView != null) {
                    appsView.requestFocus();
                }
            }
        }
    };

    /**
     * perform a click on the view when the enter key is pressed
     *
     */
    public static class AllAppsKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key up performs the click, so one press clicks once.
            // Returning false lets other handlers still see the key.
            if (v != null && keyCode == KeyEvent.KEYCODE_ENTER && event != null
                && event.getAction() == KeyEvent.ACTION_UP) {
                v.performClick();
            }
            return false;
        }
    }

    /**
     * open right menu by right key click
     *
     * @param v
     * @param event
     */
    public static void openRightMenuForAllAppList(View v, MotionEvent event) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // The menu opens only for a BubbleTextView when the pointer lies in its hot area. The hat
        // views are set up before the popup is shown, and the click is reported afterwards.
        if (v instanceof BubbleTextView && ProductivityUtilities.isPointInHotArea(
            v, event.getX(), event.getY(),
            new Rect())) {
            launcher.setupHatViews(false);
            PopupContainerWithArrow.showForIcon((BubbleTextView)v);

            ProductivityReporter.reportRightClick(launcher, v, event);
        }
    }

    /**
     * set key event is valid param
     *
     * @param isValid
     */
    public static void setIsValidParam(boolean isValid) {
        sIsValidParam = isValid;
    }

    /**
     * key event is valid param
     *
     * @return valid key event
     */
    public static boolean isValidParam() {
        return sIsValidParam;
    }

    /**
     * set scrolling end state
     *
     * @param isEnd
     */
    public static void setScrollState(boolean isEnd) {
        sIsScrollEnd = isEnd;
    }

    /**
     * When the productivity dock is disabled the call is ignored, so sFocusView keeps its previous
     * value.
     */
    public static void syncFocusView(BubbleTextView focusView) {
        if (!Settings.isProductivityDockEnable()) {
            return;
        }
        sFocusView = focusView;
    }

    /**
     * reset All Apps Page focus effect
     *
     */
    public static void dismissAllAppsBackground() {
        // Does nothing unless the dock is enabled and the All Apps list is visible, so the stored
        // view survives outside that page.
        if (!Settings.isProductivityDockEnable() || !isInAllAppsList()) {
            return;
        }
        if (sFocusView == null) {
            return;
        }
        // Restores the icon's background before dropping the reference. Because the reference is
        // then null, repeated calls do nothing.
        sFocusView.setBackgroundResource(2131100158);
        sFocusView = null;
    }

    /**
     * True only for a DrawerLauncher whose launcher type is 4 and whose apps view is visible.
     */
    public static boolean isInAllAppsList() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher instanceof DrawerLauncher) {
            return Settings.getLauncherType() == 4 && ((DrawerLauncher)launcher).isAppsViewVisible();
        } else {
            return false;
        }
    }

    /**
     * Returns the value set by the last primary or secondary press, or by setInHotArea.
     */
    public static boolean isInInHotArea() {
        return sIsInHotArea;
    }

    public static void setInHotArea(boolean flag) {
        sIsInHotArea = flag;
    }

    /**
     * reset All Apps Page focus effect
     *
     */
    public static void resetAllFocusEffect() {
        // Setting the scroll state to false first means the default motion branch ignores hover
        // until SCROLL_RUNNABLE runs or setScrollState(true) is called.
        if (!Settings.isProductivityDockEnable()) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        // reset All Apps Page param
        setScrollState(false);
        setIsValidParam(false);
        // reset All Apps Page focus effect
        dismissAllAppsBackground();
        // reset dock item focus effect
        LauncherGenericMotionListener.getInstance(launcher).dismissHover();
    }

    /**
     * Read and written only through the two accessors below.
     */
    public static boolean dismissingPopupContainer = false;

    public static boolean isDismissingPopupContainer() {
        return dismissingPopupContainer;
    }

    public static void setDismissingPopupContainer(boolean value) {
        dismissingPopupContainer = value;
    }
}

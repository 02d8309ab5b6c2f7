/*
 * Handles mouse, hover, key and focus input on the entries of the launcher's blank-area popup
 * menu. One shared instance, made on the first getInstance call, is attached to every entry. A
 * primary-button press runs the entry's action through openMenuView, which picks the action by
 * view id and then dismisses the menu. Hover and arrow keys move focus and the highlight between
 * entries, and every highlight change in this class goes through changeViewBackgroud, which
 * chooses between two background resources. Before an action runs, the input source is recorded
 * with ProductivityReporter.
 */
package com.hihonor.android.launcher.productivity;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.notification.NotificationMainView;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popupmenu.PopupMenuContainer;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;

import java.util.Optional;

/**
 * Click and Hover listener for launcher menu view.
 */
public class LauncherMenuListener implements View.OnGenericMotionListener, View.OnKeyListener {
    public static LauncherMenuListener sInstance;

    /**
     * Synchronized so concurrent first calls still end up sharing one instance.
     */
    public static synchronized LauncherMenuListener getInstance() {
        if (sInstance == null) {
            sInstance = new LauncherMenuListener();
        }
        return sInstance;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent motionEvent) {
        // A secondary-button press only records the mouse as source and opens nothing; hover
        // actions are checked on their own afterwards, and the event is always consumed.
        switch (motionEvent.getButtonState()) {
            case MotionEvent.BUTTON_PRIMARY:
                if (motionEvent.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                    ProductivityReporter.setSource("mouse");
                    openMenuView(v);
                }
                break;
            case MotionEvent.BUTTON_SECONDARY:
                if (motionEvent.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                    ProductivityReporter.setSource("mouse");
                }
                break;
            default:
                break;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                handleActionHoverEnter(v);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                handleActionHoverExit(v);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Arrow keys are consumed on both down and up, but goToNextView acts only on down; up and
        // left pass isUp true, down and right pass false.
        boolean isKeyUp = event.getAction() == KeyEvent.ACTION_UP;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                goToNextView(v, true, isKeyUp);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                goToNextView(v, false, isKeyUp);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                goToNextView(v, true, isKeyUp);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                goToNextView(v, false, isKeyUp);
                return true;
            // Consuming Tab keeps the framework's default focus navigation from running.
            case KeyEvent.KEYCODE_TAB:
                return true;
            case KeyEvent.KEYCODE_SPACE:
            // Returning false leaves the click to the view's default key handling after the source
            // is tagged as keyboard.
            case KeyEvent.KEYCODE_ENTER:
                ProductivityReporter.setSource("keyboard");
                return false;
            default:
                return false;
        }
    }

    /**
     * The early returns skip the final dismissal; an unrecognised id runs no action but still
     * dismisses the menu.
     */
    public void openMenuView(View menuView) {
        if (menuView == null) {
            Logger.warn("LauncherMenuListener openMenuView View is null");
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        switch (menuView.getId()) {
            case R.id.wallpaper_tv:
                WallpaperUtil.startWallpaper(launcher);
                ProductivityReporter.reportClickBlankMenu(launcher,
                    "Wallpaper");
                break;
            case R.id.settings_tv:
                ActivityUtil.startMoreSettings(launcher) ;
                launcher.setSwitchHomeMoreSettings(true);
                ProductivityDeskFocusHelper.setDeskSettingEvent(true);
                ProductivityReporter.reportClickBlankMenu(launcher,
                    "Home screen settings");
                break;
            case R.id.edit_home_screen_tv:
                workspace.onTouchSmall();
                ProductivityReporter.reportClickBlankMenu(launcher,
                    "Edit home screen");
                break;
            default:
                break;
        }

        // The menu closes after every id that reaches this point, recognised or not.
        if (workspace.getLauncherPopHelper() != null) {
            workspace.getLauncherPopHelper().dismissEmptyMenu();
        }
    }

    // menu view gains focus when the mouse pointer enters it.
    public final void handleActionHoverEnter(View menuView) {
        // Making the view focusable in touch mode lets requestFocus succeed while input comes from
        // a pointer.
        menuView.setFocusableInTouchMode(true);
        menuView.requestFocus();
        changeViewBackgroud(menuView, 2131101493);
    }

    // menu view loses focus when the mouse pointer moves out from it.
    public final void handleActionHoverExit(View menuView) {
        // Only the background is restored; focus stays on the view until something else takes it.
        changeViewBackgroud(menuView, 2131100158);
    }

    public final void goToNextView(View view, boolean isUp, boolean isKeyUp) {
        if (isKeyUp) {
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        // Both popup types are checked in turn; if both are showing, the PopupMenuContainer result
        // overrides the arrow container's result. A container that reports showing but cannot be
        // fetched aborts the move.
        View nextMenuView = null;
        PopupMenuContainer openMenuContainer;

        if (PopupContainerWithArrow.isShowing(launcher)) {
            PopupContainerWithArrow openArrowContainer = PopupContainerWithArrow.getOpen(launcher);
            if (openArrowContainer == null) {
                Logger.err("LauncherMenuListener ", "goToNextView return openMenuContainer is null 0");
                return;
            }
            Optional<View> nextMenuViewOptional = openArrowContainer.getNextView(view, isUp);
            if (nextMenuViewOptional.isPresent()) {
                nextMenuView = nextMenuViewOptional.get();
            }
        }

        if (PopupMenuContainer.isShowing(launcher)) {
            openMenuContainer = PopupMenuContainer.getOpen(launcher);
            if (openMenuContainer == null) {
                Logger.err("LauncherMenuListener ", "goToNextView return openMenuContainer is null 1");
                return;
            }
            Optional<View> nextMenuViewOptional = openMenuContainer.getNextView(view, isUp);
            if (nextMenuViewOptional.isPresent()) {
                nextMenuView = nextMenuViewOptional.get();
            }
        }

        // When neither container yields a next view, focus and highlights stay as they were.
        if (nextMenuView != null) {
            changeViewBackgroud(view, 2131100158);
            changeViewBackgroud(nextMenuView, 2131101493);
            nextMenuView.requestFocus();
        }
    }

    /**
     * FocusChangeListener for menu icons in menu view.
     */
    public static class FocusChangeListener implements View.OnFocusChangeListener {
        /**
         * Keeps the highlight in step with focus however focus changes, such as key, hover or
         * programmatic requests.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == null) {
                return;
            }
            if (!hasFocus) {
                changeViewBackgroud(v, 2131100158);
            } else {
                changeViewBackgroud(v, 2131101493);
            }
        }
    }

    /**
     * A NotificationMainView has its inner text-and-background view restyled: an id equal to
     * 2131100158 applies 2131101482 and any other id applies 2131101493. Any other view gets the
     * id as its background directly.
     */
    public static void changeViewBackgroud(View view, int id) {
        if (view instanceof NotificationMainView) {
            if (id == 2131100158) {
                ((NotificationMainView) view).getTextAndBackGroundView().setBackgroundResource(2131101482);
            } else {
                ((NotificationMainView) view).getTextAndBackGroundView().setBackgroundResource(2131101493);
            }
        } else {
            view.setBackgroundResource(id);
        }
    }
}

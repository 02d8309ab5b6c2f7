/*
 * Shows the workspace's right-click menu with edit-home-screen, wallpaper and settings entries.
 * onGenericMotion follows the secondary button across events and, on the first event after it is
 * released with no horizontal drift and no open folder, calls showLongPressPopUp. That inflates a
 * PopupContainerWithArrow into the drag layer, fills it with the menu layout, wires each entry to
 * LauncherMenuListener, and places it with getMenuCoord. dismissEmptyMenu closes the container and
 * removes it from the drag layer.
 */
package com.hihonor.android.launcher.productivity;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.productivity.utilities.ProductivityAnimationUtilities;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.utils.system.RtlUtil;

/**
 * 概、述: 工作区弹出菜单
 *
 */
public class WorkspacePopupMenu implements View.OnGenericMotionListener {
    public Launcher mLauncher;
    public Workspace mWorkspace;
    public PopupContainerWithArrow mPopupContainerWithArrow;
    public View mPopupView = null;
    /**
     * True from an event with the secondary button held until the event that decides whether the
     * menu opens.
     */
    public boolean mIsRightButtonPressed = false;
    /**
     * Raw x of the most recent event with the secondary button held; it is refreshed on each such
     * event, not just the first.
     */
    public float mRightButtonFirstPressLoction = 0f;
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LauncherMenuListener.getInstance().openMenuView(view);
        }
    };

    public WorkspacePopupMenu(@NonNull Workspace workspace, @NonNull Context context) {
        // The context must be a Launcher; any other context throws a ClassCastException here.
        mLauncher = (Launcher) context;
        mWorkspace = workspace;
    }

    /**
     * The shortcuts container always closes first; no menu appears in the overview state or in
     * edit mode. x and y are view-local coordinates.
     */
    public void showLongPressPopUp(int x, int y) {
        mLauncher.closeShortcutsContainer();
        if (mLauncher.isInState(HnLauncherState.OVERVIEW)) {
            return;
        }
        if (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE) {
            initEmptyMenu();
            int[] coord = {x, y};
            getMenuCoord(coord);
            mPopupContainerWithArrow.setX(coord[0]);
            mPopupContainerWithArrow.setY(coord[1]);
        }
    }

    /**
     * initEmptyMenu 空白区域菜单
     *
     */
    public final void initEmptyMenu() {
        // Each call inflates and adds a new container, and the field keeps only the latest, so
        // dismissEmptyMenu can remove only that one.
        mPopupContainerWithArrow = (PopupContainerWithArrow) mLauncher.getLayoutInflater()
                .inflate(2131493279,
                        mLauncher.getDragLayer(),
                        false);
        mLauncher.getDragLayer().addView(mPopupContainerWithArrow);
        mPopupView = mLauncher.getLayoutInflater().inflate(2131493170, null);
        initChildMenu(mPopupView.findViewById(R.id.edit_home_screen_tv));
        initChildMenu(mPopupView.findViewById(R.id.wallpaper_tv));
        initChildMenu(mPopupView.findViewById(R.id.settings_tv));
        mPopupContainerWithArrow.addView(mPopupView);
        mPopupContainerWithArrow.setIsOpen(true);
        mPopupContainerWithArrow.setIsEmpty(true);
        mPopupContainerWithArrow.initItemViewList();
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            return false;
        }
        // CellLayout events and events during the all-apps or other productivity animations are
        // consumed without opening a menu.
        if (view instanceof CellLayout) {
            return true;
        }
        if (ProductivityAnimationUtilities.isAnimateToAllApps()) {
            return true;
        }
        if (ProductivityAnimationUtilities.isInAnimating()) {
            return true;
        }
        boolean isRightButtonPressed = motionEvent.isButtonPressed(MotionEvent.BUTTON_SECONDARY);
        if (isRightButtonPressed) {
            mRightButtonFirstPressLoction = motionEvent.getRawX();
            mIsRightButtonPressed = true;
        }
        // Another button pressed while the secondary button is no longer held cancels the pending
        // menu.
        if (motionEvent.getAction() == MotionEvent.ACTION_BUTTON_PRESS
            && mIsRightButtonPressed && !isRightButtonPressed) {
            mIsRightButtonPressed = false;
        }
        if (!isRightButtonPressed
            && mIsRightButtonPressed && mWorkspace.getOpenFolder() == null) {
            // Example: held at raw x 500 and released at 502 is treated as a drag, so the flag
            // clears and no menu opens.
            if (Math.abs(motionEvent.getRawX() - mRightButtonFirstPressLoction) > 1f) {
                mIsRightButtonPressed = false;
                return true;
            }
            // Positioned from view-local coordinates, not the raw ones used for the drift check.
            showLongPressPopUp((int) motionEvent.getX(), (int) motionEvent.getY());
            mLauncher.setNeedShowShortcutsContainer(false);
            ProductivityReporter.reportRightClick(mLauncher, view, motionEvent);
            mIsRightButtonPressed = false;
            return true;
        }
        return false;
    }

    /**
     * Every entry shares the LauncherMenuListener instance for hover and keys but gets its own
     * focus listener; the default focus highlight is turned off because that listener draws the
     * highlight.
     */
    public final void initChildMenu(View childMenuView) {
        childMenuView.setOnClickListener(mClickListener);
        childMenuView.setOnGenericMotionListener(LauncherMenuListener.getInstance());
        childMenuView.setOnKeyListener(LauncherMenuListener.getInstance());
        childMenuView.setOnFocusChangeListener(new LauncherMenuListener.FocusChangeListener());
        childMenuView.setDefaultFocusHighlightEnabled(false);
    }

    /**
     * Adjusts coord in place. measure(0,0) uses unspecified specs, so the size is the menu's
     * natural size. Left to right, a menu that would pass the right edge flips left of the
     * pointer, or clamps to margin if that would pass the left edge. Example: screen 1000, width
     * 300, margin 10, x 800 gives 800-300+10 = 510. Right to left, x is first shifted by the
     * screen width and mirrored tests apply.
     */
    public final void getMenuCoord(int[] coord) {
        int margin = mLauncher.getResources().getDimensionPixelSize(2131165866);
        mPopupContainerWithArrow.measure(0, 0);
        Point point = CellNumCalculator.getScreenSize(mLauncher);
        if (RtlUtil.isRtl(mLauncher.getResources())) {
            coord[0] -= point.x;
            if (coord[0] - mPopupContainerWithArrow.getMeasuredWidth() < -point.x) {
                if (coord[0] - margin < -mPopupContainerWithArrow.getMeasuredWidth()) {
                    coord[0] = coord[0] + mPopupContainerWithArrow.getMeasuredWidth() - margin;
                } else {
                    coord[0] = -margin;
                }
            } else {
                coord[0] += margin;
            }
        } else {
            if (coord[0] + mPopupContainerWithArrow.getMeasuredWidth() > point.x) {
                if (coord[0] + margin <= mPopupContainerWithArrow.getMeasuredWidth()) {
                    coord[0] = margin;
                } else {
                    coord[0] = coord[0] - mPopupContainerWithArrow.getMeasuredWidth() + margin;
                }
            } else {
                coord[0] -= margin;
            }
        }
        // Vertically, a menu that would pass the bottom edge opens above the pointer instead.
        if (coord[1] + mPopupContainerWithArrow.getMeasuredHeight() > point.y) {
            coord[1] = coord[1] - mPopupContainerWithArrow.getMeasuredHeight() + margin;
        } else {
            coord[1] -= margin;
        }
    }

    /**
     * Nothing happens before any menu has been shown; the reference is kept after removal.
     */
    public void dismissEmptyMenu() {
        if (mPopupContainerWithArrow != null) {
            mPopupContainerWithArrow.setIsOpen(false);
            mLauncher.getDragController().removeDragListener(mPopupContainerWithArrow);
            mLauncher.getDragLayer().removeView(mPopupContainerWithArrow);
        }
    }
}

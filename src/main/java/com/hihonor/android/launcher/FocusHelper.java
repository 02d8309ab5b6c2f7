package com.hihonor.android.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Moves the key focus between icons with the arrow keys: within a page's grid, on to the next or
 * previous page at its edges, and along the dock.
 */
public final class FocusHelper {
    private static final String TAG = "FocusHelper ";

    private FocusHelper() {
    }

    /**
     * Shows a page of the workspace, when it is one.
     *
     * @param workspace the workspace
     * @param page the page index
     */
    public static void workspaceSnapToPage(Workspace workspace, int page) {
        if (workspace == null || page < 0 || page >= workspace.getPageCount()) {
            return;
        }
        if (page != workspace.getNextPage()) {
            workspace.snapToPage(page);
        }
    }

    private static CellLayout getCellLayout(View view) {
        ViewParent container = view.getParent();
        if (container == null || !(container.getParent() instanceof CellLayout)) {
            return null;
        }
        return (CellLayout) container.getParent();
    }

    /**
     * The nearest item from a cell in a direction, or null.
     */
    private static View findNextInGrid(CellLayout layout, int cellX, int cellY, int dx, int dy) {
        int countX = layout.getCountX();
        int countY = layout.getCountY();
        int x = cellX + dx;
        int y = cellY + dy;
        while (x >= 0 && x < countX && y >= 0 && y < countY) {
            View next = layout.getChildAt(x, y);
            if (next != null && next.isFocusable()) {
                return next;
            }
            x += dx;
            y += dy;
        }
        return null;
    }

    private static View firstOrLastItem(CellLayout layout, boolean isFirst) {
        int count = layout.getInnerChildCount();
        View found = null;
        int best = isFirst ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            View child = layout.getInnerChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            int order = lp.cellY * layout.getCountX() + lp.cellX;
            if (isFirst ? order < best : order > best) {
                best = order;
                found = child;
            }
        }
        return found;
    }

    /**
     * Arrow keys on a workspace icon: moves within the page, and on to the page beside it at the
     * edges.
     *
     * @param view the focused icon
     * @param keyCode the key
     * @param event the key event
     * @return whether the key was used
     */
    public static boolean handleIconKeyEvent(View view, int keyCode, KeyEvent event) {
        CellLayout layout = getCellLayout(view);
        if (layout == null || !(view.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            return false;
        }
        final boolean isDown = event.getAction() != KeyEvent.ACTION_UP;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int dx = 0;
        int dy = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dx = isRtl ? 1 : -1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dx = isRtl ? -1 : 1;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                dy = -1;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dy = 1;
                break;
            default:
                return false;
        }
        if (!isDown) {
            return true;
        }
        View next = findNextInGrid(layout, lp.cellX, lp.cellY, dx, dy);
        if (next != null) {
            next.requestFocus();
            view.playSoundEffect(android.view.SoundEffectConstants.getContantForFocusDirection(
                    dx != 0 ? (dx > 0 ? View.FOCUS_RIGHT : View.FOCUS_LEFT) : (dy > 0 ? View.FOCUS_DOWN
                            : View.FOCUS_UP)));
            return true;
        }
        if (dx != 0 && layout.getParent() instanceof Workspace) {
            Workspace workspace = (Workspace) layout.getParent();
            int page = workspace.indexOfChild(layout) + (dx > 0 ? 1 : -1);
            if (page >= 0 && page < workspace.getPageCount()) {
                workspaceSnapToPage(workspace, page);
                View target = firstOrLastItem((CellLayout) workspace.getChildAt(page), dx > 0);
                if (target != null) {
                    target.requestFocus();
                }
                return true;
            }
        }
        Logger.dbg(TAG + "no focus target from " + lp);
        return true;
    }

    /**
     * Arrow keys on a dock icon: left and right move along the dock, up goes to the page above.
     *
     * @param view the focused icon
     * @param keyCode the key
     * @param event the key event
     * @return whether the key was used
     */
    public static boolean handleHotseatButtonKeyEvent(View view, int keyCode, KeyEvent event) {
        CellLayout layout = getCellLayout(view);
        if (layout == null || !(view.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            return false;
        }
        final boolean isDown = event.getAction() != KeyEvent.ACTION_UP;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isDown) {
                    int dx = (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) != isRtl ? 1 : -1;
                    View next = findNextInGrid(layout, lp.cellX, lp.cellY, dx, 0);
                    if (next != null) {
                        next.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isDown) {
                    Launcher launcher = Launcher.getLauncher();
                    Workspace workspace = launcher != null ? launcher.getWorkspace() : null;
                    CellLayout page = workspace != null ? workspace.getCurrentDropLayout() : null;
                    View target = page != null ? firstOrLastItem(page, false) : null;
                    if (target != null) {
                        target.requestFocus();
                    }
                }
                return true;
            default:
                return false;
        }
    }
}

package com.hihonor.android.launcher.productivity.utilities;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.utils.system.FeatureUtil;
import com.hihonor.android.view.ViewEx;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Keyboard focus switching on desktop pages, the dock, folders and the edit-mode overview panel.
 * Items of a page are walked in row-major cell order.
 */
public class ProdutivityFocusSwitchUtilities {
    private static final String TAG = "ProdutivityFocusSwitchUtilities ";

    private static final int DEFAULT_LIST_SIZE = 8;

    /**
     * Keys that may place the first default focus on a page: the arrows and tab.
     *
     * @param keyCode key code
     * @return true if the key may set a default focus
     */
    public static boolean couldGetFirstDefaultFocus(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_TAB;
    }

    /**
     * Children of a page sorted by their cell position, rows outer and columns inner.
     *
     * @param layout page giving the column count
     * @param parent container holding the items
     * @return sorted items, empty when parent is null
     */
    public static List<View> getCellLayoutChildrenSortedSpatially(CellLayout layout, ViewGroup parent) {
        List<View> views = new ArrayList<>(DEFAULT_LIST_SIZE);
        if (parent == null) {
            return views;
        }
        final int cellCountX = layout != null ? layout.getCountX() : 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null && child.getLayoutParams() instanceof CellLayout.LayoutParams) {
                views.add(child);
            }
        }
        Collections.sort(views, (lhs, rhs) -> {
            CellLayout.LayoutParams llp = (CellLayout.LayoutParams) lhs.getLayoutParams();
            CellLayout.LayoutParams rlp = (CellLayout.LayoutParams) rhs.getLayoutParams();
            return (llp.cellY * cellCountX + llp.cellX) - (rlp.cellY * cellCountX + rlp.cellX);
        });
        return views;
    }

    private static boolean isFocusableItem(View view) {
        return view instanceof BubbleTextView || view instanceof FolderIcon
                || view instanceof LauncherAppWidgetHostView;
    }

    /**
     * Walks from index i by delta and returns the first app, folder or widget met.
     *
     * @param views sorted items
     * @param index start index, not itself checked (-1 or size to start at an end)
     * @param delta step, 1 or -1
     * @return the item found, or empty
     */
    public static Optional<View> findIndexOfIcon(List<View> views, int index, int delta) {
        if (views == null) {
            return Optional.empty();
        }
        int newIndex = index + delta;
        while (newIndex >= 0 && newIndex < views.size()) {
            View newView = views.get(newIndex);
            if (isFocusableItem(newView)) {
                return Optional.of(newView);
            }
            newIndex += delta;
        }
        return Optional.empty();
    }

    /**
     * The item next to position index of the sorted page in the given direction.
     */
    public static Optional<View> getIconInDirection(CellLayout layout, ViewGroup parent, int index, int delta) {
        List<View> views = getCellLayoutChildrenSortedSpatially(layout, parent);
        return findIndexOfIcon(views, index, delta);
    }

    /**
     * The item next to view in the given direction. A view not on the page starts at -1.
     */
    public static Optional<View> getIconInDirection(CellLayout layout, ViewGroup parent, View view, int delta) {
        List<View> views = getCellLayoutChildrenSortedSpatially(layout, parent);
        return findIndexOfIcon(views, views.indexOf(view), delta);
    }

    /**
     * The item on a row above (lineDelta < 0) or below (lineDelta > 0) the view that is closest to
     * it by cell distance.
     *
     * @param layout    page giving the grid size
     * @param parent    container holding the items
     * @param view      current focus
     * @param lineDelta -1 for up, 1 for down
     * @return the closest item, or empty when the row is off the grid or holds nothing
     */
    public static Optional<View> getClosestIconOnLine(CellLayout layout, ViewGroup parent, View view,
            int lineDelta) {
        if (layout == null || view == null || !(view.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            return Optional.empty();
        }
        List<View> views = getCellLayoutChildrenSortedSpatially(layout, parent);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        int row = lp.cellY;
        int newRow = row + lineDelta;
        if (newRow < 0 || newRow >= layout.getCountY()) {
            return Optional.empty();
        }
        float closestDistance = Float.MAX_VALUE;
        View closest = null;
        for (View newView : views) {
            CellLayout.LayoutParams tmpLp = (CellLayout.LayoutParams) newView.getLayoutParams();
            boolean isSatisfiedRow = lineDelta < 0 ? tmpLp.cellY < row : tmpLp.cellY > row;
            if (!isSatisfiedRow || !isFocusableItem(newView)) {
                continue;
            }
            float distance = (float) Math.hypot(tmpLp.cellX - lp.cellX, tmpLp.cellY - lp.cellY);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = newView;
            }
        }
        return Optional.ofNullable(closest);
    }

    /**
     * The last item of the page holding the found icon; when the icon is not on a page, the last
     * item of cellLayout. Empty stays empty.
     *
     * @param cellLayout page used when the icon does not sit in one
     * @param icon       an item found on the target page
     * @return the last item of that page
     */
    public static Optional<View> getLastIcon(CellLayout cellLayout, Optional<View> icon) {
        if (icon == null || !icon.isPresent()) {
            return Optional.empty();
        }
        ViewGroup parent = icon.get().getParent() instanceof ShortcutAndWidgetContainer
                ? (ViewGroup) icon.get().getParent()
                : (cellLayout != null ? cellLayout.getShortcutsAndWidgets() : null);
        List<View> views = getCellLayoutChildrenSortedSpatially(cellLayout, parent);
        return findIndexOfIcon(views, views.size(), -1);
    }

    /**
     * The first item of the dock.
     */
    public static Optional<View> getFirstHotseatIcon(Hotseat hotseat) {
        if (hotseat == null || hotseat.getLayout() == null) {
            return Optional.empty();
        }
        CellLayout layout = hotseat.getLayout();
        return getIconInDirection(layout, layout.getShortcutsAndWidgets(), -1, 1);
    }

    /**
     * The item met first when focus crosses into the given dock layout (main or recent): its last
     * item that is not hidden in the recent layout.
     */
    public static Optional<View> getNewHotseatIconInDirection(CellLayout layout) {
        if (layout == null) {
            return Optional.empty();
        }
        List<View> views = getCellLayoutChildrenSortedSpatially(layout, layout.getShortcutsAndWidgets());
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            if (isFocusableItem(view) && !ProductivityDockUtilities.isHideInRecentLayout(view)) {
                return Optional.of(view);
            }
        }
        return Optional.empty();
    }

    /**
     * Whether the keyboard focus sits in the dock's recent layout.
     */
    public static boolean isCurrentFocusInRecentLayout() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        return ProductivityDockUtilities.isRecentView(launcher.getHotseat(),
                ProductivityDeskFocusHelper.getCurrentKeyboardFocusView());
    }

    /**
     * Whether the current desktop page holds no item at all.
     */
    public static boolean isEmptyPagedView() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return false;
        }
        Workspace workspace = launcher.getWorkspace();
        View page = workspace.getChildAt(workspace.getCurrentPage());
        if (!(page instanceof CellLayout)) {
            return false;
        }
        ShortcutAndWidgetContainer container = ((CellLayout) page).getShortcutsAndWidgets();
        return container == null || container.getChildCount() == 0;
    }

    /**
     * The visible text buttons of the edit-mode overview panel, in layout order.
     */
    public static List<HwTextView> getNewWidgetInDirection(LinearLayout widgetGroup) {
        List<HwTextView> views = new ArrayList<>(DEFAULT_LIST_SIZE);
        if (widgetGroup == null) {
            return views;
        }
        for (int i = 0; i < widgetGroup.getChildCount(); i++) {
            View child = widgetGroup.getChildAt(i);
            if (child instanceof HwTextView && !(child instanceof BubbleTextView)
                    && child.getVisibility() == View.VISIBLE) {
                views.add((HwTextView) child);
            }
        }
        return views;
    }

    /**
     * Draws the key-selection highlight on an icon; the highlight is cleared when it loses focus.
     */
    public static void setIconBackground(View view) {
        if (view == null) {
            return;
        }
        if (FeatureUtil.isSupportSystemBlur()) {
            ViewEx.setBlurEnabled(view, true);
        }
        ProductivityUtilities.setKeySelectedBackground(view);
    }

    /**
     * Highlights a widget host view that took focus for its content.
     */
    public static void widgetChildFocus(View widget) {
        if (!(widget instanceof LauncherAppWidgetHostView)) {
            setIconBackground(widget);
            return;
        }
        ProductivityUtilities.setKeySelectedBackground(widget);
    }

    /**
     * Highlights the view just given focus, as a widget or as an icon.
     */
    public static void setBgForWidgetOrIcon(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof LauncherAppWidgetHostView) {
            widgetChildFocus(view);
        } else {
            setIconBackground(view);
        }
    }

    /**
     * Selects the title of an open folder: it takes focus, so its own key handling runs next.
     */
    public static void setFolderTitleBackground(View folderTitle) {
        if (folderTitle == null) {
            return;
        }
        folderTitle.requestFocus();
        ProductivityDeskFocusHelper.setPrevIcon(folderTitle);
        setIconBackground(folderTitle);
    }

    /**
     * A key reaching the launcher while nothing holds focus on an empty desktop page puts the
     * focus on the first dock icon.
     *
     * @param keyCode key code
     * @param event   key event
     * @return true if the key was consumed
     */
    public static boolean setDefaultFocusForEmptyScreen(int keyCode, KeyEvent event) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || event == null || !Settings.isProductivityDockEnable()) {
            return false;
        }
        if (!couldGetFirstDefaultFocus(keyCode) || launcher.isInEditMode() || !isEmptyPagedView()) {
            return false;
        }
        Optional<View> iconOp = getFirstHotseatIcon(launcher.getHotseat());
        if (!iconOp.isPresent()) {
            return false;
        }
        View icon = iconOp.get();
        Logger.dbg(TAG, "setDefaultFocusForEmptyScreen to dock icon");
        icon.requestFocus();
        setBgForWidgetOrIcon(icon);
        ProductivityDeskFocusHelper.setPrevIcon(icon);
        return true;
    }
}

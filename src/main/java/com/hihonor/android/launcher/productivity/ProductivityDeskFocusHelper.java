package com.hihonor.android.launcher.productivity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FocusHelper;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.OverviewPanel;
import com.hihonor.android.launcher.PagedViewWidget;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProdutivityFocusSwitchUtilities;
import com.hihonor.android.launcher.utils.system.FeatureUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.view.ViewEx;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Keyboard focus handling for desktop icons, the hotseat and folders.
 */
public class ProductivityDeskFocusHelper {
    /**
     * All state below is static and shared by every icon, hotseat and folder view handled here.
     */
    private static final String TAG = "ProductivityDeskFocusHelper";

    public static boolean sIsHandledKey = false;

    public static boolean sIsKeyboardEvent = false;

    public static boolean sIsKeyPressed = false;

    public static boolean sIsTabKeyDown = false;

    public static boolean sDeskSettingEvent = false;

    public static boolean sIsRtl;

    public static boolean sHasEnterPressed = false;

    public static boolean sIsFirstFolderKeyBoardEvent = true;

    /**
     * The view last given keyboard focus. Most handlers decide direction and edges from it rather
     * than from the view receiving the key.
     */
    public static View sPreIconView;

    public static class FocusChangeListener implements View.OnFocusChangeListener {
        /**
         * Clears the keyboard highlight of a view when it loses focus.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus is ignored. The highlight is drawn by the move handlers.
            if (view == null || hasFocus) {
                return;
            }

            // When the view loses focus, disable its blur if system blur is supported.
            if (FeatureUtil.isSupportSystemBlur()) {
                ViewEx.setBlurEnabled(view, false);
            }

            view.setBackgroundResource(2131100158);
        }
    }

    /**
     * handle IconView KeyEvent.
     *
     * @param view    view
     * @param keyCode keyCode
     * @param event   event
     * @return boolean
     */
    public static boolean handleIconKeyEvent(View view, int keyCode, KeyEvent event) {
        // This is set before the null checks, so a non-UP Enter or Space marks the event as
        // keyboard-driven even when the event is not handled further. Only resetIsKeyboardEvent
        // clears it.
        if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SPACE))
                && (event.getAction() != KeyEvent.ACTION_UP)) {
            sIsKeyboardEvent = true;
        }

        Launcher launcher = Launcher.getLauncher();
        if (view == null || event == null || launcher == null) {
            return false;
        }

        // Ctrl + Home is consumed here.
        if ((event.getMetaState()) == KeyEvent.META_CTRL_ON && (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME)) {
            return true;
        }

        // Keys are not consumed while the recent overview panel is shown.
        HnRecentsView overviewPanel = (HnRecentsView) launcher.getRecentOverviewPanel();
        if (overviewPanel != null && overviewPanel.isShown()) {
            return false;
        }

        // Any key reaching this point ends the pointer hover preview first.
        LauncherGenericMotionListener.getInstance(launcher).dismissPreview();
        LauncherGenericMotionListener.getInstance(launcher).clearCurrentHoverView();

        // handler the popupContainer event
        if (ProductivityFocusUtilities.handlePopupContainerKeyEvent(keyCode)) {
            return true;
        }

        // An icon inside a ShortcutAndWidgetContainer is only handled when that
        // container belongs to a CellLayout.
        ShortcutAndWidgetContainer parent = null;
        // An icon whose parent is not a ShortcutAndWidgetContainer is still handled, with a null
        // parent and therefore a null layout.
        if (view.getParent() instanceof ShortcutAndWidgetContainer) {
            parent = (ShortcutAndWidgetContainer) view.getParent();
            if (!(parent.getParent() instanceof CellLayout)) {
                return false;
            }
        }

        // Any action other than ACTION_UP counts as a press. The move handlers act only on
        // presses; on the matching UP they clear sIsTabKeyDown and sHasEnterPressed, so each key
        // moves focus once.
        sIsKeyPressed = event.getAction() != KeyEvent.ACTION_UP;
        sIsHandledKey = false;
        sIsRtl = RtlUtil.isRtl(view.getResources());

        // If the key pressed for the first time in the page after
        // the enter key is pressed or a shortcut is pressed, then the focus is
        // automatically set to the recently accessed application.
        if (handleFirstKeyEventInPage(parent, view, sIsKeyPressed, event)) {
            // A default focus has been placed, so the remembered last-opened icon is dropped.
            ProductivityFocusUtilities.setLastOpenIcon(null);
            if (sIsKeyPressed) {
                sIsTabKeyDown = true;
            }
            return true;
        }

        // Set on both down and up of Enter, after the first-key check. The next key then runs
        // handleFirstKeyEventInPage again and restores a default focus.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            sHasEnterPressed = true;
        }

        getLayoutObject(parent, view, keyCode, event);

        if (sIsHandledKey) {
            ProductivityFocusUtilities.setLastOpenIcon(null);
        }
        return sIsHandledKey;
    }

    /**
     * check is keyboard event.
     *
     * @return boolean,true is keyboard event,
     */
    public static boolean isKeyboardEvent() {
        return sIsKeyboardEvent;
    }

    /**
     * reset is keyboard event.
     */
    public static void resetIsKeyboardEvent() {
        sIsKeyboardEvent = false;
    }

    /**
     * Set the default focus for the first key event in the page.
     *
     * @param parent              ShortcutAndWidgetContainer
     * @param view                view
     * @param isUpOrDown          boolean
     * @param event               KeyEvent event
     * @return boolean
     */
    public static boolean handleFirstKeyEventInPage(
            ShortcutAndWidgetContainer parent,
            View view,
            boolean isUpOrDown,
            KeyEvent event) {
        if (ProductivityFocusUtilities.getHoverState()) {
            ProductivityFocusUtilities.dismissFocusViewHoverAnim(view);
        }

        // the logic filter tab down-up key event, tab up logic in this set;
        if (isUpOrDown && !sHasEnterPressed && sPreIconView != null) {
            sIsTabKeyDown = true;
            return false;
        } else if (sIsTabKeyDown && !sHasEnterPressed) {
            sIsTabKeyDown = false;
            return false;
        }

        // The cast to CellLayout is valid because handleIconKeyEvent already returned when a
        // non-null parent's parent is not a CellLayout.
        if (parent != null && (ProdutivityFocusSwitchUtilities.couldGetFirstDefaultFocus(event.getKeyCode()))) {
            CellLayout layout = (CellLayout) parent.getParent();

            // If this view have last open icon, it is no need to traverse again,
            // get it directily and request focus.
            View lastOpenIcon = ProductivityFocusUtilities.getLastOpenIcon(layout);
            if (lastOpenIcon != null) {
                lastOpenIcon.requestFocus();
                ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(lastOpenIcon);
                sPreIconView = lastOpenIcon;
                sHasEnterPressed = false;
                return true;
            }

            /*
             * Judging whether the current icon is in the hotseat area, hotseat is a cycle
             * by icon
             */
            if (ProductivityFocusUtilities.isHotseatView(sPreIconView)) {
                view.requestFocus();
                ProdutivityFocusSwitchUtilities.setIconBackground(view);
                sPreIconView = view;
            } else {
                Workspace workspace = Launcher.getLauncher().getWorkspace();
                if (workspace != null && workspace.getChildAt(workspace.getCurrentPage()) instanceof CellLayout) {
                    layout = ((CellLayout) workspace.getChildAt(workspace.getCurrentPage()));
                }

                // Find the position of the first icon relative to the previous icon
                Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout,
                        layout.getShortcutsAndWidgets(), -1, 1);
                // Falls back to the hotseat only when the page has no item and isEmptyPagedView
                // holds.
                if (!currentIconOp.isPresent()
                        && ProdutivityFocusSwitchUtilities.isEmptyPagedView()) {
                    // If no app or widget is found on the page, focus
                    // can be placed on the first shortCut in the hotseat area.
                    currentIconOp = ProdutivityFocusSwitchUtilities
                            .getFirstHotseatIcon(Launcher.getLauncher().getHotseat());
                }
                if (currentIconOp.isPresent()) {
                    View currentIcon = currentIconOp.get();
                    currentIcon.requestFocus();
                    ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(currentIcon);
                    sPreIconView = currentIcon;
                }
            }
            sHasEnterPressed = false;
            // The key is consumed even when no icon was found to focus.
            return true;
        }
        return false;
    }

    public static void handleKeyboardEvent(
            CellLayout layout,
            ShortcutAndWidgetContainer parent,
            View view,
            int keyCode,
            KeyEvent event) {
        // The hotseat and workspace are looked up from the page's grandparent, and both are null
        // when layout is null.
        ViewGroup workspaceLayout = layout != null && layout.getParent().getParent() instanceof ViewGroup
                ? (ViewGroup) layout.getParent().getParent() : null;
        Hotseat hotseat = workspaceLayout != null ? (Hotseat) workspaceLayout.findViewById(R.id.hotseat) : null;
        Workspace workspace = workspaceLayout != null ? (Workspace) workspaceLayout
                .findViewById(R.id.workspace) : null;
        // get the current icon keycode,
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: // Keycode_up.
                doKeycodeDpadUp(layout, parent, view, workspace);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: // Keycode_left.
                handleKeycodeDpadLeft(layout, parent, hotseat, workspace, view);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: // Keycode_down.
                doKeycodeDpadDown(layout, parent, view, hotseat);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: // Keycode_right.
                handleKeycodeDpadRight(layout, parent, hotseat, workspace, view);
                break;
            case KeyEvent.KEYCODE_TAB:
                tabSwipeIconInBigScreen(layout, parent, hotseat, view, workspace);
                // On a pad, Alt+Tab stays unhandled so it can reach other handlers. The focus move
                // above still runs.
                if (!Utilities.isPad() || !event.isAltPressed()) {
                    sIsHandledKey = true; // mark the key event as handled.
                }
                break;
            // Space and Enter are left unhandled after the report source is set, so the event
            // continues to the focused view.
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
                ProductivityReporter.setSource("keyboard");
                break;
            case KeyEvent.KEYCODE_MOVE_HOME:
                doKeycodeMoveHome(layout, parent);
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                doKeycodeMoveEnd(layout, parent);
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                doKeycodePageUp(layout, parent, workspace, event);
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                doKeycodePageDown(layout, parent, workspace, event);
                break;
            default:
                break;
        }
    }

    public static void getLayoutObject(
            ShortcutAndWidgetContainer parent,
            View view,
            int keyCode,
            KeyEvent event) {
        // Can only get CellLayout at page.
        CellLayout layout = parent != null && parent.getParent() instanceof CellLayout
                ? (CellLayout) parent.getParent() : null;

        // The previous highlight is cleared only on a press, so an UP event leaves it in place.
        if (sIsKeyPressed) {
            // Press it and cancel the previous setting for the background
            ProductivityFocusUtilities.dismissFocusViewBackground();
        }

        DragLayer dragLayer = Launcher.getLauncher().getDragLayer();
        // Resize frames are cleared for every key event, down or up.
        if (dragLayer != null) {
            dragLayer.clearAllResizeFrames();
        }

        handleKeyboardEvent(layout, parent, view, keyCode, event);
    }

    public static void handleKeycodeDpadLeft(CellLayout layout, ViewGroup parent, Hotseat hotseat,
                                              Workspace workspace, View view) {
        if (sIsRtl) {
            doKeycodeDpadRight(layout, parent, workspace, hotseat, view);
        } else {
            doKeycodeDpadLeft(layout, parent, workspace, hotseat, view);
        }
    }

    public static void handleKeycodeDpadRight(CellLayout layout, ViewGroup parent, Hotseat hotseat, Workspace workspace,
                                               View view) {
        if (sIsRtl) {
            doKeycodeDpadLeft(layout, parent, workspace, hotseat, view);
        } else {
            doKeycodeDpadRight(layout, parent, workspace, hotseat, view);
        }
    }

    /**
     * handle the left key and update the focus view.
     *
     * @param layout    current page viewGroup
     * @param parent    icon parent viewGroup
     * @param workspace Workspace
     * @param hotseat   Hotseat
     * @param view      current focus view
     */
    public static void doKeycodeDpadLeft(CellLayout layout, ViewGroup parent, Workspace workspace, Hotseat hotseat,
                                          View view) {
        sIsHandledKey = true; // Is handled keyCode.
        if (!sIsKeyPressed) {
            sIsTabKeyDown = false;
            sHasEnterPressed = false;
            return;
        }
        // Find the position of the first icon relative to the previous icon.
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent, view,
                ProdutivityFocusSwitchUtilities.isCurrentFocusInRecentLayout() ? 1 : -1);

        // The order of these branches matters. An overview-panel widget is checked before the
        // edit-mode page positions. On the first add-cell page the key does nothing.
        if (currentIconOp.isPresent() && !(ProductivityDockUtilities.isHideInRecentLayout(currentIconOp.get()))) {
            handleSwitchIconInDirection(hotseat, currentIconOp.get());
        } else if (Launcher.getLauncher().isInEditMode() && isOverviewPanelWidget(sPreIconView)) {
            // if current focus on the overviewPanel widgets, left
            // key should be handled here.
            handleLeftCycleInOverviewPanel();
        } else if (ProductivityFocusUtilities.isFirstWorkspacePageInEditMode()) {
            handleLeftForWorkspaceToAddCell();
        } else if (ProductivityFocusUtilities.isFirstAddCellPageInEditMode()) {
            return;
        } else if (ProductivityFocusUtilities.isLastAddCellPageInEditMode()) {
            handleLeftForAddCellToWorkspace(view);
        } else if (workspace != null && hotseat != null) {
            handleLeftHotseatIcon(layout, workspace, hotseat);
        }
    }

    /**
     * Left from the first overview widget wraps to the last one.
     */
    public static void handleLeftCycleInOverviewPanel() {
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getEditOverviewPanel() == null) {
            return;
        }

        LinearLayout widgetGroup = Launcher.getLauncher().getEditOverviewPanel()
                .findViewById(R.id.widget_container);
        List<HwTextView> views = null;
        if (widgetGroup != null) {
            views = ProdutivityFocusSwitchUtilities.getNewWidgetInDirection(widgetGroup);
        }
        if (views != null && !views.isEmpty()) {
            View currentView = views.get(views.size() - 1);
            currentView.requestFocus();
            sPreIconView = currentView;
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(currentView);
        }
    }

    public static void handleLeftForWorkspaceToAddCell() {
        if (Launcher.getLauncher() == null || Launcher.getLauncher().getWorkspace() == null) {
            return;
        }
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        // In RTL the first page is the one at index getPageCount() - 1, so an empty workspace
        // returns here.
        if (sIsRtl && workspace.getPageCount() < 1) {
            return;
        }
        if (!(workspace.getChildAt(sIsRtl ? workspace.getPageCount() - 1 : 0) instanceof CellLayout)) { // the first
                                                                                                       // page of
                                                                                                       // workspace
            return;
        }
        View targetAddCell = ((CellLayout) workspace.getChildAt(sIsRtl ? workspace.getPageCount() - 1 : 0))
                .getCellAdd();
        targetAddCell.requestFocus();
        sPreIconView = targetAddCell;
        ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(targetAddCell);
    }

    public static void handleLeftForAddCellToWorkspace(View view) {
        if (Launcher.getLauncher() == null) {
            return;
        }
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        CellLayout cellLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        // No previous page means page 0 in LTR and the last index in RTL.
        if ((sIsRtl && workspace.getCurrentPage() >= workspace.getPageCount() - 1)
                || (!sIsRtl && workspace.getCurrentPage() < 1)) { // no previous page to move to
            return;
        }

        ShortcutAndWidgetContainer targetPageIcons = getCellLayoutChildrenForIndex(workspace,
                sIsRtl ? workspace.getCurrentPage() + 1 : workspace.getCurrentPage() - 1);
        Optional<View> targetIcon = ProdutivityFocusSwitchUtilities.getIconInDirection(cellLayout, targetPageIcons, view,
                1);

        // get the last icon of targetPage
        targetIcon = ProdutivityFocusSwitchUtilities.getLastIcon(cellLayout, targetIcon);
        if (targetIcon.isPresent()) {
            View icon = targetIcon.get();
            icon.requestFocus();
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(icon);
            sPreIconView = icon;
        }
    }

    public static void handleLeftHotseatIcon(CellLayout layout, Workspace workspace, Hotseat hotseat) {
        int index = workspace.indexOfChild(layout);
        int chilCount = workspace.getChildCount();
        boolean isCurrentFocusOnHotseat = ProductivityFocusUtilities.isHotseatView(sPreIconView);
        // mean that the action moves out of the bundary.
        if (!sIsRtl && index < 1 && !isCurrentFocusOnHotseat) {
            // the current workspace is the first page,
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            return;
        } else if (sIsRtl && (index >= chilCount - 1)) {
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            return;
        }
        // The left key uses isMainLayoutShown here, while the right key uses isRecentLayoutShown.
        boolean isRecentShown = ProductivityDockUtilities.isMainLayoutShown(hotseat); // current
                                                                                                               // style
        boolean isRecentLayout = ProductivityDockUtilities.isRecentView(hotseat, sPreIconView); // current
                                                                                                               // focus
                                                                                                               // view
        if ((isCurrentFocusOnHotseat && !isRecentLayout) // focus view on wrong direction
                || (isRecentLayout && !isRecentShown)) { // focus view on wrong direction
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            return;
        }

        Optional<View> targetIconOp = Optional.empty();
        // The page branch below is reached only when focus is not in the hotseat. The boundary
        // checks above then keep index - 1 (LTR) at 0 or more and index + 1 (RTL) within the child
        // count.
        if (isCurrentFocusOnHotseat && isRecentLayout && isRecentShown) {
            targetIconOp = ProdutivityFocusSwitchUtilities.getNewHotseatIconInDirection(hotseat.getLayout());
        } else {
            ViewGroup targetPage = getCellLayoutChildrenForIndex(workspace,
                    sIsRtl ? index + 1 : index - 1);
            // Starting at the child count and stepping -1 yields the last item of the previous
            // page.
            targetIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, targetPage,
                    targetPage.getChildCount(), -1);

            ProductivityReporter.reportChangePage(Launcher.getLauncher(),
                "keyboardLeftAndRight");
        }

        // If no icon is found on the target page, the focus moves to the first
        // hotseat icon and the workspace snaps to that page.
        if (!targetIconOp.isPresent()) {
            // An empty target page still switches pages, and focus falls back to the first hotseat
            // icon.
            targetIconOp = ProdutivityFocusSwitchUtilities.getFirstHotseatIcon(hotseat);
            FocusHelper.workspaceSnapToPage(workspace, sIsRtl ? index + 1 : index - 1);
        }

        if (targetIconOp.isPresent()) {
            View targetIcon = targetIconOp.get();
            targetIcon.requestFocus();
            sPreIconView = targetIcon;
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(targetIcon);
        }
    }

    public static void handleSwitchIconInDirection(Hotseat hotseat, View app) {
        // && binds tighter than ||. In edit mode the hotseat checks are skipped, and focus moves
        // to the non-null view the callers pass.
        if (hotseat != null && app != null && hotseat.getLayout() != null || Launcher.getLauncher().isInEditMode()) {
            app.requestFocus();
            sPreIconView = app;
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(app);
        }
    }

    /**
     * handle the right key and update the focus view.
     *
     * @param layout    current page viewGroup
     * @param parent    icon parent viewGroup
     * @param workspace Workspace
     * @param hotseat   Hotseat
     * @param view      current focus view
     */
    public static void doKeycodeDpadRight(CellLayout layout, ViewGroup parent, Workspace workspace, Hotseat hotseat,
                                           View view) {
        sIsHandledKey = true; // Is handled keyCode.
        if (!sIsKeyPressed) {
            sIsTabKeyDown = false;
            sHasEnterPressed = false;
            return;
        }
        // Find the position of the last icon relative to the previous icon
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent, view,
                ProdutivityFocusSwitchUtilities.isCurrentFocusInRecentLayout() ? -1 : 1);
        if (currentIconOp.isPresent() && !(ProductivityDockUtilities.isHideInRecentLayout(currentIconOp.get()))) {
            View currentIcon = currentIconOp.get();
            currentIcon.requestFocus();
            sPreIconView = currentIcon;
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(currentIcon);
        } else if (Launcher.getLauncher().isInEditMode() && isOverviewPanelWidget(sPreIconView)) {
            // if current focus on the overviewPanel widgets,
            // right key should be handled here.
            handleRightKeyCycleInOverviewPanel();
        } else if (ProductivityFocusUtilities.isLastWorkspacePageInEditMode()) {
            // move the focus from the last workspace page to the add cell
            handlerRightKeyForWorkspaceToAddCell();
        } else if (ProductivityFocusUtilities.isLastAddCellPageInEditMode()) {
            return;
        } else if (ProductivityFocusUtilities.isFirstAddCellPageInEditMode()) {
            handleRightKeyForAddCellToWorkspace();
        } else if (workspace != null && hotseat != null) {
            handleRightHotseatIcon(layout, workspace, hotseat);
        }
    }

    public static boolean isOverviewPanelWidget(View widget) {
        if (widget == null) {
            return false;
        }
        return widget.getParent() instanceof LinearLayout && widget.getParent().getParent() instanceof OverviewPanel
                && widget instanceof HwTextView && !(widget instanceof BubbleTextView);
    }

    /**
     * make the focus cycle when it is on the leftmost/rightmost widget of
     * overviewPanel and move right key via keyboard.
     */
    public static void handleRightKeyCycleInOverviewPanel() {
        if (Launcher.getLauncher().getEditOverviewPanel() == null) {
            return;
        }
        LinearLayout widgetGroup = Launcher.getLauncher().getEditOverviewPanel()
                .findViewById(R.id.widget_container);
        List<HwTextView> views = null;
        if (widgetGroup != null) {
            views = ProdutivityFocusSwitchUtilities.getNewWidgetInDirection(widgetGroup);
        }
        if (views != null && !views.isEmpty()) {
            View currentView = views.get(0);
            currentView.requestFocus();
            sPreIconView = currentView;
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(currentView);
        }
    }

    public static void handlerRightKeyForWorkspaceToAddCell() {
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        if (!sIsRtl && workspace.getCurrentPage() < 1) {
            return;
        }
        if (!(workspace.getChildAt(sIsRtl ? 0 : (workspace.getPageCount() - 1)) instanceof CellLayout)) { // the last
                                                                                                         // page of
                                                                                                         // workspace
            return;
        }
        View targetAddCell = ((CellLayout) workspace
                .getChildAt(sIsRtl ? 0 : (workspace.getPageCount() - 1))).getCellAdd();
        targetAddCell.requestFocus();
        sPreIconView = targetAddCell;
        ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(targetAddCell);
    }

    public static void handleRightKeyForAddCellToWorkspace() {
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        if (!(workspace.getChildAt(workspace.getCurrentPage()) instanceof CellLayout)) {
            return;
        }
        CellLayout cellLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        // No next page means page 0 in RTL and the last index in LTR.
        if ((sIsRtl && workspace.getCurrentPage() < 1)
                || (!sIsRtl && workspace.getCurrentPage() >= workspace.getPageCount() - 1)) { // no next page to
                                                                                              // move to
            return;
        }
        ShortcutAndWidgetContainer targetPageIcons = getCellLayoutChildrenForIndex(workspace,
                sIsRtl ? workspace.getCurrentPage() - 1 : workspace.getCurrentPage() + 1);

        // get the first icon of targetPage
        Optional<View> targetIcon = ProdutivityFocusSwitchUtilities.getIconInDirection(cellLayout, targetPageIcons, -1,
                1);
        if (targetIcon.isPresent()) {
            View icon = targetIcon.get();
            icon.requestFocus();
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(icon);
            sPreIconView = icon;
        }
    }

    public static void handleRightHotseatIcon(CellLayout layout, Workspace workspace, Hotseat hotseat) {
        int index = workspace.indexOfChild(layout);
        int chilCount = workspace.getChildCount();
        if (!sIsRtl && index >= chilCount - 1) { // mean that the action moves out of the bundary.
            // the current workspace is the last page
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            return;
        }
        boolean isCurrentViewHot = ProductivityFocusUtilities.isHotseatView(sPreIconView);
        if (sIsRtl && index < 1 && !isCurrentViewHot) {
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            return;
        }
        boolean isRecentShown = ProductivityDockUtilities.isRecentLayoutShown(hotseat);
        boolean isRecentLayout = ProductivityDockUtilities.isRecentView(hotseat, sPreIconView);
        if ((!isRecentShown && isCurrentViewHot)
                || (isRecentShown && isRecentLayout)) {
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            return;
        }

        Optional<View> targetIconOp = Optional.empty();
        // Right from a hotseat view outside the recent view jumps into the recent layout when it
        // is shown. Right from inside the shown recent layout stops.
        if (isCurrentViewHot && isRecentShown && !isRecentLayout) {
            targetIconOp = ProdutivityFocusSwitchUtilities.getNewHotseatIconInDirection(hotseat.getRecentLayout());
        } else {
            int targetIndex = sIsRtl ? index - 1 : index + 1;
            ViewGroup targetPage = getCellLayoutChildrenForIndex(workspace, targetIndex);
            // Find the position of the first icon relative to the previous icon
            targetIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, targetPage, -1, 1);
            ProductivityReporter.reportChangePage(Launcher.getLauncher(),
                "keyboardLeftAndRight");
        }

        // If no icon is found on the target page, the focus moves to the first
        // hotseat icon and the workspace snaps to that page.
        if (!targetIconOp.isPresent()) {
            targetIconOp = ProdutivityFocusSwitchUtilities.getFirstHotseatIcon(hotseat);
            FocusHelper.workspaceSnapToPage(workspace, sIsRtl ? index - 1 : index + 1);
        }

        if (targetIconOp.isPresent()) {
            View targetIcon = targetIconOp.get();
            targetIcon.requestFocus();
            sPreIconView = targetIcon;
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(targetIcon);
        }
    }

    /**
     * handle the up key and update the focus view.
     */
    public static void doKeycodeDpadUp(CellLayout layout, ViewGroup parent, View view, Workspace workspace) {
        sIsHandledKey = true; // Is handled keyCode.
        if (!sIsKeyPressed) {
            sIsTabKeyDown = false;
            sHasEnterPressed = false;
            return;
        }

        if (sPreIconView != null && sPreIconView.getParent() instanceof ShortcutAndWidgetContainer) {
            // The cast relies on children of a ShortcutAndWidgetContainer carrying
            // CellLayout.LayoutParams. Row 0 outside the hotseat is the top edge, so focus stays.
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) (sPreIconView.getLayoutParams());
            // if is in the top line of the screen
            if (!isHotseatAreaIcon() && lp.cellY == 0) {
                ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
                return;
            }
        }

        // Find the position of the up icon relative to the previous icon
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getClosestIconOnLine(layout, parent, view,
                -1);
        if (currentIconOp.isPresent()) {
            View currentIcon = currentIconOp.get();
            if (isTopCellY(currentIcon)) {
                ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            } else {
                currentIcon.requestFocus();
                sPreIconView = currentIcon;
                ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(currentIcon);
            }
        } else if (Launcher.getLauncher().isInEditMode()) {
            // if current focus on the overviewPanel widgets, up key
            // should be handled here.
            handleUpKeyInOverviewPanel(view);
        } else { // no icon above, e.g. the focus is in the hotseat area
            handleUpKeyInHotseatArea(layout, parent, workspace, view);
        }
    }

    /**
     * handle the down key and update the focus view.
     */
    public static void doKeycodeDpadDown(CellLayout layout, ViewGroup parent, View view, Hotseat hotseat) {
        sIsHandledKey = true; // mark is handled the keycode.
        if (!sIsKeyPressed) {
            sIsTabKeyDown = false;
            sHasEnterPressed = false;
            return;
        }

        // when the focus is in the hotseat area or moveOverviewPanel, don't handle down keycode.
        if ((ProductivityFocusUtilities.isHotseatView(sPreIconView)) || isOverviewPanelWidget(sPreIconView)) {
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            return;
        }

        // Find the position of the next icon relative to the previous icon
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getClosestIconOnLine(layout, parent, view, 1);
        if (currentIconOp.isPresent()) {
            View currentIcon = currentIconOp.get();
            currentIcon.requestFocus();
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(currentIcon);
            sPreIconView = currentIcon; // mark current focus icon is new.
        } else {
            // With nothing below, edit mode moves focus into the overview panel. Otherwise it
            // moves to the first hotseat icon.
            if (Launcher.getLauncher().isInEditMode()) {
                switchFocusInCellButton(view);
            } else if (hotseat != null) {
                Optional<View> targetHotseat = ProdutivityFocusSwitchUtilities.getFirstHotseatIcon(hotseat);
                if (targetHotseat.isPresent()) {
                    View target = targetHotseat.get();
                    target.requestFocus();
                    ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(target);
                    sPreIconView = target;
                } else {
                    ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
                }
            }
        }
    }

    /**
     * handle the page up key and update the focus view.
     */
    public static void doKeycodePageUp(CellLayout layout, ViewGroup parent, Workspace workspace, KeyEvent event) {
        // The key is marked handled on both down and up, but work happens only on the down.
        sIsHandledKey = true; // Is handled keyCode.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return;
        }
        if (Launcher.getLauncher() == null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        // In edit mode Page Up only scrolls one page back and moves no focus. Page 0 is a no-op.
        if (launcher.isInEditMode() && launcher.getWorkspace() != null) {
            int curPage = launcher.getWorkspace().getCurrentPage();
            if (curPage < 1) {
                return;
            }
            FocusHelper.workspaceSnapToPage(launcher.getWorkspace(), curPage - 1);
            return;
        }
        if (layout == null || parent == null || workspace == null) {
            return;
        }
        int currentPage = workspace.getCurrentPage();
        if (currentPage > 0) {
            // The current page's layout is passed with the previous page's children. Starting at
            // -1 and stepping +1 selects that page's first item.
            ShortcutAndWidgetContainer targetPage = getCellLayoutChildrenForIndex(workspace, currentPage - 1);
            // Find the first icon of the previous page
            Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, targetPage, -1,
                    1);
            if (currentIconOp.isPresent()) {
                currentIconOp.get().requestFocus();
            }
            FocusHelper.workspaceSnapToPage(workspace, currentPage - 1);
        } else {
            // On the first page, select the first icon of the current page
            Optional<View> targetIcon = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent, -1,
                    1);
            if (targetIcon.isPresent()) {
                targetIcon.get().requestFocus();
            }
        }
        // Reported on every non-edit-mode press, including a press on page 0 that only refocuses.
        ProductivityReporter.reportChangePage(Launcher.getLauncher(),
                "keyboardUpAndDown");
    }

    /**
     * handle the page down key and update the focus view.
     */
    public static void doKeycodePageDown(CellLayout layout,
                                          ViewGroup parent,
                                          Workspace workspace,
                                          KeyEvent event) {
        sIsHandledKey = true; // Is handled keyCode.
        if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        // In edit mode Page Down only scrolls one page forward and moves no focus.
        if (launcher.isInEditMode()) {
            int currentpage = launcher.getWorkspace().getCurrentPage();
            if (currentpage >= launcher.getWorkspace().getPageCount() - 1) {
                return;
            }
            FocusHelper.workspaceSnapToPage(launcher.getWorkspace(), currentpage + 1);
            return;
        }

        if (layout == null || parent == null || workspace == null) {
            return;
        }
        int currentPage = workspace.getCurrentPage();
        // Uses the child count as the page bound, so the last page keeps focus on its own last
        // item.
        if (currentPage < workspace.getChildCount() - 1) {
            ShortcutAndWidgetContainer targetPage = getCellLayoutChildrenForIndex(workspace, currentPage + 1);
            // Find the first icon of the next page
            Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, targetPage, -1,
                    1);
            if (currentIconOp.isPresent()) {
                currentIconOp.get().requestFocus();
            }
            FocusHelper.workspaceSnapToPage(workspace, currentPage + 1); // follows the workspace to change page.
        } else {
            // On the last page, select the last icon of the current page
            Optional<View> targetIcon = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent,
                    parent.getChildCount(), -1);
            if (targetIcon.isPresent()) {
                targetIcon.get().requestFocus();
            }
        }
        ProductivityReporter.reportChangePage(Launcher.getLauncher(),
                "keyboardUpAndDown");
    }

    /**
     * handle the home key and move the focus to the first icon.
     */
    public static void doKeycodeMoveHome(CellLayout layout, ViewGroup parent) {
        sIsHandledKey = true; // Is handled keyCode.
        // Home and End are consumed in edit mode without moving focus.
        if (!sIsKeyPressed || Launcher.getLauncher().isInEditMode()) {
            return;
        }
        Optional<View> p = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent, -1, 1);
        if (p.isPresent()) {
            p.get().requestFocus();
        }
    }

    /**
     * handle the end key and move the focus to the last icon.
     */
    public static void doKeycodeMoveEnd(CellLayout layout, ViewGroup parent) {
        sIsHandledKey = true; // Is handled keyCode.
        if (!sIsKeyPressed || Launcher.getLauncher().isInEditMode()) {
            return;
        }
        Optional<View> p = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent,
                parent.getChildCount(), -1);
        if (p.isPresent()) {
            p.get().requestFocus();
        }
    }

    /**
     * Returns true when the candidate lies on a lower row than the current focus. Up then only
     * redraws the highlight. Example: current cellY 2 and candidate cellY 3 gives true. Current
     * focus in the hotseat or on row 0 gives false.
     */
    public static boolean isTopCellY(View item) {
        if (item == null) {
            return false;
        }
        if (sPreIconView == null || !(sPreIconView.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            return false;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) (sPreIconView.getLayoutParams());
        if (isHotseatAreaIcon() || lp.cellY == 0) {
            return false;
        }
        if (!(item.getLayoutParams() instanceof CellLayout.LayoutParams)) {
            return false;
        }
        CellLayout.LayoutParams curIconLp = (CellLayout.LayoutParams) (item.getLayoutParams());
        return curIconLp.cellY > lp.cellY;
    }

    /**
     * Move the focus to the next icon with the tab key.
     *
     * @param layout   CellLayout
     * @param parent   ShortcutAndWidgetContainer
     * @param hotseat  Hotseat
     * @param preView  current view
     * @param workspace Workspace
     */
    public static void tabSwipeIconInBigScreen(CellLayout layout, ViewGroup parent, Hotseat hotseat, View preView,
                                                Workspace workspace) {
        // The null guard is skipped in edit mode, where the tab goes to the overview panel
        // instead.
        if ((layout == null || parent == null || workspace == null || hotseat == null)
                && !Launcher.getLauncher().isInEditMode()) {
            return;
        }
        if (!sIsKeyPressed) {
            return;
        }

        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent, preView,
                ProdutivityFocusSwitchUtilities.isCurrentFocusInRecentLayout() ? -1 : 1);
        // Widget host views get widgetChildFocus instead of the icon background.
        if (currentIconOp.isPresent() && !(ProductivityDockUtilities.isHideInRecentLayout(currentIconOp.get()))) {
            View currentIcon = currentIconOp.get();
            currentIcon.requestFocus();
            if (currentIcon instanceof LauncherAppWidgetHostView) {
                ProdutivityFocusSwitchUtilities.widgetChildFocus(currentIcon);
            } else {
                ProdutivityFocusSwitchUtilities.setIconBackground(currentIcon);
            }
            sPreIconView = currentIcon;
            sHasEnterPressed = false;
        } else if (Launcher.getLauncher().isInEditMode()) { // add edit-mode icon tab logic
            switchFocusInCellButton(preView);
        } else {
            // If current page not have next icon, then hotseat has
            // current icon, focus move to hotseat icon.
            focusSwipeInHotseatIcon(layout, workspace, preView, hotseat);
            sIsTabKeyDown = false;
            sHasEnterPressed = false;
        }
    }

    public static void switchFocusInCellButton(View preView) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        View currentView = null;
        // A focused overview widget or PagedViewWidget sends focus back to the workspace page. Any
        // other focus goes to the first overview widget.
        if (isOverviewPanelWidget(sPreIconView) || sPreIconView instanceof PagedViewWidget) { // move the focus back to the workspace page
            if (launcher.getWorkspace() == null) {
                return;
            }
            Workspace workspace = launcher.getWorkspace();
            int currentPage = workspace.getCurrentPage();

            // Judge the parameters.
            if (!(workspace.getChildAt(currentPage) instanceof CellLayout)) {
                return;
            }
            // get the current icon list in page.
            CellLayout layout = (CellLayout) workspace.getChildAt(currentPage);
            List<View> views = ProdutivityFocusSwitchUtilities
                    .getCellLayoutChildrenSortedSpatially(layout, layout.getShortcutsAndWidgets());
            // indexOf gives -1 when preView is not on the page, and the step of +1 then starts
            // from the page's first item.
            int index = views.indexOf(preView);
            Optional<View> opView = ProdutivityFocusSwitchUtilities.findIndexOfIcon(views, index, 1);
            if (opView.isPresent()) {
                currentView = opView.get();
                currentView.requestFocus();
                sPreIconView = currentView;
                ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(currentView);
            }
        } else { // switch the focus to the beginning of the overviewPanel
            if (launcher.getEditOverviewPanel() == null) {
                return;
            }

            LinearLayout widgetGroup = launcher.getEditOverviewPanel()
                    .findViewById(R.id.widget_container);
            // Starts as an empty list rather than null, so isEmpty below is always safe.
            List<HwTextView> views = new ArrayList<>(8);
            if (widgetGroup != null) {
                views = ProdutivityFocusSwitchUtilities.getNewWidgetInDirection(widgetGroup);
            }
            if (!views.isEmpty()) {
                currentView = views.get(0);
                currentView.requestFocus();
                sPreIconView = currentView;
                ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(currentView);
            }
        }
    }

    /**
     * tab key switch focus in Hotseat Icon
     *
     * @param layout   layout
     * @param workspace Workspace
     * @param view     current view
     * @param hotseat  Hotseat
     */
    public static void focusSwipeInHotseatIcon(CellLayout layout, Workspace workspace, View view, Hotseat hotseat) {
        if (layout == null || workspace == null || hotseat == null) {
            return;
        }
        int currentPage = workspace.getCurrentPage();
        int chilCount = workspace.getChildCount();
        Optional<View> opApp = Optional.empty();
        // From a page item, tab lands on the first hotseat icon without drawing a background here.
        if (!isHotseatAreaIcon()) {
            opApp = ProdutivityFocusSwitchUtilities.getFirstHotseatIcon(hotseat);
            if (opApp.isPresent()) {
                view = opApp.get();
                sPreIconView = view;
                view.requestFocus();
            }
            return;
        }
        if (currentPage < chilCount) {
            opApp = handleTabHotseatIconInDirection(layout, workspace, hotseat, view);
        }
        if (opApp != null && opApp.isPresent()) {
            View switchView = opApp.get();
            sPreIconView = switchView;
            switchView.requestFocus();
            if (switchView instanceof LauncherAppWidgetHostView) {
                ProdutivityFocusSwitchUtilities.widgetChildFocus(switchView);
            } else {
                ProdutivityFocusSwitchUtilities.setIconBackground(switchView);
            }
        }
    }

    public static Optional<View> handleTabHotseatIconInDirection(CellLayout layout, Workspace workspace,
                                                                  Hotseat hotseat, View view) {
        Optional<View> opApp;
        // A hotseat view outside the recent view tabs into the recent layout when it is shown.
        // Otherwise the search runs forward from view through the current page's children.
        if (ProductivityDockUtilities.isRecentLayoutShown(hotseat)
                && !ProductivityDockUtilities.isRecentView(hotseat, sPreIconView)) {
            opApp = ProdutivityFocusSwitchUtilities.getNewHotseatIconInDirection(hotseat.getRecentLayout());
        } else {
            ShortcutAndWidgetContainer currentPage = getCellLayoutChildrenForIndex(workspace,
                    workspace.getCurrentPage());
            opApp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, currentPage, view, 1);
        }
        return opApp;
    }

    public static boolean isHotseatAreaIcon() {
        // -101 is the hotseat container id
        return sPreIconView != null && (sPreIconView.getTag() instanceof ItemInfo
                && ((ItemInfo) sPreIconView.getTag()).getContainer() == -101L);
    }

    /**
     * The keyboard's up key handles the case where there is no icon above
     * the current focus.
     *
     * @param layout   layout
     * @param parent   parent
     * @param workspace Workspace
     * @param preView  current view
     */
    public static void handleUpKeyInHotseatArea(CellLayout layout, ViewGroup parent, Workspace workspace,
                                                 View preView) {
        if (layout == null || parent == null || preView == null) {
            return;
        }
        int currentPage = workspace.getCurrentPage();
        int chilCount = workspace.getChildCount();
        Optional<View> opApp = Optional.empty();
        if (currentPage < chilCount) {
            // Focus goes to the last item of the current page, subject to the same lower-row rule
            // as the up key.
            ShortcutAndWidgetContainer tarGgetCurrentPage = getCellLayoutChildrenForIndex(workspace, currentPage);
            opApp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, tarGgetCurrentPage, preView, 1);
            CellLayout cellLayout = workspace.getChildAt(currentPage) instanceof CellLayout
                    ? (CellLayout) workspace.getChildAt(currentPage) : layout;
            opApp = ProdutivityFocusSwitchUtilities.getLastIcon(cellLayout, opApp);
        }
        if (opApp.isPresent()) {
            View preApp = opApp.get();
            if (isTopCellY(preApp)) {
                ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
            } else {
                preApp.requestFocus();
                sPreIconView = preApp;
                ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(preApp);
            }
        } else {
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(sPreIconView);
        }
    }

    /**
     * switch focus from the overviewPanel up to the current workspace page,
     * either to its add cell or to its last icon.
     *
     * @param preView preView
     */
    public static void handleUpKeyInOverviewPanel(View preView) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        } else if (!(workspace.getChildAt(workspace.getCurrentPage()) instanceof CellLayout)) {
            return;
        }
        // On an add-cell page focus goes to that page's add cell. Otherwise it goes to the page's
        // last item.
        if (ProductivityFocusUtilities.isLastAddCellPageInEditMode()
                || ProductivityFocusUtilities.isFirstAddCellPageInEditMode()) {
            View targetView = ((CellLayout) workspace.getChildAt(workspace.getCurrentPage())).getCellAdd();
            targetView.requestFocus();
            sPreIconView = targetView;
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(targetView);
            return;
        }

        CellLayout cellLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentPage());
        Optional<View> lastIconOp = ProdutivityFocusSwitchUtilities.getLastIcon(cellLayout, Optional.of(preView));
        if (lastIconOp.isPresent()) {
            View lastIcon = lastIconOp.get();
            lastIcon.requestFocus();
            sPreIconView = lastIcon;
            ProdutivityFocusSwitchUtilities.setBgForWidgetOrIcon(lastIcon);
        }
    }

    /**
     * Returns child 0 of the page at index. The casts assume that child is the page's
     * ShortcutAndWidgetContainer, and the index must name an existing page.
     */
    public static ShortcutAndWidgetContainer getCellLayoutChildrenForIndex(ViewGroup workspace, int index) {
        ViewGroup cellLayout = (ViewGroup) workspace.getChildAt(index);
        return (ShortcutAndWidgetContainer) cellLayout.getChildAt(0);
    }

    /**
     * the focus of icon in the folder.
     *
     * @param view  iconView
     * @param keyCode KeyCode keyCode
     * @param event   KeyEvent event
     * @return <code>true</code>: the KeyEvent has been handle or false
     */
    public static boolean handleFolderKeyEvent(View view, int keyCode, KeyEvent event) {
        Launcher launcher = Launcher.getLauncher();
        // Back is never consumed here.
        if (launcher == null || view == null || event == null || keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        // The first keyboard event in a folder only highlights the title and is consumed. So is
        // any event from a view outside a ShortcutAndWidgetContainer.
        if (sIsFirstFolderKeyBoardEvent || !(view.getParent() instanceof ShortcutAndWidgetContainer)) {
            handleFirstEventInFolder(view, keyCode);
            return true;
        }

        sIsRtl = RtlUtil.isRtl(view.getResources());

        // The casts assume the chain icon, ShortcutAndWidgetContainer, CellLayout,
        // FolderWorkspace, and then the Folder two levels further up.
        ShortcutAndWidgetContainer parent = (ShortcutAndWidgetContainer) view.getParent();
        CellLayout layout = (CellLayout) parent.getParent();
        FolderWorkspace folderWorkspace = (FolderWorkspace) layout.getParent();

        Folder folder = (Folder) folderWorkspace.getParent().getParent();
        if (folder == null) {
            return false;
        }
        View folderTitle = folder.getFolderName();

        // Updated only after the first-event check, so the initialising event never changes the
        // press state.
        sIsKeyPressed = event.getAction() != KeyEvent.ACTION_UP;
        // for the arrow keys and tab keys to respond to the switch focus
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                handleFolderUpKey(layout, parent, view, folderTitle);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (sIsRtl) {
                    handleFolderRightKey(layout, parent, folderWorkspace, view);
                    break;
                }
                handleFolderLeftKey(layout, parent, folderWorkspace, view);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                handleFolderDownKey(layout, parent, view);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (sIsRtl) {
                    handleFolderLeftKey(layout, parent, folderWorkspace, view);
                    break;
                }
                handleFolderRightKey(layout, parent, folderWorkspace, view);
                break;
            case KeyEvent.KEYCODE_TAB:
                handleFolderTabKey(layout, parent, view, folderTitle);
                break;
            // Unlisted keys such as Enter are not consumed and reach the icon itself.
            default:
                return false;
        }
        return true;
    }

    public static void handleFirstEventInFolder(View view, int keyCode) {
        // judges whether it is the first time to enter the focus in folder and makes
        // the initialization processing,
        // the set of popup selection box is requested when the first keyboard
        // operation is popped up.
        // when the tab key is selected for the first time, the title of the folder
        // should be selected
        if (ProductivityFocusUtilities.handlePopupContainerKeyEvent(keyCode)) {
            return;
        }

        if (!ProdutivityFocusSwitchUtilities.couldGetFirstDefaultFocus(keyCode)) {
            return;
        }

        if (view != null && Launcher.getLauncher() != null && Launcher.getLauncher().getWorkspace() != null) {
            Folder folder = Launcher.getLauncher().getWorkspace().getOpenFolder();
            if (folder != null) {
                ProdutivityFocusSwitchUtilities.setFolderTitleBackground(folder.getFolderName());
            }
            // The first-event flag is cleared only when the launcher and workspace exist.
            sIsFirstFolderKeyBoardEvent = false;
        }
    }

    public static void handleFolderUpKey(CellLayout layout, ViewGroup parent, View view, View folderTitle) {
        if (!sIsKeyPressed) {
            return;
        }
        // Find the position of the up icon relative to the previous icon
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getClosestIconOnLine(layout, parent, view, -1);
        // With nothing above, only the title is highlighted. Focus is not requested on it.
        if (!currentIconOp.isPresent()) {
            ProdutivityFocusSwitchUtilities.setFolderTitleBackground(folderTitle);
            return;
        }
        View currentIcon = currentIconOp.get();
        currentIcon.requestFocus();
        sPreIconView = currentIcon;
        ProdutivityFocusSwitchUtilities.setIconBackground(currentIcon);
    }

    public static void handleFolderDownKey(CellLayout layout, ViewGroup parent, View view) {
        if (!sIsKeyPressed) {
            return;
        }
        // Find the position of the bottom icon relative to the previous icon
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getClosestIconOnLine(layout, parent, view, 1);
        if (!currentIconOp.isPresent()) {
            return;
        }
        View currentIcon = currentIconOp.get();
        currentIcon.requestFocus();
        sPreIconView = currentIcon;
        ProdutivityFocusSwitchUtilities.setIconBackground(currentIcon);
    }

    public static void handleFolderLeftKey(CellLayout layout, ViewGroup parent, FolderWorkspace folderWorkspace,
                                            View view) {
        if (!sIsKeyPressed) {
            return;
        }
        // Find the position of the previous icon relative to the previous icon
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent, view, -1);
        if (currentIconOp.isPresent()) {
            View currentIcon = currentIconOp.get();
            currentIcon.requestFocus();
            sPreIconView = currentIcon;
            ProdutivityFocusSwitchUtilities.setIconBackground(currentIcon);
        } else {
            if (folderWorkspace == null) {
                return;
            }
            int index = folderWorkspace.indexOfChild(layout);
            int chilCount = folderWorkspace.getChildCount();
            // Page 0 (LTR) or the last page (RTL) is the left edge inside a folder.
            if (!sIsRtl && index <= 0) { // the current workspace is the first page
                return;
            } else if (sIsRtl && index >= chilCount - 1) {
                return;
            }
            ViewGroup targetParent = getCellLayoutChildrenForIndex(folderWorkspace, sIsRtl ? index + 1 : index - 1);
            Optional<View> opApp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, targetParent,
                    targetParent.getChildCount(), -1);
            if (opApp.isPresent()) {
                View currentApp = opApp.get();
                currentApp.requestFocus();
                sPreIconView = currentApp;
                ProdutivityFocusSwitchUtilities.setIconBackground(currentApp);
            } else {
                folderWorkspace.snapToPage(sIsRtl ? index + 1 : index - 1);
            }
        }
    }

    public static void handleFolderRightKey(CellLayout layout, ViewGroup parent, FolderWorkspace folderWorkspace,
                                             View view) {
        if (!sIsKeyPressed) {
            return;
        }
        // Find the position of the next icon relative to the previous icon
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent, view, 1);
        if (currentIconOp.isPresent()) {
            View currentIcon = currentIconOp.get();
            currentIcon.requestFocus();
            sPreIconView = currentIcon;
            ProdutivityFocusSwitchUtilities.setIconBackground(currentIcon);
        } else {
            if (folderWorkspace == null) {
                return;
            }
            int index = folderWorkspace.indexOfChild(layout);
            int chilCount = folderWorkspace.getChildCount();
            // The last page (LTR) or page 0 (RTL) is the right edge inside a folder.
            if (!sIsRtl && index >= chilCount - 1) {
                return;
            } else if (sIsRtl && index < 1) {
                return;
            }
            ViewGroup targetParent = getCellLayoutChildrenForIndex(folderWorkspace,
                    sIsRtl ? index - 1 : index + 1);
            Optional<View> opApp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, targetParent, -1, 1);
            if (opApp.isPresent()) {
                View currentApp = opApp.get();
                currentApp.requestFocus();
                sPreIconView = currentApp;
                ProdutivityFocusSwitchUtilities.setIconBackground(currentApp);
            } else {
                folderWorkspace.snapToPage(sIsRtl ? index - 1 : index + 1);
            }
        }
    }

    public static void handleFolderTabKey(CellLayout layout, ViewGroup parent, View view, View folderTitle) {
        if (!sIsKeyPressed) {
            return;
        }
        // Find the position of the next icon relative to the previous icon
        Optional<View> currentIconOp = ProdutivityFocusSwitchUtilities.getIconInDirection(layout, parent, view, 1);
        if (currentIconOp.isPresent()) {
            View currentIcon = currentIconOp.get();
            currentIcon.requestFocus();
            sPreIconView = currentIcon;
            ProdutivityFocusSwitchUtilities.setIconBackground(currentIcon);
        } else { // change focus to are of the folder title
            ProdutivityFocusSwitchUtilities.setFolderTitleBackground(folderTitle);
        }
    }

    /**
     * This method in the title of the folder block pressed events, including some
     * directions.
     *
     * @param view  folderTitle view
     * @param keyCode KeyCode keyCode
     * @param event   KeyEvent event
     * @return <code>true</code>: undertake Event false: no undertake Event
     */
    public static boolean handleFolderTitleKeyEvent(View view, int keyCode, KeyEvent event) {
        if (view == null || event == null || Launcher.getLauncher() == null) {
            return false;
        }

        Optional<Folder> opFolder = ProductivityFocusUtilities.getFolderByFolderTitle(view);
        if (!opFolder.isPresent()) {
            return false;
        }
        Folder folder = opFolder.get();
        sIsRtl = RtlUtil.isRtl(view.getResources());
        int currentPage = folder.getCurrentPage();
        FolderWorkspace folderWorkspace = folder.getFolderWorkspace();
        if (folderWorkspace == null) {
            return false;
        }
        // In RTL the page index is mirrored. Example: 3 pages with current page 0 gives index 2.
        int index = sIsRtl ? folderWorkspace.getPageCount() - 1 - currentPage : currentPage;

        // get the items in this folder
        List<View> items = ProductivityFocusUtilities.getItemsInCurrentFolderPage(folderWorkspace, index, sIsRtl);
        // An empty page leaves the key unconsumed.
        if (items.isEmpty()) {
            Logger.info(TAG, " The current page items are null.");
            return false;
        }
        boolean isKeyPressed = event.getAction() != KeyEvent.ACTION_UP;
        // Down and Tab are consumed on both actions but move focus only on the press.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_TAB) {
            // On key down, move the focus from the title to the first item of the page
            if (isKeyPressed) {
                handleFolderTitleTabOrDownKey(items);
            }
            return true;
        }
        // These keys are consumed so focus stays on the title.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        } else {
            return false;
        }
    }

    public static void handleFolderTitleTabOrDownKey(List<View> items) {
        // The caller guarantees a non-empty list. The null check covers a null element.
        View targetItem = items.get(0);
        if (targetItem == null) {
            Logger.info(TAG, " The ItemView is null.");
            return;
        }
        // Set the first item in the folder to focus on
        targetItem.requestFocus();
        ProdutivityFocusSwitchUtilities.setIconBackground(targetItem);
    }

    public static View getCurrentKeyboardFocusView() {
        return sPreIconView;
    }

    /**
     * Reset the enter key state which was last pressed.
     */
    public static void resetEnterPressState() {
        sHasEnterPressed = false;
    }

    public static void clearPrevIcon() {
        // No-op unless the productivity dock is enabled. setPrevIcon and
        // setFirstFolderKeyBoardEvent follow the same rule.
        if (Settings.isProductivityDockEnable()) {
            sPreIconView = null;
        }
    }

    public static void setPrevIcon(View view) {
        if (Settings.isProductivityDockEnable()) {
            sPreIconView = view;
        }
    }

    /**
     * Set the flag indicating whether it is the first keyboard event after entering
     * the folder.
     *
     * @param aFirstState True means that it is the first keyboard event after
     *                    entering the folder;
     */
    public static void setFirstFolderKeyBoardEvent(boolean aFirstState) {
        if (!Settings.isProductivityDockEnable()) {
            return;
        }
        sIsFirstFolderKeyBoardEvent = aFirstState;
    }

    /**
     * get firstFolderKeyEvent flag.
     *
     * @return the value of sIsFirstFolderKeyBoardEvent.
     */
    public static boolean getIsFirstFolderKeyEvent() {
        return sIsFirstFolderKeyBoardEvent;
    }

    /**
     * set deskSettingEvent flag.
     *
     * @param flag boolean.
     */
    public static void setDeskSettingEvent(boolean flag) {
        sDeskSettingEvent = flag;
    }

    /**
     * get deskSettingEvent flag.
     *
     * @return the value of sDeskSettingEvent.
     */
    public static boolean getDeskSettingEvent() {
        return sDeskSettingEvent;
    }
}

/*
 * Tracks and queries keyboard and hover focus on the launcher's desk, dock, folders and recents. A
 * shared static slot remembers the last opened desk or dock icon, and static flags record whether
 * the launcher has focus and whether a hover animation is active. Nearly every method fetches the
 * running Launcher through Launcher.getLauncher() and returns false, empty, null or does nothing
 * when it is absent. When focus is lost, control reaches the shared LauncherGenericMotionListener,
 * which dismisses the hover and resets its button state, and the focused view's background is
 * cleared. Arrow keys go to an open floating view, Enter-driven clicks are gated, and edit-mode
 * page checks mirror page indices for right-to-left layouts.
 */
package com.hihonor.android.launcher.productivity.utilities;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderCellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.HotseatCellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCellLayout;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.utils.system.FeatureUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.view.ViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 高能跑记焦点相关工具类
 */
public class ProductivityFocusUtilities {

    /**
     * Log tag for Logger.dbg and Logger.err; the first null check in couldHandleMotion logs
     * without it.
     */
    private static final String TAG = "ProductivityFocusUtilities ";

    /**
     * One shared instance, installed by setFocusForHoverView, so every hover view gets the same
     * listener object; it acts only on focus loss and ignores focus gains.
     */
    public static final View.OnFocusChangeListener HOVER_FOCUS_CHANGE_LISTENER = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocused) {
            if (view == null || hasFocused) {
                return;
            }
            // While an animation runs the hover is left in place; the button state below is
            // cleared either way.
            if (!ProductivityAnimationUtilities.isInAnimating()) {
                LauncherGenericMotionListener.getInstance(view.getContext()).dismissHover(view);
            }
            LauncherGenericMotionListener.getInstance(view.getContext()).setButtonState(false);
        }
    };

    /**
     * 上次打开的图标
     */
    public static volatile View sOpenIcon = null;

    /**
     * 桌面是否有焦点
     */
    public static boolean sHasFocus = false;

    /**
     * 悬浮态的状态
     */
    public static boolean sHasHoverAnim = false;

    // 通过标题View确定所属的Folder
    public static Optional<Folder> getFolderByFolderTitle(View folderTitle) {
        if (folderTitle == null) {
            return Optional.empty();
        }
        // Climbs at most three levels: the title's grandparent is tested first, then its
        // great-grandparent, and a missing parent at any step yields an empty Optional.
        ViewParent folderTitleVp = folderTitle.getParent();
        if (folderTitleVp == null) {
            return Optional.empty();
        }
        ViewParent cellLayout = folderTitleVp.getParent();
        if (cellLayout == null) {
            return Optional.empty();
        }
        if (cellLayout instanceof Folder) {
            return Optional.of((Folder) cellLayout);
        }
        ViewParent folder = cellLayout.getParent();
        if (folder != null && folder instanceof Folder) {
            return Optional.of((Folder) folder);
        }
        return Optional.empty();
    }

    /**
     * Returns an empty list rather than null when the folder workspace or the requested page is
     * missing; the capacity of 8 is only an initial size.
     */
    public static List<View> getItemsInCurrentFolderPage(FolderWorkspace folderWorkspace,
            int pageNum, boolean isRtl) {
        List<View> views = new ArrayList<>(8);
        if (folderWorkspace == null) {
            return views;
        }
        // 如果是RTL布局，getChildAt(i)需要反向
        if (isRtl) {
            // Mirrors the index for right-to-left order, e.g. with 3 pages, logical page 0 maps to
            // child 2 and page 2 to child 0.
            pageNum = (folderWorkspace.getPageCount() - 1) - pageNum;
        }
        // Every page child is expected to be a CellLayout; any other type throws
        // ClassCastException on this cast.
        CellLayout content = (CellLayout) folderWorkspace.getChildAt(pageNum);
        if (content == null) {
            return views;
        }
        // Rows are walked top to bottom and columns left to right, so a 4x2 grid yields
        // (0,0),(1,0),(2,0),(3,0),(0,1)… with empty cells skipped.
        for (int i = 0; i < content.getCountY(); i++) {
            int countX = content.getCountX();
            for (int j = 0; j < countX; j++) {
                View itemView = content.getChildAt(j, i);
                if (itemView == null) {
                    continue;
                }
                views.add(itemView);
            }
        }
        return views;
    }

    /**
     * 判断View是否位于Hotseat的CellLayout或Recent布局中
     * @param view 悬浮态View
     * @return 若View位于Hotseat的CellLayout或Recent布局中则返回true，否则返回false
     */
    public static boolean isHotseatView(View view) {
        // Both the hotseat and its cell layout must exist before either test runs, so a view in
        // the recent layout still returns false when the hotseat layout is null.
        Launcher launcher = Launcher.getLauncher();
        if (view == null || launcher == null) {
            return false;
        }
        Hotseat hotseat = launcher.getHotseat();
        if (hotseat == null || hotseat.getLayout() == null) {
            return false;
        }

        CellLayout cellLayout = hotseat.getLayout();
        return ProductivityDockUtilities.isShowInRecentLayout(view) ||
            cellLayout.contains(view);
    }

    /**
     * 桌面页图标判断
     *
     * @param icon 桌面页图标或者文件夹
     * @return true表示图标所在容器为桌面，否则返回false
     */
    public static boolean isDeskTopIcon(View icon) {
        if (icon == null) {
            return false;
        }
        // Only BubbleTextView and FolderIcon carry a container; any other view keeps 0, which does
        // not match the desktop value, so it returns false.
        long container = icon instanceof BubbleTextView ? ((BubbleTextView) icon).getInfo().getContainer() : 0L;
        container = icon instanceof FolderIcon ? ((FolderIcon) icon).getInfo().getContainer() : container;
        // -100 为桌面容器
        return container == -100L;
    }

    /**
     * 获取上次打开的图标，并按其位置从当前布局中重新获取对应的View
     *
     * @param checkRotationOrNull 当前桌面页布局，可为空
     * @return 上次打开的图标，为空时返回null
     */
    public static View getLastOpenIcon(CellLayout checkRotationOrNull) {
        // Each branch that resolves a view also writes it back into sOpenIcon, so the re-resolved
        // view, possibly null if the cell is now empty, replaces the stored one for later calls.
        if (sOpenIcon == null) {
            return sOpenIcon;
        }
        Launcher launcher = Launcher.getLauncher();
        // Without CellLayout.LayoutParams there is no cellX/cellY to look up again, so the memory
        // is cleared.
        if (!(sOpenIcon.getLayoutParams() instanceof CellLayout.LayoutParams) || launcher == null) {
            sOpenIcon = null;
            return sOpenIcon;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) sOpenIcon.getLayoutParams();
        Hotseat hotseat = launcher.getHotseat();
        // Non-dock icons are looked up at the same cellX/cellY in the given page; when that page
        // is null the stored view comes back unchanged.
        if (hotseat == null || !isHotseatView(sOpenIcon)) {
            if (checkRotationOrNull != null) {
                sOpenIcon = checkRotationOrNull.getChildAt(lp.cellX, lp.cellY);
            }
            return sOpenIcon;
        }

        // Recent布局中取最后一个图标
        boolean isRecentViewInRecent = ProductivityDockUtilities.isShowInRecentLayout(sOpenIcon);
        // Inside the recent layout the stored position is ignored and the last child of its
        // shortcuts container is taken instead.
        if (isRecentViewInRecent) {
            if (hotseat.getRecentLayout() == null) {
                return sOpenIcon;
            }
            CellLayout recentLayout = hotseat.getRecentLayout();
            sOpenIcon = recentLayout.getShortcutsAndWidgets()
                    .getChildAt(recentLayout.getShortcutsAndWidgets().getChildCount() - 1);
            return sOpenIcon;
        }

        // Dock栏布局中按位置重新获取
        if (hotseat.getLayout() == null) {
            return sOpenIcon;
        }
        CellLayout hotSeatLayout = hotseat.getLayout();
        sOpenIcon = hotSeatLayout.getChildAt(lp.cellX, lp.cellY);
        return sOpenIcon;
    }

    /**
     * 设置上次点击的View
     *
     * @param view 上次点击的View，为null时清空
     */
    public static void setLastOpenIcon(View view) {
        // A null argument clears the slot; a non-null view is stored only if it is a desktop icon
        // or sits in the dock, otherwise the previous icon is kept, e.g. a view inside a folder
        // leaves it unchanged.
        if (view == null) {
            sOpenIcon = null;
            return;
        }

        if (isDeskTopIcon(view) || isHotseatView(view)) {
            sOpenIcon = view;
        }
    }

    /**
     * 获取上次打开的图标
     *
     * @return 上次打开的图标
     */
    public static View getLastOpenIcon() {
        // Returns the stored view as is, without the re-lookup that the CellLayout overload
        // performs.
        return sOpenIcon;
    }

    /**
     * 记录桌面有焦点
     *
     * @param hadFocus 是否有焦点
     */
    public static void setLauncherFocus(boolean hadFocus) {
        // Gaining focus only sets the flag; losing it also removes the focus frame through
        // dismissFocusViewBackground.
        sHasFocus = hadFocus;
        if (!hadFocus) {
            dismissFocusViewBackground();
        }
    }

    /**
     * 恢复悬浮态View状态
     *
     * @param view 上次操作的悬浮态view
     */
    public static void dismissFocusViewHoverAnim(View view) {
        // findFocus() is non-null only when the view or one of its descendants holds focus;
        // otherwise nothing is dismissed.
        Launcher launcher = Launcher.getLauncher();
        if (view == null || launcher == null || view.findFocus() == null) {
            return;
        }

        // The no-argument dismissHover acts on the listener's own current hover, not on the view
        // passed in.
        LauncherGenericMotionListener motionListener = LauncherGenericMotionListener.getInstance(launcher);
        motionListener.dismissHover();
        // 悬浮态取消后，需要重置按钮状态
        motionListener.setButtonState(false);
    }

    /**
     * 去掉焦点View背景框
     */
    public static void dismissFocusViewBackground() {
        // Does nothing unless the productivity dock is enabled; the item whose frame is cleared
        // comes from recents when that panel is shown, otherwise from the desk keyboard focus.
        if (!Settings.isProductivityDockEnable()) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // The recent overview panel is expected to be an HnRecentsView; the cast fails otherwise.
        HnRecentsView recentView = (HnRecentsView) launcher.getRecentOverviewPanel();
        View item;
        if (recentView != null && recentView.isShown()) {
            item = recentView.getFocusedTaskView();
            // 清除选中的任务View
            recentView.setSelectedTaskView(null);
        } else {
            item = ProductivityDeskFocusHelper.getCurrentKeyboardFocusView();
        }
        if (item != null) {
            if (FeatureUtil.isSupportSystemBlur()) {
                ViewEx.setBlurEnabled(item, false);
            }
            // Replaces whatever focus frame was drawn with a fixed drawable resource, after blur
            // is switched off where the system supports it.
            item.setBackgroundResource(2131100158);
        }
    }

    /**
     * 为悬浮态View请求焦点，并在失去焦点时取消悬浮态
     * @param view 需要设置焦点的View
     */
    public static void setFocusForHoverView(View view) {
        if (view == null || !Settings.isProductivityDockEnable()) {
            return;
        }
        // Focus is requested before the listener is attached, so the listener only reacts to a
        // later focus loss; setOnFocusChangeListener replaces any listener the view already had.
        view.requestFocus();
        view.setOnFocusChangeListener(HOVER_FOCUS_CHANGE_LISTENER);
    }

    /**
     * 标识悬浮态的状态
     * @param stateForHoverView 悬浮态状态
     */
    public static void setHoverState(boolean stateForHoverView) {
        // Every change is logged before the flag is stored; getHoverState reads the same flag
        // back.
        Logger.dbg(TAG, "setHoverState " + stateForHoverView);
        sHasHoverAnim = stateForHoverView;
    }

    /**
     * 返回悬浮态的状态
     * @return 悬浮态的状态
     */
    public static boolean getHoverState() {
        return sHasHoverAnim;
    }

    /**
     * 编辑模式下，是否第一个添加页
     * @return 是否是第一个添加页
     */
    public static boolean isFirstAddCellPageInEditMode() {
        // Outside edit mode this is always false; in edit mode the first add page is index 0, or
        // index pageCount-1 in RTL, e.g. with 5 pages in RTL, page 4.
        boolean isFirstAddCellPage = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.isInEditMode()) {
            PagedView workspace = launcher.getWorkspace();
            if (workspace == null) {
                return false;
            }
            int currentPage = workspace.getCurrentPage();
            int pageCount = workspace.getPageCount();
            if (RtlUtil.isRtl(launcher.getResources())) {
                // RTL下页面顺序相反
                isFirstAddCellPage = (currentPage == (pageCount - 1));
            } else {
                isFirstAddCellPage = (currentPage == 0);
            }
        }
        return isFirstAddCellPage;
    }

    /**
     * 编辑模式下，是否最后一个添加页
     * @return 是否是最后一个添加页
     */
    public static boolean isLastAddCellPageInEditMode() {
        // Mirror of the first-add-page check: with 5 pages, LTR matches page 4 and RTL matches
        // page 0.
        boolean isLastAddCellPage = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.isInEditMode()) {
            PagedView workspace = launcher.getWorkspace();
            if (workspace == null) {
                return false;
            }
            int currentPage = workspace.getCurrentPage();
            int pageCount = workspace.getPageCount();
            if (RtlUtil.isRtl(launcher.getResources())) {
                // RTL下页面顺序相反
                isLastAddCellPage = (currentPage == 0);
            } else {
                isLastAddCellPage = (currentPage == (pageCount - 1));
            }
        }
        return isLastAddCellPage;
    }

    /**
     * 编辑模式下，是否第一个桌面页
     * @return 是否是第一个桌面页
     */
    public static boolean isFirstWorkspacePageInEditMode() {
        // The first workspace page sits one step inside the add page: with 5 pages, LTR matches
        // page 1 and RTL matches page 3.
        boolean isFirstWorkspacePage = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.isInEditMode()) {
            PagedView workspace = launcher.getWorkspace();
            if (workspace == null) {
                return false;
            }
            int currentPage = workspace.getCurrentPage();
            int pageCount = workspace.getPageCount();
            if (RtlUtil.isRtl(launcher.getResources())) {
                isFirstWorkspacePage = (currentPage == (pageCount - 1 - 1));
            } else {
                isFirstWorkspacePage = (currentPage == 1);
            }
        }
        return isFirstWorkspacePage;
    }

    /**
     * 编辑模式下，是否最后一个桌面页
     * @return 是否是最后一个桌面页
     */
    public static boolean isLastWorkspacePageInEditMode() {
        // With 5 pages, LTR matches page 3 and RTL matches page 1, the page just inside the last
        // add page.
        boolean isLastWorkspacePage = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.isInEditMode()) {
            PagedView workspace = launcher.getWorkspace();
            if (workspace == null) {
                return false;
            }
            int currentPage = workspace.getCurrentPage();
            int pageCount = workspace.getPageCount();
            if (RtlUtil.isRtl(launcher.getResources())) {
                isLastWorkspacePage = (currentPage == 1);
            } else {
                isLastWorkspacePage = (currentPage == (pageCount - 1 - 1));
            }
        }
        return isLastWorkspacePage;
    }

    /**
     * 键盘方向键事件分发到当前打开的悬浮容器
     * @param keyCode 键盘响应值
     * @return true 为容器响应事件，false 容器不响应事件
     */
    public static boolean handlePopupContainerKeyEvent(int keyCode) {
        // Returns true whenever a floating view is showing, even if getOpen gives null or the key
        // is not an arrow, so the caller treats the event as consumed.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        if (!AbstractFloatingView.isShowing(launcher)) {
            return false;
        }
        AbstractFloatingView abstractFloatingView = AbstractFloatingView.getOpen(launcher);
        if (abstractFloatingView == null) {
            Logger.err(TAG, "handlePopupContainerKeyEvent return true abstractFloatingView is null");
            return true;
        }
        // Up and Left both call changeFocus(true) and Down and Right both call changeFocus(false);
        // left and right are not mirrored for RTL.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            abstractFloatingView.changeFocus(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            abstractFloatingView.changeFocus(false);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            abstractFloatingView.changeFocus(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            abstractFloatingView.changeFocus(false);
        }
        return true;
    }

    /**
     * 判断Enter键事件是否可以执行点击
     * @param view 当前key事件对应的悬浮态view
     * @return 当前key事件事件是否可以执行点击
     */
    public static boolean couldPerformClickByEnterEvent(View view) {
        // Only keyboard events are gated; any other event may always click, and on the keyboard
        // path view must be non-null since equals is called on it.
        if (!ProductivityDeskFocusHelper.isKeyboardEvent()) {
            return true;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        // 既不是当前键盘焦点View，也不是当前悬浮View
        if (!(view.equals(ProductivityDeskFocusHelper.getCurrentKeyboardFocusView())
            || view.equals(LauncherGenericMotionListener.getInstance(launcher).getCurrentHoverView()))) {
            return false;
        }

        // 当前悬浮View未处于Enter状态
        if ((view.equals(LauncherGenericMotionListener.getInstance(launcher).getCurrentHoverView())
            && !LauncherGenericMotionListener.getInstance(launcher).isEnterBitmap())) {
            return false;
        }

        // With no open folder every remaining keyboard Enter may click; only open-folder cases
        // reach the first-event check.
        if (launcher.getWorkspace() == null || launcher.getWorkspace().getOpenFolder() == null) {
            return true;
        }

        // 文件夹第一次Enter事件不生效
        if (ProductivityDeskFocusHelper.getIsFirstFolderKeyEvent()) {
            return false;
        }
        return true;
    }

    /**
     * 处理高能跑记选中的icon
     * @param view 需要设置高能跑记的view
     * @return 是否需要终止后面的流程
     */
    public static boolean handleProductivity(View view) {
        // A true result tells the caller to stop its flow; a showing floating view returns false
        // before anything is recorded.
        Launcher launcher = Launcher.getLauncher();
        if (view == null || launcher == null) {
            return false;
        }
        if (AbstractFloatingView.isShowing(launcher)) {
            return false;
        }

        // The icon is recorded and handed to the motion listener before the Enter check, and the
        // check's rejection path undoes the record by clearing it and resetting the Enter and
        // keyboard flags.
        setLastOpenIcon(view);
        // 设置文件夹icon焦点
        LauncherGenericMotionListener.getInstance(launcher).setFolder(view);
        if (!couldPerformClickByEnterEvent(view)) {
            ProductivityDeskFocusHelper.resetEnterPressState();
            ProductivityDeskFocusHelper.resetIsKeyboardEvent();
            setLastOpenIcon(null);
            return true;
        }

        return false;
    }

    /**
     * 分发高能跑记手势过滤条件
     * @param view 当前对应的view
     * @return 是否可以处理带有双指手势的悬浮态
     */
    public static boolean couldHandleMotion(View view) {
        // Gates hover handling in a fixed order: launcher and view present, drag layer visible,
        // hover animation allowed and the return-to-launcher animation finished, dock-recent icons
        // shown in the recent layout, no animations running, and the current workspace page a
        // CellLayout.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || view == null) {
            Logger.dbg("launcher is null? " + (launcher == null));
            return false;
        }
        if (launcher.getDragLayer() == null
            || launcher.getDragLayer().getVisibility() != View.VISIBLE) {
            Logger.dbg(TAG, "DragLayer is null? " + (launcher.getDragLayer() == null));
            return false;
        }
        if (!launcher.couldToDoHoverAnim()
            || !ProductivityAnimationUtilities.isNegationToLauncherAnimEnd()) {
            Logger.dbg(TAG, "couldToDoHoverAnim " + launcher.couldToDoHoverAnim());
            return false;
        }

        // Dock栏Recent图标只有显示在Recent布局中时才处理
        if (view instanceof BubbleTextView && ((BubbleTextView)view).isDockRecent()) {
            if (!ProductivityDockUtilities.isShowInRecentLayout(view)) {
                return false;
            }
        }
        if (ProductivityAnimationUtilities.isInAnimating() || LauncherAnimUtils.isAllAppsAnimDoing()) {
            Logger.dbg(TAG, "isInAnimating " + ProductivityAnimationUtilities.isInAnimating());
            return false;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null || !(workspace.getChildAt(workspace.getCurrentPage()) instanceof CellLayout)) {
            return false;
        }

        // With a folder open this block decides alone: true only when the grandparent is a
        // FolderCellLayout but not a CardFolderCellLayout, false for desk and dock views; a view
        // with no parent skips it.
        if (workspace.getOpenFolder() != null && view.getParent() != null) {
            // 文件夹打开时，只处理普通文件夹内的view
            if (view.getParent().getParent() instanceof FolderCellLayout
                && !(view.getParent().getParent() instanceof CardFolderCellLayout)) {
                return true;
            } else {
                return false;
            }
        }

        // This runs before the dock exemption below, so in edit mode a dock view not on the
        // current screen is rejected here.
        if (launcher.isInEditMode()
            && !workspace.isContainsViewInCurrentScreen(view)
            && view.getParent() != null
            && !(view.getParent().getParent() instanceof CardFolderCellLayout)
            && !(view.getParent().getParent() instanceof FolderCellLayout)) {
            // 编辑模式下，不处理非当前屏的view
            return false;
        }
        // Outside folders, dock views pass regardless of page and other views must be on the
        // current screen; views with no parent, or whose grandparent is a folder cell layout, fall
        // through to true.
        if (view.getParent() != null
            && !(view.getParent().getParent() instanceof CardFolderCellLayout)
            && !(view.getParent().getParent() instanceof FolderCellLayout)) {
            // Dock栏中的view
            if (view.getParent().getParent() instanceof HotseatCellLayout) {
                return true;
            }
            // 不处理非当前屏的view
            if (!workspace.isContainsViewInCurrentScreen(view)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 直接通知目前持有焦点的View为点中操作
     */
    public static void notifyToPerformClick() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // A hover view in its Enter state takes priority over the keyboard focus view; when
        // neither exists nothing is clicked.
        if (LauncherGenericMotionListener.getInstance(launcher).isEnterBitmap()
                && LauncherGenericMotionListener.getInstance(launcher).getCurrentHoverView() != null) {
            LauncherGenericMotionListener.getInstance(launcher).getCurrentHoverView().performClick();
        } else if (ProductivityDeskFocusHelper.getCurrentKeyboardFocusView() != null) {
            ProductivityDeskFocusHelper.getCurrentKeyboardFocusView().performClick();
        }
    }
}

/*
 * Sets the margins of the hotseat, workspace, quick-navi view and edit-mode panels from the
 * navigation bar state and the screen orientation, and detects configuration changes caused only
 * by a navigation bar resize. updateViewsLayout picks one of four branches (bar hidden or shown,
 * portrait or landscape). In the portrait branches the hotseat is laid out first, because the
 * layout params it returns drive the quick-navi bottom margin. State is shared through the
 * Launcher: the navigation-bar-changed flag, which isOnlyNavigationBarChange always clears, and
 * the device profile's navigation bottom margin, which the portrait normal-mode paths write.
 */
package com.hihonor.android.launcher.layout.policy.calculator;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.ViewGroup.MarginLayoutParams;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.DimensResource;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Locale;

/**
 * navibar Calculator
 *
 */
public class NaviBarCalculator {
    /**
     * Gates the info-level layout logs in this class.
     */
    public static final boolean IS_DEBUG_ON = LauncherLayoutManager.ENABLE_DEBUG;

    /**
     * Read once when the class loads, with a default of false. It only selects the split-mode
     * quick-navi offset in getNaviBottomOffsetInSplitMode.
     */
    public static final boolean SUPPORT_DISPLAY_MODE = SystemPropertiesEx.getBoolean("ro.config.auto_display_mode",
        false);

    /**
     * Full screen or immersive in navigation bar, called as translucent.
     *
     * return false: in normal mode with navigation bar
     *
     * return true : in full screen or immersive mode, or when no launcher is available
     */
    public static boolean isTranslucentNavigationbar() {
        final Activity launcher = Launcher.getLauncher();
        if (launcher == null) {
            // With no launcher activity the bar is treated as translucent, so callers take the
            // overlaid-bar path.
            return true;
        }

        // return true when immersion type is set or the window has the translucent navi-bar flag
        boolean isTransluncent = Settings.isImmersionType()
            || ((launcher.getWindow().getAttributes().flags & Utilities.sFlagTransluncentNaviBar) != 0);
        // Either condition is enough: immersion mode from Settings, or the translucent navigation
        // flag bit set in the window attributes.
        return isTransluncent;
    }

    /**
     * 根据导航条状态及横竖屏，更新Hotseat、Workspace、QuickNavi及编辑态视图的margin
     *
     * @param launcher
     */
    public static void updateViewsLayout(Launcher launcher) {
        if (launcher == null) {
            return;
        }
        if (IS_DEBUG_ON) {
            Logger.info("NaviBar ",
                String.format(Locale.ENGLISH,
                    "updateViewsLayout. TransNavi:%b, MinNavi:%b, "
                        + "Port:%b",
                    isTranslucentNavigationbar()
                    , launcher.getMinNavigationBar()
                    , !launcher.isLand()));
        }
        // The shown-bar branches run only when the bar is translucent (it overlays the window) and
        // not minimised. An opaque bar has its own space, so it is handled like a hidden one.
        final boolean isNoNaviBar = !isTranslucentNavigationbar() || launcher.getMinNavigationBar();
        if (isNoNaviBar) {
            if (launcher.isLand()) {
                NaviBarCalculator.updateWhenMinNaviInLand(launcher);
            } else {
                NaviBarCalculator.updateWhenMinNaviInPort(launcher);
            }
        } else {
            if (launcher.isLand()) {
                NaviBarCalculator.updateWhenShowNaviInLand(launcher);
            } else {
                NaviBarCalculator.updateWhenShowNaviInPort(launcher);
            }
        }
    }

    public static void updateWhenMinNaviInPort(Launcher launcher) {
        if (launcher == null) {
            return;
        }

        if (launcher.getIsInMultiWindowMode()) {
            // In multi-window mode the overview-panel distance is reset before any margins are
            // computed.
            launcher.setDistanceFromOverviewPanel(0);
        }

        MarginLayoutParams lp = NaviBarCalculator.updateHotseatWhenMinNaviInPort(launcher);
        // Always 0 here. In edit mode the quick-navi bottom therefore equals the overview panel
        // height, whether or not gesture navigation is on.
        int bottomMargin = 0;

        boolean isGestureNav = GestureUtil.isGestureNav();
        NaviBarCalculator.updateQuickNaviWhenMinNaviInPort(launcher, lp, bottomMargin, isGestureNav);

        // Workspace left and right margins become 0, and -1 is passed for the top and bottom
        // sides. The edit-mode views then get right and bottom margins of 0, including the
        // floating panel, and the hotseat's left margin is zeroed last.
        ViewUtils.updateMarginLayoutParamsForView(launcher.getWorkspace(), new Rect(0, -1, 0, -1));
        NaviBarCalculator.updateMarginForEditModeViews(launcher, new Rect(-1, -1, 0,
            0), true);
        ViewUtils.updateMarginLayoutParamsForView(launcher.getHotseat(), new Rect(0,
            -1, -1, -1));
    }

    /**
     *
     * 导航条未显示时，更新hotseat的margin
     *
     * @param launcher
     */
    public static MarginLayoutParams updateHotseatWhenMinNaviInPort(Launcher launcher) {
        // With a translucent bar, the hotseat's right and bottom margins are set to 0. Otherwise
        // the existing params are changed in place: the bottom margin becomes -offset when the bar
        // is not minimised (offset 12 gives -12), or 0 when it is. The returned params may be
        // null, and the quick-navi update checks for that.
        int offset = NaviBarCalculator.getHotseatBottomMarginOffset(launcher);
        MarginLayoutParams lp = ViewUtils.getMarginLayoutParamsForView(launcher.getHotseat());

        int bottomMargin = 0;
        if (NaviBarCalculator.isTranslucentNavigationbar()) {
            lp = ViewUtils.updateMarginLayoutParamsForView(launcher.getHotseat(), new Rect(-1, -1, 0, 0));
        } else {
            if (lp != null) {
                if (!launcher.getMinNavigationBar()) {
                    bottomMargin = -offset;
                }
                lp.bottomMargin = bottomMargin;
            } else {
                Logger.warn("NaviBar  while is not isTranslucentNavigationbar ,getMarginLayoutParamsForView return null!");
            }
        }
        return lp;
    }

    /**
     * 获取减差部分
     *
     * @param launcher
     *            launcher
     * @return margin
     */
    public static int getHotseatBottomMarginOffset(Launcher launcher) {
        if (launcher == null) {
            // A null launcher yields no offset.
            return 0;
        }
        return CellNumCalculator.getInstance(launcher).getDockIconBottomOffset();
    }

    public static int getHeightDisplayBadgeIcon(Launcher launcher) {
        if (launcher == null) {
            return 0;
        }
        // Starts from a resource dimension. When the productivity dock is enabled, a second
        // dimension is subtracted from it, and the result feeds the quick-navi correction used
        // when the bar is hidden.
        int hotSeatMaxHeight = launcher.getResources().getDimensionPixelSize(2131166045);
        int ADAPTOR_HEIGHT = hotSeatMaxHeight;
        if (Settings.isProductivityDockEnable()) {
            // 最大高度与减差部分的差值
            int diffHeightForBadge = launcher.getResources().getDimensionPixelSize(2131167001);
            ADAPTOR_HEIGHT = hotSeatMaxHeight - diffHeightForBadge;
        }
        return ADAPTOR_HEIGHT;
    }

    /**
     * Only NORMAL_MODE and EDIT_MODE set a bottom margin; any other workspace state leaves it
     * unchanged. The RTL left-margin reset at the end runs in every state.
     */
    public static void updateQuickNaviWhenMinNaviInPort(Launcher launcher, MarginLayoutParams lp,
        int hotseatBottomMargin, boolean isGestureNav) {
        int quickNaviBottom;
        int quickNaviPort = 0;
        if (launcher.getWorkspace().getState() == GridPagedWorkspace.State.NORMAL_MODE) {
            if (lp != null) {
                int diffHeight = NaviBarCalculator.getHeightDisplayBadgeIcon(launcher);
                quickNaviPort = launcher.getQuickNaviView().getNaviBottomMarginOffset();
                // In multi-window mode no offset is subtracted from the hotseat height.
                if (launcher.getIsInMultiWindowMode()) {
                    quickNaviPort = 0;
                }
                float fixedDpiValue = MoreDpiAdapter.getInstance()
                    .getFixedDpiValue();
                // The height is scaled by the fixed DPI value and truncated before the offset is
                // subtracted. For example, height 300, DPI value 1.0 and offset 40 give 260. On a
                // tablet in portrait, the pad offset is added on top.
                quickNaviBottom = (int) (lp.height / fixedDpiValue) - quickNaviPort;
                if (RoPropConstant.IS_TABLET && !LauncherApplication.isScreenLandscape(launcher)) {
                    quickNaviBottom += NaviBarCalculator.calcNaviBarBottomOffsetPad(launcher);
                }
                ViewUtils.updateMarginLayoutParamsForView(launcher.getQuickNaviView(), getUpdateBottomParam(
                    quickNaviBottom));
                // The device profile records this first value even if the override below replaces
                // the view margin.
                launcher.getDeviceProfile().setNavigationMarginBottom(quickNaviBottom);
                // 导航条不显示时，重新定位导航条小横条的bottomMargin
                if (!isTranslucentNavigationbar() && launcher.getMinNavigationBar()) {
                    ViewUtils.updateMarginLayoutParamsForView(launcher.getQuickNaviView(), getUpdateBottomParam(lp.height
                        - quickNaviPort + BaseActivity.getNavigationBarSize() / 2 - diffHeight));
                }
            } else {
                Logger.warn("NaviBar  while Workspace is NORMAL_MODE, getMarginLayoutParamsForView return null!");
            }
        } else if (launcher.getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
            // Gesture navigation adds only half of hotseatBottomMargin. Both branches add nothing
            // when the caller passes 0.
            if (isGestureNav) {
                // 导航手势模式
                quickNaviBottom = launcher.getEditOverviewPanel().getHeight() + hotseatBottomMargin / 2;
            } else {
                quickNaviBottom = launcher.getEditOverviewPanel().getHeight() + hotseatBottomMargin;
            }
            if (IS_DEBUG_ON) {
                Logger.info("NaviBar ", String.format(Locale.ENGLISH,
                    "NaviMin.Port.Edit.bottomMargin:%d, quickNavBottom:%d", hotseatBottomMargin,
                    quickNaviBottom));
            }
            ViewUtils.updateMarginLayoutParamsForView(launcher.getQuickNaviView(), getUpdateBottomParam(
                quickNaviBottom));
        }
        // RTL 适配
        if (RtlUtil.isRtl(launcher.getResources())) {
            int rtlQuickNaviLeft = 0;
            ViewUtils.updateMarginLayoutParamsForView(launcher.getQuickNaviView(), getUpdateLeftParam(
                rtlQuickNaviLeft));
        }
    }

    public static void updateWhenMinNaviInLand(Launcher launcher) {
        if (launcher == null) {
            return;
        }

        // In a non-transposed rotation, the hotseat's top margin becomes the status bar height and
        // its right margin 0. This runs before the orientation check below, so it applies even in
        // portrait.
        if (!launcher.getRotationMode().isTransposed) {
            ViewUtils.updateMarginLayoutParamsForView(launcher.getHotseat(), new Rect(-1, BaseActivity
                .getStatusBarHeight(), 0, -1));
        }

        // 竖屏下不需要进行接下来的操作
        if (!launcher.isLand()) {
            Logger.warn("NaviBar ", "Unexpected orientation in min-navi-land.");
            return;
        }

        int workspaceRight = NaviBarCalculator.getWorkspaceMarginWhenLand(launcher);
        // 反向横屏时调整workspace的左边距
        if (launcher.getRotationMode() == RotationMode.ROTATION_SEASCAPE) {
            ViewUtils.updateMarginLayoutParamsForView(launcher.getWorkspace(), new Rect(workspaceRight, -1, 0, -1));
        } else {
            ViewUtils.updateMarginLayoutParamsForView(launcher.getWorkspace(), getUpdateRightParam(workspaceRight));
        }
        // The floating panel is not updated here. Under the conditions that route here from
        // updateViewsLayout (bar opaque or minimised), getRightMarginWhenLand gives 0.
        updateMarginForEditModeViews(launcher, getUpdateRightParam(getRightMarginWhenLand(launcher)), false);
    }

    public static void updateWhenShowNaviInPort(Launcher launcher) {
        if (launcher == null) {
            return;
        }
        // The hotseat bottom margin is the bar size minus the dock icon offset. In multi-window
        // mode the offset is dropped, so the margin is the full bar size.
        int offsetPortbottom = NaviBarCalculator.getHotseatBottomMarginOffset(launcher);
        if (launcher.getIsInMultiWindowMode()) {
            launcher.setDistanceFromOverviewPanel(0);
            offsetPortbottom = 0;
        }
        int underHotseat = BaseActivity.getNavigationBarSize() - offsetPortbottom;
        // 差值在一个像素之内时取绝对值
        int hotseatMargin = Math.abs(underHotseat) <= 1 ? Math.abs(underHotseat) : underHotseat;
        MarginLayoutParams lp = ViewUtils.updateMarginLayoutParamsForView(launcher.getHotseat(), new Rect(0, -1, 0,
            hotseatMargin));

        // Receives the params just updated, so the quick-navi computation sees the new hotseat
        // bottom margin.
        NaviBarCalculator.updateQuickNaviWhenShowNaviInPort(launcher, lp);

        ViewUtils.updateMarginLayoutParamsForView(launcher.getWorkspace(), new Rect(0, -1, 0, -1));
        // The edit-mode views, including the floating panel, get a right margin of 0 and a bottom
        // margin equal to the bar size.
        NaviBarCalculator.updateMarginForEditModeViews(launcher,
            new Rect(-1, -1, 0, BaseActivity.getNavigationBarSize()), true);
    }

    public static void updateQuickNaviWhenShowNaviInPort(Launcher launcher, MarginLayoutParams lp) {
        int quickNaviBottom;
        // In multi-window mode the view's own offset is replaced by the fixed split-mode value (10
        // or 25).
        int quickNaviPort = launcher.getQuickNaviView().getNaviBottomMarginOffset();
        if (launcher.getIsInMultiWindowMode()) {
            quickNaviPort = NaviBarCalculator.getNaviBottomOffsetInSplitMode();
        }
        // RTL 适配
        if (RtlUtil.isRtl(launcher.getResources())) {
            int rtlQuickNaviLeft = 0;
            ViewUtils.updateMarginLayoutParamsForView(launcher.getQuickNaviView(), getUpdateLeftParam(
                rtlQuickNaviLeft));
        }
        if (launcher.getWorkspace().getState() == GridPagedWorkspace.State.NORMAL_MODE) {
            if (lp != null) {
                // hotSeat的高度
                float hotSeatHeight = lp.height / MoreDpiAdapter.getInstance()
                    .getFixedDpiValue();
                // hotSeat的bottomMargin
                int hotseatBubbleHeight = lp.bottomMargin;
                // quicknavi 距离底部高度
                quickNaviBottom = (int) hotSeatHeight + hotseatBubbleHeight - quickNaviPort;
                if (RoPropConstant.IS_TABLET && !LauncherApplication.isScreenLandscape(launcher)) {
                    quickNaviBottom += NaviBarCalculator.calcNaviBarBottomOffsetPad(launcher);
                }
                ViewUtils.updateMarginLayoutParamsForView(launcher.getQuickNaviView(), getUpdateBottomParam(
                    quickNaviBottom));
                // Keeps the device profile's navigation bottom margin in step with the view
                // margin.
                launcher.getDeviceProfile().setNavigationMarginBottom(quickNaviBottom);
                if (IS_DEBUG_ON) {
                    Logger.info("NaviBar ",
                        String.format(Locale.ENGLISH,
                            "Navi.show.port bottomMargin:(Hotseat.Height:%d)+(Hotseat"
                                + ".bottomMargin:%d)-(offset:%d)=%d",
                            (int) hotSeatHeight, hotseatBubbleHeight, quickNaviPort, quickNaviBottom));
                }
            } else {
                Logger.warn("NaviBar  while Workspace is NORMAL_MODE,updateMarginLayoutParamsForView return null!");
            }
        } else if (launcher.getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
            // In edit mode the quick navi sits above the overview panel plus the full bar size.
            quickNaviBottom = launcher.getEditOverviewPanel().getHeight() + BaseActivity.getNavigationBarSize();
            ViewUtils.updateMarginLayoutParamsForView(launcher.getQuickNaviView(), getUpdateBottomParam(
                quickNaviBottom));
        }
    }

    // 计算平板竖屏下导航条的额外偏移
    public static int calcNaviBarBottomOffsetPad(Launcher launcher) {
        CellNumCalculator cellNum = CellNumCalculator.getInstance(launcher);
        // Only the bottom padding is cast to int, so its fraction is dropped before the
        // subtractions. The result can be negative. For example, 400 - 80 - 20 - 48 - 30 = 222.
        int margin = (int) cellNum.getCellLayoutVerticalPaddingButtom()
            // 状态栏
            - BaseActivity.getStatusBarHeight()
            // 屏幕过渡区域
            - DimensResource.getWorkspaceTopPaddingOffset()
            // QuickNavi
            - launcher.getQuickNaviView().getHeight()
            // 偏移
            - launcher.getResources()
            .getDimensionPixelSize(2131165674);
        return margin;
    }

    public static void updateWhenShowNaviInLand(Launcher launcher) {
        if (launcher == null) {
            return;
        }
        // The bar size is kept only when the launcher has flagged a bar change.
        // isOnlyNavigationBarChange clears that flag, so the result depends on whether it ran
        // since the flag was last set.
        int navigationSize = NaviBarCalculator.getRightMarginWhenLand(launcher);
        if (!launcher.isNavigationBarChanged()) {
            navigationSize = 0;
        }
        // Non-transposed rotations set the hotseat's top margin to the status bar height, its
        // right margin to navigationSize and its bottom margin to 0.
        if (!launcher.getRotationMode().isTransposed) {
            ViewUtils.updateMarginLayoutParamsForView(launcher.getHotseat(), new Rect(
                -1,
                BaseActivity.getStatusBarHeight(),
                navigationSize,
                0));
        }
        // 竖屏下不需要进行接下来的操作
        if (!launcher.isLand()) {
            Logger.warn("NaviBar ", "Unexpected orientation in show-navi-land.");
            return;
        }
        int currWorkspaceHeight = (int) launcher.getDeviceProfile()
            .getDeviceResource()
            .getDockHeight();
        // The workspace's right margin uses the full bar size plus the dock height, whatever
        // navigationSize is.
        if (!launcher.getRotationMode().isTransposed) {
            ViewUtils.updateMarginLayoutParamsForView(launcher.getWorkspace(), new Rect(-1, -1,
                BaseActivity.getNavigationBarSize() + currWorkspaceHeight, -1));
        }
        NaviBarCalculator.updateMarginForEditModeViews(launcher, new Rect(-1, -1, navigationSize, 0), true);

        // 导航条在右侧且无多窗口时，更新hotseat的右边距
        if (LauncherApplication.isNaviBarOnRightWhenLand()
            && !LauncherApplication.getActiveInstance().isMultiWindowExist()
            && !launcher.getRotationMode().isTransposed) {
            ViewUtils.updateMarginLayoutParamsForView(launcher.getHotseat(), getUpdateRightParam(
                BaseActivity.getNavigationBarSize()));
        }
    }

    public static void updateMarginForEditModeViews(Launcher launcher, Rect rect, boolean shouldUpdateNaviSimilar) {
        if (IS_DEBUG_ON) {
            Logger.info("NaviBar ", String.format(Locale.ENGLISH, "updateMarginForEditModeViews.[%s]", rect));
        }
        // The same rect goes to the widget host, the overview panel and the effect panel.
        ViewUtils.updateMarginLayoutParamsForView(launcher.getWidgetCustomizeHost(), rect);
        ViewUtils.updateMarginLayoutParamsForView(launcher.getEditOverviewPanel(), rect);
        ViewUtils.updateMarginLayoutParamsForView(launcher.getEffectCustomizePanel(), rect);

        if (shouldUpdateNaviSimilar) {
            // On pad-like displays the floating panel uses
            // ViewUtils.setBottomMarginOnTheDeviceLikePad and the rect is not applied.
            if (FoldDeviceManager.isDisplayLikePad()) {
                ViewUtils.setBottomMarginOnTheDeviceLikePad(launcher.getFloatingPanelHostView());
            } else {
                ViewUtils.updateMarginLayoutParamsForView(launcher.getFloatingPanelHostView(), rect);
            }
        }
    }

    public static Rect getUpdateBottomParam(int marginBottom) {
        // Also passes 0 as the left side, so every bottom-margin update through this helper also
        // sets the left margin to 0.
        return new Rect(0, -1, -1, marginBottom);
    }

    public static Rect getUpdateLeftParam(int marginLeft) {
        // Sets only the left side and passes -1 for the other three.
        return new Rect(marginLeft, -1, -1, -1);
    }

    public static Rect getUpdateRightParam(int marginRight) {
        // Sets only the right side and passes -1 for the other three.
        return new Rect(-1, -1, marginRight, -1);
    }

    public static int getNaviBottomOffsetInSplitMode() {
        // Used as the quick-navi offset in split-screen mode.
        return SUPPORT_DISPLAY_MODE ? 10 : 25;
    }

    public static int getRightMarginWhenLand(Launcher launcher) {
        // Non-zero only when the bar is translucent and not minimised, meaning it overlays the
        // window.
        return (launcher == null || launcher.getMinNavigationBar() || !isTranslucentNavigationbar()) ? 0
            : BaseActivity.getNavigationBarSize();
    }

    public static int getWorkspaceMarginWhenLand(Launcher launcher) {
        if (launcher == null) {
            Logger.warn("NaviBar ", "Null param when get workspace right margin.");
            return 0;
        }
        // Starts from the dock height, truncated. If the widget host is wider, its width is used
        // instead. The right-side bar margin is added in both cases: dock 150 and host width 200
        // give 200 + margin, and a host width of 100 gives 150 + margin.
        int currWorkspaceHeight = (int) launcher.getDeviceProfile().getDeviceResource().getDockHeight();
        MarginLayoutParams mlp = ViewUtils.getMarginLayoutParamsForView(launcher.getWidgetCustomizeHost());
        if (mlp != null && mlp.width > currWorkspaceHeight) {
            currWorkspaceHeight = mlp.width;
            currWorkspaceHeight += NaviBarCalculator.getRightMarginWhenLand(launcher);
            return currWorkspaceHeight;
        } else {
            currWorkspaceHeight += NaviBarCalculator.getRightMarginWhenLand(launcher);
        }
        return currWorkspaceHeight;
    }

    /**
     * 导航条高度变化引起的configuration变化处理
     */
    public static boolean isOnlyNavigationBarChange(Launcher launcher, Configuration oldConfig,
        Configuration newConfig) {
        if (launcher == null || oldConfig == null || newConfig == null) {
            return false;
        }

        final int oldNaviSideDp;
        final int newNaviSideDp;
        final int oldOtherSideDp;
        final int newOtherSideDp;
        final float oldDensity = oldConfig.densityDpi;
        final float newDensity = newConfig.densityDpi;
        // With a horizontal dock the bar changes the height, so height is the bar side and width
        // is the other side. A vertical dock swaps them.
        if (!Utilities.isVerticalDock(launcher)) {
            oldNaviSideDp = oldConfig.screenHeightDp;
            newNaviSideDp = newConfig.screenHeightDp;
            oldOtherSideDp = oldConfig.screenWidthDp;
            newOtherSideDp = newConfig.screenWidthDp;
        } else {
            oldNaviSideDp = oldConfig.screenWidthDp;
            newNaviSideDp = newConfig.screenWidthDp;
            oldOtherSideDp = oldConfig.screenHeightDp;
            newOtherSideDp = newConfig.screenHeightDp;
        }
        // The bar-side check runs first and always clears the launcher flag. If it fails,
        // isSizeChanged is not called.
        return NaviBarCalculator.isOnlyNavigationBarChange(launcher, oldNaviSideDp, oldDensity, newNaviSideDp,
            newDensity) && !NaviBarCalculator.isSizeChanged(launcher, oldOtherSideDp, oldDensity, newOtherSideDp,
            newDensity);
    }

    /**
     * Check the changed size is navigation bar height or not.
     *
     * @param oldScreenSize Old screen size in DP.
     * @param oldDensity Old density-dpi from {@link Configuration#densityDpi}.
     * @param newScreenSize New screen size in DP.
     * @param newDensity New density-dpi from {@link Configuration#densityDpi}.
     * @return true if changed size matches a navigation bar change and the launcher has flagged one;
     *         the flag is reset in both cases.
     */
    public static boolean isOnlyNavigationBarChange(Launcher launcher, int oldScreenSize, float oldDensity,
        int newScreenSize, float newDensity) {
        // Each size is converted with its own configuration's density, so a density change alone
        // does not look like a size change.
        final float oldSizePx = LayoutUtil.dpToPx(launcher, oldDensity, oldScreenSize);
        final float newSizePx = LayoutUtil.dpToPx(launcher, newDensity, newScreenSize);
        // Absolute difference, truncated to whole pixels.
        final int changeSize = (int) Math.abs(newSizePx - oldSizePx);
        if (Logger.isHwInfoEnable()) {
            Logger.info("NaviBar  isOnlyNavigationBarChange changeSize:" + changeSize + ", navi-bar size:"
                + BaseActivity.getNavigationBarSize() + ", oldScreenSize:" + oldScreenSize + ", newScreenSize:"
                + newScreenSize + ", mNavigationBarChanged:" + launcher.isNavigationBarChanged() + " oldSizePx:"
                + oldSizePx + " newSizePx:" + newSizePx);
        }

        // The flag is cleared on both outcomes, so a later configuration change returns false
        // unless the launcher sets the flag again.
        if (LayoutUtil.isOnlyNavigationBarChange(launcher, changeSize) && launcher.isNavigationBarChanged()) {
            launcher.setNavigationBarChanged(false);
            return true;
        } else {
            launcher.setNavigationBarChanged(false);
            return false;
        }
    }

    /**
     * 判断尺寸变化是否超过2dp
     *
     * @param oldScreenSize Old screen size in DP.
     * @param oldDensity Old density-dpi from {@link Configuration#densityDpi}.
     * @param newScreenSize New screen size in DP.
     * @param newDensity New density-dpi from {@link Configuration#densityDpi}.
     * @return true if changed size is larger than 2dp.
     */
    public static boolean isSizeChanged(Launcher launcher, int oldScreenSize, float oldDensity, int newScreenSize,
        float newDensity) {
        // Sizes are converted per configuration, as in the bar-side check above.
        final float oldSizePx = LayoutUtil.dpToPx(launcher, oldDensity, oldScreenSize);
        final float newSizePx = LayoutUtil.dpToPx(launcher, newDensity, newScreenSize);
        final int changeSize = (int) Math.abs(newSizePx - oldSizePx);
        // The 2dp threshold is converted without an explicit density and compared strictly. If it
        // comes to 6px, a change of 6 is not counted but 7 is.
        boolean isSizeChanged = Float.compare(changeSize, LayoutUtil.dpToPx(launcher,
            2f)) > 0;
        if (Logger.isHwInfoEnable()) {
            Logger.info("NaviBar  isSizeChanged changeSize:" + changeSize + ", oldSizePx:"
                + oldSizePx + ", newSizePx:" + newSizePx + ", isSizeChanged:" + isSizeChanged);
        }
        return isSizeChanged;
    }
}

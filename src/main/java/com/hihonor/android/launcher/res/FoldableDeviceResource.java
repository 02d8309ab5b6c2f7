/*
 * Abstract base for foldable devices. It overrides the phone defaults with fold or large-screen
 * resources, mostly when FoldDeviceManager reports a pad-like display, and otherwise defers to
 * DeviceResource. The physical and logical sizes per display mode come from the abstract
 * getFoldWidth, getFoldHeight and getLogicalFoldWidth, which subclasses supply. getRogModeScale,
 * isNeedDealSelfConfigChange and isNeedUpdateDisplaySize compare those sizes with the real screen.
 * Many branches re-read orientation, multi-window state and display mode on each call, so results
 * follow the current fold state.
 */
package com.hihonor.android.launcher.res;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableDevice;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;

public abstract class FoldableDeviceResource extends DeviceResource implements FoldableDevice {
    public FoldableDeviceResource(Context context) {
        super(context);
    }

    @Override
    public float getDockHeight() {
        // Only portrait uses the fold dock dimension. A two-column layout adds the hot search
        // height, e.g. 100 + 40 = 140.
        if (getIsLand()) {
            return super.getDockHeight();
        }
        Context context = getContext();
        float dockHeight = LayoutUtil.getLauncherLayoutItemHeight(context, LayoutUtil.LauncherLayoutItem.DOCK,
            context.getResources().getDimension(R.dimen.dock_height_fold), 6);
        if (LayoutUtil.isTwoColumnLayout()) {
            dockHeight += context.getResources().getDimension(R.dimen.hot_search_height_base);
        }
        return dockHeight;
    }

    @Override
    public int getDockCellHeight(float deviceProfileScale, boolean numHotseatIcons) {
        int resId;
        // Pad-like displays pick the landscape or portrait fold cell height; other displays use
        // the sub-screen value. Unlike the base class, this path ignores the boolean flag and the
        // transposed-rotation case.
        if (FoldDeviceManager.isDisplayLikePad()) {
            resId = getIsLand() ? R.dimen.docker_cellheight_fold : R.dimen.docker_cellheight_fold_portrait;
        } else {
            resId = R.dimen.docker_cellheight_fold_subscreen;
        }
        return (int) (getContext().getResources().getDimension(resId) * deviceProfileScale);
    }

    @Override
    public int getHotseatMaxIconNum() {
        return getContext().getResources().getInteger(R.integer.config_fold_classic_hotseat_cellCountxn);
    }

    @Override
    public int getWorkspaceWidthGap(int gapFromDeviceProfile) {
        // The gap is kept in main display mode or a two-column layout. Otherwise only landscape
        // keeps it, and portrait gets 0.
        if (FoldDeviceManager.isMainDisplayMode() || LayoutUtil.isTwoColumnLayout()) {
            return super.getWorkspaceWidthGap(gapFromDeviceProfile);
        } else {
            return getIsLand() ? super.getWorkspaceWidthGap(gapFromDeviceProfile) : 0;
        }
    }

    @Override
    public int getWorkspaceHeightGap(int gapFromDeviceProfile) {
        // The height gap is dropped in portrait, whatever the display mode.
        return getIsLand() ? super.getWorkspaceHeightGap(gapFromDeviceProfile) : 0;
    }

    @Override
    public int getFolderCellMaxX() {
        return getContext().getResources().getInteger(R.integer.config_folder_max_cellCountX_largescreen);
    }

    @Override
    public double getRogModeScale() {
        // Divides the long side of origin display 1 by the long side of the current mode's fold
        // size. If origin display 1 is unavailable, the scale is 1.
        Point originDisPlay = LayoutUtil.getOriginDisplay(getContext(), 1);
        if (originDisPlay == null) {
            return 1;
        }
        int fixHeight = DataProcessUtil.getMaxValue(getFoldHeight(FoldDeviceManager.getCurrentDisPlayMode()),
            getFoldWidth(FoldDeviceManager.getCurrentDisPlayMode()));
        // A fold size of 0 for the mode falls back to the long side of origin display 0. If that
        // is also 0, the result is 1. Example: a real long side of 2480 over a fold long side of
        // 2200 gives about 1.127.
        if (fixHeight == 0) {
            Point fullPoint = LayoutUtil.getOriginDisplay(getContext(), 0);
            fixHeight = DataProcessUtil.getMaxValue(fullPoint.x, fullPoint.y);
        }
        int realHeight = DataProcessUtil.getMaxValue(originDisPlay.x, originDisPlay.y);
        Logger.info("DeviceResource.T  getRogModeScale fixHeight:" + fixHeight + ",realHeight:" + realHeight);
        return fixHeight == 0 ? 1 : (double) realHeight / fixHeight;
    }

    @Override
    public int getFolderCellDefaultMaxY() {
        return getContext().getResources().getInteger(R.integer.config_folder_default_max_cellCountY_largescreen);
    }

    @Override
    public float getCellLayoutHorizonPadding() {
        // Portrait uses the fold padding without the MoreDpiAdapter scale that the base path
        // applies.
        if (getIsLand()) {
            return super.getCellLayoutHorizonPadding();
        } else {
            return getContext().getResources().getDimensionPixelSize(R.dimen.share_workspace_cell_layout_padding_horizontal);
        }
    }

    @Override
    public int getFolderPerPageDefaultMaxNum() {
        return getContext().getResources()
            .getInteger(R.integer.config_folder_default_max_countX_largescreen);
    }

    @Override
    public int getFolderItemsCountInPreview() {
        return getContext()
            .getResources()
            .getInteger(com.hihonor.android.launcher.R.integer.config_folder_item_countX_in_preview_for_largescreenfolder);
    }

    @Override
    public int getFolderPerRowIconCount() {
        return getContext()
            .getResources()
            .getInteger(2131361871);
    }

    @Override
    public boolean getShrinkHotArea() {
        return getContext()
            .getResources()
            .getBoolean(com.hihonor.android.launcher.R.bool.config_fold_shrink_hotapp_scale);
    }

    @Override
    public int getAddedHotArea(View view) {
        // Extra touch area applies only to app icons and folder icons.
        if (!(view instanceof BubbleTextView) && !(view instanceof FolderIcon)) {
            return 0;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return 0;
        }
        // An open folder suppresses the extra area.
        if (launcher.getWorkspace().getOpenFolder() != null) {
            return 0;
        }
        if (!FoldDeviceManager.isDisplayLikePad()) {
            return 0;
        }
        LauncherApplication application = LauncherApplication.getActiveInstance();
        boolean isMultiExist = application.isMultiWindowExist();
        boolean inMultiMinimizedStack = application.isInMultiMinimizedStack();
        int addedHotArea = getContext().getResources()
            .getDimensionPixelSize(R.dimen.recommend_hot_area_fold_add);
        // The dimension is returned when no multi-window exists, or when the app is in the
        // minimized multi-window stack. A visible multi-window gives 0.
        if (!isMultiExist || inMultiMinimizedStack) {
            return addedHotArea;
        }

        return 0;
    }

    @Override
    public boolean isNaviBarOnRightWhenLand(boolean isNaviBarOnRightWhenLand) {
        // Pad-like displays always report false, whatever the argument.
        if (FoldDeviceManager.isDisplayLikePad()) {
            return false;
        }
        return super.isNaviBarOnRightWhenLand(isNaviBarOnRightWhenLand);
    }

    @Override
    public int getHatTextSizeResId() {
        if (FoldDeviceManager.isDisplayLikePad()) {
            return R.dimen.fold_hat_text_size;
        }
        return super.getHatTextSizeResId();
    }

    @Override
    public int getSlitScreenMaxRowsOnLand() {
        if (FoldDeviceManager.isDisplayLikePad()) {
            return getContext().getResources().getInteger(R.integer.fold_config_slit_screen_max_rows_on_land);
        }
        return super.getSlitScreenMaxRowsOnLand();
    }

    @Override
    public int getEffectContainerSpaceWidth() {
        if (FoldDeviceManager.isDisplayLikePad()) {
            return getContext().getResources().getDimensionPixelSize(R.dimen.fold_effect_container_space_width);
        }
        return super.getEffectContainerSpaceWidth();
    }

    @Override
    public int getFolderAddItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.large_screen_folder_add_item_height);
    }

    @Override
    public float getDateTextSizeForCalenderIcon() {
        if (FoldDeviceManager.isDisplayLikePad()) {
            return getContext().getResources().getDimensionPixelSize(R.dimen.fold_calender_icon_day_text_size);
        }
        return super.getDateTextSizeForCalenderIcon();
    }

    @Override
    public float getWeekTextSizeForCalenderIcon() {
        if (FoldDeviceManager.isDisplayLikePad()) {
            return getContext().getResources().getDimensionPixelSize(R.dimen.fold_calender_icon_month_text_size);
        }
        return super.getWeekTextSizeForCalenderIcon();
    }

    @Override
    public int getCellWidthResIdForPowerSaveModeAddView() {
        if (FoldDeviceManager.isDisplayLikePad()) {
            return R.dimen.cell_layout_bottom_padding_power_save_mode_add_view_fold;
        }
        return super.getCellWidthResIdForPowerSaveModeAddView();
    }

    @Override
    public int getDeleteZoneHeight() {
        if (FoldDeviceManager.isDisplayLikePad()) {
            return R.dimen.large_screen_delete_zone_height;
        }
        return super.getDeleteZoneHeight();
    }

    @Override
    public boolean isForceDisablePreviewAnim() {
        LauncherApplication application = LauncherApplication.getActiveInstance();
        boolean isMultiWindowExist = application.isMultiWindowExist();
        boolean isDisplayLikePad = FoldDeviceManager.isDisplayLikePad();
        // Preview animation is forced off only on a pad-like display with no multi-window.
        return !isMultiWindowExist && isDisplayLikePad;
    }

    @Override
    public boolean isNeedSelfConfigChangeMsg() {
        // 判断当前屏幕方向
        boolean isLand = getIsLand();
        boolean isMultiWindowExist = LauncherApplication.getActiveInstance().isMultiWindowExist();
        // Requires portrait and no multi-window; either condition alone returns false.
        return !isLand && !isMultiWindowExist;
    }

    // 当displayMode对应的laucnher尺寸 与当前屏幕尺寸一致的情况下，
    // 没必要处理ConfigMsg的消息。
    @Override
    public boolean isNeedDealSelfConfigChange(Launcher launcher) {
        // Missing launcher, resources or configuration returns false, with a warning.
        if (launcher == null || launcher.getResources() == null || launcher.getResources().getConfiguration() == null) {
            Logger.warn("DeviceResource.T  launcher is null");
            return false;
        }
        // The short side of the last applied layout configuration is compared against the logical
        // width of the current display mode.
        int lastHandledConfigWidth = LauncherLayoutManager.getInstance().getCurrentUsedConfig()
            .getDisplayInfo()
            .getSmallSideLength();
        int displayMode = FoldDeviceManager.getCurrentDisPlayMode();
        boolean isHomeOnTop = launcher.isHomeOnTop();
        Point screenRealSize = LayoutUtil.getScreenRealSize(launcher);
        int foldWidth = getLogicalFoldWidth(displayMode);
        Logger.info("DeviceResource.T displayMode:" + displayMode + " isHomeOnTop:" + isHomeOnTop + " screenSize:"
            + screenRealSize + " lastHandledConfigWidth:" + lastHandledConfigWidth + " foldWidth:" + foldWidth);

        // Launcher不在最前，不需要处理Config
        if (!isHomeOnTop) {
            return false;
        }

        // 大屏场景不处理
        if (FoldDeviceManager.isDisplayLikePad() && lastHandledConfigWidth == foldWidth) {
            return false;
        }

        // 主屏场景不处理
        if (FoldDeviceManager.isMainDisplayMode() && lastHandledConfigWidth == foldWidth) {
            return false;
        }

        // 屏幕尺寸与displayMode不匹配的场景不需要处理
        if (!FoldDeviceManager.isDisplayModeMatchScreenSize(screenRealSize, foldWidth)) {
            Logger.info("DeviceResource.T isNeedDealSelfConfigChange. Screen size not match display mode.");
            return false;
        }

        // True only if the home screen is on top and the screen size matches the mode. The
        // width-equality early exits apply only to pad-like and main display modes, so other modes
        // skip that comparison.
        return true;
    }

    @Override
    public boolean isNeedUpdateDisplaySize(Point deviceProfileRealSize, int displayMode) {
        if (deviceProfileRealSize == null) {
            return false;
        }
        // Compares the short side of the device-profile size with the logical fold width. Only
        // modes 1 and 2 report a mismatch, e.g. 1080 against 1176 in mode 2 returns true. A null
        // size returns false.
        int deviceWidth = LayoutUtil.getShortSide(deviceProfileRealSize);
        int foldWidth = getLogicalFoldWidth(displayMode);
        boolean isSizeNotSync = deviceWidth != foldWidth;
        if ((displayMode == 1 || displayMode == 2) && isSizeNotSync) {
            Logger.info("DeviceResource.T Need update screen size deviceWidth = " + deviceWidth + " foldWidth = "
                + foldWidth);
            return true;
        }
        return false;
    }

    @Override
    public float getPageSnapFactorForSmartSlide() {
        if (FoldDeviceManager.isDisplayLikePad()) {
            // Pad-like displays use a larger snap factor of 1.3.
            return 1.3f;
        }
        return super.getPageSnapFactorForSmartSlide();
    }

    @Override
    public int getQuickNavgationBarHeight() {
        // Fixed value of 18; the drawable lookup of the base class is skipped.
        return 18;
    }
}

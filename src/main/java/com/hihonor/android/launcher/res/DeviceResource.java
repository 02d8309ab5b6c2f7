/*
 * Supplies the phone-default layout values for the launcher: dock and hotseat sizes, folder grid
 * limits, paddings, text sizes, resource ids and several behaviour flags. Each value is read from
 * the Android resources of whatever getContext returns. Several getters first check for a running
 * Launcher in a transposed rotation mode and, if so, take the value from its device profile
 * instead. The folder getters share one rule: needUseDefaultFolderGrids chooses between the
 * default grid resources and the large or nine-cell variants. Many methods are hooks that return a
 * fixed value or their argument unchanged, so that subclasses chosen by DeviceResourceManager can
 * override them one at a time.
 */
package com.hihonor.android.launcher.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;

public class DeviceResource {
    /**
     * Fallback context, used only while no Launcher instance exists. It is set once by the
     * constructor, but it is public and can be reassigned.
     */
    public Context mContext;

    public DeviceResource(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * Checks Launcher.getLauncher on every call, so the returned context can change between calls.
     * While a Launcher exists, every resource lookup in this class goes through it instead of
     * mContext.
     */
    public final Context getContext() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            return launcher;
        }
        return mContext;
    }

    /**
     * getDockHeight
     *
     * @return getDockHeight
     */
    public float getDockHeight() {
        Launcher launcher = Launcher.getLauncher();
        // In a transposed rotation the dock height comes from the device profile, and no resource
        // lookup happens.
        if (launcher != null && launcher.getRotationMode().isTransposed) {
            return launcher.getDeviceProfile().getButtonBarHeightPlusPadding4Docker();
        }
        Context context = getContext();
        Resources res = context.getResources();
        // A null Resources object yields 0 instead of throwing, and the case is logged.
        if (res == null) {
            Logger.err("DeviceResource.Base resources is null,return dock Height is 0");
            return 0;
        }
        // Launcher type 5 uses the fixed drag-transport dimension, skipping the LayoutUtil
        // calculation below.
        if (Settings.getLauncherType() == 5) {
            return res.getDimension(R.dimen.docker_height_drag_transport);
        }
        // Otherwise LayoutUtil computes the DOCK item height, with the dock_height dimension and
        // the constant 6 passed through unchanged.
        return LayoutUtil.getLauncherLayoutItemHeight(context, LayoutUtil.LauncherLayoutItem.DOCK,
            res.getDimension(R.dimen.dock_height), 6);
    }

    /**
     * getDockCellHeight
     *
     * @param deviceProfileScale deviceProfileScale
     * @param numHotseatIcons   numHotseatIcons
     * @return getDockCellHeight
     */
    public int getDockCellHeight(float deviceProfileScale, boolean numHotseatIcons) {
        // Resources are fetched before the transposed check, so getContext is resolved even when
        // the device profile value is returned.
        Launcher launcher = Launcher.getLauncher();
        Resources resources = this.getContext().getResources();
        if (launcher != null && launcher.getRotationMode().isTransposed) {
            return launcher.getDeviceProfile().getHotseatCellHeight();
        }
        // For launcher type 5 the pixel size is multiplied by the scale and truncated toward zero
        // by the int cast, e.g. 200 px at 0.9 gives 180.
        if (Settings.getLauncherType() == 5) {
            return (int) (resources.getDimensionPixelSize(R.dimen.docker_cellheight_proximity_cable_connection)
                * deviceProfileScale);
        }
        // When the boolean flag is true or the context is not landscape, the scaled resource size
        // is used. Only landscape with the flag false falls through to the current layout model's
        // docker cell height, which is not multiplied by deviceProfileScale.
        if (numHotseatIcons || !ResourceUtil.isLandscape(getContext())) {
            return (int) (resources.getDimensionPixelSize(2131166258) * deviceProfileScale);
        } else {
            return (int) LauncherLayoutManager.getInstance().getCurrentLayoutModel().getDocker().getCellHeight();
        }
    }

    /**
     * getQuickNavgationBarHeight
     *
     * @return getQuickNavgationBarHeight
     */
    public int getQuickNavgationBarHeight() {
        // The result is the minimum height of the navigation_spot_current drawable. It is 0 when
        // the resource is missing or the drawable is null.
        try {
            Resources resources = getContext().getResources();
            Drawable quickNaviDrawable = resources.getDrawable(R.drawable.navigation_spot_current);
            if (quickNaviDrawable != null) {
                int height = quickNaviDrawable.getMinimumHeight();
                // Clears the drawable's callback before returning, because only its height is used
                // here.
                quickNaviDrawable.setCallback(null);
                return height;
            }
            Logger.warn("DeviceResource.Base  getQuickNavgationBarHeight quickNaviDrawable is null!");
        } catch (Resources.NotFoundException exception) {
            Logger.err("DeviceResource.Base  navigation_spot_current NotFound!");
            return 0;
        }
        // Reached only after the null-drawable warning.
        return 0;
    }

    /**
     * getHotseatMaxIconNum
     *
     * @return getHotseatMaxIconNum
     */
    public int getHotseatMaxIconNum() {
        // Foldable subclasses read the fold-specific hotseat count instead.
        return getContext().getResources().getInteger(R.integer.config_classic_hotseat_cellCountxn);
    }

    /**
     * getCellLayoutHorizonPadding
     *
     * @return getCellLayoutHorizonPadding
     */
    public float getCellLayoutHorizonPadding() {
        // A transposed rotation takes the padding from the device profile, otherwise from the
        // default dimension. Both paths are multiplied by the MoreDpiAdapter scale, e.g. 24 px at
        // 0.5 gives 12.0.
        float paddingHorizonDefault;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getRotationMode().isTransposed) {
            paddingHorizonDefault = launcher.getDeviceProfile().getCellLayoutHorizonPadding();
        } else {
            paddingHorizonDefault = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.share_workspace_cell_layout_padding_horizontal_default);
        }
        return paddingHorizonDefault * MoreDpiAdapter.getInstance().getPaddingForSmallsizeScale();
    }

    /**
     * getRogModeScale
     *
     * @return getRogModeScale
     */
    public double getRogModeScale() {
        // Returns the ratio of the current real short side to the origin display width from
        // LayoutUtil. An origin width of -1 or 0 returns 1, which also avoids dividing by zero.
        int originDisWidth = LayoutUtil.getOriginDisWidth(getContext());
        if (originDisWidth == -1 || originDisWidth == 0) {
            return 1;
        }
        // getRealMetrics reports the full display size, including areas covered by system bars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay()
            .getRealMetrics(displayMetrics);
        int shortSide = displayMetrics.widthPixels;
        int largeSide = displayMetrics.heightPixels;
        // Taking the smaller dimension makes the ratio independent of orientation. For example,
        // real metrics of 2400x1080 and an origin width of 1440 give 1080/1440 = 0.75.
        if (shortSide >= largeSide) {
            shortSide = largeSide;
        }
        Logger.info("DeviceResource.Base  getRogModeScale disWidth:" + shortSide + ",originDisWidth:"
            + originDisWidth);
        // The cast to double keeps the fraction, which integer division would drop.
        return (double) shortSide / originDisWidth;
    }

    /**
     * getFolderCellMaxX
     *
     * @return getFolderCellMaxX
     */
    public int getFolderCellMaxX() {
        return getContext().getResources().getInteger(R.integer.config_folder_max_cellCountX);
    }

    /**
     * getFolderCellMaxY
     *
     * @return getFolderCellMaxY
     */
    public int getFolderCellMaxY() {
        // Order of checks: default grids first, then the large-folder limit, then the nine-cell
        // limit. The default branch calls an overridable method, so foldables get their
        // large-screen default.
        if (needUseDefaultFolderGrids()) {
            return getFolderCellDefaultMaxY();
        }
        if (Utilities.isNeedLargeFolder(this.getContext())) {
            return getContext().getResources().getInteger(R.integer.config_folder_max_cellCountY);
        }
        return getContext().getResources().getInteger(R.integer.config_folder_max_cellCountY_for_nine);
    }

    /**
     * getFolderCellDefaultMaxY
     *
     * @return getFolderCellDefaultMaxY
     */
    public int getFolderCellDefaultMaxY() {
        return getContext().getResources().getInteger(R.integer.config_folder_default_max_cellCountY);
    }

    /**
     * needUseDefaultFolderGrids
     *
     * @return needUseDefaultFolderGrids
     */
    public static boolean needUseDefaultFolderGrids() {
        // Static, so subclass overrides cannot change it. It returns true for a non-foldable pad,
        // when the active application reports a multi-window, or for launcher type 5. With no
        // active application instance only the pad and type checks apply.
        if (Utilities.isPad() && !FoldDeviceManager.isFoldable()) {
            return true;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if ((app != null && app.isMultiWindowExist()) || Settings.getLauncherType() == 5) {
            return true;
        }
        return false;
    }

    /**
     * getFolderPerPageMaxNum
     *
     * @return getFolderPerPageMaxNum
     */
    public int getFolderPerPageMaxNum() {
        // Follows the same three-way choice as getFolderCellMaxY, but returns per-page item
        // counts.
        if (needUseDefaultFolderGrids()) {
            return getFolderPerPageDefaultMaxNum();
        }
        if (Utilities.isNeedLargeFolder(this.getContext())) {
            return this.getContext().getResources().getInteger(R.integer.config_folder_max_countX_for_twelve);
        }
        return this.getContext().getResources().getInteger(R.integer.config_folder_max_countX_for_nine);
    }

    /**
     * getFolderPerPageDefaultMaxNum
     *
     * @return getFolderPerPageDefaultMaxNum
     */
    public int getFolderPerPageDefaultMaxNum() {
        return this.getContext().getResources().getInteger(R.integer.config_folder_default_max_countX);
    }

    /**
     * getFolderItemsCountInPreview
     *
     * @return getFolderItemsCountInPreview
     */
    public int getFolderItemsCountInPreview() {
        return getContext()
            .getResources()
            .getInteger(com.hihonor.android.launcher.R.integer.config_folder_item_countX_in_preview_for_padfolder);
    }

    /**
     * get Folder Per Row Icon Count
     *
     * @return getFolderPerRowIconCount
     */
    public int getFolderPerRowIconCount() {
        return getContext().getResources().getInteger(2131361870);
    }

    /**
     * is Shrink HotArea
     *
     * @return getShrinkHotArea
     */
    public boolean getShrinkHotArea() {
        return this.getContext().getResources().getBoolean(R.bool.config_shrink_hotapp_scale);
    }

    /**
     * is LANDSCAPE
     *
     * @return is LANDSCAPE
     */
    public final boolean getIsLand() {
        // Final, so every subclass's portrait/landscape branches use the same ResourceUtil check
        // on getContext.
        return ResourceUtil.isLandscape(this.getContext());
    }

    /**
     * is getSlitScreenMaxRowsOnLand
     *
     * @return getSlitScreenMaxRowsOnLand
     */
    public int getSlitScreenMaxRowsOnLand() {
        return getContext().getResources().getInteger(R.integer.config_slit_screen_max_rows_on_land);
    }

    /**
     * getDrawerHotseatAppCount
     *
     * @param context context
     * @return getDrawerHotseatAppCount
     */
    public static int getDrawerHotseatAppCount(@NonNull Context context) {
        // Full-screen mode reads the default count from the Launcher's resources, or from the
        // context argument when no Launcher is running.
        if (CardUtils.isFullScreenMode()) {
            Launcher launcher = Launcher.getLauncher();
            Context resContext = launcher != null ? launcher : context;
            return resContext
                .getResources()
                .getInteger(R.integer.drawer_hotseat_max_icon_default_count);
        }
        // Outside full-screen mode, a null context makes the running Launcher's resources the
        // source.
        if (context == null) {
            return Launcher.getLauncher()
                .getResources()
                .getInteger(com.hihonor.android.launcher.R.integer.drawer_hotseat_max_icon_count);
        }
        return context.getResources()
            .getInteger(com.hihonor.android.launcher.R.integer.drawer_hotseat_max_icon_count);
    }

    /**
     * getEffectContainerSpaceWidth
     *
     * @return getEffectContainerSpaceWidth
     */
    public int getEffectContainerSpaceWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.effect_container_space_width);
    }

    /**
     * getFolderAddItemHeight
     *
     * @return getFolderAddItemHeight
     */
    public int getFolderAddItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.folder_add_item_height);
    }

    /**
     * get Date Text Size For Calender Icon
     *
     * @return get Date Text Size For Calender Icon
     */
    public float getDateTextSizeForCalenderIcon() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.calender_icon_day_text_size);
    }

    /**
     * get Week Text Size For Calender Icon
     *
     * @return get Week Text Size For Calender Icon
     */
    public float getWeekTextSizeForCalenderIcon() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.calender_icon_month_text_size);
    }

    /**
     * get Added HotArea
     *
     * @param view view
     * @return get Added HotArea
     */
    public int getAddedHotArea(View view) {
        // Base hook adding no extra touch area; the foldable subclass returns a dimension for
        // icons and folder icons.
        return 0;
    }

    /**
     * get Cell Width ResId For PowerSave Mode Add View
     *
     * @return resId
     */
    public int getCellWidthResIdForPowerSaveModeAddView() {
        // Returns a resource id, not a pixel value; the caller resolves it.
        return R.dimen.cell_layout_bottom_padding_power_save_mode_add_view_default;
    }

    /**
     * get Delete Zone Height
     *
     * @return dimen id
     */
    public int getDeleteZoneHeight() {
        // Returns a dimension resource id for the caller to resolve.
        return R.dimen.delete_zone_height;
    }

    /**
     * get Hat Text Size ResId
     *
     * @return dimen id
     */
    public int getHatTextSizeResId() {
        return R.dimen.hat_text_size;
    }

    /**
     * get factor of page snapping for smart slide
     *
     * @return PageSnapFactorForSmartSlide
     */
    public float getPageSnapFactorForSmartSlide() {
        // Neutral factor of 1; the pad and foldable subclasses return 1.2 or 1.3.
        return 1;
    }

    /**
     * getWorkspaceWidthGap
     *
     * @param gapFromDeviceProfile getWorkspaceWidthGap
     * @return getWorkspaceWidthGap
     */
    public int getWorkspaceWidthGap(int gapFromDeviceProfile) {
        // Pass-through hook; the foldable subclass can replace the gap with 0 in portrait.
        return gapFromDeviceProfile;
    }

    /**
     * getWorkspaceHeightGap
     *
     * @param gapFromDeviceProfile getWorkspaceHeightGap
     * @return getWorkspaceHeightGap
     */
    public int getWorkspaceHeightGap(int gapFromDeviceProfile) {
        return gapFromDeviceProfile;
    }

    /**
     * isNaviBarOnRightWhenLand
     *
     * @param isNaviBarOnRightWhenLand isNaviBarOnRightWhenLand
     * @return isNaviBarOnRightWhenLand
     */
    public boolean isNaviBarOnRightWhenLand(boolean isNaviBarOnRightWhenLand) {
        // Returns the caller's value unchanged; the foldable subclass forces false on pad-like
        // displays.
        return isNaviBarOnRightWhenLand;
    }

    /**
     * isNeedDealSelfConfigChange
     *
     * @param launcher Launcher
     * @return boolean
     */
    public boolean isNeedDealSelfConfigChange(Launcher launcher) {
        // Base devices never handle their own configuration change; FoldableDeviceResource
        // overrides this.
        return false;
    }

    /**
     * isNeedSelfConfigChangeMsg
     *
     * @return boolean
     */
    public boolean isNeedSelfConfigChangeMsg() {
        return false;
    }

    /**
     * isNeedUpdateDisplaySize
     *
     * @param deviceProfileRealSize deviceProfileRealSize
     * @param displayMode displayMode
     * @return boolean, logical height is not equal to the real height
     */
    public boolean isNeedUpdateDisplaySize(Point deviceProfileRealSize, int displayMode) {
        // Always false here; only the foldable subclass compares sizes against its display mode.
        return false;
    }

    /**
     * is Force DisablePreview Anim
     *
     * @return isForceDisablePreviewAnim
     */
    public boolean isForceDisablePreviewAnim() {
        return false;
    }

    /**
     * get Device Notch Support
     *
     * @return whether the notch is supported
     */
    public boolean notchInScreenFromProp() {
        // Fixed true for every device type shown here.
        return true;
    }
}

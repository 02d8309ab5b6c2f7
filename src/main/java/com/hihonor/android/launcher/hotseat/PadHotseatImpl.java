/*
 * Sets up and styles the productivity dock for large-screen layouts. initDock reads the pinned
 * icon limit from device resources, publishes it and seeds the dock data before the superclass
 * setup runs. On attach, the three dock views get rounded clipping with one shared radius: the
 * content cell layout, the recent-apps cell layout and the divider line. They then get either blur
 * backgrounds or no backgrounds. Blur follows dock visibility and is turned off on detach, and
 * setBlurEnabled is the one gate through which blur flags reach those views.
 */
package com.hihonor.android.launcher.hotseat;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.productivity.utilities.ProductivityBackgroundUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.FeatureUtil;
import com.hihonor.android.view.ViewEx;

public class PadHotseatImpl extends ProductivityHotseatImpl {
    @Override
    public void initDock() {
        Logger.info("PadHotseatImpl ", "init PadHotseatImpl Dock");
        // The limit is stored and handed to ProductivityDockData.initDockData, and both happen
        // before super.initDock runs.
        mDockPinedMaxIconNum = DeviceResourceManager.getDeviceResource(mLauncher).getHotseatMaxIconNum();
        LauncherApplication.setDockMaxIconNum(mDockPinedMaxIconNum);
        ProductivityDockData.initDockData(mLauncher, mDockPinedMaxIconNum);
        super.initDock();
    }

    @Override
    public int getDockLineWidth() {
        // The divider's width uses the landscape dimension and its height the portrait one, so the
        // line's size does not follow the current orientation.
        return mLauncher.getResources().getDimensionPixelSize(R.dimen.launcher_dock_line_pad_landscape);
    }

    @Override
    public int getDockLineHeight() {
        return mLauncher.getResources().getDimensionPixelSize(R.dimen.launcher_dock_line_pad_portrait);
    }

    /**
     * The dock line stands at the top, beside the icon row, in both orientations.
     */
    @Override
    public int getDockLineLpGravity() {
        return Gravity.TOP;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Corners are clipped before backgrounds are set, so the drawables applied by
        // setDockViewsBg are shown within the rounded outline on all three views.
        setClipViewCorner();
        setDockViewsBg();
    }

    public final void setClipViewCorner() {
        Resources rs = mLauncher.getResources();
        int radius = rs.getDimensionPixelSize(R.dimen.product_view_group_corner_radius);
        ProductivityUtilities.setClipViewCornerRadius(mContent, radius);
        ProductivityUtilities.setClipViewCornerRadius(mRecentCelllayout, radius);
        ProductivityUtilities.setClipViewCornerRadius(mDockLine, radius);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blur is dropped when detached; the next onAttachedToWindow runs setDockViewsBg, which
        // turns it back on if blur is still allowed.
        setBlurEnabled(false);
    }

    @Override
    public void notifyVisibilityChange(final boolean visible) {
        super.notifyVisibilityChange(visible);
        final View dock = mLauncher.getHotseat();
        // Without a hotseat view or platform blur support, the blur flags are left as they were.
        if (dock == null || !FeatureUtil.isSupportSystemBlur()) {
            return;
        }
        Animation animation = dock.getAnimation();
        // With no animation attached to the dock, blur simply follows the visible argument.
        if (animation == null) {
            setBlurEnabled(visible);
            return;
        }
        // With an animation, the listener set here takes the place of any listener already on it.
        // Blur is dropped at start when the dock is not visible and restored at end only when it
        // is. Both decisions read the dock's actual visibility, not the visible argument.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                if (dock != null && dock.getVisibility() != View.VISIBLE) {
                    setBlurEnabled(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (dock != null && dock.getVisibility() == View.VISIBLE) {
                    setBlurEnabled(true);
                }
            }
        });
    }

    public final void setBlurEnabled(boolean enabled) {
        // Any one of these three conditions makes the call a no-op, whatever value enabled has.
        if (!FeatureUtil.isSupportSystemBlur() || !ProductivityBackgroundUtilities.isCanBlurView(mLauncher)
                || RoPropConstant.IS_TABLET) {
            return;
        }
        ViewEx.setBlurEnabled(mContent, enabled);
        ViewEx.setBlurEnabled(mRecentCelllayout, enabled);
        ViewEx.setBlurEnabled(mDockLine, enabled);
    }

    public void setDockViewsBg() {
        // When blur is allowed, both cell layouts get the rounded drawable and the line gets a
        // solid color, then blur is enabled. Otherwise all three backgrounds are cleared and blur
        // is disabled. Both branches then refresh layout and line.
        if (ProductivityBackgroundUtilities.isCanBlurView(mLauncher)) {
            Resources res = mLauncher.getResources();
            mContent.setBackground(res.getDrawable(R.drawable.dockbg_radius_view_circle));
            mRecentCelllayout.setBackground(res.getDrawable(R.drawable.dockbg_radius_view_circle));
            mDockLine.setBackground(new ColorDrawable(res.getColor(R.color.productivity_dock_line_blur_bg)));
            setBlurEnabled(true);
        } else {
            mContent.setBackground(null);
            mRecentCelllayout.setBackground(null);
            mDockLine.setBackground(null);
            setBlurEnabled(false);
        }
        refreshLayoutAndLine();
    }

    @Override
    public void setPadding() {
        // Horizontal padding is symmetric with zero vertical padding. Cell height comes from the
        // device resource scaled by the source-to-real dpi ratio. Cell width comes from the
        // current layout model's docker and is truncated to int.
        int layoutHorPadding = ProductivityDockData.getLayoutHorPadding();
        mContent.setPadding(layoutHorPadding, 0, layoutHorPadding, 0);
        mContent.setCellHeight(mLauncher.getDeviceProfile().getDeviceResource().getDockCellHeight(
                                       MoreDpiAdapter.getInstance().getSrctoRealDpiScale(), false));
        mContent.setCellWidth((int) LauncherLayoutManager.getInstance().getCurrentLayoutModel().getDocker()
                .getCellWidth());
        Logger.info("PadHotseatImpl mContent.mCellWidth = " + mContent.getCellWidth()
                +  "   mContent.mCellHeight = " + mContent.getCellHeight());
    }
}

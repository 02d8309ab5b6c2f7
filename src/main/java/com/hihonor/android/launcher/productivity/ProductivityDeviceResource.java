/*
 * Raises the hotseat icon limit above the workspace column count for this device class.
 */
package com.hihonor.android.launcher.productivity;

import android.content.Context;

import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.res.PadDeviceResource;

public class ProductivityDeviceResource extends PadDeviceResource {
    public ProductivityDeviceResource(Context context) {
        super(context);
    }

    @Override
    public int getHotseatMaxIconNum() {
        int layoutCellX = LauncherLayoutManager.getInstance().getCurrentUsedConfig().getMaxCellNumX();
        // Example: with 6 columns the limit is 7 on small-cell pads and 8 otherwise.
        return LayoutUtil.isSmallPadCells() ? layoutCellX + 1 : layoutCellX + 2;
    }
}

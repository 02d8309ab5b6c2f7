/*
 * Centres the app icon vertically inside its workspace cell by setting the icon's top padding to
 * half the spare cell height.
 */
package com.hihonor.android.launcher.layout.policy.incell;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;

/**
 * CellInnerCenterAlign
 */
public class CellInnerCenterAlign implements CellInnerLayoutPolicy {
    @Override
    public void calcInnerLayout(@NonNull LauncherLayoutInfo layoutInfo,
            @NonNull LayoutConfig config, Context context) {
        if (layoutInfo == null) {
            return;
        }

        // For a 120-pixel cell and an 80-pixel icon the padding is (120 - 80) / 2 = 20; an icon
        // taller than its cell gives a negative value, which the next step clamps to 0.
        float paddingTop =
                (layoutInfo.getWorkspace().getCellHeight() - layoutInfo.getIcon().getRealHeight())
                        / 2.0f;

        if (paddingTop < 0) {
            paddingTop = 0;
        }

        layoutInfo.getIcon().setPaddingTop(paddingTop);
    }

    @Override
    public String toString() {
        return "InnerPolicy.Center";
    }
}

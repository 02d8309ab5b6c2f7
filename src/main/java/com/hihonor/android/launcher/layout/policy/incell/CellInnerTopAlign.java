/*
 * Pins the app icon to the top of its cell by setting its top padding to 0. The factory returns
 * this policy instead of centring when both two-line app-name checks pass; a null layout info is
 * ignored.
 */
package com.hihonor.android.launcher.layout.policy.incell;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;

/**
 * CellInnerTopAlign
 */
public class CellInnerTopAlign implements CellInnerLayoutPolicy {
    @Override
    public void calcInnerLayout(@NonNull LauncherLayoutInfo layoutInfo,
            @NonNull LayoutConfig config, Context context) {
        if (layoutInfo == null) {
            return;
        }
        layoutInfo.getIcon().setPaddingTop(0);
    }

    @Override
    public String toString() {
        return "InnerPolicy.Top";
    }
}

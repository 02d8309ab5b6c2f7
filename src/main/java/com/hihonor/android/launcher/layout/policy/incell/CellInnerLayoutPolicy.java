package com.hihonor.android.launcher.layout.policy.incell;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;

/**
 * CellInnerLayoutPolicy
 */
public interface CellInnerLayoutPolicy {
    /**
     * Calculate the inner layout
     * @param layoutInfo Layout information from layout config
     * @param layoutConfig Calc the inner layout for the icon
     * @param context context
     */
    void calcInnerLayout(@NonNull LauncherLayoutInfo layoutInfo,
            LayoutConfig layoutConfig, Context context);
}

/*
 * Default settings hooks: getDefaultDimenPixSize returns the density unchanged and
 * isAppNameTwoLines always reports false.
 */
package com.hihonor.android.launcher;

import android.content.Context;

public class HwCustSettings {
    public Context mContext;

    public HwCustSettings(Context context) {
        mContext = context;
    }

    public float getDefaultDimenPixSize(float density) {
        return density;
    }

    public boolean isAppNameTwoLines() {
        return false;
    }
}

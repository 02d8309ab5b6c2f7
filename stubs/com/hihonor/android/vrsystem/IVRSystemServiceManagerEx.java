/*
 * Stand-in for the device OS framework's vrsystem.IVRSystemServiceManagerEx: VR mode is the
 * platform's VR headset UI mode.
 */
package com.hihonor.android.vrsystem;

import android.content.Context;
import android.content.res.Configuration;

public class IVRSystemServiceManagerEx {
    private final Context mContext;

    private IVRSystemServiceManagerEx(Context context) {
        mContext = context;
    }

    public static IVRSystemServiceManagerEx create(Context context) {
        return new IVRSystemServiceManagerEx(context);
    }

    public boolean isVRMode() {
        int uiModeType = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiModeType == Configuration.UI_MODE_TYPE_VR_HEADSET;
    }
}

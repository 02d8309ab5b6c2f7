/*
 * Default pinching-tip hooks: no custom tip is reported and the given views are left unchanged,
 * for subclasses to override.
 */
package com.hihonor.android.launcher;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HwCustCling {
    public boolean isShowCustomizePichingTip() {
        return false;
    }

    public void setPichingResource(HwTextView cling, HwImageView imageView) {
    }
}

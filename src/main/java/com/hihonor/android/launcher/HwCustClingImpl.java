/*
 * Overrides the pinching-tip hooks. The custom tip counts as enabled when the system property
 * msc.config.russia_pichingtip holds any value other than -1, and setPichingResource then swaps in
 * the dedicated image and text resources.
 */
package com.hihonor.android.launcher;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class HwCustClingImpl extends HwCustCling {
    private static final int NOT_SHOW_PICHING_TIP = -1;
    @Override
    public void setPichingResource(HwTextView cling, HwImageView imageView) {
        if (cling == null || imageView == null) {
            return;
        }
        imageView.setImageResource(R.drawable.piching_image_russia);
        cling.setText(R.string.pichingtip_russian);
    }

    @Override
    public boolean isShowCustomizePichingTip() {
        boolean flag = false;
        // A missing property yields the default -1, so the tip stays off unless the property is
        // configured.
        int pichingTipState = SystemPropertiesEx.getInt("msc.config.russia_pichingtip", -1);
        if (pichingTipState != NOT_SHOW_PICHING_TIP) {
            flag = true;
        }
        return flag;
    }
}

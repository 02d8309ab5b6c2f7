package com.hihonor.android.launcher.quickstep.thirdhome;

import android.view.View;

/**
 * The drag layer's alpha split into channels that multiply together; the same as the launcher's
 * {@link com.hihonor.android.launcher.utils.MultiValueAlpha}, under the name the drag layer used
 * for the third-party home.
 */
public class MultiValueAlpha extends com.hihonor.android.launcher.utils.MultiValueAlpha {
    public MultiValueAlpha(View view, int count) {
        super(view, count);
    }
}

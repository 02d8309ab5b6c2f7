/*
 * No-op base for two-line app-name hooks: two-line support reports false, text setup does nothing,
 * and the custom font size is 0.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.widget.TextView;

public class HwCustUtilities {

    public void setContext(Context context) {
    }

    public boolean isSupportTwoLine() {
        return false;
    }

    public void setTextTwoLines(Context context, TextView item, float textSize, int orientation) {

    }

    public float getCustTwoLinesFontSize(Context context) {
        return 0;
    }
}

/*
 * Stand-in for the device OS framework's ClipDataEx. The platform's ClipData carries no icon.
 */
package com.hihonor.android.content;

import android.content.ClipData;
import android.graphics.Bitmap;

public class ClipDataEx {
    public static Bitmap getIcon(ClipData clipData) {
        return null;
    }
}

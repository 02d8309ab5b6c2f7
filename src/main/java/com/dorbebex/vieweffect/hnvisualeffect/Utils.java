/*
 * Averages colors channel by channel with integer division, so red 255 and red 0 give 127. An
 * empty array throws ArithmeticException from the division.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Color;

public class Utils {
    public static int averageColor(int[] colors) {
        int[] color = new int[4];
        for (int c : colors) {
            color[0] += Color.red(c);
            color[1] += Color.green(c);
            color[2] += Color.blue(c);
            color[3] += Color.alpha(c);
        }

        color[0] /= colors.length;
        color[1] /= colors.length;
        color[2] /= colors.length;
        color[3] /= colors.length;

        int aveColor = Color.argb(color[3], color[0], color[1], color[2]);
        return aveColor;
    }
}

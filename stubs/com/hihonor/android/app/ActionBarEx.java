/*
 * Stand-in for the device OS framework's ActionBarEx: the app bar background is the action bar's
 * background drawable.
 */
package com.hihonor.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class ActionBarEx {
    public static void setAppbarBackground(ActionBar actionBar, Drawable background) {
        actionBar.setBackgroundDrawable(background);
    }
}

/*
 * Pairs a launch intent with the package and resource name of its icon; setMatchInfo replaces all
 * three together.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Intent;

public class IconMatchInfo {
    public String iconPackage;

    public String iconResource;

    public Intent intent;

    public void setMatchInfo(Intent intent, String iconPackage, String iconResource) {
        this.intent = intent;
        this.iconPackage = iconPackage;
        this.iconResource = iconResource;
    }
}

/*
 * Default uninstall-toast hook whose showUninstalledToast does nothing, leaving the behaviour to
 * subclasses.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.view.View;

/**
 * HwCustUninstallToastHelper.
 */
public class HwCustUninstallToastHelper {
    public void showUninstalledToast(Context context, View anchor) {
    }
}

package com.hihonor.android.launcher.ability;

import android.content.Context;
import android.widget.Toast;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.R;

/**
 * Form util ability.
 */
public class AbilityFormUtil {
    /**
     * Shows the message that a form is out of the folder's space.
     */
    public static void showFormOutOfSpaceFolderMessage() {
        Context context = Launcher.getLauncher();
        // No toast is shown when getLauncher() returns null, and the caller is not told that
        // nothing was displayed.
        if (context != null) {
            LauncherApplication.showToast(context.getString(R.string.form_hover_outside_folder), Toast.LENGTH_SHORT);
        }
    }
}

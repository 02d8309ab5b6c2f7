/*
 * Receives the list of app shortcuts whose student-mode restriction changed.
 */
package com.hihonor.android.launcher;

import java.util.List;

public interface StudentModeCallback {
    void updateStudentModeRestrictAppIcon(List<ShortcutInfo> appList);
}

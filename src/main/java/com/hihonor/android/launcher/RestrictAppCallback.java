/*
 * One callback that receives a list of shortcuts for restricted-app icon updates.
 */
package com.hihonor.android.launcher;

import java.util.List;

interface RestrictAppCallback {
    void updateRestrictAppIcon(List<ShortcutInfo> messageList);
}

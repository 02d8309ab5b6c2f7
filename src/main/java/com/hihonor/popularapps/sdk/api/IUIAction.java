/*
 * Folder open and close, an about screen, and adv switch and control actions, each returning an
 * untyped PendingResult.
 */
package com.hihonor.popularapps.sdk.api;

import com.hihonor.popularapps.sdk.base.PendingResult;

public interface IUIAction {
    PendingResult closeFolder(String first, String second, String third);

    PendingResult getAdvSwitch();

    PendingResult openAdvControl();

    PendingResult openFolder();

    PendingResult startAbout();
}

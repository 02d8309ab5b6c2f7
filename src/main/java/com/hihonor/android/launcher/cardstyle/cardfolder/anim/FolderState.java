/*
 * Enumerates six folder states: closed, open, and four animation phases.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

public enum FolderState {
    CLOSE,

    OPEN,

    ANIM_OPENNING,

    ANIM_CLOSING,

    ANIM_OPENNING_REVERSE,

    ANIM_CLOSING_REVERSE

}

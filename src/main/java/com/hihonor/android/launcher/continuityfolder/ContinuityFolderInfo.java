package com.hihonor.android.launcher.continuityfolder;

import android.content.Context;

import com.hihonor.android.launcher.FolderInfo;

/**
 * Folder info of a continuity folder; the folder view for it is a ContinuityFolder.
 */
public class ContinuityFolderInfo extends FolderInfo {
    public ContinuityFolderInfo(Context context, int fId) {
        super(context, fId);
    }
}

package com.hihonor.android.launcher.continuityfolder;

import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContinuityFolderConstant {
    public static final String TAG = "ContinuityFolderConstant";

    /**
     * Continuity folder ids, in the order they were registered, mapped to their titles.
     */
    public static final Map<String, String> CONTINUITY_FOLDERS = new LinkedHashMap<>(8);

    /**
     * Returns a snapshot of the registered continuity folder ids.
     */
    public static synchronized List<String> getContinuityFolderList() {
        return Collections.unmodifiableList(new ArrayList<>(CONTINUITY_FOLDERS.keySet()));
    }

    /**
     * Registers a continuity folder id with its title; a known id gets the new title.
     */
    public static synchronized void setContinutityFolderConfig(String folderId, String title) {
        if (TextUtils.isEmpty(folderId)) {
            return;
        }
        Logger.info(TAG, "setContinutityFolderConfig id: " + folderId);
        CONTINUITY_FOLDERS.put(folderId, title);
    }

    /**
     * Registers a continuity folder id found on the workspace; a known id keeps its title.
     */
    public static synchronized void readContinuityFolderConfig(String folderId) {
        if (TextUtils.isEmpty(folderId) || !ContinuityFolderManager.isContinuityFolderId(folderId)) {
            return;
        }
        if (!CONTINUITY_FOLDERS.containsKey(folderId)) {
            CONTINUITY_FOLDERS.put(folderId, null);
        }
    }

    public static synchronized void removeContinuityFolderType(String folderId) {
        if (TextUtils.isEmpty(folderId)) {
            return;
        }
        CONTINUITY_FOLDERS.remove(folderId);
    }

    /**
     * Drops the preset folder ids, so that only folders still on the workspace are read again.
     */
    public static synchronized void removePresetFolderType() {
        List<String> ids = new ArrayList<>(CONTINUITY_FOLDERS.keySet());
        for (String id : ids) {
            if (ContinuityFolderManager.isPresetContinuityFolderId(id)) {
                CONTINUITY_FOLDERS.remove(id);
            }
        }
    }
}

/*
 * Removes the cloudLauncherDownload folder and everything in it from both the primary and
 * secondary storage paths that FileUtil reports, skipping any path returned as null.
 */
package com.hihonor.android.launcher.hifolder;

import android.content.Context;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.io.FileUtil;

import java.io.File;

public class CloudDownloadFileHelper {
    /**
     * 删除旧版本下载的文件
     *
     * @param context Context
     */
    public static void deleteOldCloudDownload(Context context) {
        String primaryStorage = FileUtil.getStoragePath(context, true);
        if (primaryStorage != null) {
            deleteCloudDownloadFolder(primaryStorage);
        }
        String secondaryStorage = FileUtil.getStoragePath(context, false);
        if (secondaryStorage != null) {
            deleteCloudDownloadFolder(secondaryStorage);
        }
    }

    public static void deleteCloudDownloadFolder(String storagePath) {
        // Nothing is done if the path is missing or is a plain file.
        File directory = new File(storagePath + File.separator + "cloudLauncherDownload");
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        // Contents are cleared first so the folder itself can then be removed as empty.
        cleanCloudLauncherDownload(directory);
        FileUtil.deleteEmptyFolder(directory.getPath());
    }

    public static void cleanCloudLauncherDownload(File parentFile) {
        // File.list() returns null for an unreadable or non-directory path, which ends this branch
        // quietly.
        String[] directoryList = parentFile.list();
        if (directoryList == null) {
            return;
        }
        // Depth-first: files are deleted, subfolders are emptied recursively and then removed; a
        // failed file delete is logged and the loop goes on.
        for (String folder : directoryList) {
            File file = new File(parentFile.toString() + File.separator + folder);
            if (file.isFile()) {
                if (!file.delete()) {
                    Logger.warn("CloudDownloadFileHelper Delete file failed: " + folder);
                }
            } else if (file.isDirectory()) {
                cleanCloudLauncherDownload(file);
                FileUtil.deleteEmptyFolder(file.getPath());
            }
        }
    }
}

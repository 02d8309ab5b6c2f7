/*
 * Gathers file and storage helpers, chiefly shadersFileCopy, which copies a prebuilt shader cache
 * from the app's assets into its files directory. The asset is chosen from system-property flags
 * that are read once when the class loads. On some releases the app's versionName is kept in
 * shared preferences through getNowVersion and setSpVersion, so a later call with the same version
 * and an existing cache returns early. The copy goes through copyFileFromAssets, which closes its
 * streams with close.
 */
package com.hihonor.android.launcher.utils.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.launcher3.util.PackageManagerUtil;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    private static final String LOG_TAG = "FileUtil ";
    /**
     * True only when the property reads exactly 1; an unset property reads as 0, so this is false.
     */
    public static final boolean SHADER_CONFIG = SystemPropertiesEx.getInt(
        "ro.vendor.display.precompile_skshader_config", 0) == 1;
    public static final boolean USE_VULKAN = SystemPropertiesEx.getBoolean("ro.hwui.use_vulkan", false);
    public static final String HARDWARE = SystemPropertiesEx.get("ro.boot.hardware", "");
    public static final String HARDWARE_SPECIFIC =
        SystemPropertiesEx.get("ro.soc.model", "");

    /**
     * get storage path
     *
     * @param context     Context
     * @param isInternal  isInternal
     * @return String
     */
    @Nullable
    public static String getStoragePath(Context context, boolean isInternal) {
        if (context == null) {
            return null;
        }

        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // The first volume in list order whose emulated flag equals isInternal is returned; null
        // comes back when none match.
        for (StorageVolume volume : StorageManagerEx.getVolumeList(mStorageManager)) {
            if (volume.isEmulated() == isInternal) {
                return StorageVolumeEx.getPath(volume);
            }
        }
        return null;
    }

    /**
     * To delete empty folder
     *
     * @param path String
     */
    public static void deleteEmptyFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles gives null for a missing path, a plain file or an unreadable directory, so
        // only an existing directory with zero entries is deleted.
        boolean isEmptyFolder = files != null && files.length == 0;
        if (isEmptyFolder) {
            Logger.info(LOG_TAG, "run() delete file deleted : " + file.delete());
        }

    }

    /**
     * use system api to delete file on the thread pool
     *
     * @param file1 File
     */
    public static void deleteFile(File file1) {
        // Deletion runs later on the shared pool, so this returns before the file is gone and the
        // result is only logged.
        Runnable runnable = () -> Logger.info(LOG_TAG, "run() delete file deleted : " + file1.delete());
        ThreadPoolManager.getInstance().executeRunnable(runnable);
    }

    public static void deleteFiles(File file) {
        try {
            if (file == null || !file.exists() || !file.isDirectory()) {
                return;
            }
            // Only direct children are deleted and the directory itself stays; a child directory
            // that still has entries is not removed by File.delete and is only logged.
            File[] listFile = file.listFiles();
            if (listFile != null) {
                for (File f : listFile) {
                    if (!f.delete()) {
                        Logger.info(LOG_TAG + "delete child file fail");
                    }
                }
            }
        } catch (RuntimeException ex) {
            Logger.err(LOG_TAG, "fail to delete file, throw RuntimeException");
        } catch (Exception ex) {
            Logger.err(LOG_TAG, "fail to delete file, throw Exception");
        }
    }

    public static void shadersFileCopy() {
        Context ct = LauncherApplication.getActiveInstance();
        File cacheDirectory = ct.getCacheDir();
        File codeCacheDirectory = ct.getCodeCacheDir();
        String shadessFile = "com.android.skia.shaders_cache";
        File skiaShadersCache = new File(cacheDirectory + File.separator + shadessFile);
        // When isRomT() holds, the copy goes on only if code_cache exists and is empty.
        if (VersionUtil.isRomT() && !codeCacheDirectory.exists()) {
            Logger.info(LOG_TAG, "code_cache directory not exists.");
            return;
        }
        if (VersionUtil.isRomT() && !isNullOrEmpty(codeCacheDirectory.list())) {
            Logger.info(LOG_TAG, "code_cache directory is not empty. Launcher doesn't need copy shaders file.");
            return;
        }
        // With ATLEAST_U set and a cached shader file present, a matching stored versionName ends
        // the call; a mismatch queues the old cache for deletion and copies again.
        if (VersionUtil.ATLEAST_U && skiaShadersCache.exists()) {
            if (getNowVersion(ct).equals(getSpVersion(ct))) {
                Logger.info(LOG_TAG, "cache directory is not empty. Launcher doesn't need copy shaders file.");
                return;
            } else {
                FileUtil.deleteFile(skiaShadersCache);
            }
        }
        try {
            String desDirectory = ct.getFilesDir().getCanonicalPath();
            String srcPath = "com.android.skia.pre_shaders_cache";
            // For example, Vulkan on and not oversea gives
            // com.android.skia.pre_shaders_cache_spirv. Otherwise, shader config on with "mt" in
            // the hardware name gives the _mtk suffix, and every other case gives _qcom. The
            // destination name has no suffix.
            if (USE_VULKAN && !VersionUtil.isOversea()) {
                srcPath = srcPath + "_" + "spirv";
            } else if (SHADER_CONFIG && HARDWARE.contains("mt")) {
                srcPath = srcPath + "_" + "mtk";
            } else {
                srcPath = srcPath + "_" + "qcom";
            }

            FileUtil.copyFileFromAssets(ct, srcPath, desDirectory + File.separator + "com.android.skia.pre_shaders_cache");
            // Storing the version here is what lets a later call with the same versionName and an
            // existing cache take the early return above.
            if (VersionUtil.ATLEAST_U) {
                setSpVersion(ct, getNowVersion(ct));
            }
        } catch (IOException e) {
            Logger.err(LOG_TAG, "getCanonicalPath IOException.");
        }
    }

    /**
     * Returns the versionName, or an empty string when the package info is null or the lookup
     * throws.
     */
    public static String getNowVersion(Context ct) {
        String versionCode = "";
        try {
            PackageInfo packageInfo = PackageManagerUtil.getPackageInfo(ct.getPackageManager(), ct.getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionName;
            }
        } catch (Exception e) {
            Logger.err(LOG_TAG + "getPackageInfo exception");
        }
        return versionCode;
    }

    public static String getSpVersion(Context ct) {
        String res = "";
        SharedPreferences spVersion = ct.getSharedPreferences("SP_LAUNCHER_VERSION", Context.MODE_PRIVATE);
        if (spVersion == null) {
            return res;
        }
        res = spVersion.getString("KEY_LAUNCHER_VERSION", "");
        return res;
    }

    /**
     * commit writes synchronously, so a getSpVersion call right after this sees the new value.
     */
    public static void setSpVersion(Context ct, String version) {
        SharedPreferences spVersion = ct.getSharedPreferences("SP_LAUNCHER_VERSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spVersion.edit();
        edit.putString("KEY_LAUNCHER_VERSION", version);
        edit.commit();
    }

    /**
     * True for null or zero length; File.list() gives null for a missing or unreadable directory.
     */
    public static boolean isNullOrEmpty(String[] array) {
        boolean res = false;
        if (array == null) {
            res = true;
            return res;
        }
        if (array.length == 0) {
            res = true;
            return res;
        }
        return res;
    }

    /**
     * Copies in 4096-byte chunks, creating savePath if needed and truncating an existing file.
     * Failures are logged, not thrown, so callers cannot tell whether the copy finished. A missing
     * parent directory makes createNewFile throw an IOException, which is caught and logged.
     */
    public static void copyFileFromAssets(Context context, String srcPath, String savePath) {
        if (context == null) {
            Logger.info(LOG_TAG, "context is null.");
            return;
        }
        Logger.info(LOG_TAG, "copy file from assets start.");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = context.getAssets().open(srcPath);
            File dest = new File(savePath);
            if (dest.exists() || dest.createNewFile()) {
                outputStream = new FileOutputStream(dest);
            } else {
                Logger.info(LOG_TAG, "new file doesn't created.");
                return;
            }
            byte[] bytes = new byte[4096];
            int len = -1;
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            outputStream.flush();
            Logger.info(LOG_TAG, "copy file from assets end.");
        } catch (FileNotFoundException e) {
            Logger.err(LOG_TAG + " copyFileFromAssets. File illegal.");
        } catch (IOException e) {
            Logger.err(LOG_TAG + " copyFileFromAssets. Read failed.");
        } catch (SecurityException e) {
            Logger.err(LOG_TAG + " copyFileFromAssets. Unknown issue.");
        } finally {
            // Reached on every path, including the early return and each error; close skips a
            // stream left null.
            close(inputStream);
            close(outputStream);
        }

    }

    /**
     * A null stream is ignored, and an IOException from close is logged, not thrown.
     */
    public static void close(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            Logger.err(LOG_TAG, "close IOException.");
        }

    }
}

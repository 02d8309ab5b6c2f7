/*
 * Moves the launcher's data from credential-encrypted (CE) storage into device-encrypted (DE)
 * storage the first time the user unlocks, and tracks which app is the default home.
 * killProcessIfNeeded and copyFileFromCeToDe both depend on shouldCopyFolder, which checks whether
 * launcher.db still sits under /data/user. translateFile runs the copy only once the user is
 * unlocked, and clears the pending-new-DB flag in Settings when the copy happens. The copy wipes
 * the /data/user_de directory, walks the /data/user tree, moves databases and shared_prefs through
 * the platform move APIs, copies other files byte for byte, and then deletes launcher.db files
 * from the source. The default-launcher check fills the static sIsDefaultLauncher and
 * sHomeInfoPackage, which killMyself reads to choose how to end the process.
 */
package com.hihonor.android.launcher.unlock;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class TranslateLauncherDatabases {
    /**
     * Starts true and is reset to true on every checkDefaultLauncherInner call, before a resolved
     * home package can clear it.
     */
    public static boolean sIsDefaultLauncher = true;

    /**
     * Set only by setIsStartUpGuideToLauncher; true means the startup guide package owned the last
     * resumed activity when the flag was requested.
     */
    public static boolean sIsStartUpGuideToLauncher = false;

    // 桌面默认主页Launcher的包名
    public static String sHomeInfoPackage;

    /**
     * Cached CE storage context, volatile so that a value filled by getCeContext on one thread is
     * seen by others. It stays null until reflection succeeds, so a failed lookup is retried on
     * the next call.
     */
    public static volatile Context sCeContext;

    // 开机向导跳转完成标志
    public static void setIsStartUpGuideToLauncher(boolean isStartUpGuideToLauncher) {
        // A true request is checked, not taken as given: the flag becomes true only if the startup
        // guide was the last resumed activity, and a null activity gives false.
        if (isStartUpGuideToLauncher) {
            ActivityInfo lastResumeActivity = null;
            lastResumeActivity = ActivityManagerEx.getLastResumedActivity();
            boolean isResumed = (lastResumeActivity != null && "com.hihonor.hnstartupguide"
                    .equals(lastResumeActivity.packageName));
            TranslateLauncherDatabases.sIsStartUpGuideToLauncher = isResumed;
            Logger.info("TranslateLauncherDatabases ", "up guide resumed " +
                    TranslateLauncherDatabases.sIsStartUpGuideToLauncher);
        } else {
            TranslateLauncherDatabases.sIsStartUpGuideToLauncher = false;
        }
    }

    public static boolean getIsStartUpGuideToLauncher() {
        return TranslateLauncherDatabases.sIsStartUpGuideToLauncher;
    }

    // 通过反射获取CE存储的Context，获取成功后缓存
    public static Context getCeContext(Context context) {
        if (sCeContext != null) {
            return sCeContext;
        }
        // createCredentialProtectedStorageContext is called reflectively on the given context. Any
        // failure leaves sCeContext null and the method returns null, which copyFileFromCeToDe
        // treats as a reason to abort.
        try {
            sCeContext = (Context) Context.class.getDeclaredMethod("createCredentialProtectedStorageContext")
                    .invoke(context);
        } catch (InvocationTargetException e) {
            Logger.err("TranslateLauncherDatabases copyFileFromCeToDe InvocationTargetException,"
                    + "invocationTargetEx:" + e.getMessage());
        } catch (Exception e) {
            Logger.err("TranslateLauncherDatabases copyFileFromCeToDe InvocationTargetException");
        }
        return sCeContext;
    }

    /**
     * Kills the current process only when the user is unlocked and shouldCopyFolder still finds
     * launcher.db in the /data/user location. Otherwise it returns false and has no effect.
     */
    public static boolean killProcessIfNeeded(Context context) {
        // 1. 用户已解锁 2. db存在，说明是第一次解锁，需要的拷贝db数据
        if (isCurrentUserUnlock(context) && shouldCopyFolder(context)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The steps stop early on a null context, a locked user, or a copy that did not happen
     * (nothing to copy, or no CE context). Settings is then left alone here, though
     * copyFileFromCeToDe clears the flag itself when there is nothing to copy.
     */
    public static void translateFile(Context context, Settings settings) {
        if (context == null) {
            return;
        }

        if (!isCurrentUserUnlock(context)) {
            return;
        }

        if (!copyFileFromCeToDe(context, settings)) {
            return;
        }

        // After a successful copy, the create-new-DB-without-unlock flag in Settings is cleared.
        if (settings != null) {
            settings.setCreateNewDbWithOutUnlock(false);
        } else {
            Logger.warn("TranslateLauncherDatabases ", "translateFile. settings is null.");
        }

    }

    // 判断用户是否解锁
    public static boolean isCurrentUserUnlock(Context context) {
        UserHandleCompat myUserHandle = UserHandleCompat.myUserHandle();
        return UserManagerCompat.getInstance(context).isUserUnlocked(myUserHandle);
    }

    // 查询当前是否为默认桌面
    public static boolean getIsDefaultLauncher() {
        return sIsDefaultLauncher;
    }

    // 检测默认桌面包名
    public static void checkIsDefaultLauncher(Context context) {
        // Passes onResume=true with the live unlock state, so when the user is already unlocked
        // the static fields stay at their defaults (default launcher, own package).
        checkDefaultLauncherInner(context, true, isCurrentUserUnlock(context));
    }

    // 检测默认桌面包名-解锁瞬间使用
    public static void checkIsDefaultLauncherWhenUnlock(Context context) {
        // Passes onResume=false and treats the user as unlocked, so a resolved home package is
        // recorded even though the user is unlocked.
        checkDefaultLauncherInner(context, false, true);
    }

    // 检测默认桌面包名
    public static void checkDefaultLauncherInner(Context context,
                                                 boolean onResume,
                                                 boolean isUserUnlock) {
        String packageName = null;
        // Oversea builds ask RoleManager for the ROLE_HOME holder through reflection; other builds
        // resolve the HOME intent through LauncherPackageManager. Either path may leave
        // packageName null.
        if (VersionUtil.isOversea()) {
            RoleManager roleManager = (RoleManager) (context.getSystemService(Context.ROLE_SERVICE));
            packageName = getRoleHolders(roleManager, RoleManager.ROLE_HOME);
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo homeInfo = LauncherPackageManager.resolveActivity(
                    homeIntent, context.getPackageManager(), 0);
            if (homeInfo != null && homeInfo.activityInfo != null) {
                packageName = homeInfo.activityInfo.packageName;
            }
        }
        // Defaults are restored before any early return, so a null package or an unlocked onResume
        // check leaves this launcher marked as default. Example: onResume=true, user unlocked,
        // package com.other.home gives sIsDefaultLauncher true and sHomeInfoPackage
        // com.hihonor.android.launcher.
        sIsDefaultLauncher = true;
        sHomeInfoPackage = "com.hihonor.android.launcher";
        if (null != packageName) {
            Logger.info("TranslateLauncherDatabases checkIsDefaultLauncher homeInfo packageName :"
                    + packageName);
            if (onResume && isUserUnlock) {
                Logger.info("TranslateLauncherDatabases checkIsDefaultLauncher user is unLock not "
                        + "set IS_DEFAULT_LAUNCHER!");
                return;
            }
            // 设置启动的包名
            sHomeInfoPackage = packageName;
            // Any other package, including the startup guide, marks this launcher as not default,
            // while sHomeInfoPackage keeps that other package.
            if (!"com.hihonor.android.launcher".equals(packageName)) {
                sIsDefaultLauncher = false;
            }
        }
    }

    // 杀掉自己
    public static void killMyself() {
        // Finishes the app's activity first, then ends the process. It kills at once through
        // Utilities.killSelfProcess when the startup guide is the home package; otherwise it posts
        // a kill to LauncherModel's worker with a 5000 ms delay. Without an active
        // LauncherApplication it returns and kills nothing.
        LauncherApplication mApp = LauncherApplication.getActiveInstance();
        if (mApp == null) {
            Logger.err("TranslateLauncherDatabases killMyselfDelayed error, " +
                    "mApp is null!");
            return;
        }
        mApp.finishActivity();
        if ("com.hihonor.hnstartupguide".equals(sHomeInfoPackage)) {
            Utilities.killSelfProcess();
        } else {
            LauncherModel.getWorker().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 5000);
        }
        return;
    }

    // 判断是否需要做db迁移操作
    public static boolean shouldCopyFolder(Context context) {
        // Builds /data/user/<userId>/com.hihonor.android.launcher/databases/launcher.db; for user
        // 0 this is /data/user/0/com.hihonor.android.launcher/databases/launcher.db.
        // copyFileFromCeToDe deletes that file after copying, so its presence means the migration
        // is still pending.
        String userId = String.valueOf(ContextEx.getUserId(context));
        String dePath = "/data/user";
        String launcherPackage = "com.hihonor.android.launcher";
        String dbDir = "databases";
        String dbFileName = "launcher.db";
        File deDbFile = new File(dePath + "/" + userId + "/" + launcherPackage,
                dbDir + "/" + dbFileName);
        return deDbFile.exists();
    }

    // 删除对应目录下的db存在的文件夹/删除所有文件
    public static void deleteDir(String path, boolean deleteAll) {
        File deFile = new File(path);
        Logger.info("TranslateLauncherDatabases deleteDir path:" + path + "," +
                "isDeleteAll:" + deleteAll);
        deleteDirWithFile(deFile, deleteAll);
    }

    // 删除文件夹和文件夹里面的文件
    public static void deleteDirWithFile(File file, boolean deleteAll) {
        // Missing paths, plain files and unlistable directories are logged and skipped, so callers
        // may pass a path that does not exist.
        if (file == null || !file.exists() || !file.isDirectory()) {
            Logger.warn("TranslateLauncherDatabases deleteDirWithFile dir is error!");
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            Logger.warn("TranslateLauncherDatabases deleteDirWithFile files is null!");
            return;
        }
        for (File subFile : files) {
            if (subFile.isFile()) {
                // 删除文件
                String filePath = subFile.getName();
                // With deleteAll false, only files whose names end in launcher.db are removed, in
                // this directory and in every subdirectory; other files and the directories
                // themselves stay.
                if (deleteAll || filePath == null ||
                        filePath.endsWith("launcher.db")) {
                    if (!subFile.delete()) {
                        Logger.err("TranslateLauncherDatabases deleteDirWithFile,delele " +
                                "file fail,with path:" + subFile.getPath());
                    }
                }
            } else if (subFile.isDirectory()) {
                // 如果是文件夹，递归
                deleteDirWithFile(subFile, deleteAll);
            }
        }
        // The directory itself is removed only in deleteAll mode, after its contents. A failed
        // delete is only logged.
        if (deleteAll) {
            if (!file.delete()) {
                Logger.err("TranslateLauncherDatabases deleteDirWithFile,delele file " +
                        "fail,with path:" + file.getPath());
            }
        }
    }

    /**
     * Returns true only when a copy was attempted, which needs launcher.db in the CE path and an
     * available CE context. Failures on single files inside the copy are logged, not reported
     * back.
     */
    public static boolean copyFileFromCeToDe(Context context, Settings settings) {
        Logger.info("TranslateLauncherDatabases translateLauncherFileToDE start");
        String userId = String.valueOf(ContextEx.getUserId(context));
        String pathCe = "/data/user" + "/" + userId + "/com.hihonor.android.launcher";
        String pathDe = "/data/user_de" + "/" + userId + "/com.hihonor.android.launcher";
        // 复制db文件到新的工作目录下
        if (!shouldCopyFolder(context)) {
            // 不需要对db做拷贝迁移
            Logger.info("TranslateLauncherDatabases translateLauncherFileToDE,should not " +
                    "copy folder");
            // When there is nothing to migrate, the Settings flag is cleared here, because
            // translateFile stops before its own clearing in that case.
            if (settings != null) {
                settings.setCreateNewDbWithOutUnlock(false);
            }
            return false;
        }
        // Checked before any deletion, so a missing CE context never leaves the DE directory wiped
        // with nothing copied in. After this the DE directory is cleared entirely, the CE tree is
        // copied into it, and then only launcher.db files are removed from CE, which makes
        // shouldCopyFolder return false afterwards.
        if (getCeContext(context) == null) {
            Logger.err("TranslateLauncherDatabases copyFileFromCeToDe ceContext is null!");
            return false;
        }
        // 先删掉指定路径下的文件夹pathDe
        deleteDir(pathDe, true);
        // 拷贝文件夹
        copyFolderFromOldPath(context, pathCe, pathDe);
        // 删除原路径下的db文件
        deleteDir(pathCe, false);
        return true;
    }

    /**
     * Strips .xml to get the preference name the platform API expects (launcher.xml becomes
     * launcher). It then moves that preference file from the CE context into this context.
     */
    public static void moveLauncherSharePreference(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.warn("TranslateLauncherDatabases ," +
                    "moveLauncherSharePreference fileName is Empty.");
            return;
        }
        String fileNameTemp = fileName.replace(".xml", "");
        Logger.info("TranslateLauncherDatabases ,moveLauncherSharePreference " +
                "fileName is " + fileNameTemp);
        context.moveSharedPreferencesFrom(getCeContext(context), fileNameTemp);
    }

    public static void moveLauncherDatabases(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.warn("TranslateLauncherDatabases ," +
                    "moveLauncherSharePreference fileName is Empty.");
            return;
        }
        // Only the exact name launcher.db is moved; any other file in the databases folder is
        // logged and skipped. The .db suffix is stripped, so moveDatabaseFrom receives launcher.
        if (!"launcher.db".equals(fileName)) {
            Logger.warn("TranslateLauncherDatabases ," +
                    "moveLauncherSharePreference fileName is not db,fileName is " + fileName);
            return;
        }
        String fileNameTemp = fileName.replace(".db", "");
        Logger.info("TranslateLauncherDatabases ,moveLauncherDatabases " +
                "fileName is " + fileNameTemp);
        context.moveDatabaseFrom(getCeContext(context), fileNameTemp);
    }

    public static void moveLauncherOtherFile(File file, String newPath) {
        // Directories are ignored here, because copyFolderFromOldPath recurses into them instead.
        // A regular file is copied into newPath under the same name, and the whole file is read in
        // one call into a buffer sized by available().
        if (file.isFile()) {
            Logger.info("TranslateLauncherDatabases ,moveLauncherOtherFile fileName is "
                    + file.getName());
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            File newFile = new File(newPath + "/" + file.getName());
            try {
                int readSize = 0;
                inputStream = new FileInputStream(file);
                outputStream = new FileOutputStream(newFile);
                final int size = inputStream.available();
                byte[] bytes = new byte[size];
                readSize = inputStream.read(bytes);
                inputStream.close();
                if (readSize > size) {
                    Logger.warn("TranslateLauncherDatabases moveLauncherOtherFile " +
                            "readSize > size");
                }
                outputStream.write(bytes);
            } catch (FileNotFoundException e) {
                Logger.err("TranslateLauncherDatabases moveLauncherOtherFile. Illegal file.");
            } catch (IOException e) {
                Logger.err("TranslateLauncherDatabases moveLauncherOtherFile IOException");
            } catch (SecurityException e) {
                Logger.err("TranslateLauncherDatabases moveLauncherOtherFile SecurityException");
            } finally {
                // Both streams are closed in finally, so a failed read or write still releases
                // them. Closing inputStream again after the earlier close has no further effect.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.err("TranslateLauncherDatabases " +
                                "moveLauncherOtherFile IOException");
                    }
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Logger.err("TranslateLauncherDatabases moveLauncherOtherFile " +
                                "IOException");
                    }
                }
            }
        }
    }

    /**
     * 复制文件夹
     * @param context context
     * @param oldPath oldPath
     * @param newPath newPath
     */
    public static void copyFolderFromOldPath(Context context, String oldPath,
                                             String newPath) {
        // mkdirs runs inside the log message, so the destination directory is created before the
        // listing; its result is only logged.
        Logger.info("TranslateLauncherDatabases copyFolderFromOldPath oldPath:" + oldPath +
                ",newPath:" + newPath + ",mkdirs:" + new File(newPath).mkdirs());
        File deFile = new File(oldPath);
        String[] files = deFile.list();
        // A null listing means oldPath is missing or cannot be listed, and nothing is copied.
        if (files == null) {
            // 无法列出原路径下的文件
            Logger.info("TranslateLauncherDatabases copyFolderFromOldPath " +
                    "files is null from oldPath!");
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file;
            // Avoids a doubled separator when oldPath already ends with one.
            if (oldPath.endsWith(File.separator)) {
                file = new File(oldPath + files[i]);
            } else {
                file = new File(oldPath + File.separator + files[i]);
            }
            try {
                // Entries are routed by canonical path. Entries inside the launcher's databases or
                // shared_prefs folders go through the platform move APIs, which act between the CE
                // context and this context rather than on newPath. Everything else goes to
                // moveLauncherOtherFile for a byte copy into newPath.
                String canonicalPath = file.getCanonicalPath();
                if (canonicalPath.contains("/com.hihonor.android.launcher/databases/")) {
                    moveLauncherDatabases(context, file.getName());
                } else if (canonicalPath.contains("/com.hihonor.android.launcher/shared_prefs/")) {
                    moveLauncherSharePreference(context, file.getName());
                } else {
                    moveLauncherOtherFile(file, newPath);
                }
            } catch (IOException e) {
                Logger.err("TranslateLauncherDatabases ,copyFolderFromOldPath getCanonicalPath " +
                        "IOException");
            }
            // Directories are recursed into after the routing above, which mirrors the CE tree
            // under newPath.
            if (file.isDirectory()) {
                String oldPathTemp = oldPath + "/" + files[i];
                String newPathTemp = newPath + "/" + files[i];
                copyFolderFromOldPath(context, oldPathTemp, newPathTemp);

            }
        }
    }

    /**
     * Returns the first holder of the role, or null when roleManager is null, the list is empty,
     * or the reflective call fails.
     */
    public static String getRoleHolders(RoleManager roleManager, String role) {
        String packageName = null;
        if (roleManager == null) {
            return packageName;
        }
        // getRoleHolders为系统未开放API，需要做反射处理
        try {
            @SuppressWarnings("unchecked")
            List<String> apps = (List<String>) roleManager.getClass().getDeclaredMethod(
                    "getRoleHolders", String.class).invoke(roleManager, role);
            // Only the first holder is used; when there are several, the rest are ignored.
            if (apps != null && apps.size() > 0) {
                packageName = apps.get(0);
            }
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException ex) {
            Logger.err("TranslateLauncherDatabases ", "getRoleHolders: invoke exception " +
                    ex.getClass().getName());
        }
        return packageName;
    }
}

/*
 * When the device runs in safe mode, this code copies the launcher database and its wal and shm
 * files to backup names in the same database folder, then sets a preference flag. On the next
 * start outside safe mode, that flag makes it move the backups back over the live files and then
 * clear the flag. A second preference, written by storeLauncherDBState, records whether the
 * launcher last started in safe mode, and excuteSafeMode skips the backup when that preference is
 * already true. So the order of those two calls in a safe-mode start decides whether a backup is
 * taken.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * safemode :back up the launcher.db
 *
 */
public class SafeModeManager {
    /**
     * safemode :back up the launcher.db, or restore it once out of safe mode
     *
     * @param context context
     */
    public static void excuteSafeMode(Context context) {
        if (context == null) {
            return;
        }

        if (isSafeMode(context)) {
            Logger.info("SafeModeManager safemode db backup start");
            SharedPreferences pref = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                    Context.MODE_PRIVATE);
            // True once storeLauncherDBState has run in safe mode, and then no backup is attempted
            // in this call.
            boolean islauncherdbInSafeMode = pref.getBoolean("isLauncherdbInSafeMode", false);
            if (islauncherdbInSafeMode) {
                return;
            }
            // The main file is copied first, and dbBackup leaves an existing backup untouched, so
            // a backup from an earlier safe-mode start is kept rather than refreshed.
            dbBackup("launcher.db", "launcherbak.db", context);
            dbBackup("launcher.db-wal", "launcherbak.db-wal", context);
            dbBackup("launcher.db-shm", "launcherbak.db-shm", context);
            Logger.info("SafeModeManager safemode db backup over");
            // A live database with no backup means the main copy failed. The wal and shm copies
            // are removed and the flag stays unset, so no recovery runs on the next normal start.
            if (context.getDatabasePath("launcher.db").exists()
                    && !context.getDatabasePath("launcherbak.db").exists()) {
                context.getDatabasePath("launcherbak.db-wal").delete();
                context.getDatabasePath("launcherbak.db-shm").delete();
                return;
            }
            // The flag is set even when a wal or shm copy was skipped or failed. The next normal
            // start will then still run recovery for every file.
            pref.edit().putBoolean("isBackUpInSafeMode", true).apply();
        } else {
            SharedPreferences pref = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                    Context.MODE_PRIVATE);
            boolean alreadyBackup = pref.getBoolean("isBackUpInSafeMode", false);
            // Recovery runs only after a safe-mode start set this flag, and the flag is cleared
            // afterwards so it runs once.
            if (alreadyBackup) {
                Logger.info("SafeModeManagerrecovery safemode db start");
                // Because dbRecovery renames each backup into place, no backup files remain
                // afterwards, and a later safe-mode start can take a fresh copy.
                dbRecovery("launcher.db", "launcherbak.db", context);
                dbRecovery("launcher.db-wal", "launcherbak.db-wal", context);
                dbRecovery("launcher.db-shm", "launcherbak.db-shm", context);
                Logger.info("SafeModeManagerrecovery safemode db over");
                pref.edit().putBoolean("isBackUpInSafeMode", false).apply();
            }
        }
    }

    public static void dbBackup(String srcpath, String backupDbPath, Context context) {
        if (context == null) {
            return;
        }
        FileInputStream is = null;
        FileOutputStream os = null;
        File bakcupDb = null;
        try {
            File db = context.getDatabasePath(srcpath);
            String srpath = db.getPath();
            File srcDb = new File(srpath);
            if (!srcDb.exists()) {
                return;
            }
            // The backup sits beside the source in the database folder. For example,
            // launcher.db-wal gives launcherbak.db-wal in the same directory.
            String backPath = srcDb.getParentFile() + File.separator + backupDbPath;
            bakcupDb = new File(backPath);
            // An existing backup is never overwritten, so the first copy taken survives repeated
            // calls.
            if (bakcupDb.exists()) {
                return;
            }
            Logger.info("SafeModeManager dbBackup srcDbPath = " + srpath);
            Logger.info("SafeModeManager dbBackup srcDbPath = " + backPath);
            is = new FileInputStream(srcDb);
            os = new FileOutputStream(bakcupDb);
            // The whole file is buffered in one array sized by available(), then moved with a
            // single read and a single write.
            byte[] array = new byte[is.available()];
            is.read(array);
            os.write(array);
        } catch (IOException e) {
            Logger.err("SafeModeManager dbBackup IOException");
            // os is non-null only once this call has opened the backup file, so this deletes a
            // partial copy made here and never an older backup.
            if (os != null) {
                bakcupDb.delete();
            }
        } catch (SecurityException e) {
            Logger.err("SafeModeManager dbBackup SecurityException");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.err("SafeModeManager dbBackup IOException");
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.err("SafeModeManager dbBackup IOException");
                }
            }
        }
    }

    public static void dbRecovery(String srcpath, String backupDbPath, Context context) {
        if (context == null) {
            return;
        }
        try {
            File db = context.getDatabasePath(srcpath);
            String srpath = db.getPath();
            File srcDb = new File(srpath);
            String backPath = srcDb.getParentFile() + File.separator + backupDbPath;
            File bakcupDb = new File(backPath);
            // With no backup, the live file is deleted instead of kept, so a missing wal or shm
            // backup also removes the live wal or shm file.
            if (!bakcupDb.exists()) {
                srcDb.delete();
                Logger.err("SafeModeManager launcherbakdb isnot exists ,delete launcherdb");
                return;
            }
            Logger.info("SafeModeManager dbRecovery srcDbPath = " + srpath);
            Logger.info("SafeModeManager dbRecovery srcDbPath = " + backPath);
            // The live file is removed first so the rename can take its name, and the backup file
            // itself becomes the live file.
            if (srcDb.exists()) {
                srcDb.delete();
            }
            bakcupDb.renameTo(srcDb);
        } catch (SecurityException e) {
            Logger.err("SafeModeManager dbRecovery IOException");
        }

    }

    public static boolean isSafeMode(Context context) {
        // A null context counts as not being in safe mode.
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.isSafeMode();
    }

    /**
     * store launcherDB start running state
     *
     * @param context context
     */
    public static void storeLauncherDBState(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("com.hihonor.android.launcher.prefs",
                Context.MODE_PRIVATE);
        // The flag is overwritten on every call, so it reflects the mode of the latest start that
        // called this method.
        if (isSafeMode(context)) {
            pref.edit().putBoolean("isLauncherdbInSafeMode", true).apply();
        } else {
            pref.edit().putBoolean("isLauncherdbInSafeMode", false).apply();
        }
    }
}

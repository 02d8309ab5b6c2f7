/*
 * Asks the kernel to reclaim this process's memory by writing reclaim commands that carry the
 * process's own id to /proc/reclaim. reclaim() moves that write onto the offload executor, so the
 * calling thread does no file I/O. Failures are only logged.
 */
package com.hihonor.android.launcher.utils;

import android.os.Process;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * mem util
 */
public class MemUtils {
    private static final String TAG = "MemUtils";

    // "pid file": pid is curent process id
    public static final String CMD_RECLAIM_FILE =
            String.valueOf(Process.myPid()) + " file";

    // "pid all": pid is curent process id
    public static final String CMD_RECLAIM_ALL =
            String.valueOf(Process.myPid()) + " all";

    /**
     * Writes the reclaim commands for the current process to /proc/reclaim.
     */
    public static void doHiberFileClean() {
        Logger.info(TAG, "doHiberFileClean.");
        FileOutputStream fileOutputStream = null;
        try {
            // Both commands go through one stream as two separate writes, file first and then all;
            // an IOException on the first write skips the second.
            fileOutputStream = new FileOutputStream(new File("/proc/reclaim"));
            fileOutputStream.write(CMD_RECLAIM_FILE.getBytes(Charset.defaultCharset()));
            fileOutputStream.write(CMD_RECLAIM_ALL.getBytes(Charset.defaultCharset()));
        } catch (IOException e) {
            Logger.err(TAG, "doHiberFileClean fail.");
        } finally {
            // The close in finally runs whether or not a write failed; a close failure is logged
            // and not rethrown.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.err(TAG, "doHiberFileClean close ostrim fail");
                }
            }
        }
    }

    /**
     * Runs the reclaim on the offload executor.
     */
    public static void reclaim() {
        // Returns at once; doHiberFileClean runs later on the offload thread.
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doHiberFileClean();
            }
        });

    }
}

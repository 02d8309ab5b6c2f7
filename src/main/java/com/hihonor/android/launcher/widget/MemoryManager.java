/*
 * Gathers device memory figures and keeps a used-memory percentage up to date for a cleaning
 * widget. The total RAM comes from a system property or from /proc/meminfo, which is read once
 * when the class loads, and is rounded up to whole gigabytes. The used percentage is requested
 * from the system manager service on a single-thread executor by MemoryThread. That task caches
 * the value in sUsedPercent, saves it to shared preferences and can trigger a widget update.
 * Callers read the preference value, so what they get is whatever was last stored.
 */
package com.hihonor.android.launcher.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.thread.NamedThreadFactory;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.permission.HwSystemManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * memory manager
 */
public class MemoryManager {
    private static final String TAG = "Launcher.MemoryManager";
    public static final MemoryManager MEMORY_MANAGER = new MemoryManager();
    private static final String PROC_PATH = "/proc/meminfo";
    /**
     * A single worker thread runs memory tasks in submission order.
     */
    public static final ExecutorService M_EXECUTOR = buildDownloadExecutor();
    /**
     * Holds the /proc/meminfo text captured at class initialisation. It is never re-read, so later
     * calls parse this same snapshot.
     */
    public static final String KERNEL_CMD_LINE = getProcInfo(PROC_PATH);
    public static final Pattern RAM_SIZE_PATTERN = Pattern.compile("MemTotal:\\s*(\\d+)\\s*");
    private static final int HSM_MEMORYINFO_FREE_IDEX = 1;
    private static final String MEMORY_INFO_INDEX = "usedPercent";
    private static final String MEMORY_SHARE_FILE = "com.hihonor.android.launcher.prefs";
    private static final String MEMORY_SHARE_KEY = "memory";
    /**
     * Volatile because MemoryThread writes it on the executor thread while other threads may read
     * it.
     */
    public static volatile int sUsedPercent = 0;
    /**
     * When this property is set, the value is used instead of parsing /proc/meminfo. It is treated
     * in the same kB unit, since getHonorRam multiplies it by 1024 as well.
     */
    public static int sConfigRamSize = SystemPropertiesEx.getInt("msc.config.ramSize", -1);
    public static Future<?> sSubmittedTask = null;

    /**
     * get memory manager instance
     *
     * @return memory manager
     */
    public static synchronized MemoryManager getInstance() {
        return MEMORY_MANAGER;
    }

    /**
     * Get system memory information.If failed to obtain memoryinfo,it will return empty data
     *
     * @param context 上下文
     * @return HsmMemoryInfo
     */
    public static HsmMemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (context == null) {
            Logger.err(TAG + "getMemoryInfo called, but context is null!");
            return new HsmMemoryInfo(memoryInfo);
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // Replaces the ActivityManager total with the rounded-up physical size. When that size
        // resolves to 0, the platform's own total is kept.
        long totalMem = getHonorRam();
        if (totalMem == 0) {
            Logger.info(TAG + " getMemoryInfo can not get ram");
        } else {
            memoryInfo.totalMem = totalMem;
        }
        return new HsmMemoryInfo(memoryInfo);
    }

    /**
     * get device real ram size
     *
     * @return real ram size
     */
    public static long getHonorRam() {
        String ramSize = getDeviceRam();
        // Converts the kB figure from getDeviceRam to bytes. For example, 6291456 kB becomes
        // 6442450944 bytes.
        return DataProcessUtil.string2Long(ramSize) * 1024;
    }

    /**
     * get device real ram size
     *
     * @return ramSize real ram size
     */
    public static String getDeviceRam() {
        String ramSize = "";
        // The configured size is returned as given, without the rounding applied below.
        if (sConfigRamSize != -1) {
            return String.valueOf(sConfigRamSize);
        }
        Matcher matcher = RAM_SIZE_PATTERN.matcher(KERNEL_CMD_LINE);
        if (matcher.find()) {
            ramSize = matcher.group(HSM_MEMORYINFO_FREE_IDEX);
        } else {
            Logger.err(TAG + "Ram Info not found, display nothing");
        }
        // MemTotal in /proc/meminfo is in kB, so 1024*1024 kB is one gigabyte. A value that is not
        // an exact multiple is rounded up to the next one: 5800000 kB gives nb = 5 and a non-zero
        // remainder, so the result is 6 * 1048576 = 6291456.
        long ram = DataProcessUtil.string2Long(ramSize);
        if (ram > 0) {
            long nb = ram / (1024L * 1024L);
            long comple = ram % (1024L * 1024L);
            if (comple != 0) {
                ram = (nb + 1L) * 1024L * 1024L;
                ramSize = String.valueOf(ram);
            }
        }
        Logger.info(TAG, "ramSize =" + ramSize);
        return ramSize;
    }

    public static String getProcInfo(String path) {
        String procInfo = "";
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            // Only a single read of at most 2048 bytes is kept. Any IOException leaves the result
            // as an empty string.
            byte[] buffer = new byte[2048];
            int len = is.read(buffer);
            if (len > 0) {
                procInfo = new String(buffer, 0, len, "UTF-8");
            }
        } catch (IOException exception) {
            Logger.dbg(TAG, "getProcInfo. IOException");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exception) {
                    Logger.dbg(TAG + " getProcInfo. close stream IOException");
                }
            }
        }
        return procInfo;
    }

    /**
     * get used percent
     *
     * @return sUsedPercent
     */
    public static int getUsedPercent() {
        Bundle request = new Bundle();
        request.putString("caller", "OnekeycleanWidget");
        // When the service returns no bundle, the last cached value is returned, which is 0 until
        // a call succeeds.
        BaseBundle response = HwSystemManager.callHsmService("getMemoryUsed", request);
        if (response != null) {
            sUsedPercent = response.getInt(MEMORY_INFO_INDEX);
        } else {
            Logger.err(TAG + " getUsedPercent, return null!");
        }
        return sUsedPercent;
    }

    /**
     * start and get memory
     *
     * @param context       context
     * @param shouldRefresh shouldRefresh
     * @return used memory percent stored in the preferences
     */
    public static int calculatorAndGetMemory(Context context, boolean shouldRefresh) {
        // Submission is asynchronous, so the preference read right after usually returns the value
        // stored by an earlier run, or 0 if none has been stored.
        startCalculatorMemory(context, M_EXECUTOR, shouldRefresh);
        return getHwMemoryInfoFromShare(context);
    }

    public static int getHwMemoryInfoFromShare(@NonNull Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(MEMORY_SHARE_FILE,
                Context.MODE_PRIVATE);
        return preferences.getInt(MEMORY_SHARE_KEY, 0);
    }

    public static void setMemoryInfoToShare(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(MEMORY_SHARE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(MEMORY_SHARE_KEY, value);
        edit.apply();
    }

    /**
     * Synchronized so that the check and the submit are atomic. While a task is queued or running,
     * new requests are dropped, including their shouldRefresh flag.
     */
    public static synchronized void startCalculatorMemory(Context context,
            ExecutorService downloadExecutor, boolean shouldRefresh) {
        if (context == null || downloadExecutor == null) {
            Logger.info(TAG + " startCalculatorMemory occurs null pointer exception");
            return;
        }
        boolean isBusy = sSubmittedTask != null && !sSubmittedTask.isDone();
        if (!isBusy) {
            sSubmittedTask = downloadExecutor.submit(new MemoryThread(context, shouldRefresh));
        }
    }

    public static ExecutorService buildDownloadExecutor() {
        // One core thread, an unbounded queue and a 10-second keep-alive. With core timeout
        // allowed, the thread exits after 10 idle seconds and is recreated on the next submit.
        ThreadPoolExecutor downloadExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory("MMExecute")) {
            @Override
            public void afterExecute(Runnable task, Throwable throwable) {
                super.afterExecute(task, throwable);
                Throwable t = throwable;
                // submit() wraps each runnable in a FutureTask that captures its exception, so
                // throwable arrives as null. Calling get() on the finished future brings out the
                // real cause so it can be logged.
                if (throwable == null && task instanceof Future<?>) {
                    try {
                        Future<?> future = (Future<?>) task;
                        future.get();
                    } catch (CancellationException exception) {
                        t = exception;
                    } catch (ExecutionException exception) {
                        t = exception.getCause();
                    } catch (InterruptedException exception) {
                        Thread.currentThread().interrupt();
                    }
                }
                if (t != null) {
                    Logger.warn(TAG + " Uncaught exception" + t);
                }
            }
        };
        downloadExecutor.allowCoreThreadTimeOut(true);
        return downloadExecutor;
    }

    /**
     * string to string and remove zero and dot
     *
     * @param string string
     * @return string
     */
    public static String subZeroAndDot(String string) {
        if (string == null) {
            return null;
        }

        // Runs only for strings with a dot, so integers such as "100" keep their zeros. The first
        // pattern strips all trailing zeros and the second strips a dot left at the end: "2.50"
        // becomes "2.5" and "3.00" becomes "3".
        if (string.contains(".")) {
            string = string.replaceAll("0+?$", "");
            string = string.replaceAll("[.]$", "");
        }

        return string;
    }

    /**
     * format memory size
     *
     * @param size size
     * @return string
     */
    public static String getMemoryString(double size) {
        NumberFormat nbf = NumberFormat.getInstance();
        // Below 1024 the whole part is shown as is. From 1024 up the value is divided by 1024 with
        // up to two decimals, so 1536 becomes "1.5".
        int intSize = (int) size;
        if (intSize < 1024) {
            return String.valueOf(nbf.format(intSize));
        } else {
            nbf.setMaximumFractionDigits(2);
            return subZeroAndDot(String.valueOf(nbf.format(size / 1024.0)));
        }
    }

    /**
     * Wrapper class for memory
     */
    public static class HsmMemoryInfo {
        public final ActivityManager.MemoryInfo mMemoryInfo;

        public HsmMemoryInfo(ActivityManager.MemoryInfo memoryInfo) {
            this.mMemoryInfo = memoryInfo;
        }

        public long getTotal() {
            return mMemoryInfo.totalMem;
        }

        public long getFree() {
            return mMemoryInfo.availMem;
        }

        /**
         * Writes through to the wrapped MemoryInfo, so getUsed and getUsedPercent reflect the new
         * value.
         */
        public void setFree(long free) {
            mMemoryInfo.availMem = free;
        }

        public long getUsed() {
            return getTotal() - getFree();
        }

        public int getUsedPercent() {
            long totalMemory = getTotal();
            // A non-positive total would make the division meaningless, so 0 is reported instead.
            if (totalMemory <= 0) {
                Logger.err(TAG + " There must be wrong! totalmemory is:" + totalMemory);
                return 0;
            }

            // Integer arithmetic truncates. For example, a total of 8000 with 2000 free gives 6000
            // * 100 / 8000 = 75.
            return (int) (getUsed() * 100 / totalMemory);
        }
    }

    /**
     * This is inner class for get memory
     */
    public static class MemoryThread implements Runnable {
        public Context mContext;
        public boolean mShouldRefresh;

        /**
         * MemoryThread construction method
         *
         * @param context       context
         * @param shouldRefresh shouldRefresh
         */
        public MemoryThread(Context context, boolean shouldRefresh) {
            this.mContext = context;
            this.mShouldRefresh = shouldRefresh;
        }

        @Override
        public void run() {
            // Runs on the executor thread. The percentage is persisted first, so later preference
            // reads see it even when no refresh is requested.
            int usedPercent = MemoryManager.getUsedPercent();
            MemoryManager.setMemoryInfoToShare(mContext, usedPercent);
            // A widget update message with the new percentage is sent only when the caller asked
            // for a refresh.
            if (mShouldRefresh) {
                OneKeyCleanHandler.getInstance().sendUpdateMessageWithMemory(0L, usedPercent);
            }
        }
    }
}

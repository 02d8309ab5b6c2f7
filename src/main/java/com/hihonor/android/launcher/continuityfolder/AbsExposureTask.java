package com.hihonor.android.launcher.continuityfolder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.report.LauncherHiAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Exposure of the apps a recommending folder shows at one position. A task is started each time
 * the view settles; when it stays settled for {@link #EXPOSURE_DURATION} ms (no newer task of the
 * same category began), the data of {@link #getExposeData()} is reported as exposed.
 */
public abstract class AbsExposureTask implements Runnable {
    private static final String TAG = "AbsExposureTask";

    private static final long EXPOSURE_DURATION = 1000L;

    private static final int EVENT_APP_EXPOSURE = 4043;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Stopped time of the newest task of each category.
     */
    private static final Map<String, Long> LATEST_TASK_TIMES = new ConcurrentHashMap<>();

    protected Context mContext;

    protected String mCat;

    /**
     * The exposed apps, as text; null or empty when nothing is to be reported.
     *
     * @return exposure data
     */
    public abstract String getExposeData();

    /**
     * When the view settled at the position of this task.
     *
     * @return time in ms
     */
    public abstract long getStoppedTime();

    /**
     * Starts waiting; a newer task of the same category cancels the report of this one.
     */
    public void startMonitor() {
        LATEST_TASK_TIMES.put(getCatKey(), getStoppedTime());
        HANDLER.postDelayed(this, EXPOSURE_DURATION);
    }

    @Override
    public void run() {
        Long latest = LATEST_TASK_TIMES.get(getCatKey());
        if (latest == null || latest != getStoppedTime()) {
            Logger.dbg(TAG + " moved before exposure, cat = " + mCat);
            return;
        }
        String data = getExposeData();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("cat", mCat);
        map.put("data", data);
        map.put("time", String.valueOf(getStoppedTime()));
        LauncherHiAnalytics.reportDataByHa(map, EVENT_APP_EXPOSURE);
    }

    private String getCatKey() {
        return mCat == null ? "" : mCat;
    }
}

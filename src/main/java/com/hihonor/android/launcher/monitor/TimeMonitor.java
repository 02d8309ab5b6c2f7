/*
 * Measures the time between start and end calls for each tag. Start times are kept in a static map
 * keyed by tag, and end logs the difference in milliseconds on the uptime clock.
 */
package com.hihonor.android.launcher.monitor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 耗时监测类
 */
public class TimeMonitor extends BaseMonitor {

    /**
     * 监测开始节点
     **/
    public final static Map<String, Long> TIME_MONITOR = new HashMap<String, Long>(8);

    protected TimeMonitor() {
        super(null, null, 0, 0, false);
    }

    /**
     * Every non-empty tag in one call gets the same start time; starting a tag again overwrites
     * its earlier start.
     */
    public static void start(String... tags) {
        if (tags == null || tags.length == 0) {
            return;
        }
        long curr = SystemClock.uptimeMillis();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                TIME_MONITOR.put(tag, curr);
            }
        }
    }

    /**
     * 结束计时并输出耗时
     *
     * @param tag 标识名
     * @return 时间
     */
    public static long end(String tag) {
        long cost = 0;
        long curr = SystemClock.uptimeMillis();
        // Unknown, empty or already ended tags return 0 and log nothing; e.g. start at 1000 ms and
        // end at 1250 ms logs and returns 250, then removes the tag.
        if (!TextUtils.isEmpty(tag) && TIME_MONITOR.containsKey(tag)) {
            long monitor = TIME_MONITOR.get(tag);
            cost = curr - monitor;
            Logger.info(tag + " cost " + cost + " ms");
            TIME_MONITOR.remove(tag);
        }
        return cost;
    }

}

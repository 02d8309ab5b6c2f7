package com.hihonor.appmarket.topapps.widget.ad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.reporter.ExposureEvent;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

import com.hihonor.appmarket.topapps.reporter.ExposureManager;

/**
 * An item of the top apps list that reports its app as exposed once it has been shown enough of
 * its area for long enough, by the rule in viewMonitor. Each exposure id is reported once.
 */
public class AdLinearLayout extends LinearLayout {
    private static final String TAG = "AdLinearLayout";

    public final ViewMonitor viewMonitor = new ViewMonitor();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public int position;

    @Nullable
    public AppInfo appInfo;

    @Nullable
    public String exposureId;

    private final Runnable exposureCheck = this::checkExposure;

    public AdLinearLayout(Context context) {
        super(context);
    }

    public AdLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The exposure rule and the time shown so far.
     */
    public static class ViewMonitor {
        /**
         * Time (ms) the item must be shown.
         */
        public long exposureDuration;

        /**
         * Part of the area that must show: 0 for any part, 1 for the whole item.
         */
        public int areaPercent;

        /**
         * Time (ms) shown before the current showing.
         */
        public long exposedDuration;

        /**
         * Start (elapsed realtime) of the current showing, -1 when not shown.
         */
        public long startTime = -1L;

        boolean isShownEnough(View view) {
            Rect visible = new Rect();
            if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
                return false;
            }
            long visibleArea = (long) visible.width() * visible.height();
            return visibleArea > 0 && visibleArea >= (long) areaPercent * view.getWidth() * view.getHeight();
        }
    }

    /**
     * Logs an app whose exposure was not reported within the time its item was bound for.
     */
    public static class ExposureTimeoutTask implements Runnable {
        private final AppInfo appInfo;

        public ExposureTimeoutTask(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public void run() {
            String id = appInfo.getExposureId();
            if (TextUtils.isEmpty(id) || !Boolean.TRUE.equals(ExposureManager.exposures.get(id))) {
                TopAppsLog.info(TAG, "exposure timeout: " + appInfo.getPackageName());
            }
        }
    }

    /**
     * Drops the pending checks and timeout of the app bound before.
     */
    public void clearExposure() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds up the time shown; once it reaches the rule's duration, reports the exposure. While
     * shown but not yet long enough, checks again when the duration would be reached.
     */
    public void checkExposure() {
        handler.removeCallbacks(exposureCheck);
        if (appInfo == null || TextUtils.isEmpty(exposureId)
            || Boolean.TRUE.equals(ExposureManager.exposures.get(exposureId))) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (!viewMonitor.isShownEnough(this)) {
            if (viewMonitor.startTime >= 0) {
                viewMonitor.exposedDuration += now - viewMonitor.startTime;
                viewMonitor.startTime = -1L;
            }
            return;
        }
        if (viewMonitor.startTime < 0) {
            viewMonitor.startTime = now;
        }
        long shown = viewMonitor.exposedDuration + now - viewMonitor.startTime;
        if (shown < viewMonitor.exposureDuration) {
            handler.postDelayed(exposureCheck, viewMonitor.exposureDuration - shown);
            return;
        }
        ExposureManager.exposures.put(exposureId, Boolean.TRUE);
        TopAppsLog.info(TAG, "exposed: " + appInfo.getPackageName() + ", shown = " + shown);
        new ExposureEvent(appInfo, position, shown, getWidth(), getHeight()).reportAsync();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkExposure();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        checkExposure();
        clearExposure();
    }
}

package com.hihonor.android.launcher.hiboard;

import android.app.Activity;
import android.view.View;

import com.google.android.libraries.gsa.launcherclient.LauncherClientCallbacks;
import com.hihonor.android.launcher.Logger;

import java.util.Locale;

/**
 * Google Feed Client call back.
 */
public class GoogleFeedClientCallBack extends NegativeScreenClientCallBack implements LauncherClientCallbacks {

    public GoogleFeedClientCallBack(Activity activity, boolean xOverMode) {
        super(activity, xOverMode);
    }

    @Override
    public void setAlpha(final View layout, final float progress) {
        // Alpha stays unchanged while the workspace is locked; otherwise it falls as progress
        // rises, e.g. progress 0.25 gives 0.75.
        if (layout == null || mLauncher.isWorkspaceLocked()) {
            return;
        }
        layout.setAlpha(1 - progress);
    }

    @Override
    public boolean isCheckScrollProgress(float toX, final View layout, float progress) {
        // Returns true only when a recovery run was posted; layout must be non-null past this
        // point.
        if (!mLauncher.isHiboardShowing()) {
            return false;
        }

        //toX parameter literally represent future value;
        float fromX = layout.getTranslationX();
        // Fully shifted position: plus the width in LTR, minus it in RTL, e.g. -1080 for a 1080 px
        // layout in RTL.
        float maxFromX = 1.0f * layout.getMeasuredWidth() * (mIsRtl ? -1 : 1);
        // Cancels any pending run on every call, so only the latest posting can run.
        mHandler.removeCallbacks(mRunnable);
        Logger.dbg("GoogleFeedClientCallBack", String.format(Locale.ENGLISH, " toX = %f, "
                + "fromX = %f, progress = %f, maxFromX = %f", toX, fromX, progress, maxFromX));

        // Launcher has not hidden completely, but hiboard has shown completely; 也就是说，此刻该recover的已经recover了
        if (Float.compare(progress, 1.0f) == 0) {
            return false;
        } else if (Float.compare(Math.abs(toX), 0.0f) == 0 || Float.compare(toX, maxFromX) == 0
                || Float.compare(fromX, maxFromX) != 0) {
            // Hiboard has not shown completely, but Launcher has hidden completey;
            if (Float.compare(progress, 0.0f) == 0 && Float.compare(Math.abs(toX), 0.0f) == 0
                    && Float.compare(fromX, maxFromX) == 0) {
                // Launcher sits at maxFromX while toX and progress are both 0: recover after 50
                // ms.
                mHandler.postDelayed(mRunnable, 50);
                return true;
                // Hiboard has not shown completely, while Launcher has also hidden partical(0.01f);
            } else if (Float.compare(progress, 0.0f) == 0 && Math.abs(fromX) > Math.abs(maxFromX * 0.01f)) {
                // Progress 0 with the launcher shifted past 1% of its width, e.g. over 10.8 px of
                // 1080 px: recover after 100 ms.
                mHandler.postDelayed(mRunnable, 100);
                return true;
            }
        }
        return false;
    }
}

package com.hihonor.android.launcher.iconsize;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.report.NewLauncherReporter;

/**
 * preview icon size reporter
 *
 */
public class PreviewIconSizeReporter {
    private static final String TAG = "PreviewIconSizeReporter";

    /**
     * Holder idiom. The instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    public static final class Holder {
        public static final PreviewIconSizeReporter INSTANCE = new PreviewIconSizeReporter();
    }

    /**
     * get current valid instance
     *
     * @return PreviewIconSizeReporter
     */
    public static PreviewIconSizeReporter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * report preview icon size change number by hiview
     *
     * @param changeSizeNumber how many times to change size
     */
    public void reportChangeSizeNumberByHiView(int changeSizeNumber) {
        // Negative counts are logged and dropped; zero is still reported.
        if (changeSizeNumber < 0) {
            Logger.err(TAG, "reportDataByHiView, changeSizeNumber is "
                    + changeSizeNumber);
            return;
        }
        NewLauncherReporter.reportData(Launcher.getLauncher(),
                4058,
                "{\"changeSizeNumber\":%d}",
                changeSizeNumber);
    }
}

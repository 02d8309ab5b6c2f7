/*
 * Builds a text report for a launcher self-check and sends it through MonitorManager. monitor
 * stamps the time and builds the monitor header, and must run before reportResult, which uses that
 * header. In file mode, the report is written to a file in the cache directory, and an archive
 * command bundling it with app logs and the launcher database is logged. Otherwise the header and
 * message go out as an app metric with the stored level and mask. Subclasses append their details
 * to mReportMsg between the two calls.
 */
package com.hihonor.android.launcher.monitor;

import android.content.Context;

import com.hihonor.android.launcher.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Locale;

public class BaseMonitor implements ISelfMonitorEngine {
    public String header;

    public String mCurrentTime;

    /**
     * Never reset, so calling monitor more than once appends to the earlier report.
     */
    public StringBuffer mReportMsg = new StringBuffer(256);

    public Context mContext;

    public int mBugType;

    public int mScene;

    public int mMask;

    public int mLevel;

    public File mLogFile;

    public String mTag;

    public boolean mIsMakeFile;

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public BaseMonitor(Context context, String tag, int bugType, int scene, int mask, boolean isMakeFile, int level) {
        mContext = context;
        mTag = tag;
        mBugType = bugType;
        mScene = scene;
        mIsMakeFile = isMakeFile;
        mMask = mask;
        mLevel = level;
    }

    public BaseMonitor(Context context, String tag, int bugType, int scene, boolean isMakeFile) {
        // The default mask is 16|1|2 = 19, with level B (66).
        this(context, tag, bugType, scene, MASK_KMSG | MASK_MAIN | MASK_SYSTEM, isMakeFile, LEVEL_B);
    }

    @Override
    public void monitor() {
        // %te gives the day without zero padding.
        mCurrentTime = String.format(Locale.ROOT, "%1$tY-%1$tm-%1$te %1$tH:%1$tM:%1$tS", Calendar.getInstance());
        mReportMsg.append("Report time: ").append(mCurrentTime).append(LINE_SEPARATOR);
        header = new LauncherMonitorHeader(mContext).getMonitorHeader(mBugType, mScene);
        if (mIsMakeFile) {
            mReportMsg.append(header).append(LINE_SEPARATOR);
        }
    }

    @Override
    public void reportResult() {
        if (mIsMakeFile) {
            // Compact timestamp plus "_app-launcher"; the same string names the archive output.
            String logFileName = String.format(Locale.ROOT, "%1$tY%1$tm%1$te%1$tH%1$tM%1$tS",
                Calendar.getInstance()) + "_app-launcher";
            if (!createReportFile(mReportMsg.toString(), logFileName)) {
                Logger.warn(mTag + "reportResult create overlayedview log failed!");
                return;
            }
            String msgOverlayed = null;
            try {
                msgOverlayed = "archive -d " + mLogFile.getCanonicalPath()
                    + " -i " + "/data/android_logs/applogcat-log"
                    + " -i " + "/data/android_logs/applogcat-log.1"
                    + " -i " + "/data/data/com.hihonor.android.launcher/databases/launcher.db"
                    + " -o " + logFileName + " -z zip";
            } catch (IOException io) {
                Logger.warn("Log file invalid. Exception:" + io.getClass());
            }
            if (msgOverlayed == null) {
                return;
            }
            // A result of -1 means logging failed, so the report file is deleted.
            if (MonitorManager.logMsg("com.hihonor.android.launcher", msgOverlayed) == -1) {
                Logger.warn(mTag + "reportResult logMsg return -1, logMsg failed!");
                if (mLogFile.exists() && !mLogFile.delete()) {
                    Logger.warn(mTag + "reportResult mLogFile.delete() failed!!");
                }
            } else {
                Logger.info(mTag + "reportResult logMsg success");
            }
        } else {
            MonitorManager.logMsg(APP_METRIC_ID, mLevel, mMask, header, mReportMsg.toString());
        }
    }

    /**
     * Writes info to a file named logFileName in the cache directory, opened in append mode, so an
     * existing file of that name grows. Closing the writers also closes the stream. On any failure
     * the partial file is deleted and false is returned; mLogFile points at the file either way.
     */
    public final boolean createReportFile(String info, String logFileName) {
        File dir = mContext.getCacheDir();
        mLogFile = new File(dir, logFileName);
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bfw = null;
        boolean flag = false;
        try {
            fos = new FileOutputStream(mLogFile, true);
            osw = new OutputStreamWriter(fos, Charset.defaultCharset());
            bfw = new BufferedWriter(osw);
            bfw.write(info);
            flag = true;
        } catch (IOException e) {
            Logger.warn(" createReportFile. Create failed.");
        } catch (Exception e) {
            Logger.err(mTag, " createReportFile throw Exception");
        } finally {
            if (bfw != null) {
                try {
                    bfw.close();
                } catch (IOException e) {
                    Logger.warn(" createReportFile bfw.close IOException.");
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    Logger.warn(" createReportFile osw.close IOException");
                }
            }
        }
        if (!flag && mLogFile.exists() && !mLogFile.delete()) {
            Logger.warn(mTag + "reportResult mLogFile.delete() failed!!");
        }
        return flag;
    }

    /**
     * After this, no further file report can be written, since createReportFile needs mContext.
     */
    public void clear() {
        mContext = null;
        mLogFile = null;
    }
}

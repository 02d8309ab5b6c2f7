/*
 * Holds the parameters of one push-opened-HiBoard report as public fields on a lazily created
 * singleton and sends them as event 4038 through NewLauncherReporter. Callers set the fields, call
 * reportHiBoardOpenType, and can call resetParams to restore the defaults of -1 and empty strings.
 */
package com.hihonor.android.launcher.report;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

/**
 * honor push in hiboard start report data
 */
public class PushReporterData {
    /**
     * -1 is the default before a type is set and after resetParams.
     */
    public int mType = -1;

    public String mCid = "";

    public String mWi = "";

    public String mServiceId = "";

    public String mCardId = "";

    public void setType(int type) {
        this.mType = type;
    }

    public static PushReporterData getInstance() {
        // Every call asks the service-center HA switch to check its support, not only the first.
        GetServiceCenterHaSwitch.getInstance().checkServiceCenterSupportHASwitch();
        return Holder.INSTANCE;
    }

    /**
     * report data honor push in hiboard start event id 4038
     */
    public void reportHiBoardOpenType() {
        Logger.info("PushReporterData", "reportHiBoardOpenType cid :" + mCid + ", wi : "
                + mWi + ", serviceId : " + mServiceId + ", cardId" + mCardId + ", type " + mType);
        // Uses the current Launcher as context, and nothing is sent if it is null; the type fills
        // %d and the strings fill %s, giving for example {"type":1, "cid":"", ...} as event
        // 990204038.
        NewLauncherReporter.reportData(Launcher.getLauncher(), 4038,
                "{\"type\":%d, \"cid\":\"%s\", \"wi\":\"%s\", \"serviceId"
                        + "\":\"%s\", \"cardId\":\"%s\"}",
                mType, mCid, mWi, mServiceId, mCardId);
    }

    public void resetParams() {
        mType = -1;
        mCid = "";
        mWi = "";
        mServiceId = "";
        mCardId = "";
    }

    /**
     * The instance is created when Holder is first touched, which the class loader makes
     * thread-safe without locking.
     */
    public static final class Holder {
        public static final PushReporterData INSTANCE = new PushReporterData();
    }
}

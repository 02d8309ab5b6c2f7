/*
 * Stand-in for the device OS framework's interaction display info: one displayed instance, as the
 * interaction service describes it.
 */
package com.hihonor.android.interaction.display;

import android.os.Bundle;

import com.hihonor.android.interaction.model.CapsuleInfo;

public class InteractionDisplayInfo {
    private final String mInstanceId;
    private final String mHostPackageName;
    private final String mServiceName;
    private final CardData mCardData;
    private final CapsuleInfo mCapsuleInfo;
    private Bundle mExtra;

    public InteractionDisplayInfo(String instanceId, String hostPackageName, String serviceName, CardData cardData,
            CapsuleInfo capsuleInfo) {
        mInstanceId = instanceId;
        mHostPackageName = hostPackageName;
        mServiceName = serviceName;
        mCardData = cardData;
        mCapsuleInfo = capsuleInfo;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getHostPackageName() {
        return mHostPackageName;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public CardData getCardData() {
        return mCardData;
    }

    public CapsuleInfo getCapsuleInfo() {
        return mCapsuleInfo;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public void setExtra(Bundle extra) {
        mExtra = extra;
    }
}

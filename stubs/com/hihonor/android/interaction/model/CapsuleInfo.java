/*
 * Stand-in for the device OS framework's capsule info: holds the capsule's data.
 */
package com.hihonor.android.interaction.model;

import com.hihonor.android.app.CapsuleData;

public class CapsuleInfo {
    private final CapsuleData mCapsuleData;

    public CapsuleInfo(CapsuleData capsuleData) {
        mCapsuleData = capsuleData;
    }

    public CapsuleData getCapsuleData() {
        return mCapsuleData;
    }
}

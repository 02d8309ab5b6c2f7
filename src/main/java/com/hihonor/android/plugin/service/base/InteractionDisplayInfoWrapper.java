/*
 * Adapts an InteractionDisplayInfo to the plugin-facing InteractionDisplayInfoEx interface. Each
 * getter forwards to the wrapped info and returns null when none was given. Capsule data is
 * resolved once in the constructor by walking display info, capsule info and capsule data, then
 * wrapped through InteractionDisplayImpl.convertCapsuleDataEx.
 */
package com.hihonor.android.plugin.service.base;

import android.os.Bundle;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.interaction.display.InteractionDisplayInfo;
import com.hihonor.android.interaction.model.CapsuleInfo;
import com.hihonor.plugin.launcher.IInteractionDisplay;

public class InteractionDisplayInfoWrapper implements IInteractionDisplay.InteractionDisplayInfoEx {

    public final InteractionDisplayInfo mInteractionDisplayInfo;
    public IInteractionDisplay.CapsuleDataEx mCapsuleData;

    public InteractionDisplayInfoWrapper(InteractionDisplayInfo interactionDisplayInfo) {
        mInteractionDisplayInfo = interactionDisplayInfo;
        // Any null link in this chain leaves mCapsuleData null, so getCapsuleData returns null
        // rather than a wrapper around null.
        if (mInteractionDisplayInfo != null) {
            CapsuleInfo capsuleInfo = mInteractionDisplayInfo.getCapsuleInfo();
            if (capsuleInfo != null) {
                CapsuleData capsuleData = capsuleInfo.getCapsuleData();
                if (capsuleData != null) {
                    mCapsuleData = InteractionDisplayImpl.convertCapsuleDataEx(capsuleData);
                }
            }
        }
    }

    @Override
    public String getInstanceId() {
        if (mInteractionDisplayInfo != null) {
           return mInteractionDisplayInfo.getInstanceId();
        }
        return null;
    }

    @Override
    public Bundle getExtra() {
        if (mInteractionDisplayInfo != null) {
            return mInteractionDisplayInfo.getExtra();
        }
        return null;
    }

    @Override
    public IInteractionDisplay.CapsuleDataEx getCapsuleData() {
        // Returns the value captured at construction; later changes to the display info's capsule
        // info are not re-read here.
        return mCapsuleData;
    }

    @Override
    public String getHostPackageName() {
        if (mInteractionDisplayInfo != null) {
            return mInteractionDisplayInfo.getHostPackageName();
        }
        return null;
    }

    @Override
    public String getServiceName() {
        if (mInteractionDisplayInfo != null) {
            return mInteractionDisplayInfo.getServiceName();
        }
        return null;
    }
}

/*
 * Reacts to stack-view animations for one card stack. Starts are only logged; when an animation of
 * any type ends, the listener records the stack's info and shows its page indicator again. The
 * ManualStackInfo given at construction may be null, and then the end callback only logs.
 */
package com.hihonor.android.launcher.manualstack.listeners;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewAnimatorCloseStateListener;

/**
 * ManualStackAnimatorListener is used to listen to stack view animations
 */
public class ManualStackAnimatorListener implements HnStackViewAnimatorCloseStateListener {
    private static final String TAG = "ManualStackAnimatorListener";

    public ManualStackInfo mManualStackInfo;

    public ManualStackAnimatorListener(ManualStackInfo manualStackInfo) {
        mManualStackInfo = manualStackInfo;
    }

    @Override
    public void onAnimationStart(int animationType, HnStackItem animationNotifyItem) {
        Logger.info(TAG, "onAnimationStart animationType=" + animationType);
    }

    @Override
    public void onAnimationEnd(int animationType) {
        Logger.info(TAG, "onAnimationEnd animationType=" + animationType);
        if (mManualStackInfo == null) {
            return;
        }

        // The stack is fetched again on each end event, so a stack that the info object swapped in
        // later is still the one updated.
        ManualStack manualStack = mManualStackInfo.getManualStack();
        if (manualStack != null) {
            ManualStackHelper.recordInfo(manualStack, -1);
            manualStack.showIndicator();
        }
    }
}

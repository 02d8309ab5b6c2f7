/*
 * Holds the state of one recents animation: the system controller and the remote animation
 * targets, plus callbacks queued before the controller arrives. setController stores both under
 * the object's lock and then runs and clears the queued callbacks. Input-consumer references and
 * several flags are public fields that this class stores but does not act on itself.
 */
package com.hihonor.android.launcher.quickstep;

import android.view.RemoteAnimationTarget;

import com.android.quickstep.RecentsAnimationController;
import com.android.systemui.shared.system.InputConsumerController;
import com.android.systemui.shared.system.RecentsAnimationControllerCompat;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class RecentsAnimationWrapper {

    public RecentsAnimationControllerCompat mController;
    public RemoteAnimationTarget[] mTargets;
    public boolean mIsSplitScreenMinimized = false;
    /**
     * Queue of actions waiting for a controller; it is drained and emptied each time setController
     * runs.
     */
    public final List<Runnable> mCallbacks = new ArrayList<>(8);

    public InputConsumerController mInputConsumerController;
    public Supplier<InputConsumer> mInputProxySupplier;

    public boolean mHasCrossedWindowThreshold = false;
    public boolean mDisableInputProxyPending = false;

    public RecentsAnimationWrapper(
            InputConsumerController inputConsumerController,
            Supplier<InputConsumer> inputProxySupplier) {
        this.mInputConsumerController = inputConsumerController;
        this.mInputProxySupplier = inputProxySupplier;
    }

    /**
     * Synchronized with getTargets, so a reader never sees the new controller paired with the old
     * targets mid-update.
     */
    public synchronized void setController(
            RecentsAnimationController controller, RemoteAnimationTarget[] targets) {
        this.mController = controller.getController();
        this.mTargets = targets;
        postActionSetController();
    }

    public final void postActionSetController() {
        if (!mCallbacks.isEmpty()) {
            // Iterating a copy keeps the loop stable if a callback changes the list while it runs.
            for (Runnable callback : new ArrayList<>(mCallbacks)) {
                callback.run();
            }
            mCallbacks.clear();
        }
    }

    public boolean hasTargets() {
        // The field is read once into a local, so the null check and the length check apply to the
        // same array.
        RemoteAnimationTarget[] targets = mTargets;
        return targets != null && targets.length != 0;
    }

    public synchronized RemoteAnimationTarget[] getTargets() {
        return mTargets;
    }
}

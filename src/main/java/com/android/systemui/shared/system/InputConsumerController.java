/*
 * Registers a named input consumer with the window manager on the default display and finishes
 * every event it receives as handled, so those events go no further. The only factory builds one
 * for the recents animation, and each instance owns a fresh Binder token that names its consumer
 * to the window manager. registerInputConsumer and unregisterInputConsumer pair up around
 * mInputEventReceiver, which is non-null only while a consumer is registered, so a repeated call
 * to either one returns at once.
 */
package com.android.systemui.shared.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.BatchedInputEventReceiver;
import android.view.Choreographer;
import android.view.Display;
import android.view.InputChannel;
import android.view.InputEvent;
import android.view.WindowManagerGlobal;

/**
 * An input consumer of the window manager: while registered it takes the touches meant for the
 * windows under a recents animation, so they do not reach the apps.
 */
public class InputConsumerController {
    private static final String TAG = "InputConsumerController";

    private static final String INPUT_CONSUMER_RECENTS_ANIMATION = "recents_animation_input_consumer";

    private final IBinder mToken = new Binder();

    private final String mName;

    private InputEventReceiver mInputEventReceiver;

    private InputConsumerController(String name) {
        mName = name;
    }

    public static InputConsumerController getRecentsAnimationInputConsumer() {
        return new InputConsumerController(INPUT_CONSUMER_RECENTS_ANIMATION);
    }

    public void registerInputConsumer() {
        if (mInputEventReceiver != null) {
            return;
        }
        InputChannel inputChannel = new InputChannel();
        try {
            // Clears any consumer this token already holds before a new one is created under the
            // same token.
            WindowManagerGlobal.getWindowManagerService().destroyInputConsumer(mToken,
                    Display.DEFAULT_DISPLAY);
            WindowManagerGlobal.getWindowManagerService().createInputConsumer(mToken, mName,
                    Display.DEFAULT_DISPLAY, inputChannel);
        } catch (RemoteException | RuntimeException e) {
            // The receiver stays null after a failure, so a later register call tries again.
            Log.e(TAG, "Failed to create input consumer", e);
            return;
        }
        // Events are read on the main looper and batched to the choreographer's frames.
        mInputEventReceiver = new InputEventReceiver(inputChannel, Looper.getMainLooper(),
                Choreographer.getInstance());
    }

    public void unregisterInputConsumer() {
        if (mInputEventReceiver == null) {
            return;
        }
        try {
            WindowManagerGlobal.getWindowManagerService().destroyInputConsumer(mToken,
                    Display.DEFAULT_DISPLAY);
        } catch (RemoteException | RuntimeException e) {
            Log.e(TAG, "Failed to destroy input consumer", e);
        }
        // The receiver is disposed even when the remote destroy failed, so the local state returns
        // to unregistered either way.
        mInputEventReceiver.dispose();
        mInputEventReceiver = null;
    }

    private final class InputEventReceiver extends BatchedInputEventReceiver {
        InputEventReceiver(InputChannel inputChannel, Looper looper, Choreographer choreographer) {
            super(inputChannel, looper, choreographer);
        }

        @Override
        public void onInputEvent(InputEvent event) {
            // The touches under the animation are consumed, so the app windows do not get them.
            finishInputEvent(event, true);
        }
    }
}

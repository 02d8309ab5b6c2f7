package com.android.systemui.shared.system;

import android.os.Looper;
import android.view.BatchedInputEventReceiver;
import android.view.Choreographer;
import android.view.InputChannel;
import android.view.InputEvent;

/**
 * Input channel types of the launcher.
 */
public class InputChannelCompat {
    /**
     * Gets the input events of a channel.
     */
    public interface InputEventListener {
        void onInputEvent(InputEvent ev);
    }

    /**
     * Receives the events of an input channel, batched per frame, and hands each to the listener.
     */
    public static class InputEventReceiver {
        private final BatchedInputEventReceiver mReceiver;

        public InputEventReceiver(InputChannel inputChannel, Looper looper,
                Choreographer choreographer, final InputEventListener listener) {
            mReceiver = new BatchedInputEventReceiver(inputChannel, looper, choreographer) {
                @Override
                public void onInputEvent(InputEvent event) {
                    listener.onInputEvent(event);
                    finishInputEvent(event, true);
                }
            };
        }

        public void setBatchingEnabled(boolean batchingEnabled) {
            mReceiver.setBatchingEnabled(batchingEnabled);
        }

        public void dispose() {
            mReceiver.dispose();
        }
    }
}

/*
 * Stand-in for the device OS framework's entrance listener: the interaction service calls it on
 * the given handler's thread.
 */
package com.hihonor.android.interaction.display;

import android.os.Handler;

import java.util.List;

public abstract class InteractionRegisterListener {
    private final Handler mHandler;

    public InteractionRegisterListener(Handler handler) {
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public abstract void onConnected(SystemEntrance systemEntrance, List<InteractionDisplayInfo> list);

    public abstract void onCreate(InteractionDisplayInfo interactionDisplayInfo);

    public abstract void onUpdate(InteractionDisplayInfo interactionDisplayInfo);

    public abstract void onRemove(InteractionDisplayInfo interactionDisplayInfo, int reason);
}

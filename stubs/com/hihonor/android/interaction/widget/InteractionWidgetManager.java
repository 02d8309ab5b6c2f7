/*
 * Stand-in for the device OS framework's interaction widget manager. Host views render content the
 * interaction service supplies; the platform has no such service, so no host view is built and the
 * view callback is never called.
 */
package com.hihonor.android.interaction.widget;

import android.content.Context;
import android.util.Log;

import com.hihonor.android.interaction.display.InteractionDisplayInfo;
import com.hihonor.android.widget.RemoteViewsEx;

import java.util.concurrent.Executor;

public class InteractionWidgetManager {
    private static final String TAG = "InteractionWidgetManager";
    private static final InteractionWidgetManager INSTANCE = new InteractionWidgetManager();

    private RemoteViewsEx.InteractionHandlerEx mInteractionHandler;
    private Executor mExecutor;

    public static InteractionWidgetManager getInstance() {
        return INSTANCE;
    }

    public void setInteractionHandlerEx(RemoteViewsEx.InteractionHandlerEx handler) {
        mInteractionHandler = handler;
    }

    public void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    public void createHostView(Context context, int uiMode, InteractionDisplayInfo displayInfo,
            InteractionWidgetHostView.ViewCallback callback) {
        Log.w(TAG, "createHostView: no interaction service on this device");
    }

    public void updateHostView(Context context, InteractionDisplayInfo displayInfo, int uiMode) {
        Log.w(TAG, "updateHostView: no interaction service on this device");
    }

    public void removeHostView(InteractionDisplayInfo displayInfo) {
        Log.d(TAG, "removeHostView: no host view exists on this device");
    }
}

/*
 * Callbacks through which the overlay client reports scroll progress, service connection changes
 * and drag-layer resets; it also handles Handler messages.
 */
package com.hihonor.android.launcher.hiboard;

import android.os.Handler;

public interface INegativeScreenClientCallBack extends Handler.Callback {
    void clear();

    void handleOverlayScrollChanged(float progress);

    void onOverlayScrollChanged(float progress);

    void onServiceStateChanged(boolean isConnected, boolean isAccelerate);

    void resetDragLayerView();
}

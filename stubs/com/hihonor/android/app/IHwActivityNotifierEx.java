/*
 * Stand-in for the device OS framework's activity notifier callback. Subclasses override call();
 * the base takes no action on a notification, as a listener base does.
 */
package com.hihonor.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    /**
     * A notification from the activity notifier service.
     *
     * @param extras the notification's data
     */
    public void call(Bundle extras) {
        // Listener default: subclasses act on the notification.
    }
}

/*
 * Defines a callback registry with add and remove methods, plus default helpers that tie a
 * callback's registration to an androidx Lifecycle. The LifecycleOwner overload takes the owner's
 * lifecycle and delegates to the Lifecycle overload.
 */
package com.android.systemui.statusbar.policy;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public interface CallbackController<T> {
    void addCallback(@NonNull T t);

    void removeCallback(@NonNull T t);

    default T observe(LifecycleOwner lifecycleOwner, T t) {
        return observe(lifecycleOwner.getLifecycle(), t);
    }

    /** Registers the callback while the lifecycle is resumed and unregisters it on pause. */
    default T observe(Lifecycle lifecycle, T t) {
        // Each observe call adds a new observer, and that observer is never removed. All events
        // other than ON_RESUME and ON_PAUSE, such as ON_STOP, are ignored.
        lifecycle.addObserver((LifecycleEventObserver) (lifecycleOwner, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                addCallback(t);
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                removeCallback(t);
            }
        });
        // Returns the callback that was passed in, so a caller can register it and keep it in one
        // expression.
        return t;
    }
}

package com.android.launcher3.compat;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Accessibility calls of the launcher.
 */
public class AccessibilityManagerCompat {
    private AccessibilityManagerCompat() {
    }

    /**
     * Sends an accessibility event from the view, when accessibility is on.
     *
     * @param target the view
     * @param type the event type
     * @param text the text of the event; may be null
     */
    public static void sendCustomAccessibilityEvent(View target, int type, String text) {
        if (target == null || !isAccessibilityEnabled(target.getContext())) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        target.onInitializeAccessibilityEvent(event);
        if (text != null) {
            event.getText().add(text);
        }
        AccessibilityManager manager = target.getContext().getSystemService(AccessibilityManager.class);
        manager.sendAccessibilityEvent(event);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        return manager != null && manager.isEnabled();
    }
}

package com.hihonor.android.launcher.views;

import static android.view.Display.DEFAULT_DISPLAY;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.launcher3.util.ActivityOptionsWrapper;
import com.android.launcher3.util.RunnableList;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.ItemInfo;

/**
 * Common interface for activity-like contexts with a few additional methods
 */
public interface ActivityContext {

    /**
     * Returns the activity context found in the given context or its base contexts.
     * @param context the current context.
     */
    static ActivityContext lookupContext(Context context) {
        // Walks the wrapper chain until it reaches an ActivityContext; the first context that is
        // neither an ActivityContext nor a ContextThemeWrapper (an application context, for
        // example) ends the search with IllegalArgumentException.
        if (context instanceof ActivityContext) {
            return (ActivityContext) context;
        }
        if (!(context instanceof ContextThemeWrapper)) {
            throw new IllegalArgumentException("Cannot find ActivityContext in parent tree");
        }
        // The cast holds because ContextThemeWrapper extends ContextWrapper.
        return lookupContext(((ContextWrapper) context).getBaseContext());
    }

    DeviceProfile getDeviceProfile();

    /**
     * Returns the drag layer of this context.
     */
    BaseDragLayer getDragLayer();

    /**
     * Returns the {@link ActivityOptions} to be used when starting an activity from the provided
     * launch point.
     */
    default ActivityOptionsWrapper getActivityLaunchOptions(View v,
            @Nullable ItemInfo item) {
        int left = 0;
        int top = 0;
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        if (v instanceof BubbleTextView) {
            Drawable icon = ((BubbleTextView) v).getIcon();
            if (icon != null) {
                final Rect bounds = icon.getBounds();
                // Centres the clip on the icon, e.g. a 200px view with a 120px icon gives left =
                // 40.
                left = (width - bounds.width()) / 2;
                top = v.getPaddingTop();
                width = bounds.width();
                height = bounds.height();
            }
        }
        ActivityOptions opts = ActivityOptions.makeClipRevealAnimation(v, left, top, width, height);
        // A detached view has no display, so the launch falls back to the default display.
        opts.setLaunchDisplayId(v.getDisplay() != null ? v.getDisplay().getDisplayId()
                : DEFAULT_DISPLAY);
        final RunnableList onEndCallback = new RunnableList();
        return new ActivityOptionsWrapper(opts, onEndCallback);
    }

    /**
     * Checks if any of the action modes (ex. selection picker) should be cancelled.
     * @return true if we should cancel the action mode.
     */
    default boolean finishAutoCancelActionMode() {
        return false;
    }
}

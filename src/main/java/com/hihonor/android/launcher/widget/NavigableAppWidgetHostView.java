package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/**
 * A widget host view that keys can act on: Enter (or the d-pad centre) clicks the widget's content
 * when the subclass allows a direct click.
 */
public abstract class NavigableAppWidgetHostView extends AppWidgetHostView {

    public NavigableAppWidgetHostView(Context context) {
        super(context);
    }

    /**
     * Whether a key press may click the widget's content directly.
     */
    public abstract boolean shouldAllowDirectClick();

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isClickKey = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        if (isClickKey && shouldAllowDirectClick() && getChildCount() > 0) {
            View content = getChildAt(0);
            if (content.performClick()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}

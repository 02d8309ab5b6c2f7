package com.hihonor.android.launcher.simpleui;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Widget view of the simple UI. In edit mode it takes every touch itself, so the widget's own
 * views get none and a click reaches the launcher's click listener.
 */
public class SimpleLauncherAppWidgetHostView extends AppWidgetHostView {
    private SimpleUILauncher.State mState = SimpleUILauncher.State.NORMAL;

    public SimpleLauncherAppWidgetHostView(Context context) {
        super(context);
    }

    public void setState(SimpleUILauncher.State state) {
        mState = state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mState == SimpleUILauncher.State.EDIT || super.onInterceptTouchEvent(ev);
    }
}

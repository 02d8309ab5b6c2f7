/*
 * Adds no behavior to LauncherSwitchPreference: each constructor and onBindView only call the
 * parent, so the switch gets the same focus handling.
 */
package com.hihonor.android.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * HwSwitchPreference function.
 */
public class SettingSwitchPreference extends LauncherSwitchPreference {
    public SettingSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingSwitchPreference(Context context) {
        super(context);
    }

    /**
     * Pure pass-through; the parent's switch setup runs unchanged.
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
    }
}

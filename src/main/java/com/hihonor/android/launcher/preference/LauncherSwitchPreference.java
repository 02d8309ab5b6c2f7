/*
 * Switch preference that, on each bind, makes its HwSwitch widget focusable and clickable, unless
 * TalkBack is enabled.
 */
package com.hihonor.android.launcher.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * HwSwitchPreference function.
 */
public class LauncherSwitchPreference extends SwitchPreference {
    public LauncherSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LauncherSwitchPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // The switch is found by the platform switch_widget id. A widget of any other type is left
        // unchanged.
        View switchId = view.findViewById(android.R.id.switch_widget);
        if (switchId != null && switchId instanceof HwSwitch) {
            // With TalkBack enabled the switch keeps the settings it already had.
            if (!TalkBackUtils.isTalkbackEnabled()) {
                switchId.setFocusable(true);
                switchId.setClickable(true);
            }
        }
    }
}

/*
 * Stand-in for the device OS framework's interaction widget host view callback.
 */
package com.hihonor.android.interaction.widget;

import android.view.View;

import com.hihonor.android.interaction.display.InteractionDisplayInfo;

public class InteractionWidgetHostView {
    public interface ViewCallback {
        void onViewCreated(View view, InteractionDisplayInfo displayInfo);
    }
}

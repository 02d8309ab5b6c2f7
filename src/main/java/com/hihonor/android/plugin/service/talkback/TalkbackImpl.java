/*
 * Forwards talkback accessibility requests from the plugin interface to TalkBackUtils, adapting
 * the plugin's callback type to the one TalkBackUtils takes.
 */
package com.hihonor.android.plugin.service.talkback;

import android.view.View;

import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.plugin.launcher.talkback.ITalkback;
import com.hihonor.plugin.launcher.talkback.ITalkbackUtilCallback;

/**
 * talkback TalkbackUtils actual implementation
 *
 */
public class TalkbackImpl implements ITalkback {

    /**
     * 处理辅助功能焦点事件
     *
     * @param view view
     * @param iTalkbackUtilCallback iTalkbackUtilCallback
     */
    @Override
    public void handleAccessibilityFocusedEvent(View view,
            ITalkbackUtilCallback iTalkbackUtilCallback) {
        // A null callback is passed through as null. Otherwise a lambda wraps it, so that when
        // focus handling completes it calls requestAccessibilityFocusEnd.
        TalkBackUtils.handleAccessibilityFocusedEvent(view,
                iTalkbackUtilCallback == null ? null : () ->
                        iTalkbackUtilCallback.requestAccessibilityFocusEnd());
    }

    @Override
    public void setDragLayerNoAccessibility(View dragLayer) {
        TalkBackUtils.setDragLayerNoAccessibility(dragLayer);
    }
}

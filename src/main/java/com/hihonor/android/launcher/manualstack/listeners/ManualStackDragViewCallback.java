/*
 * Drag callback for one card stack's view. Only the switch into dragging does work: it lets the
 * stack's parent intercept touch events again. Idle is logged, and the per-move callbacks are
 * empty.
 */
package com.hihonor.android.launcher.manualstack.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.callback.DragViewCallback;

/**
 * ManualStackDragViewCallback is used to monitor drag motion state
 */
public class ManualStackDragViewCallback implements DragViewCallback {
    private static final String TAG = "ManualStackDragViewCallback";

    public ManualStackInfo mManualStackInfo;

    public ManualStackDragViewCallback(ManualStackInfo manualStackInfo) {
        mManualStackInfo = manualStackInfo;
    }

    @Override
    public void onDragView(float f, float f2, int i, View view) {
    }

    @Override
    public void onDragOut(float f, float f2, int i, View view) {
    }

    @Override
    public void onStateIdle() {
        Logger.info(TAG, "onStateIdle.");
    }

    @Override
    public void onStateDrag(RecyclerView.ViewHolder viewHolder) {
        // Needs a non-null info, stack and parent, since none is checked here. Passing false lets
        // the parent chain intercept the gesture again.
        mManualStackInfo.getManualStack().getParent().requestDisallowInterceptTouchEvent(false);
    }
}

package com.hihonor.android.launcher.dragndrop;

import android.view.View;

import com.hihonor.android.launcher.DropTarget;

/**
 * Options of one drag: the view it started from and an optional condition that holds the drag
 * back until the finger moved far enough.
 */
public class DragOptions {
    /**
     * A condition checked while the finger moves before a drag really starts.
     */
    public interface PreDragCondition {
        /**
         * Whether the drag starts now.
         *
         * @param distanceDragged how far the finger moved since the drag was asked for
         * @return true to start the drag
         */
        boolean shouldStartDrag(double distanceDragged);

        /**
         * The pre-drag has started.
         *
         * @param dragObject the drag
         */
        void onPreDragStart(DropTarget.DragObject dragObject);

        /**
         * The pre-drag has ended, by a drag start or a release.
         *
         * @param dragObject the drag
         * @param dragStarted whether the real drag started
         */
        void onPreDragEnd(DropTarget.DragObject dragObject, boolean dragStarted);

        /**
         * The real drag has started.
         */
        void onDragStart();
    }

    private final View mOriginalView;

    private PreDragCondition mPreCondition;

    public DragOptions(View originalView) {
        mOriginalView = originalView;
    }

    public View getOriginalView() {
        return mOriginalView;
    }

    public PreDragCondition getPreCondition() {
        return mPreCondition;
    }

    public void setupPreCondition(PreDragCondition preCondition) {
        mPreCondition = preCondition;
    }
}

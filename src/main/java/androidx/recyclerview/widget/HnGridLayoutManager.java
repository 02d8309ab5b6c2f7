/*
 * Extends the grid layout manager with a hook that reports the adapter position of the layout
 * anchor once the base class has settled it. The hook is skipped when the adapter has no items or
 * during a pre-layout pass.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnGridLayoutManager extends GridLayoutManager {
    public HnGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAnchorReady(RecyclerView.Recycler recycler,
                              RecyclerView.State state,
                              AnchorInfo anchorInfo,
                              int itemDirection) {
        super.onAnchorReady(recycler, state, anchorInfo, itemDirection);
        if (state.getItemCount() > 0 && !state.isPreLayout()) {
            this.onAnchorPositionReady(anchorInfo.mPosition);
        }
    }

    /**
     * Does nothing here; subclasses override it to receive the anchor position from real layouts
     * only.
     */
    public void onAnchorPositionReady(int anchorPosition) {
    }
}

/*
 * Contract for views that move while items are reordered. The preview offset and bounce offset are
 * each set from two floats and read back into a PointF the caller supplies. A bounce scale and the
 * backing view complete it.
 */
package com.hihonor.android.launcher;

import android.graphics.PointF;
import android.view.View;

public interface Reorderable {
    void setReorderPreviewOffset(float x, float y);

    void getReorderPreviewOffset(PointF reorderPreviewOffsetPoint);

    void setReorderBounceOffset(float x, float y);

    void getReorderBounceOffset(PointF reorderBounceOffsetPoint);

    float getReorderBounceScale();

    void setReorderBounceScale(float scale);

    View getView();
}

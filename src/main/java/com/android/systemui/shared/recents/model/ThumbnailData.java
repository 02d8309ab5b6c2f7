/*
 * Holds a task snapshot's picture together with the window state it was taken in. The no-argument
 * constructor gives defaults: no bitmap, empty rects, scale 1 and a real, opaque snapshot. The
 * TaskSnapshot constructor copies each field and gets its bitmap from makeThumbnail. makeThumbnail
 * always returns a bitmap, so a snapshot-built instance never has a null thumbnail.
 */
package com.android.systemui.shared.recents.model;

import android.app.WindowConfiguration;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.view.Surface;
import android.window.TaskSnapshot;

/**
 * Data for a task snapshot: the picture and the window state it was taken in.
 */
public class ThumbnailData {
    public Bitmap thumbnail;

    public int orientation;

    public int rotation;

    public Rect insets;

    public Rect bounds;

    public int windowingMode;

    public float scale;

    public boolean isRealSnapshot;

    public boolean isTranslucent;

    public long snapshotId;

    public ThumbnailData() {
        thumbnail = null;
        orientation = Configuration.ORIENTATION_UNDEFINED;
        rotation = Surface.ROTATION_0;
        insets = new Rect();
        bounds = new Rect();
        windowingMode = WindowConfiguration.WINDOWING_MODE_UNDEFINED;
        scale = 1f;
        isRealSnapshot = true;
        isTranslucent = false;
        snapshotId = 0;
    }

    public ThumbnailData(TaskSnapshot snapshot) {
        thumbnail = makeThumbnail(snapshot);
        // The insets are copied into a new Rect, so later changes to this field do not reach the
        // snapshot.
        insets = new Rect(snapshot.getContentInsets());
        Rect taskBounds = snapshot.getTaskSize() == null ? new Rect()
                : new Rect(0, 0, snapshot.getTaskSize().x, snapshot.getTaskSize().y);
        bounds = taskBounds;
        orientation = snapshot.getOrientation();
        rotation = snapshot.getRotation();
        windowingMode = snapshot.getWindowingMode();
        // Scale is the bitmap width over the task width. For example, a 540-wide bitmap of a
        // 1080-wide task gives 0.5. A null or zero task width gives 1, which avoids dividing by
        // zero. This relies on makeThumbnail never returning null.
        scale = snapshot.getTaskSize() == null || snapshot.getTaskSize().x == 0 ? 1f
                : (float) thumbnail.getWidth() / snapshot.getTaskSize().x;
        isRealSnapshot = snapshot.isRealSnapshot();
        isTranslucent = snapshot.isTranslucent();
        snapshotId = snapshot.getId();
    }

    private static Bitmap makeThumbnail(TaskSnapshot snapshot) {
        HardwareBuffer buffer = snapshot.getHardwareBuffer();
        Bitmap bitmap = null;
        if (buffer != null) {
            try {
                bitmap = Bitmap.wrapHardwareBuffer(buffer, snapshot.getColorSpace());
            } catch (IllegalArgumentException e) {
                // A failure to wrap the buffer is handled like a missing buffer, so the black
                // fallback below runs.
                bitmap = null;
            }
        }
        if (bitmap == null) {
            // The snapshot could not be read: an empty (black) picture of the task size stands in.
            int width = Math.max(1, snapshot.getTaskSize() == null ? 1 : snapshot.getTaskSize().x);
            int height = Math.max(1, snapshot.getTaskSize() == null ? 1 : snapshot.getTaskSize().y);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000);
        }
        return bitmap;
    }
}

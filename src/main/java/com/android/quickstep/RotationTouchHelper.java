package com.android.quickstep;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Maps the touches of a gesture into the orientation of the display the gesture started in, so
 * a swipe keeps its meaning while the display rotates.
 */
public class RotationTouchHelper {
    private final Context mContext;

    private int mDisplayRotation = Surface.ROTATION_0;

    private final Matrix mTransform = new Matrix();

    public RotationTouchHelper(Context context) {
        mContext = context;
    }

    public int getDisplayRotation() {
        return mDisplayRotation;
    }

    /**
     * Reads the current rotation of the display.
     */
    public void updateDisplayRotation() {
        WindowManager wm = mContext.getSystemService(WindowManager.class);
        if (wm != null) {
            mDisplayRotation = wm.getDefaultDisplay().getRotation();
        }
    }

    /**
     * Rotates the event from the current display orientation into the one the gesture started
     * in, when they differ.
     *
     * @param event the event, changed in place
     */
    public void setOrientationTransformIfNeeded(MotionEvent event) {
        WindowManager wm = mContext.getSystemService(WindowManager.class);
        if (wm == null || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            updateDisplayRotation();
            return;
        }
        int current = wm.getDefaultDisplay().getRotation();
        int delta = (current - mDisplayRotation + 4) % 4;
        if (delta == 0) {
            return;
        }
        android.graphics.Point size = new android.graphics.Point();
        wm.getDefaultDisplay().getRealSize(size);
        mTransform.reset();
        mTransform.setRotate(delta * 90f);
        switch (delta) {
            case 1:
                mTransform.postTranslate(size.y, 0);
                break;
            case 2:
                mTransform.postTranslate(size.x, size.y);
                break;
            default:
                mTransform.postTranslate(0, size.x);
                break;
        }
        event.transform(mTransform);
    }
}

package com.hihonor.android.launcher.graphics;

/**
 * How the home screen is drawn relative to the display: upright, or turned for a landscape
 * display while the activity itself stays portrait.
 */
public final class RotationMode {
    public static final RotationMode NORMAL = new RotationMode(0f);

    /**
     * Display turned left: the content is turned back by -90 degrees.
     */
    public static final RotationMode ROTATION_LANDSCAPE = new RotationMode(-90f);

    /**
     * Display turned right: the content is turned back by 90 degrees.
     */
    public static final RotationMode ROTATION_SEASCAPE = new RotationMode(90f);

    /**
     * Whether width and height of the content are swapped.
     */
    public final boolean isTransposed;

    /**
     * Degrees the content is turned by.
     */
    public final float surfaceRotation;

    private RotationMode(float surfaceRotation) {
        this.surfaceRotation = surfaceRotation;
        this.isTransposed = surfaceRotation != 0f;
    }

    @Override
    public String toString() {
        return "RotationMode(" + surfaceRotation + ")";
    }
}

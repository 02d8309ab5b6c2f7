package com.hihonor.android.launcher.views;

import com.hihonor.android.launcher.graphics.RotationMode;

/**
 * Interface for views that expose a rotation mode.
 */
public interface Transposable {

    /**
     * getRotationMode
     *
     * @return an enum of different rotation mode
     */
    RotationMode getRotationMode();
}

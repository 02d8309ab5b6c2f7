/*
 * Builds a picture-in-picture surface transaction through the framework builder with only alpha
 * set, so every other field keeps the builder's default.
 */
package com.hihonor.launcher.shared.system;

import android.window.PictureInPictureSurfaceTransaction;

public class PipSurfaceTransactionCompat {
    public static PictureInPictureSurfaceTransaction build(float alpha) {
        return new PictureInPictureSurfaceTransaction.Builder()
            .setAlpha(alpha)
            .build();
    }

    public static void setShouldDisableCanAffectSystemUiFlags(
            PictureInPictureSurfaceTransaction transaction, boolean disable) {
        // Intentionally does nothing.
    }
}

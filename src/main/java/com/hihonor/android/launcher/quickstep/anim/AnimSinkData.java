/*
 * Holds per-frame animation samples in arrays sized by the frame count. A Builder records the
 * frame count, the duration and which channels (alpha, matrix, crop rect, radius, dy) are wanted,
 * and build passes it to the constructor, which allocates just those arrays. Matrices are stored
 * flattened, nine floats per frame, and are read or written through setMatrix and getMatrix.
 */
package com.hihonor.android.launcher.quickstep.anim;

import android.graphics.Rect;

public class AnimSinkData {
    public int frameCount;

    public float[] alphaArr;

    /**
     * Frame i occupies indices i*9 through i*9+8, so frame 2 uses indices 18 to 26.
     */
    public float[] matrixArr;

    public Rect[] cropArr;

    public float[] radiusArr;

    public int[] dyArr;

    /**
     * Stays -1 when the builder sets no duration.
     */
    public int duration = -1;

    /**
     * Channels not flagged on the builder stay null; crop entries start null and numeric entries
     * start at zero.
     */
    public AnimSinkData(Builder builder) {
        frameCount = builder.frameCount;
        duration = builder.duration;
        if (builder.alpha) {
            alphaArr = new float[frameCount];
        }

        if (builder.matrix) {
            matrixArr = new float[frameCount * 9];
        }

        if (builder.crop) {
            cropArr = new Rect[frameCount];
        }

        if (builder.radius) {
            radiusArr = new float[frameCount];
        }

        if (builder.dy) {
            dyArr = new int[frameCount];
        }
    }

    /**
     * Copies the first nine values of matrix into the frame's slot; index must be below frameCount
     * and the matrix channel must have been requested.
     */
    public void setMatrix(int index, float[] matrix) {
        for (int i = 0; i < 9; i++) {
            matrixArr[index * 9 + i] = matrix[i];
        }
    }

    /**
     * Returns a new nine-element copy, so editing it leaves the stored frame unchanged.
     */
    public float[] getMatrix(int index) {
        float[] matrix = new float[9];
        for (int i = 0; i < 9; i++) {
            matrix[i] = matrixArr[index * 9 + i];
        }
        return matrix;
    }

    public static class Builder {
        public int frameCount;

        public boolean alpha;

        public boolean matrix;

        public boolean radius;

        public boolean crop;

        public boolean dy;

        public int duration = -1;

        public Builder() {
        }

        public Builder frameCount(int count) {
            this.frameCount = count;
            return this;
        }

        public Builder alpha() {
            alpha = true;
            return this;
        }

        public Builder matrix() {
            matrix = true;
            return this;
        }

        public Builder radius() {
            radius = true;
            return this;
        }

        public Builder crop() {
            crop = true;
            return this;
        }

        public Builder dy() {
            dy = true;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public AnimSinkData build() {
            return new AnimSinkData(this);
        }
    }
}

/*
 * Stand-in for the device OS framework's blur parameters: a plain holder of the values a caller
 * sets, read by the blur calls.
 */
package com.hihonor.android.view;

import android.graphics.Shader;

public class HnBlurParametersEx {
    public float radiusX;
    public float radiusY;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public int skipFrameNum;
    public Shader.TileMode edgeTreatment = Shader.TileMode.CLAMP;
    public BlurMode blurMode = BlurMode.Others;
    public float saturation;
    public int maskColor;

    public enum BlurMode {
        GaussianFilterBlur,
        KawaseBlur,
        TextBlur,
        GaussianShaderBlur,
        BitmapBackgroundBlur,
        BitmapTextBackgroundBlur,
        Others
    }
}

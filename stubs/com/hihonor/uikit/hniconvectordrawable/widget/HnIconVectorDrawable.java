/*
 * Stand-in for the UI kit's HnIconVectorDrawable (com.hihonor.uikit.hniconvectordrawable.widget):
 * an icon made of layers (a LayerDrawable, inflated from <drawable class="..."> with <item>s)
 * whose layers can be tinted and faded one by one. Layers are numbered from 1.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;

public class HnIconVectorDrawable extends LayerDrawable {
    private static final String TAG = "HnIconVectorDrawable";
    private static final int MAX_ALPHA = 255;

    public HnIconVectorDrawable() {
        this(new Drawable[0]);
    }

    public HnIconVectorDrawable(Drawable[] layers) {
        super(layers);
    }

    private Drawable getLayer(int layer) {
        int index = layer - 1;
        if (index < 0 || index >= getNumberOfLayers()) {
            Log.w(TAG, "no layer " + layer + " of " + getNumberOfLayers());
            return null;
        }
        return getDrawable(index);
    }

    public void setLayerColor(int color, int layer) {
        Drawable drawable = getLayer(layer);
        if (drawable != null) {
            drawable.mutate().setTint(color);
            invalidateSelf();
        }
    }

    /**
     * @param alpha opacity from 0 to 255
     */
    public void setLayerAlpha(float alpha, int layer) {
        Drawable drawable = getLayer(layer);
        if (drawable != null) {
            drawable.mutate().setAlpha(Math.round(Math.max(0.0f, Math.min(alpha, MAX_ALPHA))));
            invalidateSelf();
        }
    }
}

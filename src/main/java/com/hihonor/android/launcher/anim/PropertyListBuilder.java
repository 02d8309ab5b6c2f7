/*
 * Builds the PropertyValuesHolder array for an animator that moves several view properties. Each
 * call appends holders to one list in call order, and build copies that list out.
 */
package com.hihonor.android.launcher.anim;

import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.ArrayList;

/**
 * Collects the view properties an animator moves to, e.g.
 * {@code new PropertyListBuilder().scale(1).translationY(0).build()}.
 */
public class PropertyListBuilder {
    private final ArrayList<PropertyValuesHolder> mProperties = new ArrayList<>();

    public PropertyListBuilder translationX(float value) {
        mProperties.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, value));
        return this;
    }

    public PropertyListBuilder translationY(float value) {
        mProperties.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, value));
        return this;
    }

    /**
     * The same scale in x and y.
     */
    public PropertyListBuilder scale(float value) {
        // One call adds two holders, so it yields two entries in the array.
        mProperties.add(PropertyValuesHolder.ofFloat(View.SCALE_X, value));
        mProperties.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, value));
        return this;
    }

    public PropertyValuesHolder[] build() {
        // Each call returns a new array, and later calls on the builder keep adding to the same
        // list.
        return mProperties.toArray(new PropertyValuesHolder[0]);
    }
}

package com.android.launcher3.util;

import android.util.ArrayMap;
import android.util.FloatProperty;
import android.view.View;

/**
 * Allows to combine multiple values set by several sources. Each source gets its own property by
 * index; the view's scale is the product of the values of all of them.
 *
 * @param <T> the view type
 */
public class MultiScalePropertyFactory<T extends View> {
    private final String mName;
    private final ArrayMap<Integer, MultiScaleProperty> mProperties = new ArrayMap<>();

    // This is an optimization for cases when set is called repeatedly with the same setterIndex.
    private float mMultiplicationOfOthers = 1f;
    private Integer mLastIndexSet = -1;

    public MultiScalePropertyFactory(String name) {
        mName = name;
    }

    /**
     * Returns the [MultiFloatProperty] associated with [inx], creating it if not present.
     *
     * @param index the source index
     * @return the property of that source
     */
    public MultiScaleProperty get(Integer index) {
        return mProperties.computeIfAbsent(index, (k) -> new MultiScaleProperty(index, mName + "_" + index));
    }

    /**
     * Each [setValue] will be aggregated with the other properties values created by the
     * corresponding factory.
     */
    public class MultiScaleProperty extends FloatProperty<T> {
        private final int mInx;
        private float mValue = 1f;

        MultiScaleProperty(int inx, String name) {
            super(name);
            mInx = inx;
        }

        @Override
        public void setValue(T obj, float newValue) {
            if (mLastIndexSet != mInx) {
                mMultiplicationOfOthers = 1f;
                for (MultiScaleProperty property : mProperties.values()) {
                    if (property.mInx != mInx) {
                        mMultiplicationOfOthers *= property.mValue;
                    }
                }
                mLastIndexSet = mInx;
            }
            mValue = newValue;
            float scale = mMultiplicationOfOthers * mValue;
            obj.setScaleX(scale);
            obj.setScaleY(scale);
        }

        @Override
        public Float get(T t) {
            return mValue;
        }

        @Override
        public String toString() {
            return "value=" + mValue;
        }
    }
}

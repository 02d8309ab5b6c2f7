package com.hihonor.android.launcher.utils;

import android.util.FloatProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one float property of a target into several channels. Each channel holds its own value;
 * the aggregator folds them into the value applied to the target, so independent animations can
 * drive the same property.
 *
 * @param <T> the target type
 */
public class MultiPropertyFactory<T> {
    protected final T mTarget;

    private final FloatProperty<T> mProperty;

    private final FloatBiFunction mAggregator;

    private final float mDefaultValue;

    private final List<AlphaProperty> mChannels;

    public MultiPropertyFactory(T target, FloatProperty<T> property, int size, FloatBiFunction aggregator,
        float defaultPropertyValue) {
        mTarget = target;
        mProperty = property;
        mAggregator = aggregator;
        mDefaultValue = defaultPropertyValue;
        mChannels = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            mChannels.add(new AlphaProperty(i));
        }
    }

    /**
     * The channel at the index.
     */
    public AlphaProperty getProperty(int index) {
        return mChannels.get(index);
    }

    /**
     * Sets the folded value on the target.
     */
    public void apply(float value) {
        mProperty.setValue(mTarget, value);
    }

    private void update() {
        float value = mDefaultValue;
        for (AlphaProperty channel : mChannels) {
            value = mAggregator.apply(value, channel.mValue);
        }
        apply(value);
    }

    @Override
    public String toString() {
        List<Float> values = new ArrayList<>(mChannels.size());
        for (AlphaProperty channel : mChannels) {
            values.add(channel.mValue);
        }
        return values.toString();
    }

    /**
     * Folds two channel values into one.
     */
    @FunctionalInterface
    public interface FloatBiFunction {
        float apply(float first, float second);
    }

    /**
     * One channel of the property.
     */
    public class AlphaProperty {
        private final int mIndex;

        private float mValue;

        AlphaProperty(int index) {
            mIndex = index;
            mValue = mDefaultValue;
        }

        public void setValue(float value) {
            if (mValue == value) {
                return;
            }
            mValue = value;
            update();
        }

        public float getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            return "channel " + mIndex + ": " + mValue;
        }
    }
}

package com.hihonor.dynamicanimation;

/**
 * A float property of an object that a dynamic animation drives.
 *
 * @param <T> type of the object
 */
public abstract class FloatPropertyCompat<T> {
    private final String mPropertyName;

    public FloatPropertyCompat(String name) {
        mPropertyName = name;
    }

    public String getPropertyName() {
        return mPropertyName;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}

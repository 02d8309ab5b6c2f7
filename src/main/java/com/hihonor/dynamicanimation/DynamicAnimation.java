package com.hihonor.dynamicanimation;

import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation driven by a physical model frame by frame: on every frame the model gives the
 * new value and velocity, the value is written to the property and the update listeners are
 * told, until the model comes to rest.
 */
public abstract class DynamicAnimation implements Choreographer.FrameCallback {
    /**
     * A view's horizontal scroll.
     */
    public static final FloatPropertyCompat<View> SCROLL_X = new FloatPropertyCompat<View>("scrollX") {
        @Override
        public float getValue(View view) {
            return view.getScrollX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScrollX((int) value);
        }
    };

    /**
     * A view's horizontal translation.
     */
    public static final FloatPropertyCompat<View> TRANSLATION_X = new FloatPropertyCompat<View>("translationX") {
        @Override
        public float getValue(View view) {
            return view.getTranslationX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }
    };

    private static final float DEFAULT_VALUE_THRESHOLD = 1.0f;

    private static final long NANOS_PER_MILLI = 1_000_000L;

    protected float mValue;

    protected float mVelocity;

    private final Object mTarget;

    private final FloatPropertyCompat<Object> mProperty;

    private final List<OnAnimationUpdateListener> mUpdateListeners = new ArrayList<>();

    private final List<OnAnimationEndListener> mEndListeners = new ArrayList<>();

    private float mValueThreshold = DEFAULT_VALUE_THRESHOLD;

    private boolean mRunning;

    private long mLastFrameNanos;

    /**
     * An animation of a plain value, with no object to write to.
     */
    protected DynamicAnimation() {
        mTarget = null;
        mProperty = null;
    }

    @SuppressWarnings("unchecked")
    protected <K> DynamicAnimation(K object, FloatPropertyCompat<K> property) {
        mTarget = object;
        mProperty = (FloatPropertyCompat<Object>) property;
        if (object != null && property != null) {
            mValue = property.getValue(object);
        }
    }

    /**
     * Advances the model.
     *
     * @param deltaMillis time since the last frame
     * @return true when the model has come to rest
     */
    abstract boolean updateValueAndVelocity(long deltaMillis);

    /**
     * Checks the model before a start; throws for an unusable one.
     */
    public void sanityCheck() {
        // Models with settings to check override this.
    }

    public float getValueThreshold() {
        return mValueThreshold;
    }

    public DynamicAnimation setValueThreshold(float threshold) {
        mValueThreshold = threshold;
        return this;
    }

    public DynamicAnimation setStartValue(float value) {
        mValue = value;
        return this;
    }

    public DynamicAnimation setStartVelocity(float velocity) {
        mVelocity = velocity;
        return this;
    }

    /**
     * Sets the current value at once and tells the listeners, without running the model.
     *
     * @param value value
     */
    public void setAnimateValue(float value) {
        mValue = value;
        writeValue();
    }

    /**
     * Sets the value the animation stands at, as a finger would move it.
     *
     * @param value value
     */
    public void setPropertyValue(float value) {
        setAnimateValue(value);
    }

    public float getValue() {
        return mValue;
    }

    public float getVelocity() {
        return mVelocity;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        sanityCheck();
        if (mRunning) {
            return;
        }
        mRunning = true;
        mLastFrameNanos = 0L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void cancel() {
        if (mRunning) {
            finish(true);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mRunning) {
            return;
        }
        long delta = mLastFrameNanos == 0L ? 0L : (frameTimeNanos - mLastFrameNanos) / NANOS_PER_MILLI;
        mLastFrameNanos = frameTimeNanos;
        boolean finished = updateValueAndVelocity(delta);
        writeValue();
        if (finished) {
            finish(false);
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    private void finish(boolean canceled) {
        mRunning = false;
        Choreographer.getInstance().removeFrameCallback(this);
        for (OnAnimationEndListener listener : new ArrayList<>(mEndListeners)) {
            listener.onAnimationEnd(this, canceled, mValue, mVelocity);
        }
    }

    private void writeValue() {
        if (mTarget != null && mProperty != null) {
            mProperty.setValue(mTarget, mValue);
        }
        for (OnAnimationUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            listener.onAnimationUpdate(this, mValue, mVelocity);
        }
    }

    public DynamicAnimation addUpdateListener(OnAnimationUpdateListener listener) {
        if (listener != null && !mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
        return this;
    }

    public void removeUpdateListener(OnAnimationUpdateListener listener) {
        mUpdateListeners.remove(listener);
    }

    public DynamicAnimation addEndListener(OnAnimationEndListener listener) {
        if (listener != null && !mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return this;
    }

    public void removeEndListener(OnAnimationEndListener listener) {
        mEndListeners.remove(listener);
    }

    /**
     * Told on every frame.
     */
    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }

    /**
     * Told when the animation ends or is cancelled.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }
}

/*
 * Reports the hinge angle sensor's readings to registered callbacks. start registers a sensor
 * listener at the fastest rate, and each event passes its first value to every callback; stop
 * unregisters it. mStarted makes repeated start or stop calls do nothing, and on a device without
 * the sensor start does nothing and the provider stays stopped.
 */
package com.android.systemui.unfold.updates.hinge;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Reads the hinge angle from the hinge angle sensor.
 */
public class HingeSensorAngleProvider implements HingeAngleProvider {
    private final SensorManager mSensorManager;

    /**
     * Copy-on-write, so callbacks can be added while sensor events are being delivered.
     */
    private final List<Consumer<Float>> mListeners = new CopyOnWriteArrayList<>();

    private boolean mStarted;

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            for (Consumer<Float> listener : mListeners) {
                listener.accept(event.values[0]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public HingeSensorAngleProvider(SensorManager sensorManager) {
        mSensorManager = sensorManager;
    }

    @Override
    public void start() {
        if (mStarted) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
        // Without a hinge sensor mStarted stays false, so each later start looks the sensor up
        // again.
        if (sensor != null) {
            mSensorManager.registerListener(mSensorListener, sensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
            mStarted = true;
        }
    }

    @Override
    public void stop() {
        if (mStarted) {
            mSensorManager.unregisterListener(mSensorListener);
            mStarted = false;
        }
    }

    @Override
    public void addCallback(Consumer<Float> listener) {
        mListeners.add(listener);
    }
}

package com.hihonor.android.launcher.start;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.IInputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.view.IInputMonitorHost;
import android.view.InputChannel;
import android.view.InputDevice;
import android.view.InputMonitor;
import android.view.MotionEvent;
import android.view.SurfaceControl;

import com.hihonor.android.launcher.quickstep.TouchInteractionService;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The host's input service, where the launcher needs it: Android's input manager hands a gesture
 * monitor (an input channel and the monitor's host) to the overview service that asks for one;
 * Robolectric's answers null. The finger's touches then reach the launcher through it (gesture).
 */
public final class HomeHostInput {
    private HomeHostInput() {
    }

    /** Makes the input manager hand out gesture monitors; its other calls go to Robolectric's. */
    public static void serveGestureMonitors() {
        InputManagerGlobal global = InputManagerGlobal.getInstance();
        IInputManager robolectric = ReflectionHelpers.getField(global, "mIm");
        IInputManager host = (IInputManager) Proxy.newProxyInstance(IInputManager.class.getClassLoader(),
                new Class<?>[] {IInputManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("monitorGestureInput")) {
                        return new InputMonitor(new InputChannel(), new MonitorHost(), new SurfaceControl());
                    }
                    try {
                        return method.invoke(robolectric, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        ReflectionHelpers.setField(global, "mIm", host);
    }

    /** The finger's touch as the gesture monitor gets it; the main thread then runs on by 10 ms. */
    public static void gesture(long downTime, long time, int action, float x, float y) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        // the device's input system marks the touches it hands the gesture monitor (0x10000)
        MotionEvent ev = MotionEvent.obtain(downTime, time, action, 1, properties, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0x10000);
        TouchInteractionService.sTouchInterationManager.onInputEvent(ev);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** A monitor's host: with no other window on the display, there is no pointer to take away. */
    private static final class MonitorHost extends IInputMonitorHost.Stub {
        private boolean mDisposed;

        @Override
        public void pilferPointers() {
            if (mDisposed) {
                throw new IllegalStateException("pilferPointers on a disposed monitor");
            }
        }

        @Override
        public void dispose() {
            mDisposed = true;
        }
    }
}

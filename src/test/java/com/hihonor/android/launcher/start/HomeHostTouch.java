package com.hihonor.android.launcher.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.Window;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The host's screen and touch panel for one activity, as Android runs them: the window manager
 * gives the shown window focus, the display draws a frame every 16 ms (Robolectric has no surface,
 * so nothing draws and scrollers never step), and the finger's events go to the window's root view.
 */
public final class HomeHostTouch {
    private static final int FRAME_MS = 16;

    private final View mRoot;

    private final Canvas mCanvas;

    private long mDownTime;

    private float mX;

    private float mY;

    /**
     * Takes the activity's window as the focused window on the screen, shown for three seconds
     * before the first touch, as a person takes (the launcher finishes its resume work after one).
     */
    public HomeHostTouch(Activity activity) {
        this(activity.getWindow());
    }

    /** The same for another window on the screen, a dialog's. */
    public HomeHostTouch(Window window) {
        mRoot = window.getDecorView();
        ViewRootImpl viewRoot = mRoot.getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(viewRoot)).callWindowFocusChanged(true);
        mCanvas = new Canvas(Bitmap.createBitmap(mRoot.getWidth(), mRoot.getHeight(), Bitmap.Config.ARGB_8888));
        frames(3000);
    }

    /** Lets the given time pass on the main thread, drawing a frame every 16 ms. */
    public void frames(long millis) {
        for (long passed = 0; passed < millis; passed += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            mRoot.draw(mCanvas);
        }
    }

    /**
     * Enters the home's edit mode as a user does: the first long press on an empty spot of the
     * page shows the tip on edit mode once, the second enters it; where the first entered it, the
     * user presses no more (a second press could land on the page's remove button).
     */
    public void enterEditMode(View page) {
        for (int press = 0; press < 2; press++) {
            down(page.getWidth() / 2f, page.getHeight() / 2f);
            frames(1000);
            up();
            if (Launcher.getLauncher(page.getContext()).isInEditMode()) {
                return;
            }
        }
    }

    /** A tap on the middle of the view. */
    public void tap(View view) {
        float[] at = center(view);
        down(at[0], at[1]);
        up();
    }

    /** Presses the middle of the view for longer than the long-press timeout, still held. */
    public void longPress(View view) {
        float[] at = center(view);
        down(at[0], at[1]);
        frames(1000);
    }

    /** A long press on the icon shows its popup; moving the held finger on starts the drag. */
    public void pickUp(View icon) {
        longPress(icon);
        moveOn();
    }

    /** The icon picked up, moved onto the middle of the target and let go there. */
    public void dragOnto(View icon, View target) {
        pickUp(icon);
        float[] at = center(target);
        moveTo(at[0], at[1]);
        up();
    }

    /**
     * The held finger moves 40 px on towards the middle of the screen, past the touch slop; a finger resting
     * by the screen's edge would turn the page under a dragged icon.
     */
    public void moveOn() {
        moveTo(mX < mRoot.getWidth() / 2f ? mX + 40 : mX - 40, mY);
    }

    /** Finger down at the point; a touch puts the window in touch mode, as the display's input does. */
    public void down(float x, float y) {
        ReflectionHelpers.callInstanceMethod(mRoot.getViewRootImpl(), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        mDownTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x, y);
    }

    /** The held finger moves to the point in ten frame steps, then rests there for half a second. */
    public void moveTo(float x, float y) {
        float fromX = mX;
        float fromY = mY;
        int steps = 10;
        for (int step = 1; step <= steps; step++) {
            send(MotionEvent.ACTION_MOVE, fromX + (x - fromX) * step / steps, fromY + (y - fromY) * step / steps);
        }
        frames(500);
    }

    /** The held finger lifted where it is; the animations that follow run to their end. */
    public void up() {
        up(mX, mY);
    }

    /** The held finger lifted at the point; the animations that follow run to their end. */
    public void up(float x, float y) {
        send(MotionEvent.ACTION_UP, x, y);
        frames(2000);
    }

    private void send(int action, float x, float y) {
        mX = x;
        mY = y;
        MotionEvent event = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        mRoot.dispatchTouchEvent(event);
        event.recycle();
        frames(FRAME_MS);
    }

    /** The Back key pressed and let go, as the window gets it; the animations that follow run to their end. */
    public void back() {
        mRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2000);
    }

    /**
     * A mouse's right button clicked on the middle of the view, as the input system reports it: the
     * touch down and up of the mouse, and between them the button's press and release.
     */
    public void rightClick(View view) {
        float[] at = center(view);
        mDownTime = SystemClock.uptimeMillis();
        sendMouse(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_SECONDARY, at);
        sendMouse(MotionEvent.ACTION_BUTTON_PRESS, MotionEvent.BUTTON_SECONDARY, at);
        sendMouse(MotionEvent.ACTION_BUTTON_RELEASE, 0, at);
        sendMouse(MotionEvent.ACTION_UP, 0, at);
        frames(2000);
    }

    private void sendMouse(int action, int buttons, float[] at) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = at[0];
        coords[0].y = at[1];
        MotionEvent event = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, 1, properties, coords,
                0, buttons, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        // the window's root takes a touch as a touch and a button's press or release as a generic motion
        mRoot.dispatchPointerEvent(event);
        event.recycle();
        frames(FRAME_MS);
    }

    /** The middle of the page's cell on the screen. */
    public static float[] cellCenter(CellLayout page, int cellX, int cellY) {
        int[] point = new int[2];
        page.cellToCenterPoint(cellX, cellY, 1, 1, point);
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        return new float[] {at[0] + point[0], at[1] + point[1]};
    }

    /** The middle of the view on the screen. */
    public static float[] center(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }
}

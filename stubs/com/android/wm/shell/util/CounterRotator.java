/*
 * Stand-in for the window manager shell's CounterRotator: a surface under a parent that rotates
 * its children back by the given rotation delta, so they keep their on-screen orientation while
 * the parent turns.
 */
package com.android.wm.shell.util;

import android.view.Surface;
import android.view.SurfaceControl;

import java.util.ArrayList;

public class CounterRotator {
    private SurfaceControl mSurface;
    private final ArrayList<SurfaceControl> mRotateChildren = new ArrayList<>();

    public SurfaceControl getSurface() {
        return mSurface;
    }

    /**
     * Builds the counter-rotation surface under parent for a rotation delta of the display
     * (parentW x parentH, in the end rotation). A zero delta needs no surface.
     */
    public void setup(SurfaceControl.Transaction t, SurfaceControl parent, int rotateDelta, float parentW,
            float parentH) {
        if (rotateDelta == Surface.ROTATION_0) {
            return;
        }
        mSurface = new SurfaceControl.Builder()
                .setName("Transition Unrotate")
                .setContainerLayer()
                .setParent(parent)
                .build();
        if (rotateDelta == Surface.ROTATION_90) {
            t.setMatrix(mSurface, 0, 1, -1, 0);
            t.setPosition(mSurface, parentW, 0);
        } else if (rotateDelta == Surface.ROTATION_270) {
            t.setMatrix(mSurface, 0, -1, 1, 0);
            t.setPosition(mSurface, 0, parentH);
        } else {
            t.setMatrix(mSurface, -1, 0, 0, -1);
            t.setPosition(mSurface, parentW, parentH);
        }
        t.show(mSurface);
    }

    public void addChild(SurfaceControl.Transaction t, SurfaceControl child) {
        if (mSurface == null) {
            return;
        }
        t.reparent(child, mSurface);
        mRotateChildren.add(child);
    }

    /**
     * Removes the counter-rotation surface; its children go back to the surface's parent.
     */
    public void cleanUp(SurfaceControl.Transaction t) {
        if (mSurface == null) {
            return;
        }
        t.remove(mSurface);
        mSurface = null;
        mRotateChildren.clear();
    }
}

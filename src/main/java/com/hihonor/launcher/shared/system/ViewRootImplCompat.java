package com.hihonor.launcher.shared.system;

import android.view.View;
import android.view.ViewRootImpl;

import java.util.function.LongConsumer;

/**
 * The view root of a view, taken when this is made: whether it is still there, its root view,
 * and a callback for the next frame that the render thread draws for it.
 */
public class ViewRootImplCompat {
    private final ViewRootImpl mViewRoot;

    public ViewRootImplCompat(View view) {
        mViewRoot = view == null ? null : view.getViewRootImpl();
    }

    public boolean isValid() {
        return mViewRoot != null;
    }

    public View getView() {
        return mViewRoot == null ? null : mViewRoot.getView();
    }

    /**
     * Calls callback with the frame number once the next frame is drawn.
     */
    public void registerRtFrameCallback(LongConsumer callback) {
        if (mViewRoot != null) {
            mViewRoot.registerRtFrameCallback(callback::accept);
        }
    }
}

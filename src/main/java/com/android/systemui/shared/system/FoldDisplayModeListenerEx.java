package com.android.systemui.shared.system;

import com.hihonor.android.fsm.IFoldDisplayModeListener;

/**
 * Used to listen folding screen changes
 */
public class FoldDisplayModeListenerEx {
    /**
     * Binder stub that forwards each mode change to the overridable method below, on whatever
     * thread delivers the call.
     */
    private IFoldDisplayModeListener mListenerInner = new IFoldDisplayModeListener.Stub() {
        @Override
        public void onScreenDisplayModeChange(int mode) {
            FoldDisplayModeListenerEx.this.onScreenDisplayModeChange(mode);
        }
    };

    /**
     * Get the inner binder listener
     *
     * @return Listener object
     */
    public IFoldDisplayModeListener getInnerListener() {
        return mListenerInner;
    }

    /**
     * Callback method that is triggered when the display mode changes
     *
     * @param mode The current display mode
     */
    public void onScreenDisplayModeChange(int mode) {}
}

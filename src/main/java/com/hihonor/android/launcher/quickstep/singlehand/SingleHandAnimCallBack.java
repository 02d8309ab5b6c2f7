package com.hihonor.android.launcher.quickstep.singlehand;

/**
 * SingleHandAnimCallBack
 */
public interface SingleHandAnimCallBack {
    /**
     * updateCurrentWindow
     */
    void updateCurrentWindow(float progress, boolean isRight);
    /**
     * singleHandAnimEnd
     */
    void singleHandAnimEnd();
}

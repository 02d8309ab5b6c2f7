package com.hihonor.android.launcher.folder;

import android.graphics.Rect;

import com.hihonor.android.launcher.anim.BlurAnimationListener;

/**
 * Folder animation listener interface
 *
 */
public interface FolderAnimationListener extends BlurAnimationListener{
    /**
     * Folder animation start listener.
     *
     * @param isOpen if it is open true, otherwise false
     */
    void onFolderAnimationStart(boolean isOpen);

    /**
     * Folder animation end listener.
     *
     * @param isOpen if it is open true, otherwise false
     */
    void onFolderAnimationEnd(boolean isOpen);

    /**
     * Set folder interpolator task progress.
     *
     * @param progress duration percentage
     * @param animationInitRect animation init rect
     */
    void setViewRect(float progress, Rect animationInitRect);

    /**
     * Sets main frame background color alpha
     *
     * @param alpha main frame background color alpha
     */
    void setFolderAlpha(float alpha);
}

/*
 * Holds the settings for one animated item: an interpolator type and a duration for each of the
 * alpha, translation and scale channels, plus start and end geometry, scale, mask alpha, delay and
 * view flags. All fields are public and are read directly, and the setters only group common
 * assignments. The one-argument setters change the interpolator type and leave that channel's
 * duration as it was. setAllAnimationConfig applies one type, and optionally one duration, to all
 * three channels at once.
 */
package com.hihonor.android.launcher.resizeview.animation;

import android.widget.ImageView;

public class AnimationConfig {
    /**
     * Fields without an initializer start at zero, false or null, so a channel whose duration is
     * never set has a duration of 0.
     */
    public float baseScale;
    public long alphaDuration;
    public int transInterpolatorType;
    public int alphaInterpolatorType;
    public int scaleInterpolatorType;
    public long transDuration;
    public long scaleDuration;
    /**
     * Starts at -1, not the default 0, until it is assigned.
     */
    public int cardFolderIconIndex = -1;
    public ImageView imageView;
    public boolean changePivotScaledCenter = false;
    public boolean isBlankCardFolderIcon;
    public float oldX = 0f;
    public float oldY = 0f;
    public int oldWidth = 0;
    public int oldHeight = 0;
    public int newWidth = 0;
    public int newHeight = 0;
    public int index = 0;
    public boolean isBehind;
    public float newX = 0f;
    public float newY = 0f;
    /**
     * Both scales default to 1, unlike the other numeric fields, which default to 0.
     */
    public float oldScale = 1f;
    public float newScale = 1f;
    public int oldMaskAlpha = 0;
    public int newMaskAlpha = 0;
    public boolean isDisappear = false;
    public boolean isUseFollowerImage = false;
    public long delay = 0;
    public boolean isAppear = false;
    public boolean isBackGround;


    /**
     * setAlphaAnimationConfig
     *
     * @param alphaInterpolatorType alphaInterpolatorType
     * @param alphaDuration alphaDuration
     */
    public void setAlphaAnimationConfig(final int alphaInterpolatorType, final long alphaDuration) {
        this.alphaInterpolatorType = alphaInterpolatorType;
        this.alphaDuration = alphaDuration;
    }

    /**
     * setAlphaAnimationConfig
     *
     * @param alphaInterpolatorType alphaInterpolatorType
     */
    public void setAlphaAnimationConfig(final int alphaInterpolatorType) {
        this.alphaInterpolatorType = alphaInterpolatorType;
    }

    /**
     * setTransAnimationConfig
     *
     * @param transInterpolatorType transInterpolatorType
     * @param transDuration transDuration
     */
    public void setTransAnimationConfig(final int transInterpolatorType, final long transDuration) {
        this.transInterpolatorType = transInterpolatorType;
        this.transDuration = transDuration;
    }

    /**
     * setTransAnimationConfig
     *
     * @param transInterpolatorType transInterpolatorType
     */
    public void setTransAnimationConfig(final int transInterpolatorType) {
        this.transInterpolatorType = transInterpolatorType;
    }

    /**
     * setScaleAnimationConfig
     *
     * @param scaleInterpolatorType scaleInterpolatorType
     * @param scaleDuration scaleDuration
     */
    public void setScaleAnimationConfig(
        final int scaleInterpolatorType, final long scaleDuration) {
        this.scaleInterpolatorType = scaleInterpolatorType;
        this.scaleDuration = scaleDuration;
    }

    /**
     * setScaleAnimationConfig
     *
     * @param scaleInterpolatorType scaleInterpolatorType
     */
    public void setScaleAnimationConfig(final int scaleInterpolatorType) {
        this.scaleInterpolatorType = scaleInterpolatorType;
    }

    /**
     * setAllAnimationConfig
     *
     * @param interpolatorType interpolatorType
     */
    public void setAllAnimationConfig(final int interpolatorType) {
        // Only the interpolator types change here; the three durations keep their current values.
        setAlphaAnimationConfig(interpolatorType);
        setTransAnimationConfig(interpolatorType);
        setScaleAnimationConfig(interpolatorType);
    }

    /**
     * setAllAnimationConfig
     *
     * @param interpolatorType interpolatorType
     * @param duration duration
     */
    public void setAllAnimationConfig(final int interpolatorType, final long duration) {
        // This is the same as calling the three two-argument setters with one type and duration.
        // For example, (type, 300) sets alphaDuration, transDuration and scaleDuration all to 300.
        setAlphaAnimationConfig(interpolatorType, duration);
        setTransAnimationConfig(interpolatorType, duration);
        setScaleAnimationConfig(interpolatorType, duration);
    }
}

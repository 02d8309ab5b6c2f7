package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * Told when the blur at the top or bottom of a HnBlurBasePattern turns on or off, which happens
 * as content scrolls under those areas.
 */
public interface HnBlurCallBack {
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}

package com.hihonor.uikit.hnmanualstackview.widget.listener;

/**
 * HnManualStackView指示器显示回调接口.
 *
 */
public interface HnStackViewIndicatorListener {
    /**
     * 回调给外部自定义组件进行隐藏.
     *
     */
    void onHideIndicator();

    /**
     * 回调给外部自定义组件进行显示.
     *
     */
    void onShowIndicator();
}

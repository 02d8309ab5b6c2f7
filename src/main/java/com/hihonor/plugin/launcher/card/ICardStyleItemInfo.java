package com.hihonor.plugin.launcher.card;

import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

/**
 * Card item info extended with JS card display state. The default getter always reports false and
 * the setters do nothing, so a set followed by a get still returns false unless overridden.
 */
public interface ICardStyleItemInfo extends IAppWidgetInfo {
    /**
     * Webcard displays the interface and sends messages to the package of the webcard
     * @param messageType int
     * @param messageInfo string
     */
    default void sendJsMessage(int messageType, String messageInfo) {
    }

    /**
     * set cardItemView display state
     * @param isJsCardView : display state
     */
    default void setJsCardStackView(boolean isJsCardView) {
    }

    /**
     * Obtain JsCard display status
     * @return : display state
     */
    default boolean isJsCardShowState() {
        return false;
    }

    /**
     * set JsCard display status
     * @param isJsCardShow : display state
     */
    default void setJsCardShowState(boolean isJsCardShow) {
    }

    /**
     * to Hide the webcard.
     */
    default void hideJsCard() {
    }

    /**
     * To display the webcard.
     */
    default void showJsCard() {
    }
}

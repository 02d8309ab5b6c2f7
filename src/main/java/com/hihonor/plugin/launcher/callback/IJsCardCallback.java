package com.hihonor.plugin.launcher.callback;

import com.hihonor.plugin.launcher.card.ICardStyleItemInfo;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

import org.brivirel.card.api.Card;

/**
 * Render and message callbacks for JS cards; every default is a no-op, so implementers override
 * only the events they need. Failure, extended failure and exception each have their own entry
 * point carrying an int code and a message.
 */
public interface IJsCardCallback {

    /**
     * 卡片消息回调
     * @param code -
     * @param message -
     * @param info -
     */
    default void onMessageCallback(int code, String message, IAppWidgetInfo info) {
    }

    /**
     * Card success
     * @param info info
     */
    default void onRenderSuccess(ICardStyleItemInfo info) {
    }

    /**
     * 卡片失败
     * @param info info
     * @param code code
     * @param message string
     */
    default void onRenderFailed(ICardStyleItemInfo info, int code, String message) {
    }

    /**
     * 卡片失败
     * @param info info
     * @param code code
     * @param message string
     */
    default void onRenderFailedEx(ICardStyleItemInfo info, int code, String message) {
    }

    /**
     * 卡片异常
     * @param info info
     * @param code code
     * @param message string
     */
    default void onRenderException(ICardStyleItemInfo info, int code, String message) {
    }

    /**
     * 卡片进度
     * @param info info
     */
    default void onRenderProgress(ICardStyleItemInfo info) {
    }

    /**
     * 卡片引擎升级
     */
    default void onCardClientEngineUpgraded() {
    }

    /**
     * error
     * @param card card
     * @param code code
     */
    default void onCardClientCardException(Card card, int code) {
    }
}

package com.hihonor.android.launcher.cardstyle.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerUtils {
    private HandlerUtils() {
    }

    /**
     * sendMsg common functions
     *
     * @param hand handler
     * @param msgType message type
     * @param obj object
     */
    public static void sendMsg(Handler hand, int msgType, Object obj) {
        // The handler must be non-null. obtainMessage gives a pooled message already targeted at
        // this handler.
        Message msg = hand.obtainMessage();
        msg.what = msgType;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * sendMsgRemoveExist common functions
     *
     * @param hand handler
     * @param msgType message type
     * @param obj object
     */
    public static void sendMsgRemoveExist(Handler hand, int msgType, Object obj) {
        // Pending messages of this type are removed first, whatever their obj, so the new message
        // replaces them instead of queuing behind them.
        removeExistMsg(hand, msgType);
        sendMsg(hand, msgType, obj);
    }

    /**
     * sendMsgDelayed common functions
     *
     * @param hand handler
     * @param msgType message type
     * @param delay  delay time
     * @param obj object
     */
    public static void sendMsgDelay(Handler hand, int msgType, long delay, Object obj) {
        Message msg = hand.obtainMessage();
        msg.what = msgType;
        msg.obj = obj;
        // The delay is in milliseconds from now.
        hand.sendMessageDelayed(msg, delay);
    }

    /**
     * remove exist msg in handler
     *
     * @param hand handler
     * @param msgType message type
     */
    public static void removeExistMsg(Handler hand, int msgType) {
        if (hand.hasMessages(msgType)) {
            hand.removeMessages(msgType);
        }
    }

    /**
     * sendMsgDelay common functions
     *
     * @param hand handler
     * @param msgType message type
     * @param delay  delay time
     * @param obj object
     */
    public static void sendMsgDelayRemoveExist(Handler hand, int msgType, int delay, Object obj) {
        // The int delay is widened to long for sendMsgDelay.
        removeExistMsg(hand, msgType);
        sendMsgDelay(hand, msgType, delay, obj);
    }
}

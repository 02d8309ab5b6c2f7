package com.hihonor.android.launcher.cardstyle.jscard;

/**
 * Jscard 常量
 */
public class JsCardConstant {
    /**
     * Jscard 类型
     */
    public @interface AddJsCardType {

        /**
         * 可以添加。
         */
        int CAN_ADD_JS_CARD = 0;
        /**
         * 此卡片已经添加过10次了。
         */
        int SINGLE_JS_CARD_MAX = 1;
        /**
         * js card 已经达到添加上限。
         */
        int ALL_JS_CARD_MAX = 2;

    }
}

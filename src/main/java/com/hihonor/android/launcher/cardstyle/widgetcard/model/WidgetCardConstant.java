package com.hihonor.android.launcher.cardstyle.widgetcard.model;

/**
 * WidgetCardConstant
 */
public class WidgetCardConstant {
    /**
     * static final string: key of card type
     */
    public static final String NAME_KEY_CARD_TYPE = "com.hihonor.android.launcher.widget_type";

    /**
     * static final string: value of card style
     */
    public static final String NAME_VALUE_CARD_STYLE = "cardstyle";

    /**
     * static final string
     */
    public static final String NAME_VALUE_CARD_STYLE_CAR_MIN = "car-min";

    /**
     * 卡片内容区域填充样式。
     */
    public static final class CardContentFill {
        public static final int WITH_BORDER = 0; // 有边框样式
        public static final int FULL = 1; // 全填充样式：内容占满卡片控件的全部区域。
    }

    /**
     * 卡片规格。
     */
    public static final class CardSize {
        /**
         * Never produced by parseCardSize; getCardSize renders this value as "M".
         */
        public static final int INVALID_SIZE = -1; // 未设置。

        public static final int SIZE_XS = 0; // XS 规格。

        public static final int SIZE_S = 1; // S 规格。

        public static final int SIZE_M = 2; // M规格。

        public static final int SIZE_L = 3; // L规格。

        /**
         * parseCardSize never yields this value, so it has to be set explicitly; getCardSize
         * renders it as "M".
         */
        public static final int CAR_STACK_RIGHT = 4; // 车控卡包样式规格
    }

    /**
     * 卡片控件的背景。
     */
    public static class CardBackground {
        /**
         * parseCardBackground falls back to Solid both when the key is missing and when the value
         * is not recognized.
         */
        public static int Solid = 0; // 默认采用实线背景。
        public static int Blur = 1; // 实现典型背景模糊效果。
        public static int LightBlur = 2; // 实现轻背景模糊效果。
        public static int None = 3; // 无背景样式，即卡片控件本身背景透明。
    }
}

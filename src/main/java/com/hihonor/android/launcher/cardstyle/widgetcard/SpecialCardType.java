package com.hihonor.android.launcher.cardstyle.widgetcard;

/**
 * App card card type in preview dialog
 */
interface SpecialCardType {
    /**
     * YoYo App card
     */
    int YOYO_APP_CARD = 1;
    /**
     * yoyo suggest card
     */
    int YOYO_SUGGESTION_CARD = 2;

    /**
     * normal card
     */
    int NORMAL_CARD = 3;
}

package com.hihonor.android.launcher.cardstyle.jscard;

/**
 * Card message
 *
 */
interface JsCardMgrMsg {
    /**
     * Load card ui.
     */
    public static final int MSG_LOAD_CARD_UI = 7;

    /**
     * Destroy card.
     */
    public static final int MSG_DESTROY_CARD = 8;

    /**
     * Recreate card.
     */
    public static final int MSG_RECREATE_CARD = 10;

    /**
     * Remove problem card.
     */
    public static final int MSG_REMOVE_PROBLEM_CARD = 11;

    /**
     * update offload.
     */
    public static final int MSG_UPDATE_OFFLOAD = 6;

}

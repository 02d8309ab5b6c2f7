package com.hihonor.android.launcher.card;

/**
 * Which kind of card the current touch sequence started on. The launcher clears all flags on each
 * down event; the card views set theirs when they take the touch, and the drop-down gesture reads
 * them to leave such touches to the card.
 */
public final class CardEventMgr {
    private static volatile boolean sIsTouchInCardStack = false;

    private static volatile boolean sIsTouchInCardSet = false;

    private static volatile boolean sIsTouchInManualStack = false;

    private CardEventMgr() {
    }

    public static void setIsTouchInCardStack(boolean isTouchInCardStack) {
        sIsTouchInCardStack = isTouchInCardStack;
    }

    public static boolean getIsTouchInCardSet() {
        return sIsTouchInCardSet;
    }

    public static void setIsTouchInCardSet(boolean isTouchInCardSet) {
        sIsTouchInCardSet = isTouchInCardSet;
    }

    public static boolean getIsTouchInManualStack() {
        return sIsTouchInManualStack;
    }

    public static void setIsTouchInManualStack(boolean isTouchInManualStack) {
        sIsTouchInManualStack = isTouchInManualStack;
    }
}

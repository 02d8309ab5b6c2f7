package com.hihonor.plugin.launcher.card;

/**
 * Card plug-in interface: some important interfaces
 */
public interface IAppCardRootView {
    /**
     * to Calculates card size.
     */
    default void calculatorSizeInner() {

    }

    /**
     * Get the card UI information.
     * @return -
     */
    default ICardStyleItemInfo getCardItemInfo() {
        // A null default means no card info is attached; check before dereferencing.
        return null;
    }

    /**
     * Set whether it is a Launcher host.
     * @param isInLauncher -
     */
    default void setIsInLauncher(boolean isInLauncher) {

    }
}

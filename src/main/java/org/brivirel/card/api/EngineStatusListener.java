package org.brivirel.card.api;

/**
 * Told when the card engine was upgraded; cards made before must be made again.
 */
public interface EngineStatusListener {
    void onEngineUpgraded();
}

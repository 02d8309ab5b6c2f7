package org.brivirel.card.api;

/**
 * Clicks in cards, for the host's statistics.
 */
public interface StatisticsListener {
    void onClickEvent(String pkg, String page, String element);
}

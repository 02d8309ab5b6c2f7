package com.hihonor.assistant.cardmgrsdk;

/**
 * Told when the assistant changed a displayed card.
 */
public interface IDisplayCardChangeListener {
    /**
     * @param businessId id of the changed card, or empty/null when the whole list changed
     * @param business business of the changed card, or empty/null when the whole list changed
     */
    void onChange(String businessId, String business);
}

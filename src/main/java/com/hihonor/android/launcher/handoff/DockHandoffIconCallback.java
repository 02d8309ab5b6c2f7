package com.hihonor.android.launcher.handoff;

/**
 * A callback for handoff updates.
 */
public interface DockHandoffIconCallback {
    /**
     * Refresh handoff icon.
     *
     * @param shouldAddHandOffIcon is show handoff.
     * @param triggerType trigger type.
     */
    void refreshHandoffIcon(boolean shouldAddHandOffIcon, int triggerType);

    /**
     * Remove handoff icon.
     *
     * @param needClearCachedHandoffInfo whether the cached handoff info should be cleared.
     */
    void removeHandoffIcon(boolean needClearCachedHandoffInfo);

    /**
     * Add recent or install to hotseat.
     *
     * @param rank position index which we want the recent item inserted before in the hotseat.
     * @param dockIconInsertDirection insert direction when the handoff icon is first impressed.
     */
    void addRecentToHotseatForHandoffIfNeeded(int rank, int dockIconInsertDirection);
}

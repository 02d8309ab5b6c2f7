package com.hihonor.android.launcher.ability;

import com.hihonor.android.launcher.HatDropTargetBar;

/**
 * Setup hat panel ability.
 */
public interface HatPanelAbility {

    /**
     * Set Card HatTip.
     */
    void showCardHatTip();

    /**
     * Remove Card HatTip.
     */
    void dismissCardHatTip(boolean permanentlyDismiss);


    /**
     * Public method to return the reference to HatDropTargetBar.
     *
     * @return HatDropTargetBar
     */
    HatDropTargetBar getHatDropTargetBar();

    void setupHatDropTargetBar();


    void setupHatViews(boolean animated);

    /**
     * obj has no declared type, so the compiler does not check what callers pass. It must match
     * what the implementation expects.
     */
    void showDeleteHatTip(boolean isWidget, boolean shouldShiftHatView, Object obj);

    void showMultiSelectedIconTip(int count, boolean isDelayReset);
}

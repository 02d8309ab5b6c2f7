/*
 * Builds and shows a popup menu container through a single shared instance. showPopupMenu returns
 * null without showing anything when there is no launcher, when the launcher is in edit or
 * multi-choice mode, or when split screen is active. Otherwise it inflates a fresh container, sets
 * it to invisible at its final alpha, and passes the menu description to the container to populate
 * and show.
 */
package com.hihonor.android.launcher.popupmenu;

import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.plugin.launcher.popupmenu.IPopupMenu;

/**
 * controller of popup menu displaying.
 *
 */
public class PopupMenuManager {
    /**
     * Fixed once at class load: 1.0 when lightweight blur is enabled, otherwise 0.9, so a
     * container stays slightly see-through unless that blur is on.
     */
    public static final float CONTAINER_FINAL_ALPHA =
            LowPerfAnimationHelper.isLightWeightBlurEffectEnabled() ? 1.0f : 0.9f;

    public static PopupMenuManager instance() {
        return Holder.INSTANCE;
    }

    public PopupMenuContainer showPopupMenu(IPopupMenu popupMenu) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        // Callers must handle null here; no container is created in these modes.
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupMenuManager", "is in split screen state. not show for card stack");
            return null;
        }
        // A new container is inflated on every call; none is reused between menus.
        PopupMenuContainer menuContainer = PopupMenuContainer.fromXml(launcher);
        setContainerVisibilityAndAlpha(menuContainer);
        menuContainer.populateAndShow(popupMenu);
        return menuContainer;
    }

    public final void setContainerVisibilityAndAlpha(PopupMenuContainer menuContainer) {
        // The container is hidden but already at its final alpha; making it visible is left to
        // populateAndShow.
        menuContainer.setVisibility(View.INVISIBLE);
        menuContainer.setAlpha(CONTAINER_FINAL_ALPHA);
    }

    /**
     * Holder of PopupMenuManager instance.
     */
    public static final class Holder {
        /**
         * Holder idiom: the JVM creates the instance on first access to Holder, and class
         * initialization makes that creation thread-safe.
         */
        public static final PopupMenuManager INSTANCE = new PopupMenuManager();
    }
}

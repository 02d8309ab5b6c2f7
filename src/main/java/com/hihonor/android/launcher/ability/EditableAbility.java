package com.hihonor.android.launcher.ability;

import com.hihonor.android.launcher.EffectCustomizeContainer;

/**
 * Defines how to set customize view.
 */
public interface EditableAbility {
    /**
     * Edit-mode contract for the launcher view. Implementers create, show and clear the customize
     * panels used while in that mode.
     */
    interface View {
        boolean isInEditMode();
        /**
         * Public method to set up all customize view.
         */
        void setupCustomizeView();

        /**
         * Enter edit mode.
         */
        void enterEditMode(String anchorView);

        /**
         * Exit edit mode.
         */
        void exitEditMode();

        /**
         * Same as exitEditMode(), but the caller chooses whether the exit is animated.
         */
        void exitEditMode(boolean animated);

        /**
         * Show transition view.
         */
        void showTransitions();

        /**
         * Show widget list.
         */
        void showWidgetList();

        /**
         * Show widget and card list.
         */
        void showWidgetAndCardList();

        /**
         * Exits the spring loading mode.
         */
        void exitSpringLoaded();

        /**
         * Show the switch layout.
         */
        void showSwitchLayout(int screenIndex);

        /**
         * Gets the edit mode EffectCustomizeContainer.
         */
        EffectCustomizeContainer getEffectCustomizePanel();

        void clearEditModeViews();

        void showFloatingIconsPanel();
    }
}

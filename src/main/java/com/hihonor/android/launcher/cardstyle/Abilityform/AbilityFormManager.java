/*
 * Holds one lazily created AbilityFormContainer and forwards card calls to it. The container is
 * built on the first showForIcon, when swipe cards are supported and a Launcher exists, or through
 * createAbilityFormContainerIfNeeded. Until then, and after onDestory clears it, queries return
 * false or null and actions do nothing.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.view.MotionEvent;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.feature.Features;

/**
 * manager for Abilityform
 *
 */
public class AbilityFormManager {

    /**
     * Null until created and again after onDestory; every method checks it before use.
     */
    private AbilityFormContainer abilityFormContainer;

    private static AbilityFormManager instance;

    private AbilityFormManager() {
    }

    /**
     * get AbilityFormManager instance
     *
     * @return AbilityFormManager
     */
    public static AbilityFormManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new AbilityFormManager();
        }
        return instance;
    }

    /**
     * Returns null while no Launcher exists; once created, the container is kept until onDestory
     * clears it, even if the Launcher later changes.
     */
    public AbilityFormContainer createAbilityFormContainerIfNeeded() {
        if (abilityFormContainer == null) {
            Launcher lancher = Launcher.getLauncher();
            if (lancher != null) {
                abilityFormContainer = new AbilityFormContainer(lancher);
            }
        }
        return abilityFormContainer;
    }

    public boolean isCloseAnimRunning() {
        return abilityFormContainer != null ? abilityFormContainer.isCloseAnimRunning() : false;
    }

    public void removeView(boolean isCancelAnimMoving) {
        if (abilityFormContainer != null) {
            abilityFormContainer.removeView(isCancelAnimMoving);
        }
    }

    public void cancelAnimal() {
        // Cancels only while the swipe card view is showing.
        if (abilityFormContainer != null && abilityFormContainer.isShowSwipeCardView()) {
            abilityFormContainer.cancelAnimation();
        }
    }

    public boolean isShowSwipeCardView() {
        return abilityFormContainer != null ? abilityFormContainer.isShowSwipeCardView() : false;
    }

    public void swipeCardShow(boolean show) {
        if (abilityFormContainer != null) {
            abilityFormContainer.swipeCardShow(show);
        }
    }

    public boolean isShowSwipeCardMenu() {
        return abilityFormContainer != null ? abilityFormContainer.isShowSwipeCardMenu() : false;
    }

    public boolean isTouchOnCard(MotionEvent ev) {
        return abilityFormContainer != null ? abilityFormContainer.isTouchOnCard(ev) : false;
    }

    public boolean isCardOpening(String packageName) {
        return abilityFormContainer != null ? abilityFormContainer.isCardOpening(packageName) : false;
    }

    public void showForIcon(BubbleTextView icon, float initialSwipeFraction, boolean closed) {
        // Nothing happens on devices without swipe card support; otherwise the container is
        // created here if needed before the icon is shown.
        if (Features.getInstance().isSupportSwipeCard()) {
            createAbilityFormContainerIfNeeded();
            if (abilityFormContainer != null) {
                abilityFormContainer.showForIcon(icon, initialSwipeFraction, closed);
            }
        }
    }

    public void showNail() {
        if (abilityFormContainer != null) {
            abilityFormContainer.showNail();
        }
    }

    public CardstyleItemInfo getCardWidgetInfo() {
        return abilityFormContainer != null ? abilityFormContainer.getCardWidgetInfo() : null;
    }

    /**
     * Dropping the reference lets the next showForIcon build a new container against the current
     * Launcher.
     */
    public void onDestory() {
        abilityFormContainer = null;
    }

    public final void close(boolean animate) {
        if (abilityFormContainer != null) {
            abilityFormContainer.close(animate);
        }
    }

    public void setVisibility(int visibility) {
        if (abilityFormContainer != null) {
            abilityFormContainer.setVisibility(visibility);
        }
    }
}

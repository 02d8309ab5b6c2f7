package com.hihonor.android.launcher.outsidelauncher;

import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.util.List;

/**
 * Card Stack View Data Update Interface
 */
public interface ICardStackViewDataUpdateListener {
    /**
     * update stack view
     *
     * @param cardList cardList
     */
    void update(List<StackItem> cardList);

    /**
     * remove card
     */
    void remove();
}

/*
 * Reacts to package events for the card bound to one CardstyleItemInfo by asking the shared js
 * card manager to recreate that card. The update callback and the removal callback take the same
 * path: they log the package string and call reCreateCard with the stored item.
 */
package com.hihonor.android.launcher.cardstyle.jscard;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;

import org.brivirel.card.api.Card;
import org.brivirel.card.api.PackageListener;

/**
 * card package listener eg: package delete or package updated
 */
public class CardPackageListener implements PackageListener {
    private static final String TAG = "CardPackageListener";
    /**
     * The item whose card is rebuilt. It is fixed at construction, so each listener serves exactly
     * one item.
     */
    private final CardstyleItemInfo mItemInfo;

    public CardPackageListener(CardstyleItemInfo info) {
        mItemInfo = info;
    }

    @Override
    public void onPackageUpdated(String s, final Card card) {
        Logger.info(TAG, "onPackageUpdated " + s);
        // 需要重新创建 js card
        CardstyleHolders.getJsCardMgr().reCreateCard(mItemInfo);
    }

    @Override
    public void onPackageRemoved(String s, final Card card) {
        Logger.info(TAG, "onPackageRemoved " + s);
        // 需要重新创建 js card
        CardstyleHolders.getJsCardMgr().reCreateCard(mItemInfo);
    }
}

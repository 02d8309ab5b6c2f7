/*
 * Writes one info log line describing a list of stack items: the count, then for each item the
 * unique id of its master card, joined by "<->" to its dependent or parallel card's id when it has
 * one. With items a paired to b and c alone, the line reads "stackList size=2 a<->b,c,".
 */
package com.hihonor.android.launcher.cardset.utils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.util.List;

public class CardSetStackUtils {
    public static final String TAG = "CardSetStackUtils";

    public static void logCardSetItems(List<StackItem> stackList) {
        StringBuilder msg = new StringBuilder();
        msg.append("stackList size=").append(stackList.size()).append(" ");
        for (StackItem stackItem : stackList) {
            if (stackItem == null) {
                // A null item ends the method before logging, so nothing is logged for the whole
                // list.
                return;
            }
            CardSetStackItemView masterCard = (CardSetStackItemView) stackItem.getMasterCardView();
            CardSetStackItemView dependCard = null;
            // A dependent view wins over a parallel one; the master view must be non-null and
            // every view a CardSetStackItemView, or the cast throws.
            if (stackItem.getDependentCardView() != null) {
                dependCard = (CardSetStackItemView) stackItem.getDependentCardView();
            } else if (stackItem.getParallelCardView() != null) {
                dependCard = (CardSetStackItemView) stackItem.getParallelCardView();
            }
            StringBuilder cardUniqueIdSb = new StringBuilder();
            String masterUniqueId = CardSetUtils.cardUniqueId(masterCard.getCardInfo());
            if (dependCard != null) {
                String parallelUniqueId = CardSetUtils.cardUniqueId(dependCard.getCardInfo());
                cardUniqueIdSb.append(masterUniqueId).append("<->").append(parallelUniqueId);
            } else {
                cardUniqueIdSb.append(masterUniqueId);
            }
            msg.append(cardUniqueIdSb).append(",");
        }
        Logger.info(TAG, msg.toString());
    }
}

/*
 * Reacts to card add, delete and quit events that the stack widget raises for one manual stack.
 * Only an active deletion does real work. It refreshes the accessibility description, then removes
 * the deleted card from the stack model and from the card style manager. Next it resyncs the title
 * and card order from the views. Finally it either rebuilds the expanded outline or, when one card
 * or fewer remain, dissolves or closes the stack. The other callbacks only log.
 */
package com.hihonor.android.launcher.manualstack.listeners;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.utils.ManualStackUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewLayoutManager;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewItemsOpListener;

import java.util.Optional;

/**
 * 手动堆叠卡片变化监听器
 */
public class ManualStackViewItemsOpListener implements HnStackViewItemsOpListener {
    /**
     * Stack model that all the helpers below read and update; it can be null, which the deletion
     * callback checks before anything else.
     */
    public final ManualStackInfo mManualStackInfo;

    public ManualStackViewItemsOpListener(ManualStackInfo manualStackInfo) {
        mManualStackInfo = manualStackInfo;
    }

    @Override
    public void onCardViewUpdateAdded() {
        Logger.info("ManualStackViewItemsOpListener", "onCardViewUpdateAdded");
    }

    @Override
    public void onCardViewUpdateDeleted() {
        Logger.info("ManualStackViewItemsOpListener", "onCardViewUpdateDeleted");
    }

    @Override
    public void onCardViewActiveDeleted(HnStackItem hnStackItem) {
        Logger.info("ManualStackViewItemsOpListener", "onCardViewActiveDeleted");
        if (mManualStackInfo == null) {
            Logger.err("ManualStackViewItemsOpListener", "onCardViewActiveDeleted, mManualStackInfo is null");
            return;
        }

        // The description is built for the layer the helper reports as current, before the deleted
        // card leaves the model.
        int currentLayer = ManualStackHelper.getCurrentLayer(mManualStackInfo);
        ManualStackUtils.Accessibility.setManualStackGroupContentDescription(mManualStackInfo, currentLayer);

        // If the item maps to no card style info, the model and card manager are left unchanged,
        // but the title and order are still resynced below.
        Optional<CardstyleItemInfo> optional = ManualStackHelper.getCardstyleItemInfo(hnStackItem);
        if (optional.isPresent()) {
            CardstyleItemInfo cardstyleItemInfo = optional.get();
            mManualStackInfo.removeCardInfo(cardstyleItemInfo);
            CardstyleHolders.getCardStyleMgr().removeCardItemInfo(cardstyleItemInfo);
        }

        ManualStack manualStack = mManualStackInfo.getManualStack();
        if (manualStack == null) {
            Logger.err("ManualStackViewItemsOpListener", "onCardViewActiveDeleted, manualStack is null");
            return;
        }

        // 同步标题
        ManualStackHelper.updateTitleAndShowIndicator(mManualStackInfo);
        // 同步卡片的布局顺序
        ManualStackHelper.updateAllCardInfoByStackViews(mManualStackInfo);

        ManualStackExpandGroup expandGroup = mManualStackInfo.getManualStackExpandGroup();
        // This count is read after the removal and resync above. For example, deleting one of
        // three cards gives 2, which keeps the stack and only reshapes the open outline.
        int cardCounts = mManualStackInfo.getCardCounts();
        HnManualStackViewLayoutManager.State state = manualStack.getState();
        // 部分删除卡片，要修正边框和背景的大小
        if (expandGroup != null && state == HnManualStackViewLayoutManager.State.OPEN && cardCounts > 1) {
            // With the stack open and two or more cards left, the margin and paged outline are
            // rebuilt in the callback of the location animation rather than right away.
            expandGroup.locationAnimateOut(() -> {
                expandGroup.correctStackContainerMargin();
                expandGroup.createPagedOutline();
            });
        }

        // 删除完卡片后，如果手动堆叠已无内容
        if (cardCounts <= 1) {
            // With one card or none left, a closed stack is replaced by its final item and an open
            // one is closed. Any other state is left as it is.
            if (state == HnManualStackViewLayoutManager.State.CLOSE) {
                ManualStackHelper.replaceWithFinalItem(mManualStackInfo);
            } else if (state == HnManualStackViewLayoutManager.State.OPEN) {
                manualStack.closeManualStack();
            } else {
                Logger.info("ManualStackViewItemsOpListener", "onCardViewActiveDeleted, do nothing");
            }
        }
    }

    @Override
    public void onCardQuitUpdate() {
        Logger.info("ManualStackViewItemsOpListener", "onCardQuitUpdate");
    }
}

/*
 * Receives swipe, delete, vertical scroll and open-transition callbacks from the stack widget for
 * one manual stack. It forwards them to the stack model, the helpers, the accessibility utilities
 * and the reporter. Horizontal swipes report a switch against the current top card. Vertical
 * scrolls record the shown layer and then update the title and accessibility. Deletion asks for
 * confirmation through a dialog unless the global DELETE_MANUAL_STACK_CARD_CONFIRM setting is
 * non-zero. Opening happens in two steps: onOpenManualStack suppresses layout on the stack, and
 * onOpenManualStackAnimEnd releases it after fixing margins, backgrounds and the outline.
 */
package com.hihonor.android.launcher.manualstack.listeners;

import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.manualstack.ManualStackDialogHelper;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.manualstack.utils.ManualStackUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewCloseStateListener;

import java.util.List;
import java.util.Optional;

public class StackViewCloseStateListener implements HnStackViewCloseStateListener {
    /**
     * Stack model shared by every callback; some callbacks null-check it, while
     * reportSwipeSwitchCard and updateTitle use it directly.
     */
    public final ManualStackInfo mManualStackInfo;

    public StackViewCloseStateListener(ManualStackInfo stackInfo) {
        mManualStackInfo = stackInfo;
    }

    @Override
    public void swipeSwitchCard(int dragDir) {
        Logger.info("StackViewCloseStateListener", "swipeSwitchCard. direction = " + dragDir);
        // The widget's direction is shifted down by one before reporting. For example, a dragDir
        // of 1 is reported as 0 and 2 as 1.
        reportSwipeSwitchCard(dragDir - 1);
    }

    public final void reportSwipeSwitchCard(int direction) {
        // The report names whichever card is on top at call time. If no top card is found, nothing
        // is reported.
        Optional<ManualStackCard> optional = ManualStackHelper.getTopManualStackCard(mManualStackInfo);
        if (!optional.isPresent()) {
            Logger.err("StackViewCloseStateListener", "reportSwipeSwitchCard, optional is empty");
            return;
        }

        CardstyleItemInfo cardstyleItemInfo = optional.get().getItemInfo();
        // 0 and 1 map to themselves and any other value passes through unchanged, so the reported
        // type equals the shifted direction.
        int type;
        if (direction == 0) {
            type = 0;
        } else if (direction == 1) {
            type = 1;
        } else {
            type = direction;
        }

        ManualStackReporter.getInstance().reportSwipeSwitchCard(mManualStackInfo, cardstyleItemInfo, type);
    }

    @Override
    public boolean swipeDeleteCard(HnStackItem hnStackItem) {
        Logger.info("StackViewCloseStateListener", "swipeDeleteCard");
        // Returns true when there is no model or stack view to act on. Otherwise the stack view
        // decides; its second argument is true here and false in the open-state listener.
        if (mManualStackInfo == null) {
            return true;
        }

        ManualStack manualStack = mManualStackInfo.getManualStack();
        if (manualStack == null) {
            return true;
        }

        return manualStack.swipeDeleteCard(hnStackItem, true);
    }

    @Override
    public boolean isShowNotify(HnStackItem hnStackItem) {
        // Returns false without a dialog when the item or the launcher is missing.
        if (hnStackItem == null) {
            Logger.err("StackViewCloseStateListener", "isShowNotify, hnStackItem is null");
            return false;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("StackViewCloseStateListener", "isShowNotify, launcher is null");
            return false;
        }
        // The setting defaults to 0 when absent, so confirmation is asked for unless the setting
        // holds a non-zero value.
        boolean isNeedConfirm = Settings.Global.getInt(launcher.getContentResolver(),
                "DELETE_MANUAL_STACK_CARD_CONFIRM", 0) == 0;
        Logger.info("StackViewCloseStateListener", "isShowNotify, isNeedConfirm = " + isNeedConfirm);
        // True means the confirmation dialog was shown; the two true flags select the variant used
        // from this listener, while the open-state listener passes false, true.
        if (isNeedConfirm) {
            // 展示提示框
            ManualStackDialogHelper.createRemoveCardDialog(launcher, hnStackItem, mManualStackInfo, true, true);
            return true;
        }
        return false;
    }

    @Override
    public void verticalRollingUp(int layerToShow) {
        Logger.info("StackViewCloseStateListener", "verticalRollingUp, layerToShow = " + layerToShow);
        if (mManualStackInfo == null) {
            Logger.err("StackViewCloseStateListener", "verticalRollingUp, mManualStackInfo is null");
            return;
        }

        ManualStack manualStack = mManualStackInfo.getManualStack();
        if (manualStack == null) {
            Logger.err("StackViewCloseStateListener", "verticalRollingUp, manualStack is null");
            return;
        }
        // 更新卡片到模型
        ManualStackHelper.recordInfo(manualStack, layerToShow);
        // 更新标题
        updateTitle(layerToShow);
        // 更新无障碍描述
        ManualStackUtils.Accessibility.setManualStackGroupContentDescription(mManualStackInfo, layerToShow);
        // After the description is updated, the card now on top is announced for accessibility.
        ManualStackUtils.Accessibility.announceTopManualStackCard(mManualStackInfo, layerToShow);
    }

    /**
     * Sets the group title to the title of the card at the given layer. It does nothing if the
     * group or that card is missing, and it expects the model to be non-null.
     */
    public final void updateTitle(int layerToShow) {
        ManualStackGroup manualStackGroup = mManualStackInfo.getManualStackGroup();
        if (manualStackGroup == null) {
            Logger.err("StackViewCloseStateListener", "updateTitle, manualStackGroup is null");
            return;
        }

        Optional<ManualStackCard> optional = ManualStackHelper.getManualStackCard(mManualStackInfo, layerToShow);
        if (!optional.isPresent()) {
            return;
        }
        manualStackGroup.updateTitle(optional.get().getTitle());
    }

    @Override
    public void onOpenManualStack(boolean isScrollingDown, boolean isNeedAnimation) {
        Logger.info("StackViewCloseStateListener", "onOpenManualStack. isScrollingDown = " + isScrollingDown);
        if (mManualStackInfo == null) {
            Logger.warn("StackViewCloseStateListener", "onOpenManualStack mManualStackInfo is null");
            return;
        }

        // Layout stays frozen through the open animation and is released in
        // onOpenManualStackAnimEnd, so the two calls must pair up.
        RecyclerView manualStack = mManualStackInfo.getManualStack();
        if (manualStack != null) {
            manualStack.suppressLayout(true);
        }
    }

    @Override
    public void onOpenManualStackAnimEnd(boolean isScrollingDown, boolean isNeedAnimation) {
        Logger.info("StackViewCloseStateListener", "expandStateEnd isNeedAnimation=" + isNeedAnimation);

        ManualStackUtils.Accessibility.announceExpandOrCollapseEnd(mManualStackInfo, 2);
        ManualStackUtils.Accessibility.setChildrenAccessibilityExpandEnd(mManualStackInfo);

        // Without an expand group, nothing below runs, including the layout release.
        Optional<ManualStackExpandGroup> optional = ManualStackHelper.getExpandGroupByStackInfo(mManualStackInfo);
        if (!optional.isPresent()) {
            return;
        }
        ManualStackExpandGroup group = optional.get();
        group.updateAllManualStackCardBackground();

        ManualStack manualStack = group.getManualStack();
        if (manualStack == null) {
            Logger.err("StackViewCloseStateListener", "expandStateEnd, manualStack is null");
            return;
        }

        // Margins are corrected before layout is released, and the outline is updated last.
        group.correctStackContainerMargin();
        manualStack.suppressLayout(false);
        // Only a stack opened from the workspace is registered as a drop target with the manager.
        if (manualStack.isOpenFromWorkspace()) {
            ManualStackManager.getInstance().addDropTarget(manualStack);
        }
        group.updateOutLineOnAnimationEnd(true);
    }

    /**
     * Reports 1 when the user's swipe opened the stack and 0 otherwise.
     */
    @Override
    public void onUserSwipeOpenStack(boolean isOpenStack) {
        // 上报手动下拉
        ManualStackReporter.getInstance().reportOpenManualStack(mManualStackInfo, isOpenStack ? 1 : 0);
    }

    @Override
    public void onOpenStackEndShowCards(List<RecyclerView.ViewHolder> completeShowCards) {
        // Each view holder that finished showing is reported once, and an empty list is logged and
        // skipped.
        if (CollectionUtil.isListEmpty(completeShowCards)) {
            Logger.err("StackViewCloseStateListener", "onOpenStackEndShowCards, completeShowCards is empty");
            return;
        }
        for (RecyclerView.ViewHolder vh : completeShowCards) {
            ManualStackReporter.getInstance().reportShowManualStackCard(mManualStackInfo, vh);
        }
    }
}

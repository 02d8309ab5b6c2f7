/*
 * Handles callbacks from the stack widget while the manual stack is expanded. These cover swipe
 * deletion, delete confirmation, long-press drag, swipe drop-location hints and reporting of cards
 * that come into view. A delete first checks the home-screen lock, which shows a toast and claims
 * the event. Otherwise it asks for confirmation through a dialog unless the global
 * DELETE_MANUAL_STACK_CARD_CONFIRM setting is non-zero, in which case it only flags the stack for
 * a prompt background refresh. Swipe start shows the drop location on the expand group and
 * bounce-back end animates it out, so the two bracket one swipe. Several callbacks only log or do
 * nothing.
 */
package com.hihonor.android.launcher.manualstack.listeners;

import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.manualstack.ManualStackDialogHelper;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackView;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewLayoutManager;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewOpenStateListener;

import java.util.List;

/**
 * 手动堆叠open状态的监听
 */
public class StackViewOpenStateListener implements HnStackViewOpenStateListener {
    /**
     * Not final; each callback that uses it checks it for null first.
     */
    public ManualStackInfo mManualStackInfo;

    public StackViewOpenStateListener(ManualStackInfo manualStackInfo) {
        mManualStackInfo = manualStackInfo;
    }

    @Override
    public boolean swipeDeleteCard(HnStackItem hnStackItem) {
        Logger.info("StackViewOpenStateListener", "swipeDeleteCard");
        if (mManualStackInfo == null) {
            // Returns true when there is no model or stack view; otherwise the stack view decides,
            // with false as its second argument where the collapsed-state listener passes true.
            return true;
        }
        ManualStack manualStack = mManualStackInfo.getManualStack();
        if (manualStack == null) {
            return true;
        }
        return manualStack.swipeDeleteCard(hnStackItem, false);
    }

    @Override
    public boolean isShowNotify(HnStackItem hnStackItem) {
        Logger.info("StackViewOpenStateListener", "isShowNotify");
        // A locked home screen blocks deletion before any other check, even for a null item: the
        // toast is shown and true is returned.
        if (Settings.isHomeLock()) {
            LauncherApplication.showToast(R.string.homesetting_already_locked, Toast.LENGTH_SHORT);
            return true;
        }

        if (hnStackItem == null) {
            Logger.err("StackViewOpenStateListener", "isShowNotify, hnStackItem is null");
            return false;
        }

        if (mManualStackInfo == null) {
            Logger.err("StackViewOpenStateListener", "isShowNotify, mManualStackInfo is null");
            return false;
        }

        ManualStack manualStack = mManualStackInfo.getManualStack();
        if (manualStack == null) {
            Logger.err("StackViewOpenStateListener", "isShowNotify, manualStack is null");
            return false;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("StackViewOpenStateListener", "isShowNotify, launcher is null");
            return false;
        }
        // The setting defaults to 0 when absent, so the dialog is shown unless the setting holds a
        // non-zero value.
        boolean isNeedConfirm = android.provider.Settings.Global
                                        .getInt(launcher.getContentResolver(),
                                                "DELETE_MANUAL_STACK_CARD_CONFIRM",
                                                0)
                == 0;
        Logger.info("StackViewOpenStateListener", "isShowNotify, isNeedConfirm = " + isNeedConfirm);
        if (isNeedConfirm) {
            // 展示提示框
            ManualStackDialogHelper.createRemoveCardDialog(launcher, hnStackItem, mManualStackInfo, false, true);
            return true;
        }

        // With no confirmation needed, the stack is flagged to refresh its background soon and
        // false is returned without a dialog.
        manualStack.setIsNeedUpdateBgSoonInOpenedState(true);
        return false;
    }

    @Override
    public void onLongPressCardMove(HnStackItem hnStackItem) {
    }

    @Override
    public void onLongPressCardStart(RecyclerView.ViewHolder viewHolder) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("StackViewOpenStateListener", "onLongPressCardStart, launcher is null");
            return;
        }

        // Long presses are ignored unless the launcher window has focus.
        if (!launcher.hasFocus()) {
            return;
        }

        if (mManualStackInfo == null) {
            return;
        }

        HnManualStackView manualStack = mManualStackInfo.getManualStack();
        // A drag starts only while the stack is open. The root view is null when the holder yields
        // none and is passed to startDrag as it is.
        if (manualStack != null && manualStack.getState() == HnManualStackViewLayoutManager.State.OPEN) {
            AppCardRootView rootView =
                    ManualStackHelper.getAppCardRootView(viewHolder).orElse(null);
            mManualStackInfo.getManualStackExpandGroup().startDrag(rootView, viewHolder);
        }
    }

    @Override
    public void onLongPressCardCancel() {
        Logger.info("StackViewOpenStateListener", "onLongPressCardCancel");
    }

    @Override
    public void onCloseManualStack(boolean isScrollingDown) {
        Logger.info("StackViewOpenStateListener", "onCloseManualStack");
    }

    @Override
    public void recommendToManualStack(HnStackViewItemView hnStackViewItemView) {
        Logger.info("StackViewOpenStateListener", "recommendToManualStack. hnStackViewItemView = " + hnStackViewItemView);
    }

    @Override
    public void onCardSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (mManualStackInfo == null) {
            return;
        }
        ManualStackExpandGroup expandGroup = mManualStackInfo.getManualStackExpandGroup();
        if (expandGroup != null) {
            // Shows the drop location as a card swipe begins; onCardSwipeBounceBackEnd animates it
            // out when the card springs back.
            expandGroup.visualizeManualStackDropLocation();
        }
    }

    @Override
    public void onCardSwipeBounceBackEnd(RecyclerView.ViewHolder viewHolder) {
        if (mManualStackInfo == null) {
            return;
        }
        ManualStackExpandGroup expandGroup = mManualStackInfo.getManualStackExpandGroup();
        if (expandGroup != null) {
            expandGroup.locationAnimateOut();
        }
    }

    @Override
    public void onStackIdleShowCards(List<RecyclerView.ViewHolder> earliestShowCards) {
        Logger.info("StackViewOpenStateListener", "onStackIdleShowCards");
        if (mManualStackInfo == null) {
            Logger.err("StackViewOpenStateListener", "onStackIdleShowCards, mManualStackInfo is null");
            return;
        }

        ManualStack manualStack = mManualStackInfo.getManualStack();
        if (manualStack == null) {
            Logger.err("StackViewOpenStateListener", "onStackIdleShowCards, manualStack is null");
            return;
        }

        // The background-refresh flag is set before the emptiness check, so it is set even when no
        // cards are listed.
        manualStack.setIsNeedUpdateBgSoonInOpenedState(true);
        if (CollectionUtil.isListEmpty(earliestShowCards)) {
            Logger.err("StackViewOpenStateListener", "onOpenStackEndShowCards, completeShowCards is empty");
            return;
        }
        // Each card that became visible once the stack went idle is reported once.
        for (RecyclerView.ViewHolder vh : earliestShowCards) {
            ManualStackReporter.getInstance().reportShowManualStackCard(mManualStackInfo, vh);
        }
    }
}

/*
 * Handles the expand and collapse lifecycle of one card stack through its shared ManualStackInfo.
 * On collapse start it clears expanded-view effects, marks the stack as closing and drops it as a
 * drop target. On collapse end it updates accessibility, moves the stack from the expanded overlay
 * on the drag layer back into its home group, and may replace a group holding at most one card
 * with that item. Expand start only resets the expanded group's scale. The closing flag set at
 * collapse start is cleared only in handleOnCloseAnimationEnd, so the two collapse callbacks must
 * run as a pair.
 */
package com.hihonor.android.launcher.manualstack.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.utils.ManualStackUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.uikit.hnmanualstackview.widget.callback.StateChangeCallback;

import java.util.Optional;

/**
 * ManualStackStateChangeCallback handles expand and collapse state changes
 */
public class ManualStackStateChangeCallback implements StateChangeCallback {
    private static final String TAG = "ManualStackStateChangeCallback";

    public ManualStackInfo mManualStackInfo;

    public ManualStackStateChangeCallback(ManualStackInfo manualStackInfo) {
        mManualStackInfo = manualStackInfo;
    }

    @Override
    public void collapseStateStart(boolean z) {
        Logger.info(TAG, "collapseStateStart, isNeedAnimation=" + z);

        // Runs before the null check, so it receives the info even when that is null.
        ManualStackHelper.resetDragView4OpenState(mManualStackInfo);

        if (mManualStackInfo == null) {
            return;
        }

        ManualStackExpandGroup manualStackExpandGroup = mManualStackInfo.getManualStackExpandGroup();
        if (manualStackExpandGroup == null) {
            Logger.err(TAG, "collapseStateStart, manualStackExpandGroup is null");
            return;
        }

        manualStackExpandGroup.resetScale();
        manualStackExpandGroup.clearOutline();

        ManualStack manualStack = manualStackExpandGroup.getManualStack();
        if (manualStack == null) {
            Logger.err(TAG, "collapseStateStart, manualStack is null");
            return;
        }
        manualStack.setIsClosing(true);

        // Removed here and again in handleOnCloseAnimationEnd, so the stack stops acting as a drop
        // target as soon as collapsing begins.
        ManualStackManager.getInstance().removeDropTarget(manualStack);
    }

    @Override
    public void collapseStateEnd(boolean z) {
        Logger.info(TAG, "collapseStateEnd, isNeedAnimation = " + z);

        // Accessibility updates use the layer read before the stack moves. The stack is then moved
        // back and the replace check runs. The delete-suppression flag is cleared last because
        // mayNeedReplaceWithFinalItemWhenCollapseEnd reads it.
        ManualStackUtils.Accessibility.announceExpandOrCollapseEnd(mManualStackInfo, 1);
        int currentLayer = ManualStackHelper.getCurrentLayer(mManualStackInfo);
        ManualStackUtils.Accessibility.setManualStackGroupContentDescription(mManualStackInfo, currentLayer);
        ManualStackUtils.Accessibility.announceTopManualStackCard(mManualStackInfo, currentLayer);

        handleOnCloseAnimationEnd();
        mayNeedReplaceWithFinalItemWhenCollapseEnd();
        mManualStackInfo.setIsMSGDeleteNeedBeSuppressed(false);
    }

    public final void handleOnCloseAnimationEnd() {
        Logger.info(TAG, "handleOnCloseAnimationEnd");
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || mManualStackInfo == null) {
            return;
        }

        ViewGroup dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }

        Optional<ManualStackExpandGroup> manualStackExpandGroupOptional = ManualStackManager.getInstance().
                findManualStackExpandGroup();
        // The stack moves back only if the expanded group the manager finds belongs to this info.
        // An absent or different group leaves everything untouched, including the opened flag.
        if (!manualStackExpandGroupOptional.isPresent()) {
            return;
        }

        ManualStackExpandGroup manualStackExpandGroup = manualStackExpandGroupOptional.get();
        if (manualStackExpandGroup != mManualStackInfo.getManualStackExpandGroup()) {
            return;
        }

        // Cleared before the stack null check, so the info reads as closed even if moving the
        // stack back is skipped.
        mManualStackInfo.setIsOpened(false);

        ManualStack manualStack = manualStackExpandGroup.getManualStack();
        if (manualStack == null) {
            Logger.err(TAG, "handleOnCloseAnimationEnd, manualStack is null");
            return;
        }
        // The stack leaves the expanded group, and that group leaves the drag layer, before
        // addManualStack places the stack in its home group.
        manualStackExpandGroup.removeManualStack(manualStack);

        dragLayer.removeView(manualStackExpandGroup);
        manualStack.setIsClosing(false);

        ManualStackGroup manualStackGroup = mManualStackInfo.getManualStackGroup();
        manualStackGroup.requestFocus();
        // 把ManualStack添加至ManualStackGroup中
        manualStackGroup.addManualStack(manualStack);
        manualStackGroup.initManualStackLayout();
        manualStackGroup.setVisibility(View.VISIBLE);

        ManualStackHelper.updateTitleAndShowIndicator(mManualStackInfo);
        ManualStackManager.getInstance().removeDropTarget(manualStack);
    }

    /**
     * Acts only when the info reports one card or fewer. It then replaces the group with its final
     * item unless a drag back onto this stack, a retain request, a drag into or out of a stack, or
     * delete suppression is active. With one card and all four false, replaceWithFinalItem runs.
     * With one card during a drag into a stack, the deletion is instead flagged for when the drop
     * completes.
     */
    public final void mayNeedReplaceWithFinalItemWhenCollapseEnd() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "mayNeedReplaceWithFinalItemWhenCollapseEnd, launcher is null");
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "mayNeedReplaceWithFinalItemWhenCollapseEnd, workspace is null");
            return;
        }

        if (mManualStackInfo == null) {
            Logger.err(TAG, "mayNeedReplaceWithFinalItemWhenCollapseEnd, mManualStackInfo is null");
            return;
        }

        if (mManualStackInfo.getCardCounts() > 1) {
            return;
        }

        boolean isDragToOriginalManualStack = workspace.isDragToOriginalManualStack();
        boolean isRetainManualStackGroup = workspace.isRetainManualStackGroup();
        boolean isDragIntoOrDragOutManualStack = launcher.isDragIntoOrDragOutManualStack();
        boolean isDeleteNeedBeSuppressed = mManualStackInfo.isMSGDeleteNeedBeSuppressed();
        Logger.info(TAG, "mayNeedReplaceWithFinalItemWhenCollapseEnd, isDragToOriginalManualStack = "
                + isDragToOriginalManualStack + ", isRetainManualStackGroup = " + isRetainManualStackGroup
                + ", isDragIntoOrDragOutManualStack = " + isDragIntoOrDragOutManualStack
                + ", isDeleteNeedBeSuppressed = " + isDeleteNeedBeSuppressed);

        if (!isDragToOriginalManualStack && !isRetainManualStackGroup && !isDragIntoOrDragOutManualStack
                && !isDeleteNeedBeSuppressed) {
            ManualStackHelper.replaceWithFinalItem(mManualStackInfo);
        } else {
            if (isDragIntoOrDragOutManualStack) {
                mManualStackInfo.setIsNeedDeleteMSGWhenDropCompleted(true);
            }

            // Consumes the retain request, so it spares the group for this one collapse only.
            workspace.setIsRetainManualStackGroup(false);
        }
    }

    @Override
    public void expandStateStart(boolean z) {
        Logger.info(TAG, "expandStateStart isNeedAnimation=" + z);
        // Mirrors the resetScale call at collapse start, so each expansion starts from the group's
        // reset scale.
        resetManualStackExpandGroupScale();
    }

    @Override
    public void expandStateEnd(boolean z) {
        Logger.info(TAG, "expandStateEnd, isNeedAnimation=" + z);
    }

    public final void resetManualStackExpandGroupScale() {
        if (mManualStackInfo == null) {
            Logger.err(TAG, "resetManualStackExpandGroupScale, mManualStackInfo is null");
            return;
        }

        mManualStackInfo.resetManualStackExpandGroupScale();
    }
}

/*
 * Static helpers for manual card stacks on the launcher workspace. They create and save an empty
 * stack group in a cell layout, and map a card's spans to a stack size code that then selects
 * spacing, scale and slide thresholds. They also walk the chain from a stack to its adapter, stack
 * items, cards and card root views, where each lookup logs and returns an empty Optional when a
 * link is missing. Other helpers rewrite card positions and ranks and save them, drop cards whose
 * package has lost its receiver, animate drag views, switch the status bar flag and log view
 * state. Most helpers reach the launcher through Launcher.getLauncher() and stack data through
 * ManualStackManager, so both must already be set up.
 */
package com.hihonor.android.launcher.manualstack;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormView;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.manualstack.utils.ManualStackUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackAdapter;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.widget.LauncherLifecycleObserverMgr;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewAdapter;
import com.hihonor.uikit.hnmanualstackview.widget.HnManualStackViewLayoutManager.State;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackItemContainerView;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewOpenStateTouchHelper;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Has no instance state; the only mutable member is the static saved system UI visibility that
 * setStateBarTextDark reads and writes across calls.
 */
public class ManualStackHelper {
    private static final String TAG = "ManualStackHelper";

    /**
     * Open-state scales that parseManualStackOpenScale returns for size codes 1, 2 and 3.
     */
    private static final float MANUAL_STACK_SCALE_SIZE2 = 0.92f;

    private static final float MANUAL_STACK_SCALE_SIZE7 = 0.88f;

    private static final float MANUAL_STACK_SCALE_SIZE9 = 0.75f;

    /**
     * Used as a case label equal to size code 2 in getOutlineSpacing and
     * parseManualStackSecondaryScale.
     */
    private static final int SIZE2 = 2;

    /**
     * Secondary scale that parseManualStackSecondaryScale returns for size code 3.
     */
    private static final float MANUAL_STACK_SECONDARY_SCALE_SIZE9 = 0.7f;

    /**
     * Open-state scale for size code 0.
     */
    private static final float MANUAL_STACK_OPEN_STATE_SCALEUP = 0.95f;

    /**
     * Has the same bit value, 8192, as Android's View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks
     * the system to draw status bar icons dark.
     */
    private static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 1 << 13;

    /**
     * Decor view visibility captured by setStateBarTextDark and restored when the light flag is
     * turned off. Zero means nothing has been captured yet, so a real visibility of zero is read
     * again on each call.
     */
    public static int sSystemUiVisibilityOriginal = 0;

    private static final float DEFAULT_SCALE = 1.0f;

    /**
     * Required length of the location array filled by getViewLocationInDragLayer, one slot for x
     * and one for y.
     */
    private static final int TWO_INDEX = 2;

    /**
     * Duration in milliseconds of the drag view scale animation in dragObjectAnim.
     */
    private static final int START_TO_OPEN_STATE_DURATION = 200;

    /**
     * Container value written into each ManualStackInfo that createEmptyManualStackGroup builds.
     */
    private static final long GREAT_G_NEGATIVE_ONE_HUNDRED = -100L;

    /**
     * Builds a stack from the given card's position and spans, in this order: register the info
     * with ManualStackManager, inflate the group, set its content description, wrap it in a grid
     * cell, add it to the screen, then write it to the database. It returns null on the first
     * failed step. Any step after the registration that fails leaves the info registered, and the
     * database row is written only once the view has been placed. Example: a 4x2 card yields size
     * code 2.
     */
    public static ManualStackGroup createEmptyManualStackGroup(Launcher launcher, CellLayout layout, CardstyleItemInfo cardstyleItemInfo) {
        if (launcher == null || layout == null || cardstyleItemInfo == null) {
            Logger.err(TAG, "addManualStack, passed params wrong");
            return null;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "addManualStack, workspace is null");
            return null;
        }

        // The screen id comes from the workspace's mapping of this cell layout rather than from
        // the card info.
        long screenId = workspace.getScreenIdByCellLayout(layout);
        int cellX = cardstyleItemInfo.getCellX();
        int cellY = cardstyleItemInfo.getCellY();
        int spanX = cardstyleItemInfo.getSpanX();
        int spanY = cardstyleItemInfo.getSpanY();

        // Can be -1 for spans with no stack size, for example 1x2. The info is still built with
        // that value.
        int parsedSize = parseManualStackSize(spanX, spanY);
        ManualStackInfo manualStackInfo = new ManualStackInfo(parsedSize);
        manualStackInfo.setContainer(GREAT_G_NEGATIVE_ONE_HUNDRED).setScreenId(screenId).setCellX(cellX).setCellY(cellY).setSpanX(spanX).setSpanY(spanY);
        manualStackInfo.setTitleSupportMutableLang(true);
        // Registration happens before inflation, so the stack info is already known to the manager
        // while the group view is built.
        ManualStackManager.bindManualStack(manualStackInfo);

        ManualStackGroup manualStackGroup = ManualStackGroup.fromXml(layout, manualStackInfo);
        if (manualStackGroup == null) {
            return null;
        }

        // Returns -1 when the info has no stack view yet or the stack has no views; that value is
        // passed on to the accessibility description.
        int currentLayer = getCurrentLayer(manualStackInfo);
        ManualStackUtils.Accessibility.setManualStackGroupContentDescription(manualStackInfo, currentLayer);
        // Marks the group as still being created before it enters the workspace.
        manualStackGroup.setManualStackCreating(true);

        Optional<GridCell> gridCellOptional = constructGridCellByItemInfo(manualStackInfo);
        if (!gridCellOptional.isPresent()) {
            return null;
        }

        GridCell cell = gridCellOptional.get();
        cell.setCell(manualStackGroup);

        // Stops before any database write if the workspace rejects the cell, for example when it
        // is occupied. The group is then left unattached.
        if (!workspace.addInScreen(cell, launcher.isWorkspaceLocked())) {
            Logger.warn(TAG, "addManualStack, addInScreen failed");
            return null;
        }

        // The row is written with the same grid cell used to place the view, so the stored and
        // shown positions match.
        ModelWriter.addItemToDatabase(launcher, manualStackInfo, cell, false);
        return manualStackGroup;
    }

    /**
     * Maps card spans to a stack size code from 0 to 3, or -1 when no stack size fits, and
     * switches on spanY first. Traced cases: spanY 1 gives 0 for any X; 2x2 gives 1; 4x2 and 5x2
     * give 2; 3x2 gives 2 only on a tablet and -1 otherwise; 3x3 gives 3 only on a tablet; spanY 4
     * or 5 gives 3 for any X; 1x2 or spanY 6 gives -1.
     */
    public static int parseManualStackSize(int cardSpanX, int cardSpanY) {
        int manualStackSize = -1;
        switch (cardSpanY) {
            case 1:
                manualStackSize = 0;
                break;
            case 2:
                if (cardSpanX == 2) {
                    manualStackSize = 1;
                    break;
                }

                // On spanY 2, a width of 3 counts only on tablets, while widths 4 and 5 count on
                // any device.
                boolean isTabletAndCardSpanXIsThree = RoPropConstant.IS_TABLET && cardSpanX == 3;
                boolean isCardSpanXFourOrFive = cardSpanX == 4 || cardSpanX == 5;
                if (isTabletAndCardSpanXIsThree || isCardSpanXFourOrFive) {
                    manualStackSize = 2;
                    break;
                }
                break;
            case 3:
                if (cardSpanX == 3 && RoPropConstant.IS_TABLET) {
                    manualStackSize = 3;
                    break;
                }
                break;
            case 4:
            case 5:
                manualStackSize = 3;
                break;
            default:
                manualStackSize = -1;
                break;
        }
        return manualStackSize;
    }

    /**
     * Looks up the on-screen size through the card preview helper, keyed by the stored card size
     * code and the desk-card origin. Returns null for a null info, and the helper decides what a
     * -1 code yields.
     */
    public static int[] getStackViewSize(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            return null;
        }

        int cardStyle = manualStackInfo.getCardSize();
        Logger.info(TAG, "getStackViewSize parsedSize=" + cardStyle);
        return CardPreviewHelper.getViewSize(cardStyle, CardPreviewHelper.OriginCard.FROM_DESK_CARD);
    }

    /**
     * Returns a pixel spacing from dimension resources. Codes 0 and 1 use the spacing_4 dimension,
     * codes 2 and 3 use spacing_2, and any other code (including -1) or missing resources give 0.
     */
    public static int getOutlineSpacing(int manualStackSize) {
        Optional<Resources> resourcesOptional = getResources();
        if (!resourcesOptional.isPresent()) {
            return 0;
        }

        Resources resources = resourcesOptional.get();

        switch (manualStackSize) {
            case 0:
            case 1:
                return resources.getDimensionPixelSize(R.dimen.manual_stack_group_outline_spacing_4);
            case SIZE2:
            case 3:
                return resources.getDimensionPixelSize(R.dimen.manual_stack_group_outline_spacing_2);
            default:
                return 0;
        }
    }

    /**
     * Sorts the list in place by ascending cellY and puts nulls at the end. List.sort is stable,
     * so cards with equal rows keep their order. Example: cellY values [2, null, 0] become [0, 2,
     * null].
     */
    public static void ascendingOrderByCellY(List<CardstyleItemInfo> cardstyleItemInfoList) {
        if (CollectionUtil.isListEmpty(cardstyleItemInfoList)) {
            Logger.warn(TAG, "ascendingOrderByCellY, itemInfoList is empty");
            return;
        }

        cardstyleItemInfoList.sort((o1, o2) -> {
            if (o1 == null && o2 == null) {
                return 0;
            }

            if (o1 == null) {
                return 1;
            }

            if (o2 == null) {
                return -1;
            }

            // Subtracting rows gives the sign needed by the comparator; grid row values are small
            // enough for this to stay within int range.
            return o1.getCellY() - o2.getCellY();
        });
    }

    /**
     * Rewrites every card in the stack's list so its container is the stack id, its screen and
     * cellX match the stack, and its cellY is its index in the list, then saves each one. Example:
     * three cards get cellY 0, 1 and 2. Returns false for a null info or an empty list, leaving
     * nothing saved.
     */
    public static boolean updateAllCardInfoByItemInfoList(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "updateAllCardInfoByItemInfoList, manualStackInfo is null");
            return false;
        }

        List<CardstyleItemInfo> itemInfoList = manualStackInfo.getItemInfoList();
        if (CollectionUtil.isListEmpty(itemInfoList)) {
            Logger.err(TAG, "updateAllCardInfoByItemInfoList, itemInfoList is empty");
            return false;
        }

        int rank = 0;

        // Cards in a stack store the stack's id as their container; getManualStackInfo relies on
        // this to find the stack again.
        long container = manualStackInfo.getId();
        long screenId = manualStackInfo.getScreenId();
        int cellX = manualStackInfo.getCellX();
        int itemsSize = itemInfoList.size();
        for (; rank < itemsSize; rank++) {
            CardstyleItemInfo cardstyleItemInfo = itemInfoList.get(rank);
            setRightCardInfoAndUpdateInDatabase(cardstyleItemInfo, container, screenId, cellX, rank);
        }

        return true;
    }

    /**
     * Rebuilds the stack's card list from the closed-state view order and saves each card with its
     * rank as cellY. The list is cleared only after that order is known to be non-empty, so a
     * missing order leaves the old list untouched. A view whose card cannot be resolved is skipped
     * but still uses up its rank. Example: views [A, unresolved, C] give A rank 0 and C rank 2,
     * and the list becomes [A, C].
     */
    public static void updateAllCardInfoByStackViews(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "updateAllCardInfoByStackViews, manualStackInfo is null");
            return;
        }

        List<CardstyleItemInfo> itemInfoList = manualStackInfo.getItemInfoList();
        if (itemInfoList == null) {
            Logger.err(TAG, "updateAllCardInfoByStackViews, itemInfoList is null");
            return;
        }

        ManualStack manualStack = manualStackInfo.getManualStack();
        if (manualStack == null) {
            Logger.err(TAG, "updateAllCardInfoByStackViews, manualStack is null");
            return;
        }

        List<HnStackItem> orderedStackViewsInClosedState = manualStack.getOrderedStackViewsInClosedState();
        if (CollectionUtil.isListEmpty(orderedStackViewsInClosedState)) {
            Logger.err(TAG, "updateAllCardInfoByStackViews, orderedStackViewsInClosedState is empty");
            return;
        }

        // Clears the list that ManualStackInfo returned, which is then refilled in view order
        // below.
        itemInfoList.clear();

        long container = manualStackInfo.getId();
        long screenId = manualStackInfo.getScreenId();
        int cellX = manualStackInfo.getCellX();
        int orderedStackViewsSize = orderedStackViewsInClosedState.size();
        for (int rank = 0; rank < orderedStackViewsSize; rank++) {
            Optional<CardstyleItemInfo> cardstyleItemInfoOptional = getCardstyleItemInfo(orderedStackViewsInClosedState.get(rank));
            if (!cardstyleItemInfoOptional.isPresent()) {
                continue;
            }

            CardstyleItemInfo cardstyleItemInfo = cardstyleItemInfoOptional.get();
            setRightCardInfoAndUpdateInDatabase(cardstyleItemInfo, container, screenId, cellX, rank);
            itemInfoList.add(cardstyleItemInfo);
        }
    }

    /**
     * The cellY parameter carries the card's rank inside the stack rather than a grid row. The
     * chained setters change the card in place before it is saved.
     */
    public static void setRightCardInfoAndUpdateInDatabase(CardstyleItemInfo cardstyleItemInfo, long container, long screenId, int cellX, int cellY) {
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "setRightCardInfoAndUpdateInDatabase, cardstyleItemInfo is null");
            return;
        }
        cardstyleItemInfo.setContainer(container).setScreenId(screenId).setCellX(cellX).setCellY(cellY);
        updateCardstyleItemInfoInDatabase(cardstyleItemInfo);
    }

    /**
     * Copies container, screen, cell and spans into a new GridCell with no view attached. Empty
     * only for a null info.
     */
    public static Optional<GridCell> constructGridCellByItemInfo(ItemInfo itemInfo) {
        if (itemInfo == null) {
            Logger.err(TAG, "constructGridCellByItemInfo, itemInfo is null");
            return Optional.empty();
        }

        GridCell gridCell = new GridCell(itemInfo.getContainer(), itemInfo.getScreenId(), itemInfo.getCellX(), itemInfo.getCellY());
        gridCell.setSpanX(itemInfo.getSpanX()).setSpanY(itemInfo.getSpanY());
        return Optional.of(gridCell);
    }

    /**
     * The grid cell is null only when the card is null; both go to the database writer together
     * with the current launcher.
     */
    public static void updateCardstyleItemInfoInDatabase(CardstyleItemInfo cardstyleItemInfo) {
        Optional<GridCell> gridCellOptional = constructGridCellByItemInfo(cardstyleItemInfo);
        GridCell gridCell = gridCellOptional.orElse(null);
        ModelWriter.addItemToDatabase(Launcher.getLauncher(), cardstyleItemInfo, gridCell, false);
    }

    /**
     * Prepares the last card leaving a stack so it can stand alone in the stack's grid slot. It
     * takes the position from the stack's grid cell and the spans from the card, and it attaches
     * the card's host view. The card is marked as outside the stack and its view is reset before
     * the cell is returned, so these changes stay even if the caller discards the result.
     */
    public static Optional<GridCell> getGridCellToAddFinalItem(ManualStackInfo manualStackInfo, CardstyleItemInfo finalItemInfo) {
        if (manualStackInfo == null || finalItemInfo == null) {
            Logger.err(TAG, "getGridCellToAddFinalItem, manualStackInfo or finalItemInfo is null");
            return Optional.empty();
        }

        if (manualStackInfo.getManualStack() == null) {
            Logger.err(TAG, "getGridCellToAddFinalItem, manualStack is null");
            return Optional.empty();
        }

        AppCardRootView finalItemView = finalItemInfo.getHostView();
        if (finalItemView == null) {
            Logger.err(TAG, "getGridCellToAddFinalItem, finalItemView is null");
            return Optional.empty();
        }

        finalItemInfo.setIsInManualStack(false);
        finalItemView.reset();

        GridCell gridCell = new GridCell();
        gridCell.copyFromOther(manualStackInfo.getGridCell());
        // The card's own spans replace the stack's spans, so the slot matches the card rather than
        // the stack.
        gridCell.setSpanX(finalItemInfo.getSpanX()).setSpanY(finalItemInfo.getSpanY());
        gridCell.setCell(finalItemView);
        return Optional.of(gridCell);
    }

    /**
     * Goes from card to stack info (via the container id) to group; empty if the card is not in a
     * stack or any link is missing.
     */
    public static Optional<ManualStackGroup> getManualStackGroup(CardstyleItemInfo cardstyleItemInfo) {
        Optional<ManualStackInfo> manualStackInfoOptional = getManualStackInfo(cardstyleItemInfo);
        if (!manualStackInfoOptional.isPresent()) {
            return Optional.empty();
        }

        ManualStackInfo manualStackInfo = manualStackInfoOptional.get();
        ManualStackGroup manualStackGroup = manualStackInfo.getManualStackGroup();
        if (manualStackGroup == null) {
            Logger.err(TAG, "getManualStackGroup, manualStackGroup is null");
            return Optional.empty();
        }

        return Optional.of(manualStackGroup);
    }

    /**
     * These overloads chain down the view tree: container view to item view, then stack item to
     * item view, then item view to ManualStackCard, then card to its item info.
     */
    public static Optional<CardstyleItemInfo> getCardstyleItemInfo(HnStackItemContainerView hnStackItemContainerView) {
        if (hnStackItemContainerView == null) {
            Logger.err(TAG, "getCardstyleItemInfo, hnStackItemContainerView is null");
            return Optional.empty();
        }

        HnStackViewItemView stackItemView = hnStackItemContainerView.getStackItemView();
        return getCardstyleItemInfo(stackItemView);
    }

    public static Optional<CardstyleItemInfo> getCardstyleItemInfo(HnStackItem hnStackItem) {
        if (hnStackItem == null) {
            Logger.err(TAG, "getCardstyleItemInfo, hnStackItem is null");
            return Optional.empty();
        }

        HnStackViewItemView hnStackViewItemView = hnStackItem.getManualCardView();
        return getCardstyleItemInfo(hnStackViewItemView);
    }

    public static Optional<CardstyleItemInfo> getCardstyleItemInfo(HnStackViewItemView hnStackViewItemView) {
        // The instanceof test also rejects null, so the overload below gets a non-null card on
        // this path.
        if (!(hnStackViewItemView instanceof ManualStackCard)) {
            Logger.err(TAG, "getCardstyleItemInfo, !(hnStackViewItemView instanceof ManualStackCard)");
            return Optional.empty();
        }

        ManualStackCard manualStackCard = (ManualStackCard) hnStackViewItemView;
        return getCardstyleItemInfo(manualStackCard);
    }

    /**
     * Has no null check on the card; callers coming through the overload above have already passed
     * an instanceof test.
     */
    public static Optional<CardstyleItemInfo> getCardstyleItemInfo(ManualStackCard manualStackCard) {
        CardstyleItemInfo cardstyleItemInfo = manualStackCard.getItemInfo();
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "getCardstyleItemInfo, cardstyleItemInfo is null");
            return Optional.empty();
        }

        return Optional.of(cardstyleItemInfo);
    }

    /**
     * Reads the dragged item's info; empty when the drag carries something other than a card, such
     * as an icon.
     */
    public static Optional<CardstyleItemInfo> getCardstyleItemInfo(DropTarget.DragObject dragObject) {
        if (dragObject == null) {
            Logger.err(TAG, "getCardstyleItemInfo, dragObject is null");
            return Optional.empty();
        }

        Object dragInfo = dragObject.dragInfo;
        if (!(dragInfo instanceof CardstyleItemInfo)) {
            Logger.err(TAG, "getCardstyleItemInfo, !(dragInfo instanceof CardstyleItemInfo)");
            return Optional.empty();
        }

        return Optional.of((CardstyleItemInfo) dragInfo);
    }

    /**
     * Resolves a card's stack by treating its container field as a stack id and querying
     * ManualStackManager. The isInManualStack flag is checked first, so a card outside a stack
     * never reaches the query even if its container value matches some stack id.
     */
    public static Optional<ManualStackInfo> getManualStackInfo(CardstyleItemInfo cardstyleItemInfo) {
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "getManualStackInfo, cardstyleItemInfo is null");
            return Optional.empty();
        }

        if (!cardstyleItemInfo.isInManualStack()) {
            Logger.err(TAG, "getManualStackInfo, isn't in ManualStack");
            return Optional.empty();
        }

        long manualStackId = cardstyleItemInfo.getContainer();
        ManualStackInfo manualStackInfo = ManualStackManager.queryManualStackInfo(manualStackId);
        if (manualStackInfo == null) {
            Logger.err(TAG, "getManualStackInfo, manualStackInfo is null");
            return Optional.empty();
        }

        return Optional.of(manualStackInfo);
    }

    /**
     * Resources come from the current launcher activity; empty when the launcher is not available.
     */
    public static Optional<Resources> getResources() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "getResources, launcher is null");
            return Optional.empty();
        }

        Resources value = launcher.getResources();
        if (value == null) {
            Logger.err(TAG, "getResources, resources is null");
            return Optional.empty();
        }

        return Optional.of(value);
    }

    /**
     * Compares card size codes; false if either side is null, so a missing value never counts as a
     * match.
     */
    public static boolean isSameSize(CardstyleItemInfo cardstyleItemInfo, ManualStackInfo manualStackInfo) {
        if (cardstyleItemInfo == null || manualStackInfo == null) {
            Logger.err(TAG, "isSameSize, cardstyleItemInfo or manualStackInfo is null");
            return false;
        }

        return cardstyleItemInfo.getCardSize() == manualStackInfo.getCardSize();
    }

    /**
     * Same comparison as above between two cards, for example a dragged card and the card under
     * it.
     */
    public static boolean isSameSize(CardstyleItemInfo dragItemInfo, CardstyleItemInfo targetAreaViewInfo) {
        if (dragItemInfo == null || targetAreaViewInfo == null) {
            Logger.err(TAG, "isSameSize, dragItemInfo or targetAreaViewInfo is null");
            return false;
        }

        return dragItemInfo.getCardSize() == targetAreaViewInfo.getCardSize();
    }

    /**
     * Accepts only card infos whose item type is 11, 12 or 13; a non-card info or any other type
     * gives false, and an unexpected card type is also logged.
     */
    public static boolean isCardTypeRight(ItemInfo itemInfo) {
        if (!(itemInfo instanceof CardstyleItemInfo)) {
            Logger.err(TAG, "isCardTypeRight, !(itemInfo instanceof CardstyleItemInfo)");
            return false;
        }

        CardstyleItemInfo cardstyleItemInfo = (CardstyleItemInfo) itemInfo;
        int itemType = cardstyleItemInfo.getItemType();
        boolean isCardTypeRight = (itemType == 11) || (itemType == 12) || (itemType == 13);
        if (!isCardTypeRight) {
            Logger.warn(TAG, "isCardTypeRight, ItemInfo = " + itemInfo + ", ItemType = " + itemType);
        }

        return isCardTypeRight;
    }

    /**
     * Delegates to the plugin checker when one is present; with no checker the card is treated as
     * not matching.
     */
    public static boolean isYoyoAppSuggestionCard(CardstyleItemInfo cardstyleItemInfo) {
        return PluginManager.getChecker().map(iPluginChecker -> iPluginChecker.checkCurrentWidget(cardstyleItemInfo))
                .orElse(Boolean.FALSE);
    }

    /**
     * Shows the unsupported-card toast through the manager's interval toast; does nothing silently
     * if there is no active application context or resources.
     */
    public static void showToast4NotSupportAppSuggestionCard() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }

        String toastContent = resources.getString(R.string.manual_stack_not_support_app_suggestion_card_toast);
        ManualStackManager.getInstance().showIntervalToast(toastContent);
    }

    /**
     * A null info counts as full, so callers that check this before adding a card will refuse to
     * add. Example: a limit of 5 with 5 cards gives true.
     */
    public static boolean isCountLimit(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "isCountLimit, manualStackInfo is null");
            return true;
        }

        return manualStackInfo.getCardCounts() >= manualStackInfo.getCountLimit();
    }

    public static void updateTitle(ManualStackGroup manualStackGroup) {
        if (manualStackGroup == null) {
            Logger.err(TAG, "updateTitle, manualStackGroup is null");
            return;
        }

        manualStackGroup.updateTitle();
    }

    /**
     * The title is updated and the indicator shown only when the stack view exists. A null group
     * is passed on, and updateTitle only logs it.
     */
    public static void updateTitleAndShowIndicator(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "updateTitleAndShowIndicator, manualStackInfo is null");
            return;
        }

        ManualStack manualStack = manualStackInfo.getManualStack();
        if (manualStack == null) {
            Logger.err(TAG, "updateTitleAndShowIndicator, manualStack is null");
            return;
        }

        ManualStackGroup manualStackGroup = manualStackInfo.getManualStackGroup();
        updateTitle(manualStackGroup);
        manualStack.showIndicator();
    }

    /**
     * These overloads resolve a card at a layer position through the stack's adapter. What an
     * out-of-range position returns is left to the adapter, unlike recordInfo, which checks the
     * range itself.
     */
    public static Optional<ManualStackCard> getManualStackCard(ManualStackInfo manualStackInfo, int layerPosition) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "getManualStackCard, manualStackInfo is null, layerPosition = " + layerPosition);
            return Optional.empty();
        }

        ManualStack manualStack = manualStackInfo.getManualStack();
        return getManualStackCard(manualStack, layerPosition);
    }

    public static Optional<ManualStackCard> getManualStackCard(ManualStack manualStack, int layerPosition) {
        if (manualStack == null) {
            Logger.err(TAG, "getManualStackCard, manualStack is null, layerPosition = " + layerPosition);
            return Optional.empty();
        }

        Optional<ManualStackAdapter> manualStackAdapterOptional = getManualStackAdapter(manualStack);
        if (!manualStackAdapterOptional.isPresent()) {
            return Optional.empty();
        }

        ManualStackAdapter manualStackAdapter = manualStackAdapterOptional.get();
        HnStackItem stackItem = manualStackAdapter.getStackItem(layerPosition);
        return getManualStackCard(stackItem);
    }

    /**
     * Takes the card from a container view. The instanceof test also covers a null item view.
     */
    public static Optional<ManualStackCard> getManualStackCard(HnStackItemContainerView hnStackItemContainerView) {
        if (hnStackItemContainerView == null) {
            Logger.err(TAG, "getManualStackCard, hnStackItemContainerView is null");
            return Optional.empty();
        }

        HnStackViewItemView stackItemView = hnStackItemContainerView.getStackItemView();
        if (!(stackItemView instanceof ManualStackCard)) {
            Logger.err(TAG, "getManualStackCard, !(stackItemView instanceof ManualStackCard)");
            return Optional.empty();
        }

        ManualStackCard manualStackCard = (ManualStackCard) stackItemView;
        return Optional.of(manualStackCard);
    }

    /**
     * Takes the card from a stack item's manual card view; empty if that view is not a
     * ManualStackCard.
     */
    public static Optional<ManualStackCard> getManualStackCard(HnStackItem hnStackItem) {
        if (hnStackItem == null) {
            Logger.err(TAG, "getManualStackCard, hnStackItem is null");
            return Optional.empty();
        }

        HnStackViewItemView manualCardView = hnStackItem.getManualCardView();
        if (!(manualCardView instanceof ManualStackCard)) {
            Logger.err(TAG, "getManualStackCard, !(manualCardView instanceof ManualStackCard)");
            return Optional.empty();
        }

        ManualStackCard manualStackCard = (ManualStackCard) manualCardView;
        return Optional.of(manualStackCard);
    }

    /**
     * The card's content view must be an AppCardRootView; any other type or a null view gives
     * empty.
     */
    public static Optional<AppCardRootView> getAppCardRootView(ManualStackCard manualStackCard) {
        if (manualStackCard == null) {
            Logger.err(TAG, "getAppCardRootView, manualStackCard is null");
            return Optional.empty();
        }

        View contentView = manualStackCard.getContentView();
        if (!(contentView instanceof AppCardRootView)) {
            Logger.err(TAG, "getAppCardRootView, !(contentView instanceof AppCardRootView)");
            return Optional.empty();
        }

        AppCardRootView appCardRootView = (AppCardRootView) contentView;
        return Optional.of(appCardRootView);
    }

    /**
     * Resolves a root view from a recycler view holder, whose itemView must be a stack item
     * container; it then goes through the card to the root view.
     */
    public static Optional<AppCardRootView> getAppCardRootView(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.err(TAG, "getTargetViewAppCardRootView, viewHolder is null");
            return Optional.empty();
        }

        View itemView = viewHolder.itemView;
        if (!(itemView instanceof HnStackItemContainerView)) {
            Logger.err(TAG, "getTargetViewAppCardRootView, !(itemView instanceof HnStackItemContainerView)");
            return Optional.empty();
        }

        HnStackItemContainerView hnStackItemContainerView = (HnStackItemContainerView) itemView;
        Optional<ManualStackCard> manualStackCardOptional = getManualStackCard(hnStackItemContainerView);
        if (!manualStackCardOptional.isPresent()) {
            return Optional.empty();
        }

        ManualStackCard manualStackCard = manualStackCardOptional.get();
        return getAppCardRootView(manualStackCard);
    }

    /**
     * Goes one level below the root view to its round view; empty if any link on the way is
     * missing.
     */
    public static Optional<AppCardRoundView> getAppCardRoundView(ManualStackCard manualStackCard) {
        Optional<AppCardRootView> appCardRootViewOptional = getAppCardRootView(manualStackCard);
        if (!appCardRootViewOptional.isPresent()) {
            return Optional.empty();
        }

        AppCardRootView appCardRootView = appCardRootViewOptional.get();
        AppCardRoundView appCardRoundView = appCardRootView.getAppCardRoundView();
        if (appCardRoundView == null) {
            Logger.err(TAG, "getAppCardRoundView, appCardRoundView is null");
            return Optional.empty();
        }

        return Optional.of(appCardRoundView);
    }

    /**
     * The top item is the adapter's current-layer item, meaning the card currently shown on the
     * closed stack.
     */
    public static Optional<HnStackItem> getTopStackItem(ManualStack manualStack) {
        if (manualStack == null) {
            Logger.err(TAG, "getTopStackItem, manualStack is null");
            return Optional.empty();
        }

        Optional<ManualStackAdapter> manualStackAdapterOptional = getManualStackAdapter(manualStack);
        if (!manualStackAdapterOptional.isPresent()) {
            return Optional.empty();
        }

        ManualStackAdapter manualStackAdapter = manualStackAdapterOptional.get();
        HnStackItem topOfStackViews = manualStackAdapter.getCurrentLayerStackItem();
        if (topOfStackViews == null) {
            Logger.err(TAG, "getTopStackItem, currentLayerStackItem is null");
            return Optional.empty();
        }

        return Optional.of(topOfStackViews);
    }

    public static Optional<ManualStackCard> getTopManualStackCard(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "getTopManualStackCard, manualStackInfo is null");
            return Optional.empty();
        }

        ManualStack manualStack = manualStackInfo.getManualStack();
        return getTopManualStackCard(manualStack);
    }

    /**
     * Same route as getTopStackItem, with one more step from the item to its card.
     */
    public static Optional<ManualStackCard> getTopManualStackCard(ManualStack manualStack) {
        if (manualStack == null) {
            Logger.err(TAG, "getTopManualStackCard, manualStack is null");
            return Optional.empty();
        }

        Optional<ManualStackAdapter> manualStackAdapterOptional = getManualStackAdapter(manualStack);
        if (!manualStackAdapterOptional.isPresent()) {
            return Optional.empty();
        }

        ManualStackAdapter manualStackAdapter = manualStackAdapterOptional.get();
        HnStackItem currentLayerStackItem = manualStackAdapter.getCurrentLayerStackItem();
        return getManualStackCard(currentLayerStackItem);
    }

    /**
     * The stack's adapter must be this launcher's ManualStackAdapter subclass; a plain library
     * adapter or null gives empty.
     */
    public static Optional<ManualStackAdapter> getManualStackAdapter(ManualStack manualStack) {
        if (manualStack == null) {
            Logger.err(TAG, "getManualStackAdapter, manualStack is null");
            return Optional.empty();
        }

        HnManualStackViewAdapter manualStackAdapter = manualStack.getAdapter();
        if (!(manualStackAdapter instanceof ManualStackAdapter)) {
            Logger.err(TAG, "getManualStackAdapter, !(adapter instanceof ManualStackAdapter)");
            return Optional.empty();
        }

        return Optional.of((ManualStackAdapter) manualStackAdapter);
    }

    /**
     * Delegates the swap of a stack for its last card to the group; does nothing if the info or
     * the group is missing.
     */
    public static void replaceWithFinalItem(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "replaceWithFinalItem, manualStackInfo is null");
            return;
        }

        ManualStackGroup manualStackGroup = manualStackInfo.getManualStackGroup();
        if (manualStackGroup == null) {
            Logger.err(TAG, "replaceWithFinalItem, manualStackGroup is null");
            return;
        }

        manualStackGroup.replaceSelfWithFinalItem();
    }

    /**
     * True only when the group, its expand group and that group's drag controller all exist and
     * the controller reports a drag in progress.
     */
    public static boolean isDragging(ManualStackGroup manualStackGroup) {
        if (manualStackGroup == null) {
            Logger.err(TAG, "isDragging, manualStackGroup is null");
            return false;
        }

        ManualStackExpandGroup manualStackExpandGroup = manualStackGroup.getExpandGroup();
        if (manualStackExpandGroup == null) {
            Logger.err(TAG, "isDragging, manualStackExpandGroup is null");
            return false;
        }

        DragController dragController = manualStackExpandGroup.getDragController();
        if (dragController == null) {
            Logger.err(TAG, "isDragging, dragController is null");
            return false;
        }

        return dragController.isDragging();
    }

    /**
     * Returns 1.0 unless the launcher is in edit mode with a workspace, in which case it returns
     * the workspace's edit-mode shrink factor.
     */
    public static float getScale() {
        float scale = DEFAULT_SCALE;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return scale;
        }

        if (!launcher.isInEditMode()) {
            return scale;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return scale;
        }

        scale = workspace.getEditModeShrinkFactor();
        return scale;
    }

    /**
     * True only for a card that is in a stack whose view reports OPEN; a card outside any stack
     * gives false.
     */
    public static boolean isFullyOpenedState(CardstyleItemInfo cardstyleItemInfo) {
        Optional<ManualStackInfo> manualStackInfoOptional = getManualStackInfo(cardstyleItemInfo);
        return manualStackInfoOptional.filter(ManualStackHelper::isFullyOpenedState).isPresent();
    }

    public static boolean isFullyOpenedState(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "isFullyOpenedState, manualStackInfo is null");
            return false;
        }

        ManualStack manualStack = manualStackInfo.getManualStack();
        return isFullyOpenedState(manualStack);
    }

    /**
     * Only the exact OPEN state counts. A stack in any other state makes this and the matching
     * closed check both false.
     */
    public static boolean isFullyOpenedState(ManualStack manualStack) {
        if (manualStack == null) {
            Logger.err(TAG, "isFullyOpenedState, manualStack is null");
            return false;
        }

        State manualStackState = manualStack.getState();
        return manualStackState == State.OPEN;
    }

    /**
     * True only for a card that is in a stack whose view reports CLOSE.
     */
    public static boolean isFullyClosedState(CardstyleItemInfo cardstyleItemInfo) {
        Optional<ManualStackInfo> manualStackInfoOptional = getManualStackInfo(cardstyleItemInfo);
        return manualStackInfoOptional.filter(ManualStackHelper::isFullyClosedState).isPresent();
    }

    public static boolean isFullyClosedState(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "isFullyClosedState, manualStackInfo is null");
            return false;
        }

        ManualStack manualStack = manualStackInfo.getManualStack();
        return isFullyClosedState(manualStack);
    }

    /**
     * Only the exact CLOSE state counts as fully closed.
     */
    public static boolean isFullyClosedState(ManualStack manualStack) {
        if (manualStack == null) {
            Logger.err(TAG, "isFullyClosedState, manualStack is null");
            return false;
        }

        State manualStackState = manualStack.getState();
        return manualStackState == State.CLOSE;
    }

    /**
     * Prefers the component of the card's launch intent and falls back to the card's providerName.
     * Empty when the card is null or both values are null.
     */
    public static Optional<ComponentName> getComponentName(CardstyleItemInfo cardstyleItemInfo) {
        if (cardstyleItemInfo == null) {
            return Optional.empty();
        }

        Intent intent = cardstyleItemInfo.intent;
        ComponentName componentName = null;
        if (intent != null) {
            componentName = intent.getComponent();
        }

        return Optional.ofNullable((componentName == null) ? cardstyleItemInfo.providerName : componentName);
    }

    /**
     * Called while views are being removed because packages went away. First, the group helper may
     * queue the whole group for removal and end here. The method also ends when the stack matches
     * the given manualStackInfo by id. Otherwise it takes the removed components recorded for the
     * stack's user and removes the matching cards from the stack info.
     */
    public static void onManualStackCardsRemoved(
            View manualStackGroupToRemove,
            ManualStackInfo removedByManualStackInfo,
            ManualStackInfo manualStackInfo,
            ArrayList<View> toRemove,
            Launcher launcher,
            Map<UserHandleCompat, HashSet<ComponentName>> removePackageMap) {
        if (toRemove == null || launcher == null || removePackageMap == null) {
            Logger.err(TAG, "onManualStackCardsRemoved, isLauncherNull = " + (launcher == null));
            return;
        }

        // When the stack info is null, the helper returns true, so the code below only runs with a
        // non-null removedByManualStackInfo.
        if (updateManualStackGroupInChildToRemove(manualStackGroupToRemove, removedByManualStackInfo, launcher, toRemove)) {
            return;
        }

        if ((manualStackInfo != null) && (manualStackInfo.getId() == removedByManualStackInfo.getId())) {
            return;
        }

        // Removed components are grouped by user, so only components removed for this stack's user
        // are considered.
        HashSet<ComponentName> componentNames = removePackageMap.get(removedByManualStackInfo.mUser);
        List<CardstyleItemInfo> removedInfoList = getRemovedInfoList(removedByManualStackInfo, componentNames, launcher);
        if (CollectionUtil.isListEmpty(removedInfoList)) {
            return;
        }

        removedByManualStackInfo.remove(removedInfoList);
    }

    /**
     * Returns true when the caller should stop handling this group. That happens when the launcher
     * is null, when the view is already queued, when the info is null (the view is queued), or
     * when the stack has no cards. In the last case the view is queued, the stack is dropped from
     * LauncherModel's map and its row is deleted. Returns false only when the stack still holds
     * cards. viewsToRemove must not be null.
     */
    public static boolean updateManualStackGroupInChildToRemove(View originalView, ManualStackInfo manualStackInfo, Launcher launcher, ArrayList<View> viewsToRemove) {
        if (launcher == null) {
            return true;
        }

        // Checking for the view first keeps a group from being queued twice when several removals
        // reach it.
        if (viewsToRemove.contains(originalView)) {
            return true;
        }

        if (manualStackInfo == null) {
            viewsToRemove.add(originalView);
            return true;
        }

        if (CollectionUtil.isListEmpty(manualStackInfo.getItemInfoList())) {
            viewsToRemove.add(originalView);
            LauncherModel.getManualStacks().remove(manualStackInfo.getId());
            ModelWriter.deleteItemFromDatabase(launcher, manualStackInfo);
            return true;
        }

        return false;
    }

    /**
     * Collects the stack's cards whose package matches a removed component and whose own component
     * no longer resolves to any broadcast receiver. A matching package whose component still
     * resolves keeps its card. Example: removed set {pkgA/X, pkgA/Y} and a card pkgA/W with no
     * receivers gives that card once.
     */
    public static List<CardstyleItemInfo> getRemovedInfoList(
            ManualStackInfo manualStackInfo,
            HashSet<ComponentName> componentNames,
            Launcher launcher) {
        List<CardstyleItemInfo> removedInfoList = new ArrayList<>();
        if (manualStackInfo == null) {
            return removedInfoList;
        }

        List<CardstyleItemInfo> itemInfoList = manualStackInfo.getItemInfoList();
        if (CollectionUtil.isListEmpty(itemInfoList)) {
            return removedInfoList;
        }

        // With no removed components or no launcher there is nothing to compare against, so an
        // empty list is returned.
        if (componentNames == null || componentNames.isEmpty() || launcher == null) {
            return removedInfoList;
        }

        for (CardstyleItemInfo cardstyleItemInfo : itemInfoList) {
            Optional<ComponentName> componentNameOptional = getComponentName(cardstyleItemInfo);
            if (!componentNameOptional.isPresent()) {
                continue;
            }

            ComponentName currentCardComponentName = componentNameOptional.get();
            String currentCardPackageName = currentCardComponentName.getPackageName();
            // A card without a package name cannot match any removed package and is skipped.
            if (TextUtils.isEmpty(currentCardPackageName)) {
                Logger.warn(TAG, "getRemovedInfoList, packageName is empty");
                continue;
            }

            for (ComponentName removedComponentName : componentNames) {
                if (removedComponentName == null) {
                    continue;
                }

                String removedPackageName = removedComponentName.getPackageName();
                // Matching is by package only, so removing any component of a package tests every
                // card from that package.
                boolean isSamePackage = currentCardPackageName.equals(removedPackageName);
                if (isSamePackage) {
                    Logger.info(TAG, "getRemovedInfoList, remove ManualStackCard, the same packageName widget provider = " + currentCardComponentName.toShortString());

                    Intent intent = new Intent();
                    intent.setComponent(currentCardComponentName);
                    PackageManager pm = launcher.getPackageManager();
                    List<ResolveInfo> broadcastReceives;
                    // For a managed profile the query runs as that profile's user id, so receivers
                    // installed only for that profile are found.
                    if (WorkUtilities.isManagedProfile(cardstyleItemInfo.mUser)) {
                        int userId = UserHandleEx.getIdentifier(cardstyleItemInfo.mUser.getUser());
                        broadcastReceives = LauncherPackageManager.queryBroadcastReceiversAsUser(intent, pm, 0, userId);
                    } else {
                        broadcastReceives = LauncherPackageManager.queryBroadcastReceivers(intent, pm, 0);
                    }

                    if (CollectionUtil.isListEmpty(broadcastReceives)) {
                        Logger.info(TAG, "getRemovedInfoList : remove the binded widget provider = " + currentCardComponentName.toShortString());
                        // Several removed components can share the card's package, and this check
                        // keeps the card in the result only once.
                        if (!removedInfoList.contains(cardstyleItemInfo)) {
                            removedInfoList.add(cardstyleItemInfo);
                        }
                    }
                }
            }
        }

        return removedInfoList;
    }

    /**
     * Resets the open-state touch helper's drag view, but only while the stack is fully OPEN; in
     * any other state it logs and does nothing.
     */
    public static void resetDragView4OpenState(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "resetDragView4OpenState, manualStackInfo is null");
            return;
        }

        ManualStack manualStack = manualStackInfo.getManualStack();
        if (manualStack == null) {
            Logger.err(TAG, "resetDragView4OpenState, manualStack is null");
            return;
        }

        State currentState = manualStack.getState();
        if (currentState != State.OPEN) {
            Logger.err(TAG, "resetDragView4OpenState, ManualStack State isn't Fully Opened");
            return;
        }

        HnStackViewOpenStateTouchHelper openStateTouchHelper = manualStack.getOpenStateTouchHelper();
        if (openStateTouchHelper == null) {
            Logger.err(TAG, "resetDragView4OpenState, openStateTouchHelper is null");
            return;
        }

        openStateTouchHelper.resetDragView();
    }

    /**
     * Finds the stack item whose card holds this exact info object. The comparison uses reference
     * identity, not equals, so an equal copy of the info does not match. Searches the origin stack
     * views, not the ordered ones.
     */
    public static Optional<HnStackItem> getMatchedStackItem(ManualStack manualStack, CardstyleItemInfo cardstyleItemInfo) {
        if (manualStack == null) {
            Logger.err(TAG, "getMatchedStackItem, manualStack is null");
            return Optional.empty();
        }

        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "getMatchedStackItem, cardstyleItemInfo is null");
            return Optional.empty();
        }

        List<HnStackItem> originStackViews = manualStack.getOriginStackViews();
        if (CollectionUtil.isListEmpty(originStackViews)) {
            Logger.err(TAG, "getMatchedStackItem, originStackViews is empty");
            return Optional.empty();
        }

        for (HnStackItem hnStackItem : originStackViews) {
            Optional<CardstyleItemInfo> itemInfoOptional = getCardstyleItemInfo(hnStackItem);
            if (!itemInfoOptional.isPresent()) {
                continue;
            }

            CardstyleItemInfo targetCardstyleItemInfo = itemInfoOptional.get();
            if (targetCardstyleItemInfo == cardstyleItemInfo) {
                return Optional.of(hnStackItem);
            }
        }

        return Optional.empty();
    }

    /**
     * Uses the closed-state delete in CLOSE and the open-state delete, with false as its first
     * argument, in OPEN. In any other state it only logs and the item stays in the stack.
     */
    public static void removeStackItem(ManualStack manualStack, HnStackItem hnStackItem) {
        if (manualStack == null || hnStackItem == null) {
            Logger.err(TAG, "removeStackItem, manualStack or hnStackItem is null");
            return;
        }

        State currentState = manualStack.getState();
        if (currentState == State.CLOSE) {
            manualStack.deleteStackView(hnStackItem);
        } else if (currentState == State.OPEN) {
            manualStack.deleteStackViewOpenState(false, hnStackItem);
        } else {
            Logger.warn(TAG, "removeStackItem, ManualStack State is COLLAPSE or EXPAND");
        }
    }

    /**
     * Returns -1 when the info or its stack view is missing.
     */
    public static int getCurrentLayer(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "getCurrentLayer, manualStackInfo is null");
            return -1;
        }

        ManualStack manualStack = manualStackInfo.getManualStack();
        return getCurrentLayer(manualStack);
    }

    /**
     * Returns the adapter's current layer, or -1 when the stack is missing, has no origin views,
     * or uses a different adapter type.
     */
    public static int getCurrentLayer(ManualStack manualStack) {
        if (manualStack == null) {
            Logger.err(TAG, "getCurrentLayer, manualStack is null");
            return -1;
        }

        List<HnStackItem> originStackViews = manualStack.getOriginStackViews();
        if (CollectionUtil.isListEmpty(originStackViews)) {
            Logger.err(TAG, "getCurrentLayer, originStackViews is empty");
            return -1;
        }

        Optional<ManualStackAdapter> manualStackAdapterOptional = getManualStackAdapter(manualStack);
        return manualStackAdapterOptional.isPresent() ? manualStackAdapterOptional.get().getCurrentLayer() : -1;
    }

    /**
     * After a card has been dragged out, a stack left with one card or none replaces itself with
     * that card. The drag object's group reference is then cleared so later drop handling does not
     * touch the replaced group. Example: a count of 1 replaces and 2 keeps the stack.
     */
    public static void dragObjectMayNeedReplaceWithFinalItem(DropTarget.DragObject dragObject) {
        if (dragObject == null) {
            return;
        }

        ManualStackGroup manualStackGroup = dragObject.mManualStackGroup;
        if (manualStackGroup == null) {
            return;
        }

        ManualStackInfo manualStackInfo = manualStackGroup.getManualStackInfo();
        if (manualStackInfo == null) {
            Logger.err(TAG, "dragObjectMayNeedReplaceWithFinalItem, manualStackInfo is null");
            return;
        }

        int cardCounts = manualStackInfo.getCardCounts();
        if (cardCounts <= 1) {
            manualStackGroup.replaceSelfWithFinalItem();
            dragObject.mManualStackGroup = null;
        }
    }

    /**
     * Goes from info to group to expand group; empty if any link is missing.
     */
    public static Optional<ManualStackExpandGroup> getExpandGroupByStackInfo(ManualStackInfo manualStackInfo) {
        // 获取expand group
        if (manualStackInfo == null) {
            Logger.err(TAG, "getExpandGroupByStackInfo, manualStackInfo is null");
            return Optional.empty();
        }

        ManualStackGroup manualStackGroup = manualStackInfo.getManualStackGroup();
        if (manualStackGroup == null) {
            Logger.err(TAG, "getExpandGroupByStackInfo, manualStackGroup is null");
            return Optional.empty();
        }

        ManualStackExpandGroup manualStackExpandGroup = manualStackGroup.getExpandGroup();
        if (manualStackExpandGroup == null) {
            Logger.err(TAG, "getExpandGroupByStackInfo, manualStackExpandGroup is null");
            return Optional.empty();
        }

        return Optional.of(manualStackExpandGroup);
    }

    /**
     * Animates the drag view's scale over 200 ms from its current scaleX to a target set by the
     * state. Open: (openStateCardWidth + expandSize) / cardWidth, so 300 + 20 over 320 gives 1.0.
     * Closed: (rootWidth + expandSize) / rootWidth at the current edit scale, so a root width of
     * 400 gives 1.05. X and Y both take the animated value.
     */
    public static void dragObjectAnim(DragView dragView, boolean isOpen, ManualStack manualStack) {
        if (dragView == null) {
            Logger.err(TAG, "dragObjectAnim, dragView is null");
            return;
        }

        if (manualStack == null) {
            Logger.err(TAG, "dragObjectAnim, manualStack is null");
            return;
        }

        HnStackInfo hnStackInfo = manualStack.getHnStackInfo();
        if (hnStackInfo == null) {
            Logger.err(TAG, "dragObjectAnim, hnStackInfo is null");
            return;
        }

        View originalView = dragView.getOriginalView();
        AppCardRootView appCardRootView = null;
        // For an AbilityFormView the root view comes from the card info held by
        // AbilityFormManager, not from the dragged view.
        if (originalView instanceof AppCardRootView) {
            appCardRootView = (AppCardRootView) originalView;
        } else if (originalView instanceof AbilityFormView) {
            // AbilityFormView时，从manager里存储的CardstyleItemInfo获取appCardRootView
            CardstyleItemInfo cardstyleItemInfo = AbilityFormManager.getInstance().getCardWidgetInfo();
            if (cardstyleItemInfo != null) {
                appCardRootView = cardstyleItemInfo.getHostView();
            }
        } else {
            Logger.err(TAG, "dragObjectAnim, originalView is other type");
            return;
        }

        if (appCardRootView == null) {
            Logger.err(TAG, "dragObjectAnim, appCardRootView is null");
            return;
        }

        // An integer resource read as a float, so the divisions below are floating point.
        float expandSize = dragView.getResources().getInteger(R.integer.manual_stack_drag_view_expand_size);
        float newScale;
        if (isOpen) {
            int cardWidth = appCardRootView.getCardWidth();
            float openStateCardWidth = hnStackInfo.getOpenStateCardWidth();
            newScale = (openStateCardWidth + expandSize) / cardWidth;
        } else {
            float scale = getScale();
            float rootViewWidth = appCardRootView.getRootViewWidth(scale);
            newScale = (rootViewWidth + expandSize) / rootViewWidth;
        }

        float oldScale = dragView.getScaleX();
        ValueAnimator animator = LauncherAnimUtils.ofFloat(new float[]{oldScale, newScale});
        animator.setDuration(START_TO_OPEN_STATE_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            Object updateScale = animation.getAnimatedValue();
            if (updateScale instanceof Float) {
                float value = (Float) updateScale;
                dragView.setScaleX(value);
                dragView.setScaleY(value);
            }
        });
        animator.start();
    }

    /**
     * Adds a 400 ms friction-curve animation to animatorSet that moves the drop view from
     * dragLayerStart to the target rect. The view becomes fully opaque and starts from its current
     * scale. The end scale is 1, or the stack open scale for the card's size when the card is in a
     * stack, or the edit-mode shrink factor in edit mode, which wins over both. Example: a size 2
     * card in a stack outside edit mode ends at 0.88. The set is not started here.
     */
    public static void setComeIntoSelfAnimation(DragView mDropView, Rect to, Rect dragLayerStart, AnimatorSet animatorSet, Runnable onFinish) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "setCardBackToSelfAnimation, mLauncher is null");
            return;
        }

        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            Logger.err(TAG, "setCardBackToSelfAnimation, dragLayer is null");
            return;
        }

        DragLayer.AnimatorEntity animatorEntity = new DragLayer.AnimatorEntity();
        animatorEntity.mDropView = mDropView;
        animatorEntity.mDropView.setAlpha(1f);
        animatorEntity.mDropViewScale = animatorEntity.mDropView.getScaleX();

        float scale = 1f;
        View mDropViewOriginalView = mDropView.getOriginalView();
        if (mDropViewOriginalView instanceof AppCardRootView) {
            AppCardRootView appCardRootView = (AppCardRootView) mDropViewOriginalView;
            CardstyleItemInfo cardItemInfo = appCardRootView.getCardItemInfo();
            if (cardItemInfo != null && cardItemInfo.isInManualStack()) {
                int dropViewInCardSize = cardItemInfo.getCardSize();
                scale = parseManualStackOpenScale(dropViewInCardSize);
            }
        }
        // The AbilityFormView case reads the card info held by AbilityFormManager, since the form
        // view has no root view card info.
        if (mDropViewOriginalView instanceof AbilityFormView) {
            CardstyleItemInfo cardWidgetInfo = AbilityFormManager.getInstance().getCardWidgetInfo();
            if (cardWidgetInfo != null && cardWidgetInfo.isInManualStack()) {
                int cardSize = cardWidgetInfo.getCardSize();
                scale = parseManualStackOpenScale(cardSize);
            }
        }
        // Checked last so the edit-mode factor replaces any stack scale chosen above.
        if (launcher.isInEditMode()) {
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                scale = workspace.getEditModeShrinkFactor();
            }
        }

        // A copy assigned once, since scale is reassigned above.
        float finalScale = scale;
        Animator dragAnimator = dragLayer.animateView(animatorEntity, to, dragLayerStart, 1f, finalScale, 400, Curves.FRICTION_CURVES,
                null, null, onFinish, false, false);

        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(dragAnimator);
        // playTogether is called with a one-item list, so the drop animation joins whatever else
        // the caller puts in this set.
        animatorSet.playTogether(animators);
    }

    /**
     * Dark mode adds the light status bar flag to the current visibility, while light mode
     * restores the saved original value in full. The original is captured on the first call that
     * finds the saved value still zero. Example: original 0x0100 becomes 0x2100 when dark and back
     * to 0x0100 when light. Restoring the whole value also undoes other flag changes made since it
     * was captured.
     */
    public static void setStateBarTextDark(boolean isDark) {
        Activity mLauncher = Launcher.getLauncher();
        if (mLauncher == null) {
            return;
        }
        Window mLauncherWindow = mLauncher.getWindow();
        View decorView = mLauncherWindow.getDecorView();
        int oldSystemUiVisibility = decorView.getSystemUiVisibility();
        if (sSystemUiVisibilityOriginal == 0) {
            sSystemUiVisibilityOriginal = oldSystemUiVisibility;
        }
        int newSystemUiVisibility;
        if (isDark) {
            newSystemUiVisibility = oldSystemUiVisibility | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(newSystemUiVisibility);
        } else {
            decorView.setSystemUiVisibility(sSystemUiVisibilityOriginal);
        }
    }

    /**
     * Records the card in the stable card manager's memory. A card of item type 12 also has its
     * swipe data removed and its type changed to 11, while other cards have their preview data
     * removed instead. The card must not be null.
     */
    public static void updateCardInfoForAddSuccess(CardstyleItemInfo cardstyleItemInfo) {
        CardstyleHolders.getStableCardMgr().addItemInfoMemory(cardstyleItemInfo);
        if (cardstyleItemInfo.getItemType() == 12) {
            CardstyleHolders.getSwipeCardMgr().removeSwipeCardData(cardstyleItemInfo);
            cardstyleItemInfo.setItemType(11);
        } else {
            CardstyleHolders.getCardPreviewViewMgr().removeCardItemData(cardstyleItemInfo);
        }
    }

    /**
     * Deletes only the stack's database row; its cards, its view and its LauncherModel map entry
     * are left to the caller.
     */
    public static void deleteManualStackInfoCompletely(ManualStackInfo manualStackInfo) {
        if (manualStackInfo == null) {
            Logger.err(TAG, "deleteManualStackInfoCompletely, manualStackInfo is null");
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "deleteManualStackInfoCompletely, launcher is null");
            return;
        }

        ModelWriter.deleteItemFromDatabase(launcher, manualStackInfo);
    }

    /**
     * Does nothing for an empty list; without a launcher it logs once and deletes nothing.
     */
    public static void deleteCardInfosCompletely(List<CardstyleItemInfo> cardstyleItemInfoList) {
        if (CollectionUtil.isListEmpty(cardstyleItemInfoList)) {
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "deleteCardInfosCompletely, launcher is null");
            return;
        }

        for (CardstyleItemInfo cardstyleItemInfo : cardstyleItemInfoList) {
            deleteCardInfoCompletely(launcher, cardstyleItemInfo);
        }
    }

    /**
     * Removes the card from the card style manager's memory before deleting its row, so nothing is
     * left in memory after the row is gone.
     */
    public static void deleteCardInfoCompletely(Launcher launcher, CardstyleItemInfo cardstyleItemInfo) {
        if (launcher == null || cardstyleItemInfo == null) {
            return;
        }

        CardstyleHolders.getCardStyleMgr().removeCardItemInfo(cardstyleItemInfo);
        ModelWriter.deleteItemFromDatabase(launcher, cardstyleItemInfo);
    }

    /**
     * Fills location in place with the view's coordinates in the drag layer. On any failed check
     * the array is left as it was, so callers keep their previous values.
     */
    public static void getViewLocationInDragLayer(View targetView, int[] location) {
        if (targetView == null) {
            Logger.err(TAG, "getViewLocationInDragLayer, view is null");
            return;
        }

        if (location == null || location.length != TWO_INDEX) {
            Logger.err(TAG, "getViewLocationInDragLayer, location is null or length is not two");
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "getViewLocationInDragLayer, launcher is null");
            return;
        }

        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            Logger.err(TAG, "getViewLocationInDragLayer, dragLayer is null");
            return;
        }

        dragLayer.getLocationInDragLayer(targetView, location);
    }

    /**
     * Scans each CellLayout page of the workspace and returns true at the first ManualStackGroup
     * among its shortcuts and widgets. Children that are not cell layouts, and pages without a
     * shortcut container, are skipped.
     */
    public static boolean isWorkspaceExistManualStackGroup() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "isWorkspaceExistManualStackGroup, launcher is null");
            return false;
        }

        ViewGroup workspaceViewGroup = launcher.getWorkspace();
        if (workspaceViewGroup == null) {
            Logger.err(TAG, "isWorkspaceExistManualStackGroup, workspace is null");
            return false;
        }

        int workspaceChildCount = workspaceViewGroup.getChildCount();
        for (int workspaceChildIndex = 0; workspaceChildIndex < workspaceChildCount; workspaceChildIndex++) {
            View workspaceChild = workspaceViewGroup.getChildAt(workspaceChildIndex);
            if (!(workspaceChild instanceof CellLayout)) {
                continue;
            }

            CellLayout currentChild = (CellLayout) workspaceChild;
            ViewGroup shortcutsAndWidgets = currentChild.getShortcutsAndWidgets();
            if (shortcutsAndWidgets == null) {
                continue;
            }

            int childCount = shortcutsAndWidgets.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View currentView = shortcutsAndWidgets.getChildAt(childIndex);
                if (currentView instanceof ManualStackGroup) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes the observer registered under the key "ManualStackGroup", but only when no stack
     * group remains anywhere on the workspace. The workspace scan comes first, so a remaining
     * stack keeps its lifecycle callbacks.
     */
    public static void removeObserverIfNecessary() {
        LauncherLifecycleObserverMgr launcherLifecycleObserverMgr = LauncherLifecycleObserverMgr.getInstance();
        if (launcherLifecycleObserverMgr == null) {
            Logger.err(TAG, "removeObserver, launcherLifecycleObserverMgr is null");
            return;
        }

        if (ManualStackHelper.isWorkspaceExistManualStackGroup()) {
            Logger.info(TAG, "removeObserver, Workspace is already exist ManualStackGroup");
            return;
        }

        Map<?, ?> launcherLifecycleObserverMap = launcherLifecycleObserverMgr.getObservers();
        if (launcherLifecycleObserverMap == null) {
            return;
        }

        if (launcherLifecycleObserverMap.containsKey("ManualStackGroup")) {
            launcherLifecycleObserverMgr.removeObserver("ManualStackGroup");
        }
    }

    /**
     * Logs one line with the visibility and alpha of a stack card and the views around and inside
     * it: its container, the card, its root view, the round view and the card view. A position
     * outside 0 to size-1 falls back to the current layer, so 5 with 3 views logs the top card.
     */
    public static void recordInfo(ManualStack manualStack, int layerPosition) {
        if (manualStack == null) {
            Logger.err(TAG, "recordInfo, manualStack is null");
            return;
        }

        Optional<ManualStackAdapter> manualStackAdapterOptional = getManualStackAdapter(manualStack);
        if (!manualStackAdapterOptional.isPresent()) {
            return;
        }

        ManualStackAdapter manualStackAdapter = manualStackAdapterOptional.get();
        List<HnStackItem> stackViews = manualStackAdapter.getStackViews();
        if (CollectionUtil.isListEmpty(stackViews)) {
            Logger.err(TAG, "recordInfo, stackViews is empty");
            return;
        }

        HnStackItem stackItem = null;
        if (layerPosition >= 0 && layerPosition < stackViews.size()) {
            stackItem = manualStackAdapter.getStackItem(layerPosition);
        } else {
            stackItem = manualStackAdapter.getCurrentLayerStackItem();
        }

        Optional<ManualStackCard> manualStackCardOptional = getManualStackCard(stackItem);
        if (!manualStackCardOptional.isPresent()) {
            return;
        }

        ManualStackCard manualStackCard = manualStackCardOptional.get();
        StringBuilder stringBuilder = new StringBuilder();
        ViewParent manualStackCardParent = manualStackCard.getParent();
        // When the parent is not a container view the log line just lacks that segment; the card's
        // own details are still recorded.
        if (manualStackCardParent instanceof HnStackItemContainerView) {
            HnStackItemContainerView hnStackItemContainerView = (HnStackItemContainerView) manualStackCardParent;
            recordHnStackItemContainerViewInfo(hnStackItemContainerView, stringBuilder);
        } else {
            Logger.err(TAG, "recordInfo, !(manualStackCardParent instanceof HnStackItemContainerView)");
        }

        recordManualStackCardInfo(manualStackCard, stringBuilder);

        // Taken directly from the card without the type check used by getAppCardRootView; the
        // record helper below handles a null value.
        AppCardRootView appCardRootView = manualStackCard.getContentView();
        recordAppCardRootViewInfo(appCardRootView, stringBuilder);
        Logger.info(TAG, "recordInfo, Info = {" + stringBuilder + "}");
    }

    /**
     * Each record helper appends a "Name -> [fields]; " segment and appends nothing when either
     * argument is null, so one missing view never blocks the others.
     */
    public static void recordHnStackItemContainerViewInfo(HnStackItemContainerView hnStackItemContainerView, StringBuilder stringBuilder) {
        if (hnStackItemContainerView == null) {
            Logger.err(TAG, "recordHnStackItemContainerViewInfo, hnStackItemContainerView is null");
            return;
        }

        if (stringBuilder == null) {
            Logger.err(TAG, "recordHnStackItemContainerViewInfo, stringBuilder is null");
            return;
        }

        int visibility = hnStackItemContainerView.getVisibility();
        float alpha = hnStackItemContainerView.getAlpha();

        stringBuilder.append("HnStackItemContainerView -> ").
                append("[Visibility = ").
                append(visibility).
                append(", Alpha = ").
                append(alpha).
                append("]; ");
    }

    public static void recordManualStackCardInfo(ManualStackCard manualStackCard, StringBuilder stringBuilder) {
        if (manualStackCard == null) {
            Logger.err(TAG, "recordManualStackCardInfo, manualStackCard is null");
            return;
        }

        if (stringBuilder == null) {
            Logger.err(TAG, "recordManualStackCardInfo, stringBuilder is null");
            return;
        }

        String title = manualStackCard.getTitle();
        int visibility = manualStackCard.getVisibility();
        float alpha = manualStackCard.getAlpha();

        stringBuilder.append("ManualStackCard -> ").
                append("[Title = ").
                append(title).
                append(", Visibility = ").
                append(visibility).
                append(", Alpha = ").
                append(alpha).
                append("]; ");
    }

    /**
     * Includes the card info's string form, then records the round view and the card view under
     * this root view in that order.
     */
    public static void recordAppCardRootViewInfo(AppCardRootView appCardRootView, StringBuilder stringBuilder) {
        if (appCardRootView == null) {
            Logger.err(TAG, "recordAppCardRootViewInfo, appCardRootView is null");
            return;
        }

        if (stringBuilder == null) {
            Logger.err(TAG, "recordAppCardRootViewInfo, stringBuilder is null");
            return;
        }

        CardstyleItemInfo cardItemInfo = appCardRootView.getCardItemInfo();
        int visibility = appCardRootView.getVisibility();
        float alpha = appCardRootView.getAlpha();

        stringBuilder.append("AppCardRootView -> ").
                append("[ItemInfo = ").
                append(cardItemInfo).
                append(", Visibility = ").
                append(visibility).
                append(", Alpha = ").
                append(alpha).
                append("]; ");

        AppCardRoundView appCardRoundView = appCardRootView.getAppCardRoundView();
        recordAppCardRoundViewInfo(appCardRoundView, stringBuilder);

        View cardView = appCardRootView.getCardView();
        recordCardViewInfo(cardView, stringBuilder);
    }

    public static void recordAppCardRoundViewInfo(AppCardRoundView appCardRoundView, StringBuilder stringBuilder) {
        if (appCardRoundView == null) {
            Logger.err(TAG, "recordAppCardRoundViewInfo, appCardRoundView is null");
            return;
        }

        if (stringBuilder == null) {
            Logger.err(TAG, "recordAppCardRoundViewInfo, stringBuilder is null");
            return;
        }

        int visibility = appCardRoundView.getVisibility();
        float alpha = appCardRoundView.getAlpha();

        stringBuilder.append("AppCardRoundView -> ").
                append("[Visibility = ").
                append(visibility).
                append(", Alpha = ").
                append(alpha).
                append("]; ");
    }

    /**
     * Ends its segment with "]." instead of "]; ", since it is the last one
     * recordAppCardRootViewInfo appends.
     */
    public static void recordCardViewInfo(View cardView, StringBuilder stringBuilder) {
        if (cardView == null) {
            Logger.err(TAG, "recordCardViewInfo, cardView is null");
            return;
        }

        if (stringBuilder == null) {
            Logger.err(TAG, "recordCardViewInfo, stringBuilder is null");
            return;
        }

        int visibility = cardView.getVisibility();
        float alpha = cardView.getAlpha();

        stringBuilder.append("CardView -> ").
                append("[Visibility = ").
                append(visibility).
                append(", Alpha = ").
                append(alpha).
                append("].");
    }

    /**
     * Maps a size code to an open-state scale: 0 gives 0.95, 1 gives 0.92, 2 gives 0.88 and 3
     * gives 0.75, with 0.85 for any other code, -1 included.
     */
    public static float parseManualStackOpenScale(int currentCardSize) {
        switch (currentCardSize) {
            case 0:
                return MANUAL_STACK_OPEN_STATE_SCALEUP;
            case 1:
                return MANUAL_STACK_SCALE_SIZE2;
            case 2:
                return MANUAL_STACK_SCALE_SIZE7;
            case 3:
                return MANUAL_STACK_SCALE_SIZE9;
            default:
                return 0.85f;
        }
    }

    /**
     * Maps a size code to a secondary scale: 0 gives 0.85, 1 and 2 give 0.82 and 3 gives 0.7, with
     * 0.8 for any other code.
     */
    public static float parseManualStackSecondaryScale(int cardSize) {
        switch (cardSize) {
            case 0:
                return 0.85f;
            case 1:
            case SIZE2:
                return 0.82f;
            case 3:
                return MANUAL_STACK_SECONDARY_SCALE_SIZE9;
            default:
                return 0.8f;
        }
    }

    /**
     * Slide-down threshold per size code: 0 gives 1.5, 3 gives 0.0, and any other code gives the
     * float nearest one third.
     */
    public static float parseSlideDownThreshold(int manualStackSize) {
        switch (manualStackSize) {
            case 0:
                return 1.5f;
            case 3:
                return 0.0f;
            default:
                return 0.33333334f;
        }
    }

    /**
     * Slide-up threshold: 1.5 for size code 0 and 0.9 for any other code.
     */
    public static float parseSlideUpThreshold(int manualStackSize) {
        switch (manualStackSize) {
            case 0:
                return 1.5f;
            default:
                return 0.9f;
        }
    }
}

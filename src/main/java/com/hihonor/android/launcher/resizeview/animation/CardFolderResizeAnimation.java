/*
 * Animates home-screen folders changing size: a one-cell shortcut or folder icon becoming a
 * multi-cell card folder, a card folder shrinking back to one cell, or a card folder changing
 * span. Each start method swaps the real views in the workspace and database first, then builds
 * AnimationConfig records for the resize frame's background, the single-cell icon and every
 * preview slot. Those records become ValueAnimators played together in one AnimatorSet, moving
 * floating ImageViews in the drag layer from old to new geometry. End listeners remove the
 * floating images and re-snap the resize frame. One shared instance holds the running set, the
 * floating images by slot index, and values captured when animators are cancelled, which the next
 * build reuses as start values.
 */
package com.hihonor.android.launcher.resizeview.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.RestrictedAppUtilities;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.AnimationManager;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.resizeview.BaseResizeFrame;
import com.hihonor.android.launcher.resizeview.FolderAndShortcutResizeFrame;
import com.hihonor.android.launcher.resizeview.FolderAndShortcutResizeFrame.ResizeAnimItem;
import com.hihonor.android.launcher.setshortcut.reporter.SetShortCutReporter;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.FindSpaceUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * resize animation of card folders
 */
public class CardFolderResizeAnimation {
    private static final String TAG = "CardFolderResizeAnimation";

    /**
     * Workspace scale used in edit mode. getInstance refreshes it from the workspace's final scale
     * factor on every call. The build methods shadow it with a local of the same name that holds
     * this value in edit mode and 1 otherwise, so outside edit mode every item is placed at full
     * size.
     */
    public static float sEditScale = 1f;

    /**
     * Spring stiffness and damping read from integer resources in initAnimatorParams; together
     * they build mCardFolderResizeInterpolator and are not read again afterwards.
     */
    public int mCardFolderResizeStiffness;

    public int mCardFolderResizeDamping;

    /**
     * Card folder produced by a transform toward card form. It is set only after addInScreen
     * succeeds; the enlarging paths read it to build configs and as the target of end-of-run
     * cleanup, which clears it.
     */
    public CardFolder mCardFolder;

    /**
     * Set of the run in progress. Each start method replaces it, cancelAnimation cancels it, and
     * only a non-cancelled end sets it to null.
     */
    public AnimatorSet mAnimatorSet;

    /**
     * Floating ImageViews added to the drag layer, keyed by AnimationConfig.index (slot number, -1
     * background, -2 single-cell icon). getImageView4AnimConfig and initImageView fill it;
     * clearImageList detaches and empties it only after a non-cancelled run, so images of a
     * cancelled run can be picked up again by index.
     */
    public HashMap<Integer, ImageView> mImageList = new HashMap<>();

    /**
     * Records of values reached when animators were cancelled, one per index. The cancel listeners
     * write into whatever list this field holds when they fire, and the build methods copy
     * matching records into new configs so a reversed or repeated resize starts from those
     * mid-flight values. Every start method assigns a fresh list.
     */
    public List<AnimationConfig> mAnimationConfigCancelList;

    /**
     * Set by cancelAnimation and cleared in each set's onAnimationStart. The end listeners skip
     * all cleanup while it is true. The alpha builders also read it, and because animators are
     * built before start() is called, a build sees the flag left by the previous cancel.
     */
    public boolean mIsCancel = false;

    /**
     * True from a set's onAnimationStart until a non-cancelled end has finished its cleanup; a
     * cancelled end leaves it true.
     */
    public boolean mIsInResizeAnimation = false;

    /**
     * Shared spring used for the background animator and for any config whose interpolator type is
     * 2; its getDuration also gives those animators, and the position-finder animation, their
     * length. It stays null if initAnimatorParams returned early.
     */
    public SpringInterpolator mCardFolderResizeInterpolator;

    /**
     * Shortcut view created by transformCardFolderToBubbleTextView; initSingleCellConfig draws its
     * icon, and the to-single-cell end listener snaps the frame to it before clearing it.
     */
    public BubbleTextView mBubbleTextView;

    /**
     * Folder icon created by transformCardFolderToFolderIcon; used like mBubbleTextView for
     * non-short cards and cleared at the same point.
     */
    public FolderIcon mFolderIcon;

    /**
     * Runs once, from SingletonHolder; spring values are only read if a launcher already exists at
     * that moment.
     */
    public CardFolderResizeAnimation() {
        initAnimatorParams();
    }

    /**
     * Builds the spring from resource values. With no launcher or resources it returns without
     * touching any field, so the interpolator stays null; the alpha, scale and translation
     * builders then give spring-typed animators a duration of 0.
     */
    public final void initAnimatorParams() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        Resources resources = launcher.getResources();
        if (resources == null) {
            return;
        }

        mCardFolderResizeStiffness = resources.getInteger(R.integer.anim_card_folder_resize_stiffness);
        mCardFolderResizeDamping = resources.getInteger(R.integer.anim_card_folder_resize_damping);
        mCardFolderResizeInterpolator = new SpringInterpolator(mCardFolderResizeStiffness, mCardFolderResizeDamping);
    }

    /**
     * isInResizeAnimation boolean.
     *
     * @return true | false
     */
    public boolean getIsInResizeAnimation() {
        return mIsInResizeAnimation;
    }

    /**
     * cancel animation
     */
    public void cancelAnimation() {
        // The flag is set before cancel() because an AnimatorSet that is running calls
        // onAnimationCancel and then onAnimationEnd on its listeners from cancel(); the end
        // listeners check this flag and return, so the floating images and captured values survive
        // for the next run.
        if (mAnimatorSet != null) {
            mIsCancel = true;
            mAnimatorSet.cancel();
        }
    }

    /**
     * getInstance of the class.
     *
     * @return CardFolderResizeAnimation instance
     */
    public static synchronized CardFolderResizeAnimation getInstance() {
        // The static edit scale is refreshed on every call, so a build that follows getInstance
        // uses the workspace's current final scale.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getWorkspace() != null) {
            sEditScale = Launcher.getLauncher().getWorkspace().getFinalScaleFactor();
        }
        // Holder-class idiom: the instance is created when SingletonHolder is first loaded, not
        // when this class is.
        return SingletonHolder.CARD_FOLDER_ANIMATION;
    }

    /**
     * transform bubble text view to card folder.
     *
     * @param bubbleTextView bubble text view
     * @param cell cell
     * @param resizeItemList resize item list
     * @param frame frame
     */
    public void startResizeAnimationFromBubbleTextView(BubbleTextView bubbleTextView, GridCell cell,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        if (bubbleTextView == null || cell == null || resizeItemList == null || frame == null) {
            return;
        }
        // Build order for shortcut-to-card: a fresh cancel list and set, configs (which also swap
        // the views in the workspace and set mCardFolder), animators, listeners, then start. The
        // configs step must come first because addAnimatorByConfig reads mCardFolder.
        mAnimationConfigCancelList = new ArrayList<>(8);
        mAnimatorSet = AnimationManager.createInterruptAnimSet(
                0, AnimationManager.InterruptType.END);
        List<Animator> animatorList = new ArrayList<>(8);
        List<AnimationConfig> configList = new ArrayList<>(8);
        initConfigAndAddCardFolderFromBubbleTextView(
                bubbleTextView, cell, configList, resizeItemList, frame);
        addAnimatorByConfig(configList, mCardFolder, animatorList, frame);
        // isShortCard is false and transformLarger is true here, so the end listener runs the
        // card-folder cleanup against mCardFolder as it stands when the set ends.
        addStartEndListenerForSingleCell(mAnimatorSet, resizeItemList, frame, false, true);
        mAnimatorSet.playTogether(animatorList);
        // When the placement logic has moved other items aside, their position-finder animation
        // joins the same set and lasts as long as the spring.
        if (FindSpaceUtil.getInstance().getMoveInfoList().size() != 0) {
            FindSpaceUtil.getInstance().addPositionFinderAnimation(
                    cell, mAnimatorSet, (int) mCardFolderResizeInterpolator.getDuration());
        }
        mAnimatorSet.start();
    }

    /**
     * Captures geometry from the live shortcut before it leaves the workspace, swaps it for a new
     * card folder, then builds configs: the background growing to the card size, the shortcut's
     * own image, and the preview slots entering. Order matters because the old-cell config reads
     * the resize items and the shortcut's info, while the new-cell params need the card created by
     * the transform.
     */
    public final void initConfigAndAddCardFolderFromBubbleTextView(
            BubbleTextView bubbleTextView, GridCell cell,
            List<AnimationConfig> configList,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null
                || bubbleTextView == null || cell == null || configList == null
                || resizeItemList == null || frame == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // cellXY starts as the view's position inside its parent and is turned into drag-layer
        // coordinates, the space the floating ImageViews and the frame use. If no cell layout is
        // found it stays parent-relative.
        int[] cellXY = new int[]{bubbleTextView.getLeft(), bubbleTextView.getTop()};
        ItemInfo item = bubbleTextView.getInfo();
        CellLayout cellLayout = launcher.getCellLayout(item.getContainer(), item.getScreenId());
        if (cellLayout != null) {
            DragLayer dragLayer = launcher.getDragLayer();
            dragLayer.getDescendantCoordRelativeToSelf(cellLayout.getShortcutsAndWidgets(), cellXY);
        }

        float sEditScale = launcher.isInEditMode() ? CardFolderResizeAnimation.sEditScale : 1f;
        // isShortCard=true marks the source as a shortcut; the config carries the single-cell
        // resize item's drag-layer rect and image, the old cell and span, and a scale target of
        // 0.6 of the edit scale.
        SingleCellConfig oldParamsForBubbleTextView = initOldParamsForSingleCellByResizeItem(resizeItemList,
                bubbleTextView.getInfo(), sEditScale, true);
        // The shortcut leaves the workspace before the card folder is added at the target cell.
        workspace.removeViewFromCellLayout(bubbleTextView);
        // Sets mCardFolder only on success, so the next line receives the new card or, after a
        // failure, whatever mCardFolder already held; with null it returns default params.
        transformBubbleTextViewToCardFolder(launcher, bubbleTextView, cell);
        ConfigParams newParams = initNewParamsForSingleCell(
                cell, mCardFolder, oldParamsForBubbleTextView, cellXY, sEditScale);

        // The new card's drag-layer top-left is the background's target; addBackgroundConfig
        // subtracts the frame's drawable padding from it.
        addBackgroundConfig(mCardFolder, configList, resizeItemList, frame, new Point(
                (int) newParams.initX, (int) newParams.initY));
        // Neither appearing nor disappearing, so the shortcut's image gets no alpha animator and
        // stays visible under index -2. When the new folder is a short card, addAllNewItemConfig
        // retargets this config onto the first preview slot.
        addSingleCellIconConfig(configList, oldParamsForBubbleTextView,
                null, false, false);
        // add animation for rest item.
        // Need add original item at the end
        addAllNewItemConfig(oldParamsForBubbleTextView, newParams, mCardFolder, configList, sEditScale);
    }

    /**
     * Replaces the shortcut with a new short-card folder. A FolderInfo holding the shortcut is
     * built, bound and inflated while flagged as being created, and added at the target cell with
     * its page view and title at alpha 0 while the floating images move. On success the resize is
     * reported, the folder is written to the database and kept in mCardFolder; if adding fails the
     * folder binding is undone.
     */
    public final void transformBubbleTextViewToCardFolder(
            Launcher launcher,
            BubbleTextView bubbleTextView, GridCell cell) {
        if (launcher == null || bubbleTextView == null || bubbleTextView.getInfo() == null || cell == null) {
            return;
        }
        ShortcutInfo shortCutInfo = bubbleTextView.getInfo();
        CellLayout cellLayout = launcher.getCellLayout(shortCutInfo.getContainer(), shortCutInfo.getScreenId());
        Workspace workspace = launcher.getWorkspace();
        if (cellLayout == null || workspace == null) {
            return;
        }
        // Returns null when the target span yields a grid of one row and one column or less; the
        // transform then stops with the shortcut already removed from its cell layout.
        FolderInfo folderInfo = getTransformInfoForBubbleTextView(shortCutInfo, cell);
        if (folderInfo == null) {
            return;
        }

        folderInfo.setIsInCreatingProcess(true);
        FolderManager.bindFolder(folderInfo);
        CardFolder cardFolder = CardFolder.fromXml(R.layout.card_folder,
                launcher, cellLayout, folderInfo);
        folderInfo.setIsInCreatingProcess(false);
        cardFolder.getCardFolderWorkspace().setAlpha(0f);
        cardFolder.mFolderName.setAlpha(0f);
        if (workspace.addInScreen(cardFolder, folderInfo.getGridCell())) {
            SetShortCutReporter.getInstance().reportManualResizeSuccess(cardFolder, shortCutInfo.getGridCell());
            CardFolderUtils.updateFolderInfoInDatabase(folderInfo);
            BubbleTip.getInstance().dismissNeverShow(4);
            this.mCardFolder = cardFolder;
        } else {
            FolderManager.unbindFolder(folderInfo);
        }
    }

    /**
     * transform folder icon to card folder.
     *
     * @param folderIcon folder icon
     * @param cell cell
     * @param resizeItemList resize item list
     * @param frame frame
     */
    public void startResizeAnimationFromFolderIcon(FolderIcon folderIcon, GridCell cell,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        if (folderIcon == null || cell == null || resizeItemList == null || frame == null) {
            return;
        }
        // Same build sequence as the shortcut path; only the config builder differs.
        mAnimationConfigCancelList = new ArrayList<>(8);
        mAnimatorSet = AnimationManager.createInterruptAnimSet(
                0, AnimationManager.InterruptType.END);
        List<Animator> animatorList = new ArrayList<>(8);
        List<AnimationConfig> configList = new ArrayList<>(8);
        initConfigAndAddCardFolderFromFolderIcon(
                folderIcon, cell, configList, resizeItemList, frame);
        addAnimatorByConfig(configList, mCardFolder, animatorList, frame);
        addStartEndListenerForSingleCell(mAnimatorSet, resizeItemList, frame, false, true);
        mAnimatorSet.playTogether(animatorList);
        if (FindSpaceUtil.getInstance().getMoveInfoList().size() != 0) {
            FindSpaceUtil.getInstance().addPositionFinderAnimation(
                    cell, mAnimatorSet, (int) mCardFolderResizeInterpolator.getDuration());
        }
        mAnimatorSet.start();
    }

    /**
     * Mirror of the shortcut path, except that the folder keeps its own FolderInfo and its icon
     * image disappears instead of moving into a slot.
     */
    public final void initConfigAndAddCardFolderFromFolderIcon(
            FolderIcon folderIcon, GridCell cell,
            List<AnimationConfig> configList,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null
                || folderIcon == null || cell == null || configList == null
                || resizeItemList == null || frame == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        int[] cellXY = new int[]{folderIcon.getLeft(), folderIcon.getTop()};
        ItemInfo item = folderIcon.getFolderInfo();
        CellLayout cellLayout = launcher.getCellLayout(item.getContainer(), item.getScreenId());
        if (cellLayout != null) {
            DragLayer dragLayer = launcher.getDragLayer();
            dragLayer.getDescendantCoordRelativeToSelf(cellLayout.getShortcutsAndWidgets(), cellXY);
        }

        // Local value shadows the static field: the workspace scale in edit mode, 1 otherwise.
        float sEditScale = launcher.isInEditMode() ? CardFolderResizeAnimation.sEditScale : 1f;
        SingleCellConfig oldParamsForFolderIcon = initOldParamsForSingleCellByResizeItem(resizeItemList,
                folderIcon.getFolderInfo(), sEditScale, false);
        // Removal happens after the old-cell config was read from the resize items and the
        // folder's info.
        workspace.removeViewFromCellLayout(folderIcon);
        transformFolderIconToCardFolder(launcher, folderIcon, cell);
        ConfigParams newParams = initNewParamsForSingleCell(
                cell, mCardFolder, oldParamsForFolderIcon, cellXY, sEditScale);

        addBackgroundConfig(mCardFolder, configList, resizeItemList, frame, new Point(
                (int) newParams.initX, (int) newParams.initY));
        // isDisappear=true: the folder icon's image shrinks toward 0.6 of the edit scale and fades
        // over 200 ms instead of flying into a slot.
        addSingleCellIconConfig(configList, oldParamsForFolderIcon,
                null, false, true);
        // add animation for rest item.
        // Need add original item at the end
        addAllNewItemConfig(oldParamsForFolderIcon, newParams, mCardFolder, configList, sEditScale);
    }

    /**
     * Creates configs for the preview slots of a freshly created card, walking its slot range from
     * last to first. Normal slots fly in from a corner point of the card, start at half their
     * final scale and fade in with a 50 ms stagger per step. Slots at or past itemCount are the
     * card-folder icon slots, added only when the current page overflows. For a short card the
     * first slot instead retargets the existing single-cell icon config.
     */
    public final void addAllNewItemConfig(SingleCellConfig oldParams, ConfigParams newParams,
            CardFolder cardFolder, List<AnimationConfig> configList, float sEditScale) {
        if (cardFolder == null || cardFolder.getFolderInfo() == null || cardFolder.getCalculator() == null) {
            return;
        }

        FolderInfo folderInfo = cardFolder.getFolderInfo();
        // Item type 15 is what this class treats as a short card; the folder-icon path writes type
        // 10.
        boolean isShortCard = folderInfo.getItemType() == 15;
        GridCell oldCell = oldParams.getGridCell();
        // isFromStart is true when the new card's cell is at or beyond the old cell on both axes;
        // items then emerge from the first slot's position, otherwise from a point extrapolated
        // one step past the last normal slot.
        boolean isFromStart = folderInfo.getCellX() >= oldCell.getCellX()
                && folderInfo.getCellY() >= oldCell.getCellY();
        PointF startPointF = isFromStart ? getFirstItemPosition(newParams, sEditScale)
                : getLastItemPosition(newParams, sEditScale, isShortCard);
        AnimationConfig singleCellIconConfig = findConfigByIndex(-2, configList);
        // Total shortcut count of the folder; used to decide whether icon slots show at all.
        int shortcutCount = folderInfo.getFolderShortcutCount();
        // whether the current page is full, so that the card folder icons need to appear
        boolean hasMoreItems = shortcutCount - newParams.page * newParams.itemCount >= newParams.itemCount + 1;
        for (int i = newParams.endPosition - 1; i >= newParams.startPosition; i--) {
            if (isShortCard && newParams.startPosition == i) {
                correctSingleCellConfigParams(newParams, singleCellIconConfig, sEditScale);
            } else if (i >= newParams.itemCount) {
                if (hasMoreItems) {
                    prepareCardFolderIconAnimationConfig(i, shortcutCount, newParams, configList, sEditScale);
                }
            } else {
                AnimationConfig animationConfig = new AnimationConfig();
                FolderIcon.PreviewItemDrawingParams drawingParams =
                        newParams.previewItemDrawingParamsList.get(i - newParams.startPosition);
                // Final position is the card's drag-layer origin plus the slot's preview offset,
                // scaled by the edit scale; the slot list is indexed from startPosition.
                animationConfig.newX = newParams.initX + drawingParams.transX * sEditScale;
                animationConfig.newY = newParams.initY + drawingParams.transY * sEditScale;
                float newScale = drawingParams.scale * sEditScale;
                animationConfig.newScale = newScale;
                animationConfig.oldX = startPointF.x;
                animationConfig.oldY = startPointF.y;
                // Growth from half size uses a centred pivot, so each item expands in place rather
                // than from its top-left corner.
                animationConfig.oldScale = 0.5f * newScale;
                animationConfig.changePivotScaledCenter = true;
                animationConfig.baseScale = newScale;
                animationConfig.isAppear = true;
                animationConfig.setTransAnimationConfig(2);
                animationConfig.setScaleAnimationConfig(1, 250L);
                animationConfig.setAlphaAnimationConfig(1, 250L);
                animationConfig.index = i;
                // Stagger order: from the start, slot i waits i steps, so slot 0 goes first;
                // otherwise slot i waits itemCount − i steps. Example with itemCount 4: from the
                // start slot 3 waits 150 ms; from the end slot 3 waits 50 ms and slot 0 waits 200
                // ms.
                int order = isFromStart ? Math.min(i, newParams.itemCount)
                        : Math.min(newParams.itemCount - i, newParams.itemCount);
                animationConfig.delay = order * 50L;
                // Gives the slot the mask alpha of an empty preview when it falls in the icon-slot
                // range of the new page.
                addConfigMaskAlpha(i, null, newParams, animationConfig);
                configList.add(animationConfig);
            }
        }
        // Moving the -2 config to the end makes setAnimateConfigAnimation handle it last, so when
        // getImageView4AnimConfig re-adds its image to the drag layer it is added after the
        // preview images.
        if (singleCellIconConfig != null) {
            configList.remove(singleCellIconConfig);
            configList.add(singleCellIconConfig);
        }
    }

    /**
     * Config for one card-folder icon slot, whose index is at or past itemCount. The icon settles
     * into its preview slot from 10 dp down and to the right and from 15% larger, on type 3
     * timing, the friction curve in findInterpolatorByType. It starts only after the normal items
     * have had time to move.
     */
    public final void prepareCardFolderIconAnimationConfig(int index, int shortcutCount, ConfigParams newParams,
            List<AnimationConfig> configList, float sEditScale) {
        AnimationConfig animationConfig = new AnimationConfig();
        FolderIcon.PreviewItemDrawingParams drawingParams =
                newParams.previewItemDrawingParamsList.get(index - newParams.startPosition);
        animationConfig.newX = newParams.initX + drawingParams.transX * sEditScale;
        animationConfig.newY = newParams.initY + drawingParams.transY * sEditScale;
        animationConfig.newScale = drawingParams.scale * sEditScale;
        // The 10 dp offset is scaled by the edit scale, so the travel distance shrinks with the
        // workspace in edit mode.
        float offset = LayoutUtil.dpToPx(Launcher.getLauncher(), 10.0f) * sEditScale;
        animationConfig.oldX = animationConfig.newX + offset;
        animationConfig.oldY = animationConfig.newY + offset;
        animationConfig.oldScale = 1.15f * animationConfig.newScale;
        animationConfig.changePivotScaledCenter = true;
        animationConfig.baseScale = animationConfig.newScale;
        animationConfig.isAppear = true;
        // Offset of this icon slot past the normal items: 0 for the first icon slot; offset 2 gets
        // 300 ms instead of 250.
        animationConfig.cardFolderIconIndex = index - newParams.itemCount;
        boolean isLastIcon = animationConfig.cardFolderIconIndex == 2;
        long duration = isLastIcon ? 300L : 250L;
        animationConfig.setTransAnimationConfig(3, duration);
        animationConfig.setScaleAnimationConfig(3, duration);
        animationConfig.setAlphaAnimationConfig(3, duration);
        animationConfig.index = index;
        // index is at least itemCount, so the first term is zero or negative: with itemCount 4,
        // index 4 starts at 350 ms and index 6 at 250 ms, so the later icon slots begin earlier.
        animationConfig.delay = (newParams.itemCount - index) * 50L + 350L;
        // Mask alpha is set only for slots that hold a real shortcut; the others keep the config's
        // default mask values.
        if (index < shortcutCount) {
            addConfigMaskAlpha(index, null, newParams, animationConfig);
        }
        configList.add(animationConfig);
    }

    /**
     * Retargets the single-cell icon config onto the first preview slot of the new card while
     * keeping its start point, so the shortcut image glides into place. Returns without change
     * when no -2 config was added.
     */
    public final void correctSingleCellConfigParams(ConfigParams newParams, AnimationConfig animationConfig,
            float sEditScale) {
        if (animationConfig == null) {
            return;
        }

        FolderIcon.PreviewItemDrawingParams firstItem = newParams.previewItemDrawingParamsList.get(0);
        if (firstItem != null) {
            animationConfig.newScale = firstItem.scale * sEditScale;
            animationConfig.newX = newParams.initX + firstItem.transX * sEditScale;
            animationConfig.newY = newParams.initY + firstItem.transY * sEditScale;
        }
    }

    /**
     * Turns a folder icon into a card folder using the folder's own FolderInfo, rewritten in place
     * to the target cell and span. The card is inflated and added with its page view and title at
     * alpha 0. On success it reports the resize, dismisses the tip, keeps the card in mCardFolder
     * and persists the info.
     */
    public final void transformFolderIconToCardFolder(
            Launcher launcher,
            FolderIcon folderIcon, GridCell cell) {
        if (launcher == null || folderIcon == null || folderIcon.getFolderInfo() == null || cell == null) {
            return;
        }
        FolderInfo folderInfo = folderIcon.getFolderInfo();
        CellLayout cellLayout = launcher.getCellLayout(folderInfo.getContainer(), folderInfo.getScreenId());
        Workspace workspace = launcher.getWorkspace();
        if (cellLayout == null || workspace == null) {
            return;
        }
        // The old spans are copied before getTransformInfoForFolderIcon rewrites the same info
        // object, so the report gets the size the folder had.
        GridCell oldGridCell = new GridCell();
        oldGridCell.setSpanX(folderInfo.getSpanX());
        oldGridCell.setSpanY(folderInfo.getSpanY());
        FolderInfo newInfo = getTransformInfoForFolderIcon(folderInfo, cell);
        if (newInfo == null) {
            return;
        }

        CardFolder cardFolder = CardFolder.fromXml(R.layout.card_folder,
                launcher, cellLayout, newInfo);
        cardFolder.getCardFolderWorkspace().setAlpha(0f);
        cardFolder.mFolderName.setAlpha(0f);
        if (workspace.addInScreen(cardFolder, newInfo.getGridCell())) {
            SetShortCutReporter.getInstance().reportManualResizeSuccess(cardFolder, oldGridCell);
            BubbleTip.getInstance().dismissNeverShow(3);
            this.mCardFolder = cardFolder;
            ModelWriter.updateItemInDatabase(launcher, newInfo);
        }
    }

    /**
     * Rewrites and returns the same object: isShortCard=false sets type 10 and leaves its screen
     * and container as they are.
     */
    public final FolderInfo getTransformInfoForFolderIcon(FolderInfo folderInfo, GridCell cell) {
        if (folderInfo == null || cell == null) {
            return null;
        }

        updateBaseItemInfoForTransform(folderInfo, folderInfo, cell, false);
        return folderInfo;
    }

    /**
     * Builds a new short-card FolderInfo holding only this shortcut, with a freshly generated id
     * and the shortcut's title. getRowsAndColumns gives the grid for the target span and the real
     * shortcut count; a grid of one row and one column or less is rejected with null. Otherwise
     * the shortcut list is laid out for x × y slots, for example 2 columns by 3 rows gives 6.
     */
    public final FolderInfo getTransformInfoForBubbleTextView(ShortcutInfo oldInfo, GridCell cell) {
        Launcher launcher = Launcher.getLauncher();
        if (oldInfo == null || cell == null || launcher == null) {
            return null;
        }

        FolderInfo newInfo = new FolderInfo();
        newInfo.setId(ModelWriter.generateNewId(launcher));
        updateBaseItemInfoForTransform(oldInfo, newInfo, cell, true);
        newInfo.setTitle(oldInfo.getTitle());
        newInfo.onlyAddShortcutInfo(oldInfo);
        Spans spans = new Spans(cell.getSpanX(), cell.getSpanY());
        Point point = CardFolderUtils.getRowsAndColumns(Launcher.getLauncher(),
                spans.getSpanX(), spans.getSpanY(),
                CardFolderUtils.getRealShortCutCount(newInfo, true));
        if (point.x <= 1 && point.y <= 1) {
            Logger.err(TAG, "updateFolderInfoForShortCardSizeChanged, point is null or invalid");
            return null;
        }

        int newMaxItems = point.x * point.y;
        // update existed shortcutInfo row/col/rank/id
        CardFolderUtils.updateFolderInfoForShortCardSizeLarger(newInfo.getShortcutInfoList(), newMaxItems);
        CardFolderUtils.updateAllShortcutInfoForShortCard(newInfo);
        return newInfo;
    }

    /**
     * Writes the type (15 for a short card, 10 otherwise), the target cell and span, and min span
     * equal to the new span. Screen and container are copied only for the short card, whose info
     * is new; in the folder-icon path old and new are the same object.
     */
    public final void updateBaseItemInfoForTransform(ItemInfo oldInfo, FolderInfo newInfo, GridCell cell,
            boolean isShortCard) {
        if (oldInfo == null || newInfo == null) {
            return;
        }

        newInfo.setItemType(isShortCard ? 15 : 10);
        newInfo.setCellX(cell.getCellX())
                .setCellY(cell.getCellY())
                .setSpanX(cell.getSpanX())
                .setSpanY(cell.getSpanY())
                .setMinSpanX(cell.getSpanX())
                .setMinSpanY(cell.getSpanY());
        if (isShortCard) {
            newInfo.setScreenId(oldInfo.getScreenId())
                    .setContainer(oldInfo.getContainer());
        }
    }

    /**
     * Describes the single-cell source: the drag-layer rect and image of the first resize item
     * flagged single-cell, the item's cell and span, and scales from the item's initial scale to
     * 0.6 of the edit scale. The search stops at the first single-cell item with an image, or at
     * one whose params are not DragLayer params; if nothing qualifies, the config has no rect,
     * cell or image.
     */
    public final SingleCellConfig initOldParamsForSingleCellByResizeItem(
            List<ResizeAnimItem> resizeItemList, ItemInfo itemInfo,
            float sEditScale, boolean isShortCard) {
        SingleCellConfig oldParams = new SingleCellConfig();
        if (Launcher.getLauncher() == null || itemInfo == null) {
            return oldParams;
        }
        for (ResizeAnimItem resizeItem : resizeItemList) {
            if (resizeItem == null || !resizeItem.isIsSingleCell() || resizeItem.getImageView() == null) {
                continue;
            }

            ImageView imageView = resizeItem.getImageView();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (!(layoutParams instanceof DragLayer.LayoutParams)) {
                break;
            }

            DragLayer.LayoutParams currentParams = (DragLayer.LayoutParams) layoutParams;
            Rect cellRect = new Rect();
            // The rect is built from the image's DragLayer position and size, so it is already in
            // drag-layer coordinates.
            cellRect.set(currentParams.getX(), currentParams.getY(),
                    currentParams.getX() + currentParams.getWidth(), currentParams.getY() + currentParams.getHeight());
            oldParams.setCellRect(cellRect);

            GridCell oldCell = new GridCell();
            oldCell.setCellX(itemInfo.getCellX())
                    .setCellY(itemInfo.getCellY())
                    .setSpanX(itemInfo.getSpanX())
                    .setSpanY(itemInfo.getSpanY());
            oldParams.setGridCell(oldCell);
            oldParams.setShortCard(isShortCard);
            oldParams.setImageView(imageView);
            // get old scale from resize item
            oldParams.setOldScale(resizeItem.getInitScale());
            oldParams.setNewScale(sEditScale * 0.6f);
            break;
        }
        return oldParams;
    }

    /**
     * transform card folder to folder icon or bubble text view, or resize the card folder.
     *
     * @param cardFolder card folder
     * @param cell cell
     * @param resizeItemList resize item list
     * @param frame frame
     */
    public void startResizeAnimationFromCardFolder(CardFolder cardFolder, GridCell cell,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        if (cardFolder == null || cell == null || resizeItemList == null || frame == null) {
            return;
        }

        // A 1×1 target leaves card form; anything larger keeps a card folder and only resizes it.
        if (cell.getSpanX() == 1 && cell.getSpanY() == 1) {
            // transform to single cell
            startTransformToSingleCellAnimation(cardFolder, cell, resizeItemList, frame);
        } else {
            startCardFolderResizeAnimation(cardFolder, cell, resizeItemList, frame);
        }
    }

    /**
     * Shrink to one cell: same build order as the enlarging paths, but with the single-cell
     * animator builder and an end listener that snaps to the new single-cell view. isShortCard,
     * read from the card's type, selects which view that is.
     */
    public final void startTransformToSingleCellAnimation(
            CardFolder cardFolder, GridCell cell,
            List<ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        if (cardFolder == null || cell == null || resizeItemList == null) {
            return;
        }
        mAnimationConfigCancelList = new ArrayList<>(8);
        mAnimatorSet = AnimationManager.createInterruptAnimSet(0, AnimationManager.InterruptType.END);
        List<Animator> animatorList = new ArrayList<>(8);
        List<AnimationConfig> configList = new ArrayList<>(8);
        boolean isShortCard = cardFolder.getFolderInfo().getItemType() == 15;
        initConfigAndAddSingleCell(cardFolder, cell, configList, resizeItemList, frame);
        addAnimatorByConfig4SingleCell(configList, frame, animatorList);
        addStartEndListenerForSingleCell(mAnimatorSet, resizeItemList, frame, isShortCard, false);
        mAnimatorSet.playTogether(animatorList);
        if (FindSpaceUtil.getInstance().getMoveInfoList().size() != 0) {
            FindSpaceUtil.getInstance().addPositionFinderAnimation(
                    cell, mAnimatorSet, (int) mCardFolderResizeInterpolator.getDuration());
        }
        mAnimatorSet.start();
    }

    /**
     * transformLarger picks the cleanup: card-folder cleanup against mCardFolder, read when the
     * set ends, or single-cell cleanup against mBubbleTextView or mFolderIcon. Nothing is added
     * when the set, items or frame is missing.
     */
    public final void addStartEndListenerForSingleCell(AnimatorSet animatorSet,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeAnimItemList,
            FolderAndShortcutResizeFrame resizeFrame,
            boolean isShortCard, boolean transformLarger) {
        if (animatorSet == null
                || resizeAnimItemList == null || resizeFrame == null) {
            return;
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG, "ResizeAnimationForSingleCell onAnimationEnd");
                if (transformLarger) {
                    onResizeAnimationEndOperationForCardFolder(mCardFolder, resizeFrame, resizeAnimItemList);
                } else {
                    onResizeAnimationEndOperationToSingleCell(resizeFrame, resizeAnimItemList, isShortCard);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info(TAG, "ResizeAnimationForSingleCell onAnimationStart");
                // Moving the frame to the end of its parent's children makes it draw above
                // siblings added earlier, including floating images.
                resizeFrame.bringToFront();
                mIsInResizeAnimation = true;
                mIsCancel = false;
            }
        });
    }

    /**
     * Teardown after a non-cancelled shrink to one cell: removes every floating image, empties the
     * resize items, resets the frame onto the new single-cell view, then clears the per-run
     * fields. A cancelled run returns at once so the next build can still find its images and
     * captured values.
     */
    public final void onResizeAnimationEndOperationToSingleCell(
            FolderAndShortcutResizeFrame frame,
            List<ResizeAnimItem> resizeAnimItemList, boolean isShortCard) {
        Launcher launcher = Launcher.getLauncher();
        if (mIsCancel || launcher == null) {
            return;
        }

        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        // 缩放动画结束时，如果downposition有效，修眼downposition
        dragLayer.reInitDownPosition();
        // Cached images go first, then each resize item's own image, whether or not it was cached.
        clearImageList();

        for (ResizeAnimItem resizeItem : resizeAnimItemList) {
            ImageView image = resizeItem.mImageView;
            if (image != null) {
                ViewParent parent = image.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(image);
                }
            }
        }
        resizeAnimItemList.clear();
        frame.setAlpha(1f);
        // Target is the view the transform recorded; it is null if the transform did not complete.
        View targetView = isShortCard ? mBubbleTextView : mFolderIcon;
        frame.resetResizeView(targetView);
        // 缩放编辑框结束时，如果downposition有效，就修眼downposition
        if (dragLayer.getActionDownX() != -1) {
            frame.snapToView(targetView, false, false);
            frame.refreshBaseLine(targetView);
            frame.initResizeItemList();
        } else { // 缩放编辑框结束时，如果downposition无效，就清理掉状态
            frame.setResizeViewAlpha(1f);
            frame.clearBackgroundAnimationView();
            frame.snapToView(targetView, false, true);
        }

        mBubbleTextView = null;
        mFolderIcon = null;
        mIsInResizeAnimation = false;
        mAnimatorSet = null;
        // Clears per-run state only after snapping, then shows the resize badge again if the drag
        // layer no longer lists this frame.
        resetResizeViewStatusIfNeed(frame, dragLayer);
    }

    /**
     * Redirects leftover cancelled items first, then builds animators for every config. No
     * shortcut list is passed and isFolderAnim is false, so images are never created here, only
     * reused from configs, mImageList or cancel records.
     */
    public final void addAnimatorByConfig4SingleCell(List<AnimationConfig> configList,
            FolderAndShortcutResizeFrame frame, List<Animator> animatorList) {
        if (configList == null) {
            return;
        }

        addCancelListItemAnimation(configList, animatorList);
        setAnimateConfigAnimation4SingleCell(configList, animatorList, frame);
    }

    public final void setAnimateConfigAnimation4SingleCell(List<AnimationConfig> configList,
            List<Animator> animatorList, FolderAndShortcutResizeFrame frame) {
        for (AnimationConfig animationConfig : configList) {
            AnimationConfig animationConfigCancel = null;
            // Negative indices (-1, -2) always pass this test; slot indices are looked up only
            // while below the number of cancel records.
            if (animationConfig.index < mAnimationConfigCancelList.size()) {
                animationConfigCancel = findConfigByIndex(animationConfig.index, mAnimationConfigCancelList);
                if (animationConfigCancel != null) {
                    animationConfig.imageView = animationConfigCancel.imageView;
                    animationConfig.oldX = animationConfigCancel.oldX;
                    animationConfig.oldY = animationConfigCancel.oldY;
                    animationConfig.oldScale = animationConfigCancel.oldScale;
                    animationConfig.oldMaskAlpha = animationConfigCancel.oldMaskAlpha;
                    animationConfig.oldHeight = animationConfigCancel.oldHeight;
                    animationConfig.oldWidth = animationConfigCancel.oldWidth;
                    // A config that was neither appearing nor disappearing becomes appearing when
                    // its image is partly transparent, so it fades back to full alpha from where
                    // it stopped.
                    if (animationConfig.imageView != null
                            && !animationConfig.isDisappear
                            && !animationConfig.isAppear
                            && Float.compare(animationConfig.imageView.getAlpha(), 1f) != 0) {
                        animationConfig.isAppear = true;
                    }
                }
            }
            ImageView imageView = getImageView4AnimConfig(
                    null, animationConfig, animationConfigCancel, false);

            // The background config drives the frame's layout params; every other config drives an
            // image.
            if (animationConfig.isBackGround) {
                addBackgroundAnimation(animatorList, animationConfig, frame);
            } else {
                addItemAnimation(animationConfig, imageView, animatorList);
            }
        }
    }

    /**
     * Shrink to one cell: the card's page geometry and drag-layer position are captured while it
     * is still in the workspace, then it is removed and the single-cell view added. Configs
     * follow: background shrinking to the cell's icon box, the new folder icon appearing, and
     * every old slot either converging on an edge point and fading, or, for a short card's first
     * slot, flying onto the shortcut's rect.
     */
    public final void initConfigAndAddSingleCell(CardFolder cardFolder,
            GridCell cell,
            List<AnimationConfig> configList,
            List<ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null
                || cardFolder == null | cell == null || configList == null
                || resizeItemList == null || frame == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        int[] cellXY = new int[]{cardFolder.getLeft(), cardFolder.getTop()};
        ItemInfo item = cardFolder.getFolderInfo();
        CellLayout cellLayout = launcher.getCellLayout(item.getContainer(), item.getScreenId());
        if (cellLayout != null) {
            DragLayer dragLayer = launcher.getDragLayer();
            dragLayer.getDescendantCoordRelativeToSelf(cellLayout.getShortcutsAndWidgets(), cellXY);
        }

        float sEditScale = launcher.isInEditMode() ? CardFolderResizeAnimation.sEditScale : 1f;
        // Reads the current page, spans and preview layout, so it must run before removal and the
        // transform.
        ConfigParams oldParams = initOldParams(launcher, cardFolder, sEditScale, workspace, cellXY);
        workspace.removeViewFromCellLayout(cardFolder);
        boolean isShortCard = cardFolder.getFolderInfo().getItemType() == 15;
        transformCardFolderToSingleCell(cardFolder, cell, isShortCard);

        // Built from the view the transform just recorded; the drag-layer rect is derived from the
        // old card's point and the cell offset.
        SingleCellConfig newParams = initSingleCellConfig(oldParams, sEditScale, cell, isShortCard);
        addBackgroundConfigForSingleCell(configList, resizeItemList, frame, newParams);
        // A short card has no separate icon config: its first preview item flies into the
        // shortcut's rect (see addConfig4SingleCellByItemConfig).
        if (!isShortCard) {
            addSingleCellIconConfig(configList, newParams, oldParams, true, false);
        }
        // add animation for rest item
        addItemConfig4SingleCell(oldParams, resizeItemList, configList, newParams);
    }

    /**
     * Adds the config with the reserved index -2 for the single-cell image. Position stays at the
     * rect's top-left; only scale and alpha change. When appearing, the image gets drag-layer
     * params for the rect and alpha 0, and waits itemCount × 50 ms (200 ms for 4 items) so the old
     * card's items move first. Disappearing uses 200 ms timing, otherwise the spring type.
     */
    public final void addSingleCellIconConfig(List<AnimationConfig> configList, SingleCellConfig newParams,
            ConfigParams oldParams, boolean isAppear, boolean isDisappear) {
        if (configList == null || newParams == null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return;
        }

        Rect newRect = newParams.getCellRect();
        AnimationConfig animationConfig = new AnimationConfig();
        animationConfig.index = -2;
        ImageView imageView = newParams.getImageView();
        animationConfig.imageView = imageView;
        if (isAppear) {
            //only for single cell Animation;
            DragLayer.LayoutParams dragLayerParams = new DragLayer.LayoutParams(
                    newRect.width(), newRect.height());
            dragLayerParams.x = newRect.left;
            dragLayerParams.y = newRect.top;
            dragLayerParams.isCustomPosition = true;
            imageView.setAlpha(0);
            imageView.setLayoutParams(dragLayerParams);
        }

        animationConfig.oldX = newRect.left;
        animationConfig.newX = newRect.left;
        animationConfig.oldY = newRect.top;
        animationConfig.newY = newRect.top;
        animationConfig.oldScale = newParams.getOldScale();
        animationConfig.newScale = newParams.getNewScale();
        animationConfig.isAppear = isAppear;
        animationConfig.isDisappear = isDisappear;
        // A short card scales about its top-left corner so the rect corner stays fixed; other
        // icons scale about a centred pivot.
        animationConfig.changePivotScaledCenter = !newParams.isShortCard();
        // baseScale feeds the pivot formula: the end scale for appearing images and short cards,
        // the start scale otherwise.
        animationConfig.baseScale = isAppear || newParams.isShortCard() ? newParams.getNewScale() : newParams.getOldScale();
        if (isDisappear) {
            animationConfig.setTransAnimationConfig(1, 200);
            animationConfig.setScaleAnimationConfig(1, 200);
        } else {
            animationConfig.setTransAnimationConfig(2);
            animationConfig.setScaleAnimationConfig(2);
        }
        animationConfig.setAlphaAnimationConfig(1, 200);
        // Delay applies only when appearing and old card params exist; a disappearing icon starts
        // at once.
        animationConfig.delay = isAppear && oldParams != null ? oldParams.itemCount * 50L : 0L;
        configList.add(animationConfig);
    }

    /**
     * One config per slot of the old card's page range, last to first, each filled from the
     * matching resize item and given mask alpha for the icon slots of the old page.
     */
    public final void addItemConfig4SingleCell(ConfigParams oldParams,
            List<ResizeAnimItem> resizeItemList,
            List<AnimationConfig> configList, SingleCellConfig singleCell) {
        for (int i = oldParams.endPosition - 1; i >= oldParams.startPosition; i--) {
            AnimationConfig itemConfig = new AnimationConfig();
            itemConfig.index = i;
            addConfig4SingleCellByItemConfig(oldParams, itemConfig, i, resizeItemList, singleCell);
            addConfigMaskAlpha(i, oldParams, null, itemConfig);
            configList.add(itemConfig);
        }
    }

    /**
     * Fills the config from the resize item whose position equals index; without such an item the
     * config keeps its defaults. Items move to the first slot's position or to a point past the
     * last slot, shrink to 0.6 of their current scale and disappear. For a short card the first
     * slot instead lands on the shortcut's rect at the new scale with a top-left pivot.
     */
    public final void addConfig4SingleCellByItemConfig(ConfigParams oldParams, AnimationConfig itemConfig, int index,
            List<ResizeAnimItem> resizeItemList, SingleCellConfig singleCell) {
        Launcher launcher = Launcher.getLauncher();
        if (itemConfig == null || resizeItemList == null || oldParams == null || singleCell == null || launcher == null) {
            return;
        }

        GridCell may = singleCell.getGridCell();
        if (may == null) {
            return;
        }

        boolean isShortCard = singleCell.isShortCard();
        // isBefore is false when the new cell lies further right or further down than the old card
        // on either axis.
        boolean isBefore = !(may.getCellX() > oldParams.gridCell.getCellX()
                || may.getCellY() > oldParams.gridCell.getCellY());
        float finalScale = launcher.isInEditMode() ? sEditScale : 1f;
        PointF newPointF = isBefore ? getFirstItemPosition(oldParams, finalScale)
                : getLastItemPosition(oldParams, finalScale, isShortCard);
        for (ResizeAnimItem resizeItem : resizeItemList) {
            if (resizeItem == null || resizeItem.getImageView() == null) {
                continue;
            }

            ImageView imageView = resizeItem.getImageView();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (!(layoutParams instanceof DragLayer.LayoutParams)) {
                continue;
            }

            DragLayer.LayoutParams currentParams = (DragLayer.LayoutParams) layoutParams;
            if (resizeItem.getPosition() != index) {
                continue;
            }

            itemConfig.isUseFollowerImage = true;
            itemConfig.oldX = currentParams.getX();
            itemConfig.oldY = currentParams.getY();
            // The image's current scale is the start, so an item resized mid-drag continues from
            // what is on screen.
            float initScale = imageView.getScaleX();
            itemConfig.oldScale = initScale;
            if (isShortCard && index == oldParams.startPosition) {
                Rect newRect = singleCell.getCellRect();
                itemConfig.newX = newRect.left;
                itemConfig.newY = newRect.top;
                itemConfig.newScale = singleCell.getNewScale();
                itemConfig.baseScale = singleCell.getNewScale();
                itemConfig.changePivotScaledCenter = false;
            } else {
                itemConfig.newX = newPointF.x;
                itemConfig.newY = newPointF.y;
                itemConfig.newScale = initScale * 0.6f;
                itemConfig.baseScale = initScale;
                itemConfig.changePivotScaledCenter = true;
                itemConfig.isDisappear = true;
            }

            itemConfig.imageView = resizeItem.getImageView();
            itemConfig.setAllAnimationConfig(1, 200);
            // Stagger example with itemCount 4: index 1 waits 50 ms when not isBefore and 150 ms
            // (4 − 1 steps) when isBefore; index 6 waits 200 ms or 0 ms after clamping.
            itemConfig.delay = (!isBefore
                    ? Math.min(itemConfig.index, oldParams.itemCount) : Math.max(oldParams.itemCount - index, 0)) * 50L;
        }
    }

    /**
     * Background target for a one-cell result: the new icon rect inset on each side by rect width
     * × the layout's folder-icon padding scale, scaled by the edit scale, plus the frame's
     * drawable padding. Only the first background resize item is used; nothing is added without
     * one.
     */
    public final void addBackgroundConfigForSingleCell(List<AnimationConfig> configList, List<ResizeAnimItem> resizeItemList, FolderAndShortcutResizeFrame frame, SingleCellConfig newCellRect) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        if (newCellRect == null
                || configList == null || resizeItemList == null || frame == null) {
            return;
        }

        AnimationConfig backgroundAnimationConfig = new AnimationConfig();
        for (ResizeAnimItem resizeItem : resizeItemList) {
            if (resizeItem == null || !resizeItem.getIsBackground()) {
                continue;
            }

            Rect newRect = newCellRect.getCellRect();
            if (newRect == null) {
                continue;
            }

            ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
            if (!(layoutParams instanceof DragLayer.LayoutParams)) {
                continue;
            }

            DragLayer.LayoutParams currentParams = (DragLayer.LayoutParams) layoutParams;
            LayoutConfig layoutConfig = LayoutConfigFactory.readCurrentConfig(launcher);
            float sEditScale = launcher.isInEditMode() ? CardFolderResizeAnimation.sEditScale : 1f;
            float multiplier = layoutConfig.getFolderIconPaddingScale();
            // Example: a 60 px rect with padding scale 0.1 gives a 6 px inset, and at edit scale
            // 0.8 the width becomes (60 − 12) × 0.8 = 38.4 px before drawable padding.
            int paddingForBackGround = (int) (newRect.width() * multiplier);

            // start for background
            backgroundAnimationConfig.oldWidth = currentParams.getWidth();
            backgroundAnimationConfig.oldHeight = currentParams.getHeight();
            backgroundAnimationConfig.oldX = currentParams.getX();
            backgroundAnimationConfig.oldY = currentParams.getY();

            Rect drawablePadding = frame.getDrawablePadding();
            backgroundAnimationConfig.newWidth =
                    (int) ((newRect.width() - 2 * paddingForBackGround) * sEditScale
                            + drawablePadding.left + drawablePadding.right);
            backgroundAnimationConfig.newHeight =
                    (int) ((newRect.height() - 2 * paddingForBackGround) * sEditScale
                            + drawablePadding.top + drawablePadding.bottom);
            backgroundAnimationConfig.newX = newRect.left + paddingForBackGround * sEditScale
                    - drawablePadding.left;
            backgroundAnimationConfig.newY = newRect.top + paddingForBackGround * sEditScale
                    - drawablePadding.top;
            backgroundAnimationConfig.isBackGround = true;
            backgroundAnimationConfig.index = -1;
            backgroundAnimationConfig.setAllAnimationConfig(2);
            configList.add(backgroundAnimationConfig);
            break;
        }
    }

    /**
     * Uses the shortcut for a short card when the transform produced one, otherwise the folder
     * icon; the result carries the target cell.
     */
    public final SingleCellConfig initSingleCellConfig(ConfigParams params,
            float sEditScale, GridCell cell, boolean isShortCard) {
        SingleCellConfig newParams;
        if (isShortCard && mBubbleTextView != null) {
            newParams = initBubbleTextViewConfig(params, mBubbleTextView, sEditScale);
        } else {
            newParams = initFolderIconConfig(params, mFolderIcon, sEditScale);
        }

        newParams.setGridCell(cell);
        return newParams;
    }

    /**
     * Renders the new folder icon's previews into an icon-sized bitmap to serve as the floating
     * image; the icon is measured at exactly one cell first so its previews are laid out. The
     * image starts at 0.6 of the edit scale and grows to the edit scale, inside the rect from
     * calculateCellRect4FolderIcon.
     */
    public final SingleCellConfig initFolderIconConfig(ConfigParams params,
            FolderIcon folderIcon, float sEditScale) {
        SingleCellConfig oldParams = new SingleCellConfig();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null
                || folderIcon.getFolderInfo() == null) {
            return oldParams;
        }

        CellNumCalculator calculator = CellNumCalculator.getInstance(launcher);
        int iconWidth = (int) calculator.getIconSize(true);
        Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ImageView imageView = new ImageView(launcher);
        // from default size to edit Scale
        oldParams.setOldScale(sEditScale * 0.6f);
        oldParams.setNewScale(sEditScale);
        oldParams.setShortCard(false);
        imageView.setScaleX(oldParams.getOldScale());
        imageView.setScaleY(oldParams.getOldScale());
        folderIcon.measure(
                View.MeasureSpec.makeMeasureSpec((int) calculator.getCellWidth(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) calculator.getCellHeight(),
                        View.MeasureSpec.EXACTLY));
        folderIcon.drawAllPreviewItems(canvas);
        imageView.setImageBitmap(bitmap);
        oldParams.setImageView(imageView);
        Rect cellRect = calculateCellRect4FolderIcon(
                params, folderIcon, iconWidth, sEditScale);
        oldParams.setCellRect(cellRect);
        return oldParams;
    }

    /**
     * Places an icon-sized square in drag-layer space: the old card's point, plus the column
     * offset and row offset in scaled cells, plus the horizontal centring padding and the icon's
     * top padding, both scaled. Returns an empty rect on missing input.
     */
    public final Rect calculateCellRect4FolderIcon(
            ConfigParams params,
            FolderIcon folderIcon, final int iconWidth, float sEditScale) {
        Context context = Launcher.getLauncher();
        Rect newRect = new Rect();
        if (params == null || folderIcon == null || folderIcon.getFolderInfo() == null || context == null) {
            return newRect;
        }

        FolderInfo itemInfo = folderIcon.getFolderInfo();
        Point pointXY = params.getGridPoint();
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        float cellWidth = calculator.getCellWidth();
        float cellHeight = calculator.getCellHeight();
        int padding = (int) ((cellWidth - iconWidth) / 2.0f);
        // Column offset compares left edges in LTR and right edges (cell + span) in RTL. Example
        // LTR: point x 300, columns 1 → 2, cell width 100, edit scale 0.8, icon 60 gives padding
        // 20 and x = 300 + 80 + 16 = 396.
        int transX = (int) (pointXY.x + (RtlUtil.isRtl(context.getResources())
                ? (params.gridCell.getCellX() + params.gridCell.getSpanX())
                - (itemInfo.getCellX() + itemInfo.getSpanX())
                : itemInfo.getCellX() - params.gridCell.getCellX())
                * cellWidth * sEditScale + padding * sEditScale);

        int transY = (int) (pointXY.y + (itemInfo.getCellY() - params.gridCell.getCellY())
                * cellHeight * sEditScale
                + folderIcon.getPaddingTop() * sEditScale);
        newRect.set(transX, transY, transX + iconWidth, transY + iconWidth);
        return newRect;
    }

    /**
     * Same as initFolderIconConfig for a shortcut: its icon drawable is drawn into an icon-sized
     * bitmap, and the config is flagged as a short card so it scales from the top-left.
     */
    public final SingleCellConfig initBubbleTextViewConfig(ConfigParams params,
            BubbleTextView bubbleTextView, float sEditScale) {
        SingleCellConfig newParams = new SingleCellConfig();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return newParams;
        }

        CellNumCalculator calculator = CellNumCalculator.getInstance(launcher);
        int iconWidth = (int) calculator.getIconSize(true);
        Bitmap bitmap = GraphicUtil.drawableToBitmap(bubbleTextView.getIcon(), iconWidth, iconWidth);
        ImageView imageView = new ImageView(launcher);
        imageView.setImageBitmap(bitmap);

        // from default size to edit Scale
        newParams.setOldScale(sEditScale * 0.6f);
        newParams.setNewScale(sEditScale);
        newParams.setShortCard(true);
        imageView.setScaleX(newParams.getOldScale());
        imageView.setScaleY(newParams.getOldScale());
        newParams.setImageView(imageView);
        Rect cellRect = calculateCellRect4BubbleTextView(params, bubbleTextView, iconWidth, sEditScale);
        newParams.setCellRect(cellRect);
        return newParams;
    }

    /**
     * Same arithmetic as calculateCellRect4FolderIcon, using the shortcut's info and top padding.
     */
    public final Rect calculateCellRect4BubbleTextView(
            ConfigParams params,
            BubbleTextView bubbleTextView, final int iconWidth, float sEditScale) {
        Context context = Launcher.getLauncher();
        Rect newRect = new Rect();
        if (params == null || bubbleTextView == null || bubbleTextView.getInfo() == null || context == null) {
            return newRect;
        }

        ItemInfo itemInfo = bubbleTextView.getInfo();
        Point pointXY = params.getGridPoint();
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        float cellWidth = calculator.getCellWidth();
        float cellHeight = calculator.getCellHeight();
        int padding = (int) ((cellWidth - iconWidth) / 2.0f);
        int transX = (int) (pointXY.x + (RtlUtil.isRtl(context.getResources())
                ? (params.gridCell.getCellX() + params.gridCell.getSpanX())
                - (itemInfo.getCellX() + itemInfo.getSpanX())
                : itemInfo.getCellX() - params.gridCell.getCellX())
                * cellWidth * sEditScale + padding * sEditScale);

        int transY = (int) (pointXY.y + (itemInfo.getCellY() - params.gridCell.getCellY())
                * cellHeight * sEditScale
                + bubbleTextView.getPaddingTop() * sEditScale);
        newRect.set(transX, transY, transX + iconWidth, transY + iconWidth);
        return newRect;
    }

    /**
     * Dispatches by card kind; each branch records the created view in mBubbleTextView or
     * mFolderIcon.
     */
    public final void transformCardFolderToSingleCell(CardFolder cardFolder,
            GridCell cell, boolean isShortCard) {
        if (cardFolder == null || cell == null) {
            return;
        }

        if (isShortCard) {
            transformCardFolderToBubbleTextView(cardFolder, cell);
        } else {
            transformCardFolderToFolderIcon(cardFolder, cell);
        }
    }

    /**
     * Turns the card back into a folder icon. The card updates its info for the target cell, a
     * folder icon is inflated for that info and added hidden, alpha 0 and mark hidden, at the
     * info's cell and span. On success it reports against the old spans, drops the card's dynamic
     * info, persists the info and records mFolderIcon.
     */
    public final void transformCardFolderToFolderIcon(CardFolder cardFolder,
            GridCell cell) {
        Launcher launcher = Launcher.getLauncher();
        if (cardFolder == null
                || cell == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // Old spans are copied before updateItemInfoForFolderIcon changes the info, so the report
        // uses the card's size.
        GridCell oldGridCell = new GridCell();
        oldGridCell.setSpanX(cardFolder.getFolderInfo().getSpanX());
        oldGridCell.setSpanY(cardFolder.getFolderInfo().getSpanY());

        cardFolder.updateItemInfoForFolderIcon(cell);
        FolderInfo folderInfo = cardFolder.getFolderInfo();
        CellLayout cellLayout = launcher.getCellLayout(
                folderInfo.getContainer(), folderInfo.getScreenId());
        if (cellLayout == null) {
            return;
        }

        FolderIcon newFolderIcon = FolderIcon.fromXml(R.layout.folder_icon,
                launcher, cellLayout, folderInfo);
        GridCell newCell = new GridCell(
                folderInfo.getContainer(), folderInfo.getScreenId(),
                folderInfo.getCellX(), folderInfo.getCellY());
        newCell.setSpanX(folderInfo.getSpanX()).setSpanY(folderInfo.getSpanY());
        newFolderIcon.setAlpha(0f);
        newFolderIcon.setHideMarkFlag(true);
        if (workspace.addInScreen(newFolderIcon, newCell)) {
            SetShortCutReporter.getInstance().reportManualResizeSuccess(newFolderIcon, oldGridCell);
            FolderManager.getInstance().removeDynamicInfo(cardFolder);
            ModelWriter.updateItemInDatabase(launcher, folderInfo);
            BubbleTip.getInstance().dismissNeverShow(3);
            this.mFolderIcon = newFolderIcon;
        }
    }

    /**
     * Turns a short card back into its shortcut. The first shortcut is kept and moved to the
     * target cell as a 1×1 item; the rest are deleted from the database. The shortcut view is
     * added hidden with its badge suppressed. The folder leaves the model and database only once a
     * BubbleTextView exists, and mBubbleTextView is set only if adding it succeeds.
     */
    public final void transformCardFolderToBubbleTextView(CardFolder cardFolder,
            GridCell cell) {
        Launcher launcher = Launcher.getLauncher();
        if (cardFolder == null
                || cell == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        FolderInfo folderInfo = cardFolder.getFolderInfo();
        ShortcutInfo originInfo = removeShortcutInfo4ShortCardAndGetOriginShortcutInfo(
                launcher, folderInfo);
        CellLayout cellLayout =
                launcher.getCellLayout(folderInfo.getContainer(), folderInfo.getScreenId());
        if (cellLayout == null || originInfo == null) {
            return;
        }

        // Container and screen come from the folder, so the shortcut lands on the same page the
        // card occupied.
        originInfo.setContainer(folderInfo.getContainer())
                .setScreenId(folderInfo.getScreenId())
                .setCellX(cell.getCellX())
                .setCellY(cell.getCellY())
                .setSpanX(1)
                .setSpanY(1)
                .setMinSpanX(1)
                .setMinSpanY(1);

        // package may uninstall during resize operation, so need check again
        if (!(originInfo instanceof DownloadCutInfo) && !PackageManagerHelper.isAppExist(
                launcher, originInfo.getInfoPackageName())) {
            // A download placeholder is exempt from the installed-app check.
            return;
        }

        // A dynamic icon is tried first; the regular shortcut layout is the fallback.
        View shortCut = launcher.tryCreateDynamiIcon(originInfo, false);
        if (shortCut == null) {
            shortCut = launcher.createShortcut(R.layout.application, cellLayout, originInfo);
        }

        if (shortCut instanceof BubbleTextView) {
            BubbleTextView bubbleTextView = (BubbleTextView) shortCut;
            CellNumCalculator.getInstance(launcher).setBubbleTextSize(bubbleTextView);
            // The folder is removed from the in-memory folder map and the database before its
            // replacement is placed.
            LauncherModel.getFolders().remove(folderInfo.getId());
            ModelWriter.deleteItemFromDatabase(launcher, folderInfo);
            bubbleTextView.setAlpha(0f);
            bubbleTextView.setNeedHideBadge(true);
            if (workspace.addInScreen(bubbleTextView, originInfo.getGridCell())) {
                SetShortCutReporter.getInstance().reportManualResizeSuccess(bubbleTextView, folderInfo.getGridCell());
                ModelWriter.addOrUpdateItemInDatabase(launcher, originInfo, originInfo.getGridCell());
                BubbleTip.getInstance().dismissNeverShow(4);
                this.mBubbleTextView = bubbleTextView;
            }
        }
    }

    /**
     * Keeps the first shortcut and deletes every later one from the database; the folder's list
     * itself is not changed here. Returns null for a missing launcher, folder or empty list.
     */
    public final ShortcutInfo removeShortcutInfo4ShortCardAndGetOriginShortcutInfo(
            Launcher launcher,
            FolderInfo folderInfo) {

        if (launcher == null || folderInfo == null) {
            return null;
        }

        List<ShortcutInfo> shortCatList = folderInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortCatList)) {
            return null;
        }

        int size = shortCatList.size();
        ShortcutInfo originInfo = shortCatList.get(0);
        for (int i = 1; i < size; i++) {
            ShortcutInfo shortCutInfo = shortCatList.get(i);
            ModelWriter.deleteItemFromDatabase(launcher, shortCutInfo);
        }
        return originInfo;
    }

    public final void startCardFolderResizeAnimation(CardFolder cardFolder, GridCell cell,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        if (cardFolder == null || cell == null || resizeItemList == null) {
            return;
        }

        // Resize that keeps a card folder: same build sequence, with an end listener bound to this
        // cardFolder.
        mAnimationConfigCancelList = new ArrayList<>(8);
        mAnimatorSet = AnimationManager.createInterruptAnimSet(
                0, AnimationManager.InterruptType.END);
        List<Animator> animatorList = new ArrayList<>(8);
        List<AnimationConfig> configList = new ArrayList<>(8);
        initConfigAndAddCardFolder(cardFolder, cell, configList, resizeItemList, frame);
        addAnimatorByConfig(configList, cardFolder, animatorList, frame);
        addStartEndListener(mAnimatorSet, cardFolder, resizeItemList, frame);
        mAnimatorSet.playTogether(animatorList);
        if (FindSpaceUtil.getInstance().getMoveInfoList().size() != 0) {
            FindSpaceUtil.getInstance().addPositionFinderAnimation(cell, mAnimatorSet, (int) mCardFolderResizeInterpolator.getDuration());
        }
        mAnimatorSet.start();
    }

    /**
     * Unlike addStartEndListenerForSingleCell, the card folder is captured when the listener is
     * added rather than read from mCardFolder at the end. Logs and returns on missing input.
     */
    public final void addStartEndListener(AnimatorSet animatorSet, CardFolder cardFolder,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeAnimItemList,
            FolderAndShortcutResizeFrame resizeFrame) {
        if (animatorSet == null
                || cardFolder == null || resizeAnimItemList == null
                || resizeFrame == null) {
            Logger.err(TAG, "addStartEndListener error");
            return;
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG, "ResizeAnimation onAnimationEnd");
                onResizeAnimationEndOperationForCardFolder(cardFolder, resizeFrame, resizeAnimItemList);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info(TAG, "ResizeAnimation onAnimationStart");
                resizeFrame.bringToFront();
                mIsInResizeAnimation = true;
                mIsCancel = false;
            }
        });
    }

    /**
     * Teardown after a non-cancelled run that ends in a card folder; mirrors the single-cell
     * version but snaps the frame to the card and clears mCardFolder. A cancelled run returns at
     * once.
     */
    public final void onResizeAnimationEndOperationForCardFolder(
            CardFolder cardFolder, FolderAndShortcutResizeFrame frame, List<ResizeAnimItem> resizeAnimItemList) {
        Launcher launcher = Launcher.getLauncher();
        if (mIsCancel || launcher == null) {
            return;
        }

        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }

        // 缩放动画结束时，如果downposition有效，修眼downposition
        dragLayer.reInitDownPosition();
        clearImageList();
        for (ResizeAnimItem resizeItem : resizeAnimItemList) {
            ImageView image = resizeItem.mImageView;
            if (image != null) {
                ViewParent parent = image.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(image);
                }
            }
        }
        resizeAnimItemList.clear();
        frame.resetResizeView(cardFolder);
        frame.setAlpha(1f);
        // 缩放编辑框结束时，如果downposition有效，就修眼downposition
        if (dragLayer.getActionDownX() != -1) {
            frame.snapToView(cardFolder, false, false);
            frame.refreshBaseLine((View) cardFolder);
            frame.initResizeItemList();
        } else { // 缩放编辑框结束时，如果downposition无效，就清理掉状态
            frame.setResizeViewAlpha(1f);
            frame.clearBackgroundAnimationView();
            frame.snapToView(cardFolder, false, true);
        }

        mCardFolder = null;
        mIsInResizeAnimation = false;
        mAnimatorSet = null;
        resetResizeViewStatusIfNeed(frame, dragLayer);
    }

    /**
     * Shows the frame's badge again when the drag layer has no frame list or no longer contains
     * this frame.
     */
    public final void resetResizeViewStatusIfNeed(FolderAndShortcutResizeFrame frame, DragLayer dragLayer) {
        if (frame == null || dragLayer == null) {
            return;
        }

        List<BaseResizeFrame> resizeFrameList = dragLayer.getResizeFrames();
        if (resizeFrameList == null || !resizeFrameList.contains(frame)) {
            frame.showResizeIconBadge();
        }
    }

    /**
     * Detaches every cached floating image from its parent and empties the cache; called only from
     * the non-cancelled end paths.
     */
    public final void clearImageList() {
        for (View imageView : mImageList.values()) {
            ViewParent parent = imageView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(imageView);
            }
        }
        mImageList.clear();
    }

    /**
     * Copies the folder's shortcut list into a new CopyOnWriteArrayList and sorts the copy, so
     * config indices map to sorted positions without reordering the folder's own list. Then
     * redirects leftover cancelled items and builds animators.
     */
    public final void addAnimatorByConfig(List<AnimationConfig> configList, CardFolder cardFolder, List<Animator> animatorList,
            FolderAndShortcutResizeFrame frame) {
        if (configList == null || cardFolder == null || cardFolder.getFolderInfo() == null) {
            return;
        }

        CopyOnWriteArrayList<ShortcutInfo> shortcutInfos =
                new CopyOnWriteArrayList<>(
                        cardFolder.getFolderInfo().getFolderShortcutList());
        CardFolderUtils.sortFolderShortcuts(shortcutInfos);
        addCancelListItemAnimation(configList, animatorList);
        setAnimateConfigAnimation(configList, animatorList, shortcutInfos, frame);
    }

    public final void setAnimateConfigAnimation(List<AnimationConfig> configList,
            List<Animator> animatorList,
            CopyOnWriteArrayList<ShortcutInfo> shortcutInfos,
            FolderAndShortcutResizeFrame frame) {
        for (AnimationConfig animationConfig : configList) {
            // A config is animated when its index names a shortcut, it is a blank or card-folder
            // icon slot, or a cancel record may exist; negative indices (-1 background, -2
            // single-cell icon) always pass the first test.
            if (animationConfig.index < shortcutInfos.size()
                    || animationConfig.isBlankCardFolderIcon || animationConfig.index
                    < mAnimationConfigCancelList.size()
                    || animationConfig.cardFolderIconIndex != -1) {
                AnimationConfig animationConfigCancel =
                        findConfigByIndex(animationConfig.index,
                                mAnimationConfigCancelList);
                // Captured values replace the start state, so a reversed resize continues from the
                // mid-flight image, position, scale, mask and size.
                if (animationConfigCancel != null) {
                    animationConfig.imageView = animationConfigCancel.imageView;
                    animationConfig.oldX = animationConfigCancel.oldX;
                    animationConfig.oldY = animationConfigCancel.oldY;
                    animationConfig.oldScale =
                            animationConfigCancel.oldScale;
                    animationConfig.oldMaskAlpha =
                            animationConfigCancel.oldMaskAlpha;
                    animationConfig.oldHeight = animationConfigCancel.oldHeight;
                    animationConfig.oldWidth = animationConfigCancel.oldWidth;
                    if (animationConfig.imageView != null
                            && !animationConfig.isDisappear
                            && !animationConfig.isAppear
                            && Float.compare(animationConfig.imageView.getAlpha(), 1f) != 0) {
                        animationConfig.isAppear = true;
                    }
                }
                ImageView imageView = getImageView4AnimConfig(
                        shortcutInfos,
                        animationConfig, animationConfigCancel, true);

                if (animationConfig.isBackGround) {
                    addBackgroundAnimation(animatorList, animationConfig, frame);
                } else {
                    addItemAnimation(animationConfig, imageView, animatorList);
                }
            }
        }
    }

    /**
     * Animates the resize frame itself, not an image: each update lerps width, height, x and y of
     * its DragLayer params from old to new and refreshes the frame's background. Uses the shared
     * spring for both curve and duration, with no start delay.
     */
    public final void addBackgroundAnimation(List<Animator> animatorList,
            AnimationConfig animationConfig, FolderAndShortcutResizeFrame frame) {
        if (animatorList == null || animationConfig == null || frame == null) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animation -> {
            Object object = animation.getAnimatedValue();
            if (!(object instanceof Float)) {
                return;
            }
            float fraction = (Float) object;

            ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
            if (!(layoutParams instanceof DragLayer.LayoutParams)) {
                return;
            }

            DragLayer.LayoutParams currentParams = (DragLayer.LayoutParams) layoutParams;
            // start for background
            currentParams.width = (int) (animationConfig.oldWidth
                    + (animationConfig.newWidth - animationConfig.oldWidth) * fraction);
            currentParams.height = (int) (animationConfig.oldHeight
                    + (animationConfig.newHeight - animationConfig.oldHeight) * fraction);
            currentParams.x = (int) (animationConfig.oldX + (animationConfig.newX - animationConfig.oldX) * fraction);
            currentParams.y =
                    (int) (animationConfig.oldY + (animationConfig.newY - animationConfig.oldY) * fraction);
            frame.refreshBackgroundParams(currentParams);
            frame.requestLayout();
        });
        addBackgroundCancelListener(animator, animationConfig);
        animator.setInterpolator(mCardFolderResizeInterpolator);
        animator.setDuration((long) mCardFolderResizeInterpolator.getDuration());
        animatorList.add(animator);
    }

    /**
     * On cancel, records the frame's interpolated geometry under index -1 so a following build can
     * start the background from there. Example: old width 200, new 400, cancelled at fraction 0.25
     * records 250.
     */
    public final void addBackgroundCancelListener(ValueAnimator backgroundAnimator, AnimationConfig animationConfig) {
        backgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Object object = backgroundAnimator.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                AnimationConfig cancelConfig = new AnimationConfig();
                cancelConfig.oldX = animationConfig.oldX
                        + (animationConfig.newX - animationConfig.oldX) * fraction;
                cancelConfig.oldY = animationConfig.oldY
                        + (animationConfig.newY - animationConfig.oldY) * fraction;
                cancelConfig.oldWidth = (int) (animationConfig.oldWidth
                        + (animationConfig.newWidth - animationConfig.oldWidth) * fraction);
                cancelConfig.oldHeight = (int) (animationConfig.oldHeight
                        + (animationConfig.newHeight - animationConfig.oldHeight) * fraction);
                cancelConfig.isBackGround = animationConfig.isBackGround;
                cancelConfig.index = -1;
                cancelConfig.imageView = animationConfig.imageView;
                mAnimationConfigCancelList.add(cancelConfig);
            }
        });
    }

    /**
     * Resolves the floating image for a config: the config's own image, else the one cached for
     * its index. If neither exists and this is a folder animation, a new image is made from a
     * masked shortcut icon for a valid shortcut index, or from an empty preview for an icon slot.
     * An existing image that has no cancel record and is not cached is moved into the drag layer
     * with its pivot set, then cached.
     */
    public final ImageView getImageView4AnimConfig(
            CopyOnWriteArrayList<ShortcutInfo> shortcutInfos,
            AnimationConfig animationConfig,
            AnimationConfig animationConfigCancel, boolean isFolderAnim) {
        ImageView result = animationConfig.imageView;
        if (result == null) {
            result = mImageList.get(animationConfig.index);
        }
        Launcher launcher = Launcher.getLauncher();
        if (result == null && shortcutInfos != null && isFolderAnim) {
            ImageView imageView = new ImageView(launcher);
            Optional<Bitmap> bitmapOptional = Optional.empty();
            int itemWidth = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
            if (animationConfig.index < shortcutInfos.size() && animationConfig.index >= 0) {
                ShortcutInfo shortCutInfo = shortcutInfos.get(animationConfig.index);
                BitmapDrawable icon = new BitmapDrawable(shortCutInfo.mIcon);
                // In student mode a restricted app's icon is tinted before masking, so the
                // floating image matches the preview.
                checkMarkByParentControl(launcher, shortCutInfo, icon);
                bitmapOptional = CardFolderAnimUtils.maskBitmapForPreView(icon, itemWidth);
            } else if (animationConfig.cardFolderIconIndex != -1) {
                bitmapOptional = CardFolderIcon.maskBitmapForEmptyPreView(animationConfig.cardFolderIconIndex, itemWidth);
            }
            // The new ImageView is returned even without a bitmap; it then has no layout params,
            // so addTransAnimation skips it.
            bitmapOptional.ifPresent(bitmap -> initImageView(imageView, animationConfig, bitmap));
            result = imageView;
        } else if (result != null
                && animationConfigCancel == null
                && !mImageList.containsValue(result)) {
            // Detaching first lets the image be re-added to the drag layer with its current layout
            // params.
            if (result.getParent() instanceof ViewGroup) {
                ((ViewGroup) result.getParent()).removeView(result);
            }
            ViewGroup dragLayer = launcher != null ? launcher.getDragLayer() : null;
            initImageViewPivot(animationConfig, result);
            if (dragLayer != null) {
                dragLayer.addView(result, result.getLayoutParams());
            }
            mImageList.put(animationConfig.index, result);
        }
        return result;
    }

    /**
     * Centred pivot or top-left pivot, matching how initImageView places new images.
     */
    public final void initImageViewPivot(AnimationConfig animationConfig, ImageView imageView) {
        if (animationConfig == null || imageView == null) {
            return;
        }

        if (animationConfig.changePivotScaledCenter) {
            setImageViewPivotForScaleCenter(
                    imageView, animationConfig.baseScale, animationConfig.oldScale);
        } else {
            imageView.setPivotX(0f);
            imageView.setPivotY(0f);
        }
    }

    /**
     * Pivot on each axis = size × (baseScale − scale) / (2 × (1 − scale)); unchanged when the two
     * scales are equal. Example: width 100, baseScale 1, scale 0.6 gives 100 × 0.4 / 0.8 = 50, the
     * centre; baseScale 0.6, scale 0.3 gives 100 × 0.3 / 1.4 ≈ 21. The scale animator calls it
     * every frame.
     */
    public final void setImageViewPivotForScaleCenter(
            ImageView imageView, float baseScale, float scale) {
        if (imageView == null) {
            return;
        }

        if (baseScale != scale) {
            float width = imageView.getWidth();
            float diff = (baseScale - scale);
            float divisor = (1 - scale) * 2;
            imageView.setPivotX(width * diff / divisor);
            imageView.setPivotY(imageView.getHeight() * diff / divisor);
        }
    }

    /**
     * Sets up a newly created floating image and adds it to the drag layer at the config's start
     * point in an icon-sized box, with pivot and start scale, then caches it by index.
     * Disappearing images start with the old black mask; appearing ones start transparent with the
     * new mask. Nothing happens without a bitmap.
     */
    public final void initImageView(
            ImageView imageView, AnimationConfig animationConfig, Bitmap bitmap) {
        if (imageView == null
                || animationConfig == null
                || Launcher.getLauncher() == null
                || Launcher.getLauncher().getDragLayer() == null) {
            return;
        }

        int itemWidth = (int) CellNumCalculator.getInstance(imageView.getContext()).getIconSize(true);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            DragLayer.LayoutParams dragLayerParams =
                    new DragLayer.LayoutParams(itemWidth, itemWidth);
            dragLayerParams.setX((int) animationConfig.oldX);
            dragLayerParams.setY((int) animationConfig.oldY);
            dragLayerParams.isCustomPosition = true;
            if (animationConfig.changePivotScaledCenter) {
                setImageViewPivotForScaleCenter(imageView, animationConfig.baseScale,
                        animationConfig.oldScale);
            } else {
                imageView.setPivotX(0f);
                imageView.setPivotY(0f);
            }
            imageView.setScaleX(animationConfig.oldScale);
            imageView.setScaleY(animationConfig.oldScale);
            if (animationConfig.isDisappear) {
                imageView.setColorFilter(new PorterDuffColorFilter(
                        Color.argb(animationConfig.oldMaskAlpha, 0, 0, 0),
                        PorterDuff.Mode.SRC_ATOP));
            }
            if (animationConfig.isAppear) {
                imageView.setAlpha(0f);
                imageView.setColorFilter(new PorterDuffColorFilter(
                        Color.argb(animationConfig.newMaskAlpha, 0, 0, 0),
                        PorterDuff.Mode.SRC_ATOP));
            }
            Launcher.getLauncher().getDragLayer().addView(imageView, dragLayerParams);
            mImageList.put(animationConfig.index, imageView);
        }
    }

    /**
     * In student mode, tints a restricted package's icon with the parental-control colour using
     * SRC_ATOP, which keeps transparent pixels transparent.
     */
    public final void checkMarkByParentControl(Launcher launcher,
            ShortcutInfo shortcutInfo, Drawable icon) {
        if (launcher == null || shortcutInfo == null || icon == null) {
            return;
        }

        String packageName = shortcutInfo.getInfoPackageName();
        if (RestrictedAppUtilities.isStudentMode()) {
            boolean isRestricted = RestrictedAppUtilities.checkIsRestricted(packageName);
            if (isRestricted) {
                icon.setColorFilter(launcher.getResources().getColor(R.color.para_control_icon_color),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * When there are more cancel records than new configs and a config with index 4 exists, every
     * cancel record is sent to that config's target position, scale, size and mask, marked
     * disappearing, and animated with its own image. Otherwise nothing is added.
     */
    public final void addCancelListItemAnimation(List<AnimationConfig> configList, List<Animator> animatorList) {
        AnimationConfig endAnimationConfig = findConfigByIndex(4, configList);
        if (mAnimationConfigCancelList.size() <= configList.size()
                || endAnimationConfig == null) {
            return;
        }

        for (AnimationConfig animationConfig : mAnimationConfigCancelList) {
            animationConfig.newX = endAnimationConfig.newX;
            animationConfig.newY = endAnimationConfig.newY;
            animationConfig.newScale = endAnimationConfig.newScale;
            animationConfig.newHeight = endAnimationConfig.newHeight;
            animationConfig.newMaskAlpha = endAnimationConfig.newMaskAlpha;
            animationConfig.newWidth = endAnimationConfig.newWidth;
            animationConfig.isDisappear = true;
            addItemAnimation(animationConfig, animationConfig.imageView, animatorList);
        }
    }

    /**
     * An alpha animator is added only for appearing or disappearing configs; translation, scale
     * and mask animators are added for every config, each returning early when the image is null.
     */
    public final void addItemAnimation(AnimationConfig animationConfig, ImageView imageView, List<Animator> animatorList) {
        if (animationConfig == null) {
            return;
        }

        if (animationConfig.isAppear) {
            addAppearAnimation(imageView, animatorList, animationConfig);
        } else if (animationConfig.isDisappear) {
            addDisAppearAnimation(imageView, animatorList, animationConfig);
        } else {
            Logger.info(TAG, "add normal animator");
        }
        addTransAnimation(imageView, animatorList, animationConfig);
        addScaleAnimation(imageView, animatorList, animationConfig);
        addMaskAlphaAnimation(imageView, animatorList, animationConfig);
    }

    /**
     * Lerps a black SRC_ATOP colour filter's alpha from oldMaskAlpha to newMaskAlpha; from 0 to
     * 60, fraction 0.5 gives 30. On cancel the reached alpha is stored in the index's cancel
     * record, created if missing.
     */
    public final void addMaskAlphaAnimation(ImageView imageView, List<Animator> animatorList, AnimationConfig animationConfig) {
        if (imageView == null || animatorList == null || animationConfig == null) {
            return;
        }

        final ValueAnimator ofFloat = ValueAnimator.ofFloat(0, 1);
        ofFloat.addUpdateListener(animation -> {
            if (animation != null) {
                Object object = animation.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                int alpha = (int) (animationConfig.oldMaskAlpha
                        + (animationConfig.newMaskAlpha - animationConfig.oldMaskAlpha)
                        * fraction);
                imageView.setColorFilter(new PorterDuffColorFilter(
                        Color.argb(alpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Object object = ofFloat.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                AnimationConfig cancelAnimConfig =
                        getConfigByIndex(animationConfig.index, mAnimationConfigCancelList);
                cancelAnimConfig.oldMaskAlpha = (int) (animationConfig.oldMaskAlpha
                        + (animationConfig.newMaskAlpha - animationConfig.oldMaskAlpha)
                        * fraction);
            }
        });
        boolean isSpringInterpolator = animationConfig.alphaInterpolatorType == 2;
        ofFloat.setInterpolator(findInterpolatorByType(animationConfig.alphaInterpolatorType));
        // Type 2 uses the spring's duration, or 0 if it was never built; other types use the
        // config's alpha duration. The same rule sets the scale, translation, appear and disappear
        // durations below.
        ofFloat.setDuration(isSpringInterpolator
                ? (mCardFolderResizeInterpolator == null ? 0L
                : (long) mCardFolderResizeInterpolator.getDuration()) : animationConfig.alphaDuration);
        ofFloat.setStartDelay(animationConfig.delay);
        animatorList.add(ofFloat);
    }

    /**
     * Scales uniformly from oldScale to newScale, recomputing the pivot each frame when
     * changePivotScaledCenter is set; on cancel saves the reached scale into the index's cancel
     * record.
     */
    public final void addScaleAnimation(ImageView imageView, List<Animator> animatorList, AnimationConfig animationConfig) {
        if (imageView == null || animatorList == null || animationConfig == null) {
            return;
        }

        final ValueAnimator ofFloat = ValueAnimator.ofFloat(0, 1);
        ofFloat.addUpdateListener(animator -> {
            if (animator != null) {
                Object object = animator.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                float newScale = animationConfig.oldScale
                        + (animationConfig.newScale - animationConfig.oldScale) * fraction;
                imageView.setScaleX(newScale);
                imageView.setScaleY(newScale);
                if (animationConfig.changePivotScaledCenter) {
                    setImageViewPivotForScaleCenter(
                            imageView, animationConfig.baseScale, newScale);
                }
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Object object = ofFloat.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                AnimationConfig cancelAnimConfig =
                        getConfigByIndex(animationConfig.index, mAnimationConfigCancelList);
                cancelAnimConfig.oldScale = animationConfig.oldScale + (animationConfig.newScale
                        - animationConfig.oldScale) * fraction;
            }
        });
        boolean isSpringInterpolator = animationConfig.scaleInterpolatorType == 2;
        ofFloat.setInterpolator(findInterpolatorByType(animationConfig.scaleInterpolatorType));
        ofFloat.setDuration(isSpringInterpolator
                ? (mCardFolderResizeInterpolator == null ? 0L
                : (long) mCardFolderResizeInterpolator.getDuration()) : animationConfig.scaleDuration);
        ofFloat.setStartDelay(animationConfig.delay);
        animatorList.add(ofFloat);
    }

    /**
     * Moves the image by rewriting its DragLayer params each frame and requesting layout, so only
     * images with DragLayer params animate position. On cancel it saves the reached point and the
     * image into the cancel record, which lets the next build reuse the same image.
     */
    public final void addTransAnimation(ImageView imageView, List<Animator> animatorList,
            AnimationConfig animationConfig) {
        if (imageView == null || animatorList == null || animationConfig == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (!(layoutParams instanceof DragLayer.LayoutParams)) {
            return;
        }

        final DragLayer.LayoutParams currentParams = (DragLayer.LayoutParams) layoutParams;
        final ValueAnimator ofFloat = ValueAnimator.ofFloat(0, 1);
        ofFloat.addUpdateListener(animator -> {
            if (animator != null) {
                Object object = animator.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                float transX =
                        animationConfig.oldX + (animationConfig.newX - animationConfig.oldX) * fraction;
                float transY =
                        animationConfig.oldY + (animationConfig.newY - animationConfig.oldY) * fraction;
                currentParams.setX((int) transX);
                currentParams.setY((int) transY);
                imageView.requestLayout();
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Object object = ofFloat.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                AnimationConfig cancelAnimConfig =
                        getConfigByIndex(animationConfig.index, mAnimationConfigCancelList);
                cancelAnimConfig.oldX = animationConfig.oldX + (animationConfig.newX
                        - animationConfig.oldX) * fraction;
                cancelAnimConfig.oldY = animationConfig.oldY + (animationConfig.newY
                        - animationConfig.oldY) * fraction;
                cancelAnimConfig.imageView = imageView;
            }
        });
        boolean isSpringInterpolator = animationConfig.transInterpolatorType == 2;
        ofFloat.setInterpolator(findInterpolatorByType(animationConfig.transInterpolatorType));
        ofFloat.setDuration(isSpringInterpolator
                ? (mCardFolderResizeInterpolator == null ? 0L
                : (long) mCardFolderResizeInterpolator.getDuration()) : animationConfig.transDuration);
        ofFloat.setStartDelay(animationConfig.delay);
        animatorList.add(ofFloat);
    }

    /**
     * Fades from a base alpha to 0. The base is 1 unless a run was cancelled and the view is not
     * fully transparent; then it is the view's current alpha, so 0.4 fades 0.4 → 0. The base is
     * read at build time, before the set starts.
     */
    public final void addDisAppearAnimation(ImageView imageView, List<Animator> animatorList, AnimationConfig animationConfig) {
        if (imageView != null && animatorList != null && animationConfig != null) {
            float alphaBase = 1f;
            if (mIsCancel && Float.compare(imageView.getAlpha(), 0f) != 0) {
                alphaBase = imageView.getAlpha();
            }
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
            float finalAlphaBase = alphaBase;
            alphaAnimator.addUpdateListener(animation -> {
                Object object = animation.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                imageView.setAlpha(finalAlphaBase * fraction);
            });
            boolean isSpringInterpolator = animationConfig.alphaInterpolatorType == 2;
            alphaAnimator.setInterpolator(findInterpolatorByType(
                    animationConfig.alphaInterpolatorType));
            alphaAnimator.setDuration(isSpringInterpolator
                    ? (mCardFolderResizeInterpolator == null ? 0L
                    : (long) mCardFolderResizeInterpolator.getDuration()) : animationConfig.alphaDuration);
            alphaAnimator.setStartDelay(animationConfig.delay);
            animatorList.add(alphaAnimator);
        }
    }

    /**
     * Fades to 1 from base 0, or from the view's current alpha after a cancel: alpha = base + (1 −
     * base) × fraction, so base 0.4 at fraction 0.5 gives 0.7.
     */
    public final void addAppearAnimation(ImageView imageView, List<Animator> animatorList, AnimationConfig animationConfig) {
        if (imageView != null && animatorList != null && animationConfig != null) {
            final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
            float alphaBase = 0f;
            if (mIsCancel && Float.compare(imageView.getAlpha(), 1f) != 0) {
                alphaBase = imageView.getAlpha();
            }
            float finalAlphaBase = alphaBase;
            alphaAnimator.addUpdateListener(animation -> {
                Object object = animation.getAnimatedValue();
                if (!(object instanceof Float)) {
                    return;
                }
                float fraction = (Float) object;
                float result = finalAlphaBase + (1f - finalAlphaBase) * fraction;
                imageView.setAlpha(result);
            });
            boolean isSpringInterpolator = animationConfig.alphaInterpolatorType == 2;
            alphaAnimator.setInterpolator(findInterpolatorByType(animationConfig.alphaInterpolatorType));
            alphaAnimator.setDuration(isSpringInterpolator
                    ? (mCardFolderResizeInterpolator == null ? 0L
                        : (long) mCardFolderResizeInterpolator.getDuration()) : animationConfig.alphaDuration);
            alphaAnimator.setStartDelay(animationConfig.delay);
            animatorList.add(alphaAnimator);
        }
    }

    /**
     * Linear search returning the first config with the index, or null.
     */
    public final AnimationConfig findConfigByIndex(
            int index, List<AnimationConfig> configList) {
        for (AnimationConfig animationConfig : configList) {
            if (animationConfig.index == index) {
                return animationConfig;
            }
        }
        return null;
    }

    /**
     * get config by index.
     *
     * @param index index
     * @param configList configList
     * @return Config | new Config
     */
    public AnimationConfig getConfigByIndex(final int index,
            final List<AnimationConfig> configList) {
        for (AnimationConfig animationConfig : configList) {
            if (animationConfig.index == index) {
                return animationConfig;
            }
        }

        // Unlike findConfigByIndex, a miss creates a record and appends it to
        // mAnimationConfigCancelList, whatever list was passed, so the cancel listeners for one
        // index share one record.
        AnimationConfig result = new AnimationConfig();
        result.index = index;
        mAnimationConfigCancelList.add(result);
        return result;
    }

    /**
     * Resize that stays a card folder. The old page geometry is measured before the card is
     * removed and its info rewritten, because initOldParams reads the current page, spans and
     * preview layout; initNewParams then re-adds the card and measures again. Configs follow:
     * background, slots only in the new range (appearing), then every slot of the old range
     * moving, staying or disappearing.
     */
    public final void initConfigAndAddCardFolder(
            CardFolder cardFolder,
            GridCell cell,
            List<AnimationConfig> configList,
            List<ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null
                || cardFolder == null | cell == null || configList == null
                || resizeItemList == null || frame == null) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // caculate point
        int[] cellXY = new int[]{cardFolder.getLeft(), cardFolder.getTop()};
        ItemInfo item = cardFolder.getFolderInfo();
        CellLayout cellLayout = launcher.getCellLayout(item.getContainer(), item.getScreenId());
        if (cellLayout != null) {
            DragLayer dragLayer = launcher.getDragLayer();
            dragLayer.getDescendantCoordRelativeToSelf(cellLayout.getShortcutsAndWidgets(), cellXY);
        }

        float sEditScale = launcher.isInEditMode() ? CardFolderResizeAnimation.sEditScale : 1f;
        boolean isShortCard = cardFolder.getFolderInfo().getItemType() == 15;
        ConfigParams oldParams = initOldParams(launcher, cardFolder, sEditScale, workspace, cellXY);
        workspace.removeViewFromCellLayout(cardFolder);
        // Rewrites cell, span and layout before initNewParams reads the calculator's new counts.
        updateCardFolderInfo(cardFolder, cell, isShortCard);

        ConfigParams newParams = initNewParams(cell, cardFolder, oldParams, cellXY, sEditScale);
        addBackgroundConfig(cardFolder, configList, resizeItemList, frame, new Point((int) newParams.initX, (int) newParams.initY));
        // add animation for new items that are not in old params
        addAllNewItemConfigExceptOld(oldParams, newParams, cardFolder, configList, sEditScale);
        // add animation for all old item in NewParams.
        addAllOldItemConfig(cardFolder, oldParams, newParams, resizeItemList, configList);
    }

    /**
     * Background target for a card: the calculator's workspace size scaled by the edit scale plus
     * the frame's drawable padding, placed at newXY minus the left and top drawable padding. Only
     * the first background resize item is used; the config takes index -1.
     */
    public final void addBackgroundConfig(CardFolder cardFolder, List<AnimationConfig> configList,
            List<ResizeAnimItem> resizeItemList,
            FolderAndShortcutResizeFrame frame, Point newXY) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        if (cardFolder == null
                || configList == null || resizeItemList == null || frame == null) {
            return;
        }

        CardFolderCalculator calculator = cardFolder.getCalculator();
        if (calculator == null) {
            return;
        }

        float sEditScale = launcher.isInEditMode() ? CardFolderResizeAnimation.sEditScale : 1f;
        AnimationConfig backgroundAnimationConfig = new AnimationConfig();
        for (ResizeAnimItem resizeItem : resizeItemList) {
            if (resizeItem == null || !resizeItem.getIsBackground()) {
                continue;
            }

            ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
            if (!(layoutParams instanceof DragLayer.LayoutParams)) {
                continue;
            }

            DragLayer.LayoutParams currentParams = (DragLayer.LayoutParams) layoutParams;
            // start for background
            backgroundAnimationConfig.oldWidth = currentParams.getWidth();
            backgroundAnimationConfig.oldHeight = currentParams.getHeight();
            backgroundAnimationConfig.oldX = currentParams.getX();
            backgroundAnimationConfig.oldY = currentParams.getY();
            Rect drawablePadding = frame.getDrawablePadding();
            backgroundAnimationConfig.newWidth =
                    (int) (calculator.getCardFolderWorkSpaceWidth() * sEditScale
                            + drawablePadding.left + drawablePadding.right);
            backgroundAnimationConfig.newHeight =
                    (int) (calculator.getCardFolderWorkSpaceHeight() * sEditScale
                            + drawablePadding.top + drawablePadding.bottom);
            backgroundAnimationConfig.newX = newXY.x - drawablePadding.left;
            backgroundAnimationConfig.newY = newXY.y - drawablePadding.top;
            backgroundAnimationConfig.isBackGround = true;
            backgroundAnimationConfig.index = -1;
            backgroundAnimationConfig.setAllAnimationConfig(2);
            configList.add(backgroundAnimationConfig);
            break;
        }
    }

    /**
     * Writes the new cell and span into the card's info, recomputes the card for the span and real
     * shortcut count, and for a short card re-lays out its shortcuts from the old spans to the
     * new.
     */
    public final void updateCardFolderInfo(CardFolder cardFolder, GridCell cell, boolean isShortCard) {
        if (cardFolder == null || cell == null) {
            return;
        }

        FolderInfo folderInfo = cardFolder.getFolderInfo();
        Spans oldSpans = new Spans(folderInfo.getSpanX(), folderInfo.getSpanY());
        folderInfo.setCellX(cell.getCellX())
                .setCellY(cell.getCellY())
                .setSpanX(cell.getSpanX())
                .setSpanY(cell.getSpanY())
                .setMinSpanX(cell.getSpanX())
                .setMinSpanY(cell.getSpanY());
        cardFolder.reCalculate(cell.getSpanX(), cell.getSpanY(),
                CardFolderUtils.getRealShortCutCount(folderInfo, isShortCard));
        if (isShortCard) {
            Spans newSpans = new Spans(cell.getSpanX(), cell.getSpanY());
            CardFolderUtils.updateFolderInfoForShortCardSizeChanged(
                    folderInfo, oldSpans, newSpans);
            CardFolderUtils.updateAllShortcutInfoForShortCard(folderInfo);
        }
    }

    /**
     * One config per slot of the old page range, last to first. Each starts from the follower
     * image's current state when a resize item exists for the slot, otherwise from the old preview
     * layout. Slots still inside the new range move to their new slot on the spring; the rest
     * disappear via initDisappearConfig.
     */
    public final void addAllOldItemConfig(
            CardFolder cardFolder, ConfigParams oldParams,
            ConfigParams newParams, List<ResizeAnimItem> resizeItemList,
            List<AnimationConfig> configList) {
        if (cardFolder == null || oldParams == null
                || newParams == null || resizeItemList == null || configList == null) {
            return;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        float sEditScale = launcher.isInEditMode() ? CardFolderResizeAnimation.sEditScale : 1f;
        FolderInfo folderInfo = cardFolder.getFolderInfo();
        boolean isShortCard = folderInfo.getItemType() == 15;
        int originCount = folderInfo.getFolderShortcutCount();
        for (int i = oldParams.endPosition - 1; i >= oldParams.startPosition; i--) {
            AnimationConfig animationConfig = new AnimationConfig();
            addConfigByItemConfig(animationConfig, i, resizeItemList);
            // Example: itemCount 4, page 0, 6 shortcuts: i = 6 meets 6 ≤ 6 < 8, 6 % 4 = 2 ≤ 2 and
            // 6 ≥ 4 × 1 + 2, so slot 6 is a blank icon slot; i = 7 fails because 7 % 4 = 3.
            if (i >= originCount && i < originCount + 2
                    && i % oldParams.itemCount <= 2
                    && i >= (oldParams.itemCount * (oldParams.page + 1) + 2)) {
                // current page
                // should add blank card folder icon
                animationConfig.isBlankCardFolderIcon = true;
                animationConfig.isDisappear = true;
            } else if (isShortCard && i >= newParams.itemCount) {
                // item is too many, only add main item is ok;
                animationConfig.isBlankCardFolderIcon = true;
                animationConfig.isDisappear = true;
            }

            // Slots without a follower image start from the old preview layout.
            if (!animationConfig.isUseFollowerImage) {
                animationConfig.oldX =
                        oldParams.initX + oldParams.previewItemDrawingParamsList
                                .get(i - oldParams.startPosition).transX * sEditScale;
                animationConfig.oldY =
                        oldParams.initY + oldParams.previewItemDrawingParamsList
                                .get(i - oldParams.startPosition).transY * sEditScale;
                animationConfig.oldScale = oldParams.previewItemDrawingParamsList
                        .get(i - oldParams.startPosition).scale * sEditScale;
            }
            animationConfig.index = i;
            if (i >= newParams.startPosition
                    && i < newParams.endPosition) {
                // content not changed
                animationConfig.newX = newParams.initX
                        + newParams.previewItemDrawingParamsList
                        .get(i - newParams.startPosition).transX * sEditScale;
                animationConfig.newY = newParams.initY
                        + newParams.previewItemDrawingParamsList
                        .get(i - newParams.startPosition).transY * sEditScale;
                animationConfig.newScale = newParams.previewItemDrawingParamsList
                        .get(i - newParams.startPosition).scale * sEditScale;
            } else {
                // Slots outside the new range get a disappear target: the new range's last slot or
                // their own start point.
                initDisappearConfig(i, animationConfig, newParams, sEditScale);
            }
            animationConfig.setScaleAnimationConfig(2);
            animationConfig.setTransAnimationConfig(2);
            animationConfig.setAlphaAnimationConfig(1, 200);
            addConfigMaskAlpha(i, oldParams, newParams, animationConfig);
            configList.add(animationConfig);
        }
    }

    /**
     * Slots after the new range (isBehind) shrink into its last slot; slots before it stay in
     * place and only fade. The move is skipped if that last index is outside the preview list,
     * leaving the new values untouched.
     */
    public final void initDisappearConfig(int index, AnimationConfig animationConfig,
            ConfigParams newParams, float sEditScale) {
        if (animationConfig == null || newParams == null) {
            return;
        }

        if (index < newParams.startPosition) {
            animationConfig.isBehind = false;
        } else {
            animationConfig.isBehind = true;
        }
        animationConfig.isDisappear = true;
        if (animationConfig.isBehind) {
            // get to the last item of new params,
            int lastIndex = newParams.endPosition - 1 - newParams.startPosition;
            if (lastIndex >= 0 && lastIndex < newParams.previewItemDrawingParamsList.size()) {
                animationConfig.newX = newParams.initX
                        + newParams.previewItemDrawingParamsList
                        .get(lastIndex).transX * sEditScale;
                animationConfig.newY = newParams.initY
                        + newParams.previewItemDrawingParamsList
                        .get(lastIndex).transY * sEditScale;
                animationConfig.newScale = newParams.previewItemDrawingParamsList
                        .get(lastIndex).scale * sEditScale;
            }
        } else {
            animationConfig.newX = animationConfig.oldX;
            animationConfig.newY = animationConfig.oldY;
            animationConfig.newScale = animationConfig.oldScale;
        }
    }

    /**
     * Copies the current drag-layer point, scale and image of the resize item at this position
     * into the config and flags it as using the follower image; if several items match, the last
     * wins.
     */
    public final void addConfigByItemConfig(AnimationConfig config,
            int index, List<ResizeAnimItem> resizeItemList) {
        if (config == null || resizeItemList == null) {
            return;
        }

        for (ResizeAnimItem resizeItem : resizeItemList) {
            if (resizeItem == null || resizeItem.getImageView() == null) {
                continue;
            }

            ImageView imageView = resizeItem.getImageView();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (!(layoutParams instanceof DragLayer.LayoutParams)) {
                continue;
            }

            DragLayer.LayoutParams currentParams = (DragLayer.LayoutParams) layoutParams;
            if (resizeItem.getPosition() != index) {
                continue;
            }

            config.isUseFollowerImage = true;
            config.oldX = currentParams.getX();
            config.oldY = currentParams.getY();
            config.oldScale = imageView.getScaleX();
            config.imageView = resizeItem.getImageView();
        }
    }

    /**
     * Configs for slots in the new page range but not the old, last to first; all appear. Slots
     * after the old range (isBehind) start from the old range's last slot; slots before it appear
     * in place. The blank-icon test mirrors addAllOldItemConfig but uses the new page.
     */
    public final void addAllNewItemConfigExceptOld(
            ConfigParams oldParams, ConfigParams newParams,
            CardFolder cardFolder, List<AnimationConfig> configList, float sEditScale) {
        if (oldParams == null || newParams == null
                || configList == null
                || cardFolder.getFolderInfo() == null) {
            return;
        }

        int originCount = cardFolder.getFolderInfo().getFolderShortcutCount();
        for (int i = newParams.endPosition - 1; i >= newParams.startPosition; i--) {
            if (i < oldParams.startPosition
                    || i >= oldParams.endPosition) {
                AnimationConfig animationConfig = new AnimationConfig();
                if (i >= originCount && i < originCount + 2
                        && i % newParams.itemCount <= 2
                        && i >= newParams.itemCount * (newParams.page + 1)
                        + 2) {
                    // current page
                    // should add blank card folder icon
                    animationConfig.isBlankCardFolderIcon = true;
                }

                if (i < oldParams.startPosition) {
                    animationConfig.isBehind = false;
                } else {
                    animationConfig.isBehind = true;
                }
                animationConfig.newX = newParams.initX
                        + newParams.previewItemDrawingParamsList
                        .get(i - newParams.startPosition).transX * sEditScale;
                animationConfig.newY = newParams.initY
                        + newParams.previewItemDrawingParamsList
                        .get(i - newParams.startPosition).transY * sEditScale;
                animationConfig.newScale = newParams.previewItemDrawingParamsList
                        .get(i - newParams.startPosition).scale * sEditScale;

                if (animationConfig.isBehind) {
                    animationConfig.oldX = oldParams.initX + oldParams.previewItemDrawingParamsList
                            .get(oldParams.endPosition - 1
                                    - oldParams.startPosition).transX * sEditScale;
                    animationConfig.oldY = oldParams.initY + oldParams.previewItemDrawingParamsList
                            .get(oldParams.endPosition - 1
                                    - oldParams.startPosition).transY * sEditScale;
                    animationConfig.oldScale =
                            oldParams.previewItemDrawingParamsList
                                    .get(oldParams.endPosition - 1
                                            - oldParams.startPosition).scale * sEditScale;
                } else {
                    animationConfig.oldX = animationConfig.newX;
                    animationConfig.oldY = animationConfig.newY;
                    animationConfig.oldScale = animationConfig.newScale;
                }
                animationConfig.index = i;
                animationConfig.isAppear = true;
                animationConfig.setScaleAnimationConfig(2);
                animationConfig.setTransAnimationConfig(2);
                animationConfig.setAlphaAnimationConfig(1, 200);
                addConfigMaskAlpha(i, oldParams, newParams, animationConfig);
                configList.add(animationConfig);
            }
        }
    }

    /**
     * For the three slots right after the normal items of a page, uses the alpha of the matching
     * empty-preview foreground colour as the old and/or new mask alpha. Example: start 8,
     * itemCount 4, index 13 gives offset 5, which is itemCount + 1, so foreground 1's alpha is
     * used. Other slots keep their existing mask alpha.
     */
    public final void addConfigMaskAlpha(int index, ConfigParams oldParams, ConfigParams newParams, AnimationConfig animationConfig) {
        if (animationConfig == null) {
            return;
        }
        if (oldParams != null) {
            if (index - oldParams.startPosition >= oldParams.itemCount
                    && index - oldParams.startPosition < oldParams.itemCount + 3) {
                animationConfig.oldMaskAlpha = Color.alpha(CardFolderUtils.getEmptyPreviewForeground(
                        index - oldParams.startPosition - oldParams.itemCount));
            }
        }
        if (newParams != null) {
            if (index - newParams.startPosition >= newParams.itemCount
                    && index - newParams.startPosition < newParams.itemCount + 3) {
                animationConfig.newMaskAlpha = Color.alpha(CardFolderUtils.getEmptyPreviewForeground(
                        index - newParams.startPosition - newParams.itemCount));
            }
        }
    }

    // caculate drawing params by origin page.
    public final ConfigParams initNewParams(GridCell cell, CardFolder cardFolder,
            ConfigParams oldParams, int[] cellXY, float sEditScale) {
        ConfigParams newParams = new ConfigParams();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return newParams;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return newParams;
        }

        CardFolderCalculator calculator = cardFolder.getCalculator();
        newParams.gridCell = cell;
        newParams.itemCount = calculator.getCardFolderMaxNormalIconCount();
        // The new page starts as the old one: start 8 with 4 items per page gives page 2.
        newParams.page = oldParams.startPosition / oldParams.itemCount;
        newParams.setGridPoint(new Point(cellXY[0], cellXY[1]));
        // isSpanShrink is true when the new span has more cells than the old. The page advances
        // when, in addition, fewer than half an old page lies between the old start and the end of
        // the new-size page holding it, and the next page fits under the total count. Example: old
        // start 8, old count 4, new count 9: (8 / 9 + 1) × 9 − 8 = 1 < 2.
        boolean isSpanShrink = cell.getSpanX() * cell.getSpanY() > oldParams.gridCell.getSpanX()
                * oldParams.gridCell.getSpanY();
        if (isSpanShrink
                && (oldParams.startPosition / newParams.itemCount + 1) * newParams.itemCount
                - oldParams.startPosition < oldParams.itemCount / 2
                && (newParams.page + 1) * newParams.itemCount < calculator.getCardFolderMaxTotalIconCount()) {
            newParams.page++;
        }

        FolderInfo folderInfo = cardFolder.getFolderInfo();
        // Under RTL the page index is mirrored from the last page: 10 shortcuts, 4 per page, page
        // 1 gives 9 / 4 − 1 = 1.
        cardFolder.updateCardFolderSize(RtlUtil.isRtl(launcher.getResources()) ? (folderInfo.getFolderShortcutCount() - 1) / newParams.itemCount
                - newParams.page : newParams.page);

        // The card was removed earlier; re-adding it here also reports, persists and dismisses the
        // tip on success.
        if (workspace.addInScreen(cardFolder, folderInfo.getGridCell())) {
            SetShortCutReporter.getInstance().reportManualResizeSuccess(cardFolder, oldParams.gridCell);
            CardFolderUtils.updateFolderInfoInDatabase(folderInfo);
            BubbleTip.getInstance().dismissNeverShow(3);
        }

        // Column offset in cells: left edges in LTR, right edges (cell + span) in RTL, signed so a
        // positive value means moving in reading direction.
        int cellOffsetX = RtlUtil.isRtl(launcher.getResources())
                ? (oldParams.gridCell.getCellX() + oldParams.gridCell.getSpanX())
                - (newParams.gridCell.getCellX() + newParams.gridCell.getSpanX())
                : newParams.gridCell.getCellX() - oldParams.gridCell.getCellX();
        CellNumCalculator calculator1 = CellNumCalculator.getInstance(launcher);
        float cellWidth = calculator1.getCellWidth();
        float cellHeight = calculator1.getCellHeight();
        // initX centres the card workspace within its span: span 2, cell width 100, workspace
        // width 180, edit scale 0.8 gives an inset of (200 − 180) × 0.8 / 2 = 8.
        newParams.initX = cellXY[0] + cellOffsetX * cellWidth * sEditScale
                + (calculator.getCardFolderSpanX() * cellWidth
                - calculator.getCardFolderWorkSpaceWidth()) * sEditScale / 2.0f;
        newParams.initY = cellXY[1]
                + (newParams.gridCell.getCellY() - oldParams.gridCell.getCellY())
                * cellHeight * sEditScale
                + cardFolder.getPaddingTop() * sEditScale;
        // The slot range covers one page's normal items plus its icon slots, from page × normal
        // count.
        newParams.startPosition =
                newParams.page * calculator.getCardFolderMaxNormalIconCount();
        newParams.endPosition = newParams.startPosition + calculator.getCardFolderMaxTotalIconCount();
        List<FolderIcon.PreviewItemDrawingParams> items = new ArrayList<>();
        cardFolder.calculateIntrinsicIconSize(0);
        for (int i = 0; i < calculator.getCardFolderMaxTotalIconCount(); i++) {
            items.add(cardFolder.computeAllPreviewItemDrawingParams(i, null, -1));
        }
        newParams.previewItemDrawingParamsList = items;

        Logger.info(TAG, "initNewParams newParams=" + newParams);
        return newParams;
    }

    /**
     * Captures the current card's page and geometry. The page is mirrored under RTL (3 pages,
     * current 0 → page 2); the slot range is page × normal count up to that plus the total count;
     * initX and initY add the centring inset and the scaled top padding to the drag-layer point.
     * Returns default params when a view or the calculator is missing.
     */
    public final ConfigParams initOldParams(
            Launcher launcher,
            CardFolder cardFolder, float sEditScale,
            Workspace workspace, int[] cellXY) {
        ConfigParams oldParams = new ConfigParams();
        if (launcher == null || cardFolder == null || workspace == null) {
            return oldParams;
        }
        CardFolderCalculator calculator = cardFolder.getCalculator();
        PagedView cardFolderWorkspace = cardFolder.getCardFolderWorkspace();
        ItemInfo folderInfo = cardFolder.getFolderInfo();

        if (cardFolderWorkspace == null
                || calculator == null || folderInfo == null) {
            return oldParams;
        }

        oldParams.page = RtlUtil.isRtl(launcher.getResources())
                ? (cardFolderWorkspace.getPageCount() - 1 - cardFolderWorkspace.getCurrentPage())
                : cardFolderWorkspace.getCurrentPage();
        oldParams.itemCount = calculator.getCardFolderMaxNormalIconCount();
        oldParams.startPosition = oldParams.page * calculator.getCardFolderMaxNormalIconCount();
        oldParams.endPosition = oldParams.startPosition
                + calculator.getCardFolderMaxTotalIconCount();
        oldParams.setGridPoint(new Point(cellXY[0], cellXY[1]));
        GridCell oldGridCell = new GridCell();
        oldGridCell.setCellX(folderInfo.getCellX())
                .setCellY(folderInfo.getCellY())
                .setSpanX(folderInfo.getSpanX())
                .setSpanY(folderInfo.getSpanY());
        oldParams.gridCell = oldGridCell;

        List<FolderIcon.PreviewItemDrawingParams> items = new ArrayList<>();
        for (int i = 0; i < calculator.getCardFolderMaxTotalIconCount(); i++) {
            items.add(cardFolder.computeAllPreviewItemDrawingParams(i, null, -1));
        }
        oldParams.previewItemDrawingParamsList = items;
        CellNumCalculator calculator1 = CellNumCalculator.getInstance(launcher);
        float cellWidth = calculator1.getCellWidth();
        oldParams.initX = cellXY[0] + (calculator.getCardFolderSpanX() * cellWidth
                - calculator.getCardFolderWorkSpaceWidth()) * sEditScale / 2.0f;
        oldParams.initY = cellXY[1] + cardFolder.getPaddingTop() * sEditScale;
        Logger.info(TAG, "initOldParams oldParams=" + oldParams);
        return oldParams;
    }

    /**
     * Drag-layer point of slot 0; (0, 0) when there are no preview params.
     */
    public final PointF getFirstItemPosition(ConfigParams params, float sEditScale) {
        PointF pointF = new PointF(0, 0);
        if (params == null || CollectionUtil.isListEmpty(params.previewItemDrawingParamsList)) {
            return pointF;
        }

        FolderIcon.PreviewItemDrawingParams firstItem = params.previewItemDrawingParamsList.get(0);
        pointF.x = params.initX + firstItem.transX * sEditScale;
        pointF.y = params.initY + firstItem.transY * sEditScale;
        return pointF;
    }

    /**
     * Extrapolates from the spacing of slots 0 and 1 rather than reading a slot: x = first +
     * (second − first) × n, with n = itemCount, or itemCount − 1 for a short card. Example: transX
     * 10 and 60, n 4 gives 10 + 50 × 4 = 210 before scaling. Returns (0, 0) with fewer than two
     * slots.
     */
    public final PointF getLastItemPosition(ConfigParams params, float sEditScale, boolean isShortCard) {
        PointF pointF = new PointF(0, 0);
        if (params == null || CollectionUtil.isListEmpty(params.previewItemDrawingParamsList)) {
            return pointF;
        }

        List<FolderIcon.PreviewItemDrawingParams> items = params.previewItemDrawingParamsList;
        if (items.size() < 2) {
            return pointF;
        }

        int itemCount = isShortCard ? (params.itemCount - 1) : params.itemCount;
        FolderIcon.PreviewItemDrawingParams firstItem = items.get(0);
        FolderIcon.PreviewItemDrawingParams nextItem = items.get(1);
        pointF.x = params.initX + (firstItem.transX + (nextItem.transX - firstItem.transX)
                * itemCount) * sEditScale;
        pointF.y = params.initY + (firstItem.transY + (nextItem.transY - firstItem.transY)
                * itemCount) * sEditScale;
        return pointF;
    }

    /**
     * Geometry for a card just created from a single cell: page 0, slots 0 up to the total count,
     * x from the old cell's drag-layer point plus the column offset and the centring inset from
     * the info's span, y plus the row offset and top padding. Returns default params without a
     * launcher, drag layer or card.
     */
    public final ConfigParams initNewParamsForSingleCell(
            GridCell cell, CardFolder cardFolder,
            SingleCellConfig oldParams, int[] cellXY, float sEditScale) {
        ConfigParams newParams = new ConfigParams();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return newParams;
        }

        if (cardFolder == null) {
            return newParams;
        }

        ItemInfo folderInfo = cardFolder.getFolderInfo();
        CardFolderCalculator calculator = cardFolder.getCalculator();
        newParams.gridCell = cell;
        GridCell oldCell = oldParams.getGridCell();
        int cellOffsetX = RtlUtil.isRtl(launcher.getResources())
                ? (oldCell.getCellX() + oldCell.getSpanX())
                - (cell.getCellX() + cell.getSpanX())
                : cell.getCellX() - oldCell.getCellX();
        newParams.itemCount = calculator.getCardFolderMaxNormalIconCount();
        CellNumCalculator calculator1 = CellNumCalculator.getInstance(launcher);
        float cellWidth = calculator1.getCellWidth();
        float cellHeight = calculator1.getCellHeight();
        int padding = (int) ((folderInfo.getSpanX() * calculator1.getCellWidth()
                - calculator.getCardFolderWorkSpaceWidth()) / 2.0f);
        newParams.initX = cellXY[0] + padding * sEditScale
                + cellOffsetX * cellWidth * sEditScale;
        newParams.initY = cellXY[1]
                + cardFolder.getPaddingTop() * sEditScale
                + (cell.getCellY() - oldCell.getCellY())
                * cellHeight * sEditScale;
        newParams.startPosition = 0;
        newParams.endPosition = calculator.getCardFolderMaxTotalIconCount();
        List<FolderIcon.PreviewItemDrawingParams> items = new ArrayList<>();
        for (int i = 0; i < calculator.getCardFolderMaxTotalIconCount(); i++) {
            items.add(cardFolder.computeAllPreviewItemDrawingParams(i, null, -1));
        }
        newParams.previewItemDrawingParamsList = items;
        return newParams;
    }

    /**
     * Type 2 returns the shared spring, which may be null; 3 returns the friction curve; any other
     * value the standard curve.
     */
    public final TimeInterpolator findInterpolatorByType(int type) {
        if (type == 2) {
            return mCardFolderResizeInterpolator;
        } else if (type == 3) {
            return Curves.FRICTION_CURVES;
        } else {
            return Curves.STANDARD;
        }
    }

    /**
     * Holds the single instance; the JVM creates it on first access under its class-initialisation
     * lock.
     */
    public static class SingletonHolder {
        public static final CardFolderResizeAnimation CARD_FOLDER_ANIMATION = new CardFolderResizeAnimation();
    }
}

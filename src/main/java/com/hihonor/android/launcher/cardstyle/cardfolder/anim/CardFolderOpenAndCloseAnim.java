/*
 * Builds the views and values for the animation that opens or closes a folder, covering both card
 * folders and ordinary folder icons. getBackgroundImageView puts a copy of the icon's background
 * into the drag layer, with a bitmap of extra preview icons drawn over it. addCellAnimationItems
 * creates one image item per cell of the relevant folder page and appends its animators and
 * listeners to caller-owned lists. getCardFolderTargetScale and getCardFolderTargetTrans compute
 * the values that getCardFolderAnimListener applies each frame, using the static interpolator that
 * updateBackgroundInterpolator can replace. initBeforeAnim hides the real icon background and page
 * icons, fills the caller's view list and sets the folder-animating flag; resetAfterAnim undoes
 * this using the same list.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderAddButton;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderWorkspace;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.folder.FolderViewHelper;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * CardFolderOpenAndCloseAnim
 *
 */
public class CardFolderOpenAndCloseAnim {
    private static final String TAG = "CardFolderOpenAndCloseAnim";

    /**
     * INTERPOLATOR, BACKGROUND and TRANSLATE are the three keys passed to AnimScene.getParameter,
     * under the scene named by OPEN_CARDFOLDER, when loading the interpolator.
     */
    private static final String INTERPOLATOR = "interpolator";

    private static final String BACKGROUND = "backGround";

    private static final String TRANSLATE = "translate";

    private static final String OPEN_CARDFOLDER = "anim_launcher_open_cardfolder";

    /**
     * Used only as the initial capacity of the per-cell parameter list, so more items than this
     * still fit.
     */
    private static final int CELL_ITEM_COUNT = 8;

    /**
     * Number of extra slots a card folder shows beyond its normal maximum; total = normal max +
     * PREVIEW_COUNT, e.g. 8 + 3 = 11.
     */
    private static final int PREVIEW_COUNT = 3;

    /**
     * INT_TWO and PARAMETER_TWO are the divisors used to take half of a width, height or shrink
     * amount.
     */
    private static final int INT_TWO = 2;

    private static final float PARAMETER_TWO = 2.0f;

    // 默认的开合动画时插值器
    public static TimeInterpolator transAndScaleInterpolator = new ReverseableFrictionCurseInterpolator();

    /**
     * Get folderIcon preview background view,and
     * set preview background wallpaper
     *
     * @param launcher launcher
     * @param folderIcon folderIcon
     * @return Optional background view
     */
    public static Optional<View> getBackgroundImageView(Launcher launcher, FolderIcon folderIcon) {
        // Picks the background and the target rect by icon type, copies the drawable, places the
        // new view at that rect in the drag layer, then overlays a bitmap of overflow preview
        // icons when there is one. Any null input, or a background that is not a BitmapDrawable
        // with a constant state, gives an empty result and adds nothing to the drag layer.
        if (launcher == null) {
            Logger.err(TAG, "getBackgroundImageView, launcher is null");

            return Optional.empty();
        }

        if (folderIcon == null) {
            Logger.err(TAG, "getBackgroundImageView, folderIcon is null");

            return Optional.empty();
        }

        final DragLayer dragLayer = launcher.getDragLayer();

        if (dragLayer == null) {
            Logger.err(TAG, "getBackgroundImageView, dragLayer is null");

            return Optional.empty();
        }

        // The edit-mode scale sizes the rect here, and the rect then sets the overlay bitmap size,
        // so both stay in the same scale.
        final float scale = CardFolderUtils.getScaleIfEdit(launcher);
        Drawable backgroundDrawable;
        RectF rect;

        // The card path needs a card workspace; a CardFolder without one falls through to the
        // ordinary preview background.
        if (folderIcon instanceof CardFolder && ((CardFolder) folderIcon).getCardFolderWorkspace() != null) {
            final CardFolder cardFolder = (CardFolder) folderIcon;

            // Get folder background
            final CardFolderWorkspace cardFolderWorkspace = cardFolder.getCardFolderWorkspace();
            backgroundDrawable = cardFolderWorkspace.getBackgroundBitmap();
            rect = cardFolderWorkspace.getRectInDragLayer(scale);
        } else {
            // 获取图标预览背景
            final int uiMode = launcher.getResources().getConfiguration().uiMode;
            backgroundDrawable = FolderViewHelper.getPreviewBgDrawable(uiMode & Configuration.UI_MODE_NIGHT_MASK,
                    launcher, folderIcon);
            rect = folderIcon.getRectInDragLayer(scale);
        }

        BackgroundImageViewForAnimation backgroundImageView = null;

        // A fresh drawable from the constant state keeps this view's bounds separate from the
        // icon's own drawable, as the comment below notes.
        if (backgroundDrawable instanceof BitmapDrawable && backgroundDrawable.getConstantState() != null) {
            // 这里不能直接使用原来的Drawable，会导致动画到目标位置时Drawable发生改变
            Drawable drawable = backgroundDrawable.getConstantState().newDrawable();

            // 将背景的drawable设置到背景ImageView中
            backgroundImageView = new BackgroundImageViewForAnimation(launcher);
            backgroundImageView.setBackground(drawable);

            // The view joins the drag layer before its image is set; a missing overlay bitmap
            // still leaves a valid background-only view.
            CardFolderAnimUtils.addItemViewToGroup(rect, backgroundImageView, dragLayer);
        }

        if (backgroundImageView == null) {
            Logger.err(TAG, "getBackgroundImageView, backgroundImageView is null");

            return Optional.empty();
        }

        // Width and height are truncated to int; a rect under one pixel in either size gives no
        // bitmap.
        Optional<Bitmap> optionalBitmap = CardFolderOpenAndCloseAnim.getBitmapForBackgroundImageView(folderIcon,
                (int) rect.width(), (int) rect.height());

        if (optionalBitmap.isPresent()) {
            backgroundImageView.setImageBitmap(optionalBitmap.get());
        }

        return Optional.of(backgroundImageView);
    }

    /**
     * Returns an ARGB_8888 bitmap of the given size with overflow preview icons drawn on it. It is
     * empty for a null icon, a non-positive size, a failed allocation, or when one folder page
     * already holds every preview icon: with 9 per page and 12 in the preview a bitmap is made,
     * with 12 and 12 none is.
     */
    private static Optional<Bitmap> getBitmapForBackgroundImageView(FolderIcon folderIcon, int width, int height) {
        if (folderIcon == null) {
            Logger.err(TAG, "getBitmapForBackgroundImageView, folderIcon is null");

            return Optional.empty();
        }

        if (width <= 0 || height <= 0) {
            Logger.err(TAG, "getBitmapForBackgroundImageView, width or height smaller than 0");

            return Optional.empty();
        }

        final int folderWorkspacePerPageMaxIconCount = FolderIcon.getPerPageMaxNum();
        final int previewMaxAllIconCount = folderIcon.getPreviewMaxAllIconCount();

        if (folderWorkspacePerPageMaxIconCount >= previewMaxAllIconCount) {
            Logger.info(TAG,
                    "getBitmapForBackgroundImageView, folderWorkspacePerPageMaxIconCount = "
                            + folderWorkspacePerPageMaxIconCount + ", previewMaxAllIconCount = "
                            + previewMaxAllIconCount);

            return Optional.empty();
        }

        final Optional<Bitmap> optionalBitmap = IconBitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (!optionalBitmap.isPresent()) {
            return Optional.empty();
        }

        final Bitmap bitmap = optionalBitmap.get();
        final Canvas canvas = new Canvas(bitmap);

        drawBitmapForBackgroundImageView(canvas, folderIcon);

        return Optional.of(bitmap);
    }

    /**
     * Draws each icon from getDrawList at the offset that the icon's own preview layout gives it.
     * Any failed check returns early and leaves the canvas as it was, so the caller still gets a
     * bitmap, just without icons.
     */
    private static void drawBitmapForBackgroundImageView(Canvas canvas, FolderIcon folderIcon) {
        if (canvas == null) {
            Logger.err(TAG, "drawBitmapForBackgroundImageView, canvas is null");

            return;
        }

        if (folderIcon == null) {
            Logger.err(TAG, "drawBitmapForBackgroundImageView, folderIcon is null");

            return;
        }

        if (folderIcon.getFolder() == null) {
            Logger.err(TAG, "drawBitmapForBackgroundImageView, folder is null");

            return;
        }

        final Launcher launcher = Launcher.getLauncher();

        if (launcher == null) {
            Logger.err(TAG, "drawBitmapForBackgroundImageView, launcher is null");

            return;
        }

        List<ShortcutInfo> reallyPreviewInfoList = folderIcon.getReallyPreviewInfoList();

        if (CollectionUtil.isListEmpty(reallyPreviewInfoList)) {
            Logger.err(TAG, "drawBitmapForBackgroundImageView, reallyPreviewInfoList is empty");

            return;
        }

        final List<ShortcutInfo> drawList = getDrawList(folderIcon, reallyPreviewInfoList);

        if (CollectionUtil.isListEmpty(drawList)) {
            Logger.err(TAG, "drawBitmapForBackgroundImageView, drawList is empty");

            return;
        }

        for (ShortcutInfo shortcutInfoDrawn : drawList) {
            if (shortcutInfoDrawn == null) {
                continue;
            }

            // The offset comes from the item's place in the full preview list, not in the draw
            // list; indexOf returns the first equal entry, so a duplicated item is drawn at the
            // first one's position.
            final int shortcutInfoIndex = reallyPreviewInfoList.indexOf(shortcutInfoDrawn);
            // The params start with no translation and scale 1 and are replaced by the computed
            // values on the next line.
            FolderIcon.PreviewItemDrawingParams params = new FolderIcon.PreviewItemDrawingParams(0, 0, 1.0f);

            params = folderIcon.computeAllPreviewItemDrawingParams(shortcutInfoIndex, params, 0);

            final float transX = params.transX;
            final float transY = params.transY;
            final float iconScale = params.scale;
            // Pixel size = base icon size × preview item scale × edit scale, rounded; e.g. 144 ×
            // 0.5 × 0.9 = 64.8 → 65.
            final float previewIconSize = CellNumCalculator.getInstance(launcher).getIconSize(true);
            final float previewIconScale = CardFolderUtils.getScaleIfEdit(launcher);
            final FastBitmapDrawable fastBitmapDrawable = Utilities.createHealthyIconDrawable(launcher,
                    shortcutInfoDrawn.mIcon, Math.round(previewIconSize * iconScale * previewIconScale),
                    shortcutInfoDrawn);

            // Offsets get the same edit scale as the icon size, so icons land where they would in
            // the scaled-down preview.
            final float previewTransX = transX * previewIconScale;
            final float previewTransY = transY * previewIconScale;

            // Translating back after each draw keeps every offset measured from the origin rather
            // than adding up across icons.
            canvas.translate(previewTransX, previewTransY);
            fastBitmapDrawable.draw(canvas);
            canvas.translate(-previewTransX, -previewTransY);
        }

        // 清理canvas
        canvas.setBitmap(null);
    }

    /**
     * Chooses the preview items past the first folder page, i.e. indexes from the per-page max up
     * to min(list size, preview max). Items below the normal max keep their order; those at or
     * past it are appended afterwards in reverse. Example: per page 9, normal max 11, preview max
     * 14, 14 items → 9, 10, 13, 12, 11. If the per-page max is not below that bound, the result is
     * empty.
     */
    private static List<ShortcutInfo> getDrawList(FolderIcon folderIcon, List<ShortcutInfo> reallyPreviewInfoList) {
        if (folderIcon == null) {
            Logger.err(TAG, "getDrawList, folderIcon is null");

            return Collections.emptyList();
        }

        if (CollectionUtil.isListEmpty(reallyPreviewInfoList)) {
            Logger.err(TAG, "getDrawList, reallyPreviewInfoList is empty");

            return Collections.emptyList();
        }

        // The list may hold more items than the preview can show, so the loop bound is clamped to
        // the preview maximum.
        final int allSize = Math.min(reallyPreviewInfoList.size(), folderIcon.getPreviewMaxAllIconCount());
        final List<ShortcutInfo> drawList = new ArrayList<>();
        final int normalPreviewMaxCount = folderIcon.getPreviewMaxNormalIconCount();
        final int currentWorkspaceMaxCount = FolderIcon.getPerPageMaxNum();
        final List<ShortcutInfo> downloadingList = new ArrayList<>();

        for (int i = currentWorkspaceMaxCount; i < allSize; ++i) {
            final ShortcutInfo shortcutInfo = reallyPreviewInfoList.get(i);

            if (shortcutInfo == null) {
                continue;
            }

            // Indexes at or past the normal max are held back so that they can be added in reverse
            // after the normal ones.
            if (i >= normalPreviewMaxCount) {
                downloadingList.add(shortcutInfo);

                continue;
            }

            drawList.add(shortcutInfo);
        }

        if (CollectionUtil.isListEmpty(downloadingList)) {
            return drawList;
        }

        // Walking the held-back list from its end reverses it; e.g. 11, 12, 13 are appended as 13,
        // 12, 11.
        for (int i = downloadingList.size() - 1; i >= 0; --i) {
            drawList.add(downloadingList.get(i));
        }

        return drawList;
    }

    private static boolean isShortcutAtFolderPage(ShortcutInfo shortcutInfo, Folder folderView,
                                                  int shortcutScreen) {
        if (shortcutInfo == null) {
            return false;
        }

        if (folderView == null) {
            return false;
        }

        PagedView workspace = folderView.getFolderWorkspace();

        if (workspace == null) {
            return false;
        }

        int currentPage = workspace.getCurrentPage();
        View folderIcon = folderView.getFolderIcon();

        if (folderIcon == null) {
            return false;
        }

        boolean isRtl = RtlUtil.isRtl(folderIcon.getResources());
        int pageCount = workspace.getPageCount();
        int newCurrentPage = isRtl ? pageCount - 1 - currentPage : currentPage;
        long targetScreenId = shortcutInfo.getScreenId();
        long newTargetScreenId = isRtl ? pageCount - 1 - targetScreenId : targetScreenId;

        return newCurrentPage == newTargetScreenId;
    }

    /**
     * add anim
     *
     * @param animatorSet animatorSet
     * @param itemAnimParam itemAnimParam
     * @param resultList resultList
     * @param targets targets
     */
    public static void addCellAnimationItems(AnimatorSet animatorSet, CellAnimItem.ItemAnimParam itemAnimParam,
                                             @NonNull List<AnimatorUpdateListener> resultList,
                                             @NonNull List<CellAnimItem.ItemAnimParam> targets) {
        // Fills animatorSet, resultList and targets for the cells of the folder's page; both lists
        // are appended to, not cleared. It mutates itemAnimParam first: it stores the open
        // folder's shortcut container origin in drag-layer coordinates and clears the
        // open-folder-view flag, so each copied per-cell param inherits these values. A null set
        // or param, or a missing launcher, icon or folder, makes it return with nothing added.
        if (animatorSet == null || itemAnimParam == null) {
            return;
        }

        FolderIcon folderIcon = itemAnimParam.getFolderIcon();

        if (Launcher.getLauncher() == null || folderIcon == null || folderIcon.getFolder() == null) {
            return;
        }

        Folder openFolder = folderIcon.getFolder();

        // The point setter returns the param itself, which lets the open-folder-view flag be set
        // in the same statement.
        itemAnimParam.setOpenFolderShortcutContainerPoint(
                calculateShortcutContainerPointsInDragLayer(folderIcon.getFolder())).setIsOpenFolderView(false);
        addCellOfFolderByPage(animatorSet, itemAnimParam, resultList, targets, openFolder);
    }

    private static void addCellOfFolderByPage(@NonNull AnimatorSet animatorSet,
                                              CellAnimItem.ItemAnimParam itemAnimParam,
                                              @NonNull List<AnimatorUpdateListener> resultList,
                                              @NonNull List<CellAnimItem.ItemAnimParam> targets, @NonNull Folder folderView) {
        // Sends opening to createOpenAnim and closing to createCloseAnim; a missing launcher or
        // folder workspace adds nothing.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        FolderWorkspace folderWorkspace = folderView.getFolderWorkspace();
        if (folderWorkspace == null) {
            return;
        }

        if (itemAnimParam.isOpenFolder()) { // 打开文件夹
            createOpenAnim(animatorSet, launcher, itemAnimParam, resultList, targets, folderWorkspace);
        } else { // 关闭文件夹
            // In RTL the folder's page index is mirrored before use, e.g. with 3 pages the current
            // page 0 becomes 2, so createCloseAnim treats the page as a number counted from the
            // other end.
            boolean isRtl = RtlUtil.isRtl(launcher.getResources());
            int currentPage = isRtl
                    ? folderWorkspace.getPageCount() - 1 - folderView.getCurrentPage()
                    : folderView.getCurrentPage();
            createCloseAnim(animatorSet, launcher, currentPage, itemAnimParam, resultList, targets, folderWorkspace);
        }
    }

    /**
     * On a drag into a folder with more than one page, a card folder animates page 0 with showing
     * type 1 and the last page with type 2, while other folders animate only the last page with
     * type 0. Any other open animates page 0 with type 0. The boolean argument is true only for a
     * page other than the first logical one: for page 0 that is RTL with several pages, and for
     * the last page it is always true in this branch because there are at least two pages.
     */
    private static void createOpenAnim(@NonNull AnimatorSet animatorSet, @NonNull Launcher launcher,
                                       CellAnimItem.ItemAnimParam target, @NonNull List<AnimatorUpdateListener> resultList,
                                       @NonNull List<CellAnimItem.ItemAnimParam> targets, @NonNull FolderWorkspace folderWorkspace) {
        if (launcher.isDragInFolderProgress() && folderWorkspace.getPageCount() > 1) { // 拖拽打开
            if (target.getFolderIcon() instanceof CardFolder) {
                boolean isRtl = RtlUtil.isRtl(launcher.getResources());
                createCellAnimItem(folderWorkspace.getItemsInFolderPage(0, false),
                        (isRtl ? folderWorkspace.getPageCount() - 1 : 0) != 0, target, animatorSet, resultList,
                        targets, 1);

                int currentPage = folderWorkspace.getPageCount() - 1;

                // In this branch the page count is above 1, so currentPage is at least 1 and the
                // flag passed here is always true.
                createCellAnimItem(folderWorkspace.getItemsInFolderPage(currentPage, false), currentPage != 0,
                        target, animatorSet, resultList, targets, 2);
            } else {
                int currentPage = folderWorkspace.getPageCount() - 1;

                createCellAnimItem(folderWorkspace.getItemsInFolderPage(currentPage, false), currentPage != 0,
                        target, animatorSet, resultList, targets, 0);
            }
        } else { // 点击链接打开
            boolean isRtl = RtlUtil.isRtl(launcher.getResources());

            createCellAnimItem(folderWorkspace.getItemsInFolderPage(0, false),

                    // 若为RTL模式，访问最后一页，否则访问第一页。
                    (isRtl ? folderWorkspace.getPageCount() - 1 : 0) != 0, target, animatorSet, resultList, targets,
                    0);
        }
    }

    /**
     * Closing on page 0, or on any page of an ordinary folder, animates that one page with type 0.
     * A card folder closing on another page animates that page with showing type 1 and the magic
     * flag set, then page 0 with type 2, so both sets of items run in the same AnimatorSet. The
     * flag argument compares against the first page for the current direction: in RTL that is the
     * last index.
     */
    private static void createCloseAnim(@NonNull AnimatorSet animatorSet, @NonNull Launcher launcher, int targetScreen,
                                        CellAnimItem.ItemAnimParam itemAnimParam, @NonNull List<AnimatorUpdateListener> resultList,
                                        @NonNull List<CellAnimItem.ItemAnimParam> targets, @NonNull FolderWorkspace folderWorkspace) {
        // Clearing this flag again means the start index in getViewsForItemAnim is 0 on every
        // close path and no item count is capped by the open-folder-view branch.
        itemAnimParam.setIsOpenFolderView(false);

        // Always true, so a card folder closing on a page other than 0 always requests that page
        // with this flag set.
        boolean isMagicUI = true;
        boolean isRtl = RtlUtil.isRtl(launcher.getResources());

        // 若为RTL模式，访问最后一页，否则访问第一页。
        int firstWorkSpace = isRtl ? folderWorkspace.getPageCount() - 1 : 0;

        if (targetScreen == 0) {
            createCellAnimItem(folderWorkspace.getItemsInFolderPage(0, false), firstWorkSpace != 0, itemAnimParam,
                    animatorSet, resultList, targets, 0);
        } else if (itemAnimParam.getFolderIcon() instanceof CardFolder) {
            createCellAnimItem(folderWorkspace.getItemsInFolderPage(targetScreen, isMagicUI),
                    firstWorkSpace != targetScreen, itemAnimParam, animatorSet, resultList, targets,
                    1);
            createCellAnimItem(
                    folderWorkspace.getItemsInFolderPage(0, false),
                    (isRtl ? folderWorkspace.getPageCount() - 1 : 0) != 0, itemAnimParam, animatorSet, resultList,
                    targets, 2);
        } else {
            createCellAnimItem(folderWorkspace.getItemsInFolderPage(targetScreen, false),
                    firstWorkSpace != targetScreen, itemAnimParam, animatorSet, resultList, targets,
                    0);
        }
    }

    /**
     * Works out how many cells to animate, builds a param per cell and adds each cell's animation
     * to the shared set. A card folder's total is its normal max plus PREVIEW_COUNT; an ordinary
     * folder uses its preview count for both. A missing launcher or an empty cell list adds
     * nothing.
     */
    private static void createCellAnimItem(ArrayList<View> cellList, boolean isNotFirstWorkSpace,
                                           CellAnimItem.ItemAnimParam itemAnimParam, AnimatorSet animatorSet,
                                           @NonNull List<AnimatorUpdateListener> resultList,
                                           @NonNull List<CellAnimItem.ItemAnimParam> targets, int showingType) {
        Launcher launcher = Launcher.getLauncher();

        if (launcher == null) {
            return;
        }

        if (CollectionUtil.isListEmpty(cellList)) {
            return;
        }

        int cellListSize = cellList.size();
        int shortcutInfoTotalCount;
        int shortcutInfoNormalMaxCount;
        final FolderIcon folderIcon = itemAnimParam.getFolderIcon();

        if (folderIcon instanceof CardFolder) {
            shortcutInfoNormalMaxCount = folderIcon.getCalculator().getCardFolderMaxNormalIconCount();
            shortcutInfoTotalCount = shortcutInfoNormalMaxCount + PREVIEW_COUNT;
        } else {
            shortcutInfoNormalMaxCount = folderIcon.getNumItemsInPreview();
            shortcutInfoTotalCount = shortcutInfoNormalMaxCount;
        }

        int min = Math.min(cellListSize, shortcutInfoTotalCount);
        int showItemCount;

        // When more cells exist than the normal max, the full total is used even if it exceeds the
        // cell count; the missing slots become empty previews. Example: normal max 8, total 11 →
        // 10 cells give 11 items and 5 cells give 5.
        if (itemAnimParam.isOpenFolder() || !itemAnimParam.isOpenFolderView()) {
            showItemCount = cellListSize > shortcutInfoNormalMaxCount ? shortcutInfoTotalCount : min;
        } else {
            showItemCount = min;
        }

        List<CellAnimItem.ItemAnimParam> paramsList = getViewsForItemAnim(itemAnimParam, showItemCount, cellList,
                itemAnimParam.isOpenFolderView() && !isNotFirstWorkSpace, showingType);

        // The params go into targets before their animations are made; each CellAnimItem then adds
        // its animators to animatorSet and its listeners to resultList.
        targets.addAll(paramsList);
        for (CellAnimItem.ItemAnimParam param : paramsList) {
            CellAnimItem particleItem = new CellAnimItem(launcher, param);

            particleItem.addItemAnimation(animatorSet, resultList);
        }
    }

    /**
     * Builds one param per slot from a copy of the base param, each with its image view, source
     * view and child index. When the boolean is true, slots start at min(last view index, normal
     * max) instead of 0. Slots whose image cannot be made are skipped, so the list can be shorter
     * than cellNum.
     */
    private static List<CellAnimItem.ItemAnimParam> getViewsForItemAnim(CellAnimItem.ItemAnimParam itemAnimParam,
                                                                        int cellNum, List<View> views, boolean isNotFirstWorkSpace, final int showingType) {
        if (CollectionUtil.isListEmpty(views)) {
            return new ArrayList<>(0);
        }

        if (itemAnimParam == null || itemAnimParam.getFolderIcon() == null
                || itemAnimParam.getFolderIcon().getCalculator() == null) {
            return new ArrayList<>(0);
        }

        Launcher launcher = Launcher.getLauncher();
        int shortcutInfoNormalMaxCount = itemAnimParam.getFolderIcon().getCalculator().getCardFolderMaxNormalIconCount();
        // Example: with 6 views and a normal max of 8 the loop starts at min(5, 8) = 5.
        int i = isNotFirstWorkSpace ? Math.min(views.size() - 1, shortcutInfoNormalMaxCount) : 0;
        List<CellAnimItem.ItemAnimParam> paramsList = new ArrayList<>(CELL_ITEM_COUNT);
        List<View> folderViewsIncludeRtl = getFolderViewsIncludeRtl(views, launcher);
        int folderViewSize = folderViewsIncludeRtl.size();

        for (; i < cellNum; i++) {
            CellAnimItem.ItemAnimParam target = new CellAnimItem.ItemAnimParam();

            target.copyItemParam(itemAnimParam);

            // RTL模式下卡片式文件夹的预览格子次序
            int snapShotShowIndex = i;

            // Extra slots past the normal max are mirrored when not in open-folder view: cellNum
            // 11, normal max 8 → slot 8 reads view 10, 9 reads 9, 10 reads 8.
            if (!target.isOpenFolderView() && i >= shortcutInfoNormalMaxCount) {
                snapShotShowIndex = cellNum - 1 - i + shortcutInfoNormalMaxCount;
            }

            View view = null;

            // 索引越界时不取视图
            if (snapShotShowIndex < folderViewSize && snapShotShowIndex >= 0) {
                view = folderViewsIncludeRtl.get(snapShotShowIndex);
            }

            // A slot whose index passes the end of the view list has no view and is flagged as an
            // empty preview so that its image knows it has no icon.
            target.setIsEmptyPreView(snapShotShowIndex >= folderViewSize);

            Optional<CardFolderImage> optional = createImageViewByBubbleTextView(view, launcher, snapShotShowIndex,
                    target, target.isEmptyPreView());
            CardFolderImage cardFolderImage = optional.orElse(null);

            if (cardFolderImage == null) {
                continue;
            }

            cardFolderImage.setShowingType(showingType);
            // The child index is the snapshot index, not the loop counter, so mirrored slots refer
            // to the view they display.
            target.setTargetView(view).setItemImageView(cardFolderImage).setChildIndex(snapShotShowIndex);
            paramsList.add(target);
        }

        return paramsList;
    }

    /**
     * Returns the views in on-screen order. In RTL each row of getFolderCellMaxX cells is
     * reversed: with 4 columns and 6 views the order is 3, 2, 1, 0, 5, 4, and indexes past the end
     * of the list are skipped. In LTR the views are copied unchanged.
     */
    private static List<View> getFolderViewsIncludeRtl(List<View> views, Launcher launcher) {
        // 是否RTL
        boolean isRtl = RtlUtil.isRtl(Launcher.getLauncher().getResources());
        int listSize = views.size();
        int folderMaxX = Launcher.getLauncher().getDeviceProfile().getDeviceResource().getFolderCellMaxX();
        // Rounding up counts a partial last row, e.g. 6 views in 4 columns give 2 rows.
        int rowCount = (int) Math.ceil((double) listSize / folderMaxX);
        List<View> result = new ArrayList<>(listSize);

        if (isRtl) {
            // 此处使用右向左的XXXX格式
            for (int i = 0; i < rowCount; i++) {
                for (int j = folderMaxX - 1; j >= 0; j--) {
                    int index = i * folderMaxX + j;

                    if (index < listSize) {
                        result.add(views.get(index));
                    }
                }
            }
        } else {
            // 此处使用左向右的格式
            result.addAll(views);
        }

        return result;
    }

    /**
     * Builds the image for one slot; a FolderAddButton supplies its add icon and any other
     * BubbleTextView supplies its icon. A null or non-BubbleTextView view gives a null drawable
     * and null download info, which is how empty slots are built. The close flag is 1 when closing
     * and 0 when opening, and the size is the preview item size × edit scale, rounded. The result
     * is empty only when the launcher, param, folder icon or calculator is missing.
     */
    private static Optional<CardFolderImage> createImageViewByBubbleTextView(View view, Launcher launcher,
                                                                            int snapShotShowIndex, CellAnimItem.ItemAnimParam itemAnimParam, boolean isEmpty) {
        if (launcher == null || itemAnimParam == null) {
            return Optional.empty();
        }

        Drawable drawable = null;
        BubbleTextView bubbleTextView = null;
        FolderIcon folderIcon = itemAnimParam.getFolderIcon();

        if (view instanceof BubbleTextView) {
            bubbleTextView = (BubbleTextView) view;

            if (view instanceof FolderAddButton) {
                drawable = ((FolderAddButton) view).getFolderAddIcon();
            } else {
                drawable = bubbleTextView.getIcon();
            }
        }

        if (folderIcon == null || folderIcon.getCalculator() == null) {
            return Optional.empty();
        }

        int closeFlag = !itemAnimParam.isOpenFolder() ? 1 : 0;
        int imageSize = Math.round(folderIcon.getCalculator().calculatePreviewItemSize(launcher)
                * CardFolderUtils.getScaleIfEdit(launcher));
        CardFolderImage image = new CardFolderImage(launcher, closeFlag, imageSize, snapShotShowIndex, isEmpty,
                folderIcon);

        image.setDownLoadInfo(bubbleTextView);
        image.setIconDrawable(drawable, folderIcon);

        return Optional.of(image);
    }

    /**
     * Computes the top-left of the folder's shortcut container in drag-layer pixels under the
     * folder's current scale. X adds the layout left (computed for the scaled width), the scaled
     * container x and the scaled left padding. Y adds the layout top, half of the height lost to
     * scaling, the folder's translationY and the scaled container y. Example: height 1000 at scale
     * 0.9 loses 100, so 50 is added. The X scale is used for the vertical terms as well.
     */
    private static PointF calculateShortcutContainerPointsInDragLayer(Folder folderView) {
        PointF pointFResult = new PointF();
        float containerScaleX = folderView.getScaleX();
        int[] containerLocation = folderView.getFolderLayoutLeftAndTop(
                (int) (folderView.getFolderWidth() * containerScaleX), folderView.getFolderHeight());
        Point containerPosition = folderView.getShortcutContainerLeftAndTop();
        float containerX = containerLocation[0] + Math.round(containerPosition.x * containerScaleX)
                + Math.round(folderView.getFolderContentPaddingLeft() * containerScaleX);
        float containerY = Math.round(containerLocation[1]
                + Math.round(folderView.getFolderHeight() * (1 - containerScaleX) / INT_TWO)
                + folderView.getTranslationY()) + containerPosition.y * containerScaleX;

        pointFResult.set(containerX, containerY);

        return pointFResult;
    }

    /**
     * init anim before anim play
     *
     * @param folderIconView folderIconView
     * @param isOpen isOpen
     * @param views views
     */
    public static void initBeforeAnim(FolderIcon folderIconView, boolean isOpen, List<View> views) {
        // Hides the folder icon's own background and the real icons on the animated page so only
        // the animation views show, then sets the folder-animating flag. The views list is cleared
        // and refilled with the page's icons, in display order, for resetAfterAnim to show again.
        // The flag is set even when the folder or its workspace is missing and no icons are
        // hidden.
        Launcher launcher = Launcher.getLauncher();

        if (folderIconView == null || launcher == null) {
            return;
        }

        // 隐藏文件夹图标的背景
        if (folderIconView instanceof CardFolder) {
            PagedView cardFolderWorkspace = ((CardFolder) folderIconView).getCardFolderWorkspace();

            if (cardFolderWorkspace != null) {
                cardFolderWorkspace.setAlpha(0.0f);
            }
        } else {
            // Ordinary folder icons hide their background view, card folders their card workspace;
            // resetAfterAnim restores the same view for each type.
            folderIconView.getBackgroundView().setAlpha(0.0f);
        }

        folderIconView.invalidate();

        // 隐藏已经装载好的Views
        Folder folder = folderIconView.getFolder();

        hideFolderForAnim(folder, launcher, isOpen, views);
        FolderManager.getInstance().setFolderAnimating(true);
    }

    /**
     * reset after anim
     *
     * @param folderIconView folderIconView
     * @param folderIconBg folderIconBg
     * @param dragLayer dragLayer
     * @param views views
     * @param isOpen isOpen
     */
    public static void resetAfterAnim(FolderIcon folderIconView, View folderIconBg, DragLayer dragLayer,
                                      List<View> views, boolean isOpen) {
        // Undoes initBeforeAnim: it restores the background and folder name alpha, removes the
        // animation background view from the drag layer, shows the hidden icons and clears the
        // animating flag. If any argument is null it returns before all of this, so the flag stays
        // set and the icons stay hidden.
        if (folderIconView == null || folderIconBg == null || dragLayer == null) {
            return;
        }

        // 恢复图标可见
        if (folderIconView instanceof CardFolder) {
            PagedView cardFolderWorkspace = ((CardFolder) folderIconView).getCardFolderWorkspace();

            if (cardFolderWorkspace != null) {
                cardFolderWorkspace.setAlpha(1.0f);
            }
        } else {
            folderIconView.getBackgroundView().setAlpha(1.0f);
        }

        if (folderIconView.mFolderName != null) {
            folderIconView.mFolderName.setAlpha(1.0f);
        }

        folderIconView.invalidate();
        // 删除背景图
        dragLayer.removeView(folderIconBg);

        // 开启隐藏文件夹中的图标
        Folder folder = folderIconView.getFolder();

        showFolderFirstPageIcon(folder, views, isOpen);

        FolderManager.getInstance().setFolderAnimating(false);
    }

    /**
     * show folder icon
     *
     * @param folderView folderView
     * @param hiddenIcons hiddenIcons
     * @param isOpen isOpen
     */
    private static void showFolderFirstPageIcon(Folder folderView, List<View> hiddenIcons, boolean isOpen) {
        // When opening, the folder is made visible again because hideFolderForAnim set its alpha
        // to 0. Each hidden icon is then shown with its drawable. The list is always cleared at
        // the end, also when the launcher is missing, so it is empty for the next animation.
        if (folderView == null) {
            return;
        }

        // 显示文件夹，取消隐藏
        if (isOpen) {
            folderView.setAlpha(1.0f);
        }

        if (CollectionUtil.isListEmpty(hiddenIcons)) {
            return;
        }

        Launcher launcher = Launcher.getLauncher();

        if (launcher == null) {
            hiddenIcons.clear();

            return;
        }

        final int iconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);

        // 显示文件夹中的图标View
        for (View iconView : hiddenIcons) {
            if (iconView instanceof FolderAddButton) {
                CardFolderAnimUtils.showIcon(iconView, ((FolderAddButton) iconView).getFolderAddIcon());
            } else if (iconView instanceof BubbleTextView) {
                final BubbleTextView bubbleTextView = (BubbleTextView) iconView;

                // 恢复图标尺寸后再显示
                bubbleTextView.getIcon().setBounds(0, 0, iconSize, iconSize);
                CardFolderAnimUtils.showIcon(iconView, bubbleTextView.getIcon());
            } else {
                Logger.warn(TAG, "showFolderFirstPageIcon unknown view=" + iconView);
            }
        }

        hiddenIcons.clear();
    }

    /**
     * Picks the page to hide: the last page when opening by dragging into a folder with several
     * pages, as createOpenAnim does, otherwise the current page. It refills hiddenIcons in display
     * order, sets the folder alpha to 0 when opening and 1 when closing, then hides the first
     * preview-count icons. FolderAddButtons stay visible because they are skipped.
     */
    private static void hideFolderForAnim(Folder folderView, Launcher launcher, boolean isOpen, List<View> hiddenIcons) {
        if (launcher == null || folderView == null) {
            return;
        }

        List<View> itemsInFolderPage = null;
        FolderWorkspace folderWorkspace = folderView.getFolderWorkspace();

        if (folderWorkspace == null) {
            return;
        }

        int pageCount = folderWorkspace.getPageCount();

        if (!launcher.isDragInFolderProgress() || pageCount <= 1 || !isOpen) {
            itemsInFolderPage = folderWorkspace.getItemsInFolderPage(folderView.getCurrentPage(), !isOpen, true);
        } else {
            itemsInFolderPage = folderWorkspace.getItemsInFolderPage(pageCount - 1, false);
        }

        if (CollectionUtil.isListEmpty(itemsInFolderPage)) {
            return;
        }

        FolderIcon folderIcon = folderView.getFolderIcon();

        updateHideFolderViews(hiddenIcons, itemsInFolderPage, launcher, folderIcon);
        // An opening folder stays transparent until showFolderFirstPageIcon restores it, which
        // also keeps the per-frame listener from moving it.
        folderView.setAlpha(isOpen ? 0.0f : 1.0f);

        // 隐藏内部图标
        int previewItemSize;

        // The count is capped both by the page's items and by the preview limit, e.g. 14 items
        // with an 11-icon card limit hide 11.
        if (folderIcon instanceof CardFolder) {
            previewItemSize = Math.min(itemsInFolderPage.size(),
                    folderIcon.getCalculator().getCardFolderMaxTotalIconCount());
        } else {
            previewItemSize = Math.min(itemsInFolderPage.size(), folderIcon.getNumItemsInPreview());
        }

        /*
         * iconView 可能是BubbleTextView、FolderAddButton
         */
        for (int i = 0; i < previewItemSize; i++) {
            // hiddenIcons holds at least previewItemSize entries: RTL keeps every item up to
            // ceil(max / columns) full rows, and LTR keeps all items, so this index stays in
            // range.
            View iconView = hiddenIcons.get(i);

            if (iconView instanceof BubbleTextView && !(iconView instanceof FolderAddButton)) {
                CardFolderAnimUtils.hideIcon(launcher, iconView);
            }
        }
    }

    /**
     * Clears hiddenIcons and refills it from the page in display order. In RTL it walks ceil(max /
     * columns) rows right to left, e.g. 4 columns and max 11 → 3, 2, 1, 0, 7, 6, 5, 4, 11, 10, 9,
     * 8, keeping only indexes within the page. If the result has more than the maximum, the last
     * max entries are marked to hide their badges; 14 entries with max 11 mark indexes 3 to 13.
     */
    private static void updateHideFolderViews(List<View> hiddenIcons, List<View> itemsInPage, Launcher launcher,
                                              FolderIcon folderIcon) {
        if (launcher == null || hiddenIcons == null || itemsInPage == null) {
            return;
        }

        int folderMaxIconCount;

        if (folderIcon instanceof CardFolder) {
            folderMaxIconCount = folderIcon.getCalculator().getCardFolderMaxTotalIconCount();
        } else {
            folderMaxIconCount = folderIcon.getNumItemsInPreview();
        }

        hiddenIcons.clear();

        boolean isRtl = RtlUtil.isRtl(launcher.getResources());

        if (isRtl) {
            int folderMaxX = launcher.getDeviceProfile().getDeviceResource().getFolderCellMaxX();
            int rowCount = (int) Math.ceil((double) folderMaxIconCount / folderMaxX);

            for (int i = 0; i < rowCount; i++) {
                for (int j = folderMaxX - 1; j >= 0; j--) {
                    int index = i * folderMaxX + j;

                    if (index < itemsInPage.size()) {
                        hiddenIcons.add(itemsInPage.get(index));
                    }
                }
            }
        } else {
            // A subList from 0 to the size covers the whole page, so in LTR every item is added.
            hiddenIcons.addAll(itemsInPage.subList(0, itemsInPage.size()));
        }

        int size = hiddenIcons.size();

        if (size <= folderMaxIconCount) {
            return;
        }

        for (int i = size - folderMaxIconCount; i < size; i++) {
            View view = hiddenIcons.get(i);

            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).setNeedHideBadge(true);
            }
        }
    }

    /**
     * 获取缩放系数
     *
     * @param launcher launcher
     * @param folderIconView folderIconView
     * @return 缩放系数。
     */
    public static PointF getCardFolderTargetScale(Context launcher, FolderIcon folderIconView) {
        // Returns the scale that makes the icon's preview area match the folder's content area. X
        // = folder width / icon width and Y = (folder height − name height − workspace margin) /
        // icon height; e.g. 900 / 300 = 3.0. A card folder uses its card workspace size, an
        // ordinary icon uses its preview width for both sides. A null input or a non-positive size
        // gives (0, 0).
        if (launcher == null || folderIconView == null) {
            return new PointF();
        }

        Folder folder = folderIconView.getFolder();

        if (folder == null) {
            return new PointF();
        }

        float folderIconWidth;
        float folderIconHeight;

        if (folderIconView instanceof CardFolder) {
            folderIconWidth = folderIconView.getCalculator().getCardFolderWorkSpaceWidth();
            folderIconHeight = folderIconView.getCalculator().getCardFolderWorkSpaceHeight();
        } else {
            folderIconWidth = folderIconView.getPreviewWidth();
            folderIconHeight = folderIconView.getPreviewWidth();
        }

        if (Float.compare(folderIconWidth, 0.0f) <= 0 || Float.compare(folderIconHeight, 0.0f) <= 0) {
            return new PointF();
        }

        // 计算杯子动画目标缩放。
        return new PointF(folder.getFolderWidth() / folderIconWidth,
                (folder.getFolderHeight() - folder.getFolderNameHeight() - folder.getFolderWorkspaceMargin())
                        / folderIconHeight);
    }

    /**
     * 获取卡片式文件夹(卡片式的图标与文件夹图标)动画目标平移量。
     *
     * @param launcher launcher
     * @param folderIcon folderIcon
     *
     * @return 需要平移的距离
     */
    public static PointF getCardFolderTargetTrans(Launcher launcher, FolderIcon folderIcon) {
        // Returns how far the icon's center must move to reach the center of the folder's content
        // area. The start is the icon's preview or card workspace center in drag-layer pixels
        // under the edit scale. X moves to the horizontal middle of the window: width 1080 with
        // start 300 gives 240. A null input, or a missing workspace or folder, gives (0, 0).
        if (launcher == null || folderIcon == null) {
            return new PointF();
        }

        float startX;
        float startY;
        final float scale = CardFolderUtils.getScaleIfEdit(launcher);

        if (folderIcon instanceof CardFolder) {
            final CardFolderWorkspace cardFolderWorkspace = ((CardFolder) folderIcon).getCardFolderWorkspace();

            if (cardFolderWorkspace == null) {
                return new PointF();
            }

            startX = cardFolderWorkspace.getLeftInDragLayer(scale)
                    + folderIcon.getCalculator().getCardFolderWorkSpaceWidth() * scale / INT_TWO;
            startY = cardFolderWorkspace.getTopInDragLayer(scale)
                    + folderIcon.getCalculator().getCardFolderWorkSpaceHeight() * scale / INT_TWO;
        } else {
            float iconSize = CellNumCalculator.getInstance(launcher).getIconSize(true);
            float paddingTop = folderIcon.getPaddingTop() * scale;

            // For an ordinary icon the preview is treated as centered in the icon's total width,
            // then its half width is added and the drag-layer left is applied.
            startX = ((folderIcon.getTotalWidth() - iconSize) / PARAMETER_TWO
                    + folderIcon.getPreviewWidth() / PARAMETER_TWO) * scale
                    + folderIcon.getLeftAndTopInDragLayer(scale).x;
            startY = folderIcon.getLeftAndTopInDragLayer(scale).y + paddingTop + iconSize * scale / INT_TWO;
        }

        Folder folder = folderIcon.getFolder();

        if (folder == null) {
            return new PointF();
        }

        float folderHeight = folder.getFolderHeight();
        float folderNameHeight = folder.getFolderNameHeight();
        float folderWorkSpaceMargin = folder.getFolderWorkspaceMargin();
        float topY = folder.getFolderLayoutLeftAndTop(folder.getFolderWidth(), folder.getFolderHeight())[1];

        // 平移到Folder处。
        float targetFolderTransXY = launcher.getWindowWidth() / PARAMETER_TWO - startX;

        // 平移到Mugs处。
        float targetFolderTransY = (int) (topY + folderHeight * (1 - scale) / INT_TWO + folder.getTranslationY());
        float targetFolderMugsCenterY = targetFolderTransY
                + (folderNameHeight + folderWorkSpaceMargin
                + (folderHeight - folderNameHeight - folderWorkSpaceMargin) / INT_TWO) * scale;
        float targetFolderIconTransY = targetFolderMugsCenterY - startY;

        return new PointF(targetFolderTransXY, targetFolderIconTransY);
    }

    /**
     * 获取卡片式文件夹杯子动画与文件夹图标动画监听器。
     *
     * @param launcher animated view
     * @param folderView folderView
     * @param position position
     * @param folderPosition folderPosition
     * @param isOpenFolder isOpenFolder
     * @return 监听器。
     */
    public static Optional<AnimatorUpdateListener> getCardFolderAnimListener(View launcher, Folder folderView,
                                                                             PointF position, PointF folderPosition, boolean isOpenFolder) {
        // Returns a listener that moves and scales the given view, and the folder while it is
        // visible, on each frame. The folder's scale and translation are read once here and used
        // on every frame as its resting values, so they must be final before this call. Null
        // inputs give an empty result.
        if (launcher == null || folderView == null || position == null || folderPosition == null) {
            return Optional.empty();
        }

        // 缩放系数。
        final float folderScalePointX = folderView.getScaleX();
        final float folderScalePointY = folderView.getScaleY();
        final float folderTransX = folderView.getTranslationX();
        final float folderTransY = folderView.getTranslationY();

        return Optional.of(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                getCardFolderAnimListener(position, folderPosition, isOpenFolder, folderView, folderScalePointX,
                        folderScalePointY, folderTransX, folderTransY, launcher, animator);
            }
        });
    }

    private static void getCardFolderAnimListener(PointF position, PointF folderPosition, boolean isOpenFolder,
                                                  Folder folderView, float folderScalePointX, float folderScalePointY, float folderTransX,
                                                  float folderTransY, View launcher, ValueAnimator animator) {
        // Applies one frame. The interpolated ratio drives both translation and scale: opening
        // goes from 0 to position and from scale 1 to folderPosition, closing goes the other way.
        // Example: opening with target scale 3 at ratio 0.5 gives scale 2 and half the
        // translation.
        if (position == null || folderPosition == null || folderView == null || animator == null || launcher == null) {
            return;
        }

        // 距离目标点的百分值。
        float ratio = transAndScaleInterpolator.getInterpolation(animator.getAnimatedFraction());

        // 距离起始点的百分值。
        float newRatio = 1 - ratio;

        // 杯子跟随图标偏移量。
        float partTransX = position.x * ratio;
        float partTransY = position.y * ratio;

        // 文件夹折叠为文件夹图标过程中的缩放系数值。
        float startScaleX = 1 + (folderPosition.x - 1) * ratio;
        float startScaleY = 1 + (folderPosition.y - 1) * ratio;

        if (!isOpenFolder) {
            // 显示杯子动画与文件夹图标动画的偏移量
            partTransX = position.x - partTransX;
            partTransY = position.y - partTransY;

            // 杯子跟随图标缩放系数。
            startScaleX = 1 + (folderPosition.x - 1) * newRatio;
            startScaleY = 1 + (folderPosition.y - 1) * newRatio;
        }

        // 文件夹可见时同步缩放与平移。
        if (Float.compare(folderView.getAlpha(), 0.0f) > 0) {
            // Dividing by the target scale makes the folder reach its captured scale when the view
            // reaches the target; at ratio 0.5 toward 3 the folder sits at 2/3 of its captured
            // scale.
            folderView.setScaleX(folderScalePointX * startScaleX / folderPosition.x);
            folderView.setScaleY(folderScalePointY * startScaleY / folderPosition.y);
            // Subtracting position makes the folder's offset 0 at the target and equal to
            // −position at the start, always added to its captured translation.
            folderView.setTranslationX(partTransX - position.x + folderTransX);
            folderView.setTranslationY(partTransY - position.y + folderTransY);
        }

        // 处理杯子动画过程中的效果。
        launcher.setTranslationX(partTransX);
        launcher.setTranslationY(partTransY);
        launcher.setScaleX(startScaleX);
        launcher.setScaleY(startScaleY);
    }

    /**
     * 从动画配置表中获取开合动画插值器配置。
     */
    public static void updateBackgroundInterpolator() {
        // Loads the interpolator from the animation scene config into the shared static field. A
        // null value keeps the current interpolator; a ParameterInvalidException is logged and
        // also keeps it.
        try {
            AnimScene animScene = new AnimScene(LauncherApplication.getActiveInstance(), OPEN_CARDFOLDER);

            transAndScaleInterpolator = Optional.ofNullable((TimeInterpolator) animScene.getParameter(BACKGROUND,
                    TRANSLATE, INTERPOLATOR, AnimScene.TypeValue.TYPE_INTERPOLATOR)).orElse(
                    transAndScaleInterpolator);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "getAnimParameters exception:");
        }
    }

    /**
     * BackgroundImageViewForAnimation
     *
     */
    public static class BackgroundImageViewForAnimation extends com.hihonor.android.widget.ImageView {
        /**
         * Reused for the clip outline on every draw so no path is created per frame.
         */
        private Path mPath;

        /**
         * Tracks the view's size from onSizeChanged; draw builds it from the current size if no
         * size change has happened yet.
         */
        private RectF mRectF;

        /**
         * Recomputed on every draw, so a theme or corner setting change applies on the next frame.
         */
        private float mRadius;

        /**
         * Constructor
         *
         * @param context Context
         */
        public BackgroundImageViewForAnimation(Context context) {
            super(context);
            mPath = new Path();
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The clip rect covers the whole view at its new size.
            super.onSizeChanged(w, h, oldw, oldh);
            mRectF = new RectF(0, 0, w, h);
        }

        @Override
        public void draw(Canvas canvas) {
            if (mRectF == null) {
                mRectF = new RectF(0, 0, getWidth(), getHeight());
            }

            // The theme's corner radius is used when the launcher asks for big corners; otherwise
            // the large corner dimension resource is used.
            if (Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner()) {
                mRadius = Launcher.getLauncher().getNewThemeCornerRadius();
            } else {
                mRadius = getContext().getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_large);
            }

            // The clip is applied before super.draw, so both the background and the overlay image
            // are drawn inside the rounded shape, with the radius scaled like the rest of the
            // edit-mode layout.
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, mPath,
                    1, mRectF,
                    mRadius * CardFolderUtils.getScaleIfEdit(Launcher.getLauncher()));

            super.draw(canvas);
        }
    }
}

/*
 * Shows a launcher folder as a card: its shortcuts are laid out as BubbleTextView cells on
 * CardFolderCellLayout pages inside a CardFolderWorkspace, and a CardFolderIcon holds the
 * overflow, except for item type 15, which gets no CardFolderIcon. A CardFolderCalculator supplies
 * the grid sizes. Its column, row and normal-item counts are cached in fields and are re-read by
 * initFolder, relayout and reCalculate when the calculator changes. FolderInfo listener callbacks,
 * updates and resizes mostly end in bindCardFolderWorkspace, which clears the page, places each
 * shortcut by its index and then rebuilds the overflow icon and the background. Manual resizing
 * goes through operations to either a same-type respan or a change into a plain FolderIcon or a
 * single BubbleTextView. A nested ring animator grows and shrinks the card outline while an item
 * hovers over it for a drop.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BadgeUtils;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.HolographicOutlineHelper;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.IViewSupportManualResize;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndScenesRippleAnimation;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.cloudfolder.CloudFolderReporter;
import com.hihonor.android.launcher.continuityfolder.ContinuityCutInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.model.CellLayoutInfo;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends FolderIcon so workspace code can handle it like a folder icon, but its preview is made
 * of real child views placed on a grid rather than drawn thumbnails; mCalculator, mInfo, mFolder,
 * mLauncher and mFolderRingAnimator come from the superclass.
 */
public class CardFolder extends FolderIcon {
    private static final String TAG = "CardFolder";
    /**
     * Passed as the child index to addViewToCellLayout each time a view is placed into a
     * CardFolderCellLayout.
     */
    private static final int PARAMETER = -1;

    private static final int PARAMETER_TWO = 2;
    private static final int PARAMETER_THR = 3;
    private static final int PARAMETER_EIG = 8;
    /**
     * Growth factor of the drop ring animation: the card outline scales between 1.0 and 1.08 times
     * the workspace size.
     */
    private static final float PARAMETER_ZER_ONE = 0.08f;

    private final LayoutInflater mInflater;
    private CardFolderWorkspace mCardFolderWorkspace;
    private CardFolderCellLayout mCardFolderCellLayout;
    private CardFolderIcon mCardFolderIcon;

    /**
     * Written only by traversalOtherPage and read right after it in
     * isFindAvailableCellAndUpdateScreen, so it reports whether the latest search of the other
     * pages found room.
     */
    private boolean mHasFoundEmptyCell = false;

    // RTL: do support right to left layout
    private boolean mIsSupportedRtl;
    /**
     * Grid columns and rows cached from mCalculator; initFolder, relayout and reCalculate refresh
     * them, and placement, preview math and view lookup all divide by these values.
     */
    private int mMaxColumns;
    private int mMaxRows;

    /**
     * 刷新标记, 保留两份size，单个文件夹在刷新size时递减，至0时刷真正iconSize
     */
    private int refreshIndex;

    private final IconCache mIconCache;

    /**
     * How many shortcuts get their own grid cell before the rest are represented by
     * mCardFolderIcon; a value of zero makes calculateItemLocateInFolder skip placement.
     */
    private int mMaxNormalItemCount;

    /**
     * The icon cache, the inflater and the RTL flag are read only here, so mIsSupportedRtl keeps
     * the layout direction that was in effect when the view was constructed.
     */
    public CardFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconCache = ((LauncherApplication) context.getApplicationContext()).getIconCache();
        mInflater = LayoutInflater.from(context);
        mIsSupportedRtl = RtlUtil.isRtl(getResources());
    }

    @Override
    public void initFolder(Launcher launcher, FolderInfo folderInfo, ShortcutInfo item,
                           Folder parent, boolean useOldCalculator) {
        // The cached grid values below are read from mCalculator only after the superclass
        // initialisation has run.
        super.initFolder(launcher, folderInfo, item, parent, useOldCalculator);
        mCardFolderWorkspace = findViewById(R.id.card_folder_workspace);
        mCardFolderWorkspace.setCalculator(mCalculator);

        mCardFolderCellLayout = findViewById(R.id.card_folder_content_page);
        mMaxColumns = mCalculator.getCardFolderMaxColumns();
        mMaxRows = mCalculator.getCardFolderMaxRows();
        // Padding is laid out again before the grid size is set; bindCardFolderWorkspace repeats
        // both steps so later calculator changes reach the page.
        mCardFolderCellLayout.relayoutPadding();
        mCardFolderCellLayout.setGridSize(mMaxColumns, mMaxRows, true);
        // With splitting disabled, the container does not hand the pointers of one multi-finger
        // touch to different shortcut cells.
        mCardFolderCellLayout.getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);

        mMaxNormalItemCount = mCalculator.getCardFolderMaxNormalIconCount();
    }

    @Override
    public void setCalculator(CardFolderCalculator cardFolderCalculator) {
        // When this is called before initFolder the workspace is still null, so only the
        // superclass receives the calculator and an error is logged.
        super.setCalculator(cardFolderCalculator);
        if (mCardFolderWorkspace == null) {
            Logger.err(TAG, "setCalculator, mCardFolderWorkspace is null");
            return;
        }
        mCardFolderWorkspace.setCalculator(cardFolderCalculator);
    }

    /**
     * Creates a new CardFolder instance using the given layout.
     *
     * @param layoutId The layout to inflate
     * @param launcher Launcher reference
     * @param groupView The view group in which the CardFolder widget is being added
     * @param folderInfo The cardFolderInfo to be displayed by this CardFolder widget
     * @return A new CardFolder widget
     */
    public static CardFolder fromXml(int layoutId, Launcher launcher, ViewGroup groupView,
                                     FolderInfo folderInfo) {
        // report card folder loading start
        CardFolderReportUtils.loadCardFolderStart(folderInfo);

        // The steps run in a fixed order: inflate without attaching, initFolder, listeners (the
        // ring animator reads the workspace and calculator), badges, layout variables, then the
        // first full bind with a background update.
        final CardFolder icon = (CardFolder) LayoutInflater.from(launcher).inflate(layoutId,
                groupView, false);
        icon.initFolder(launcher, folderInfo);
        icon.addListeners(false);
        icon.setupBadgeInfo();
        icon.initLayoutVars(launcher);
        icon.bindCardFolderWorkspace(folderInfo, true);
        // The inherited preview background is hidden because the card's own workspace draws the
        // background.
        icon.getPreviewBackground().setVisibility(View.GONE);

        // Runs after the bind, so for a shortcut card the title shown comes from the first
        // shortcut.
        icon.setTitleForShortcutCardIfNecessary();

        CardFolderReportUtils.loadCardFolderEnd(folderInfo);
        return icon;
    }

    @Override
    public void bindCardFolderWorkspace(FolderInfo folderInfo, boolean updateBackground) {
        // Binding without a forced refresh keeps an existing CardFolderIcon attached and replaces
        // only the shortcut cells.
        bindCardFolderWorkspace(folderInfo, updateBackground, false);
    }

    /**
     * Acts only on item type 15. For that type the folder title is overwritten with the title of
     * the first entry in getShortcutInfoList; an empty list or a null first entry leaves the title
     * as it was.
     */
    public void setTitleForShortcutCardIfNecessary() {
        if (mInfo == null) {
            Logger.err(TAG, "setTitleForShortcutCardIfNecessary, mInfo is null");
            return;
        }
        if (mInfo.getItemType() != 15) {
            return;
        }
        final List<ShortcutInfo> shortcutInfoList = mInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "setTitleForShortcutCardIfNecessary, shortcutInfoList is empty");
            return;
        }

        final ShortcutInfo shortcutInfo = shortcutInfoList.get(0);
        if (shortcutInfo == null) {
            Logger.err(TAG, "setTitleForShortcutCardIfNecessary, applicationItemInfo is null");
            return;
        }
        CharSequence title = shortcutInfo.getTitle();
        Logger.info(TAG, "setTitleForShortcutCardIfNecessary, title = " + title);
        mInfo.setTitle(title);
    }

    /**
     * bind Card Folder data, when isForceRefresh is true, the CardFolderIcon is
     * removed and added again
     *
     */
    public void bindCardFolderWorkspace(FolderInfo folderInfo, boolean updateBackground,
                                        boolean isForceRefresh) {
        if (folderInfo == null) {
            Logger.err(TAG, "bindFolderWorkspace, folderInfo is null");
            return;
        }

        // Grid size and padding are applied again on every bind, so a calculator that changed
        // since initFolder takes effect before any cell is searched.
        if (mCardFolderCellLayout != null) {
            mCardFolderCellLayout.setGridSize(mMaxColumns, mMaxRows, true);
            mCardFolderCellLayout.relayoutPadding();
        }
        boolean isShortcutCard = folderInfo.getItemType() == 15;

        Logger.info(TAG, "bindFolderWorkspace, FolderInfo = " + folderInfo + "; ShortcutList = "
                + folderInfo.getFolderShortcutList());

        // With isForceRefresh false the old CardFolderIcon stays attached and createCardFolderIcon
        // reuses it; with true every child is removed.
        removeAllViews(isForceRefresh);

        // add the shortcuts into the card folder cell layout, at most MaxNormalItemCount
        final List<ShortcutInfo> shortcutInfoList = folderInfo.getFolderShortcutList();
        // The sort decides which shortcuts get the first cells; getReallyPreviewInfoList applies
        // the same sort, so both orders agree.
        CardFolderUtils.sortFolderShortcuts(shortcutInfoList);
        int normalItemCount = 0;
        for (ShortcutInfo shortcutInfo : shortcutInfoList) {
            // Normal cards stop after mMaxNormalItemCount shortcuts. The shortcut-card check uses
            // greater-than, so item type 15 admits one more: with a maximum of 7, indexes 0 to 7
            // are placed, 8 items in all.
            if (!isShortcutCard && normalItemCount >= mMaxNormalItemCount) {
                break;
            }
            if (isShortcutCard && normalItemCount > mMaxNormalItemCount) {
                break;
            }

            // 添加前先保存之前的位置
            long screenId = shortcutInfo.getScreenId();
            // The model's screen and cell are saved so the temporary grid slot written below can
            // be undone once the view has been added.
            int originX = shortcutInfo.getCellX();
            int originY = shortcutInfo.getCellY();

            // Writes the slot for this loop index. createAndAddShortcut then reads the screen id
            // to pick the page, and findCellForSpan overwrites cellX and cellY with the cell it
            // actually finds.
            calculateItemLocateInFolder(shortcutInfo, normalItemCount);
            normalItemCount++;
            createAndAddShortcut(shortcutInfo);

            // 添加后将原位置设置回去
            shortcutInfo.setScreenId(screenId);
            // Restoring the model position does not move the placed view, because its LayoutParams
            // were built from the temporary cell before this point.
            shortcutInfo.setCellX(originX);
            shortcutInfo.setCellY(originY);
            // Continuity and cloud shortcuts are given the folder's app id; cloud shortcuts are
            // also linked to the owning CloudFolder when mFolder is one.
            if (shortcutInfo instanceof ContinuityCutInfo) {
                ((ContinuityCutInfo) shortcutInfo).setCatAppId(folderInfo.getAppId());
            } else if (shortcutInfo instanceof CloudCutInfo) {
                CloudCutInfo cloudInstallItem = (CloudCutInfo) shortcutInfo;
                cloudInstallItem.setCatAppId(folderInfo.getAppId());
                if (mFolder instanceof CloudFolder) {
                    cloudInstallItem.setCloudFolder((CloudFolder) mFolder);
                }
            }
        }

        // Runs after the shortcut cells are placed. For a CardFolderIcon the search only checks
        // that a span is still free, and the position itself comes from the ShortcutInfo in its
        // tag.
        createCardFolderIcon(folderInfo);

        logShortcutAndWidgetContainer();

        // 手动调用measure方法
        callTheMeasureMethodManually();

        // The overflow icon is exposed to accessibility only when the folder holds more shortcuts
        // than the normal cells can show, for example 9 shortcuts with a maximum of 7.
        if (mCardFolderIcon != null) {
            if ((getFolderInfo().getFolderShortcutList()).size()
                    <= mCalculator.getCardFolderMaxNormalIconCount()) {
                mCardFolderIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                mCardFolderIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }

        if (mCardFolderWorkspace != null && updateBackground) {
            mCardFolderWorkspace.updateBackGround();
        }
        // Dropping the container's drawing cache makes the next draw use the newly bound children.
        destroyDrawCache();
        if (mFolder instanceof CloudFolder) {
            CloudFolderReporter.getInstance().cloudCardFolderExposure(this);
        }
    }

    /**
     * Called right after binding, so the workspace has measured sizes for the new children without
     * waiting for the next layout pass.
     */
    private void callTheMeasureMethodManually() {
        if (mCardFolderWorkspace == null) {
            Logger.err(TAG, "callTheMeasureMethodManually, mCardFolderWorkspace is null");
            return;
        }

        Logger.info(TAG, "callTheMeasureMethodManually");
        // Both specs are the bare UNSPECIFIED mode with size 0, so the workspace measures itself
        // to its preferred size.
        mCardFolderWorkspace.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    private void logShortcutAndWidgetContainer() {
        if (mCardFolderCellLayout == null) {
            Logger.err(TAG, "logShortcutAndWidgetContainer, mCardFolderCellLayout is null");
            return;
        }
        Logger.info(TAG, "logShortcutAndWidgetContainer, shortcutAndWidgetContainer = "
                + mCardFolderCellLayout.getShortcutsAndWidgets());
    }

    /**
     * The spans are written into the folder info before the calculator reads them. relayoutIcon
     * then takes the resize path, which resizes the existing cells through
     * rebindCardFolderWorkspace instead of running a full bind.
     */
    public void updateCardFolder(int spanX, int spanY) {
        mInfo.setSpanX(spanX);
        mInfo.setSpanY(spanY);
        if (mCalculator == null) {
            mCalculator = new CardFolderCalculator(spanX, spanY);
        } else {
            mCalculator.refreshData(spanX, spanY);
        }
        mCardFolderWorkspace.setCalculator(mCalculator);
        relayoutIcon(true, false);
    }

    /**
     * updateCardFolder
     *
     * @param packageName is package name
     * @param quantity is quantity
     */
    public void updateCardFolder(String packageName, String quantity) {
        // Each workspace child is treated as a CellLayout page, and findAndUpdateShortcutInfo
        // updates the badge of every view whose tag is a ShortcutInfo.
        int pageCount = mCardFolderWorkspace.getChildCount();
        for (int i = 0; i < pageCount; i++) {
            final CellLayout cellLayout = (CellLayout) mCardFolderWorkspace.getChildAt(i);
            findAndUpdateShortcutInfo(packageName, quantity, cellLayout);
        }
    }

    /**
     * refreshWhenSpansChangeButTypeSame
     */
    public void refreshWhenSpansChangeButTypeSame() {
        // Unlike updateCardFolder(int, int), this gives the calculator the real shortcut count as
        // well as the spans, and relayout runs with isDataChange true, so the whole grid is
        // rebound with the background.
        if (mInfo == null) {
            Logger.err(TAG, "refreshWhenSizeChangeButTypeSame, mInfo is null");
            return;
        }

        final int newSpanX = mInfo.getSpanX();
        final int newSpanY = mInfo.getSpanY();
        boolean isShortcutCard = mInfo.getItemType() == 15;
        final int items = CardFolderUtils.getRealShortCutCount(mInfo, isShortcutCard);
        if (mCalculator == null) {
            mCalculator = new CardFolderCalculator(newSpanX, newSpanY, items);
        } else {
            mCalculator.refreshData(newSpanX, newSpanY, items);
        }
        mCardFolderWorkspace.setCalculator(mCalculator);
        relayout(true, false, true);
    }

    private void findAndUpdateShortcutInfo(String packageName, String quantity,
                                           CellLayout cellLayout) {
        // An empty package name ends the call before any view is touched, so nothing is badged.
        if (cellLayout == null || TextUtils.isEmpty(packageName)) {
            Logger.info(TAG, "cellLayout is null or packageName is empty when updateMarkBitmapForApps");
            return;
        }
        final ViewGroup viewGroup = cellLayout.getShortcutsAndWidgets();
        if (viewGroup == null) {
            return;
        }
        final int count = viewGroup.getChildCount();
        for (int index = 0; index < count; index++) {
            final View view = viewGroup.getChildAt(index);
            if (view != null) {
                final Object object = view.getTag();
                if (object instanceof ShortcutInfo) {
                    final ShortcutInfo shortcutInfo = (ShortcutInfo) object;
                    BadgeUtils.updateMarkBitmapForAppsView(view, shortcutInfo, packageName,
                            quantity);
                }
            }
        }
    }

    /**
     * is Update Background
     */
    private boolean isUpdateBackground() {
        // Pad, foldable and UI-mode changes return true every time. Otherwise the folder info's
        // landscape flag decides: in landscape the flag stays set and false is returned, and the
        // first call in portrait returns true and clears the flag, so one pending redraw waits
        // until portrait. Without the flag the result is false.
        final FolderInfo folderInfo = getInfo();
        boolean isUpdateBackground;
        if (Utilities.isPad() || FoldDeviceManager.isFoldable()
                || mLauncher.isUiModeChanged()) {
            isUpdateBackground = true;
        } else if (folderInfo != null && folderInfo.isUpdateBgBitmapForLand()) {
            if (ResourceUtil.isLandscape(getContext())) {
                isUpdateBackground = false;
                folderInfo.setUpdateBgBitmapForLand(true);
            } else {
                isUpdateBackground = true;
                folderInfo.setUpdateBgBitmapForLand(false);
            }
        } else {
            isUpdateBackground = false;
            Logger.info(TAG, "isUpdateBackground do not updateBackground");
        }
        return isUpdateBackground;
    }

    /**
     * destroyDrawingCache
     */
    public void destroyDrawCache() {
        // A null container means nothing has been laid out yet, so there is no cache to drop.
        if (mCardFolderCellLayout != null) {
            if (mCardFolderCellLayout.getShortcutsAndWidgets() == null) {
                return;
            }
            mCardFolderCellLayout.getShortcutsAndWidgets().destroyDrawingCache();
        }
    }

    /**
     * 重写此方法，更新mCardFolderIcon预览区域内的快捷方式图标是否变灰
     */
    @Override
    public void onItemsChanged() {
        // Acts only when the UI mode has changed, and only on shortcuts of item type 7 whose cell
        // view is found; their icons are rebuilt with the disabled state applied again.
        if (mLauncher == null || getFolderInfo() == null) {
            return;
        }
        final List<ShortcutInfo> shortcutInfos = getFolderInfo().getFolderShortcutList();
        if (shortcutInfos == null || shortcutInfos.isEmpty()) {
            return;
        }

        if (mLauncher.isUiModeChanged()) {
            for (ShortcutInfo shortcutInfo : shortcutInfos) {
                if (shortcutInfo.mItemType == 7) {
                    final View tempView = getViewByShortcutInfo(shortcutInfo);
                    if (tempView instanceof BubbleTextView) {
                        // 图标变灰处理
                        final FastBitmapDrawable iconDrawable =
                                setStateDisabled(shortcutInfo,
                                        shortcutInfo.getIcon(mIconCache));
                        ((BubbleTextView) tempView).setIcon(iconDrawable);
                    }
                }
            }
        }

        // The overflow icon keeps a drawing cache, so after an items change that cache is cleared
        // and the icon invalidated to show the new contents.
        if (mCardFolderIcon != null) {
            mCardFolderIcon.destroyCache();
            Logger.info(TAG, "destroyCache");
            mCardFolderIcon.invalidate();
        }
    }

    /**
     * A lighter rebind for size changes: the existing shortcut cells are resized and padded again
     * in place, and only the CardFolderIcon is removed and created again. relayout passes its
     * isFromLauncherModel flag here as isResize.
     */
    public void rebindCardFolderWorkspace(boolean isResize, boolean updateBackground) {
        if (mInfo == null || mCardFolderCellLayout == null) {
            Logger.warn(TAG, "bindFolderWorkspace param is null");
            return;
        }
        Logger.info(TAG, "rebindCardFolderWorkspace " + mInfo.toString());

        View oldCardFolderIcon = null;
        int childCount = mCardFolderCellLayout.getInnerChildCount();
        // This loop only inspects the views; the old icon is removed afterwards so no index that
        // is still being read shifts.
        for (int i = 0; i < childCount; i++) {
            View view = mCardFolderCellLayout.getInnerChildAt(i);
            if (view instanceof BubbleTextView) {
                BubbleTextView btv = (BubbleTextView) view;
                // UI调整
                Folder.resizeBubbleTextView(btv, mCalculator.getCardFolderCellIconSize(),
                        isResize, mIconCache);
                // 快捷方式的Padding
                int paddingVertical = mCalculator.getIconGridPaddingVer();
                int paddingHorizontal = mCalculator.getIconGridPaddingHor();
                btv.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                btv.setStudentModeIconFilter(false);
            } else if (view instanceof CardFolderIcon) {
                oldCardFolderIcon = view;
            }
        }
        if (oldCardFolderIcon != null) {
            mCardFolderCellLayout.removeView(oldCardFolderIcon);
        }

        // add the cardFolder icon
        createCardFolderIcon(mInfo);
        if (mCardFolderWorkspace != null && updateBackground) {
            mCardFolderWorkspace.updateBackGround();
        }
        destroyDrawCache();
    }

    /**
     * Views are collected first and removed in a second loop, because removing them while walking
     * getInnerChildAt would skip children as the indexes shift.
     */
    private void removeAllViews(boolean isForceRefresh) {
        if (mCardFolderCellLayout == null) {
            Logger.err(TAG, "removeAllViews, mCardFolderCellLayout is null");
            return;
        }
        // remove oldviews and oldCardFolderIcon
        final int childCount = mCardFolderCellLayout.getInnerChildCount();
        final ArrayList<View> removeList = new ArrayList<>();
        CardFolderIcon oldCardFolderIcon;
        for (int i = 0; i < childCount; ++i) {
            View view = mCardFolderCellLayout.getInnerChildAt(i);
            if (view == null) {
                continue;
            }
            // A forced refresh drops everything, including the CardFolderIcon; a normal bind keeps
            // that icon attached and only invalidates it.
            if (isForceRefresh) {
                removeList.add(view);
            } else if (view instanceof CardFolderIcon) {
                oldCardFolderIcon = (CardFolderIcon) view;
                oldCardFolderIcon.invalidate();
            } else {
                removeList.add(view);
            }
        }

        for (View view : removeList) {
            mCardFolderCellLayout.removeView(view);
        }
    }

    /**
     * createCardFolderIcon
     *
     */
    private void createCardFolderIcon(FolderInfo folderInfo) {
        // Shortcut cards (item type 15) get no overflow icon; only the page's cell dimensions are
        // refreshed. For other cards the icon view is inflated once and reused across binds, and
        // initData points it at the current folder.
        if (folderInfo == null) {
            Logger.err(TAG, "createCardFolderIcon, folderInfo is null");
            return;
        }
        if (folderInfo.getItemType() == 15) {
            updateCardFolderCellLayoutInfo(mCardFolderCellLayout);
            Logger.info(TAG, "createCardFolderIcon, it is ShortCard!");
            return;
        }
        if (mCardFolderIcon == null) {
            mCardFolderIcon = (CardFolderIcon) LayoutInflater.from(mLauncher).inflate(
                    R.layout.card_folder_icon, mCardFolderCellLayout, false);
        }
        mCardFolderIcon.initData(mLauncher, folderInfo, mFolder);
        // A fresh ShortcutInfo is used when the icon carries no ShortcutInfo tag, so placement
        // then uses that object's default span and cell.
        ShortcutInfo folderShortcutInfo = new ShortcutInfo();
        if (mCardFolderIcon.getTag() instanceof ShortcutInfo) {
            folderShortcutInfo = (ShortcutInfo) mCardFolderIcon.getTag();
        }
        isFindAvailableCellAndUpdateScreen(folderShortcutInfo, mCardFolderIcon,
                getCellLayout(folderShortcutInfo));
        mCardFolderIcon.invalidate();
    }

    /**
     * Builds one shortcut cell. A dynamic icon is tried first with the item id plus one; if none
     * is made, a plain view is inflated and its icon is picked from the item type, the
     * managed-profile case and the disabled state.
     */
    private void createAndAddShortcut(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            Logger.warn(TAG, "createAndAddShortcut. Item is null.");
            return;
        }
        boolean isUseDynamicIcon = false;
        HwTextView textView = mLauncher.tryCreateDynamiIcon(shortcutInfo, true,
                shortcutInfo.getId() + 1L);
        if (textView != null) {
            isUseDynamicIcon = true;
        } else {
            textView = createChildrenView();
        }
        BubbleTextView shortcut = (BubbleTextView) textView;
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(Launcher.getLauncher());
        cellNumCalculator.setFolderAppIconSize(shortcut);
        // Item type 6 gets the download icon, and only when the item is a DownloadCutInfo. Other
        // types get the cached icon, and type 1 items of a managed profile whose intent is not an
        // app icon get the work badge.
        if (shortcutInfo.getItemType() != 6) {
            if (!isUseDynamicIcon) {
                shortcut.setIcon(
                        shortcutInfo.getItemType() == 1
                                && WorkUtilities.isManagedProfile(shortcutInfo.getUser())
                                && !Utilities.isAppIcon(shortcutInfo.intent)
                                ? setStateDisabled(shortcutInfo,
                                WorkUtilities.addBadgeForIcon(getContext(), mIconCache, shortcutInfo))
                                : setStateDisabled(shortcutInfo, shortcutInfo.getIcon(mIconCache)));
            } else {
                ((DynamicIcon) shortcut).callUpdateIocn();
            }
        } else if (!isUseDynamicIcon && shortcutInfo instanceof DownloadCutInfo) {
            // 下载快捷方式的下载icon
            shortcut.setIcon(
                    Utilities.createIconDrawable(((DownloadCutInfo) shortcutInfo).getDownloadIcon()));
        }
        setTextViewInfo(shortcutInfo, shortcut);

        shortcut.setStudentModeIconFilter(false);
        // Requested after setFolderAppIconSize, so the calculator's cell icon size is the last
        // size asked for.
        shortcut.requestIconSizeChange(mCalculator.getCardFolderCellIconSize());
        if (!isUseDynamicIcon) {
            // reload the icon off the main thread when called from it
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // On the main thread the reload goes to the offload executor so icon loading does
                // not block the UI thread; on any other thread it runs inline.
                Executors.OFFLOAD_EXECUTOR.execute(
                        () -> shortcut.reloadIcon(
                                LauncherApplication.getActiveInstance().getIconCache()));
            } else {
                shortcut.reloadIcon(LauncherApplication.getActiveInstance().getIconCache());
            }
        }
        // 快捷方式的Padding
        int paddingVertical = mCalculator.getIconGridPaddingVer();
        // Cell padding comes from the calculator; rebindCardFolderWorkspace applies the same
        // values, so both paths keep the same insets.
        int paddingHorizontal = mCalculator.getIconGridPaddingHor();
        shortcut.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        isFindAvailableCellAndUpdateScreen(shortcutInfo, shortcut, getCellLayout(shortcutInfo));
    }

    /**
     * Places a view on the given page first and then on other pages. It returns false without
     * adding anything when neither has room. Otherwise the page's cell dimensions are refreshed
     * and the view is added with LayoutParams built from the item's cell and span.
     */
    private boolean isFindAvailableCellAndUpdateScreen(ShortcutInfo folderShortcutInfo, View icon,
                                                       CardFolderCellLayout cellLayout) {
        // find a available cell
        CardFolderUtils.correctSpansBeforeFindingCellIfNecessary(folderShortcutInfo);
        boolean isFound = findAndSetAvailableCells(folderShortcutInfo, cellLayout, icon);
        if (!isFound) {
            // 当前页放不下则存放到其他页
            CellLayout tempLayout = traversalOtherPage(folderShortcutInfo, cellLayout);
            if (tempLayout instanceof CardFolderCellLayout) {
                cellLayout = (CardFolderCellLayout) tempLayout;
            }
            // mHasFoundEmptyCell was set by the traversal just above, so it reflects only the
            // search of the other pages.
            if (!mHasFoundEmptyCell) {
                if (icon instanceof BubbleTextView) {
                    Logger.warn(TAG,
                            "create shortcut item " + folderShortcutInfo + " title=" + mInfo
                                    .getTitle() + " cellXY" + folderShortcutInfo.getCellX() + ","
                                    + folderShortcutInfo.getCellY() + " failed");
                }
                return false;
            }
        }
        // refresh the cardFolderCellLayout
        updateCardFolderCellLayoutInfo(cellLayout);
        // For shortcuts the cell was written by the search; for the CardFolderIcon it comes from
        // the icon's tag, so that tag's cellX and cellY must already be set.
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(
                folderShortcutInfo.getCellX(),
                folderShortcutInfo.getCellY(),
                folderShortcutInfo.getSpanX(),
                folderShortcutInfo.getSpanY());
        // The long item id is cast to int for this call; ids outside the int range are truncated
        // by the cast.
        return cellLayout.addViewToCellLayout(icon, PARAMETER, (int) folderShortcutInfo.getId(),
                lp, true);
    }

    /**
     * Builds the cell size from the calculator's icon grid width and height, with the other two
     * CellLayoutInfo values zero, so the container and the page agree on cell dimensions before a
     * view is added.
     */
    private void updateCardFolderCellLayoutInfo(CardFolderCellLayout cardFolderCellLayout) {
        if (cardFolderCellLayout == null) {
            Logger.err(TAG, "updateCardFolderCellLayoutInfo, cardFolderCellLayout is null");
            return;
        }
        if (mCalculator == null) {
            Logger.err(TAG, "updateCardFolderCellLayoutInfo, mCalculator is null");
            return;
        }
        final ShortcutAndWidgetContainer container = cardFolderCellLayout.getShortcutsAndWidgets();
        if (container == null) {
            Logger.err(TAG, "updateCardFolderCellLayoutInfo, container is null");
            return;
        }
        CellLayoutInfo cellLayoutInfo = new CellLayoutInfo(mCalculator.getCardFolderIconGridWidth(),
                mCalculator.getCardFolderIconGridHeight(),
                0, 0);
        container.setCellDimensions(cellLayoutInfo);
        cardFolderCellLayout.updateCellLayoutInfo(cellLayoutInfo.getCellWidth(),
                cellLayoutInfo.getCellHeight());
    }

    /*
     * 单屏放不下，去其它屏寻找位置
     *
     */
    private CellLayout traversalOtherPage(ShortcutInfo item, CellLayout cellLayout) {
        // In RTL the pages before the given one are searched from near to far; in LTR the pages
        // after it are searched up to the folder's page count. The returned page is the one that
        // matched, or else the last page tried, or the given page when there was none to try.
        boolean found = false;
        // indexOfChild returns -1 for a page that is not in the workspace; the LTR search then
        // starts at page 0, and the RTL search tries no page.
        int currentPage = mCardFolderWorkspace.indexOfChild(cellLayout);
        if (mIsSupportedRtl) { // 反向遍历之前的页面，RTL
            for (int i = currentPage - 1; i >= 0; i--) {
                cellLayout = (CellLayout) mCardFolderWorkspace.getChildAt(i);
                found = findAndSetAvailableCells(item, cellLayout, null);
                if (found) {
                    break;
                }
            }
        } else { // LTR
            // 正向查找之后的位置
            int pageCount = mInfo.getPageNum();
            for (int i = currentPage + 1; i < pageCount; i++) {
                cellLayout = (CellLayout) mCardFolderWorkspace.getChildAt(i);
                found = findAndSetAvailableCells(item, cellLayout, null);
                if (found) {
                    break;
                }
            }
        }
        mHasFoundEmptyCell = found;
        return cellLayout;
    }

    /**
     * findAndSetAvailableCells
     *
     *
     * @param cellLayout the cellLayout to search, the current one if null
     */
    private boolean findAndSetAvailableCells(ShortcutInfo shortcutInfo, CellLayout cellLayout,
                                             View icon) {
        // A null page means the card's main page, mCardFolderCellLayout.
        if (cellLayout == null) {
            cellLayout = mCardFolderCellLayout;
        }
        boolean findAvailableCell = findAvailableCellForIcon(shortcutInfo, cellLayout, icon);
        return findAvailableCell;
    }

    /**
     * findCellForSpan fills cellXY with a free position that fits the item's span. The cell is
     * written into the item unless the view is a CardFolderIcon, whose position comes from its own
     * tag.
     */
    private boolean findAvailableCellForIcon(ShortcutInfo item, CellLayout cellLayout, View icon) {
        // find a available cell if this page has enough space for icon
        int[] cellXY = new int[2];
        boolean hasCellFound = cellLayout != null
                && cellLayout.findCellForSpan(cellXY, item.getSpanX(), item.getSpanY());
        if (hasCellFound) {
            if (!(icon instanceof CardFolderIcon)) {
                item.setCellX(cellXY[0]).setCellY(cellXY[1]);
            }
            return true;
        }
        return false;
    }

    /**
     * The item's screen id picks the page only when the item belongs to this folder and the id is
     * below the page count. In RTL the index is mirrored: with 3 pages, screen 0 maps to child 2.
     * In any other case, or when the child is not a CellLayout, the main page is returned.
     */
    private CardFolderCellLayout getCellLayout(ShortcutInfo item) {
        if (item.getContainer() == mInfo.getId() && item.getScreenId() < mInfo.getPageNum()) {
            int screenIndex = mIsSupportedRtl ? (mCardFolderWorkspace.getChildCount() - 1
                    - (int) item.getScreenId()) : (int) item.getScreenId();
            return mCardFolderWorkspace.getChildAt(screenIndex) instanceof CellLayout
                    ? (CardFolderCellLayout) mCardFolderWorkspace.getChildAt(screenIndex)
                    : mCardFolderCellLayout;
        } else {
            return mCardFolderCellLayout;
        }
    }

    /**
     * Tag and info are set before the badge and description calls. Clicks and long clicks go to
     * the launcher, as for other launcher shortcuts, and download shortcuts are given a reference
     * to this cell view.
     */
    private void setTextViewInfo(ShortcutInfo shortcutInfo, BubbleTextView shortcut) {
        if (shortcutInfo == null || shortcut == null) {
            Logger.warn(TAG, "setTextViewInfo. Null param.");
            return;
        }
        shortcut.setTag(shortcutInfo);
        shortcut.applyBadgeState(shortcutInfo, false);
        shortcut.setInfo(shortcutInfo);

        if (RtlUtil.isMirrorLanguage(shortcut)) {
            shortcut.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        shortcut.setOnClickListener(mLauncher);
        shortcut.setOnLongClickListener(mLauncher);
        shortcut.setHapticFeedbackEnabled(false);
        IconUtil.unifyTextViewProp(shortcut, 2);
        shortcut.setDescriptionForBubbleText(shortcutInfo);

        if (shortcutInfo instanceof DownloadCutInfo) {
            ((DownloadCutInfo) shortcutInfo).setCardFolderIconView(shortcut);
        }
    }

    /**
     * Wraps the bitmap in a FastBitmapDrawable and marks it DISABLED only for a non-null item that
     * reports isDisabled.
     */
    private FastBitmapDrawable setStateDisabled(ShortcutInfo cutItem, Bitmap bitmap) {
        final FastBitmapDrawable iconDrawable = Utilities.createIconDrawable(bitmap);
        // 图标变灰处理
        if (cutItem != null && cutItem.isDisabled()) {
            iconDrawable.setState(FastBitmapDrawable.State.DISABLED);
        }
        return iconDrawable;
    }

    /**
     * While the launcher is paused, the shared resource configuration is switched to the
     * launcher's last orientation for the inflate and then switched back, so the new cell matches
     * that orientation instead of the current one. Both updateConfiguration calls use the same
     * display metrics.
     */
    private HwTextView createChildrenView() {
        if (!mLauncher.getPauseStatus()) {
            return (HwTextView) mInflater.inflate(R.layout.card_folder_application,
                    this, false);
        }
        // Launcher处于Pause状态时，按Launcher最后的屏幕方向创建快捷方式View，创建后恢复原方向
        DisplayMetrics metrics = new DisplayMetrics();
        mLauncher.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Configuration configuration = getResources().getConfiguration();
        int lastOrientation = configuration.orientation;
        configuration.orientation = mLauncher.getLastOrientation()
                == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        getResources().updateConfiguration(configuration, metrics);
        HwTextView hwTextView = (HwTextView) mInflater.inflate(
                R.layout.card_folder_application, this, false);
        // The original orientation must be restored because the Resources configuration is shared;
        // leaving it changed would affect later resource lookups made through these resources.
        configuration.orientation = lastOrientation;
        getResources().updateConfiguration(configuration, metrics);
        return hwTextView;
    }

    /**
     * Places an item from its bind index: page = index / mMaxNormalItemCount, column = index %
     * mMaxColumns, row = index / mMaxColumns. With 4 columns and 7 normal items, index 5 gives
     * page 0, column 1, row 1. A zero count returns early to avoid dividing by zero, and the item
     * keeps its stored position.
     */
    private void calculateItemLocateInFolder(ShortcutInfo shortcutInfo, int index) {
        if (mMaxNormalItemCount == 0 || mMaxColumns == 0) {
            return;
        }
        shortcutInfo.setScreenId(index / mMaxNormalItemCount);
        shortcutInfo.setCellX(index % mMaxColumns);
        shortcutInfo.setCellY(index / mMaxColumns);
    }

    /**
     * Draws the card folder workspace into a bitmap.
     *
     * @return Drag bitmap
     */
    public Bitmap createCardDragBitmap() {
        // The bitmap is sized from the calculator, not from the view's measured size, and tagged
        // with the display density; the canvas is detached from it before the bitmap is returned.
        Bitmap b = Bitmap.createBitmap(mCalculator.getCardFolderWorkSpaceWidth(),
                mCalculator.getCardFolderWorkSpaceHeight(), Bitmap.Config.ARGB_8888);
        b.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(b);
        mCardFolderWorkspace.draw(canvas);
        canvas.setBitmap(null);
        return b;
    }

    /**
     * create Drag Outline
     *
     *
     * @param outlineHelper Outline Helper about bitmap
     * @return drag Outline map
     */
    public Bitmap createCardDragOutline(HolographicOutlineHelper outlineHelper) {
        // The background is cleared for the draw so the outline follows only the content, then put
        // back. When the helper or the workspace is null, an empty bitmap of the same size is
        // returned.
        Bitmap b = Bitmap.createBitmap(mCalculator.getCardFolderWorkSpaceWidth(),
                mCalculator.getCardFolderWorkSpaceHeight(), Bitmap.Config.ARGB_8888);
        b.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
        if (outlineHelper == null) {
            Logger.warn(TAG, "createCardDragOutline, outlineHelper is null");
            return b;
        }
        Canvas canvas = new Canvas(b);
        if (mCardFolderWorkspace == null) {
            return b;
        }
        Drawable background = mCardFolderWorkspace.getBackground();
        mCardFolderWorkspace.setBackground(null);
        mCardFolderWorkspace.draw(canvas);
        mCardFolderWorkspace.setBackground(background);
        int color = getResources().getColor(R.color.folder_icon_bg);
        outlineHelper.applyMediumExpensiveOutlineWithBlur(b, canvas, color, color);
        canvas.setBitmap(null);
        return b;
    }

    /**
     * Walks only the main page: the overflow icon sets up its own badges, and shortcut cells whose
     * tag is a ShortcutInfo get their badge state applied.
     */
    @Override
    public void setupBadgeInfo() {
        CellLayout cellLayout = getCurrentEditContent();
        if (cellLayout == null) {
            return;
        }
        int innerChildCount = cellLayout.getInnerChildCount();

        for (int i = 0; i < innerChildCount; i++) {
            View view = cellLayout.getInnerChildAt(i);
            if (view instanceof CardFolderIcon) {
                final CardFolderIcon icon = (CardFolderIcon) view;
                icon.setupBadgeInfo();
            } else if (view instanceof BubbleTextView
                    && view.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) view.getTag();
                ((BubbleTextView) view).applyBadgeState(info, true);
            } else {
                Logger.info(TAG, "setBadgeInfo, Child view maybe other type.");
            }
        }
    }

    /**
     * dispatchDraw
     *
     */
    @Override
    public void dispatchDrawPreviewItem(Canvas canvas) {
        // Preview parameters come from the first view of the folder's current page; when that list
        // is empty or its first view is not an HwTextView, only the selected label is drawn.
        if (mFolder == null) {
            Logger.warn(TAG, "dispatchDrawPreviewItem, mFolder is null");
            return;
        }

        ArrayList<View> items = mFolder.getItemsOfCurrentPage(false);
        if (!items.isEmpty() && items.get(0) instanceof HwTextView) {
            computePreviewDrawingParams(getPreViewDrawable(items.get(0)));
        } else {
            Logger.warn(TAG, " getItemsInReadingOrder has no content");
        }
        drawSelectedLabel(canvas);
    }

    /**
     * CalculateIntrinsicIconSize
     *
     *
     * @param iconSize Intrinsic Icon Size
     */
    @Override
    public void calculateIntrinsicIconSize(int iconSize) {
        // The size is taken from CellNumCalculator's icon size, not from the iconSize argument.
        mIntrinsicIconSize = (int) CellNumCalculator.getInstance(mLauncher).getIconSize(true);
    }

    /**
     * updateUnReadScale
     *
     *
     * @param hasNumber hasNumber scale
     */
    @Override
    public void updateUnReadScale(boolean hasNumber) {
        if (mCardFolderIcon == null) {
            Logger.err(TAG, "updateUnReadScale, mCardFolderIcon is null");
            return;
        }
        mCardFolderIcon.updateUnReadScale(hasNumber);
    }

    /**
     * getPreViewDrawable
     *
     *
     * @param bubbleTextIcon bubbleText icon
     * @return up to icon Drawable
     */
    @Override
    public Drawable getPreViewDrawable(View bubbleTextIcon) {
        // Shortcut cells return their icon drawable directly; other views use the superclass
        // lookup.
        if (bubbleTextIcon instanceof BubbleTextView) {
            return ((BubbleTextView) bubbleTextIcon).getIcon();
        }
        return super.getPreViewDrawable(bubbleTextIcon);
    }

    @Override
    public void setDropToFolder(boolean isDropToFolder) {
        if (mCardFolderIcon == null) {
            Logger.warn(TAG, "setDropToFolder, mCardFolderIcon is null");
            return;
        }
        mCardFolderIcon.setDropToFolder(isDropToFolder);
    }

    /**
     * startShowPageSnapAni
     */
    @Override
    public void startShowPageSnapAni() {
        if (mCardFolderIcon == null) {
            Logger.warn(TAG, "startShowPageSnapAni, mCardFolderIcon is null");
            return;
        }
        mCardFolderIcon.startShowPageSnapAni();
    }

    @Override
    public int getPreviewWidth() {
        // Width of the workspace from its last layout; View.getWidth returns 0 before the first
        // layout.
        return mCardFolderWorkspace.getWidth();
    }

    @Override
    public int getAnimateIndexInFolderIcon(int index) {
        // Indexes below mMaxNormalItemCount + 3 are returned unchanged, and any later index
        // becomes mMaxNormalItemCount + 1. With 7 normal items, index 9 stays 9 and index 12
        // becomes 8.
        return index < mMaxNormalItemCount + PARAMETER_THR ? index : mMaxNormalItemCount + 1;
    }

    @Override
    public int getPreviewMaxNormalIconCount() {
        return mMaxNormalItemCount;
    }

    @Override
    public int getPreviewMaxAllIconCount() {
        // Without a calculator the total count is the normal count.
        if (mCalculator == null) {
            return mMaxNormalItemCount;
        }
        return mCalculator.getCardFolderMaxTotalIconCount();
    }

    /**
     * computeAllPreviewItemDrawingParams
     *
     *
     * @param index Index
     * @param params PreviewItem Drawings
     * @return All PreviewItem Drawing Params
     */
    @Override
    public FolderIcon.PreviewItemDrawingParams computeAllPreviewItemDrawingParams(int index,
                                                                                  FolderIcon.PreviewItemDrawingParams params, int curPreviewLength) {
        // Computes where preview item index is drawn in card coordinates. Normal indexes follow
        // the grid: with padding 10, grid width 80, gap 8 and column 2 in LTR, transX = 10 + 88 *
        // 2 + offsetX = 186 + offsetX. Later indexes are drawn inside the CardFolderIcon in the
        // last column and row, scaled by that icon's own params.
        float transX;
        float transY;
        float totalScale;
        int horizontalPaddingNum = mCalculator.getCardFolderCellLayoutPaddingHor();
        int verticalPaddingNum = mCalculator.getCardFolderCellLayoutPaddingVer();
        int[] gapSizes = mCalculator.getWidthAndHeightGapsData();
        int widthGap = gapSizes[0];
        int heightGap = gapSizes[1];

        int iconGridWidth = mCalculator.getCardFolderIconGridWidth();
        int iconGridHeight = mCalculator.getCardFolderIconGridHeight();

        // A zero intrinsic size would make the scale below infinite, so it is filled in on first
        // use.
        if (mIntrinsicIconSize == 0) {
            mIntrinsicIconSize = (int) CellNumCalculator.getInstance(mLauncher).getIconSize(true);
        }

        if (index < mMaxNormalItemCount) {
            int column;
            // In RTL the column is mirrored: with 4 columns, index 0 goes to column 3.
            if (mIsSupportedRtl) {
                column = mMaxColumns - 1 - index % mMaxColumns;
            } else {
                column = index % mMaxColumns;
            }
            int row = index / mMaxColumns;
            // 单个图标UnReadCount相对于DrawableTopMargin
            int offsetX = mCalculator.getIconGridPaddingHor();
            int offsetY = mCalculator.getIconGridPaddingVer();

            transX = horizontalPaddingNum + (iconGridWidth + widthGap) * column + offsetX;
            transY = verticalPaddingNum + (iconGridHeight + heightGap) * row + offsetY;
            mPreViewItemWidth = mCalculator.getCardFolderCellIconSize();
            totalScale = ((float) mPreViewItemWidth) / mIntrinsicIconSize;
        } else {
            // The overflow icon sits in the last column, so in LTR the padding is moved right by
            // mMaxColumns - 1 cells; in RTL that column is the leftmost one and no shift is
            // applied.
            if (!mIsSupportedRtl) {
                horizontalPaddingNum += (iconGridWidth + widthGap) * (mMaxColumns - 1);
            }
            // The CardFolderIcon is asked for index total - 1 - index, which reverses the order:
            // with a total of 10, index 8 becomes 1.
            int finalIndex = mCalculator.getCardFolderMaxTotalIconCount();
            if (mCardFolderIcon != null) {
                FolderIcon.PreviewItemDrawingParams cardFolderIconParams =
                        mCardFolderIcon.computePreviewItemDrawingParams(
                                finalIndex - 1 - index, null);
                transX = horizontalPaddingNum + cardFolderIconParams.transX;
                transY = verticalPaddingNum + (iconGridHeight + heightGap) * (mMaxRows - 1)
                        + cardFolderIconParams.transY;
                mPreViewItemWidth = mCardFolderIcon.getPreViewItemSize();
                totalScale = cardFolderIconParams.scale;
            } else {
                // Without an overflow icon the item is placed at the origin with no scaling.
                Logger.warn(TAG, "computeAllPreviewItemDrawingParams, mCardFolderIcon is null");
                transX = 0.0f;
                transY = 0.0f;
                totalScale = 1.0f;
            }
        }

        return getRecordParams(params, transX, transY, totalScale);
    }

    /**
     * Writes into the caller's params object when one is given and returns that same object; null
     * creates a new one.
     */
    private FolderIcon.PreviewItemDrawingParams getRecordParams(
            FolderIcon.PreviewItemDrawingParams params, float transX, float transY,
            float totalScale) {
        if (params == null) {
            return new FolderIcon.PreviewItemDrawingParams(transX, transY, totalScale);
        } else {
            params.transX = transX;
            params.transY = transY;
            params.scale = totalScale;
            return params;
        }
    }

    @Override
    public float getFinalAlpha(int index) {
        // Items up to and including index mMaxNormalItemCount end fully opaque and later ones end
        // invisible; with 7 normal items, index 7 ends at alpha 1 and index 8 at 0.
        return index <= mMaxNormalItemCount ? 1.0f : 0.0f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each new gesture first clears the page's touch state, before any child sees the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCardFolderCellLayout != null) {
            mCardFolderCellLayout.reset();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The card consumes every touch unless the page reports that it landed in empty space;
        // only then does the superclass handle the event.
        if (mCardFolderCellLayout != null && mCardFolderCellLayout.isTouchCardFolderEmptySpace()) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * set iconColorFilter to mCardFolderIcon when onTouch
     */
    public void setColorFilter(boolean pressed, float touchX, float touchY) {
        // Only a touch inside the overflow icon's bounds changes its colour filter; postInvalidate
        // allows a redraw request from outside the UI thread.
        if (ViewUtils.isPointInView(mCardFolderIcon, touchX, touchY)) {
            boolean invalidate = mCardFolderIcon.setIconColorFilter(pressed);
            if (invalidate) {
                mCardFolderIcon.postInvalidate();
            }
        }
    }

    @Override
    public void setColorFilter(boolean pressed) {
        if (mLauncher == null) {
            return;
        }
        // The change is posted to the UI thread, and the overflow icon is checked there because it
        // stays null until one has been created.
        mLauncher.runOnUiThread(() -> {
            if (mCardFolderIcon == null) {
                return;
            }
            final boolean invalidate = mCardFolderIcon.setIconColorFilter(pressed);
            if (invalidate) {
                mCardFolderIcon.postInvalidate();
            }
        });

    }

    /**
     * Add function listeners
     *
     */
    @Override
    public void addListeners(boolean needClearOld) {
        // When the old animator is replaced, this view is removed from the info's listeners before
        // the animator is dropped and the static values are marked dirty.
        if (needClearOld && mFolderRingAnimator != null) {
            // 先移除数据监听，再移除布局监听
            mInfo.removeListener(this);
            mFolderRingAnimator = null;
            FolderIcon.setStaticValuesDirty(true);
        }
        // The ring animator reads the workspace, the calculator and the info spans in its
        // constructor, so initFolder must have run before this call.
        mFolderRingAnimator = new CardFolderRingAnimator(mLauncher, this, mCardFolderWorkspace, this);
        mInfo.addListener(this);
    }

    /**
     * Add function process After adding data To folder
     *
     * @param item the added item
     */
    @Override
    public void onAdd(ShortcutInfo item) {
        super.onAdd(item);
        int itemsCount = mInfo.getFolderShortcutList().size();
        // A duration scale of zero means animations are off, and the normal full bind runs.
        boolean playAnimation = Float.compare(LauncherAnimUtils.getAnimDurationSettingScale(), 0f)
                != 0;
        boolean isDragEndScenesAnimation = DragEndScenesRippleAnimation.isPlayingRippleAnim();
        if (isDragEndScenesAnimation && playAnimation) {
            Logger.info(TAG, "onAdd is playing ripple animation.");
            // During a drag-end ripple, with 7 normal items: 11 or more shortcuts skip rebinding
            // entirely, 8 to 10 rebuild only the overflow icon and its accessibility flag, and 7
            // or fewer fall through to the full bind.
            if (itemsCount > mMaxNormalItemCount + PARAMETER_THR) {
                return;
            } else if (itemsCount <= mMaxNormalItemCount + PARAMETER_THR
                    && itemsCount > mMaxNormalItemCount) {
                // 动画执行更新mCardFolderIcon
                createCardFolderIcon(mInfo);
                if ((getFolderInfo().getFolderShortcutList()).size()
                        <= mCalculator.getCardFolderMaxNormalIconCount()) {
                    mCardFolderIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else {
                    mCardFolderIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                }
                return;
            }
        }
        // Full bind with a background update after an add outside the ripple cases above.
        bindCardFolderWorkspace(mInfo, true);
    }

    /**
     * Remove function process After remove Data from folder
     *
     * @param item the removed item
     */
    @Override
    public void onRemove(ShortcutInfo item) {
        super.onRemove(item);
        // The removed item's dynamic icon registration is dropped before the grid is rebound.
        if (DynamicIconManager.isDynamicIcon(item)) {
            DynamicIconManager.removeById(item);
        }
        bindCardFolderWorkspace(mInfo, true);
    }

    @Override
    public void onAddToOriPosition(ShortcutInfo item) {
        // The superclass puts the item back, then the whole card is rebound with its background.
        super.onAddToOriPosition(item);
        bindCardFolderWorkspace(mInfo, true);
    }

    @Override
    public void onRemoveSdCardApps(List<ShortcutInfo> removeList) {
        // Shortcuts removed with SD card apps disappear from the grid through the full rebind that
        // follows.
        super.onRemoveSdCardApps(removeList);
        bindCardFolderWorkspace(mInfo, true);
    }

    public CardFolderWorkspace getCardFolderWorkspace() {
        return mCardFolderWorkspace;
    }

    public CardFolderCellLayout getCurrentEditContent() {
        return mCardFolderCellLayout;
    }

    /**
     * Finds the cell that shows a shortcut. A linear index is built from the item's cell, the
     * device's folder column count and the folder page it sits on, then turned back into a grid
     * cell using mMaxColumns. Example: cell (1,0), 4 folder columns and page 0 give index 1 and
     * grid cell (1,0). If that cell shows another package, the overflow icon is returned instead,
     * which may be null.
     */
    public View getViewByShortcutInfo(ShortcutInfo shortcutInfo) {
        if (mLauncher == null) {
            Logger.err(TAG, "getViewByShortcutInfo, mLauncher is null");
            return null;
        }
        if (shortcutInfo == null) {
            Logger.err(TAG, "getViewByShortcutInfo, shortcutInfo is null");
            return null;
        }
        if (TextUtils.isEmpty(shortcutInfo.getInfoPackageName())) {
            Logger.err(TAG, "getViewByShortcutInfo, Info PackageName is empty");
            return null;
        }
        if (mCardFolderCellLayout == null) {
            Logger.err(TAG, "getViewByShortcutInfo, mCardFolderCellLayout is null");
            return null;
        }
        final DeviceProfile deviceProfile = mLauncher.getDeviceProfile();
        if (deviceProfile == null) {
            Logger.err(TAG, "getViewByShortcutInfo, deviceProfile is null");
            return null;
        }
        final DeviceResource deviceResource = deviceProfile.getDeviceResource();
        if (deviceResource == null) {
            Logger.err(TAG, "getViewByShortcutInfo, deviceResource is null");
            return null;
        }
        // 先使用通过ShortcutInfo的cellX,cellY计算出来的View
        final int folderCellMaxX = deviceResource.getFolderCellMaxX();
        int index = shortcutInfo.getCellX() + shortcutInfo.getCellY() * folderCellMaxX
                + CardFolderUtils.getFolderPageIndexThatIconLocated(this, shortcutInfo)
                        * FolderIcon.getPerPageMaxNum();
        View view = mCardFolderCellLayout.getChildAt(index % mMaxColumns, index / mMaxColumns);
        // 如果匹配则返回，否则返回FolderIcon
        if (isSamePkgName(view, shortcutInfo.getInfoPackageName())) {
            return view;
        }
        return mCardFolderIcon;
    }

    public FolderIcon getFolderIcon() {
        return mCardFolderIcon;
    }

    /**
     * Matches on package name only, so any shortcut of the same package counts as a match.
     */
    private boolean isSamePkgName(View view, String pkgName) {
        return view instanceof BubbleTextView && !TextUtils.isEmpty(pkgName)
                && ((BubbleTextView) view).getInfo() != null
                && pkgName.equals(((BubbleTextView) view).getInfo().getInfoPackageName());
    }

    @Override
    public View getBackgroundView() {
        return mCardFolderWorkspace;
    }

    @Override
    public void relayoutIcon(boolean isResize, boolean isFromLauncherModel) {
        // Runs relayout with isDataChange false.
        relayout(isResize, isFromLauncherModel, false);
    }

    /**
     * Re-reads the grid values before any view is touched, since every later step depends on them.
     * A resize without a data change rebinds in place, a data change forces a full bind with
     * background, and any other case runs a full bind that updates the background only when
     * isUpdateBackground says so.
     */
    public void relayout(boolean isResize, boolean isFromLauncherModel, boolean isDataChange) {
        mMaxColumns = mCalculator.getCardFolderMaxColumns();
        mMaxRows = mCalculator.getCardFolderMaxRows();
        mMaxNormalItemCount = mCalculator.getCardFolderMaxNormalIconCount();
        mCardFolderCellLayout.setGridSize(mMaxColumns, mMaxRows, true);
        mCardFolderCellLayout.relayoutPadding();
        mCardFolderWorkspace.relayoutSize();
        if (mFolderRingAnimator instanceof CardFolderRingAnimator) {
            ((CardFolderRingAnimator) mFolderRingAnimator).relayoutSize(this);
        }
        // Setting the same LayoutParams again makes the name view request a new layout after
        // unifyTextViewProp has changed its text properties.
        if (mFolderName != null && mFolderName.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            IconUtil.unifyTextViewProp(mFolderName, 1);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFolderName.getLayoutParams();
            mFolderName.setLayoutParams(lp);
        }

        // isUpdateBackground can change the folder info's landscape flag, so it is called once and
        // the result reused.
        boolean updateBackground = isUpdateBackground();
        if (!isDataChange && isResize) {
            rebindCardFolderWorkspace(isFromLauncherModel, updateBackground);
        } else if (isDataChange) {
            bindCardFolderWorkspace(mInfo, true);
        } else {
            bindCardFolderWorkspace(mInfo, updateBackground);
        }
        requestLayout();
    }

    /**
     * updateCardSize
     *
     */
    public void updateCardSize(int spanX, int spanY, int minSpanX) {
    }

    @Override
    public void updateFolder(ShortcutInfo finalInfo) {
        // Returns early unless the folder reports that it updated its shortcuts; the rebind then
        // runs on the main thread, posted there when called from another thread.
        if (mFolder == null) {
            return;
        }
        if (!mFolder.updateShortcuts(finalInfo)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mLauncher.runOnUiThread(() -> bindCardFolderWorkspace(mInfo, true));
        } else {
            bindCardFolderWorkspace(mInfo, true);
        }
    }

    @Override
    public void operationsEvolve(int cellLayoutType, Spans finalSpans) {
        // folder do not support it
    }

    @Override
    public void operationsSpansSame(int cellLayoutType, Spans finalSpans) {
        // folder do not support it
    }

    /**
     * The folder's scale is set from the helper at factor 1.0 and its bounds are reset before the
     * card's own open animation starts.
     */
    @Override
    public void createOwnAnimator(FolderAnimationHelper folderAnimationHelper, Rect realBounds) {
        if (mFolder == null || folderAnimationHelper == null) {
            return;
        }

        mFolder.setScaleX(folderAnimationHelper.getScaleX(1.0f));
        mFolder.setScaleY(folderAnimationHelper.getScaleY(1.0f));
        folderAnimationHelper.resetFolderInfo(realBounds);
        CardFolderAnimation.getInstance().openCardFolder(mLauncher, this);
    }

    public boolean isTouchCardFolderGapSpace() {
        return mCardFolderCellLayout != null
                && mCardFolderCellLayout.isTouchCardFolderGapSpace();
    }

    /**
     * Sets the countdown used by adapterContinuityThemeIcon: how many calls must arrive before the
     * real rebind happens.
     */
    public void adapterContinuityThemeIconSize(int dataSize) {
        this.refreshIndex = dataSize;
    }

    /**
     * 兼容主题刷新size小图标的问题，等全部文件夹刷新完成后，再刷真正iconSize图标
     */
    public void adapterContinuityThemeIcon() {
        // Each call decrements the count, and the rebind without background update runs once it
        // reaches zero. Starting from 2, the first call leaves 1 and does nothing, the second
        // rebinds, and each call after that rebinds too, since the count stays at or below zero.
        refreshIndex--;
        if (refreshIndex <= 0) {
            Logger.info(TAG, "adapterContinuityThemeIcon");
            bindCardFolderWorkspace(mInfo, false);
        }
    }

    /**
     * Unchanged spans are always valid. Changed spans must pass the generic change check and then
     * either the rule for their card type or be exactly 1x1, the size at which the card is turned
     * into a single icon.
     */
    @Override
    public boolean isSpansValidDuringOrEndOfResizing(Spans finalSpans) {
        if (finalSpans == null) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, spans is null");
            return false;
        } else if (!finalSpans.isValid()) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, spans is invalid");
            return false;
        }

        if (mInfo == null) {
            Logger.err(TAG, "isSpansValidDuringOrEndOfResizing, mInfo is null");
            return false;
        }

        final int spanX = mInfo.getSpanX();
        final int spanY = mInfo.getSpanY();
        Spans srcSpans = new Spans(spanX, spanY);
        // size is same with origin
        if (!IViewSupportManualResize.isSpansChange(srcSpans, finalSpans)) {
            return true;
        }

        // size is not same with origin
        final boolean isSpansChangeValid = IViewSupportManualResize.isSpansChangeValid(srcSpans,
                finalSpans);
        boolean isShortCutCard = mInfo.getItemType() == 15;
        if (isShortCutCard) {
            return isSpansChangeValid && (CardFolderUtils.isSpansValidForShortCard(finalSpans)
                    || (finalSpans.getSpanX() == 1 && finalSpans.getSpanY() == 1));
        } else {
            return isSpansChangeValid && (CardFolderUtils.isSpansValidForCardFolder(finalSpans)
                    || (finalSpans.getSpanX() == 1 && finalSpans.getSpanY() == 1));
        }
    }

    /**
     * Handles a finished resize: invalid changes are dropped with a log, larger sizes are
     * respanned in place, smaller ones may become a single icon, and equal spans go to
     * operationsSpansSame, which has no body here.
     */
    @Override
    public void operations(int cellLayoutType, Spans finalSpans) {
        final int srcSpanX = mInfo.getSpanX();
        final int srcSpanY = mInfo.getSpanY();
        Spans srcSpans = new Spans(srcSpanX, srcSpanY);
        if (IViewSupportManualResize.isSpansChange(srcSpans, finalSpans)) {
            final boolean isSpansChangeValid = IViewSupportManualResize.isSpansChangeValid(
                    srcSpans, finalSpans);
            if (!isSpansChangeValid) {
                Logger.err(TAG, "operations, isSpansChangeValid = false");
                return;
            }

            if (IViewSupportManualResize.isSizeLarger(srcSpans, finalSpans)) {
                operationsSizeLarger(cellLayoutType, finalSpans);
            } else {
                operationsSizeSmaller(cellLayoutType, finalSpans);
            }
        } else {
            operationsSpansSame(cellLayoutType, finalSpans);
        }
    }

    /**
     * Item type 15 turns into one BubbleTextView; other cards become a plain FolderIcon.
     */
    @Override
    public void operationsDegenerate(int cellLayoutType, Spans finalSpans) {
        if (mInfo == null) {
            Logger.err(TAG, "operationsDegenerate, mInfo is null");
            return;
        }
        boolean isShortCutCard = mInfo.getItemType() == 15;
        if (isShortCutCard) {
            operationsDegenerateToBubbleTextView(cellLayoutType, finalSpans);
            return;
        }

        // 将CardFolderIcon替换成普通FolderIcon
        operationsDegenerateToFolderIcon(cellLayoutType, finalSpans);
    }

    /**
     * The new cell comes from IViewSupportManualResize for the current and final spans, and
     * nothing changes when none is available. Otherwise position, spans and minimum spans are all
     * set to the final size before the refresh, because refreshWhenSpansChangeButTypeSame reads
     * them from mInfo.
     */
    @Override
    public void operationsSpansChangeButTypeSame(int cellLayoutType, Spans finalSpans) {
        if (mInfo == null) {
            Logger.err(TAG, "operationsSpansChangeButTypeSame, mInfo is null");
            return;
        }
        final int currentCellX = mInfo.getCellX();
        final int currentCellY = mInfo.getCellY();
        final Spans currentSpans = new Spans(mInfo.getSpanX(), mInfo.getSpanY());
        Optional<int[]> cellPosition = IViewSupportManualResize.getCellInfoSpansChange(cellLayoutType,
                currentCellX, currentCellY, currentSpans, finalSpans);
        // 如果没有可用的CellXY，则size和scale为原始值
        if (!cellPosition.isPresent()) {
            return;
        }
        final int[] cellXY = cellPosition.get();
        mInfo.setCellX(cellXY[0]).setCellY(cellXY[1]).setSpanX(finalSpans.getSpanX())
                .setSpanY(finalSpans.getSpanY()).setMinSpanX(finalSpans.getSpanX())
                .setMinSpanY(finalSpans.getSpanY());

        boolean isShortCutCard = mInfo.getItemType() == 15;
        // Shortcut cards first rebuild the folder info for the new size and stop if that fails,
        // then retarget their shortcuts, refresh the view and write the folder info. Other cards
        // refresh and write the item. In both branches the database write comes after the view
        // refresh.
        if (isShortCutCard) {
            final boolean isUpdateSuccess = CardFolderUtils.updateFolderInfoForShortCardSizeChanged(
                    mInfo, currentSpans, finalSpans);
            if (!isUpdateSuccess) {
                return;
            }

            // 更新ShortcutInfo的TargetItem
            CardFolderUtils.updateAllShortcutInfoForShortCard(mInfo);
            refreshWhenSpansChangeButTypeSame();
            // 更新ShortCard的FolderInfo
            CardFolderUtils.updateFolderInfoInDatabase(mInfo);
        } else {
            refreshWhenSpansChangeButTypeSame();
            ModelWriter.updateItemInDatabase(mLauncher, mInfo);
        }
    }

    @Override
    public void operationsSizeLarger(int cellLayoutType, Spans finalSpans) {
        operationsSpansChangeButTypeSame(cellLayoutType, finalSpans);
    }

    @Override
    public void operationsSizeSmaller(int cellLayoutType, Spans finalSpans) {
        if (finalSpans == null) {
            Logger.err(TAG, "operationsSizeSmaller, finalSpans is null");
            return;
        }
        // Only exactly 1x1 turns the card into a single icon; a 2x1 result, for example, stays a
        // card.
        boolean isDegenerate = (finalSpans.getSpanX() == 1 && finalSpans.getSpanY() == 1);
        if (isDegenerate) {
            operationsDegenerate(cellLayoutType, finalSpans);
            return;
        }

        operationsSpansChangeButTypeSame(cellLayoutType, finalSpans);
    }

    /**
     * The info is switched to a 1x1 folder type first, so FolderIcon.fromXml builds the new icon
     * from it. This card is removed from its layout before the new icon is added at the same grid
     * cell, and only a successful add clears the card's dynamic info and persists the info.
     */
    private void operationsDegenerateToFolderIcon(int cellLayoutType, Spans finalSpans) {
        if (mInfo == null) {
            Logger.err(TAG, "operationsDegenerateToFolderIcon, mInfo is null");
            return;
        }
        if (mLauncher == null) {
            Logger.err(TAG, "operationsDegenerateToFolderIcon, mLauncher is null");
            return;
        }
        final CellLayout cellLayout = mLauncher.getCellLayout(mInfo.getContainer(),
                mInfo.getScreenId());
        if (cellLayout == null || cellLayout.getShortcutsAndWidgets() == null) {
            Logger.err(TAG, "operationsDegenerateToFolderIcon, cellLayout or ShortcutAndWidgetContainer is null");
            return;
        }
        boolean isUpdateSuccess = updateItemInfoForFolderIcon(cellLayoutType, finalSpans);
        if (!isUpdateSuccess) {
            return;
        }

        FolderIcon folderIcon =
                FolderIcon.fromXml(R.layout.udpate_folder_icon, mLauncher, cellLayout, mInfo);
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "operationsDegenerateToFolderIcon, workspace is null");
            return;
        }
        // 添加到workspace
        Optional<GridCell> gridCellPosition = ManualStackHelper.constructGridCellByItemInfo(mInfo);
        if (!gridCellPosition.isPresent()) {
            return;
        }
        cellLayout.removeView(this);
        GridCell gridCell = gridCellPosition.get();
        gridCell.setCell(folderIcon);
        boolean isAddSuccess = workspace.addInScreen(gridCell);
        if (isAddSuccess) {
            // 删除CardFolder相关信息并更新数据库
            FolderManager.getInstance().removeDynamicInfo(this);
            ModelWriter.updateItemInDatabase(mLauncher, mInfo);
            CardFolderUtils.updateResizeView(folderIcon);
        } else {
            Logger.err(TAG, "operationsDegenerateToFolderIcon, isAddSuccess = false");
        }
    }

    private void operationsDegenerateToBubbleTextView(int cellLayoutType, Spans finalSpans) {
        if (mInfo == null) {
            Logger.err(TAG, "operationsDegenerateToBubbleTextView, mInfo is null");
            return;
        }
        if (mLauncher == null) {
            Logger.err(TAG, "operationsDegenerateToBubbleTextView, mLauncher is null");
            return;
        }
        // 取出快捷卡片中的第一个ShortcutInfo，其它的从数据库删除
        ShortcutInfo applicationItemInfo = null;
        // Only the first shortcut survives the degeneration. Every other entry is deleted from the
        // database once the card has left its layout for the new view. With an empty list,
        // applicationItemInfo stays null and the update below returns false.
        final List<ShortcutInfo> shortcutInfoList = mInfo.getShortcutInfoList();
        if (!CollectionUtil.isListEmpty(shortcutInfoList)) {
            applicationItemInfo = shortcutInfoList.get(0);
        }

        final CellLayout cellLayout = mLauncher.getCellLayout(mInfo.getContainer(),
                mInfo.getScreenId());
        if (cellLayout == null || cellLayout.getShortcutsAndWidgets() == null) {
            Logger.err(TAG, "operationsDegenerateToBubbleTextView, cellLayout or ShortcutAndWidgetContainer is null");
            return;
        }
        // Moves the chosen shortcut into the card's container, screen and new cell at 1x1 before
        // createAndAddBubbleTextView reads it.
        final boolean isUpdateSuccess = updateItemInfoForBubbleTextView(cellLayoutType, finalSpans,
                applicationItemInfo);
        if (!isUpdateSuccess) {
            return;
        }

        // 创建BubbleTextView，并将BubbleTextView加到Workspace上
        CardFolderUtils.createAndAddBubbleTextView(this, applicationItemInfo, cellLayout);
        // A card still in its layout was not replaced and keeps all its shortcuts.
        if (getParent() != null) {
            return;
        }
        final int size = shortcutInfoList.size();
        for (int i = 1; i < size; i++) {
            ModelWriter.deleteItemFromDatabase(mLauncher, shortcutInfoList.get(i));
        }
    }

    /**
     * Finds the cell for the smaller size and returns false with mInfo untouched when there is
     * none. Otherwise the item type becomes 3 when CardFolderUtils reports a live folder and 2
     * otherwise, and the info is set to 1x1 at the new cell.
     */
    private boolean updateItemInfoForFolderIcon(int cellLayoutType, Spans finalSpans) {
        final int currentCellX = mInfo.getCellX();
        final int currentCellY = mInfo.getCellY();
        final Spans currentSpans = new Spans(mInfo.getSpanX(), mInfo.getSpanY());
        Optional<int[]> cellPosition = IViewSupportManualResize.getCellInfoSizeSmaller(cellLayoutType,
                currentCellX, currentCellY, currentSpans, finalSpans);
        // 如果没有可用的CellXY，则size和scale为原始值
        if (!cellPosition.isPresent()) {
            return false;
        }

        final int[] cellXY = cellPosition.get();
        if (CardFolderUtils.isLiveFolder(mInfo)) {
            mInfo.setItemType(3);
        } else {
            mInfo.setItemType(2);
        }
        mInfo.setCellX(cellXY[0]).setCellY(cellXY[1]);
        mInfo.setSpanX(1).setSpanY(1).setMinSpanX(1).setMinSpanY(1);
        return true;
    }

    /**
     * A null item or no free cell returns false and changes nothing; otherwise the chosen shortcut
     * takes the card's container and screen at the new cell with 1x1 spans.
     */
    private boolean updateItemInfoForBubbleTextView(int cellLayoutType, Spans finalSpans,
                                                    ShortcutInfo applicationItemInfo) {
        if (applicationItemInfo == null) {
            Logger.err(TAG, "updateItemInfoForBubbleTextView, applicationItemInfo is null");
            return false;
        }
        // 查找可用CellXY
        final int currentCellX = mInfo.getCellX();
        final int currentCellY = mInfo.getCellY();
        final Spans currentSpans = new Spans(mInfo.getSpanX(), mInfo.getSpanY());
        Optional<int[]> cellPosition = IViewSupportManualResize.getCellInfoSizeSmaller(cellLayoutType,
                currentCellX, currentCellY, currentSpans, finalSpans);
        // 如果没有可用的CellXY，则size和scale为原始值
        if (!cellPosition.isPresent()) {
            return false;
        }

        // 可用CellXY，更新ShortcutInfo信息
        final int[] cellXY = cellPosition.get();
        applicationItemInfo.setContainer(mInfo.getContainer()).setScreenId(mInfo.getScreenId())
                .setCellX(cellXY[0]).setCellY(cellXY[1]).setSpanX(1).setSpanY(1)
                .setMinSpanX(1).setMinSpanY(1);
        return true;
    }

    @Override
    public void updateBlurBackground() {
        // The workspace background is redrawn through updateWorkspaceBackground, which posts the
        // work to the offload handler.
        Logger.info(TAG, "updateBlurBackground");
        updateWorkspaceBackground();
    }

    @Override
    public void refreshViewBitmap(Canvas canvas) {
        // The blur background type is 1 only for this draw and is set to 2 afterwards, so the
        // workspace is left at type 2 whatever it was before.
        if (canvas == null) {
            Logger.err(TAG, "refreshViewBitmap, canvas is null");
            return;
        }
        if (mCardFolderWorkspace == null) {
            Logger.err(TAG, "refreshViewBitmap, mCardFolderWorkspace is null");
            return;
        }
        mCardFolderWorkspace.setBlurBackgroundType(1);
        draw(canvas);
        mCardFolderWorkspace.setBlurBackgroundType(2);
    }

    /**
     * The blur rect covers the drag view's initial size from the origin and uses the card's corner
     * radius; the drag view records whether blur was applied.
     */
    @Override
    public void trySettingDragViewBackgroundDynamicBlur(DragView dragView) {
        if (dragView == null) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, dragView is null");
            return;
        }
        if (mCalculator == null) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, mCalculator is null");
            return;
        }
        // 动态模糊
        boolean showDynamicBlurBg = CardDynamicBlurUtils.viewDynamicBlur(dragView,
                new Rect(0, 0, dragView.getInitWidth(), dragView.getInitHeight()),
                mCalculator.getBgCornerRadius());
        dragView.setIsBackgroundDynamicBlur(showDynamicBlurBg);
    }

    /**
     * 重算Calculator的数据
     *
     */
    public void reCalculate(int spanX, int spanY, int newShortCutValue) {
        // Updates only the calculator and the cached grid values; no view is rebound, so the
        // change shows after the next bind or relayout. Without a calculator nothing happens.
        if (mCalculator != null) {
            mCalculator.reCalculateData(spanX, spanY, newShortCutValue);
            mMaxColumns = mCalculator.getCardFolderMaxColumns();
            mMaxRows = mCalculator.getCardFolderMaxRows();
            mMaxNormalItemCount = mCalculator.getCardFolderMaxNormalIconCount();
        }
    }

    /**
     * updateCardFolderSize
     *
     * 更新界面的size
     *
     */
    public void updateCardFolderSize(int iconSize) {
        // Sizes are laid out first so the forced rebind, which removes every child, places the
        // views at the new dimensions; badges are refreshed afterwards.
        if (mCardFolderWorkspace != null) {
            mCardFolderWorkspace.relayoutSize();
        }
        if (mFolderRingAnimator instanceof CardFolderRingAnimator) {
            ((CardFolderRingAnimator) mFolderRingAnimator).relayoutSize(this);
        }

        bindCardFolderWorkspace(mInfo, true, true);
        updateMarkIconInfo();
    }

    /**
     * updateItemInfoForFolderIcon
     *
     * @param gridCell GridCell
     */
    public void updateItemInfoForFolderIcon(GridCell gridCell) {
        // Like the private updateItemInfoForFolderIcon, but the cell comes from the given GridCell
        // with no search for free space; it changes only mInfo, not views or the database.
        if (CardFolderUtils.isLiveFolder(mInfo)) {
            mInfo.setItemType(3);
        } else {
            mInfo.setItemType(2);
        }
        // 更新FolderInfo信息
        mInfo.setCellX(gridCell.getCellX()).setCellY(gridCell.getCellY());
        mInfo.setSpanX(1).setSpanY(1).setMinSpanX(1).setMinSpanY(1);
    }

    /**
     * With no offload handler the redraw is skipped and logged; otherwise updateBackGround runs
     * later on that handler's thread.
     */
    public void updateWorkspaceBackground() {
        if (mCardFolderWorkspace != null) {
            Handler offloadHandler = CardstyleHolders.getCardStyleMgr().getOffloadHandler();
            if (offloadHandler == null) {
                Logger.err(TAG, "updateBackground offloadHandler is null ");
                return;
            }
            offloadHandler.post(() -> mCardFolderWorkspace.updateBackGround());
        }
    }

    /**
     * 覆写父类的animateClosed(boolean isOnWorkSpace)方法定制卡片文件夹特有的动效
     *
     * @param isOnWorkSpace 卡片文件夹是否在桌面上（true：在；false：不在）
     */
    @Override
    public void animateClosed(boolean isOnWorkSpace) {
        // On the workspace the close animates back into this card; elsewhere it returns without
        // animation.
        if (isOnWorkSpace) {
            CardFolderAnimation.getInstance().backToCardFolder(mLauncher, mFolder);
        } else {
            CardFolderAnimation.getInstance().backToCardFolderWithNoAnimation(mLauncher, mFolder);
        }
    }

    /**
     * The overflow icon is hidden only for this draw and its earlier visibility is restored, so
     * the bitmap shows the card without it.
     */
    public Bitmap createCardWithoutIconBitmap() {
        Bitmap b = Bitmap.createBitmap(mCalculator.getCardFolderWorkSpaceWidth(),
                mCalculator.getCardFolderWorkSpaceHeight(), Bitmap.Config.ARGB_8888);
        b.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(b);
        View iconView = mCardFolderIcon;
        int iconViewVisibility = View.GONE;
        if (iconView != null) {
            iconViewVisibility = iconView.getVisibility();
            mCardFolderIcon.setVisibility(View.GONE);
        }
        mCardFolderWorkspace.draw(canvas);
        if (iconView != null) {
            mCardFolderIcon.setVisibility(iconViewVisibility);
        }
        canvas.setBitmap(null);
        return b;
    }

    /**
     * 更新 折叠型/卡片 文件夹 角标图标
     */
    @Override
    public void updateMarkIconInfo(boolean isPlaySameAnim) {
        // With badges enabled, the badge scale and the overflow icon's badges are refreshed;
        // otherwise only the unread scale is updated.
        if (Settings.getBadgeState()) {
            updateCurObjBadgeScale();
            setupCardFolderIconBadgeInfo();
        } else {
            updateUnReadScale(isPlaySameAnim);
        }
    }

    /**
     * 更新 折叠型/卡片 文件夹 角标图标
     */
    @Override
    public void updateMarkIconInfo(ShortcutInfo appItemInfo, boolean isPlaySameAnim) {
        // Same choice for a single shortcut; when badges are off, updateUnReadScale is passed
        // false here.
        if (Settings.getBadgeState()) {
            updateCurObjBadgeScale(appItemInfo, isPlaySameAnim);
            setupCardFolderIconBadgeInfo();
        } else {
            updateUnReadScale(false);
        }
    }

    public void setupCardFolderIconBadgeInfo() {
        if (mCardFolderIcon == null) {
            return;
        }
        mCardFolderIcon.setupBadgeInfo();
    }

    /**
     * 返回卡片文件夹中的实际预览图标数据
     *
     * @return 实际的预览数据
     */
    @Override
    public List<ShortcutInfo> getReallyPreviewInfoList() {
        // Returns the first N sorted shortcuts, where N is the smaller of the calculator's total
        // icon count and the list size: a total of 10 with 4 shortcuts gives all 4. The sort is
        // applied to the info's own list before it is copied. Each failure returns an immutable
        // empty list, and the result is a new CopyOnWriteArrayList separate from the folder info.
        if (mInfo == null) {
            Logger.err(TAG, "getReallyPreviewInfoList, mInfo is null");
            return Collections.emptyList();
        }

        // 所有的图标
        final List<ShortcutInfo> shortcutInfoList = mInfo.getShortcutInfoList();
        if (CollectionUtil.isListEmpty(shortcutInfoList)) {
            Logger.err(TAG, "getReallyPreviewInfoList, shortcutInfoList is empty");
            return Collections.emptyList();
        }

        if (mCardFolderWorkspace == null) {
            Logger.err(TAG, "getReallyPreviewInfoList, mCardFolderWorkspace is null");
            return Collections.emptyList();
        }
        final CardFolderCalculator cardFolderCalculator = mCardFolderWorkspace.getCalculator();
        if (cardFolderCalculator == null) {
            Logger.err(TAG, "getReallyPreviewInfoList, cardFolderCalculator is null");
            return Collections.emptyList();
        }

        // 对list进行排序
        CardFolderUtils.sortFolderShortcuts(shortcutInfoList);
        // 转化为线程安全的List
        final CopyOnWriteArrayList<ShortcutInfo> safeList =
                new CopyOnWriteArrayList<>(shortcutInfoList);

        final int listSize = safeList.size();
        final int maxPreviewIconCount = cardFolderCalculator.getCardFolderMaxTotalIconCount();
        final int previewIconCount = Math.min(maxPreviewIconCount, listSize);
        final CopyOnWriteArrayList<ShortcutInfo> previewInfoList = new CopyOnWriteArrayList<>();
        for (int index = 0; index < previewIconCount; index++) {
            previewInfoList.add(safeList.get(index));
        }
        return previewInfoList;
    }

    /**
     * Returns this card itself.
     */
    public CardFolder getCardFolderIcon() {
        return this;
    }

    /**
     * Card version of the drop ring: it scales a rectangle the size of the workspace instead of a
     * round ring, and uses the workspace background bitmap as the inner ring drawable.
     */
    public static class CardFolderRingAnimator extends FolderIcon.FolderRingAnimator {
        private static final String TAG = "CardFolderRingAnimator";
        private CardFolderWorkspace mCardFolderWorkspace;
        private int mCardFolderWidth;
        private int mCardFolderHeight;
        private int mCardFolderPreviewSize;

        public CardFolderRingAnimator(Launcher launcher, FolderIcon folderIcon,
                                      CardFolderWorkspace cardFolderWorkspace, CardFolder cardFolder) {
            super(launcher, folderIcon);
            initData(cardFolderWorkspace, cardFolder);
        }

        /**
         * The sizes are copies of the calculator's values at call time, so relayoutSize calls this
         * again after a resize. The preview size equals the card height.
         */
        private void initData(CardFolderWorkspace cardFolderWorkspace, CardFolder cardFolder) {
            mCardFolderWorkspace = cardFolderWorkspace;
            mCardFolderWorkspace.setCalculator(cardFolder.mCalculator);
            mCardFolderWidth = cardFolder.mCalculator.getCardFolderWorkSpaceWidth();
            mCardFolderHeight = cardFolder.mCalculator.getCardFolderWorkSpaceHeight();
            mSpanX = cardFolder.mInfo.getSpanX();
            mSpanY = cardFolder.mInfo.getSpanY();
            mCardFolderPreviewSize = mCardFolderHeight;
        }

        /**
         * 切换到接纳状态的动画
         */
        @Override
        public void animateToAcceptState() {
            // 首先停止中和动画
            if (mNeutralAnimator != null) {
                // Stops the neutral animation first so the two animators do not both write the
                // ring size.
                mNeutralAnimator.cancel();
            }
            // Over 300 ms the ring grows from 1.0 to 1.08 times the card size; at value 0.5 a card
            // 400 pixels wide gets a ring 416 pixels wide.
            mAcceptAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAcceptAnimator.setDuration(300L);
            mAcceptAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation == null) {
                        Logger.warn(TAG, "onAnimationUpdate param is null");
                        return;
                    }
                    float currentValue = (float) animation.getAnimatedValue();
                    float finalValue = (1 + currentValue * PARAMETER_ZER_ONE);
                    mInnerRingWidth = mCardFolderWidth * finalValue;
                    mInnerRingHeight = mCardFolderHeight * finalValue;

                    if (mCellLayout != null) {
                        mCellLayout.invalidate();
                    }
                }
            });
            mAcceptAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mCardFolderWorkspace.invalidate();
                }
            });

            mAcceptAnimator.start();
        }

        /**
         * 从接纳状态切换到普通文件夹状态的动画
         */
        @Override
        public void animateToNaturalState() {
            // 首先停止接纳动画
            if (mAcceptAnimator != null) {
                // Stops the accept animation first so only one animator writes the ring size.
                mAcceptAnimator.cancel();
            }

            // Reverses the accept animation, shrinking from 1.08 back to 1.0 times the card size:
            // 200 ms on a pure pad's hotseat and 300 ms elsewhere.
            mNeutralAnimator = ValueAnimator.ofFloat(0f, 1f);

            // Pad底部的Hotseat处 动画时间为200ms
            if (Utilities.isPurePad() && mCellLayout != null && mCellLayout.isHotseat()) {
                mNeutralAnimator.setDuration(200L);
            } else {
                mNeutralAnimator.setDuration(300L);
            }
            mNeutralAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    float finalValue = (1 + (1 - currentValue) * PARAMETER_ZER_ONE);
                    mInnerRingWidth = mCardFolderWidth * finalValue;
                    mInnerRingHeight = mCardFolderHeight * finalValue;

                    if (mCellLayout != null) {
                        mCellLayout.invalidate();
                    }
                }
            });
            mNeutralAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mCardFolderWorkspace.invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The background bounds are reset and the accept outline is hidden only while
                    // a cell layout is attached; the workspace is invalidated in either case.
                    if (mCellLayout != null) {
                        mCardFolderWorkspace.resetBgBounds();
                        mCellLayout.hideFolderAccept(CardFolderRingAnimator.this);
                    }
                    mCardFolderWorkspace.invalidate();
                }
            });

            mNeutralAnimator.start();
        }

        /**
         * 返回接纳内环的宽度
         *
         * @return 接纳内环的宽度
         */
        @Override
        public int getRingWidth(int cellSize) {
            // Returns the animated ring width truncated to int, not a value derived from cellSize.
            return (int) mInnerRingWidth;
        }

        @Override
        public int getRingHeight(int cellSize) {
            return (int) mInnerRingHeight;
        }

        @Override
        public int getPreviewSize() {
            return mCardFolderPreviewSize;
        }

        /**
         * 返回内环圆环的背景
         *
         * @return mBackground
         */
        @Override
        public Drawable getInnerRingDrawable() {
            return mCardFolderWorkspace != null ? mCardFolderWorkspace.getBackgroundBitmap() : null;
        }

        /**
         * Skipped when there is no launcher instance; otherwise sizes and spans are read again
         * from the card's current calculator and info.
         */
        public void relayoutSize(CardFolder cardFolderIcon) {
            if (Launcher.getLauncher() == null) {
                Logger.warn(TAG, " launcher is null.");
                return;
            }
            initData(mCardFolderWorkspace, cardFolderIcon);
        }
    }
}

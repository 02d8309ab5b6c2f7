/*
 * Plays the ripple that runs across a card folder's visible icons after a drag ends there.
 * playRippleAnimation gathers one view for each shortcut the card folder shows, up to the
 * calculator's maximum normal-icon count, and gives up if any of them cannot be found. It then
 * works out the ripple origin in window coordinates and starts a RippleAnimator with the
 * parameters that init() loaded. The origin is either the grid cell just after the listed
 * shortcuts or the folder icon's centre. Unlike the sibling scenes, it builds its own animator and
 * never reads mTo.
 */
package com.hihonor.android.launcher.animutils.rippleanim;

import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.hnrippleanimation.RippleAnimator;

import java.util.List;

/**
 * The Drag end for card folder
 */
public class DragEndForCardFolder extends DragEndScenesRippleAnimation {
    public static final String TAG = DragEndForCardFolder.class.getSimpleName();

    public FolderIcon folderIcon;

    public DragEndForCardFolder(Launcher launcher, FolderIcon folderIcon) {
        // Index 3 selects the card-folder scene, so init() reads the ripple parameters from that
        // scene rather than from the near-ripple scene the other subclasses use.
        super(launcher, DRAG_END_RIPPLE_SCENE[3]);
        this.folderIcon = folderIcon;
    }

    @Override
    public void updateDragIconType() {
        // Every card folder ripple uses the icon_normal parameter set, whatever the span of the
        // dragged item.
        mType = TARGET_TYPES[0];
    }

    @Override
    public boolean playRippleAnimation() {
        Logger.info(TAG, "start ripple animationIn Card Folder");
        // Both the folder info and the calculator are dereferenced below, and the casts to
        // CardFolder need the instanceof check, so any miss ends the animation before views are
        // touched.
        if (folderIcon.getFolderInfo() == null || !(folderIcon instanceof CardFolder) || folderIcon.getCalculator()
                == null) {
            return false;
        }
        // The views list is kept on the instance, so it is emptied first to drop views left from
        // an earlier play.
        views.clear();
        List<ShortcutInfo> folderShortcutInfos = folderIcon.getFolderInfo().getFolderShortcutList();
        int folderShortcutInfosSize = folderShortcutInfos.size();
        int cardFolderMaxNormalIconCount = folderIcon.getCalculator().getCardFolderMaxNormalIconCount();
        // Only the shortcuts the card can show take part: with 10 shortcuts and a maximum of 8,
        // only indices 0 to 7 are collected.
        if (folderShortcutInfosSize <= cardFolderMaxNormalIconCount) {
            for (int i = 0; i < folderShortcutInfosSize; i++) {
                if (!getCardFolderView(folderIcon, i, folderShortcutInfos)) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < cardFolderMaxNormalIconCount; i++) {
                if (!getCardFolderView(folderIcon, i, folderShortcutInfos)) {
                    return false;
                }
            }
        }
        if (folderIcon instanceof CardFolder) {
            // To card folder
            int[] finalCenterPoint = new int[2];
            // Fills finalCenterPoint in place with window coordinates; the array starts as {0, 0}
            // and stays so if the calculator is missing.
            getDropEndFinalCoordinateInCardFolder(folderIcon, folderShortcutInfosSize, cardFolderMaxNormalIconCount,
                    finalCenterPoint);
            RippleAnimator animator = new RippleAnimator(finalCenterPoint, views);
            animator.setImpactRadius(mImpactRadius).setAmplitudeCoefficient(mAmplitudeCoefficient).setVelocity(mVelocity)
                    .setDuration(mRippleDuration);
            animator.addListener(this);
            Logger.info(TAG, "to cardfolder mImpactRadius: " + mImpactRadius + " mAmplitudeCoefficient: "
                    + mAmplitudeCoefficient + " mVelocity: " + mVelocity + " mRippleDuration: " + mRippleDuration);
            animator.start();
            return true;
        }
        return false;
    }

    /**
     * Resolves the view of shortcut i and appends it to views. Returns false when no view exists,
     * so the caller aborts the whole ripple instead of running it with a gap.
     */
    public final boolean getCardFolderView(FolderIcon folderIcon, int i, List<ShortcutInfo> folderShortcutInfos) {
        ShortcutInfo shortcutInfo = folderShortcutInfos.get(i);
        View viewByShortcutInfo = null;
        // A DownloadCutInfo whose install status is set is drawn by the element at index 1 of its
        // own icon-view list rather than by the card folder's lookup.
        if (shortcutInfo instanceof DownloadCutInfo && ((DownloadCutInfo) shortcutInfo).isInstallStatus()) {
            DownloadCutInfo downloadCutInfo = (DownloadCutInfo) shortcutInfo;
            viewByShortcutInfo = downloadCutInfo.getIconViews().get(1);
        } else {
            CardFolder cardFolder = (CardFolder) folderIcon;
            viewByShortcutInfo = cardFolder.getViewByShortcutInfo(shortcutInfo);
        }
        if (viewByShortcutInfo == null) {
            Logger.err(TAG, "viewByShortcutInfo is null, shortcutInfo: " + shortcutInfo);
            return false;
        }
        views.add(viewByShortcutInfo);
        return true;
    }

    public final void getDropEndFinalCoordinateInCardFolder(FolderIcon folderIcon, int folderShortcutInfosSize,
            int cardFolderMaxNormalIconCount, int[] finalCenterPoint) {
        if (folderIcon.getCalculator() == null) {
            Logger.err(TAG, "getDropEndFinalCoordinateInCardFolder folderIcon.getCalculator() is null");
            return;
        }
        CardFolder cardFolder = (CardFolder) folderIcon;
        CellLayout cellLayout = cardFolder.getCardFolderWorkspace().getCurrentDropLayout();
        // With a strict less-than, a full card (count equal to the maximum) falls to the else
        // branch and ripples from the folder icon instead of from a grid cell.
        if (folderShortcutInfosSize < cardFolderMaxNormalIconCount) {
            int cardFolderMaxColumns = folderIcon.getCalculator().getCardFolderMaxColumns();
            int cellX;
            if (RtlUtil.isRtl(folderIcon.getResources())) {
                // In right-to-left layouts the column is mirrored: with 4 columns and 5 shortcuts,
                // LTR gives cellX = 5 % 4 = 1 while RTL gives 4 - 1 - 1 = 2; cellY is 5 / 4 = 1 in
                // both.
                cellX = cardFolderMaxColumns - 1 - folderShortcutInfosSize % cardFolderMaxColumns;
            } else {
                cellX = folderShortcutInfosSize % cardFolderMaxColumns;
            }
            int cellY = folderShortcutInfosSize / cardFolderMaxColumns;
            // Starts from the window position of the layout's child container and adds the target
            // cell's offset plus half a cell, giving the cell centre.
            cellLayout.getShortcutsAndWidgets().getLocationInWindow(finalCenterPoint);
            finalCenterPoint[0] += cellLayout.getCellWidth() * cellX + cellLayout.getCellWidth() / 2;
            finalCenterPoint[1] += cellLayout.getCellHeight() * cellY + cellLayout.getCellHeight() / 2;
            Logger.info(TAG,
                    "getDropEndFinalCoordinate CardFolder " + "cellX: " + cellX + " cellY: " + cellY);
        } else {
            // Full or overflowing cards ripple from the centre of the folder icon view in window
            // coordinates.
            View folderIconView = cardFolder.getFolderIcon();
            folderIconView.getLocationInWindow(finalCenterPoint);
            finalCenterPoint[0] += folderIconView.getWidth() / 2;
            finalCenterPoint[1] += folderIconView.getHeight() / 2;
        }
    }
}

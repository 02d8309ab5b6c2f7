/*
 * Applies launcher-wide updates to every folder known to LauncherModel.
 * updateAllCardFolderBackground walks the folder map and routes each folder's icon by type:
 * CardFolder icons get their workspace outline or background updated, and any other icon,
 * including a null one, goes to the small-folder path that works on the preview background.
 * updateCardFolderCalculator gives each CardFolder a layout calculator built from the folder's
 * current spans and shortcut count. A single shared instance is reached through instance().
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import com.hihonor.android.launcher.BubbleImageView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;

import java.util.Map;

public class CardFolderManager {
    private static final String TAG = "CardFolderManager";

    /**
     * Holder of the lazily created singleton
     *
     */
    public static final class Holder {
        /**
         * The JVM initializes Holder only on first access, so the instance is created on the first
         * instance() call and that initialization is thread-safe.
         */
        private static final CardFolderManager INSTANCE = new CardFolderManager();

        private Holder() {
        }
    }

    public static CardFolderManager instance() {
        return Holder.INSTANCE;
    }

    /**
     * update All CardFolder Background
     *
     * @param blurType    blurType
     * @param isCardStyle isCardStyle
     */
    public void updateAllCardFolderBackground(int blurType, boolean isCardStyle) {
        // A null map means nothing to update; a null entry is logged and skipped so one bad entry
        // does not stop the rest.
        Map<Long, FolderInfo> folderInfoMap = LauncherModel.getFolders();
        if (folderInfoMap == null) {
            Logger.warn(TAG, "updateAllCardFolderBackground,folderInfoMap is null");
            return;
        }
        for (Map.Entry<Long, FolderInfo> entry : folderInfoMap.entrySet()) {
            FolderInfo folderInfo = entry.getValue();
            if (folderInfo == null) {
                Logger.warn(TAG, "updateAllCardFolderBackground,folderInfo is null");
                continue;
            }
            FolderIcon folderIcon = folderInfo.getFolderIcon();
            if (folderIcon instanceof CardFolder) {
                CardFolder cardFolder = (CardFolder) folderIcon;
                updateCardFolderBackground(cardFolder, blurType, isCardStyle);
            } else {
                updateSmallFolderBackground(folderIcon, blurType, isCardStyle);
            }
        }
    }

    /**
     * update CardFolder Calculator
     */
    public void updateCardFolderCalculator() {
        Map<Long, FolderInfo> folderInfoMap = LauncherModel.getFolders();
        if (folderInfoMap == null) {
            return;
        }
        for (Map.Entry<Long, FolderInfo> entry : folderInfoMap.entrySet()) {
            FolderInfo folderInfo = entry.getValue();
            if (folderInfo == null) {
                continue;
            }
            FolderIcon folderIcon = folderInfo.getFolderIcon();
            if (!(folderIcon instanceof CardFolder)) {
                continue;
            }
            CardFolder cardFolder = (CardFolder) folderIcon;
            int spanX = folderInfo.getSpanX();
            int spanY = folderInfo.getSpanY();
            // item type 15 is the shortcut card
            boolean isShortCard = folderInfo.getItemType() == 15;
            // An existing calculator is refreshed in place, and only a CardFolder without one gets
            // a new calculator; the last argument to getRealShortCutCount is true when creating
            // and false when refreshing.
            CardFolderCalculator cardFolderCalculator = cardFolder.getCalculator();
            if (cardFolderCalculator == null) {
                cardFolderCalculator = new CardFolderCalculator(spanX, spanY,
                        CardFolderUtils.getRealShortCutCount(folderInfo, isShortCard, true));
            } else {
                cardFolderCalculator.refreshData(spanX, spanY,
                        CardFolderUtils.getRealShortCutCount(folderInfo, isShortCard, false));
            }
            // Runs in both branches; in the refresh branch it sets the same object back.
            cardFolder.setCalculator(cardFolderCalculator);
        }
    }

    private void updateSmallFolderBackground(FolderIcon folderIcon, int blurType, boolean isCardStyle) {
        if (folderIcon == null) {
            return;
        }
        // Card style takes precedence: when isCardStyle is true, blurType is ignored and only the
        // outline is set from the preview view's display rect and resource radius.
        if (isCardStyle) {
            // set small FolderIcon OutlineProvider in cards style
            BubbleImageView previewBackground = folderIcon.getPreviewBackground();
            if (previewBackground == null) {
                return;
            }
            CardDynamicBlurUtils.setCardOutlineProvider(previewBackground,
                    previewBackground.getDisplayRect(),
                    previewBackground.getResRadius());
        } else {
            // With card style off, a blurType of zero rebuilds the preview background, while any
            // other value, for example 2, is passed on as setBlurBackgroundType(2) if the preview
            // view exists.
            if (blurType == 0) {
                // update small FolderIcon background
                folderIcon.updatePreviewBackground();
            } else {
                BubbleImageView previewBackground = folderIcon.getPreviewBackground();
                if (previewBackground != null) {
                    previewBackground.setBlurBackgroundType(blurType);
                }
            }
        }
    }

    private void updateCardFolderBackground(CardFolder cardFolder, int blurType, boolean isCardStyle) {
        // Mirrors updateSmallFolderBackground, but the outline uses the workspace rect and the
        // corner radius from the folder's calculator rather than a value held on the view.
        if (isCardStyle) {
            // set CardFolder OutlineProvider in cards style
            CardFolderWorkspace cardFolderWorkspace = cardFolder.getCardFolderWorkspace();
            if (cardFolderWorkspace == null) {
                return;
            }
            CardDynamicBlurUtils.setCardOutlineProvider(cardFolderWorkspace,
                    cardFolderWorkspace.getRect(),
                    cardFolder.getCalculator().getBgCornerRadius());
        } else {
            if (blurType == 0) {
                // update CardFolder background
                cardFolder.updateWorkspaceBackground();
            } else {
                CardFolderWorkspace cardFolderWorkspace = cardFolder.getCardFolderWorkspace();
                if (cardFolderWorkspace != null) {
                    cardFolderWorkspace.setBlurBackgroundType(blurType);
                }
            }
        }
    }
}

/*
 * Decides whether a first-use guide dialog should appear for card folders, swipe cards or the
 * service center. When one should appear, it creates the matching guild manager, saves that
 * manager's displayed flag and shows its dialog on the launcher. The managers are kept in static
 * fields so that dismissDialog can later close whichever one is open. The card-folder and
 * swipe-card checks all lock on the class, so for those guides the need-show check, the flag save
 * and the dialog show run as one step with respect to each other.
 */
package com.hihonor.android.launcher.cardstyle;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderGuildManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.cardstyle.swipecard.SwipeCardGuildManager;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;

public class BeginnerGuide {
    private static final String TAG = "BeginnerGuide";

    private static CardFolderGuildManager cardFolderGuildManager;

    private static SwipeCardGuildManager swipeCardGuildManager;

    private static ServiceCenterGuildManager serviceCenterGuildManager;

    /**
     * Set from outside through setShowingState and read only by
     * isShowSwipeCardBeginnerGuide(View). While it is true, that method reports true without
     * showing anything.
     */
    private static volatile boolean isShowing;

    public static void setShowingState(boolean isShowing) {
        BeginnerGuide.isShowing = isShowing;
    }

    /**
     * Dispatches on the view type: folder icons go to the card-folder check and plain icons go to
     * the swipe-card check. Any other view returns false.
     */
    public static boolean isShowBeginnerGuide(View checkView) {
        if (checkView instanceof FolderIcon) {
            return isShowCardFolderBeginnerGuide(checkView);
        }
        if (checkView instanceof BubbleTextView) {
            return isShowSwipeCardBeginnerGuide(checkView);
        }
        return false;
    }

    /**
     * A view inside a card folder takes the card-folder path even when it is not a FolderIcon. In
     * that case the FolderInfo checks are skipped, so only feature support and the displayed flag
     * decide.
     */
    public static boolean isShowBeginnerGuide(View checkView, Intent intent) {
        if (CardFolderUtils.isInCardFolder(checkView)) {
            return isShowCardFolderBeginnerGuide(checkView);
        }

        return isShowSwipeCardBeginnerGuide(checkView, intent);
    }

    private static synchronized  boolean isShowCardFolderBeginnerGuide(View checkView) {
        Features.getInstance();
        if (!Features.isSupportCardFolder()) {
            return false;
        }
        if (checkView instanceof FolderIcon) {
            FolderInfo folderInfo = ((FolderIcon) checkView).getInfo();
            if (folderInfo == null) {
                return false;
            }
            if (folderInfo.getFolderShortcutCount() == 0) {
                return false;
            }
            // A folder whose app id equals "100" is logged and skipped. A null app id passes this
            // check.
            if (folderInfo.getAppId() != null && folderInfo.getAppId().equals("100")) {
                Logger.info(TAG, "CloudFolder overSea");
                return false;
            }
        }
        // The displayed flag is saved before the dialog is shown. The manager is stored so that
        // dismissDialog can close it.
        if (!CardFolderGuildManager.isCardFolderGuildHasDisplayed()) {
            cardFolderGuildManager = new CardFolderGuildManager();
            cardFolderGuildManager.saveCardGuildDisplayFlag();
            cardFolderGuildManager.showCardFolderGuildPageDialog(Launcher.getLauncher());
            return true;
        }
        return false;
    }

    /**
     * This no-view variant lets only the swipe-card guide's need-show state decide.
     */
    public static boolean isShowSwipeCardBeginnerGuide() {
        synchronized (BeginnerGuide.class) {
            if (!SwipeCardGuildManager.needShowSwipeCardGuild()) {
                return false;
            }
            swipeCardGuildManager = new SwipeCardGuildManager();
            swipeCardGuildManager.saveCardGuildDisplayFlag();
            swipeCardGuildManager.showSwipeCardGuildPageDialog(Launcher.getLauncher());
            return true;
        }

    }

    /**
     * Only answers the question and shows nothing; showServiceCenterGuild does the showing.
     * Split-screen state is checked first and wins over the stored flags.
     */
    public static boolean isShowServiceCenterBeginnerGuide() {
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            //在分屏场景下，不拉起指引
            Logger.info(TAG, "in split screen, not show service Center guid");
            return false;
        }
        return !ServiceCenterGuildManager.isServiceCenterGuildHasDisplayed()
                && ServiceCenterGuildManager.isSupportGesture();
    }

    /**
     * The flag is saved on the calling thread, but the dialog is always shown on the main thread.
     * When the caller is off the main thread, the show is posted to the main executor.
     */
    public static void showServiceCenterGuild(int animEntryType) {
        Context context = Launcher.getLauncher();
        if (context == null) {
            return;
        }
        serviceCenterGuildManager = new ServiceCenterGuildManager();
        serviceCenterGuildManager.saveServiceCenterGuildDisplayFlag();
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Executors.MAIN_EXECUTOR.execute(() -> {
                // dismissDialog may have cleared the field between the post and this run, so a
                // fresh manager is created and flagged before showing.
                if (serviceCenterGuildManager == null) {
                    serviceCenterGuildManager = new ServiceCenterGuildManager();
                    serviceCenterGuildManager.saveServiceCenterGuildDisplayFlag();
                }
                serviceCenterGuildManager.showServiceCenterGuildPageDialog(context, animEntryType);
            });
        } else {
            serviceCenterGuildManager.showServiceCenterGuildPageDialog(context, animEntryType);
        }
    }

    /**
     * Returns true while a guide is already showing, so callers treat the gesture as handled. Only
     * a tagged BubbleTextView with no parent layout can show the guide. The package name comes
     * from the icon's item info.
     */
    public static synchronized  boolean isShowSwipeCardBeginnerGuide(View checkView) {
        if (isShowing) {
            Logger.warn(TAG, "beginnerGuide isShowing");
            return true;
        }
        if (checkView != null && checkView.getTag() != null && checkView instanceof BubbleTextView) {
            if (((BubbleTextView) checkView).getParentLayout() != null) {
                return false;
            }
            String packageName = ((BubbleTextView) checkView).getInfo().getInfoPackageName();
            if (packageName != null
                    && CardstyleHolders.getSwipeCardMgr().hasSwipeCard(packageName)
                    && !CardFolderUtils.isInCardFolder(checkView)
                    && SwipeCardGuildManager.needShowSwipeCardGuild()) {
                Logger.warn(TAG, "not cardFolder and need show beginnerGuide");
                swipeCardGuildManager = new SwipeCardGuildManager();
                swipeCardGuildManager.saveCardGuildDisplayFlag();
                swipeCardGuildManager.showSwipeCardGuildPageDialog(Launcher.getLauncher());
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Same as the view-only check, but the package name comes from the intent's component. This
     * variant has no isShowing check and no tag check.
     */
    public static synchronized  boolean isShowSwipeCardBeginnerGuide(View checkView, Intent intent) {
        if (!(checkView instanceof BubbleTextView)) {
            return false;
        }
        if (((BubbleTextView) checkView).getParentLayout() != null) {
            return false;
        }

        if (intent != null && intent.getComponent() != null
                && intent.getComponent().getPackageName() != null
                && CardstyleHolders.getSwipeCardMgr().hasSwipeCard(intent.getComponent().getPackageName())
                && !CardFolderUtils.isInCardFolder(checkView)
                && SwipeCardGuildManager.needShowSwipeCardGuild()) {
            swipeCardGuildManager = new SwipeCardGuildManager();
            swipeCardGuildManager.saveCardGuildDisplayFlag();
            swipeCardGuildManager.showSwipeCardGuildPageDialog(Launcher.getLauncher());
            return true;
        }
        return false;
    }

    /**
     * Closes at most one guide per call, trying the swipe-card, card-folder and service-center
     * managers in that order. It clears the field it used and returns that dismiss result, or
     * false when none is open.
     */
    public static boolean dismissDialog(){
        if (swipeCardGuildManager != null) {
            boolean result = swipeCardGuildManager.dismissCardGuildPageDialog();
            swipeCardGuildManager = null;
            return result;
        }
        if (cardFolderGuildManager != null) {
            boolean result = cardFolderGuildManager.dismissCardGuildPageDialog();
            cardFolderGuildManager = null;
            return result;
        }

        if (serviceCenterGuildManager != null) {
            boolean result = serviceCenterGuildManager.dismissServiceCenterGuildPageDialog();
            serviceCenterGuildManager = null;
            return result;
        }
        return false;
    }
}

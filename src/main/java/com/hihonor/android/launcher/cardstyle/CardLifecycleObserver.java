/*
 * Forwards launcher lifecycle and UI events to the card managers reached through CardstyleHolders,
 * and to two visibility observers registered with LauncherLifecycleObserverMgr. onCreate creates
 * and registers the widget and app-suggestion observers once, and onDestroy unregisters them and
 * sets them back to null. Widget show, remove, JS-card and edit-mode calls go to the widget
 * observer only while it exists. mState records the last resume, pause or stop, so that onResume
 * restarts exposure calculation only when it is not coming straight from a pause.
 * mFlagNotExeLifcycle lets callers suppress the work in onStop, while back, new-intent,
 * navigation-bar, orientation and page-snap events dismiss, relayout or refresh card views.
 */
package com.hihonor.android.launcher.cardstyle;

import android.content.Intent;

import androidx.lifecycle.LifecycleObserver;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.widget.refresh.WidgetVisibleImp;
import com.hihonor.android.launcher.yoyo.lifecycle.AppSuggestionVisibleImp;
import com.hihonor.android.widget.LauncherLifecycleObserverMgr;

/**
 * Observer life cycle
 *
 */
public class CardLifecycleObserver implements LifecycleObserver {
    /**
     * Resume state
     */
    private static final int STATE_RESUME = 0;

    /**
     * Pause state
     */
    private static final int STATE_PAUSE = 1;

    /**
     * Stop state
     */
    private static final int STATE_STOP = 2;

    private static final String TAG = "CardLifecycleObserver";

    /**
     * Widget visibility observer: null until onCreate and again after onDestroy, which is why
     * every widget callback below checks it before use.
     */
    private WidgetVisibleImp mWidgetVisibleImp;

    private AppSuggestionVisibleImp mAppSuggestionVisibleImp;

    /**
     * When true, onStop only logs and returns, so the managers are not stopped, exposure is not
     * ended and mState keeps its previous value.
     */
    private boolean mFlagNotExeLifcycle = false;

    /**
     * Only stored and returned through the getter and setter here; nothing in this class reads it.
     */
    private boolean mScreenSizeChange = false;

    /**
     * Starts at STATE_RESUME so the very first onResume also starts exposure calculation.
     */
    private int mState = STATE_RESUME;

    public void onResume() {
        Logger.info(TAG, "onResume");
        CardBlurBackgroundUpdateHelper.instance().onResume();
        CardstyleUtils.clearBlurViewFromDragLayer();
        CardstyleHolders.getJsCardMgr().onResume();
        CardstyleHolders.getStableCardMgr().onResume();
        // Only onStop ends exposure calculation, so it is restarted unless the previous state was
        // pause. Resume, pause, resume skips the restart; resume, pause, stop, resume restarts it.
        if (this.mState == STATE_RESUME || this.mState == STATE_STOP) {
            // Expo data in desktop.
            CardstyleHolders.getReporterMgr().startCalcExpo();
        }
        // Assigned after the check because the check needs the state from before this resume.
        this.mState = STATE_RESUME;
        CardWidgetCustomizeManager customizeManager = CardstyleHolders.getCardWidgetCustomizeManager();
        customizeManager.onResume();
        CardstyleHolders.getWidgetRefreshMgr().onResume();
    }

    /**
     * Removes the observers under the same keys onCreate used; clearing the fields lets a later
     * onCreate create and register them again.
     */
    public void onDestroy() {
        CardFolderUtils.recycleBg();
        CardstyleHolders.getWidgetRefreshMgr().onDestroy();
        CardstyleHolders.getJsCardMgr().clear();
        AbilityFormManager.getInstance().onDestory();
        if (mWidgetVisibleImp != null) {
            LauncherLifecycleObserverMgr.getInstance().removeObserver(
                "WIDGET_BUSINESS_ID");
            mWidgetVisibleImp = null;
            }
        if (mAppSuggestionVisibleImp != null) {
            LauncherLifecycleObserverMgr.getInstance().removeObserver(
                "APP_SUGGESTION");
            mAppSuggestionVisibleImp = null;
            }
    }

    public void onStop() {
        Logger.info(TAG, "onStop");
        // When set, the managers stay running and exposure keeps counting until the next real
        // stop.
        if (mFlagNotExeLifcycle) {
            Logger.info(TAG, "mFlagNotExeLifcycle is true and not onStop");
            return;
        }
        CardWidgetCustomizeManager customizeManager = CardstyleHolders.getCardWidgetCustomizeManager();
        customizeManager.onStop();
        CardstyleHolders.getCardPreviewViewMgr().onStop();
        CardstyleHolders.getSwipeCardMgr().onStop();
        CardstyleHolders.getJsCardMgr().onStop();
        CardstyleHolders.getStableCardMgr().onStop();
        CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.ALL, false);
        CardstyleHolders.getServiceInfoStore().clearServiceInfoList();
        // Expo data in desktop.
        CardstyleHolders.getReporterMgr().endCalcExpo();
        // Skipped when there is no launcher or it has no drag layer yet.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().getDragLayer() != null) {
            Launcher.getLauncher().getDragLayer().setFolderAnimating(false);
        }
        // Set last, only on the path where the stop work actually ran.
        this.mState = STATE_STOP;
    }

    /**
     * The null checks make repeated calls harmless: each observer is created and registered at
     * most once until onDestroy clears it.
     */
    public void onCreate() {
        CardBlurBackgroundUpdateHelper.instance().onCreate();
        if (mWidgetVisibleImp == null) {
            mWidgetVisibleImp = new WidgetVisibleImp();
            LauncherLifecycleObserverMgr.getInstance().addObserver(
                "WIDGET_BUSINESS_ID", mWidgetVisibleImp);
        }
        if (mAppSuggestionVisibleImp == null) {
            mAppSuggestionVisibleImp = new AppSuggestionVisibleImp();
            LauncherLifecycleObserverMgr.getInstance().addObserver(
                "APP_SUGGESTION", mAppSuggestionVisibleImp);
        }
    }

    public void onStart() {
    }

    /**
     * Handles a new intent delivered to the launcher.
     *
     * @param intent intent
     * @return true if a swipe card view was dismissed
     */
    public boolean onNewIntent(Intent intent) {
        // The intent must be non-null; only ACTION_MAIN is handled and any other action returns
        // false without touching views.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            // If a swipe card view was dismissed, any open popup showing the swipe card menu is
            // closed too and true is reported; otherwise every card view is dismissed and the
            // method returns false.
            if (CardstyleUtils.dismissSwipeCardView(true)) {
                if (PopupContainerWithArrow.isShowSwipeCardMenu()) {
                    AbstractFloatingView floatingView = PopupContainerWithArrow.getOpen(Launcher.getLauncher());
                    if (floatingView != null) {
                        floatingView.close(true);
                    }
                }
                return true;
            } else {
                CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.ALL, false);
            }
        }
        return false;
    }

    /**
     * event when back press
     *
     * @return boolean
     */
    public boolean onBackPressed() {
        CardWidgetCustomizeManager customizeManager = CardstyleHolders.getCardWidgetCustomizeManager();
        // First priority: while the customize page is shown and was opened from tools or is on the
        // card list fragment, back pops one fragment and clears the from-tools flag so the next
        // back is judged afresh.
        if (customizeManager.isServiceCardVisible() && (customizeManager.isFromTools()
            || customizeManager.isCertainCurrentFragmentByKey("fragment_card_list_key"))) {
            customizeManager.popBackStack();
            customizeManager.setFromTools(false);
            return true;
        }
        // Second priority: a swipe card shown inside a folder is dismissed alone and the event is
        // consumed.
        if (AbilityFormManager.getInstance().isShowSwipeCardView() && CardstyleUtils.isInFolder()) {
            CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD, true);
            return true;
        }
        // Otherwise all card views are dismissed, with the second argument true only outside a
        // folder, and false tells the caller the back press was not consumed here.
        CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.ALL, !CardstyleUtils.isInFolder());
        return false;
    }

    /**
     * event when pause
     */
    public void onPause() {
        CardBlurBackgroundUpdateHelper.instance().onPause();
        // Only records the state; exposure calculation keeps running until onStop.
        mState = STATE_PAUSE;
    }

    /**
     * Called when the navigation bar changes.
     */
    public void onNaviBarChanged() {
        CardstyleHolders.getCardWidgetCustomizeManager().relayoutFragment();
        // Swipe card views are dismissed after the relayout.
        CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD, false);
    }

    /**
     * set FlagNotExeLifecycle
     *
     * @param flagNotExeLifecycle flagNotExeLifecycle
     */
    public void setFlagNotExeLifecycle(boolean flagNotExeLifecycle) {
        this.mFlagNotExeLifcycle = flagNotExeLifecycle;
    }

    /**
     * api of reapply ui
     *
     * @param isPortrait boolean
     */
    public void reapplyUi(boolean isPortrait) {
        // Orientation is passed to the stable, swipe and preview managers in that order.
        CardstyleHolders.getStableCardMgr().reApplyUi(isPortrait);
        CardstyleHolders.getSwipeCardMgr().reApplyUi(isPortrait);
        CardstyleHolders.getCardPreviewViewMgr().reApplyUi(isPortrait);
    }

    /**
     *
     * @return boolean
     */
    public boolean getScreenSizeChange() {
        return mScreenSizeChange;
    }

    /**
     *
     * @param isScreenSizeChange boolean
     */
    public void setScreenSizeChange(boolean isScreenSizeChange) {
        this.mScreenSizeChange = isScreenSizeChange;
    }

    /**
     * Invoked when Launcher moves to a new screen.
     * @param whichPage the page we are entering.
     * @param pageChanged boolean true:page changed.
     */
    public void snapToPage(int whichPage, boolean pageChanged) {
        Logger.info(TAG, "snapToPage "
            + " pageChanged=" + pageChanged
            + ", whichPage=" + whichPage);
        // Widgets on the target page are refreshed on every snap, but desk-swipe listeners hear
        // only of real page changes.
        CardstyleHolders.getWidgetRefreshMgr().refreshWidget(whichPage);
        if (pageChanged) {
            DeskVisibleListenMgr.getInstance().swipeDesk(whichPage);
        }
    }

    /**
     * widget is show
     *
     * @param info iteminfo
     */
    public void onShowWidgetInfo(ItemInfo info) {
        // Items that are not LauncherAppWidgetInfo are ignored; a missing observer, before
        // onCreate or after onDestroy, is logged and the call dropped.
        if (info instanceof LauncherAppWidgetInfo) {
            if (mWidgetVisibleImp == null) {
                Logger.err(TAG, "mWidgetVisibleImp is null");
                return;
            }
            mWidgetVisibleImp.onShowWidgetInfo((LauncherAppWidgetInfo) info);
        }
    }

    /**
     * widget is removed
     *
     * @param info iteminfo
     */
    public void onRemove(ItemInfo info) {
        // Same guards as onShowWidgetInfo: other item types are ignored and a missing observer is
        // logged.
        if (info instanceof LauncherAppWidgetInfo) {
            if (mWidgetVisibleImp == null) {
                Logger.err(TAG, "mWidgetVisibleImp is null");
                return;
            }
            mWidgetVisibleImp.onRemove((LauncherAppWidgetInfo) info);
        }
    }

    /**
     * show jsCard is visible
     *
     * @param info cardstyleItemInfo
     */
    public void showJsCard(CardstyleItemInfo info) {
        if (info == null) {
            return;
        }
        // The field is read once into a local so the null check and the call use the same
        // reference.
        WidgetVisibleImp widgetVisibleImp = this.mWidgetVisibleImp;
        if (widgetVisibleImp == null) {
            return;
        }
        widgetVisibleImp.showJsCard(info);
    }

    /**
     * notify edit mode state changed.
     * @param enable boolean
     */
    public void onEditModeChanged(boolean enable) {
        WidgetVisibleImp widgetVisibleImp = this.mWidgetVisibleImp;
        if (widgetVisibleImp == null) {
            return;
        }
        // Only leaving edit mode (enable false) re-shows the current cards; entering edit mode
        // does nothing here.
        if (!enable) {
            widgetVisibleImp.showCurrentCards();
        }
    }
}

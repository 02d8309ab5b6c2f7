/*
 * Holds shared launcher state and the checks behind the global search pull-down gesture.
 * canIntercepDraglayerVerticalTouch decides whether a vertical touch on the launcher may be taken
 * for search. setAppWidgetHostView records the touched widget as a weak reference, and
 * isInterceptDropDownSearch later reports split screen or walks that widget's view tree looking
 * for scrollable lists. Static flags that every caller shares record whether the search icon is
 * shown, synced with a global setting key, and whether window blur applies; setIsEnableSearchBlur
 * changes that flag together with a content observer registration.
 */
package com.hihonor.android.launcher.globalsearch;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.StackView;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.GlobalSearchAnimSceneManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IEditDefaultCardHandler;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Optional;

/**
 * Utilities
 */
public class GlobalSearchUtils {
    /**
     * Whether search icon is enabled.
     */
    public static boolean isEnableSearchIcon = true;

    /**
     * Written only by setIsEnableSearchBlur. Each change of its value also registers or
     * unregisters the global search status content observer.
     */
    public static boolean isEnableSearchBlur;

    /**
     * True when the last setIsEnableSearchBlur call passed 1. In that case isEnableWindowBlur also
     * requires the space hierarchy animation.
     */
    public static boolean isSearchSupportXmlScene;

    /**
     * The last widget host view recorded by setAppWidgetHostView, held weakly.
     * isTouchWidgetIntercept reads it and treats a null or cleared reference as no widget.
     */
    public static WeakReference<AppWidgetHostView> mAppWidgetHostView;

    /**
     * GlobalSearch status
     */
    public enum GlobalSearchStatus {
        EXIT,
        ENTER_FOLLOW_MOVE,
        ENTER_AUTO
    }

    /**
     * Check whether to intercept vertical touch move.
     *
     * @param launcher Launcher activity
     * @param event MotionEvent
     * @return true if need intercept touch event, otherwise false.
     */
    public static boolean canIntercepDraglayerVerticalTouch(Launcher launcher, MotionEvent event) {
        // The guards below run in order and the first one that matches returns false. The touch is
        // intercepted only when every guard passes.
        if (launcher == null) {
            Logger.info("GlobalSearchUtils  launcher not exist.");
            return false;
        }
        if (launcher.getWorkspace() == null) {
            Logger.info("GlobalSearchUtils ", "workspace is null");
            return false;
        }

        // While pages are moving, every action except ACTION_UP is refused, so an UP still reaches
        // the later checks. Only ACTION_DOWN is logged, so each refused gesture logs once.
        if (launcher.getWorkspace().getPageMovingState() && event.getAction() != MotionEvent.ACTION_UP) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Logger.info("GlobalSearchUtils ", "action down isPageMoving");
            }
            return false;
        }

        // Same rule as the page-moving check: only ACTION_UP gets past while moving to the
        // minus-one screen.
        if (launcher.isMovingToHiboard() && event.getAction() != MotionEvent.ACTION_UP) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Logger.info("GlobalSearchUtils ", "action down isMovingToHiboard");
            }
            return false;
        }

        if (launcher.getStateManager().getState() != HnLauncherState.NORMAL) {
            Logger.info("GlobalSearchUtils  launcher state not in normal, not intercept touch event");
            return false;
        }

        if (AbstractFloatingView.getTopOpenView(launcher) != null) {
            Logger.info("GlobalSearchUtils  launcher top open view not null, not intercept touch event");
            return false;
        }

        if (launcher.getWorkspace() != null && launcher.getWorkspace().getOpenFolder() != null) {
            Logger.info("GlobalSearchUtils  drawer launcher has open folder, not intercept touch event");
            return false;
        }

        if (launcher.isInEditMode()) {
            Logger.info("GlobalSearchUtils  drawer launcher is in edit mode, not intercept touch event");
            return false;
        }

        if (launcher.getDragLayer().getEditModeAnimationStatus()) {
            Logger.info("GlobalSearchUtils  edit mode animation is executing");
            return false;
        }

        if (launcher.isInBottomSheet()) {
            Logger.info("GlobalSearchUtils  drawer launcher is open bottom sheet, not intercept touch event");
            return false;
        }

        // A non-null default-card edit view from the card stack plugin means a card is being
        // edited.
        if (GlobalSearchUtils.getEditCardView() != null) {
            Logger.info("GlobalSearchUtils  drawer launcher is in card style edit, not intercept touch event");
            return false;
        }

        // Only matters with button navigation and a bottom dock; see isTouchOverNavgationBarArea.
        if (isTouchOverNavgationBarArea(launcher, event)) {
            Logger.info("GlobalSearchUtils  touch the navgation bar area, not intercept touch event");
            return false;
        }

        // edge flag marking events that come from the gesture area
        if ((event.getEdgeFlags() & 0x100) != 0) {
            Logger.dbg("GlobalSearchUtils  event from gesture area, not intercept touch event");
            return false;
        }

        if (LauncherAnimUtils.getBackHomeAnimatioStatus()) {
            Logger.info("GlobalSearchUtils  in back home animation, not intercept touch event");
            return false;
        }

        // A drop-down setting of 2 combined with an unfinished workspace scroll blocks every
        // action but ACTION_UP, as the page-moving check does.
        Workspace workspace = launcher.getWorkspace();
        if (workspace != null
                && !workspace.isScrollFinished()
                && DropDownUtils.getDropDownSettings() == 2) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                Logger.info("GlobalSearchUtils  workspace not in rest state, not intercept touch event");
                return false;
            }
        }

        if (ManualStackManager.getInstance().getOpenedManualStack() != null) {
            Logger.info("GlobalSearchUtils ", "launcher has open manualStack");
            return false;
        }
        return true;
    }

    /**
     * Get the card with one clicks add card.
     *
     * @return view.
     */
    public static View getEditCardView() {
        // Returns null when the plugin manager has no card stack plugin or the handler Optional is
        // empty. Optional.map also turns a null edit card into an empty result.
        CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (cardStackPlugin == null) {
            return null;
        }
        Optional<IEditDefaultCardHandler> editDefaultStyleHandler =
            cardStackPlugin.getEditDefaultStyleHandler();
        return editDefaultStyleHandler.map(IEditDefaultCardHandler::getEditDefaultCard).orElse(null);
    }

    /**
     * Judging whether the search icon is opened from setting value
     *
     * @param context Context
     * @return true if enable, otherwise false.
     */
    public static boolean isEnableSearchIconFromSettings(Context context) {
        // A null context reports enabled, the same as the setting's default.
        if (context == null) {
            return true;
        }
        boolean isEnable = false;
        // A missing key reads as 1, so the icon stays on until the setting is written. Any stored
        // value other than 1 means off.
        isEnable = Settings.Global.getInt(context.getContentResolver(), "honor_search_icon", 1) == 1;
        Logger.info("GlobalSearchUtils  isEnableSearchIconFromSettings:" + isEnable);
        return isEnable;
    }

    /**
     * Update whether the search icon is opened
     *
     * @param context Context
     */
    public static void updateIsEnableIconSearch(Context context) {
        // judging whether Honor search apk is installed when set search icon enable
        if (PackageManagerHelper.isApkInstalled(context, "com.hihonor.search")) {
            // the base value is set depending on setting value
            isEnableSearchIcon = isEnableSearchIconFromSettings(context);
        } else {
            // Without the search package installed, the icon is off whatever the stored setting
            // holds.
            isEnableSearchIcon = false;
        }
        Logger.info("GlobalSearchUtils  updateIsEnableIconSearch:" + isEnableSearchIcon);
    }

    /**
     * Set the search icon is opened from setting option.
     *
     * @param context Context
     * @param isEnable true if enable, otherwise false
     */
    public static void setEnableSearchIconFromSettings(Context context, boolean isEnable) {
        // The in-memory flag changes even when context is null; in that case only the persisted
        // global setting is skipped.
        isEnableSearchIcon = isEnable;
        if (context == null) {
            return;
        }
        Settings.Global.putInt(context.getContentResolver(), "honor_search_icon", isEnable ? 1 : 0);
        Logger.info("GlobalSearchUtils  setEnableSearchIconFromSettings isEnable:" + isEnableSearchIcon);
    }

    /**
     * Touch event is in the bottom area of navigator bar.
     *
     * @param launcher Launcher activity
     * @param event MotionEvent
     * @return true if in navigator bar, otherwise false.
     */
    public static boolean isTouchOverNavgationBarArea(Launcher launcher, MotionEvent event) {
        // 1. vertical dock don't need to judge it
        if (Utilities.isVerticalDock(launcher)) {
            return false;
        }

        // Returns false unless navigation is not gesture based and launcher.getMinNavigationBar()
        // is true.
        if (launcher == null || GestureUtil.isGestureNav() || !launcher.getMinNavigationBar()) {
            return false;
        }

        int dragLayerHeight = launcher.getDragLayer().getHeight();
        float navigatorBottomSafePadding =
            LauncherLayoutManager.getInstance().getCurrentUsedConfig().getSystemViewLayout().getNavigatorBarHeight();
        // Example: a drag layer 2400 px high and a bar height of 120 give a threshold of 2280, so
        // a touch at y 2290 is over the bar and one at y 2270 is not.
        float navigatorBottomThreshold = dragLayerHeight - navigatorBottomSafePadding;
        // Because the test is >= 0, a touch exactly on the threshold counts as over the bar.
        return Float.compare(event.getY(), navigatorBottomThreshold) >= 0 ? true : false;
    }

    /**
     * Check whether card contains ListView.
     *
     * @param viewGroup ViewGroup of card.
     * @return true if contains ListView, otherwise false
     */
    public static boolean determineCardContainsListView(ViewGroup viewGroup) {
        // Breadth-first walk over nested ViewGroups starting at the root. For each child that is a
        // ViewGroup, its own children are tested first and then the child is queued for a later
        // pass.
        LinkedList<ViewGroup> linkedList = new LinkedList<>();
        linkedList.add(viewGroup);
        int accumulateCount = 0;
        while (!linkedList.isEmpty()) {
            // Gives up with false once more than 100 ViewGroups have been queued. This bounds the
            // walk on very deep or wide widget trees.
            if (accumulateCount > 100) {
                Logger.info("GlobalSearchUtils ", "stableCardView has child more than 100");
                return false;
            }
            ViewGroup parent = linkedList.removeFirst();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View childAt = parent.getChildAt(i);
                if (childAt instanceof ViewGroup) {
                    int childCount1 = ((ViewGroup) childAt).getChildCount();
                    // The index j may equal the child count. ViewGroup.getChildAt returns null
                    // there, and judgeCardHasListView returns false for null.
                    for (int j = 0; j <= childCount1; j++) {
                        if (judgeCardHasListView(((ViewGroup) parent.getChildAt(i)).getChildAt(j))) {
                            return true;
                        }
                    }
                    linkedList.addLast((ViewGroup) parent.getChildAt(i));
                    accumulateCount ++;
                }
            }
        }
        return false;
    }

    public static boolean judgeCardHasListView(View view) {
        // Returns false when no active application instance exists, before the view is examined.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A visible view counts when its vertical scrollbar is enabled, when it is a ListView, or
        // when it is a StackView.
        return view.isVerticalScrollBarEnabled()
                || view instanceof ListView
                || view instanceof StackView;
    }

    /**
     * Reset the weak AppWidgetHostView reference.
     */
    public static void resetWeakReference() {
        // After the reference is emptied and the field nulled, isTouchWidgetIntercept returns
        // false until a new widget is set.
        if (mAppWidgetHostView != null) {
            mAppWidgetHostView.clear();
            mAppWidgetHostView = null;
        }
    }

    /**
     * Determine whether to intercept the top search gesture,
     * in split screen state or when the touched widget contains a scrollable list.
     *
     * @return true if need, otherwise false
     */
    public static boolean isInterceptDropDownSearch() {
        // Split screen alone is enough to return true. Otherwise the answer depends on the last
        // recorded widget.
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.info("GlobalSearchUtils  is In Split screen state, not intercept touch event");
            return true;
        }

        return isTouchWidgetIntercept();
    }

    /**
     * Set a widget in card style.
     *
     * @param appWidgetHostView host view.
     * @param event is touch event.
     */
    public static void setAppWidgetHostView(AppWidgetHostView appWidgetHostView, MotionEvent event) {
        // An AppCardRootView is recorded only when the touch lies inside its round view; otherwise
        // the earlier reference is kept. Any other host view, including null, replaces the stored
        // reference.
        if (appWidgetHostView instanceof AppCardRootView) {
            AppCardRootView appCardRootView = (AppCardRootView) appWidgetHostView;
            if (Utilities.eventIsInView(appCardRootView.getAppCardRoundView(), event)) {
                mAppWidgetHostView = new WeakReference<>(appWidgetHostView);
            }
        } else {
            mAppWidgetHostView = new WeakReference<>(appWidgetHostView);
        }
    }

    public static boolean isTouchWidgetIntercept() {
        if (mAppWidgetHostView == null) {
            return false;
        }
        // get() returns null once the view has been collected, and the instanceof test then
        // rejects it.
        View iterView = mAppWidgetHostView.get();
        if (!(iterView instanceof ViewGroup)) {
            return false;
        }
        return determineCardContainsListView((ViewGroup) iterView);
    }

    /**
     * Whether animator can use window blur.
     *
     * @param enableBlur means global search is in top down, follow finger or auto animation.
     * @param searchSupportXmlScene  whether the current scene supports
     *                               left flow search.
     */
    public static void setIsEnableSearchBlur(boolean enableBlur, int searchSupportXmlScene) {
        // The observer is registered or unregistered only when the flag changes, so repeated calls
        // with the same value do not register it twice.
        if (enableBlur != isEnableSearchBlur) {
            Context context = LauncherApplication.getActiveInstance();
            if (context != null) {
                if (enableBlur) {
                    ContentObserverUtil.registerContentObserver(context.getContentResolver(),
                            GlobalSearchManager.GLOBAL_SEARCH_STATUS_URI,
                            true, GlobalSearchManager.getInstance().getGlobalSearchContentObserver(context));
                } else {
                    ContentObserverUtil.unregisterContentObserver(context.getContentResolver(),
                            GlobalSearchManager.getInstance().getGlobalSearchContentObserver(context));
                }
            } else {
                Logger.warn("GlobalSearchUtils ", "can not get context");
            }
            // The flag is updated even when no context was found and the observer was left as it
            // was.
            isEnableSearchBlur = enableBlur;
            Logger.info("GlobalSearchUtils ", "setISEnableSearchBlur to " + isEnableSearchBlur);
        }
        // Set on every call, whether or not the blur flag changed; only the value 1 counts as
        // supported.
        isSearchSupportXmlScene = (searchSupportXmlScene == 1);
        Logger.info("GlobalSearchUtils ", "isSearchSupportXmlScene " + isSearchSupportXmlScene);
    }

    /**
     * Judging whether can use window blur animator.
     *
     * @return true if can, otherwise false.
     */
    public static boolean isEnableWindowBlur() {
        // Example: with system blur on, search blur on and the XML scene supported, the result is
        // false if the space hierarchy animation is off. With the scene unsupported, the same
        // flags give true.
        return Utilities.isEnableWindowBlur() && isEnableSearchBlur
            && (!isSearchSupportXmlScene
                    || GlobalSearchAnimSceneManager.getInstance().getUseSpaceHierarchyAnim());
    }

    /**
     * Whether search icon is usable.
     *
     * @return true if usable, otherwise false.
     */
    public static boolean isEnableSearchIcon() {
        // Launcher type 5, or a fold device deco screen, hides the icon whatever the stored flag
        // holds.
        if (com.hihonor.android.launcher.Settings.getLauncherType() == 5
                || FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return false;
        }
        return isEnableSearchIcon;
    }
}

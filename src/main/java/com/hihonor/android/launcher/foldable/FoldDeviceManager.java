/*
 * Keeps the fold screen display mode in shared static state and reacts when the platform reports a
 * mode change. updateDisplayMode seeds sDisplayMode from the platform. When the platform reports a
 * value below 1, the mode is derived from the original screen aspect ratio that initOriSize
 * captured, and updateDisplayModeChange then records whether the mode really changed. At run time
 * the registered listener does the work in a fixed order: it reloads recents, refreshes display
 * info, notifies FoldDisplayChangeListener instances, then rebuilds launcher layout, orientation,
 * notch and workspace columns. Query helpers read the cached mode through getCurrentDisPlayMode,
 * which falls back to the platform while the cache is below 1.
 */
package com.hihonor.android.launcher.foldable;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.SystemUiProxy;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.InvariantDeviceProfile;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so all callers in the process share one set of mode and size values.
 */
public class FoldDeviceManager {
    /**
     * Callback that dispatchDisplayModeChange calls with the cached sDisplayMode after it has been
     * updated.
     */
    public interface FoldDisplayChangeListener {
        /**
         * display mode changed
         *
         * @param mode display mode
         */
        void onDisplayModeChanged(int mode);
    }

    private static final String TAG = "FoldDeviceManager ";

    /**
     * -1 means no mode has been recorded yet; updateDisplayModeChange treats that as first
     * initialization rather than as a change.
     */
    public static int sLastDisPlayMode = -1;

    /**
     * Stays -1 until initOriSize reads the origin display; the size getters return the caller's
     * value while it is -1.
     */
    public static int sOriHeight = -1;

    public static int sOriWidth = -1;

    /**
     * True only when the newly recorded mode differs from the previous one and the switch is not
     * between modes 2 and 3 in either direction.
     */
    public static boolean sHasDisPlayModeChanged = false;

    /**
     * Set on the first updateDisplayModeChange and cleared by the listener the first time the
     * platform reports a nonzero mode, so the wallpaper blur refresh runs once.
     */
    public static boolean sIsFirstInitDisplayModeChange = false;

    /**
     * Set by reloadRecents when the cached mode was 4 and the incoming mode is not 4.
     */
    public static boolean sIsFromDoubleDisplay = false;

    /**
     * The listener sets this to true on every callback; nothing in this class clears it, so
     * callers reset it through setIsModeChange.
     */
    public static boolean sIsModeChange = false;

    /**
     * Read from the platform when the class is initialized; updateDisplayMode and the listener
     * replace it later.
     */
    public static int sDisplayMode = HwFoldScreenManagerEx.getDisplayMode();

    /**
     * Listener registered with the platform through registerFoldDisplayMode; the same instance is
     * passed to unregister so the two calls match.
     */
    public static HwFoldScreenManagerEx.FoldDisplayModeListener sFoldDisplayModeListener =
            new HwFoldScreenManagerEx.FoldDisplayModeListener() {
                @Override
                public void onScreenDisplayModeChange(final int displayMode) {
                    sIsModeChange = true;
                    // State is driven by the mode queried fresh from the platform; the callback
                    // argument only gates the out-screen card exit and appears in the log.
                    final int curDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
                    if (displayMode == 1) {
                        SystemUiProxy.INSTANCE.get(Launcher.getLauncher()).outScreenCardExited(null);
                    }
                    // Mode 0 from the platform is skipped, so the one-time blur init waits for the
                    // first nonzero mode.
                    if (curDisplayMode != 0
                            && sIsFirstInitDisplayModeChange) {
                        Logger.info(TAG, "onScreenDisplayModeChange first init displayMode,curDisplayMode = " + curDisplayMode);
                        // 开机第一次才需初始化模糊
                        CardBlurBackgroundUpdateHelper.instance().refreshWallPaperBlur();
                        sIsFirstInitDisplayModeChange = false;
                    }
                    // Must run before sDisplayMode is overwritten, because reloadRecents compares
                    // the old cached mode with the new one.
                    reloadRecents(curDisplayMode);
                    sDisplayMode = curDisplayMode;
                    // The display info is refreshed for the new mode before listeners, the
                    // two-column state and card sizing read it.
                    checkScreenSize(curDisplayMode);
                    dispatchDisplayModeChange();
                    LayoutUtil.updateTwoColumnState();
                    TraceController.traceBegin("CardManager.tryRefreshCardSize");
                    CardstyleHolders.getStableCardMgr().tryRefreshCardSize();
                    FeatureManager.getInstance().getLauncherCallbackWrap().onScreenDisplayModeChange();
                    TraceController.traceEnd();
                    Logger.info(TAG + " onScreenDisplayModeChange mDisplayMode:" + sDisplayMode
                            + " displayMode:" + displayMode);
                    // Modes 3 and 4 stop here, after listeners and card refresh have run; the
                    // launcher relayout below only happens for other modes.
                    if (sDisplayMode == 3) {
                        return;
                    }
                    if (sDisplayMode == 4) {
                        return;
                    }

                    Launcher launcher = Launcher.getLauncher();
                    if (launcher == null) {
                        return;
                    }

                    if (launcher.getDeviceProfile() != null) {
                        // The same tablet flag goes to both the landscape and the portrait
                        // profile, so either orientation sees the new mode.
                        boolean isTablet = Utilities.isAllPadOrFullScreen() && !TouchInteractionService.isThirdHome();
                        InvariantDeviceProfile.INSTANCE.get(launcher).getLandscapeProfile().isTablet = isTablet;
                        InvariantDeviceProfile.INSTANCE.get(launcher).getPortraitProfile().isTablet = isTablet;
                        Logger.info(TAG + " FoldDisplayModeListener:" + isTablet);
                    }

                    HnRecentsView recentsView = (HnRecentsView) launcher.getRecentOverviewPanel();
                    if (recentsView != null) {
                        // The recents size calculator is rebuilt for the new mode before task size
                        // is recalculated; a fresh empty Rect is passed.
                        recentsView.setRecentsViewCalInterface(RecentsLayoutManager
                                .getRecentsViewCal(recentsView.getContext(), recentsView));
                        recentsView.getRecentsViewCalInterface().calculateLauncherTaskSize(launcher, new Rect());
                    } else {
                        Logger.err(TAG + " onScreenDisplayModeChange recentsView is null.");
                    }
                    // clear dock wallpaper cache
                    launcher.getLauncherWallpaperManager().clearDockWallpaper();
                    boolean isHomeTopTask = launcher.isHomeOnTop();
                    Logger.info(TAG + " onScreenDisplayModeChange sDisplayMode:" + sDisplayMode + ", isHomeOnTop:" + isHomeTopTask);
                    // 桌面不在顶部时由桌面自行更新配置
                    launcher.setNeedSelfUpdateConfig(!isHomeTopTask);
                    // Orientation is touched only with system auto-rotation on. It is unspecified
                    // in pad-like mode (mode 1 on a foldable that is not vertical inward) and
                    // portrait otherwise.
                    if (RotationHelper.isSystemAutoRotatable(launcher.getContentResolver())) {
                        if (isDisplayLikePad()) {
                            launcher.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
                        } else {
                            launcher.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    if (isHomeTopTask) {
                        if (LayoutUtil.getLayoutIsNeedShowTwoPanel()) {
                            DeskVisibleListenMgr.getInstance().onPauseBusiness("WIDGET_BUSINESS_ID");
                        }
                        launcher.sendSelfConfigChangeMsg();
                    }
                    RoundImageView.refreshInitRaius(launcher);
                    HnNotchUtils instance = HnNotchUtils.getInstance(launcher);
                    if (instance != null) {
                        instance.initConfig(launcher);
                    }
                    Workspace workspace = launcher.getWorkspace();
                    if (workspace != null) {
                        // The column and padding changes are posted to the workspace's message
                        // queue, so they run after this callback returns; updatePaged runs at
                        // once.
                        workspace.post(
                                () -> {
                                    checkLastFillColumnIsAddOrRemove(workspace);
                                    workspace.reSetCellLayoutPadding();
                                });
                        workspace.updatePaged();
                    }
                    if (isVerticalFoldDeviceInnerScreen()) {
                        ViewUtils.protectWorkspaceScale();
                    }
                }

                // In mode 1 with a two-column layout a fill column is added to the last screen,
                // and in mode 2 it is removed; other modes leave it as it is.
                public final void checkLastFillColumnIsAddOrRemove(Workspace workspace) {
                    if (sDisplayMode == 1 && LayoutUtil.isTwoColumnLayout()) {
                        workspace.addLastScreenFillColumn(0L, true);
                    }
                    if (sDisplayMode == 2) {
                        workspace.removeLastScreenFillColumn(true);
                    }
                }
            };

    /**
     * Listeners are called in the order they were added; add does not check for duplicates, so a
     * listener added twice is called twice.
     */
    public static List<FoldDisplayChangeListener> sChangeListeners = new ArrayList<>();

    /**
     * checkScreenSize
     */
    public static void checkScreenSize(int currentMode) {
        // The display info is refreshed only when the device resource reports the real size as
        // stale for the mode; a null launcher, display, profile or resource skips the refresh.
        BaseActivity launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        DefaultDisplay defaultDisplay = DefaultDisplay.INSTANCE.get(launcher);
        if (defaultDisplay == null) {
            return;
        }

        DefaultDisplay.Info info = defaultDisplay.getInfo();
        Point defaultDisplaySize = new Point();
        info.getRealSize(defaultDisplaySize);
        if (launcher.getDeviceProfile() != null
                && launcher.getDeviceProfile().getDeviceResource() != null
                && launcher.getDeviceProfile().getDeviceResource().isNeedUpdateDisplaySize(defaultDisplaySize, currentMode)) {
            defaultDisplay.updateDisplayInfo();
        }
    }

    /**
     * The blur size is reset whenever recents exists. A reload happens only when mode 3 is entered
     * or left while the launcher is in the overview state.
     */
    public static void reloadRecents(int curDisplayMode) {
        // remember whether the mode is leaving double display
        sIsFromDoubleDisplay = sDisplayMode == 4
                && curDisplayMode != 4;

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        StateManager stateManager = launcher.getStateManager();
        HnRecentsView recentsView = (HnRecentsView) launcher.getRecentOverviewPanel();
        if (stateManager == null || recentsView == null) {
            return;
        }

        recentsView.resetBlurSize();

        boolean required =
                sDisplayMode == 3
                        || curDisplayMode == 3;
        if (!required) {
            return;
        }
        if (required) {
            if (stateManager.getState() == HnLauncherState.OVERVIEW) {
                // mark taskViewGroup need reload
                RecentsModel.INSTANCE.get(recentsView.getContext()).notifyTaskChangeIdChanged();
                recentsView.reloadIfNeeded();
            }
        }
    }

    /**
     * is foldable device.
     */
    public static boolean isFoldable() {
        return FoldableState.isFoldableDevice();
    }

    /**
     * is extra screen
     */
    public static boolean isFoldDeviceExtraScreen() {
        // Reads the platform directly rather than the cached sDisplayMode, unlike the helpers
        // below.
        int mode = HwFoldScreenManagerEx.getDisplayMode();
        return mode == 2;
    }

    /**
     * is decoration screen.
     */
    public static boolean isFoldDeviceDecoScreen() {
        // Goes through getCurrentDisPlayMode, so it uses the cached mode once that is 1 or higher.
        return FoldableState.isVerticalInwardDevice()
                && getCurrentDisPlayMode()
                == 2;
    }

    /**
     * is vertical fold device inner screen
     *
     * @return isVertical full screen mode
     */
    public static boolean isVerticalFoldDeviceInnerScreen() {
        return FoldableState.isVerticalInwardDevice()
                && getCurrentDisPlayMode()
                == 1;
    }

    /**
     * updateDisplayMode
     *
     * @param context context
     */
    public static void updateDisplayMode(Context context) {
        // On non-foldable devices no state is touched, and sDisplayMode keeps its
        // class-initialization value.
        if (!isFoldable()) {
            return;
        }
        initOriSize(context);
        sDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
        // Platform values below 1, including 0, are treated as unknown and derived from the saved
        // screen size instead.
        if (sDisplayMode < 1) {
            fixDisplayMode();
        }
        Logger.info(TAG + " updateDisplayMode, mDisplayMode = "
                + sDisplayMode + ",mLastDisPlayMode:" + sLastDisPlayMode);
        // Runs even when the mode is unchanged, so listeners are dispatched on every update.
        updateDisplayModeChange();
    }

    /**
     * derive the display mode from the original screen size
     */
    public static void fixDisplayMode() {
        // Depends on initOriSize having run. For example, 2200x2480 gives 2480 < 4400, so mode 1,
        // while 1080x2400 gives 2400 >= 2160, so mode 2; vertical inward devices swap the
        // outcomes. With both sizes at -1 the test -1 < -2 fails, giving 2 (or 1 when vertical
        // inward).
        Logger.info(TAG, "fixDisplayMode");
        sDisplayMode =
                Math.max(sOriHeight, sOriWidth) < Math.min(sOriHeight, sOriWidth) * 2
                        ? 1
                        : 2;
        // vertical inward devices use the opposite aspect ratio rule
        if (FoldableState.isVerticalInwardDevice()) {
            sDisplayMode =
                    Math.max(sOriHeight, sOriWidth) >= Math.min(sOriHeight, sOriWidth) * 2
                            ? 1
                            : 2;
        }
    }

    /**
     * Example: last mode 1, new mode 2 sets the changed flag to true; last mode 2, new mode 3
     * counts as unchanged. The last mode is always recorded and listeners are always dispatched.
     */
    public static void updateDisplayModeChange() {
        if (sLastDisPlayMode == -1) {
            sHasDisPlayModeChanged = false;
            sIsFirstInitDisplayModeChange = true;
        } else {
            boolean hasChanged = (sLastDisPlayMode != sDisplayMode);
            if (!hasChanged) {
                sHasDisPlayModeChanged = false;
            } else {
                boolean displayMode2Or3Changed =
                        sDisplayMode == 2
                                && sLastDisPlayMode == 3;
                boolean displayMode3Or2Changed =
                        sDisplayMode == 3
                                && sLastDisPlayMode == 2;
                sHasDisPlayModeChanged = !(displayMode2Or3Changed || displayMode3Or2Changed);
            }
        }
        sLastDisPlayMode = sDisplayMode;
        dispatchDisplayModeChange();
    }

    /**
     * If the origin display is null, the previous sizes, possibly -1, are kept.
     */
    public static void initOriSize(Context context) {
        Point originDisplay = LayoutUtil.getOriginDisplay(context);
        if (originDisplay != null) {
            sOriWidth = originDisplay.x;
            sOriHeight = originDisplay.y;
        }

        Logger.info(TAG + " initOriSize,mOriWidth = " + sOriWidth + ",mOriHeight = " + sOriHeight);
    }

    /**
     * On foldables with a known size, the caller's width is replaced by
     * DataProcessUtil.getMaxValue of sOriWidth and the maximum screen size; otherwise the argument
     * is returned unchanged.
     */
    public static int getOriWidth(int width) {
        if (isFoldable() && sOriWidth != -1) {
            width = DataProcessUtil.getMaxValue(sOriWidth, FoldableState.getMaxScreenSize());
        }
        return width;
    }

    /**
     * getFoldFullWidth
     */
    public static int getFoldFullWidth(int width) {
        // Unlike getOriWidth, this has no foldable check and returns the raw saved width whenever
        // one is set.
        if (sOriWidth == -1) {
            return width;
        }

        return sOriWidth;
    }

    public static int getOriHeight(int height) {
        if (isFoldable() && sOriHeight != -1) {
            height = DataProcessUtil.getMaxValue(sOriHeight, FoldableState.getMaxScreenSize());
        }
        return height;
    }

    /**
     * check display mode changed.
     */
    public static boolean isDisPlayModeChanged() {
        // Reports the flag computed by updateDisplayModeChange, so a switch between modes 2 and 3
        // reads as false here.
        return sHasDisPlayModeChanged && isFoldable();
    }

    public static boolean isDoubleScreenModeChanged() {
        // Compares the last recorded mode with the live platform value: true when mode 4 was
        // recorded and the platform now reports another mode.
        return sLastDisPlayMode == 4
                && sLastDisPlayMode != HwFoldScreenManagerEx.getDisplayMode();
    }

    public static boolean isDoubleScreenMode() {
        return sDisplayMode == 4;
    }

    /**
     * register fold display mode
     */
    public static void registerFoldDisplayMode() {
        if (!isFoldable()) {
            return;
        }
        HwFoldScreenManagerEx.registerFoldDisplayMode(sFoldDisplayModeListener);
    }

    /**
     * unregister fold dislay mode
     */
    public static void unregisterFoldDisplayMode() {
        if (!isFoldable()) {
            return;
        }
        HwFoldScreenManagerEx.unregisterFoldDisplayMode(sFoldDisplayModeListener);
    }

    public static int getCurrentDisPlayMode() {
        // Falls back to the platform while the cache still holds an unknown value below 1.
        if (sDisplayMode < 1) {
            return HwFoldScreenManagerEx.getDisplayMode();
        }
        return sDisplayMode;
    }

    public static boolean isFullDisplayMode() {
        return getCurrentDisPlayMode() == 1;
    }

    public static boolean isAuxiliaryDisplayMode() {
        return getCurrentDisPlayMode() == 3;
    }

    public static boolean isMainDisplayMode() {
        return getCurrentDisPlayMode() == 2;
    }

    /**
     * isDisplayModeMatchScreenSize
     */
    public static boolean isDisplayModeMatchScreenSize(Point point, int shortSide) {
        // Each branch requires the short side of point to equal shortSide. The first branch also
        // matches in any mode on vertical inward devices, and the others need mode 2 or mode 3.
        boolean isFullDisplayMatched = (isDisplayLikePad()
                || FoldableState.isVerticalInwardDevice())
                && (LayoutUtil.getShortSide(point) == shortSide);
        boolean isFirstDisplayMatched =
                (isMainDisplayMode() && LayoutUtil.getShortSide(point) == shortSide);
        boolean isSecondDisplayMatched =
                (isAuxiliaryDisplayMode() && LayoutUtil.getShortSide(point) == shortSide);
        Logger.info(TAG, String.format(Locale.ROOT,
                "mDisplayMode:%d, isFullDisplayMatched:%b, isFirstDisplayMatched:%b,"
                        + " isSecondDisplayMatched:%b", sDisplayMode, isFullDisplayMatched,
                isFirstDisplayMatched, isSecondDisplayMatched));
        return isFullDisplayMatched || isFirstDisplayMatched || isSecondDisplayMatched;
    }

    /**
     * from double display .
     */
    public static boolean isFromDoubleDisplay() {
        // The flag set by reloadRecents or setIsFromDoubleDisplay only counts on foldable devices.
        return isFoldable() && sIsFromDoubleDisplay;
    }

    /**
     * isDisplayLikePad
     */
    public static boolean isDisplayLikePad() {
        // True in mode 1 only on foldables that are not vertical inward; this drives the
        // orientation choice in the listener.
        return isFoldable() && isFullDisplayMode() && !FoldableState.isVerticalInwardDevice();
    }

    public static void setIsFromDoubleDisplay(boolean isFromDoubleDisplay) {
        if (!isFoldable()) {
            return;
        }
        sIsFromDoubleDisplay = isFromDoubleDisplay;
    }

    /**
     * Returns the cached mode so the caller can start with a value without waiting for a change;
     * on non-foldable devices nothing is registered and 0 is returned.
     */
    public static int addDisplayModeListener(FoldDisplayChangeListener mode) {
        if (!isFoldable()) {
            return 0;
        }
        sChangeListeners.add(mode);
        return sDisplayMode;
    }

    public static void removeDisplayModeListener(FoldDisplayChangeListener mode) {
        if (!isFoldable()) {
            return;
        }
        sChangeListeners.remove(mode);
    }

    public static void dispatchDisplayModeChange() {
        // Each listener gets the same cached mode; the list is iterated directly, so listeners
        // should not add or remove themselves during the callback.
        for (FoldDisplayChangeListener listener : sChangeListeners) {
            listener.onDisplayModeChanged(sDisplayMode);
        }
    }

    /**
     * getIsModeChange
     */
    public static boolean getIsModeChange() {
        return sIsModeChange;
    }

    /**
     * setIsModeChange
     */
    public static void setIsModeChange(boolean isModeChange) {
        sIsModeChange = isModeChange;
    }

    /**
     * getIsInFoldInnerSplitMode
     */
    public static Boolean getIsInFoldInnerSplitMode() {
        // Looks the method up by reflection on a new instance. Any failure, such as a missing
        // class or method, an instantiation error or a null result, is logged and the method
        // returns false.
        boolean isInFoldInnerSplitMode = false;
        try {
            Class<?> cls = Class.forName("com.hihonor.android.app.HwActivityTaskManager");
            Method method = cls.getMethod("isInFoldInnerSplitMode");
            isInFoldInnerSplitMode = (Boolean) method.invoke(cls.newInstance());
        } catch (Exception e) {
            Logger.err(TAG, "Failed to get isInFoldInnerSplitMode");
        }
        return isInFoldInnerSplitMode;
    }
}

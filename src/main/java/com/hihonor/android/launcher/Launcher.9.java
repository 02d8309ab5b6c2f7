package com.hihonor.android.launcher;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.FirstFrameAnimatorHelper;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.gridlayout.GridAdapter;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.system.RunningState;
import com.hihonor.android.launcher.widget.MemoryManager;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.widget.WidgetManagerHelper;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.IViewPlugin;

/**
 * Default Launcher activity
 */
public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
    View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    public boolean mRestoring;
    public int[] mTmpAddItemCellCoordinates = new int[2];
    public QuickNavigationView mQuickNavigation;

    public FrameLayout mFloatingPanelHostView;

    public boolean mUserPresent = true;

    public boolean mUnlockFlag = true;

    public boolean mVisible = false;
    public volatile DragLayer mDragLayer;
    public volatile Workspace mWorkspace;
    public WidgetManagerHelper mAppWidgetManagerHelper;
    public LauncherApplication mApp;
    public MutilSelectedIcons mMutilSelectedIcons;
    public OverviewPanel mEditOverviewPanel;
    public LauncherModel mModel;
    public ItemInfo mPendingAddInfo = new ItemInfo();
    public DragInfo mDragInfo;
    public AppWidgetManager mAppWidgetManager;
    public int[] mSpanXY;
    public int[] mCellXY;
    public AppWidgetProviderInfo mAppWidgetInfo;
    public LauncherAppWidgetHost mAppWidgetHost;

    public void completeAddApplication(Intent intent, long container, long screenId, int cellX, int cellY) {
        final int[] cellXy = mTmpAddItemCellCoordinates;
        final CellLayout layout = getCellLayout(container, screenId);

        // First we check if we already know the exact location where we want to add this item.
        if (cellX >= 0 && cellY >= 0) {
            cellXy[0] = cellX;
            cellXy[1] = cellY;
        } else if (layout != null && !layout.findCellForSpan(cellXy, 1, 1)) {
            showOutOfSpaceMessage();
            return;
        }

        ShortcutInfo itemInfo = mModel.getShortcutInfo(intent, this);
        if (itemInfo != null) {
            itemInfo.setActivity(
                intent.getComponent(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            itemInfo.setContainer(-1L);
            // Both the resolved cell and the requested coordinates are passed on; the requested
            // ones may be -1.
            mWorkspace.addApplicationShortcut(itemInfo, layout,
                    new GridCellIndex(container, screenId, cellXy[0], cellXy[1]), isWorkspaceLocked(),
                    new GridCellIndex(cellX, cellY));
        } else {
            Logger.warn("Launcher Couldn't find ActivityInfo for selected application: " + intent);
        }
    }

    public final void completeAddShortcut(Intent data, long container, long screenId, int cellX, int cellY) {
        if (data != null) {
            Logger.ii("Launcher ", "completeAddShortcut, data.hasExtra: " + 
                    data.hasExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION"));
        }
        ShortcutInfo info = mModel.infoFromShortcutIntent(this, data, null);
        if (info == null) {
            return;
        }
        if (info.intent != null) {
            Logger.ii("Launcher ", "completeAddShortcut, ShortcutInfo.intent.hasExtra: " + 
                    info.intent.hasExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION"));
        }
        // A shortcut without a title is dropped. An existing duplicate shortcut only shows a
        // toast.
        if (info.getTitle() == null) {
            Logger.warn("info.tilte is null, info.intent=" + info.intent);
            return;
        }
        if (ModelWriter.shortcutExists(this, info)) {
            LauncherApplication.showToast(getString(2131821647, info.getTitle()), 1);
            return;
        }
        if (addShortcutToScreen(screenId, cellX, cellY, info, container)) {
            Logger.info("Launcher completeAddShortcut Add Success");
            return;
        }
        // Fallback order: the requested screen, then the next screen, then a new screen at cell
        // 0,0 if the count is below the maximum. Otherwise the out-of-space message is shown.
        int nextScreenIndex = getNextScreenIndexById(screenId);
        long nextScreenId = mWorkspace.getScreenIdByIndexAdaptRtl(nextScreenIndex);
        if (nextScreenId == -1) {
            showOutOfSpaceMessage();
            return;
        }
        // The next-screen attempt passes -1,-1 so any free cell is searched. The earlier drop
        // point is cleared so it does not steer that search.
        mPendingAddInfo.mDropPos = null;
        if (addShortcutToScreen(nextScreenId, -1, -1, info, container)) {
            Logger.info("Launcher completeAddShortcut Add Success");
            mWorkspace.snapToPage(nextScreenIndex);
            return;
        }
        if (mWorkspace.getNormalScreenCount() < GridPagedWorkspace.getMaxScreen()) {
            long newScreenId = LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
            mWorkspace.addNewScreen(newScreenId, getInsertIndexByScreenIndex(nextScreenIndex));
            final View view = createShortcut(info);
            GridCellIndex gridCellIndex = new GridCellIndex(container, newScreenId, 0, 0);
            mWorkspace.addSingleCellToScreen(view, gridCellIndex, isWorkspaceLocked());
            mWorkspace.snapToPage(mWorkspace.getScreenIndexById(newScreenId));
            GridCell gridCell = new GridCell(container, newScreenId, 0, 0);
            ModelWriter.addItemToDatabase(this, info, gridCell, false);
            mQuickNavigation.invalidate();
            Logger.info("Launcher completeAddShortcut Add New Screen Success");
        } else {
            showOutOfSpaceMessage();
        }
    }

    public final int getNextScreenIndexById(long screenId) {
        // In LTR this is the index plus one, clamped to the last screen. In RTL it is the index
        // minus one, clamped to 0. With 5 screens in LTR, index 2 gives 3, but index 4 gives 4
        // again, so the fallback retries the same screen.
        return RtlUtil.isRtl(getResources()) ? Math.max(mWorkspace.getScreenIndexById(screenId) - 1, 0)
                : Math.min(mWorkspace.getScreenIndexById(screenId) + 1,
                LauncherModel.getBgScreenOrder().size() - 1);
    }

    public final int getInsertIndexByScreenIndex(int screenIndex) {
        // RTL mirrors the index against the screen order. With 5 screens, index 1 maps to insert
        // position 3. LTR returns the index unchanged.
        return RtlUtil.isRtl(getResources()) ? LauncherModel.getBgScreenOrder().size() - 1 - screenIndex :
                screenIndex;
    }

    public Rect getPaddingForWidget(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        Rect p = new Rect();
        p.set(0, 0, 0, 0);

        ApplicationInfo appInfo = PackageManagerHelper.getApplicationInfo(
            packageManager, componentName.getPackageName(), 0);
        if (appInfo == null) {
            return p;
        }
        int targetSdkVerson = appInfo.targetSdkVersion;
        // Padding is zero when the package has no application info or targets an SDK below Ice
        // Cream Sandwich. Otherwise the framework default widget padding applies.
        if (targetSdkVerson >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            p = AppWidgetHostView.getDefaultPaddingForWidget(this, componentName, null);
        }
        return p;
    }

    @NonNull
    public Spans getSpanForWidget(ComponentName componentName, int minWidth, int minHeight) {
        Rect padding = getPaddingForWidget(componentName);

        // Padding is added to the minimum size before conversion to spans. For example, a
        // 100-pixel minWidth with 8 on each side converts from 116.
        int minSpanX = minWidth + padding.left + padding.right;
        int minSpanY = minHeight + padding.top + padding.bottom;
        return GridAdapter.srcDpiRectToGridSpans(minSpanX, minSpanY);
    }

    @NonNull
    public Spans getSpanForWidget(AppWidgetProviderInfo appWidgetInfo) {
        // A missing provider info yields a span of the whole grid.
        if (appWidgetInfo == null) {
            Logger.warn("Launcher getSpanForWidget App Widget Info is null");
            return new Spans(ModelWriter.getCellCountX(), ModelWriter.getCellCountY());
        }
        // On S and later, target cell sizes from the provider are used directly, but only when
        // both are positive. Otherwise the span is derived from the minimum size.
        if (Utilities.ATLEAST_S && appWidgetInfo.targetCellHeight > 0 && appWidgetInfo.targetCellWidth > 0) {
            return new Spans(appWidgetInfo.targetCellWidth, appWidgetInfo.targetCellHeight);
        }
        Spans spans = getSpanForWidget(appWidgetInfo.provider, appWidgetInfo.minWidth,
                appWidgetInfo.minHeight);
        return spans;
    }

    @NonNull
    public Spans getSpanForWidget(PendingAddWidgetInfo info) {
        // Unlike the provider-info overload, a null item here yields default Spans rather than the
        // full grid. On S and later, a null provider info also stops here without using the
        // minimum size.
        if (info == null) {
            Logger.warn("Launcher getSpanForWidget App Widget Info is null");
            return new Spans();
        }
        if (Utilities.ATLEAST_S) {
            AppWidgetProviderInfo appWidgetInfo = info.getInfo();
            if (appWidgetInfo == null) {
                return new Spans();
            }

            if (appWidgetInfo.targetCellHeight > 0 && appWidgetInfo.targetCellWidth > 0) {
                return new Spans(appWidgetInfo.targetCellWidth, appWidgetInfo.targetCellHeight);
            } else {
                Logger.warn("Launcher ", "getSpanForWidget AppWidget parameter missed.");
            }
        }
        return getSpanForWidget(info.componentName, info.getMinWidth(), info.getMinHeight());
    }

    public Spans getMinResizeSpanForWidget(AppWidgetProviderInfo appWidgetInfo) {
        if (appWidgetInfo == null) {
            Logger.warn("Launcher getMinResizeSpanForWidget App Widget Info is null");
            return new Spans();
        }
        // Uses the minimum resize dimensions instead of the minimum size.
        return getSpanForWidget(appWidgetInfo.provider, appWidgetInfo.minResizeWidth, appWidgetInfo.minResizeHeight);
    }

    public final boolean foundCellSpanForWidget(int appWidgetId, long container, long screenId) {
        Utilities.changeLayoutForGoogleSearchBar(this, mAppWidgetManager, appWidgetId);

        // Calculate the grid span needed for the widget
        mAppWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        Spans spans = getSpanForWidget(mAppWidgetInfo);
        mSpanXY = spans.toArrays();
        // Spans are clamped to the grid size so an oversized widget still fits on one page. For
        // example, a 6x2 request on a 4-column grid becomes 4x2.
        if (mSpanXY[0] > ModelWriter.getCellCountX()) {
            mSpanXY[0] = ModelWriter.getCellCountX();
        }
        if (mSpanXY[1] > ModelWriter.getCellCountY()) {
            mSpanXY[1] = ModelWriter.getCellCountY();
        }

        // Try finding open space on Launcher screen
        // We have saved the position to which the widget was dropped-on
        mCellXY = mTmpAddItemCellCoordinates;
        final int[] pos = mPendingAddInfo.mDropPos;
        // Placement priority: an explicit cell on the pending item wins, then the first free area
        // when there is no drop point, then the vacancy nearest to the drop point.
        if (mPendingAddInfo.getGridCell().getCellIndex().isCellValid()) {
            mCellXY[0] = mPendingAddInfo.getCellX();
            mCellXY[1] = mPendingAddInfo.getCellY();
        } else {
            final CellLayout layout = getCellLayout(container, screenId);
            if (layout == null) {
                return false;
            }
            if (pos == null) {
                if (!layout.findCellForSpan(mCellXY, mSpanXY[0], mSpanXY[1])) {
                    return false;
                }
            } else {
                // Here mCellXY becomes the array returned by findNearestVacantArea and stops
                // sharing mTmpAddItemCellCoordinates. A null result means no vacancy near the drop
                // point.
                mCellXY = layout.findNearestVacantArea(pos[0], pos[1], mSpanXY[0], mSpanXY[1]);
                if (mCellXY == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * foundCellSpanForWidget must run first: it fills mAppWidgetInfo, mSpanXY and mCellXY, which
     * the rest of this method reads. A false result is returned as is, and nothing is written to
     * the database.
     */
    public final boolean addWidgetToScreen(int appWidgetId, long container, long screenId) {
        boolean found = foundCellSpanForWidget(appWidgetId, container, screenId);
        if (!found) {
            return found;
        }

        CellLayout cellLayout = mWorkspace.getScreenById(screenId);
        if (cellLayout == null) {
            return false;
        }

        // Dropping on the plus screen first turns it into a real screen. The screen id is then
        // re-read from the layout so the database row points at that screen.
        if (cellLayout.isPlusScreen()) {
            mWorkspace.addNewScreenByPlusScreen(cellLayout);
            getQuickNaviView().invalidate();
            screenId = mWorkspace.getScreenIdByCellLayout(cellLayout);
        }

        final LauncherAppWidgetProviderInfo launcherInfo = mAppWidgetManagerHelper
                .getLauncherAppWidgetInfo(appWidgetId);
        // Build Launcher-specific widget info and save to database
        AppWidgetHostView view = ((AppWidgetHost) mAppWidgetHost).createView(mApp, appWidgetId, launcherInfo);
        final LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(appWidgetId, launcherInfo, view);
        final int[] cellXY = mTmpAddItemCellCoordinates;
        if (mPendingAddInfo.getGridCell().getCellIndex().isCellValid()) {
            cellXY[0] = mPendingAddInfo.getCellX();
            cellXY[1] = mPendingAddInfo.getCellY();
        }

        // A span already on the pending item takes precedence. Otherwise the computed span is
        // clamped to the grid again.
        if (mPendingAddInfo.getGridCell().isSpanValueValid()) {
            launcherAppWidgetInfo.setSpanX(mPendingAddInfo.getSpanX());
            launcherAppWidgetInfo.setSpanY(mPendingAddInfo.getSpanY());
        } else {
            if (mSpanXY[0] > ModelWriter.getCellCountX()) {
                mSpanXY[0] = ModelWriter.getCellCountX();
            }
            if (mSpanXY[1] > ModelWriter.getCellCountY()) {
                mSpanXY[1] = ModelWriter.getCellCountY();
            }
            launcherAppWidgetInfo.setSpanX(mSpanXY[0]).setSpanY(mSpanXY[1]);
        }

        launcherAppWidgetInfo.mMinSpanX = mPendingAddInfo.mMinSpanX;
        launcherAppWidgetInfo.mMinSpanY = mPendingAddInfo.mMinSpanY;

        boolean isAutoResize = mPendingAddInfo.mWidgetResizeInfo.isAutoResize();
        int tempSpanX = mPendingAddInfo.mWidgetResizeInfo.getTempSpanX();
        int tempSpanY = mPendingAddInfo.mWidgetResizeInfo.getTempSpanY();
        // An auto-resize temp span overrides both cases above, but only when both dimensions are
        // positive.
        if (isAutoResize && tempSpanX > 0 && tempSpanY > 0) {
            launcherAppWidgetInfo.setSpanX(tempSpanX).setSpanY(tempSpanY);
        }

        GridCell gridCell = new GridCell(container, screenId, cellXY[0], cellXY[1]);
        // The database row is written before any view exists. While mRestoring is set, only the
        // row is written and no host view is bound here.
        ModelWriter.addItemToDatabase(this, launcherAppWidgetInfo, gridCell, false);
        LauncherApplication.getActiveInstance().getLauncherProvider().getDatabaseHelper()
                .sendBroadCastForGetWidget(this);

        if (!mRestoring) {
            launcherAppWidgetInfo.hostView = ((AppWidgetHost) mAppWidgetHost).createView(mApp, appWidgetId,
                    launcherInfo);
            Logger.info("Launcher " + " appWidgetId = " + appWidgetId + " ,mAppWidgetInfo = " + mAppWidgetInfo + " "
                    + "mCellXY[0] :" + mCellXY[0] + " mCellXY[1] :" + mCellXY[1] + " mSpanXY[0] :" + mSpanXY[0] +
                    " mSpanXY[1] :" + mSpanXY[1]);

            launcherAppWidgetInfo.hostView.setAppWidget(appWidgetId, mAppWidgetInfo);
            launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
            launcherAppWidgetInfo.hostView.setVisibility(View.VISIBLE);
            launcherAppWidgetInfo.notifyWidgetSizeChanged(this);

            GridCellIndex gridCellIndex = new GridCellIndex(container, screenId, cellXY[0], cellXY[1]);
            GridCell gridCell1 = new GridCell(gridCellIndex, launcherAppWidgetInfo.hostView,
                    launcherAppWidgetInfo.getSpanX(), launcherAppWidgetInfo.getSpanY());
            // Weather and wisdom card set widgets are handed to the card stack plugin or the card
            // set manager instead of being placed with addInScreen. Auto-advance and the lifecycle
            // callback run only when addInScreen succeeds.
            if (CardUtils.isHostWeatherWidget(launcherAppWidgetInfo.providerName)) {
                final IViewPlugin plugin = LauncherPluginManager.getInstance().getCardStackPlugin();
                if (plugin != null) {
                    plugin.bindPluginView(launcherAppWidgetInfo, true);
                }
            } else if (CardSetUtils.isWisdomCardSetWidget(launcherAppWidgetInfo.providerName)) {
                WisdomCardSetManager manager = WisdomCardSetManager.instance();
                manager.onWidgetAdd(launcherAppWidgetInfo);
            } else if (mWorkspace.addInScreen(gridCell1, isWorkspaceLocked())) {
                addWidgetToAutoAdvanceIfNeeded(launcherAppWidgetInfo.hostView, mAppWidgetInfo);
                CardstyleHolders.getLifecycleObserver().onShowWidgetInfo(launcherAppWidgetInfo);
            }
        }

        return found;
    }

    public final void sendBroadCastForGetMemory() {
        MemoryManager.getInstance();
        // The broadcast is sent only when the shared memory value is 0. Only receivers holding the
        // named permission receive it.
        if (MemoryManager.getHwMemoryInfoFromShare(this) == 0) {
            Intent intent = new Intent("com.hihonor.android.launcher.action.WIDGET_REQUEST_GETMEMORY");
            sendBroadcast(intent, "com.hihonor.android.launcher.permission.ONEKEYCLEAN");
        }
    }

    public final void completeAddAppWidget(int appWidgetId, long container, long screenId) {
        final boolean isScroll = mWorkspace.isPageMoving();
        Logger.info("Launcher completeAddAppWidget isPageMoving = " + isScroll);
        // While the workspace page is still moving, the request is kept in mDragInfo and nothing
        // is added now.
        if (isScroll) {
            // The page is still moving: keep the request instead of adding the widget now.
            mDragInfo = new DragInfo();
            mDragInfo.appWidgetId = appWidgetId;
            mDragInfo.container = container;
            mDragInfo.tragetCellLayout = mWorkspace.getScreenById(screenId);
            return;
        }

        // On S and later, the host view is created and bound first so the provider info is
        // attached before placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final LauncherAppWidgetProviderInfo launcherAppWidgetInfo = mAppWidgetManagerHelper
                    .getLauncherAppWidgetInfo(appWidgetId);
            if (launcherAppWidgetInfo != null) {
                final AppWidgetHostView hostView = ((AppWidgetHost) mAppWidgetHost).createView(
                        mApp, appWidgetId, launcherAppWidgetInfo);
                prepareAppWidget(hostView, new LauncherAppWidgetInfo(appWidgetId, launcherAppWidgetInfo, hostView));
            } else {
                Logger.warn("Launcher completeAddAppWidget " + appWidgetId + " getLauncherAppWidgetInfo is null.");
            }
        }

        if (addWidgetToScreen(appWidgetId, container, screenId)) {
            Logger.info("Launcher completeAddAppWidget Add to currentScreen Success");
            return;
        }

        int nextScreenIndex = getNextScreenIndexById(screenId);
        long nextScreenId = mWorkspace.getScreenIdByIndexAdaptRtl(nextScreenIndex);
        if (nextScreenId == -1) {
            showOutOfSpaceMessage();
            return;
        }
        // Before retrying on the next screen, the pending cell and drop point are cleared so the
        // search there is not pinned to coordinates from the first screen.
        mPendingAddInfo.setCellX(-1).setCellY(-1);
        mPendingAddInfo.mDropPos = null;
        if (addWidgetToScreen(appWidgetId, container, nextScreenId)) {
            mWorkspace.snapToPage(nextScreenIndex);
            Logger.info("Launcher completeAddAppWidget Add to nextScreen Success");
            return;
        }

        if (mWorkspace.getNormalScreenCount() < GridPagedWorkspace.getMaxScreen()) {
            // A brand-new screen is empty, so the widget goes to cell 0,0.
            mTmpAddItemCellCoordinates[0] = 0;
            mTmpAddItemCellCoordinates[1] = 0;
            long newScreenId = LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
            mWorkspace.addNewScreen(newScreenId, getInsertIndexByScreenIndex(nextScreenIndex));
            addWidgetToScreen(appWidgetId, container, newScreenId);
            mWorkspace.snapToPage(mWorkspace.getScreenIndexById(newScreenId));
            mQuickNavigation.invalidate();
            Logger.info("Launcher completeAddAppWidget Add New Screen Success");
        } else {
            showOutOfSpaceMessage();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public final void prepareAppWidget(AppWidgetHostView hostView, LauncherAppWidgetInfo launcherInfo) {
        // The tag is set before onBindAppWidget so the bind can find the item on the view.
        hostView.setTag(launcherInfo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            launcherInfo.onBindAppWidget(this, hostView);
        }
        hostView.setFocusable(true);
    }

    public final void exitEditModeOnReceiver() {
        // Only leaves edit mode when the workspace exists and is in edit mode, so this can be
        // called from a receiver at any time.
        if (mWorkspace != null && mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            exitEditMode(false);
        }
    }

    public final void handleScreenOffMessage() {
        Logger.info("Launcher ", "recover_process, handleScreenOffMessage");
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            CardRecoverManager.getInstance().dismissDialog();
            CardRecoverManager.getInstance().unregisterHomeKeyBr();
            CardRecoverManager.getInstance().unregisterCallPhone();
        }

        // The overview panel is restored only when the floating panel is showing and multi-select
        // exit returns false.
        if (mFloatingPanelHostView != null && mFloatingPanelHostView.getVisibility() == View.VISIBLE
                && !mMutilSelectedIcons.exit(false)) {
            returnToView(mEditOverviewPanel);
        }
        // Screen off means the user is no longer present and the unlock flag is reset until the
        // next unlock.
        mUserPresent = false;
        mUnlockFlag = false;

        mDragLayer.clearAllResizeFrames();
        updateRunning();

        if (mWorkspace == null) {
            Logger.warn("Launcher Doesn't need to handle the Intent.ACTION_SCREEN_OFF boradcast "
                    + "because of mWorkspace is null.");
            return;
        }
        HiFolder folder = mWorkspace.getVisibleHiFolder();
        if (folder != null) {
            // A visible folder is closed only if it reports that it can close.
            if (folder.canClose()) {
                closeFolderOnSaveState();
            }
        }

        if (!UiFactory.isSupportCts(this)) {
            UiFactory.processBackButtonBackGround();
        }

        // Memory is recycled only when hasBeenResumed() returns false.
        if (!hasBeenResumed()) {
            RunningState.recycleMemory(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        Logger.info("Launcher " + " onAttachedToWindow");
        // The draw listener is attached after the super call, once the window's decor view is in
        // place.
        super.onAttachedToWindow();

        FirstFrameAnimatorHelper.initializeDrawListener(getWindow().getDecorView());
        mVisible = true;
        IntelligentManager.onAttachedToWindow();
    }
}

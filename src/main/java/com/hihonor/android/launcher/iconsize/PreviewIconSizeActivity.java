/*
 * Shows a live preview of launcher icon sizes: the wallpaper as background, copies of the home
 * screen's app shortcuts packed onto a read-only preview workspace, and a fixed bottom sheet with
 * a size slider, step buttons and an Apply button. onCreate inflates the views, then builds the
 * preview on a worker thread, unless the launcher's loader is still running. In that case it shows
 * a progress bar and waits for the launcher to call the ActivityCallback's bindWorkspace. The
 * worker posts start, per-item and end messages to a main-looper Handler, so all view work runs on
 * the UI thread in the posted order. The launcher gets a weak ActivityCallback through which it
 * can reapply insets, refresh the size label or trigger binding. Orientation or screen-size
 * changes rebuild the device profile and views, and Apply saves the chosen percent, refreshes the
 * launcher and finishes.
 */
package com.hihonor.android.launcher.iconsize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.InvariantDeviceProfile;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppState;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderViewHelper;
import com.hihonor.android.launcher.hotseat.HotseatImpl;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.HnDisplayUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.TwoColumnLayoutUtils;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.view.HnStaticBlurParamsEx;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * PreviewIconSizeActivity
 */
public class PreviewIconSizeActivity extends Activity {
    private static final String TAG = "PreviewIconSizeActivity";
    /**
     * Message codes for the binding pipeline; the worker always posts START_BIND first, then one
     * SHOW_STEP per item, then END_BIND, and the Handler handles them in that order.
     */
    private static final int BIND_MSG_SHOW_STEP = 1;
    private static final int BIND_MSG_START_BIND = 0;
    private static final int BIND_MSG_END_BIND = 2;

    /**
     * Weak wrapper handed both to the launcher and to PreviewIconSizeManager.init. initSeekBar
     * runs during setupViews, before the check in onCreate, so initSeekBar normally creates this
     * first and onCreate reuses it.
     */
    private ActivityCallback mActivityCallback;
    /**
     * Cropped wallpaper shown behind the preview and used as the source for the bottom sheet blur;
     * it is recycled whenever it is replaced and in onDestroy.
     */
    private Bitmap mBackgroundBitmap;
    /**
     * Blurred or flat-colour strip drawn behind the bottom sheet's drag view; the previous one is
     * recycled only after its replacement is built.
     */
    private Bitmap mBlurPanelBitmap;
    /**
     * Copy of the configuration from the last rebuild; onConfigurationChanged diffs against it and
     * only updates it when views are rebuilt.
     */
    private Configuration mCurrentConfig;
    private DeviceProfile mDeviceProfile;
    /**
     * Screen position at which the blur panel was last rendered, so a layout pass that does not
     * move the drag view skips re-blurring. Both coordinates start at 0.
     */
    private int mCurrentDragViewRectLeft;
    private int mCurrentDragViewRectTop;

    private LauncherApplication mApp;
    private LayoutInflater mInflater;

    private PreviewIconSizeDragLayer mDragLayer;
    private PreviewIconSizeRootView mRootView;
    private PreviewIconSizeToolbar mToolbar;
    private HwButton mApplyButton;
    private HwImageButton mAddButton;
    private HwImageButton mReduceButton;
    private HwImageView mBackgroundImage;
    private HwSeekBar mSeekBar;
    private HwTextView mIconSizeText;
    private IconCache mIconCache;
    private PreviewBottomSheet mBottomSheet;
    private PreviewGridPagedWorkspace mWorkspace;

    private View mBottomSheetContentView;
    private View mBottomSheetDragView;
    private View mProgressbarLayout;
    /**
     * A single listener instance is kept so that initBottomSheet can remove it before re-adding
     * it, and repeated calls never stack duplicates.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mDragViewLayoutListener = this::onDragViewGlobalLayout;

    /**
     * Bound to the main looper, so messages posted from the worker thread create and attach views
     * on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_MSG_START_BIND:
                    bindScreens();
                    break;
                case BIND_MSG_SHOW_STEP:
                    bindItem(msg);
                    break;
                case BIND_MSG_END_BIND:
                    finishBindingItems();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a launching intent the activity closes at once and builds nothing.
        if (getIntent() == null) {
            finish();
            return;
        }
        Application application = this.getApplication();
        if (application instanceof LauncherApplication) {
            mApp = (LauncherApplication) application;
        }

        // The fold display mode is refreshed before super.onCreate and before the device profile
        // is computed from it.
        FoldDeviceManager.updateDisplayMode(this);
        super.onCreate(savedInstanceState);
        HnDisplayUtils.configDisplayCutoutAndSide(this);
        Utilities.setStatusbarTranslucent(getWindow(), true);
        // The device profile and cell calculations are prepared before setupViews inflates the
        // layout and before the window is configured.
        initDeviceProfile(LauncherAppState.getInstance(this).getInvariantDeviceProfile());
        requestWindow();
        setupViews();
        setContentView(getRootView());
        initOrientation();
        mInflater = getLayoutInflater();
        mIconCache = mApp.getIconCache();
        // Configuration's copy constructor is used so later diffs compare against a snapshot and
        // not the live object.
        mCurrentConfig = new Configuration(getResources().getConfiguration());

        // With no launcher running, no callback is registered and no preview is bound, so the
        // workspace stays empty.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (mActivityCallback == null) {
            mActivityCallback = new ActivityCallback(this);
        }
        launcher.setPreviewIconSizeActivityCallback(mActivityCallback);
        if ((FoldDeviceManager.isFoldable() && FoldDeviceManager.getIsModeChange())
                || ResourceUtil.isLandscape(this) != ResourceUtil.isLandscape(launcher)) {
            // 折叠屏模式切换或横竖屏与主页不一致时，通知主页刷新配置
            launcher.setNeedSelfUpdateConfig(true);
            launcher.setIsNeedRefreshConfigChanged(true);
        }
        // When the loader is idle, the preview is bound now and the panel is enabled. Otherwise
        // the progress bar is shown, the panel is disabled and binding waits for
        // ActivityCallback.bindWorkspace.
        if (!launcher.isLoaderTaskRunning()) {
            bindPreviewWorkspace();
            updateLoadingStateView(false);
            setBottomPanelAnimateWhenCreate(false);
        } else {
            // 加载中时取消转场动画
            overridePendingTransition(0, 0);
            updateLoadingStateView(true);
            setBottomPanelAnimateWhenCreate(true);
        }
    }

    /**
     * Keeps only ShortcutInfo entries from the model's workspace items. Each is rebuilt as a new
     * ShortcutInfo with the flag true, and these new objects are what get filtered, repositioned
     * and bound.
     */
    private List<ItemInfo> createPreviewWorkspaceItems() {
        List<ItemInfo> itemInfoList = LauncherModel.getWorkspaceItems();
        List<ItemInfo> previewItemInfoList = new ArrayList<>();
        for (ItemInfo itemInfo : itemInfoList) {
            if (itemInfo instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = new ShortcutInfo((ShortcutInfo) itemInfo, true);
                previewItemInfoList.add(shortcutInfo);
            }
        }
        return previewItemInfoList;
    }

    /**
     * Returns a new list in the input order; a null input gives an empty list, and an input with
     * no matching items does too.
     */
    private List<ItemInfo> filterItems(List<ItemInfo> previewItemInfoList) {
        List<ItemInfo> filteredItemInfoList = new ArrayList<>();
        if (previewItemInfoList == null) {
            Logger.warn(TAG, "filterItems itemInfoList is null.");
            return filteredItemInfoList;
        }
        for (ItemInfo itemInfo : previewItemInfoList) {
            // 只保留非hotseat中、有格子位置的应用和快捷方式，动态图标除外
            if (itemInfo instanceof ShortcutInfo
                    && (itemInfo.mItemType == 0 || itemInfo.mItemType == 1)
                    && itemInfo.getContainer() != -101L
                    && itemInfo.getGridCell() != null
                    && itemInfo.getGridCell().getCellIndex() != null
                    && !DynamicIconManager.isDynamicIcon((ShortcutInfo) itemInfo)) {
                filteredItemInfoList.add(itemInfo);
            }
        }
        return filteredItemInfoList;
    }

    /**
     * Selection sort that packs items into consecutive slots. Each pass scans the remaining items
     * for the earliest one by screen order, then row, then column. That item is moved to the next
     * free slot, and its bind message is posted at once. The input list is emptied as a side
     * effect.
     */
    private List<ItemInfo> orderItems(List<ItemInfo> filteredItemInfoList) {
        List<ItemInfo> orderedItemInfoList = new ArrayList<>();
        if (filteredItemInfoList == null) {
            Logger.warn(TAG, "orderItems itemInfoList is null.");
            return orderedItemInfoList;
        }
        List<Long> bgScreenOrder = LauncherModel.getBgScreenOrder();

        int currentScreenIndex = 0;
        int currentRow = 0;
        int currentColumn = 0;
        int countX = ModelWriter.getCellCountX();
        // Rows per preview screen: 5 normally, 4 in two-column layout; countX comes from the
        // model's current column count.
        int countY = 5;
        // 是否是双列模式
        if (LayoutUtil.isTwoColumnLayout()) {
            countY = 4;
        }
        // Example with countX 4 and countY 5: items land at (0,0)…(3,0), then (0,1)…, and the 21st
        // item goes to the second screen in the order at (0,0).
        while (filteredItemInfoList.size() > 0) {
            ItemInfo currentItemInfo = filteredItemInfoList.get(0);
            long currentItemScreenId = currentItemInfo.getScreenId();
            int currentItemScreenIndex = bgScreenOrder.indexOf(currentItemScreenId);
            int currentItemCellX = currentItemInfo.getCellX();
            int currentItemCellY = currentItemInfo.getCellY();
            for (int i = 1; i < filteredItemInfoList.size(); i++) {
                ItemInfo itemInfo = filteredItemInfoList.get(i);
                long itemScreenId = itemInfo.getScreenId();
                int itemScreenIndex = bgScreenOrder.indexOf(itemScreenId);
                int itemCellX = itemInfo.getCellX();
                int itemCellY = itemInfo.getCellY();
                // Chooses the candidate if it is on an earlier screen, or in an earlier row on the
                // same screen, or further left in the same row. A screen id absent from the order
                // gives indexOf -1, which sorts before every listed screen.
                if (itemScreenIndex < currentItemScreenIndex
                        || (itemCellY < currentItemCellY && itemScreenId == currentItemScreenId)
                        || (itemCellX < currentItemCellX && itemCellY == currentItemCellY
                        && itemScreenId == currentItemScreenId)) {
                    currentItemInfo = itemInfo;
                    currentItemScreenId = itemScreenId;
                    currentItemScreenIndex = itemScreenIndex;
                    currentItemCellX = itemCellX;
                    currentItemCellY = itemCellY;
                }
            }
            // The item's grid cell is rewritten in place, so its original position is replaced by
            // the packed slot that bindItem later reads.
            GridCellIndex gridCellIndex = currentItemInfo.getGridCell().getCellIndex();
            gridCellIndex.setScreenId(bgScreenOrder.get(currentScreenIndex));
            gridCellIndex.setCellX(currentColumn);
            gridCellIndex.setCellY(currentRow);
            // Advance the slot cursor: wrap to a new row at countX columns and to the next screen
            // at countY rows.
            currentColumn++;
            if (currentColumn == countX) {
                currentRow++;
                currentColumn = 0;
            }
            if (currentRow == countY) {
                currentScreenIndex++;
                currentRow = 0;
            }
            orderedItemInfoList.add(currentItemInfo);
            filteredItemInfoList.remove(currentItemInfo);
            sendMsgBindItem(currentItemInfo);
        }
        return orderedItemInfoList;
    }

    /**
     * Runs the whole pipeline on a pool thread. Posting START_BIND before computing items makes
     * the screens exist before any item message is handled, and END_BIND follows the last item.
     */
    private void bindPreviewWorkspace() {
        ThreadPoolManager.getInstance().executeRunnable(() -> {
            if (Launcher.getLauncher() == null || mHandler == null) {
                return;
            }
            sendMsgBindScreens();
            List<ItemInfo> previewItemInfoList = createPreviewWorkspaceItems();
            List<ItemInfo> filteredItemInfoList = filterItems(previewItemInfoList);
            orderItems(filteredItemInfoList);
            sendMsgFinishBindItems();
        });
    }

    private void sendMsgBindScreens() {
        if (mHandler == null) {
            return;
        }
        // Any still-queued start message is dropped first, so back-to-back bind requests clear and
        // rebuild the screens once; queued item messages are not removed.
        mHandler.removeMessages(BIND_MSG_START_BIND);
        mHandler.obtainMessage(BIND_MSG_START_BIND).sendToTarget();
    }

    private void sendMsgBindItem(ItemInfo itemInfo) {
        if (mHandler != null && itemInfo != null) {
            // The ItemInfo travels as the message's obj and is unwrapped in bindItem(Message).
            mHandler.obtainMessage(BIND_MSG_SHOW_STEP, itemInfo).sendToTarget();
        }
    }

    private void sendMsgFinishBindItems() {
        if (mHandler == null) {
            return;
        }
        // Like the start message, a pending end message is replaced rather than duplicated.
        mHandler.removeMessages(BIND_MSG_END_BIND);
        mHandler.obtainMessage(BIND_MSG_END_BIND).sendToTarget();
    }

    private void initOrientation() {
        // Full-fold screens and tablets may rotate freely; all other devices are locked to
        // portrait.
        if (Utilities.isFullFoldScreen() || RoPropConstant.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Fullscreen is requested before the bar colours are set, so the wallpaper background can
     * extend behind both system bars.
     */
    private void requestWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setWindowFlagsAndBarColor();
    }

    private void setWindowFlagsAndBarColor() {
        // Translucent-bar flags are cleared and layout flags set so content draws under the bars,
        // which are then made fully transparent.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setNavigationBarColor(getWindow(), Color.TRANSPARENT);
        setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    private static void setStatusBarColor(Window window, @ColorInt int color) {
        if (window == null) {
            return;
        }
        window.setStatusBarColor(color);
    }

    /**
     * Delegates with contrast enforcement off, so a transparent colour is never covered by a
     * system scrim.
     */
    private static void setNavigationBarColor(Window window, @ColorInt int color) {
        // ColorContrast is not enforced by default
        setNavigationBarColor(window, color, false);
    }

    private static void setNavigationBarColor(Window window, @ColorInt int color, boolean isColorContrastEnforced) {
        if (window == null) {
            return;
        }
        // A fully transparent colour always turns contrast enforcement off; with an opaque colour
        // and the flag false, the existing setting is left as it is.
        if (Color.alpha(color) == 0) {
            window.setNavigationBarContrastEnforced(false);
        } else if (isColorContrastEnforced) {
            window.setNavigationBarContrastEnforced(true);
        }
        window.setNavigationBarColor(color);
    }

    /**
     * Rebuilds the preview pages from the model's screen order, using only its first one or two
     * screen ids. Pages left over from a previous bind and the shared preview screen list are
     * cleared first.
     */
    private void bindScreens() {
        List<Long> orderedScreenIds = LauncherModel.getBgScreenOrder();
        if (orderedScreenIds == null || mWorkspace == null || orderedScreenIds.size() == 0) {
            Logger.warn(TAG + "bindScreens orderedScreenIds or mWorkspace is null"
                    + " or orderedScreenIds size is 0");
            return;
        }

        mWorkspace.removeScreens();
        LauncherModel.getPreviewWorkspaceScreens().clear();
        // 类平板显示且为双列布局时绑定两屏
        int screenCount = 1;
        // Two screens are bound only when the display behaves like a pad and the two-column layout
        // is active; if fewer ids exist, the loop stops early.
        if (FoldDeviceManager.isDisplayLikePad() && LayoutUtil.isTwoColumnLayout()) {
            screenCount = 2;
        }
        // -1 is passed when two-column layout is off; otherwise the id of the last screen's fill
        // column is handed to each new screen.
        long lastScreenFillColumnId = -1L;
        if (LayoutUtil.isTwoColumnLayout()) {
            lastScreenFillColumnId = TwoColumnLayoutUtils.getLastScreenFillColumnId();
            Logger.info(TAG + "bindScreens lastScreenFillColumnId: " + lastScreenFillColumnId);
        }
        for (int i = 0; i < screenCount; i++) {
            if (i >= orderedScreenIds.size()) {
                Logger.warn(TAG, "bindScreens add new fail i:" + i
                        + " orderedScreenIds.size:" + orderedScreenIds.size());
                break;
            }
            mWorkspace.addNewScreenForBind(orderedScreenIds.get(i), i, lastScreenFillColumnId);
        }

        // The fill column is added only in two-column layout and only while the layout switch is
        // not restarting the workspace loader.
        if (LayoutUtil.isTwoColumnLayout() && !SwitchLayoutManager.getInstance().getIsRestartLoaderWorkspace()) {
            mWorkspace.addLastScreenFillColumn(0L, true);
        }
        // Cell padding is recomputed once the screen set is final; finishBindingItems does it
        // again after the items are added.
        mWorkspace.reSetCellLayoutPadding();
    }

    /**
     * Handler entry for SHOW_STEP; anything but an ItemInfo in obj is ignored.
     */
    private void bindItem(Message message) {
        if (message == null) {
            return;
        }
        Object object = message.obj;
        if (object instanceof ItemInfo) {
            bindItem((ItemInfo) object);
        }
    }

    /**
     * Reads mWorkspace into a local once, so the whole call uses one reference. Hotseat items
     * (container -101) and item types other than 0 and 1 are skipped, as are non-ShortcutInfo
     * items of those types.
     */
    private void bindItem(ItemInfo item) {
        PreviewGridPagedWorkspace workspace = mWorkspace;
        if (item == null || item.getContainer() == -101L || workspace == null) {
            Logger.warn(TAG + "bindItem item or workspace is null or the container of item is hot seat container");
            return;
        }
        final int itemType = item.mItemType;
        switch (itemType) {
            case 0:
            case 1:
                if (item instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) item;
                    View shortcut = createShortcut(info);

                    // Placed at the grid cell that orderItems rewrote.
                    workspace.addSingleCellToScreen(shortcut, item.getGridCell().getCellIndex(), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Last step of a bind pass; it only re-applies cell padding now that every item view is
     * attached.
     */
    private void finishBindingItems() {
        Logger.ii("PreviewIconSizeActivity"
                + "finishBindingItems()");
        if(mWorkspace == null) {
            Logger.warn(TAG, "finishBindingItems mWorkspace is null.");
            return;
        }
        mWorkspace.reSetCellLayoutPadding();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FoldDeviceManager.updateDisplayMode(this);
        // The two-panel flag is read from stored preferences and pushed to both this activity's
        // profile and the launcher's, so both agree before anything is rebuilt.
        boolean isTwoPanels = LayoutUtil.isTwoColumnLayoutFromSp();
        getDeviceProfile().setIsTwoPanels(isTwoPanels);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        launcher.getDeviceProfile().setIsTwoPanels(isTwoPanels);
        // if displayState is changed, need to update workspace screens.
        if (FoldDeviceManager.isDisPlayModeChanged()) {
            bindPreviewWorkspace();
        }
        // Only orientation or screen-size bits of the diff, or a double-screen mode change,
        // trigger a rebuild; other changes only refresh the orientation request.
        int configDiff = mCurrentConfig.diff(newConfig);
        final boolean configChanged = (configDiff & (ActivityInfo.CONFIG_ORIENTATION
                | ActivityInfo.CONFIG_SCREEN_SIZE)) != 0;
        final boolean modeChanged = FoldDeviceManager.isDoubleScreenModeChanged();
        boolean needRecreate = (configChanged || modeChanged);
        initOrientation();
        // The launcher is told to refresh its own configuration only for orientation or size
        // changes, not for a mode change alone.
        if(configChanged) {
            launcher.setNeedSelfUpdateConfig(true);
            launcher.setIsNeedRefreshConfigChanged(true);
        }
        if (needRecreate) {
            // Save the current configuration for future use and rebuild the views.
            mCurrentConfig.setTo(newConfig);
            // The profile is recomputed from the existing invariant profile, then views are
            // rebuilt and insets re-dispatched.
            initDeviceProfile(mDeviceProfile.getInv());
            reSetupViews(FoldDeviceManager.isDisPlayModeChanged());
            reapplyUi();
        }
    }

    /**
     * On foldables the grid is re-initialised first, so the rotation-mode choice and cell
     * calculator read the current display's grid.
     */
    private void initDeviceProfile(InvariantDeviceProfile invariantDeviceProfile) {
        Logger.info(TAG, "initDeviceProfile updateData");
        if (FoldDeviceManager.isFoldable()) {
            invariantDeviceProfile.initGrid(this, null);
        }
        initRotationMode(invariantDeviceProfile);
        // 更新界面计算数据
        CellNumCalculator.getInstance(this).updateData(this);
    }
    /**
     * Chooses the profile the preview uses. In this class isSupportsFakeLandscapeUI returns false,
     * so mDeviceProfile is always the current profile unless a subclass overrides it.
     */
    private void initRotationMode(InvariantDeviceProfile invariantDeviceProfile) {
        DeviceProfile metrics = invariantDeviceProfile.getDeviceProfile(this);
        boolean needFakeUI = isSupportsFakeLandscapeUI() && metrics != null && metrics.isLandscape();
        if (needFakeUI) {
            // 横屏时使用竖屏的DeviceProfile
            metrics.updateIsSeascape(getWindowManager());
            mDeviceProfile = invariantDeviceProfile.getPortraitProfile();
        } else {
            mDeviceProfile = invariantDeviceProfile.getDeviceProfile(this);
        }
    }

    /**
     * Protected hook; returning true makes a landscape device use the portrait profile instead.
     */
    protected boolean isSupportsFakeLandscapeUI() {
        return false;
    }

    /**
     * Inflates the layout without a parent and caches every child view before the init steps run,
     * since those steps read the cached fields.
     */
    private void setupViews() {
        mRootView = (PreviewIconSizeRootView) LayoutInflater.from(this).inflate(R.layout.activity_preview_icon_size,
                null);
        mBackgroundImage = mRootView.findViewById(R.id.background);
        mProgressbarLayout = mRootView.findViewById(R.id.progressbar_layout);
        mDragLayer = mRootView.findViewById(R.id.drag_layer);
        mWorkspace = mRootView.findViewById(R.id.workspace);
        mBottomSheet = mRootView.findViewById(R.id.bottom_sheet);
        mBottomSheetDragView = mRootView.findViewById(R.id.bottom_drag_view);
        mBottomSheetContentView = mRootView.findViewById(R.id.bottom_sheet_content_view);
        mIconSizeText = mRootView.findViewById(R.id.icon_size_text);
        mSeekBar = mRootView.findViewById(R.id.seekbar);
        mReduceButton = mRootView.findViewById(R.id.hwBtnReduce);
        mAddButton = mRootView.findViewById(R.id.hwBtnAdd);
        mApplyButton = mRootView.findViewById(R.id.hwBtnApply);
        mToolbar = mRootView.findViewById(R.id.appbar);

        intiRootView();
        initToolbar();
        initBackgroundImage();
        initBottomSheet();
        initButtons();
        // First-time setup: both flags false, so the slider starts at the saved percent and the
        // last-displayed percent is initialised.
        initSeekBar(false, false);
        initIconSizeText();
    }

    private void intiRootView() {
        if (mRootView == null) {
            Logger.warn(TAG, "intiRootView mRootView is null.");
            return;
        }
        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void initIconSizeText() {
        if (mIconSizeText == null) {
            Logger.warn(TAG, "initIconSizeText mIconSizeText is null.");
            return;
        }
        // The label starts from the saved size, not from an in-progress preview.
        int resId = PreviewIconSizeManager.getInstance().getSavedIconSizeResourceId();
        mIconSizeText.setText(resId);
        mIconSizeText.setTextColor(wallpaperTextColor());
    }

    /**
     * Configures the slider range and start value. Example with saved 100, current 110 and
     * last-displayed 105: (false, true) starts at 105 and updates the last-displayed value; (true,
     * false) starts at 110; (false, false) starts at 100 and re-initialises the last-displayed
     * value. A zero stored value counts as unset and falls back to saved.
     */
    private void initSeekBar(boolean needUseCurrentPercent, boolean needUseLastDisplayPercent) {
        if (mSeekBar == null) {
            Logger.warn(TAG, "initSeekBar mSeekBar is null.");
            return;
        }

        if (mActivityCallback == null) {
            mActivityCallback = new PreviewIconSizeActivity.ActivityCallback(this);
        }
        // The manager gets the callback before the range is read, so it can call back into this
        // activity.
        PreviewIconSizeManager.getInstance().init(mActivityCallback);
        Point point = PreviewIconSizeManager.getInstance().getCurrentPoint();
        // Without a range, the preview percent is reset to the saved one, so a later Apply stores
        // no change.
        if (point == null) {
            Logger.warn(TAG, "initSeekBar point is null.");
            // No size range for this grid: the slider is left unset, and Apply keeps the saved size.
            PreviewIconSizeManager.getInstance().setCurrentPreviewPercent(
                    PreviewIconSizeManager.getInstance().getSavedPercent());
            return;
        }
        int savedPercent = PreviewIconSizeManager.getInstance().getSavedPercent();
        int currentPreviewPercent = PreviewIconSizeManager.getInstance().getCurrentPreviewPercent();
        int lastDisplayPreviewPercent = PreviewIconSizeManager.getInstance().getLastDisplayPreviewPercent();
        // 按需使用上次显示的百分比或当前预览的百分比，为0时使用保存值
        if (needUseLastDisplayPercent && lastDisplayPreviewPercent != 0) {
            savedPercent = lastDisplayPreviewPercent;
        } else if (needUseCurrentPercent && currentPreviewPercent != 0) {
            savedPercent = currentPreviewPercent;
        }
        // 更新或初始化上次显示的百分比
        if (needUseLastDisplayPercent) {
            PreviewIconSizeManager.getInstance().updateLastDisplayPreviewPercent();
        } else if (!needUseCurrentPercent) {
            PreviewIconSizeManager.getInstance().initLastDisplayPreviewPercent();
        }
        // The range comes from the manager's point: x is the minimum and y the maximum percent.
        mSeekBar.setMax(point.y);
        mSeekBar.setMin(point.x);
        mSeekBar.setSingleTick(100);
        // The manager's listener receives slider changes; the preview-percent and label updates
        // happen through it.
        mSeekBar.setOnSeekBarChangeListener(PreviewIconSizeManager.getInstance().mListener);
        mSeekBar.setProgress(savedPercent);
        mSeekBar.invalidate();
    }

    private void initButtons() {
        if (mReduceButton == null || mAddButton == null || mApplyButton == null) {
            Logger.warn(TAG, "initButtons mReduceButton or mAddButton or mApplyButton is null.");
            return;
        }
        // The step buttons move the slider by one unit each, so a click goes through the same
        // change listener as a drag.
        mReduceButton.setOnClickListener(view -> {
            if (mSeekBar != null) {
                mSeekBar.setProgress(mSeekBar.getProgress() - 1);
            }
        });

        mAddButton.setOnClickListener(view -> {
            if (mSeekBar != null) {
                mSeekBar.setProgress(mSeekBar.getProgress() + 1);
            }
        });
        // Apply persists the previewed percent, reports it, then refreshes the launcher. If no
        // launcher is alive, it only finishes after saving.
        mApplyButton.setOnClickListener(view -> {
            PreviewIconSizeManager.getInstance().savePercent();
            int percent = PreviewIconSizeManager.getInstance().getSavedPercent();
            PreviewIconSizeReporter.getInstance().reportChangeSizeNumberByHiView(percent);
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                finish();
                return;
            }
            // 清除文件夹预览背景
            FolderViewHelper.clearPreviewBgDrawable();
            // 更新界面计算数据
            CellNumCalculator.getInstance(this).updateData(this);
            // Cached folder backgrounds and cell metrics are refreshed before reapplyUi, so the
            // launcher redraws with the new icon size; reapplyUi reaches the dock's icons, and the
            // pages' icons and folder icons take it from the workspace's relayout.
            launcher.reapplyUi();
            launcher.getWorkspace().refreshAllConfig();
            // 生产力dock开启时重新加载最近任务
            if (launcher.getHotseat() != null && launcher.getHotseat().getHotseatImpl() != null
                    && Settings.isProductivityDockEnable()) {
                HotseatImpl hotseatImpl = launcher.getHotseat().getHotseatImpl();
                // The launcher is flagged as coming from this screen before the dock reloads its
                // recent tasks.
                launcher.setIsFromPreviewIconSizeActivity(true);
                hotseatImpl.loadRecentTask();
            }
            finish();
        });
        // The Apply text colour follows the dark or light theme.
        int colorId = Utilities.isDarkTheme(this)
                ? com.hihonor.uikit.phone.hwbutton.R.color.magic_button_primary_text_dark
                : com.hihonor.uikit.phone.hwbutton.R.color.magic_button_primary_text_light;
        mApplyButton.setTextColor(getResources().getColor(colorId));
    }

    /**
     * A null result keeps the current background. The old bitmap is recycled only when a new one
     * replaces it.
     */
    private void initBackgroundImage() {
        Bitmap bitmap = createBackgroundBitmap();
        if (bitmap == null) {
            return;
        }
        IconBitmapUtils.recycleBitmap(mBackgroundBitmap);
        mBackgroundBitmap = bitmap;
        updateBackgroundImage();
    }

    private void updateBackgroundImage() {
        if (mBackgroundImage == null || mBackgroundBitmap == null) {
            Logger.warn(TAG, "updateBackgroundImage mBackgroundImage or mBackgroundBitmap is null.");
            return;
        }

        mBackgroundImage.setImageBitmap(mBackgroundBitmap);
    }

    /**
     * Crops the desktop wallpaper around its centre to the full-screen aspect, bars included, and
     * scales it up when it is smaller than the screen. Example: a 1080x2400 wallpaper on a
     * 1080x2340 screen keeps its width, crops its height to 2340 from y=30, and needs no scale.
     */
    private Bitmap createBackgroundBitmap() {
        Bitmap bitmap = WallpaperUtil.getBitmapForDesktop(this, false).orElse(null);
        // A bitmap that fails the legality check, null included, is returned unchanged.
        if (!GraphicUtil.isBitmapLegal(bitmap)) {
            return bitmap;
        }
        int statusBarHeight = HnDisplayUtils.getStaticStatusBarHeight(this);
        int navigationHeight = HnDisplayUtils.getNavigationHeight(this);
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int width;
        int height;
        int rotation = HwCutoutUtil.getDisplayRotate(this);
        // When rotated by 90 or 270 degrees, the status bar height is added to the width and the
        // navigation height to the height. In portrait, both bar heights are added to the height.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            width = HnDisplayUtils.getDisplayWidth(this) + statusBarHeight;
            height = HnDisplayUtils.getDisplayHeight(this) + navigationHeight;
        } else {
            width = HnDisplayUtils.getDisplayWidth(this);
            height = HnDisplayUtils.getDisplayHeight(this) + statusBarHeight + navigationHeight;
        }
        if (originWidth == 0 || originHeight == 0 || width == 0 || height == 0) {
            Logger.warn(TAG, "createBackgroundBitmap originWidth or originHeight or displayWidth or displayHeight is 0.");
            return bitmap;
        }
        float bitmapRadio = (float) originWidth / originHeight;
        float screenRadio = (float) width / height;
        Matrix matrix = new Matrix();
        // Scaling happens only when the wallpaper is smaller than the screen on either axis, using
        // the larger factor so both axes cover the screen.
        if (originWidth < width || originHeight < height) {
            float widthScale = width * 1.0f / originWidth;
            float heightScale = height * 1.0f / originHeight;
            float maxScale = widthScale > heightScale ? widthScale : heightScale;
            matrix.postScale(maxScale, maxScale);
        }
        int localCropWidth = originWidth;
        int localCropHeight = originHeight;
        // A wallpaper wider than the screen aspect keeps its height and crops its width; otherwise
        // it keeps its width and crops its height.
        if (bitmapRadio >= screenRadio) {
            localCropWidth = width * originHeight / height;
        } else {
            localCropHeight = height * originWidth / width;
        }
        if (localCropWidth == 0 || localCropHeight == 0) {
            return bitmap;
        }

        int localCropStartX = (originWidth - localCropWidth) / 2;
        int localCropStartY = (originHeight - localCropHeight) / 2;

        // A copy, with the scale matrix, is made when the crop trims at least 2 pixels on some
        // axis (integer halving) or the wallpaper must be scaled up. Otherwise the original bitmap
        // is returned as it is.
        if (localCropStartX != 0 || localCropStartY != 0 || !matrix.isIdentity()) {
            Bitmap bitmapCopy = Bitmap.createBitmap(bitmap, localCropStartX, localCropStartY,
                    localCropWidth, localCropHeight, matrix, false);
            IconBitmapUtils.recycleBitmap(bitmap);
            bitmap = bitmapCopy;
        }
        return bitmap;
    }

    /** The colour of words drawn over the wallpaper: the toolbar's text colour where it wants black text, else white. */
    private int wallpaperTextColor() {
        return WallpaperResolver.isTextBlack()
                ? getResources().getColor(com.hihonor.uikit.hwtoolbar.R.color.toolbar_text_color) : Color.WHITE;
    }

    /**
     * The title uses the same wallpaper-dependent colour as the size label.
     */
    private void initToolbar() {
        if (mToolbar == null) {
            Logger.warn(TAG, "initToolbar mHwToolbar is null.");
            return;
        }
        mToolbar.setTitleTextColor(wallpaperTextColor());
        mToolbar.setTitle(com.hihonor.uikit.hwtoolbar.R.string.preview_icon_size_title);
        mToolbar.setNavigationIcon(com.hihonor.uikit.hwtoolbar.R.drawable.ic_rom_back_dark);

        // Installing the toolbar as the action bar makes its back arrow arrive as
        // android.R.id.home in onOptionsItemSelected.
        setActionBar(mToolbar);
        // 显示返回按钮
        android.app.ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Can run more than once, from setupViews and again from reSetupViews, so every step here must
     * be repeatable.
     */
    private void initBottomSheet() {
        if (mBottomSheet == null) {
            Logger.warn(TAG, "initBottomSheet mBottomPanelView is null.");
            return;
        }
        mBottomSheet.setTouchEnabled(false); // 设置bottomSheet不可拖动
        mBottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED); // 设置展开状态
        mBottomSheet.getCoverAlphaView().setVisibility(View.GONE);
        // The drag indicator is hidden from accessibility services because the sheet cannot be
        // dragged.
        View sheetIndicateView = mBottomSheet.findViewById(
                com.hihonor.uikit.phone.hwbottomsheet.R.id.sheet_indicate);
        if (sheetIndicateView != null) {
            sheetIndicateView.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // On a foldable outside main display mode, except on a vertical fold's inner screen, the
        // column layout is turned off and the sheet takes 68% of the width.
        if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isMainDisplayMode()
                && !FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            mBottomSheet.setEnableColumn(false);
            mBottomSheet.setSheetWidthPercent(0.68f);
        } else {
            mBottomSheet.setEnableColumn(true);
        }
        if (mBottomSheetContentView != null) {
            // When the navigationbar_is_min setting is 0 (the default), extra bottom padding is
            // added on top of the fixed margin.
            boolean isNavigationBarVisible = (android.provider.Settings.Global.getInt(getContentResolver(),
                    "navigationbar_is_min", 0) == 0);
            int bottomFixed = getResources().getDimensionPixelSize(
                    com.hihonor.uikit.hnbubble.R.dimen.magic_dimens_default_bottom_fixed);
            int magicElementVerticalMiddle2 = getResources().getDimensionPixelSize(
                    com.hihonor.uikit.hnbubble.R.dimen.magic_dimens_element_vertical_middle_2);
            int bottomPadding = isNavigationBarVisible ? (bottomFixed + magicElementVerticalMiddle2) : bottomFixed;
            mBottomSheetContentView.setPadding(mBottomSheetContentView.getPaddingLeft(),
                    mBottomSheetContentView.getPaddingTop(), mBottomSheetContentView.getPaddingRight(), bottomPadding);
        }
        mBottomSheetDragView.getViewTreeObserver().removeOnGlobalLayoutListener(mDragViewLayoutListener);
        mBottomSheetDragView.getViewTreeObserver().addOnGlobalLayoutListener(mDragViewLayoutListener);
    }

    /**
     * Re-renders the drag view's background whenever layout moves it while the sheet is expanded.
     * Only its position is compared, so a size change at the same position is not re-rendered.
     */
    private void onDragViewGlobalLayout() {
        if (mBottomSheet.getSheetState() != HwBottomSheet.SheetState.EXPANDED) {
            return;
        }
        if (mBackgroundBitmap == null || mBackgroundBitmap.isRecycled()) {
            return;
        }
        Rect rect = new Rect();
        mBottomSheetDragView.getGlobalVisibleRect(rect);
        if (rect.top == mCurrentDragViewRectTop && rect.left == mCurrentDragViewRectLeft) {
            return;
        }
        int width = mBottomSheetDragView.getWidth();
        int height = mBottomSheetDragView.getHeight();
        // The wallpaper is drawn at the origin into a canvas just large enough to reach the drag
        // view's right and bottom edges. The view's area is then cut out of it.
        Bitmap bitmap = Bitmap.createBitmap(rect.left + width, rect.top + height, Bitmap.Config.ARGB_8888);
        Canvas canvasDrag = new Canvas(bitmap);
        canvasDrag.drawBitmap(mBackgroundBitmap, 0, 0, null);
        Bitmap blurPanelBitmap;
        // On low-performance devices a flat colour replaces the blur.
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            blurPanelBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            blurPanelBitmap.eraseColor(getApplicationContext().getColor(R.color.horizontal_appearance_low));
        } else {
            // 深色模式与浅色模式使用不同的模糊参数
            int blurType = Utilities.isDarkTheme(this) ? 101 : 100;
            HnStaticBlurParamsEx blurParamsEx = new HnStaticBlurParamsEx(blurType);
            Bitmap bitmapTmp = Bitmap.createBitmap(bitmap, rect.left, rect.top, width, height);
            blurPanelBitmap = HwBlurEngine.blur(bitmapTmp, width, height, blurParamsEx);
            IconBitmapUtils.recycleBitmap(bitmapTmp);
        }
        IconBitmapUtils.recycleBitmap(bitmap);
        IconBitmapUtils.recycleBitmap(mBlurPanelBitmap);
        mBlurPanelBitmap = blurPanelBitmap;
        // The target density is set from the display metrics so the drawable is drawn at the
        // bitmap's pixel size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), mBlurPanelBitmap);
        bitmapDrawable.setTargetDensity(dm);
        mBottomSheetDragView.setBackground(bitmapDrawable);
        // The position is stored only after a successful render, so the early returns above retry
        // on the next layout pass.
        mCurrentDragViewRectTop = rect.top;
        mCurrentDragViewRectLeft = rect.left;
    }

    private void showProgressbar(boolean show) {
        if (mProgressbarLayout == null) {
            return;
        }
        if (show) {
            mProgressbarLayout.setVisibility(View.VISIBLE);
        } else {
            mProgressbarLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Does nothing unless all four controls exist, so the panel is never left half-enabled.
     */
    private void setBottomPanelEnable(boolean enable) {
        if (mApplyButton == null || mSeekBar == null || mAddButton == null || mReduceButton == null) {
            return;
        }
        mApplyButton.setEnabled(enable);
        mSeekBar.setEnabled(enable);
        mAddButton.setEnabled(enable);
        mReduceButton.setEnabled(enable);
    }

    private void setBottomPanelAnimateWhenCreate(boolean animate) {
        if (mBottomSheet == null) {
            return;
        }
        mBottomSheet.setAnimateWhenCreate(animate);
    }

    private void updateLoadingStateView(boolean isLoading) {
        // 加载中时显示进度条并禁用底部面板；加载完成时隐藏进度条并启用底部面板
        showProgressbar(isLoading);
        setBottomPanelEnable(!isLoading);
    }

    /**
     * update IconSizeText
     */
    public void updateIconSizeText() {
        if (mIconSizeText == null) {
            Logger.warn(TAG, "updateIconSizeText mIconSizeText is null.");
            return;
        }
        int resId = PreviewIconSizeManager.getInstance().getCurrentPreviewIconSizeResourceId();
        mIconSizeText.setText(resId);
    }

    private PreviewIconSizeRootView getRootView() {
        return mRootView;
    }

    /**
     * Creates a new {@link View}.
     */
    public View createShortcut(@NonNull ShortcutInfo info) {
        View shortcut = createShortcut(R.layout.app, (ViewGroup) mWorkspace.getChildAt(
                mWorkspace.getCurrentPage()), info);
        CellNumCalculator.getInstance(this).setBubbleTextSize((BubbleTextView) shortcut);
        return shortcut;
    }

    /**
     * Creates a new view.
     */
    public View createShortcut(int layoutResId, ViewGroup group, ShortcutInfo info) {
        // The group only supplies layout parameters; attachment happens later in
        // addSingleCellToScreen.
        BubbleTextView view = (BubbleTextView) mInflater.inflate(layoutResId, group, false);
        createShortcut(view, info);
        return view;
    }

    /**
     * Creates a new view.
     */
    public View createShortcut(BubbleTextView view, ShortcutInfo info) {
        // The content description is taken from the intent's EXTRA_SHORTCUT_CONTENT_DESCRIPTION
        // extra only when it is non-empty; otherwise the view keeps what applyFromShortcutInfo
        // set.
        view.applyFromShortcutInfo(info, mIconCache);

        if(info.getIntent() != null) {
            String shortcutDesc = info.getIntent().getStringExtra("EXTRA_SHORTCUT_CONTENT_DESCRIPTION");
            if (!TextUtils.isEmpty(shortcutDesc)) {
                view.setContentDescription(shortcutDesc);
            }
        }

        // 禁用图标点击移动等事件
        view.setTouchEventEnable(false);
        view.setIsPreviewIconSize(true);
        return view;
    }

    /**
     * Dispatches the insets to the root view again.
     */
    public void reapplyUi() {
        getRootView().dispatchInsets();
    }

    /**
     * Get the DeviceProfile for the activity
     */
    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    /**
     * 重新导入View布局
     */
    private void reSetupViews(boolean displayMode) {
        Logger.info(TAG, "Re-setup views.");
        if (mWorkspace != null) {
            mWorkspace.reSetCellLayoutPadding();
        }
        initBackgroundImage();
        initBottomSheet();
        // 显示模式变化时使用上次显示的百分比，否则使用当前预览的百分比
        initSeekBar(!displayMode, displayMode);
    }

    @Override
    protected void onDestroy() {
        // The shared preview screen list is cleared, the owned bitmaps are recycled and the
        // launcher's callback is unregistered.
        super.onDestroy();
        LauncherModel.getPreviewWorkspaceScreens().clear();
        IconBitmapUtils.recycleBitmap(mBackgroundBitmap);
        IconBitmapUtils.recycleBitmap(mBlurPanelBitmap);
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            launcher.setPreviewIconSizeActivityCallback(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's back arrow is handled here; it behaves like the back key.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Held by the launcher and the size manager. The weak reference keeps them from holding the
     * activity alive, and each method does nothing once the activity has been collected.
     */
    public static class ActivityCallback {
        private WeakReference<PreviewIconSizeActivity> mWeakRef;
        public ActivityCallback(PreviewIconSizeActivity previewIconSizeActivity) {
            mWeakRef = new WeakReference<>(previewIconSizeActivity);
        }
        public void reapplyUi() {
            if (mWeakRef == null) {
                return;
            }
            PreviewIconSizeActivity activity = mWeakRef.get();
            if (activity == null) {
                return;
            }
            activity.reapplyUi();
        }

        public void updateIconSizeText() {
            if (mWeakRef == null) {
                return;
            }
            PreviewIconSizeActivity activity = mWeakRef.get();
            if (activity == null) {
                return;
            }
            activity.updateIconSizeText();
        }

        /**
         * Used when the launcher's loading finishes: it binds the preview and hides the progress
         * bar, which also enables the bottom panel.
         */
        public void bindWorkspace() {
            if (mWeakRef == null) {
                return;
            }
            PreviewIconSizeActivity activity = mWeakRef.get();
            if (activity == null) {
                return;
            }
            activity.bindPreviewWorkspace();
            activity.updateLoadingStateView(false);
        }
    }
}

package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.android.launcher3.Alarm;
import com.hihonor.android.launcher.animutils.PageSlideAnimation;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.download.DownloadAppWidgetHostView;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.folder.FolderViewHelper;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.manualstack.ringanimator.ManualStackCreationAlarmListener;
import com.hihonor.android.launcher.manualstack.ringanimator.ManualStackRingAnimator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.CardCell;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.productivity.WorkspacePopupMenu;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.simpleui.HwCustSimpleWorkspace;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.ItemInfoMatcher;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.hwtransition.HnTransition;
import com.hihonor.launcher.cust.OccupiedLayoutManager;
import com.hihonor.plugin.launcher.CancelAnimInterface;

import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home screen: pages of cell layouts holding icons, folders and widgets. It places the bound
 * items, takes dragged items and drops them on a cell (or into a folder), scrolls when a drag rests
 * at an edge, and switches between the normal and the edit state.
 */
public class Workspace extends GridPagedWorkspace
        implements DropTarget, DragSource, DragScroller, DragController.DragListener, HnTransition.DrawChildCallback {
    private static final String WS_TAG = "Workspace ";

    private static final long CONTAINER_DESKTOP = -100L;

    private static final long CONTAINER_HOTSEAT = -101L;

    private static final int STATE_CHANGE_DURATION = 300;

    private static final float EDIT_MODE_SCALE = 0.84f;

    private static final float MAX_FOLDER_CREATION_DISTANCE = 0.55f;

    /**
     * The drag mode while a card held over another card will make a stack.
     */
    private static final int DRAG_MODE_CREATE_MANUAL_STACK = 2;

    /**
     * How long a drag rests over a folder before the folder shows it would take the item.
     */
    private static final long FOLDER_HOVER_TIMEOUT = 150L;

    private final Alarm mFolderCreationAlarm = new Alarm();

    private final Alarm mManualStackCreationAlarm = new Alarm();

    private View mDragOverCardView;

    private CellLayout mDragOverCardLayout;

    private FolderIcon mDragOverFolderIcon;

    private FolderIcon mDragOverFolderAccepting;

    private boolean mIsInsertSuccess;

    private static final int ITEM_TYPE_APPLICATION = 0;

    private static final int ITEM_TYPE_SHORTCUT = 1;

    private static final float DEFAULT_MARK_SCALE = 0.2f;

    private static final long DELETE_SCREEN_DURATION = 250L;

    private final List<ShortcutInfo> mNoOriSdApps = new ArrayList<>();

    private WorkspacePopupMenu mLauncherPopHelper;

    private SensorEventListener mTiltListener;

    private float mTiltMove;

    private boolean mIsTiltLevel;

    private Animator mDeleteScreenAnimator;

    private static boolean sIsRelayoutInPageSlide;

    private DragController mDragController;

    private GridCell mDragInfo;

    private CellLayout mDragTargetLayout;

    private CellLayout mDropToLayout;

    private final int[] mTargetCell = new int[2];

    private final int[] mTempXy = new int[2];

    private final Rect mTempRect = new Rect();

    /**
     * Whether an item is being dragged; the launcher reads it directly.
     */
    public boolean mIsDragOccuring;

    private boolean mIsSwitchingState;

    private boolean mIsReordering;

    private boolean mIsPreviewMode;

    private boolean mIsInScrollArea;

    private boolean mHasChangeCurrentPage;

    private boolean mIsNeedAddScreenAfterScroll;

    private boolean mIsOpenFolder;

    private boolean mIsDownEventInSpace;

    private boolean mIsPageMovingState;

    private boolean mIsFirstRelayoutWidgets;

    private boolean mIsOrientationChanged;

    private boolean mIsWorkspaceHasMoved;

    private int mPreCurrentPage;

    private boolean mIsDoFolderAnimation;

    private boolean mIsDragToOriginFolder;

    private float mSavedScaleX = 1.0f;

    private float mSavedScaleY = 1.0f;

    private float mSavedTranslationY;

    private boolean mIsDownEventInLauncher;

    private int mDragMode;

    private Bitmap mDragOutline;

    private HwCustSimpleWorkspace mHwCustSimpleWorkspace;

    private final List<CancelAnimInterface> mAnimatingViews = new ArrayList<>();

    private boolean mIsRetainManualStackGroup;

    private boolean mIsDragToOriginalManualStack;

    private boolean mIsDragIntoOpenedManualAndBack;

    private ManualStackRingAnimator mDragManualStackRingAnimator;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final WallpaperOffsetInterpolator mWallpaperOffset;

    /**
     * Draws the pages with the page-turn effect chosen in edit mode.
     */
    public HnTransition mHnTransition;

    /**
     * Keeps the wallpaper offset following the scroll of the pages.
     */
    public class WallpaperOffsetInterpolator {
        private float mFinalOffset;

        /**
         * Works out the offset of the current scroll, 0 at the first page and 1 at the last.
         *
         * @return the offset
         */
        public float computeOffset() {
            if (mMaxScrollX <= 0) {
                return 0.5f;
            }
            float offset = Math.max(0.0f, Math.min(1.0f, getScrollX() / (float) mMaxScrollX));
            return mIsRtl ? 1.0f - offset : offset;
        }

        /**
         * Takes the offset of the current scroll.
         */
        public void syncWithScroll() {
            mFinalOffset = computeOffset();
        }

        public float getFinalX() {
            return mFinalOffset;
        }
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        }
        mEditModeShrinkFactor = EDIT_MODE_SCALE;
        mFinalScaleFactor = EDIT_MODE_SCALE;
        mWallpaperOffset = new WallpaperOffsetInterpolator();
        setHapticFeedbackEnabled(false);
        setDataIsReady();
        mFadeInAdjacentScreens = getResources().getBoolean(R.bool.config_workspaceFadeAdjacentScreens);
        // the model places items in the grid the launcher worked out before inflating this view
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        ModelWriter.updateWorkspaceLayoutCells(calculator.getCellNumX(), calculator.getCellNumY());
        String[] effects = EffectCustomizeContainer.TRANSITION_EFFECT_TYPES;
        int effectIndex = Settings.getEffectIdex();
        mHnTransition = new HnTransition(this,
                effectIndex >= 0 && effectIndex < effects.length ? effects[effectIndex] : effects[0], mPageSpacing);
        mHnTransition.setCallBack(this);
        if (LauncherApplication.getActiveInstance() != null) {
            LauncherApplication.getActiveInstance().setWallpaperOffset(mWallpaperOffset);
        }
    }

    public static boolean isRelayoutInPageSlide() {
        return sIsRelayoutInPageSlide;
    }

    public static void setRelayoutInPageSlide(boolean isRelayout) {
        sIsRelayoutInPageSlide = isRelayout;
    }

    /**
     * Connects the workspace to the drag controller.
     *
     * @param dragController the drag controller
     */
    public void setup(DragController dragController) {
        mDragController = dragController;
        if (mLauncher == null) {
            mLauncher = Launcher.getLauncher();
        }
        updateChildrenLayersEnabled(false);
    }

    @Override
    public void syncPages() {
        Logger.dbg(WS_TAG + "syncPages pages=" + getChildCount());
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        View child = getChildAt(page);
        if (child instanceof CellLayout) {
            ((CellLayout) child).getShortcutsAndWidgets().requestLayout();
        }
    }

    @Override
    public void onClick(View view) {
        if (!(view instanceof CellLayout) || mState != State.EDIT_MODE) {
            return;
        }
        CellLayout cellLayout = (CellLayout) view;
        if (cellLayout.isPlusScreen()) {
            addNewScreenByPlusScreen(cellLayout);
            return;
        }
        int index = indexOfChild(cellLayout);
        if (index >= 0 && index != mCurrentPage) {
            snapToPage(index);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        mWallpaperOffset.syncWithScroll();
    }

    @Override
    public void drawVisibleChild(Canvas canvas, int childId, int childIndex, long drawingTime) {
        // the page-turn effect draws the page itself, through drawHwChild; in edit mode only while the pages
        // move (finger, snap or a pick's preview), so at rest the neighbours' edges show as with Normal
        boolean isAtRestInEditMode = mState == State.EDIT_MODE && !isScrolling() && !mIsPreviewMode;
        if (mHnTransition != null) {
            mHnTransition.setPanelCount(getPanelCount());
        }
        boolean isDrawn = mHnTransition != null && !isAtRestInEditMode && mHnTransition.animateDispatchDraw(canvas,
                mTransitionScrollX, mTouchState == TOUCH_STATE_SCROLLING, childId, childIndex);
        if (!isDrawn) {
            super.drawVisibleChild(canvas, childId, childIndex, drawingTime);
        }
    }

    public float getHorizontalWallpaperOffset() {
        return mWallpaperOffset.computeOffset();
    }

    public float getVerticalWallpaperOffset() {
        return 0.5f;
    }

    /**
     * Puts the wallpaper offset at the current scroll at once.
     */
    public void syncWallpaperOffsetImmediately() {
        mWallpaperOffset.syncWithScroll();
    }

    // -------- state --------

    /**
     * Switches the state at once.
     *
     * @param state the new state
     */
    public void changeState(State state) {
        changeState(state, false, 0, false);
    }

    /**
     * Switches between the normal and the edit state; in edit state the pages shrink.
     *
     * @param state the new state
     * @param isAnimated whether to animate
     * @param duration the time in milliseconds, 0 for the default
     * @param isDelay whether the animation waits a frame
     */
    public void changeState(State state, boolean isAnimated, int duration, boolean isDelay) {
        if (state == null || mState == state) {
            return;
        }
        mState = state;
        final boolean isEdit = state == State.EDIT_MODE;
        if (mLauncher instanceof HnLauncher) {
            ((HnLauncher) mLauncher).workspaceStateChange(!isEdit);
        }
        final float scale = isEdit ? mFinalScaleFactor : 1.0f;
        // in edit state the pages step by their shrunk width, as a page added in it does (addNewScreen)
        mLayoutScale = scale;
        final float translateY = isEdit ? mEditModeTranslateY : 0.0f;
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (!(page instanceof CellLayout)) {
                continue;
            }
            CellLayout cellLayout = (CellLayout) page;
            cellLayout.setOnClickListener(isEdit ? this : null);
            cellLayout.setPivotY(0f);
            cellLayout.setPivotX(cellLayout.getWidth() / 2.0f);
            cellLayout.updateScreenRemoveBtnStatus();
            if (isAnimated) {
                animators.add(ObjectAnimator.ofFloat(cellLayout, View.SCALE_X, scale));
                animators.add(ObjectAnimator.ofFloat(cellLayout, View.SCALE_Y, scale));
                animators.add(ObjectAnimator.ofFloat(cellLayout, View.TRANSLATION_Y, translateY));
                animators.add(ObjectAnimator.ofFloat(cellLayout, "backgroundAlpha", isEdit ? 1.0f : 0.0f));
            } else {
                cellLayout.setScaleX(scale);
                cellLayout.setScaleY(scale);
                cellLayout.setTranslationY(translateY);
                cellLayout.setBackgroundAlpha(isEdit ? 1.0f : 0.0f);
                cellLayout.getHomeImageView().setAlpha(isEdit && !cellLayout.isPlusScreen() ? 1.0f : 0.0f);
            }
        }
        if (!isAnimated || animators.isEmpty()) {
            invalidateCachedOffsets();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration > 0 ? duration : STATE_CHANGE_DURATION);
        if (isDelay) {
            set.setStartDelay(STATE_CHANGE_DURATION / 10);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsSwitchingState = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsSwitchingState = false;
                invalidateCachedOffsets();
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof CellLayout) {
                        CellLayout page = (CellLayout) getChildAt(i);
                        page.getHomeImageView().setAlpha(isEdit && !page.isPlusScreen() ? 1.0f : 0.0f);
                    }
                }
            }
        });
        set.start();
    }

    public boolean isSwitchingState() {
        return mIsSwitchingState;
    }

    public boolean isAnimationEnd() {
        return !mIsSwitchingState && mScroller.isFinished();
    }

    public float getEditModeShrinkFactor() {
        return mEditModeShrinkFactor;
    }

    public float getFinalScaleFactor() {
        return mFinalScaleFactor;
    }

    public float getEditModeTranslateY() {
        return mEditModeTranslateY;
    }

    /**
     * How far sideways the pages of edit state stand from where the page-turn effect counts them from the scroll:
     * none, as the pages' offsets (getRelativeChildOffset) already centre the shrunk pages.
     *
     * @return the offset in pixels
     */
    public float getEditModeOffset() {
        return 0.0f;
    }

    public void setPreviewMode(boolean isPreviewMode) {
        mIsPreviewMode = isPreviewMode;
        updateChildrenLayersEnabled(isPreviewMode);
    }

    public boolean isPreviewMode() {
        return mIsPreviewMode;
    }

    /**
     * Gives the pages hardware layers while they move, so that they draw fast.
     *
     * @param isForce whether to give them layers whatever the state
     */
    public void updateChildrenLayersEnabled(boolean isForce) {
        boolean isEnable = isForce || mIsSwitchingState || isPageMoving();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CellLayout) {
                ((CellLayout) getChildAt(i)).enableHardwareLayer(isEnable);
            }
        }
    }

    /**
     * Gives the visible pages hardware layers before a transition.
     */
    public void buildPageHardwareLayers() {
        getVisiblePages(mTempVisiblePagesRange);
        for (int i = mTempVisiblePagesRange[0]; i >= 0 && i <= mTempVisiblePagesRange[1]; i++) {
            if (getChildAt(i) instanceof CellLayout) {
                ((CellLayout) getChildAt(i)).enableHardwareLayer(true);
            }
        }
    }

    /**
     * Puts every page at the scale of the state.
     */
    public void checkCellLayoutScale() {
        float scale = mState == State.EDIT_MODE ? mFinalScaleFactor : 1.0f;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (Float.compare(page.getScaleX(), scale) != 0) {
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
    }

    /**
     * Works out the edit state scale again.
     */
    public void setWorkSpaceScale() {
        mFinalScaleFactor = mEditModeShrinkFactor;
        checkCellLayoutScale();
    }

    @Override
    public void onPageBeginMoving() {
        super.onPageBeginMoving();
        mIsPageMovingState = true;
        mPreCurrentPage = mCurrentPage;
        updateChildrenLayersEnabled(false);
    }

    @Override
    public void onPageEndMoving() {
        super.onPageEndMoving();
        mIsPageMovingState = false;
        updateChildrenLayersEnabled(false);
        if (mPreCurrentPage != mCurrentPage) {
            mHasChangeCurrentPage = true;
        }
    }

    @Override
    public void notifyPageSwitchListener() {
        super.notifyPageSwitchListener();
        updateQuickNavigation(mCurrentPage);
    }

    public int getPreCurrentPage() {
        return mPreCurrentPage;
    }

    public boolean getCurrentPageHasChanged() {
        return mHasChangeCurrentPage;
    }

    public void setHasChangeCurrentPage(boolean hasChanged) {
        mHasChangeCurrentPage = hasChanged;
    }

    public boolean getPageMovingState() {
        return mIsPageMovingState;
    }

    public void setPageMovingState(boolean isMoving) {
        mIsPageMovingState = isMoving;
    }

    public boolean isScrolling() {
        return mTouchState == TOUCH_STATE_SCROLLING || !mScroller.isFinished();
    }

    public int getTouState() {
        return mTouchState;
    }

    /**
     * Ends the touch gesture, and the page scroll with it when going back to the normal state.
     *
     * @param isShowWorkspace whether the workspace shows again
     */
    public void resetTouchState(boolean isShowWorkspace) {
        resetTouchState();
        if (isShowWorkspace && !mScroller.isFinished()) {
            snapToDestination();
        }
    }

    public int getDefaultPageIndex() {
        return mDefaultScreenIndex;
    }

    /**
     * Says which page shows, for the screen reader.
     *
     * @param isEditMode whether in edit state, where the plus pages do not count
     * @return the text
     */
    public String getCurrentPageDescription(boolean isEditMode) {
        int page = getNextPage();
        int count = isEditMode ? getNormalScreenCount() : getChildCount();
        return getContext().getString(R.string.workspace_scroll_format, page + 1, Math.max(count, 1));
    }

    /**
     * Jumps to a page without animation.
     *
     * @param whichPage the page
     */
    public void snapToPageImmediately(int whichPage) {
        snapToPage(whichPage, 0, true);
    }

    public void setNeedAddScreenAfterScroll(boolean isNeed) {
        mIsNeedAddScreenAfterScroll = isNeed;
    }

    public boolean isNeedAddScreenAfterScroll() {
        return mIsNeedAddScreenAfterScroll;
    }

    public void setIsFirstRelayoutWidgets(boolean isFirst) {
        mIsFirstRelayoutWidgets = isFirst;
    }

    public void setIsOrientationChanged(boolean isChanged) {
        mIsOrientationChanged = isChanged;
    }

    public boolean isWorkspaceHasMoved() {
        return mIsWorkspaceHasMoved;
    }

    public void setWorkspaceHasMovedWhenConfigChanged() {
        mIsWorkspaceHasMoved = mCurrentPage != mDefaultScreenIndex;
    }

    public void setDownEventInSpace(boolean isInSpace) {
        mIsDownEventInSpace = isInSpace;
    }

    public boolean isInDownEventInSpace() {
        return mIsDownEventInSpace;
    }

    public void setOpenFolder(boolean isOpen) {
        mIsOpenFolder = isOpen;
    }

    // -------- pages --------

    /**
     * The cell layouts of the pages, in page order.
     *
     * @return the pages
     */
    public List<WorkspaceCellLayout> getWorkspaceCellLayouts() {
        List<WorkspaceCellLayout> layouts = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WorkspaceCellLayout) {
                layouts.add((WorkspaceCellLayout) getChildAt(i));
            }
        }
        return layouts;
    }

    /**
     * The item containers of the pages and of the dock.
     *
     * @return the containers
     */
    public List<ShortcutAndWidgetContainer> getAllShortcutAndWidgetContainers() {
        List<ShortcutAndWidgetContainer> containers = new ArrayList<>();
        for (CellLayout cellLayout : getWorkspaceCellLayouts()) {
            containers.add(cellLayout.getShortcutsAndWidgets());
        }
        if (mLauncher != null && mLauncher.getHotseat() != null && mLauncher.getHotseat().getLayout() != null) {
            containers.add(mLauncher.getHotseat().getLayout().getShortcutsAndWidgets());
        }
        return containers;
    }

    /**
     * The item containers of the pages and of the dock.
     *
     * @return the containers
     */
    public List<ShortcutAndWidgetContainer> getWorkspaceAndHotseatCellLayoutChildren() {
        return getAllShortcutAndWidgetContainers();
    }

    /**
     * Every item view of the pages and of the dock.
     *
     * @return the views
     */
    private List<View> getAllItemViews() {
        List<View> children = new ArrayList<>();
        for (ShortcutAndWidgetContainer container : getAllShortcutAndWidgetContainers()) {
            for (int i = 0; i < container.getChildCount(); i++) {
                children.add(container.getChildAt(i));
            }
        }
        return children;
    }

    public CellLayout getCurrentDropLayout() {
        return (CellLayout) getChildAt(getNextPage());
    }

    public CellLayout getDropToLayout() {
        return mDropToLayout;
    }

    public void setDropToLayout(CellLayout layout) {
        mDropToLayout = layout;
    }

    /**
     * The page a view is on.
     *
     * @param view an item view or a view inside a page
     * @return the page index, or -1
     */
    public int getPageForView(View view) {
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (parent == this) {
                return indexOfChild(current);
            }
            current = parent instanceof View ? (View) parent : null;
        }
        return -1;
    }

    /**
     * The page, or the dock, that holds an item view.
     *
     * @param view the item view
     * @return the layout, or null
     */
    public CellLayout getParentCellLayoutForView(View view) {
        for (CellLayout layout : getWorkspaceCellLayouts()) {
            if (layout.getShortcutsAndWidgets().indexOfChild(view) > -1) {
                return layout;
            }
        }
        CellLayout dock = getDockLayout();
        if (dock != null && dock.getShortcutsAndWidgets().indexOfChild(view) > -1) {
            return dock;
        }
        return null;
    }

    /**
     * The page or dock that holds an item.
     *
     * @param info the item
     * @return the layout, or null
     */
    public CellLayout getParentCellLayoutForView(ItemInfo info) {
        if (info == null || mLauncher == null) {
            return null;
        }
        return mLauncher.getCellLayout(info.getContainer(), info.getScreenId());
    }

    /**
     * Whether a view sits on the current page.
     *
     * @param view the item view
     * @return the answer
     */
    public boolean isContainsViewInCurrentScreen(View view) {
        CellLayout layout = getCurrentDropLayout();
        return layout != null && layout.contains(view);
    }

    /**
     * The item view whose tag is the given object, on the pages or in the dock.
     *
     * @param tag the tag
     * @return the view, or null
     */
    public View getViewForTag(Object tag) {
        for (View child : getAllItemViews()) {
            if (child.getTag() == tag) {
                return child;
            }
        }
        return null;
    }

    /**
     * The widget view of an app widget id.
     *
     * @param appWidgetId the id
     * @return the host view, or null
     */
    public View getWidgetForAppWidgetId(int appWidgetId) {
        for (View child : getAllItemViews()) {
            Object tag = child.getTag();
            if (tag instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) tag).appWidgetId == appWidgetId) {
                return child;
            }
        }
        return null;
    }

    /**
     * The folder open on the drag layer.
     *
     * @return the folder, or null
     */
    public Folder getOpenFolder() {
        if (mLauncher == null || mLauncher.getDragLayer() == null) {
            return null;
        }
        DragLayer dragLayer = mLauncher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof Folder && ((Folder) child).getInfo() != null
                    && ((Folder) child).getInfo().isOpened()) {
                return (Folder) child;
            }
        }
        return null;
    }

    // -------- adding items --------

    /**
     * Adds an item view at its cell; the cell names the container, page, column and row.
     *
     * @param child the item view
     * @param gridCell the cell and span
     * @return whether it was added
     */
    public boolean addInScreen(View child, GridCell gridCell) {
        if (child == null || gridCell == null) {
            return false;
        }
        return addInScreen(child, gridCell.getContainer(), gridCell.getScreenId(), gridCell.getCellX(),
                gridCell.getCellY(), Math.max(1, gridCell.getSpanX()), Math.max(1, gridCell.getSpanY()),
                false);
    }

    /**
     * Adds the view a cell holds.
     *
     * @param gridCell the cell with its view
     * @return whether it was added
     */
    public boolean addInScreen(GridCell gridCell) {
        return gridCell != null && addInScreen(gridCell.getCell(), gridCell);
    }

    /**
     * Adds the view a cell holds.
     *
     * @param gridCell the cell with its view
     * @param isLocked whether the home screen is locked; items still go in
     * @return whether it was added
     */
    public boolean addInScreen(GridCell gridCell, boolean isLocked) {
        if (isLocked) {
            Logger.info(WS_TAG, "addInScreen on a locked workspace " + gridCell);
        }
        return addInScreen(gridCell);
    }

    /**
     * Adds a 1x1 item view at a cell.
     *
     * @param child the item view
     * @param gridCellIndex the cell
     * @param isLocked whether the home screen is locked; items still go in
     * @return whether it was added
     */
    public boolean addSingleCellToScreen(View child, GridCellIndex gridCellIndex, boolean isLocked) {
        if (gridCellIndex == null) {
            return false;
        }
        return addInScreen(child, gridCellIndex.getContainer(), gridCellIndex.getScreenId(),
                gridCellIndex.getCellX(), gridCellIndex.getCellY(), 1, 1, isLocked);
    }

    private boolean addInScreen(View child, long container, long screenId, int cellX, int cellY, int spanX,
            int spanY, boolean isLocked) {
        if (child == null || mLauncher == null) {
            return false;
        }
        if (container != CONTAINER_DESKTOP && container != CONTAINER_HOTSEAT) {
            Logger.warn(WS_TAG + "Failed to addInScreen container=" + container + " screen=" + screenId);
            return false;
        }
        final CellLayout layout = mLauncher.getCellLayout(container, screenId);
        if (layout == null) {
            Logger.warn(WS_TAG, "addInScreen no layout for container=" + container + " screenId=" + screenId);
            return false;
        }
        if (child instanceof BubbleTextView) {
            BubbleTextView bubbleTextView = (BubbleTextView) child;
            bubbleTextView.setDropedName(container == CONTAINER_HOTSEAT);
            // a dock icon takes the dock's padding, as the dock gives its icons on each insets change
            if (container == CONTAINER_HOTSEAT) {
                CellNumCalculator.getInstance(getContext()).setDockBubbleTextSize(bubbleTextView);
            } else {
                CellNumCalculator.getInstance(getContext()).setBubbleTextSize(bubbleTextView);
            }
            bubbleTextView.setDescriptionForBubbleText(bubbleTextView.getInfo());
            IconUtil.custUnifyTextViewProp(bubbleTextView, 0, container);
        } else if (child instanceof FolderIcon && ((FolderIcon) child).mFolderName != null) {
            // a folder in the dock shows no label, as the dock's apps
            ((FolderIcon) child).setTextVisible(container != CONTAINER_HOTSEAT);
        }
        CellLayout.LayoutParams lp;
        if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
            lp = (CellLayout.LayoutParams) child.getLayoutParams();
            lp.cellX = cellX;
            lp.cellY = cellY;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        } else {
            lp = new CellLayout.LayoutParams(cellX, cellY, spanX, spanY);
        }
        if (child.getTag() instanceof ItemInfo) {
            ((ItemInfo) child.getTag()).setCellX(cellX).setCellY(cellY);
        }
        int childId = ViewUtils.getCellLayoutChildId(container, screenId, cellX, cellY);
        // folders do not mark their cells as occupied
        boolean isMarkCells = !(child instanceof Folder);
        if (!layout.addViewToCellLayout(child, -1, childId, lp, isMarkCells)) {
            Logger.warn(WS_TAG, "Failed to add to item at (" + cellX + "," + cellY + ") to CellLayout, locked="
                    + isLocked);
            return false;
        }
        if (!(child instanceof Folder)) {
            child.setHapticFeedbackEnabled(false);
            child.setOnLongClickListener(mLauncher);
            if (Settings.isProductivityDockEnable()) {
                // a mouse's hover and right-click on the item: its menu, a widget's resize frame
                child.setOnGenericMotionListener(LauncherGenericMotionListener.getInstance(mLauncher));
            }
        }
        if (child instanceof DropTarget && mDragController != null) {
            mDragController.addDropTarget((DropTarget) child);
        }
        return true;
    }

    /**
     * Adds an app shortcut at a cell and saves it.
     *
     * @param info the shortcut
     * @param layout the page
     * @param target the cell found
     * @param isLocked whether the home screen is locked
     * @param requested the cell asked for, -1 when any
     */
    public void addApplicationShortcut(ShortcutInfo info, CellLayout layout, GridCellIndex target, boolean isLocked,
            GridCellIndex requested) {
        if (info == null || target == null || mLauncher == null) {
            return;
        }
        View view = mLauncher.createShortcut(info);
        GridCell gridCell = new GridCell(target.getContainer(), target.getScreenId(), target.getCellX(),
                target.getCellY());
        if (addSingleCellToScreen(view, target, isLocked)) {
            ModelWriter.addOrUpdateItemInDatabase(getContext(), info, gridCell);
        } else {
            Logger.warn(WS_TAG, "addApplicationShortcut failed, requested=" + requested);
        }
    }

    /**
     * Adds an app on a page, at the first free cell.
     *
     * @param info the shortcut
     * @param screenId the page id
     * @param isSave whether to save it
     * @return whether it was added
     */
    public boolean addAppShortcutOnWorkspace(ShortcutInfo info, long screenId, boolean isSave) {
        CellLayout layout = getScreenById(screenId);
        if (info == null || layout == null || !layout.findCellForSpan(mTempXy, 1, 1)) {
            return false;
        }
        View view = mLauncher.createShortcut(info);
        GridCellIndex index = new GridCellIndex(CONTAINER_DESKTOP, screenId, mTempXy[0], mTempXy[1]);
        if (!addSingleCellToScreen(view, index, false)) {
            return false;
        }
        if (isSave) {
            ModelWriter.addOrUpdateItemInDatabase(getContext(), info,
                    new GridCell(CONTAINER_DESKTOP, screenId, mTempXy[0], mTempXy[1]));
        }
        return true;
    }

    /**
     * Adds an app at the first free cell of the pages, from the current one on; a new page is made
     * when all are full.
     *
     * @param info the shortcut
     * @param isSnap whether to show the page it lands on
     * @return whether it was added
     */
    public boolean addAppToDesktop(ItemInfo item, boolean isSnap) {
        if (!(item instanceof ShortcutInfo)) {
            Logger.warn(WS_TAG, "addAppToDesktop only takes apps: " + item);
            return false;
        }
        ShortcutInfo info = (ShortcutInfo) item;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int page = (getCurrentPage() + i) % count;
            CellLayout layout = (CellLayout) getChildAt(page);
            if (layout.isPlusScreen()) {
                continue;
            }
            if (addAppShortcutOnWorkspace(info, getScreenIdByCellLayout(layout), true)) {
                if (isSnap) {
                    snapToPage(page);
                }
                return true;
            }
        }
        if (getNormalScreenCount() >= getMaxScreen()) {
            return false;
        }
        long newScreenId = LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
        addNewScreen(newScreenId);
        return addAppShortcutOnWorkspace(info, newScreenId, true);
    }

    // -------- removing items --------

    /**
     * Removes an item view from its page.
     *
     * @param view the item view
     */
    public void removeViewFromCellLayout(View view) {
        removeViewFromCellLayout(view, false);
    }

    /**
     * Removes an item view from its page or the dock.
     *
     * @param view the item view
     * @param isRemoveDropTarget whether it stops being a drop target too
     */
    public void removeViewFromCellLayout(View view, boolean isRemoveDropTarget) {
        if (view == null) {
            return;
        }
        CellLayout layout = getParentCellLayoutForView(view);
        if (layout == null && view.getTag() instanceof ItemInfo) {
            layout = getParentCellLayoutForView((ItemInfo) view.getTag());
        }
        if (layout != null) {
            layout.removeView(view);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (isRemoveDropTarget && view instanceof DropTarget && mDragController != null) {
            mDragController.removeDropTarget((DropTarget) view);
        }
    }

    @Override
    public void removeViewFromLayout(View view) {
        removeViewFromCellLayout(view, true);
    }

    /**
     * Removes the views of apps that went away.
     *
     * @param apps the removed apps
     * @param isRemoveShortcutOnly true where the apps are only unavailable (on SD card): their rows stay
     * @param isAnimated whether to animate
     */
    public void removeItems(List<ShortcutInfo> apps, boolean isRemoveShortcutOnly, boolean isAnimated) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        List<ComponentName> components = new ArrayList<>();
        for (ShortcutInfo app : apps) {
            if (app.getTargetComponent() != null) {
                components.add(app.getTargetComponent());
            }
        }
        Set<CellLayout> pages = new HashSet<>();
        removeItemsByMatcher(new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                boolean isMatched = cn != null && components.contains(cn);
                CellLayout page = info.getContainer() == CONTAINER_DESKTOP ? getScreenById(info.getScreenId()) : null;
                if (isMatched && page != null) {
                    pages.add(page);
                }
                return isMatched;
            }
        });
        if (!isRemoveShortcutOnly) {
            for (ShortcutInfo app : apps) {
                ModelWriter.deleteItemFromDatabase(getContext(), app);
            }
            // the pages that lost an app close up where auto-align is on
            for (CellLayout page : pages) {
                page.autoAlign();
            }
        }
    }

    /**
     * Removes every item view the matcher picks, and the apps it picks from the folders.
     *
     * @param matcher the matcher
     */
    public void removeItemsByMatcher(ItemInfoMatcher matcher) {
        if (matcher == null) {
            return;
        }
        for (ShortcutAndWidgetContainer container : getAllShortcutAndWidgetContainers()) {
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (child.getTag() instanceof ItemInfo) {
                    ItemInfo info = (ItemInfo) child.getTag();
                    if (matcher.matches(info, info.getTargetComponent())) {
                        removeViewFromCellLayout(child, true);
                    } else if (info instanceof FolderInfo) {
                        for (ShortcutInfo item : ((FolderInfo) info).getShortcutInfoList()) {
                            if (item != null && matcher.matches(item, item.getTargetComponent())) {
                                ((FolderInfo) info).remove(item);
                            }
                        }
                        // a folder that went gave its cell to its last app, which the matcher may pick too
                        if (child.getParent() == null) {
                            i = container.getChildCount();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the widgets of a package.
     *
     * @param packageName the package
     */
    public void removeWidgetItems(String packageName) {
        if (packageName == null) {
            return;
        }
        for (View child : getAllItemViews()) {
            Object tag = child.getTag();
            if (tag instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) tag).providerName != null
                    && packageName.equals(((LauncherAppWidgetInfo) tag).providerName.getPackageName())) {
                removeWidgetViewFromWorkspace((LauncherAppWidgetInfo) tag, true);
            }
        }
    }

    /**
     * Removes the view of a widget, and its row when asked.
     *
     * @param info the widget
     * @param isDeleteFromDb whether its row goes too
     */
    public void removeWidgetViewFromWorkspace(LauncherAppWidgetInfo info, boolean isDeleteFromDb) {
        if (info == null) {
            return;
        }
        View view = getWidgetForAppWidgetId(info.appWidgetId);
        if (view != null) {
            removeViewFromCellLayout(view, true);
        }
        if (isDeleteFromDb) {
            ModelWriter.deleteItemFromDatabase(getContext(), info);
        }
    }

    /**
     * Removes the icon of a folder.
     *
     * @param folderInfo the folder
     * @param isAnimationNeeded whether to fade it out
     * @param onCompleteRunnable run when done; may be null
     */
    public void removeFolderIcon(FolderInfo folderInfo, boolean isAnimationNeeded, Runnable onCompleteRunnable) {
        View view = getViewForTag(folderInfo);
        if (view == null) {
            if (onCompleteRunnable != null) {
                onCompleteRunnable.run();
            }
            return;
        }
        CellLayout layout = getParentCellLayoutForView(view);
        if (layout != null && isAnimationNeeded) {
            layout.removeViewWithAnimation(view, folderInfo.getContainer(), onCompleteRunnable);
            return;
        }
        removeViewFromCellLayout(view, true);
        if (onCompleteRunnable != null) {
            onCompleteRunnable.run();
        }
    }

    // -------- updating items --------

    private void applyToShortcutViews(List<ShortcutInfo> shortcuts) {
        if (shortcuts == null) {
            return;
        }
        for (View child : getAllItemViews()) {
            Object tag = child.getTag();
            if (child instanceof BubbleTextView && tag instanceof ShortcutInfo && shortcuts.contains(tag)) {
                ((BubbleTextView) child).applyFromShortcutInfo((ShortcutInfo) tag);
            } else if (child instanceof FolderIcon) {
                child.invalidate();
            }
        }
    }

    public void updateShortcuts(List<ShortcutInfo> shortcuts) {
        applyToShortcutViews(shortcuts);
    }

    public void updateDeepShortcuts(List<ShortcutInfo> shortcuts) {
        applyToShortcutViews(shortcuts);
    }

    public void updateCustomizeShortcuts(List<ShortcutInfo> shortcuts) {
        applyToShortcutViews(shortcuts);
    }

    /**
     * Redraws the badges of the icons whose package changed.
     *
     * @param updatedBadges the changed packages
     */
    public void updateIconBadges(Set<PackageUserKey> updatedBadges) {
        if (updatedBadges == null) {
            return;
        }
        for (View child : getAllItemViews()) {
            Object tag = child.getTag();
            if (child instanceof BubbleTextView && tag instanceof ItemInfo
                    && updatedBadges.contains(PackageUserKey.fromItemInfo((ItemInfo) tag))) {
                ((BubbleTextView) child).applyBadgeState((ItemInfo) tag, false);
            } else if (child instanceof FolderIcon) {
                child.invalidate();
            }
        }
    }

    /**
     * Redraws the icons of an app after its corner mark changed.
     *
     * @param packageName the package
     * @param markInfo the mark
     */
    public void updateMarkBitmapForApps(String packageName, String markInfo) {
        for (View child : getAllItemViews()) {
            Object tag = child.getTag();
            if (tag instanceof ItemInfo && packageName != null
                    && packageName.equals(((ItemInfo) tag).getTargetPackage())) {
                Logger.dbg(WS_TAG + "updateMarkBitmapForApps " + packageName + " " + markInfo);
                child.invalidate();
            }
        }
    }

    /**
     * Sets whether a click on a page works; in edit state a click shows that page.
     *
     * @param isEnable whether the pages take clicks
     */
    public void updateOnClickListeners(boolean isEnable) {
        for (CellLayout layout : getWorkspaceCellLayouts()) {
            layout.setOnClickListener(isEnable && mState == State.EDIT_MODE ? this : null);
        }
    }

    // -------- folders --------

    private boolean willCreateUserFolder(ItemInfo info, View dropOverView) {
        if (dropOverView == null || info == null) {
            return false;
        }
        boolean isHovering = mDragInfo != null && dropOverView == mDragInfo.getCell();
        return !isHovering && dropOverView.getTag() instanceof ShortcutInfo && info instanceof ShortcutInfo;
    }

    /**
     * Makes a folder of the icon at a cell and a dropped icon.
     *
     * @param newView the view of the dropped icon
     * @param container the container of the cell
     * @param target the page
     * @param targetCell the cell
     * @param distance how far the drop was from the cell's centre, in cells
     * @param isExternal whether the icon came from outside the workspace
     * @param dragView the drag view, or null
     * @param postAnimationRunnable run after the animation; may be null
     * @return whether a folder was made
     */
    public boolean createUserFolderIfNecessary(View newView, long container, CellLayout target, int[] targetCell,
            float distance, boolean isExternal, DragView dragView, Runnable postAnimationRunnable) {
        if (target == null || targetCell == null || newView == null || distance > MAX_FOLDER_CREATION_DISTANCE) {
            return false;
        }
        View existing = target.getChildAt(targetCell[0], targetCell[1]);
        if (!willCreateUserFolder((ItemInfo) newView.getTag(), existing)) {
            return false;
        }
        ShortcutInfo destInfo = (ShortcutInfo) existing.getTag();
        ShortcutInfo sourceInfo = (ShortcutInfo) newView.getTag();
        long screenId = getScreenIdForCell(target, targetCell);
        target.removeView(existing);
        FolderIcon folderIcon = FolderViewHelper.addFolder(mLauncher, target,
                new GridCellIndex(container, screenId, targetCell[0], targetCell[1]));
        if (folderIcon == null) {
            addSingleCellToScreen(existing, new GridCellIndex(container, screenId, targetCell[0], targetCell[1]),
                    false);
            return false;
        }
        // the two apps fill the new folder from its first cell, the one dropped on first; an app from the
        // home is the folder's before the folder shows it (a dock app's view would show no label)
        long folderId = folderIcon.getInfo().getId();
        destInfo.setContainer(folderId).setScreenId(0).setCellX(-1).setCellY(-1);
        sourceInfo.setContainer(isExternal ? sourceInfo.getContainer() : folderId).setScreenId(0).setCellX(-1)
                .setCellY(-1);
        folderIcon.addItem(destInfo);
        folderIcon.addItem(sourceInfo);
        folderIcon.setIsFolderCreating(false);
        if (dragView != null && mLauncher.getDragLayer() != null) {
            mLauncher.getDragLayer().animateViewIntoPosition(dragView, folderIcon, postAnimationRunnable);
        } else if (postAnimationRunnable != null) {
            postAnimationRunnable.run();
        }
        return true;
    }

    /**
     * Puts a dropped icon into the folder at a cell.
     *
     * @param newView the view of the dropped icon
     * @param target the page
     * @param targetCell the cell
     * @param distance how far the drop was from the cell's centre, in cells
     * @param dragObject the drag
     * @param isExternal whether the icon came from outside the workspace
     * @return whether it went into a folder
     */
    public boolean addToExistingFolderIfNecessary(View newView, CellLayout target, int[] targetCell, float distance,
            DropTarget.DragObject dragObject, boolean isExternal) {
        if (target == null || targetCell == null || dragObject == null || distance > MAX_FOLDER_CREATION_DISTANCE) {
            return false;
        }
        View dropOverView = target.getChildAt(targetCell[0], targetCell[1]);
        if (!(dropOverView instanceof FolderIcon)) {
            return false;
        }
        FolderIcon folderIcon = (FolderIcon) dropOverView;
        if (!folderIcon.acceptDrop(dragObject.dragInfo)) {
            return false;
        }
        if (!isExternal) {
            ((ItemInfo) dragObject.dragInfo).setContainer(folderIcon.getInfo().getId());
        }
        folderIcon.onDrop(dragObject);
        if (!isExternal && newView != null) {
            CellLayout parent = getParentCellLayoutForView(newView);
            if (parent != null) {
                parent.removeView(newView);
            }
        }
        return true;
    }

    /**
     * Puts a shortcut into the folder or icon under the current drop cell, or makes a folder.
     *
     * @param info the shortcut
     * @return whether it went into a folder
     */
    public boolean addToOrCreateFolder(ShortcutInfo info) {
        CellLayout layout = mDropToLayout != null ? mDropToLayout : getCurrentDropLayout();
        if (info == null || layout == null || mLauncher == null) {
            return false;
        }
        View view = mLauncher.createShortcut(info);
        DropTarget.DragObject dragObject = new DropTarget.DragObject();
        dragObject.dragInfo = info;
        long container = CONTAINER_DESKTOP;
        return createUserFolderIfNecessary(view, container, layout, mTargetCell, 0, true, null, null)
                || addToExistingFolderIfNecessary(view, layout, mTargetCell, 0, dragObject, true);
    }

    // -------- drag --------

    /**
     * Starts dragging the item of a long-pressed cell.
     *
     * @param cellInfo the cell with its view
     * @param options the drag options
     */
    public void startDrag(GridCell cellInfo, DragOptions options) {
        if (cellInfo == null || cellInfo.getCell() == null) {
            return;
        }
        View child = cellInfo.getCell();
        if (!child.isInTouchMode()) {
            return;
        }
        mDragInfo = cellInfo;
        if (child instanceof BubbleTextView && options != null && options.getPreCondition() == null) {
            // the icon's popup shows; the drag starts once the finger moves past its condition
            PopupContainerWithArrow popup = PopupContainerWithArrow.showForIcon(child);
            if (popup != null) {
                options.setupPreCondition(popup.createPreDragCondition());
            }
        }
        child.setVisibility(View.INVISIBLE);
        CellLayout layout = getParentCellLayoutForView(child);
        if (layout != null) {
            layout.markCellsAsUnoccupiedForView(child);
        }
        beginDragShared(child, this, child.getTag(), options, 0);
    }

    /**
     * Starts dragging a view.
     *
     * @param child the view
     * @param source where the item comes from
     */
    public void beginDragShared(View child, DragSource source) {
        beginDragShared(child, source, new DragOptions(child));
    }

    /**
     * Starts dragging a view.
     *
     * @param child the view
     * @param source where the item comes from
     * @param options the drag options
     */
    public void beginDragShared(View child, DragSource source, DragOptions options) {
        beginDragShared(child, source, child.getTag(), options, 0);
    }

    /**
     * Starts dragging a view for an item.
     *
     * @param child the view
     * @param source where the item comes from
     * @param dragInfo the item
     * @param options the drag options
     * @param iconShift how far the icon is drawn from the view's top
     * @return the drag view, or null
     */
    public DragView beginDragShared(View child, DragSource source, Object dragInfo, DragOptions options,
            int iconShift) {
        if (child == null || mDragController == null) {
            return null;
        }
        child.clearFocus();
        child.setPressed(false);
        Bitmap bitmap = Utilities.getViewBitmap(child);
        if (bitmap == null) {
            Logger.warn(WS_TAG, "beginDragShared no bitmap of " + child);
            return null;
        }
        mLauncher.getDragLayer().getLocationInDragLayer(child, mTempXy);
        int dragLayerX = mTempXy[0];
        int dragLayerY = mTempXy[1] + iconShift;
        mIsDragOccuring = true;
        return mDragController.startDrag(child, bitmap, dragLayerX, dragLayerY, source, dragInfo, null, null, 1.0f,
                options);
    }

    /**
     * Starts dragging a card.
     *
     * @param child the card view
     * @param source where it comes from
     * @param dragInfo the card
     * @param options the drag options
     * @param iconShift how far the card is drawn from the view's top
     */
    public void startDragAbility(View child, DragSource source, Object dragInfo, DragOptions options, int iconShift) {
        beginDragShared(child, source, dragInfo, options, iconShift);
    }

    /**
     * Starts dragging a card, held at a point of it.
     *
     * @param child the card view
     * @param source where it comes from
     * @param dragInfo the card
     * @param options the drag options
     * @param iconShift how far the card is drawn from the view's left and top
     */
    public void startDragAbility(View child, DragSource source, Object dragInfo, DragOptions options,
            Point iconShift) {
        beginDragShared(child, source, dragInfo, options, iconShift);
    }

    /**
     * Starts dragging a view for an item, held at a point of it.
     *
     * @param child the view
     * @param source where the item comes from
     * @param dragInfo the item
     * @param options the drag options
     * @param iconShift how far the picture is drawn from the view's left and top; null for none
     * @return the drag view, or null
     */
    public DragView beginDragShared(View child, DragSource source, Object dragInfo, DragOptions options,
            Point iconShift) {
        if (child == null || mDragController == null || mLauncher == null) {
            return null;
        }
        child.clearFocus();
        child.setPressed(false);
        Bitmap bitmap = Utilities.getViewBitmap(child);
        if (bitmap == null) {
            Logger.warn(WS_TAG, "beginDragShared no bitmap of " + child);
            return null;
        }
        mLauncher.getDragLayer().getLocationInDragLayer(child, mTempXy);
        int dragLayerX = mTempXy[0] + (iconShift != null ? iconShift.x : 0);
        int dragLayerY = mTempXy[1] + (iconShift != null ? iconShift.y : 0);
        mIsDragOccuring = true;
        return mDragController.startDrag(child, bitmap, dragLayerX, dragLayerY, source, dragInfo, null, null, 1.0f,
                options);
    }

    /**
     * A drag of a view from outside the workspace starts.
     *
     * @param view the view
     */
    public void onDragStartedWithItem(View view) {
        mIsDragOccuring = true;
        Logger.dbg(WS_TAG + "onDragStartedWithItem " + view);
    }

    /**
     * A drag of a widget or shortcut from the picker starts: its picture becomes the outline shown
     * where it would land. The caller may recycle the picture afterwards; a copy is kept.
     *
     * @param info the item
     * @param bitmap the picture of the item
     * @param alphaClipPaint the paint to draw the outline with, or null
     */
    public void onDragStartedWithItem(PendingAddItemInfo info, Bitmap bitmap, Paint alphaClipPaint) {
        mIsDragOccuring = true;
        if (bitmap == null || bitmap.isRecycled()) {
            setDragOutline(null);
            return;
        }
        Bitmap outline = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(outline).drawBitmap(bitmap, 0, 0, alphaClipPaint);
        setDragOutline(outline);
        Logger.dbg(WS_TAG + "onDragStartedWithItem " + info);
    }

    public GridCell getDragInfo() {
        return mDragInfo;
    }

    public boolean isDragOccuring() {
        return mIsDragOccuring;
    }

    /**
     * Starts moving a long-pressed item.
     *
     * @param view the item view
     */
    public void startReordering(View view) {
        if (view == null || !(view.getTag() instanceof ItemInfo)) {
            return;
        }
        mIsReordering = true;
        ItemInfo info = (ItemInfo) view.getTag();
        GridCell cell = new GridCell(info.getContainer(), info.getScreenId(), info.getCellX(), info.getCellY());
        cell.setCell(view).setSpanX(info.getSpanX()).setSpanY(info.getSpanY());
        startDrag(cell, new DragOptions(view));
    }

    /**
     * Whether an item is being moved.
     *
     * @param isStrict whether only a drag that really started counts
     * @return the answer
     */
    public boolean isReordering(boolean isStrict) {
        return isStrict ? mIsReordering && mIsDragOccuring : mIsReordering;
    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        mIsDragOccuring = true;
        updateChildrenLayersEnabled(false);
        // the drawer gives way to the pages when an app is dragged out of it
        mLauncher.enterSpringLoadedDragMode(true);
        if (dragObject != null && dragObject.dragSource == this && options != null
                && options.getPreCondition() != null) {
            // the icon's popup gives way before the drop targets look for an open one, and the
            // icon, shown again by the popup's condition, stays hidden in its cell while dragged
            PopupContainerWithArrow popup = PopupContainerWithArrow.getOpen(mLauncher);
            if (popup != null) {
                popup.close(true);
            }
            if (mDragInfo != null && mDragInfo.getCell() != null) {
                mDragInfo.getCell().setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDragEnd() {
        cancelAlarm();
        cancelManualStackCreation();
        endLauncherSwitch();
        mIsDragOccuring = false;
        mIsReordering = false;
        if (mDragTargetLayout != null) {
            mDragTargetLayout.clearManualStackOuterRings();
        }
        mDragManualStackRingAnimator = null;
        mDragMode = 0;
        mDragTargetLayout = null;
        updateChildrenLayersEnabled(false);
    }

    private CellLayout findDropLayout() {
        return getCurrentDropLayout();
    }

    private CellLayout getDockLayout() {
        return mLauncher != null && mLauncher.getHotseat() != null ? mLauncher.getHotseat().getLayout() : null;
    }

    /**
     * The layout under the drag: the dock when the drag is over it, else the current page, or the page shown
     * beside it in its pair when the drag is over that one.
     */
    private CellLayout findDropLayout(DropTarget.DragObject d) {
        if (isDragOverDock(d)) {
            return getDockLayout();
        }
        CellLayout other = getPanelCount() > 1 ? getLeftOrRightCellLayoutForTwoColumn(getCurrentDropLayout()) : null;
        int x = other != null ? toLayoutPixel(other, getDragViewVisualCenter(d))[0] : -1;
        return x >= 0 && x < other.getWidth() ? other : getCurrentDropLayout();
    }

    private float[] toDragLayer(float[] visualCenter) {
        getLocationInDragLayer(mTempXy);
        return new float[] {visualCenter[0] + mTempXy[0], visualCenter[1] + mTempXy[1]};
    }

    private boolean isDragOverDock(DropTarget.DragObject d) {
        CellLayout dock = getDockLayout();
        if (d == null || dock == null || !dock.isShown() || mLauncher.getDragLayer() == null) {
            return false;
        }
        float[] point = toDragLayer(getDragViewVisualCenter(d));
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(dock, mTempRect);
        return mTempRect.contains((int) point[0], (int) point[1]);
    }

    private boolean isVerticalDock(CellLayout dock) {
        return dock.getCountX() == 1 && dock.getCountY() > 1;
    }

    /**
     * The screen id an item at a cell of a layout takes: the page id, or in the dock its place.
     */
    private long getScreenIdForCell(CellLayout layout, int[] cell) {
        if (layout != null && layout == getDockLayout()) {
            return isVerticalDock(layout) ? cell[1] : cell[0];
        }
        return getScreenIdByCellLayout(layout);
    }

    private long getContainerOf(CellLayout layout) {
        return layout != null && layout == getDockLayout() ? CONTAINER_HOTSEAT : CONTAINER_DESKTOP;
    }

    private float[] getDragViewVisualCenter(DropTarget.DragObject d) {
        // the centre of the drag view in this workspace's coordinates
        float x = d.x - d.xOffset + (d.dragView != null ? d.dragView.getWidth() / 2.0f : 0);
        float y = d.y - d.yOffset + (d.dragView != null ? d.dragView.getHeight() / 2.0f : 0);
        return new float[] {x, y};
    }

    private int[] toLayoutPixel(CellLayout layout, float[] visualCenter) {
        if (layout != null && layout == getDockLayout() && mLauncher.getDragLayer() != null) {
            // the dock is not a page: map through the drag layer
            float[] point = toDragLayer(visualCenter);
            float scale = Math.max(0.01f, mLauncher.getDragLayer().getDescendantRectRelativeToSelf(layout,
                    mTempRect));
            return new int[] {(int) ((point[0] - mTempRect.left) / scale), (int) ((point[1] - mTempRect.top) / scale)};
        }
        int[] coord = new int[2];
        coord[0] = (int) (visualCenter[0] - (layout.getLeft() + layout.getTranslationX() - getScrollX()));
        coord[1] = (int) (visualCenter[1] - (layout.getTop() + layout.getTranslationY()));
        coord[0] = (int) ((coord[0] - layout.getPivotX()) / Math.max(0.01f, layout.getScaleX()) + layout.getPivotX());
        coord[1] = (int) ((coord[1] - layout.getPivotY()) / Math.max(0.01f, layout.getScaleY()) + layout.getPivotY());
        return coord;
    }

    private int[] cellUnder(CellLayout layout, int[] pixel) {
        int cellWidth = Math.max(1, layout.getLayoutInfo().getCellWidthWithGap());
        int cellHeight = Math.max(1, layout.getLayoutInfo().getCellHeightWithGap());
        int x = (pixel[0] - layout.firstColumnLeft()) / cellWidth;
        int y = (pixel[1] - layout.cellTop(0)) / cellHeight;
        if (mIsRtl) {
            x = layout.getCountX() - 1 - x;
        }
        return new int[] {Math.max(0, Math.min(x, layout.getCountX() - 1)), Math.max(0, Math.min(y,
                layout.getCountY() - 1))};
    }

    private float distanceFromCellCenter(CellLayout layout, int[] pixel, int[] cell) {
        layout.cellToCenterPoint(cell[0], cell[1], 1, 1, mTempXy);
        float dx = (pixel[0] - (mTempXy[0])) / (float) Math.max(1, layout.getCellWidth());
        float dy = (pixel[1] - (mTempXy[1])) / (float) Math.max(1, layout.getCellHeight());
        return (float) Math.hypot(dx, dy);
    }

    @Override
    public void onDragEnter(DropTarget.DragObject dragObject) {
        mDragTargetLayout = findDropLayout(dragObject);
        if (mDragTargetLayout != null) {
            mDragTargetLayout.setIsDragOverlapping(true);
        }
    }

    @Override
    public void onDragOver(DropTarget.DragObject dragObject) {
        CellLayout layout = findDropLayout(dragObject);
        if (layout != mDragTargetLayout) {
            if (mDragTargetLayout != null) {
                mDragTargetLayout.onDragExit();
            }
            mDragTargetLayout = layout;
            if (layout != null) {
                layout.setIsDragOverlapping(true);
            }
        }
        updateDragOverFolder(layout, dragObject);
        updateDragOverCard(layout, dragObject);
    }

    /**
     * Shows that a folder under the drag would take the item, once the drag rests over it.
     */
    private void updateDragOverFolder(CellLayout layout, DropTarget.DragObject d) {
        FolderIcon folderIcon = null;
        if (layout != null && d != null && d.dragInfo instanceof ItemInfo) {
            int[] pixel = toLayoutPixel(layout, getDragViewVisualCenter(d));
            int[] cell = cellUnder(layout, pixel);
            View over = layout.getChildAt(cell[0], cell[1]);
            if (over instanceof FolderIcon && distanceFromCellCenter(layout, pixel, cell) <= MAX_FOLDER_CREATION_DISTANCE) {
                folderIcon = (FolderIcon) over;
            }
        }
        if (folderIcon == mDragOverFolderIcon) {
            return;
        }
        cancelAlarm();
        mDragOverFolderIcon = folderIcon;
        if (folderIcon != null) {
            final Object dragInfo = d.dragInfo;
            mFolderCreationAlarm.setOnAlarmListener(alarm -> {
                if (mDragOverFolderIcon != null) {
                    mDragOverFolderIcon.onDragEnter(dragInfo);
                    mDragOverFolderAccepting = mDragOverFolderIcon;
                }
            });
            mFolderCreationAlarm.setAlarm(FOLDER_HOVER_TIMEOUT);
        }
    }

    /**
     * Stops the wait of a drag resting over a folder, and puts back a folder that showed it would
     * take the item.
     */
    public void cancelAlarm() {
        mFolderCreationAlarm.cancelAlarm();
        if (mDragOverFolderAccepting != null) {
            Object dragInfo = mDragController != null && mDragController.getDragObject() != null
                    ? mDragController.getDragObject().dragInfo : null;
            mDragOverFolderAccepting.onDragExit(dragInfo);
            mDragOverFolderAccepting = null;
        }
        mDragOverFolderIcon = null;
    }

    @Override
    public void onDragExit(DropTarget.DragObject dragObject) {
        cancelAlarm();
        if (!dragObject.dragComplete) {
            cancelManualStackCreation();
        }
        if (mDragTargetLayout != null) {
            mDragTargetLayout.onDragExit();
        }
        mDropToLayout = mDragTargetLayout;
        mDragTargetLayout = null;
    }

    @Override
    public boolean acceptDrop(DropTarget.DragObject dragObject) {
        CellLayout layout = mDropToLayout != null ? mDropToLayout : findDropLayout(dragObject);
        if (layout != null && layout == getDockLayout()) {
            return acceptDockDrop(layout, dragObject);
        }
        if (layout == null || mState == State.EDIT_MODE && layout.isPlusScreen() && !(dragObject.dragInfo
                instanceof ItemInfo)) {
            return false;
        }
        if (!(dragObject.dragInfo instanceof ItemInfo)) {
            return false;
        }
        ItemInfo info = (ItemInfo) dragObject.dragInfo;
        int[] pixel = toLayoutPixel(layout, getDragViewVisualCenter(dragObject));
        int[] cell = cellUnder(layout, pixel);
        View over = layout.getChildAt(cell[0], cell[1]);
        if (over != null && (over instanceof FolderIcon || over.getTag() instanceof ShortcutInfo)
                && distanceFromCellCenter(layout, pixel, cell) <= MAX_FOLDER_CREATION_DISTANCE) {
            return true;
        }
        if (mDragInfo != null && mDragInfo.getCell() != null && layout.contains(mDragInfo.getCell())) {
            return true;
        }
        if (layout.findNearestVacantArea(pixel[0], pixel[1], Math.max(1, info.getSpanX()),
                Math.max(1, info.getSpanY())) == null) {
            if (mLauncher != null) {
                mLauncher.showOutOfSpaceMessage();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onDrop(DropTarget.DragObject d) {
        if (createManualStackIfNecessary(d)) {
            return;
        }
        cancelAlarm();
        CellLayout layout = mDropToLayout != null ? mDropToLayout : findDropLayout(d);
        if (layout == null || !(d.dragInfo instanceof ItemInfo)) {
            return;
        }
        if (layout == getDockLayout()) {
            if (!dropOnDock(d, layout, (ItemInfo) d.dragInfo)) {
                restoreDraggedView();
            }
            return;
        }
        if (layout.isPlusScreen()) {
            addNewScreenByPlusScreen(layout);
        }
        ItemInfo info = (ItemInfo) d.dragInfo;
        final long screenId = getScreenIdByCellLayout(layout);
        final int spanX = Math.max(1, info.getSpanX());
        final int spanY = Math.max(1, info.getSpanY());
        int[] pixel = toLayoutPixel(layout, getDragViewVisualCenter(d));
        int[] cell = cellUnder(layout, pixel);
        float distance = distanceFromCellCenter(layout, pixel, cell);
        if (info instanceof PendingAddItemInfo
                || info instanceof CardstyleItemInfo && d.dragSource instanceof CardBaseFragment) {
            // a widget or shortcut from the picker, or a card from the card panel: the launcher binds and saves it
            int[] vacant = layout.isFree(cell[0], cell[1], spanX, spanY) ? cell
                    : layout.findNearestVacantArea(pixel[0], pixel[1], spanX, spanY);
            if (vacant == null) {
                mLauncher.showOutOfSpaceMessage();
                return;
            }
            if (info instanceof CardstyleItemInfo) {
                GridCell gridCell = new GridCell(CONTAINER_DESKTOP, screenId, vacant[0], vacant[1]);
                gridCell.setSpanX(spanX).setSpanY(spanY);
                CardstyleHolders.getStableCardMgr().addCardToScreen((CardstyleItemInfo) info,
                        new CardCell(gridCell, 5, false));
            } else if (info instanceof PendingAddWidgetInfo) {
                mLauncher.addAppWidgetFromDrop((PendingAddWidgetInfo) info, CONTAINER_DESKTOP, screenId, vacant,
                        new int[] {spanX, spanY}, null);
            } else {
                mLauncher.processShortcutFromDrop((PendingAddItemInfo) info, CONTAINER_DESKTOP, screenId, vacant,
                        null);
            }
            return;
        }
        View cellView = mDragInfo != null && d.dragSource == this ? mDragInfo.getCell() : null;
        boolean isExternal = cellView == null;
        View newView = cellView;
        if (newView == null && info instanceof ShortcutInfo && mLauncher != null) {
            info = LauncherApplication.getLauncherPolicy().createNewItemIfNeeded((ShortcutInfo) info);
            newView = mLauncher.createShortcut((ShortcutInfo) info);
        }
        if (newView == null) {
            return;
        }
        if (spanX == 1 && spanY == 1) {
            if (createUserFolderIfNecessary(newView, CONTAINER_DESKTOP, layout, cell, distance, isExternal,
                    d.dragView, null)) {
                removeDraggedView(cellView);
                d.dragView = null;
                return;
            }
            if (addToExistingFolderIfNecessary(newView, layout, cell, distance, d, isExternal)) {
                removeDraggedView(cellView);
                return;
            }
        }
        if (!layout.isFree(cell[0], cell[1], spanX, spanY)) {
            int[] vacant = layout.findNearestVacantArea(pixel[0], pixel[1], spanX, spanY);
            if (vacant == null) {
                if (cellView != null) {
                    cellView.setVisibility(View.VISIBLE);
                    CellLayout parent = getParentCellLayoutForView(cellView);
                    if (parent != null) {
                        parent.markCellsAsOccupiedForView(cellView);
                    }
                }
                return;
            }
            cell = vacant;
        }
        removeDraggedView(cellView);
        GridCell gridCell = new GridCell(CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        gridCell.setSpanX(spanX).setSpanY(spanY);
        if (addInScreen(newView, gridCell)) {
            newView.setVisibility(View.VISIBLE);
            // an item let go on the fill page makes it a page of its own
            layout.setLastScreenFillColumn(false);
            info.setContainer(CONTAINER_DESKTOP);
            info.setScreenId(screenId);
            info.setCellX(cell[0]);
            info.setCellY(cell[1]);
            ModelWriter.addOrUpdateItemInDatabase(getContext(), info, gridCell);
            // where auto-align is on, the page closes up once the item has landed
            if (d.dragView != null && mLauncher.getDragLayer() != null) {
                mLauncher.getDragLayer().animateViewIntoPosition(d.dragView, newView, layout::autoAlign);
            } else {
                layout.autoAlign();
            }
        }
    }

    private boolean isDockItem(ItemInfo info) {
        return (info instanceof ShortcutInfo || info instanceof FolderInfo) && Math.max(1, info.getSpanX()) == 1
                && Math.max(1, info.getSpanY()) == 1;
    }

    private int getDockCellCount(CellLayout dock) {
        return isVerticalDock(dock) ? dock.getCountY() : dock.getCountX();
    }

    private boolean acceptDockDrop(CellLayout dock, DropTarget.DragObject d) {
        if (!(d.dragInfo instanceof ItemInfo) || !isDockItem((ItemInfo) d.dragInfo)) {
            return false;
        }
        if (mDragInfo != null && mDragInfo.getCell() != null && dock.contains(mDragInfo.getCell())) {
            return true;
        }
        int[] pixel = toLayoutPixel(dock, getDragViewVisualCenter(d));
        int[] cell = cellUnder(dock, pixel);
        View over = dock.getChildAt(cell[0], cell[1]);
        if (over != null && (over instanceof FolderIcon || over.getTag() instanceof ShortcutInfo)
                && d.dragInfo instanceof ShortcutInfo
                && distanceFromCellCenter(dock, pixel, cell) <= MAX_FOLDER_CREATION_DISTANCE) {
            return true;
        }
        if (dock.findCellForSpan(new int[2], 1, 1) || getDockCellCount(dock) < LauncherApplication.getDockMaxIconNum()) {
            return true;
        }
        if (mLauncher != null) {
            mLauncher.showOutOfSpaceMessage();
        }
        return false;
    }

    /**
     * Drops an app or folder on the dock: into a folder or onto an app to make one, else at the
     * cell; a taken cell makes room by moving the items from it on one place further, the dock
     * growing a cell when it is full and not yet at its most.
     *
     * @return whether the item went in
     */
    private boolean dropOnDock(DropTarget.DragObject d, CellLayout dock, ItemInfo info) {
        mIsInsertSuccess = false;
        if (!isDockItem(info) || mLauncher == null) {
            return false;
        }
        int[] pixel = toLayoutPixel(dock, getDragViewVisualCenter(d));
        int[] cell = cellUnder(dock, pixel);
        float distance = distanceFromCellCenter(dock, pixel, cell);
        View cellView = mDragInfo != null && d.dragSource == this ? mDragInfo.getCell() : null;
        boolean isExternal = cellView == null;
        View newView = cellView;
        if (newView == null && info instanceof ShortcutInfo) {
            info = LauncherApplication.getLauncherPolicy().createNewItemIfNeeded((ShortcutInfo) info);
            newView = mLauncher.createShortcut((ShortcutInfo) info);
        }
        if (newView == null) {
            return false;
        }
        if (createUserFolderIfNecessary(newView, CONTAINER_HOTSEAT, dock, cell, distance, isExternal, d.dragView,
                () -> mLauncher.resetHotseatLayout(true))) {
            removeDraggedView(cellView);
            d.dragView = null;
            return true;
        }
        if (addToExistingFolderIfNecessary(newView, dock, cell, distance, d, isExternal)) {
            removeDraggedView(cellView);
            return true;
        }
        boolean isVertical = isVerticalDock(dock);
        int cells = getDockCellCount(dock);
        boolean isCellTaken = !dock.isFree(cell[0], cell[1], 1, 1);
        int itemCount = dock.getShortcutsAndWidgets().getChildCount()
                - (cellView != null && dock.contains(cellView) ? 1 : 0);
        if (isCellTaken && itemCount >= cells && cells >= LauncherApplication.getDockMaxIconNum()) {
            mLauncher.showOutOfSpaceMessage();
            return false;
        }
        removeDraggedView(cellView);
        List<View> movedViews = new ArrayList<>();
        if (isCellTaken) {
            if (itemCount >= cells) {
                cells++;
                dock.setGridSize(isVertical ? 1 : cells, isVertical ? cells : 1, true);
                Settings.setHotseatCellcountX(cells);
            }
            // close the gaps first, so that the items from the drop place on have room after them
            dock.makeDockCellsForView(cells, true, isVertical);
            int index = Math.min(isVertical ? cell[1] : cell[0], itemCount);
            cell[0] = isVertical ? 0 : index;
            cell[1] = isVertical ? index : 0;
            movedViews = shiftDockItems(dock, index, isVertical);
            mIsInsertSuccess = !movedViews.isEmpty();
        }
        long screenId = isVertical ? cell[1] : cell[0];
        GridCell gridCell = new GridCell(CONTAINER_HOTSEAT, screenId, cell[0], cell[1]);
        if (!addInScreen(newView, gridCell)) {
            return false;
        }
        newView.setVisibility(View.VISIBLE);
        info.setContainer(CONTAINER_HOTSEAT);
        info.setScreenId(screenId);
        info.setCellX(cell[0]);
        info.setCellY(cell[1]);
        ModelWriter.addOrUpdateItemInDatabase(getContext(), info, gridCell);
        // close the gaps and save the places of all dock items
        resetDockLayout(dock, cells, isVertical);
        if (mIsInsertSuccess && !isVertical && dock instanceof HotseatCellLayout) {
            // the items pushed aside slide to their new places
            HotseatCellLayout hotseat = (HotseatCellLayout) dock;
            hotseat.setNeedRightMoveViews(movedViews);
            hotseat.animateChildToPositionWhenInsertIcon();
        }
        if (d.dragView != null && mLauncher.getDragLayer() != null) {
            mLauncher.getDragLayer().animateViewIntoPosition(d.dragView, newView);
        }
        return true;
    }

    private List<View> shiftDockItems(CellLayout dock, int fromIndex, boolean isVertical) {
        List<View> toMove = new ArrayList<>();
        ShortcutAndWidgetContainer container = dock.getShortcutsAndWidgets();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if ((isVertical ? lp.cellY : lp.cellX) >= fromIndex) {
                toMove.add(child);
            }
        }
        for (View child : toMove) {
            dock.markCellsAsUnoccupiedForView(child);
        }
        for (View child : toMove) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (isVertical) {
                lp.cellY++;
            } else {
                lp.cellX++;
            }
            if (child.getTag() instanceof ItemInfo) {
                ((ItemInfo) child.getTag()).setCellX(lp.cellX).setCellY(lp.cellY);
            }
            dock.markCellsAsOccupiedForView(child);
        }
        container.requestLayout();
        return toMove;
    }

    private void restoreDraggedView() {
        if (mDragInfo == null || mDragInfo.getCell() == null) {
            return;
        }
        View cellView = mDragInfo.getCell();
        cellView.setVisibility(View.VISIBLE);
        if (cellView.getParent() != null && cellView.getParent().getParent() instanceof CellLayout) {
            ((CellLayout) cellView.getParent().getParent()).markCellsAsOccupiedForView(cellView);
        }
    }

    /**
     * Whether the last drop on the dock made room by moving the dock items.
     *
     * @return the answer
     */
    public boolean isInsertSuccess() {
        return mIsInsertSuccess;
    }

    private void removeDraggedView(View cellView) {
        if (cellView == null) {
            return;
        }
        CellLayout parent = getParentCellLayoutForView(cellView);
        if (parent != null) {
            parent.removeView(cellView);
        } else if (cellView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cellView.getParent()).removeView(cellView);
        }
    }

    /**
     * An app dropped on the delete target: its uninstall dialog (or, for an app that is gone, the
     * target itself) finds the view in its cell, to show it again on Cancel or take it away.
     */
    private boolean isAskedToUninstall(View target, DropTarget.DragObject d) {
        return target instanceof DeleteDropTarget && d != null && d.dragInfo instanceof ShortcutInfo
                && ((ShortcutInfo) d.dragInfo).mItemType == 0;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        if (mDragInfo != null && mDragInfo.getCell() != null) {
            View cell = mDragInfo.getCell();
            if (!success) {
                // put the item back where it was
                cell.setVisibility(View.VISIBLE);
                CellLayout layout = getParentCellLayoutForView(cell);
                if (layout != null) {
                    layout.markCellsAsOccupiedForView(cell);
                }
            } else if (target != this && !(target instanceof QuickNavigationView) && !isAskedToUninstall(target, d)) {
                removeDraggedView(cell);
            }
            // the page the item left closes up where auto-align is on; the delete target's drop
            // closes it up once the item's removal is complete
            CellLayout source = mDragInfo.getContainer() == CONTAINER_DESKTOP ? getScreenById(mDragInfo.getScreenId())
                    : null;
            if (success && source != null && !source.contains(cell) && !(target instanceof DeleteDropTarget)) {
                source.autoAlign();
            }
        }
        mDragInfo = null;
        mIsDragOccuring = false;
    }

    @Override
    public void onFlingToDelete(DropTarget.DragObject dragObject, int x, int y, PointF vector) {
        Logger.dbg(WS_TAG + "onFlingToDelete is not a workspace drop");
    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public void onFlingToDeleteCompleted() {
        mDragInfo = null;
    }

    @Override
    public DropTarget getDropTargetDelegate(DropTarget.DragObject dragObject) {
        return null;
    }

    @Override
    public void getLocationInDragLayer(int[] location) {
        if (mLauncher != null && mLauncher.getDragLayer() != null) {
            mLauncher.getDragLayer().getLocationInDragLayer(this, location);
        }
    }

    @Override
    public boolean isDropEnabled() {
        return getVisibility() == View.VISIBLE && !mIsSwitchingState;
    }

    @Override
    public boolean onEnterScrollArea(int x, int y, int direction) {
        if (mIsSwitchingState || getOpenFolder() != null) {
            return false;
        }
        mIsInScrollArea = true;
        int page = getNextPage() + (direction == DragController.SCROLL_LEFT ? -1 : 1);
        return page >= 0 && page < getChildCount();
    }

    @Override
    public boolean onExitScrollArea() {
        boolean wasInScrollArea = mIsInScrollArea;
        mIsInScrollArea = false;
        return wasInScrollArea;
    }

    // -------- folders and dock --------

    public void setDoFolderAnimation(boolean isDoFolderAnimation) {
        mIsDoFolderAnimation = isDoFolderAnimation;
    }

    public boolean isFolderAnimation() {
        return mIsDoFolderAnimation;
    }

    public void setDragToOriginFolder(boolean isDragToOriginFolder) {
        mIsDragToOriginFolder = isDragToOriginFolder;
    }

    /**
     * Whether the open folder stays though its icon is dragged over: the item goes back to the
     * folder it came from.
     *
     * @return the answer
     */
    public boolean isNotDeleteFolder() {
        return mIsDragToOriginFolder;
    }

    /**
     * The folder view on the drag layer that shows a folder.
     *
     * @param tag the folder
     * @return the folder view, or null
     */
    public Folder getFolderForTag(Object tag) {
        if (tag == null || mLauncher == null || mLauncher.getDragLayer() == null) {
            return null;
        }
        DragLayer dragLayer = mLauncher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof Folder && ((Folder) child).getInfo() == tag) {
                return (Folder) child;
            }
        }
        return null;
    }

    /**
     * The recommendation panel of the open folder.
     *
     * @return the panel, or null
     */
    public HiFolder getVisibleHiFolder() {
        Folder folder = getOpenFolder();
        if (folder == null || folder.getFolderIcon() == null) {
            return null;
        }
        HiFolder hiFolder = folder.getFolderIcon().getHiFolder();
        return hiFolder != null && hiFolder.getParent() != null ? hiFolder : null;
    }

    /**
     * Whether the drag is over the dock.
     *
     * @return the answer
     */
    public boolean isCurrentDock() {
        if (mLauncher == null || mLauncher.getHotseat() == null) {
            return false;
        }
        CellLayout dock = mLauncher.getHotseat().getLayout();
        return dock != null && (mDropToLayout == dock || mDragTargetLayout == dock);
    }

    /**
     * Whether the current page has no free cell.
     *
     * @return the answer
     */
    public boolean isCurrentChildNoSpace() {
        CellLayout layout = getCurrentDropLayout();
        return layout != null && !layout.findCellForSpan(new int[2], 1, 1);
    }

    /**
     * Adds an app to the dock, at the first free cell.
     *
     * @param info the app
     */
    public void addIconToDock(ShortcutInfo info) {
        if (info == null || mLauncher == null || mLauncher.getHotseat() == null) {
            return;
        }
        CellLayout dock = mLauncher.getHotseat().getLayout();
        int[] cell = new int[2];
        if (dock == null || !dock.findCellForSpan(cell, 1, 1)) {
            Logger.warn(WS_TAG, "addIconToDock no room for " + info);
            return;
        }
        long screenId = isVerticalDock(dock) ? cell[1] : cell[0];
        View view = mLauncher.createShortcut(info);
        if (addSingleCellToScreen(view, new GridCellIndex(CONTAINER_HOTSEAT, screenId, cell[0], cell[1]), false)) {
            ModelWriter.addOrUpdateItemInDatabase(getContext(), info,
                    new GridCell(CONTAINER_HOTSEAT, screenId, cell[0], cell[1]));
        }
    }

    /**
     * Closes the gaps between the dock items, keeping their order.
     *
     * @param cellLayout the dock
     * @param count the cell count
     * @param isVertical whether the dock is a column
     */
    public void resetDockLayout(CellLayout cellLayout, int count, boolean isVertical) {
        if (cellLayout == null) {
            return;
        }
        cellLayout.makeDockCellsForView(count, true, isVertical);
        cellLayout.setNeedUpdateCellDimensAfterMeasure();
        for (int i = 0; i < cellLayout.getInnerChildCount(); i++) {
            Object tag = cellLayout.getInnerChildAt(i).getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                info.setScreenId(isVertical ? info.getCellY() : info.getCellX());
                ModelWriter.updateItemInDatabase(getContext(), info);
            }
        }
    }

    /**
     * Shows new apps: at their saved cell when they have one, else at the first free cell.
     *
     * @param shortcuts the apps
     * @param isAnimated whether to show the page they land on
     */
    public void addedAppsShortcutInfoOnWorkSpace(List<ShortcutInfo> shortcuts, boolean isAnimated) {
        if (shortcuts == null || mLauncher == null) {
            return;
        }
        for (ShortcutInfo info : shortcuts) {
            if (getViewForTag(info) != null) {
                continue;
            }
            CellLayout layout = getParentCellLayoutForView(info);
            if (layout != null && info.getCellX() >= 0 && info.getCellY() >= 0
                    && layout.isFree(info.getCellX(), info.getCellY(), 1, 1)) {
                addInScreen(mLauncher.createShortcut(info), new GridCell(info.getContainer(), info.getScreenId(),
                        info.getCellX(), info.getCellY()));
            } else {
                addAppToDesktop(info, isAnimated);
            }
        }
    }

    /**
     * Shows folders that were added to the model.
     *
     * @param folderInfos the folders
     */
    public void addedFolderInfoOnWorkSpace(List<FolderInfo> folderInfos) {
        addedFolderInfoOnWorkSpace(folderInfos, false);
    }

    /**
     * Shows folders that were added to the model.
     *
     * @param folderInfos the folders
     * @param isSnap whether to show the page of the last one
     */
    public void addedFolderInfoOnWorkSpace(List<FolderInfo> folderInfos, boolean isSnap) {
        if (folderInfos == null || mLauncher == null) {
            return;
        }
        for (FolderInfo info : folderInfos) {
            CellLayout layout = getParentCellLayoutForView(info);
            if (layout == null || getViewForTag(info) != null) {
                continue;
            }
            FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, mLauncher, layout, info);
            if (addInScreen(icon, new GridCell(info.getContainer(), info.getScreenId(), info.getCellX(),
                    info.getCellY())) && isSnap) {
                snapToPage(indexOfChild(layout));
            }
        }
    }

    /**
     * After a drop animation, puts the dragged view back in a page when it has none.
     */
    public void addDragViewInScreen() {
        if (mDragInfo == null || mDragInfo.getCell() == null || mDragInfo.getCell().getParent() != null) {
            return;
        }
        View cell = mDragInfo.getCell();
        if (cell.getTag() instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) cell.getTag();
            GridCell gridCell = new GridCell(info.getContainer(), info.getScreenId(), info.getCellX(), info.getCellY());
            gridCell.setSpanX(Math.max(1, info.getSpanX())).setSpanY(Math.max(1, info.getSpanY()));
            addInScreen(cell, gridCell);
            cell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts a page in the scale of the state for measuring, keeping its transform to put back.
     *
     * @param layout the page
     */
    public void setFinalTransitionTransform(CellLayout layout) {
        if (layout == null) {
            return;
        }
        mSavedScaleX = layout.getScaleX();
        mSavedScaleY = layout.getScaleY();
        mSavedTranslationY = layout.getTranslationY();
        float scale = mState == State.EDIT_MODE ? mFinalScaleFactor : 1.0f;
        layout.setScaleX(scale);
        layout.setScaleY(scale);
        layout.setTranslationY(mState == State.EDIT_MODE ? mEditModeTranslateY : 0.0f);
    }

    /**
     * Puts back the transform kept by setFinalTransitionTransform.
     *
     * @param layout the page
     */
    public void resetTransitionTransform(CellLayout layout) {
        if (layout == null) {
            return;
        }
        layout.setScaleX(mSavedScaleX);
        layout.setScaleY(mSavedScaleY);
        layout.setTranslationY(mSavedTranslationY);
    }

    /**
     * Removes an empty page in card mode.
     *
     * @param layout the page
     * @param isAnimate whether to slide to the neighbour first
     */
    public void deleteScreenInCardMode(CellLayout layout, boolean isAnimate) {
        if (layout == null || layout.getInnerChildCount() > 0) {
            return;
        }
        // the blank sweep removes the page only when it is marked removable
        layout.setRemovableBlankScreen(true);
        final long screenId = getScreenIdByCellLayout(layout);
        int index = indexOfChild(layout);
        if (!isAnimate) {
            removeOneBlankScreen(screenId);
            return;
        }
        cancelDeleteScreenAnimation();
        if (index == mCurrentPage && index > 0) {
            snapToPage(index - 1);
        }
        final float alpha = layout.getAlpha();
        final float scaleX = layout.getScaleX();
        final float scaleY = layout.getScaleY();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(layout, View.ALPHA, 0.0f),
                ObjectAnimator.ofFloat(layout, View.SCALE_X, scaleX * EDIT_MODE_SCALE),
                ObjectAnimator.ofFloat(layout, View.SCALE_Y, scaleY * EDIT_MODE_SCALE));
        set.setDuration(DELETE_SCREEN_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDeleteScreenAnimator = null;
                if (mLauncher != null) {
                    mLauncher.setInAnimating(false);
                }
                layout.setAlpha(alpha);
                layout.setScaleX(scaleX);
                layout.setScaleY(scaleY);
                removeOneBlankScreen(screenId);
            }
        });
        mDeleteScreenAnimator = set;
        if (mLauncher != null) {
            mLauncher.setInAnimating(true);
        }
        set.start();
    }

    /**
     * Takes the grid again on every page and lays the items out again: app icons take the icon
     * size and folder icons their background for it.
     *
     * @param isVerticalInward whether a foldable folds vertically inward
     * @param isForce whether to lay out though nothing changed
     */
    public void relayoutWorkspace(boolean isVerticalInward, boolean isForce) {
        Logger.info(WS_TAG, "relayoutWorkspace verticalInward=" + isVerticalInward + " force=" + isForce);
        int iconSize = (int) CellNumCalculator.getInstance(getContext()).getIconSize(true);
        for (CellLayout cellLayout : getWorkspaceCellLayouts()) {
            cellLayout.initConfig(getContext());
            cellLayout.updateCellSize();
            ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
            for (int j = 0; j < container.getChildCount(); j++) {
                View child = container.getChildAt(j);
                if (child instanceof BubbleTextView) {
                    ((BubbleTextView) child).requestIconSizeChange(iconSize);
                } else if (child instanceof FolderIcon) {
                    ((FolderIcon) child).relayoutIcon(false, true);
                }
                child.requestLayout();
            }
            container.requestLayout();
            cellLayout.requestLayout();
        }
        reSetCellLayoutPadding();
        setNeedUpdateScrollOnlayout(true);
        requestLayout();
    }

    public void refreshAllConfig() {
        relayoutWorkspace(false, true);
    }

    /**
     * Whether the wallpaper is a live one, which the blur cannot take.
     *
     * @return the answer
     */
    public boolean isThirdLiveOrScrollableWallpaper() {
        return WallpaperManager.getInstance(getContext()).getWallpaperInfo() != null;
    }

    /**
     * The room around a drag picture for its outline.
     *
     * @return the padding in pixels
     */
    public int getDragBitmapPadding() {
        return HolographicOutlineHelper.MAX_OUTER_BLUR_RADIUS;
    }

    /**
     * A picture of a view with room around it.
     *
     * @param view the view
     * @param canvas the canvas to draw with
     * @param padding the room on each side
     * @return the picture
     */
    public Bitmap createDragBitmap(View view, Canvas canvas, int padding) {
        return createDragBitmap(view, canvas, padding, false);
    }

    /**
     * A picture of a view with room around it.
     *
     * @param view the view
     * @param canvas the canvas to draw with
     * @param padding the room on each side
     * @param isHideText whether an icon is drawn without its label
     * @return the picture
     */
    public Bitmap createDragBitmap(View view, Canvas canvas, int padding, boolean isHideText) {
        int width = Math.max(1, view.getWidth() + padding);
        int height = Math.max(1, view.getHeight() + padding);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        canvas.save();
        canvas.translate(-view.getScrollX() + padding / 2.0f, -view.getScrollY() + padding / 2.0f);
        CharSequence text = null;
        if (isHideText && view instanceof BubbleTextView) {
            text = ((BubbleTextView) view).getText();
            ((BubbleTextView) view).setText("");
        }
        view.draw(canvas);
        if (text != null) {
            ((BubbleTextView) view).setText(text);
        }
        canvas.restore();
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Stops being a drop target through the folder icons of the pages.
     */
    public void clearDropTargets() {
        if (mDragController == null) {
            return;
        }
        for (View child : getAllItemViews()) {
            if (child instanceof DropTarget) {
                mDragController.removeDropTarget((DropTarget) child);
            }
        }
    }

    /**
     * Lets go of the launcher when it is destroyed.
     */
    public void clearLauncher() {
        clearDropTargets();
        if (LauncherApplication.getActiveInstance() != null) {
            LauncherApplication.getActiveInstance().setWallpaperOffset(null);
        }
        mDragController = null;
        mLauncher = null;
    }

    /**
     * The unbounded scroll, which goes past the ends while over-scrolling.
     *
     * @return the scroll x
     */
    public int getUnBoundScrollX() {
        return mUnboundedScrollX;
    }

    /**
     * The cell size and gap of the pages in an orientation: the cell width and height in left and
     * top, the gaps in right and bottom.
     *
     * @param launcher the launcher
     * @param orientation 0 for landscape, 1 for portrait
     * @return the metrics, or null
     */
    public static Rect getCellLayoutMetrics(Launcher launcher, int orientation) {
        if (launcher == null || launcher.getWorkspace() == null) {
            return null;
        }
        CellLayout layout = launcher.getWorkspace().getCurrentDropLayout();
        if (layout == null) {
            return null;
        }
        boolean isLandscape = launcher.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        int cellWidth = layout.getCellWidth();
        int cellHeight = layout.getCellHeight();
        int widthGap = layout.getWidthGap();
        int heightGap = layout.getHeightGap();
        // the other orientation swaps the two axes
        if ((orientation == 0) != isLandscape) {
            return new Rect(cellHeight, cellWidth, heightGap, widthGap);
        }
        return new Rect(cellWidth, cellHeight, widthGap, heightGap);
    }

    /**
     * The two pages that show side by side in the two-column layout.
     *
     * @return the left and the right page; empty outside the two-column layout
     */
    public List<CellLayout> getTwoColumnLayout() {
        return getTwoColumnLayoutByIndex(getNextPage());
    }

    /**
     * The two pages shown with a page in the two-column layout.
     *
     * @param index the page
     * @return the pair; empty outside the two-column layout
     */
    public List<CellLayout> getTwoColumnLayoutByIndex(int index) {
        List<CellLayout> layouts = new ArrayList<>(2);
        if (getPanelCount() < 2 || index < 0 || index >= getChildCount()) {
            return layouts;
        }
        int left = index - index % 2;
        for (int i = left; i < Math.min(left + 2, getChildCount()); i++) {
            if (getChildAt(i) instanceof CellLayout) {
                layouts.add((CellLayout) getChildAt(i));
            }
        }
        return layouts;
    }

    public Handler getMyHandler() {
        return mHandler;
    }

    /**
     * Keeps the page of the drop area showing while an item moves a page's width.
     *
     * @param container the items of the page
     */
    public void startScrollScreenWidth(ShortcutAndWidgetContainer container) {
        if (container == null || !(container.getParent() instanceof CellLayout)) {
            return;
        }
        int page = indexOfChild((View) container.getParent());
        if (page >= 0 && page != getNextPage()) {
            snapToPage(page);
        }
    }

    /**
     * Adds a widget or shortcut from the picker at a cell.
     *
     * @param info the item to add
     * @param container the container
     * @param screenId the page id
     * @param cell the cell
     */
    public void addPendingAddItemInfoToDesktop(PendingAddItemInfo info, long container, long screenId, int[] cell) {
        if (info == null || cell == null || mLauncher == null) {
            return;
        }
        if (info instanceof PendingAddWidgetInfo) {
            mLauncher.addAppWidgetFromDrop((PendingAddWidgetInfo) info, container, screenId, cell,
                    new int[] {Math.max(1, info.getSpanX()), Math.max(1, info.getSpanY())}, null);
        } else {
            mLauncher.processShortcutFromDrop(info, container, screenId, cell, null);
        }
    }

    /**
     * Saves the cells of every item of a page.
     *
     * @param layout the page
     */
    public void updateItemLocationsInDatabase(CellLayout layout) {
        if (layout == null) {
            return;
        }
        long screenId = getScreenIdByCellLayout(layout);
        for (int i = 0; i < layout.getInnerChildCount(); i++) {
            View child = layout.getInnerChildAt(i);
            if (child.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) child.getTag();
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                GridCell gridCell = new GridCell(CONTAINER_DESKTOP, screenId, lp.cellX, lp.cellY);
                gridCell.setSpanX(lp.cellHSpan).setSpanY(lp.cellVSpan);
                ModelWriter.updateItemInDatabase(getContext(), info, gridCell);
            }
        }
    }

    /**
     * Puts the scroll back at the current page.
     */
    public void resetCurrentPage() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        setCurrentPage(getNextPage());
    }

    /**
     * Shows or hides the pages.
     *
     * @param visibility the visibility
     */
    public void setWorkSpaceVisible(int visibility) {
        setVisibility(visibility);
        for (CellLayout layout : getWorkspaceCellLayouts()) {
            layout.setVisibility(visibility);
        }
    }

    /**
     * Redraws the titles of the icons of a package on the pages.
     *
     * @param packageName the package
     */
    public void updateShortcutsTitle(String packageName) {
        for (View child : getAllItemViews()) {
            Object tag = child.getTag();
            if (child instanceof BubbleTextView && tag instanceof ShortcutInfo
                    && packageName != null && packageName.equals(((ShortcutInfo) tag).getTargetPackage())) {
                ((BubbleTextView) child).applyFromShortcutInfo((ShortcutInfo) tag);
            }
        }
        Folder folder = getOpenFolder();
        if (folder != null) {
            folder.updateShortcutsTitle(packageName);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mIsDownEventInLauncher = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsDownEventInLauncher = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isHandled = super.onTouchEvent(ev);
        // A pull past the first page, where the negative screen is on, goes on as its swipe: the
        // drag layer hands the rest of the gesture to its client, whose scroll starts at the down.
        HiBoardClientManager hiBoard = HiBoardClientManager.getInstance();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isMovingOutPiflow() && !hiBoard.mIsMovingOutEnable
                && !mLauncher.isInEditMode() && hiBoard.isEnablePiflow()) {
            hiBoard.setMovingOutEnable(true);
            hiBoard.onTouchEvent(hiBoard.mDownEvent, MotionEvent.ACTION_DOWN);
        }
        return isHandled;
    }

    /**
     * Whether the gesture going on started on the home screen.
     *
     * @return the answer
     */
    public boolean isDownEventInLauncher() {
        return mIsDownEventInLauncher;
    }

    /**
     * Forgets where the last gesture started.
     */
    public void resetDownInWorkSpaceState() {
        mIsDownEventInLauncher = false;
        setDownEventInSpace(false);
    }

    /**
     * Whether the pages are pulled past the first one towards the screen before it.
     *
     * @return the answer
     */
    public boolean isMovingOutPiflow() {
        if (mTouchState != TOUCH_STATE_SCROLLING) {
            return false;
        }
        return mIsRtl ? mUnboundedScrollX > mMaxScrollX : mUnboundedScrollX < 0;
    }

    /**
     * The background of the open folder.
     *
     * @return the drawable, or null
     */
    public Drawable getFolderBackGroundDrawable() {
        Folder folder = getOpenFolder();
        return folder != null ? folder.getBackground() : null;
    }

    /**
     * The customer hook of the simple home; made on first use.
     *
     * @return the hook
     */
    public HwCustSimpleWorkspace getHwCustSimpleWorkspace() {
        if (mHwCustSimpleWorkspace == null) {
            mHwCustSimpleWorkspace = HwCustManager.getInstance()
                    .getHwCustObj(HwCustSimpleWorkspace.class, new Object[] {getContext()});
        }
        return mHwCustSimpleWorkspace;
    }

    /**
     * Sets how the pages scroll while an item is dragged.
     *
     * @param dragMode the mode
     */
    public void setDragMode(int dragMode) {
        mDragMode = dragMode;
    }

    @Override
    public int getScrollMode() {
        return mDragMode;
    }

    /**
     * Sets the outline drawn where the dragged item would land; null clears it.
     *
     * @param outline the outline
     */
    public void setDragOutline(Bitmap outline) {
        mDragOutline = outline;
        invalidate();
    }

    /**
     * Keeps a view whose animation must stop when an app launches.
     *
     * @param animatingView the view's cancel hook
     * @return whether it was kept
     */
    public boolean registerAnimatingView(CancelAnimInterface animatingView) {
        if (animatingView == null || mAnimatingViews.contains(animatingView)) {
            return false;
        }
        return mAnimatingViews.add(animatingView);
    }

    public void unRegisterAnimatingView(CancelAnimInterface animatingView) {
        mAnimatingViews.remove(animatingView);
    }

    /**
     * Stops the animations of the kept views.
     */
    public void cancelAnimatingView() {
        for (CancelAnimInterface animatingView : new ArrayList<>(mAnimatingViews)) {
            animatingView.cancelAnimating();
        }
        mAnimatingViews.clear();
    }

    /**
     * The slide animation of the page snap going on.
     *
     * @return the animation, or null
     */
    public PageSlideAnimation getPageSlideAnimation() {
        return mScroller.mPageSlideAnimation;
    }

    /**
     * Makes the page-turn effect stop or wrap round at the ends, as the cycle scroll setting says.
     */
    public void updateTransitionEdgeState() {
        if (mHnTransition != null) {
            mHnTransition.setEdgeMode(isCycleScrollEnableNormalMode() ? HnTransition.EDGE_MODE_CYCLE
                    : HnTransition.EDGE_MODE_STOP);
        }
    }

    // -------- downloads --------

    private boolean isInList(List<? extends ItemInfo> items, Object tag) {
        if (!(tag instanceof ItemInfo)) {
            return false;
        }
        long id = ((ItemInfo) tag).getId();
        for (ItemInfo item : items) {
            if (item == tag || item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The downloads of apps went on or changed: their icons show the new state and level and run
     * their progress animation; folders holding one redraw their preview.
     *
     * @param shortcuts the download items
     */
    public void setDownloadStart(List<ShortcutInfo> shortcuts) {
        if (shortcuts == null || shortcuts.isEmpty()) {
            return;
        }
        for (View child : getAllItemViews()) {
            Object tag = child.getTag();
            if (child instanceof BubbleTextView && tag instanceof DownloadCutInfo && isInList(shortcuts, tag)) {
                DownloadCutInfo info = (DownloadCutInfo) tag;
                ((BubbleTextView) child).setDownloadPercentAndLevelLine(info.getDownloadProgress());
                ((BubbleTextView) child).setDownloadStatusAndTitle(info.getDownloadStatus(),
                        info.getTitle() == null ? null : info.getTitle().toString());
            } else if (child instanceof FolderIcon && tag instanceof FolderInfo) {
                for (ShortcutInfo item : ((FolderInfo) tag).getFolderShortcutList()) {
                    if (item instanceof DownloadCutInfo && isInList(shortcuts, item)) {
                        ((FolderIcon) child).updateDownloadProgress();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The downloads of card apps went on or changed: their cards run their progress animation.
     *
     * @param widgets the download cards
     */
    public void setDownloadWidgetStart(List<LauncherAppWidgetInfo> widgets) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        for (View child : getAllItemViews()) {
            if (child instanceof DownloadAppWidgetHostView && isInList(widgets, child.getTag())) {
                ((DownloadAppWidgetHostView) child).startDownloadThread(0);
            }
        }
    }

    /**
     * The downloads of apps ended: the progress animation of their icons stops.
     *
     * @param shortcuts the download items
     */
    public void exitDownloadThread(List<ShortcutInfo> shortcuts) {
        if (shortcuts == null || shortcuts.isEmpty()) {
            return;
        }
        for (View child : getAllItemViews()) {
            if (child instanceof BubbleTextView && isInList(shortcuts, child.getTag())) {
                ((BubbleTextView) child).stopAnimate();
                if (mLauncher != null) {
                    mLauncher.getDownLoadSet().remove(child);
                }
            }
        }
    }

    /**
     * The downloads of card apps ended: the progress animation of their cards stops.
     *
     * @param widgets the download cards
     */
    public void exitDownloadWidgetThread(List<LauncherAppWidgetInfo> widgets) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        for (View child : getAllItemViews()) {
            if (child instanceof DownloadAppWidgetHostView && isInList(widgets, child.getTag())) {
                ((DownloadAppWidgetHostView) child).stopAnimate();
            }
        }
    }

    // -------- apps on the SD card --------

    /**
     * Shows the apps on the SD card that the loader found: each at its saved cell when that is
     * free; the others wait for {@link #bindNoOriSdApps()}.
     *
     * @param apps the apps
     */
    public void seperateDealSdApps(List<ShortcutInfo> apps) {
        if (apps == null || mLauncher == null) {
            return;
        }
        for (ShortcutInfo info : apps) {
            if (getViewForTag(info) != null) {
                continue;
            }
            CellLayout layout = getParentCellLayoutForView(info);
            boolean isAdded = layout != null && info.getCellX() >= 0 && info.getCellY() >= 0
                    && layout.isFree(info.getCellX(), info.getCellY(), 1, 1)
                    && addInScreen(mLauncher.createShortcut(info), new GridCell(info.getContainer(),
                    info.getScreenId(), info.getCellX(), info.getCellY()));
            if (!isAdded && !mNoOriSdApps.contains(info)) {
                mNoOriSdApps.add(info);
            }
        }
    }

    /**
     * After binding, puts the SD card apps that lost their cell at the first free cells.
     */
    public void bindNoOriSdApps() {
        if (mNoOriSdApps.isEmpty()) {
            return;
        }
        List<ShortcutInfo> apps = new ArrayList<>(mNoOriSdApps);
        mNoOriSdApps.clear();
        for (ShortcutInfo info : apps) {
            if (getViewForTag(info) == null && !addAppToDesktop(info, false)) {
                Logger.warn(WS_TAG, "bindNoOriSdApps no room for " + info);
            }
        }
    }

    // -------- apps of the preset layout --------

    /**
     * Whether an app is one the preset layout holds a place for until it is installed.
     *
     * @param info the app
     * @return the answer
     */
    public static boolean isOccAppInstalled(ShortcutInfo info) {
        return info != null && info.getTargetComponent() != null
                && OccupiedLayoutManager.getInstance().isOccAppInstall(info.getTargetComponent().getPackageName());
    }

    /**
     * The rows of the shortcuts that hold the place of an app; the caller closes the cursor.
     *
     * @param packageName the app's package
     * @return the rows (_id, intent, itemType), or null
     */
    public Cursor getShortcutData(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return getContext().getContentResolver().query(ModelWriter.getContentUri(),
                    new String[] {"_id", "intent", "itemType"}, "itemType=? AND intent LIKE ?",
                    new String[] {String.valueOf(ITEM_TYPE_SHORTCUT), "%" + packageName + "%"}, null);
        } catch (SQLiteException | IllegalArgumentException e) {
            Logger.err(WS_TAG, "getShortcutData failed for " + packageName);
            return null;
        }
    }

    /**
     * The app is installed: the shortcuts that held its place become the app, in the database
     * and on the screen.
     *
     * @param info the installed app
     * @param packageName its package
     * @param cursor the rows from {@link #getShortcutData(String)}
     */
    public void updateShortcutData(ShortcutInfo info, String packageName, Cursor cursor) {
        if (info == null || info.intent == null || cursor == null || !cursor.moveToFirst()) {
            return;
        }
        int idIndex = cursor.getColumnIndex("_id");
        int intentIndex = cursor.getColumnIndex("intent");
        if (idIndex < 0 || intentIndex < 0) {
            return;
        }
        do {
            long id = cursor.getLong(idIndex);
            if (!isIntentOfPackage(cursor.getString(intentIndex), packageName)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("itemType", ITEM_TYPE_APPLICATION);
            values.put("intent", info.intent.toUri(0));
            ModelWriter.updateItemInDatabaseDirect(getContext(), values, id);
            for (View child : getAllItemViews()) {
                Object tag = child.getTag();
                if (child instanceof BubbleTextView && tag instanceof ShortcutInfo
                        && ((ShortcutInfo) tag).getId() == id) {
                    ShortcutInfo shortcut = (ShortcutInfo) tag;
                    shortcut.intent = info.intent;
                    shortcut.componentName = info.componentName;
                    shortcut.mItemType = ITEM_TYPE_APPLICATION;
                    shortcut.setTitle(info.getTitle());
                    shortcut.setIcon(info.getIcon());
                    ((BubbleTextView) child).applyFromShortcutInfo(shortcut);
                }
            }
        } while (cursor.moveToNext());
    }

    private static boolean isIntentOfPackage(String intentUri, String packageName) {
        if (intentUri == null || packageName == null) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(intentUri, 0);
            String target = intent.getComponent() != null ? intent.getComponent().getPackageName()
                    : intent.getPackage();
            return packageName.equals(target);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    // -------- multi choice --------

    /**
     * Shows or clears the check marks of the icons while several icons are being picked.
     *
     * @param isMultiMode whether the pick mode starts
     * @param selected the icon picked first, which keeps its mark; may be null
     */
    public void updateMultiModeLabel(boolean isMultiMode, ShortcutInfo selected) {
        Drawable unselected = null;
        if (isMultiMode && mLauncher != null) {
            Drawable drawable = mLauncher.getCommenResource().getDrawable(R.drawable.unselect_light_normal, false);
            unselected = Utilities.getColorfulThemeDrawable(mLauncher, drawable, true);
        }
        for (View child : getAllItemViews()) {
            if (!(child instanceof BubbleTextView) || !(child.getTag() instanceof ShortcutInfo)) {
                continue;
            }
            BubbleTextView icon = (BubbleTextView) child;
            if (!isMultiMode) {
                icon.setSelectedLabel(null);
            } else if (child.getTag() != selected && !icon.hasSelectedLabel()) {
                icon.setUnSelectedLabel(unselected);
            }
            icon.invalidate();
        }
    }

    // -------- productivity mode --------

    /**
     * The menu a right click on an empty spot of the home screen shows; made on first use.
     *
     * @return the menu, or null without a launcher
     */
    public WorkspacePopupMenu getLauncherPopHelper() {
        if (mLauncherPopHelper == null && mLauncher != null) {
            mLauncherPopHelper = new WorkspacePopupMenu(this, mLauncher);
        }
        return mLauncherPopHelper;
    }

    /**
     * How far the corner mark of an icon reaches above the icon: a third of the mark's height.
     *
     * @return the offset in pixels
     */
    public int getMarkIconOffsetY() {
        float markScale = DataProcessUtil.string2Float(getResources().getString(R.string.iconmask_scale),
                DEFAULT_MARK_SCALE);
        int iconSize = (int) CellNumCalculator.getInstance(getContext()).getIconSize(true);
        return (int) (iconSize * markScale) / 3;
    }

    // -------- tilt to switch pages --------

    /**
     * While an item is held, tilting the phone sideways moves to the page on that side.
     *
     * @param tiltMove how far (in m/s², along the screen's width) the phone must tilt
     */
    public void startLauncherSwitch(float tiltMove) {
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (sensor == null) {
            Logger.warn(WS_TAG, "startLauncherSwitch no accelerometer");
            return;
        }
        endLauncherSwitch();
        mTiltMove = tiltMove;
        mIsTiltLevel = true;
        mTiltListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                onTilt(event.values[0]);
            }

            @Override
            public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
            }
        };
        sensorManager.registerListener(mTiltListener, sensor, SensorManager.SENSOR_DELAY_UI, mHandler);
    }

    private void onTilt(float gravityX) {
        if (Math.abs(gravityX) < mTiltMove / 2) {
            // level again: the next tilt may switch
            mIsTiltLevel = true;
            return;
        }
        if (!mIsTiltLevel || Math.abs(gravityX) < mTiltMove || !mIsDragOccuring || !mScroller.isFinished()) {
            return;
        }
        mIsTiltLevel = false;
        // the right side going down makes x negative: move to the page on the right
        boolean isToRight = gravityX < 0;
        int page = getNextPage() + (isToRight != mIsRtl ? 1 : -1);
        if (page >= 0 && page < getChildCount()) {
            snapToPage(page);
        }
    }

    /**
     * Stops following the tilt of the phone.
     */
    public void endLauncherSwitch() {
        if (mTiltListener == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(mTiltListener);
        }
        mTiltListener = null;
    }

    // -------- wallpaper and blur --------

    /**
     * Tells the wallpaper service the size the wallpaper should have: the real size of the
     * display, square on its longer side so that it fits both orientations.
     */
    public void setWallpaperDimension() {
        final Context context = getContext().getApplicationContext();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }
        Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
        final int size = Math.max(bounds.width(), bounds.height());
        LauncherModel.runOnWorkerThread(() -> {
            try {
                WallpaperManager.getInstance(context).suggestDesiredDimensions(size, size);
            } catch (RuntimeException e) {
                Logger.err(WS_TAG, "setWallpaperDimension failed " + e.getMessage());
            }
        });
    }

    /**
     * Turns the system blur of the pages on or off.
     *
     * @param isBlur whether the pages blur what is behind them
     */
    public void setCellLayerBlur(boolean isBlur) {
        CardDynamicBlurUtils.setLayerBlur(isBlur);
        for (CellLayout layout : getWorkspaceCellLayouts()) {
            CardDynamicBlurUtils.setLayerBlur(layout, isBlur);
        }
    }

    // -------- folders and stacks --------

    /**
     * Turns the previews of the folders of the current page to a page.
     *
     * @param snapTo {@link FolderIcon#FIRST_PAGE} or {@link FolderIcon#LAST_PAGE}
     */
    public void showFolderPreviewAnim(int snapTo) {
        CellLayout layout = getCurrentDropLayout();
        List<ShortcutAndWidgetContainer> containers = new ArrayList<>();
        if (layout != null) {
            containers.add(layout.getShortcutsAndWidgets());
        }
        CellLayout dock = getDockLayout();
        if (dock != null) {
            containers.add(dock.getShortcutsAndWidgets());
        }
        for (ShortcutAndWidgetContainer container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof FolderIcon) {
                    ((FolderIcon) container.getChildAt(i)).previewSnapPage(snapTo, true);
                }
            }
        }
    }

    /**
     * Gives a folder in the dock its mirror image below it, or takes it away.
     *
     * @param folderIcon the folder icon
     * @param isShow whether the image shows
     */
    public void addInvertedshortcut(FolderIcon folderIcon, boolean isShow) {
        if (folderIcon == null) {
            return;
        }
        folderIcon.setBackground(null);
        if (!isShow || !Settings.isUseReflectionDock() || folderIcon.getWidth() <= 0
                || folderIcon.getHeight() <= 0) {
            return;
        }
        Bitmap snapshot = createDragBitmap(folderIcon, new Canvas(), 0, true);
        Bitmap inverted = Utilities.createInvertedBitmap(snapshot, getContext(), true);
        if (inverted != null) {
            folderIcon.setBackground(new BitmapDrawable(getResources(), inverted));
        }
    }

    /**
     * Redraws the backgrounds of the card stacks that moved: the dragged view and the views it
     * pushed aside.
     *
     * @param sourceView the dragged view
     * @param movedViews the views pushed aside
     */
    public void findCardStackChanged(View sourceView, List<View> movedViews) {
        List<View> views = new ArrayList<>();
        if (sourceView != null) {
            views.add(sourceView);
        }
        if (movedViews != null) {
            views.addAll(movedViews);
        }
        for (View view : views) {
            if (view instanceof HnIndicatorCardSetView) {
                ((HnIndicatorCardSetView) view).updateCardStackBackground(true, false);
            } else if (view instanceof ManualStackGroup) {
                ((ManualStackGroup) view).updateManualStackBackground();
            }
        }
    }

    /**
     * Removes the view of a card stack.
     *
     * @param manualStackInfo the stack
     * @param isAnimationNeeded whether it fades out
     */
    public void removeManualStackGroupFromWorkspace(ManualStackInfo manualStackInfo, boolean isAnimationNeeded) {
        View view = getViewForTag(manualStackInfo);
        if (view == null) {
            Logger.warn(WS_TAG, "removeManualStackGroupFromWorkspace no view for " + manualStackInfo);
            ManualStackHelper.removeObserverIfNecessary();
            return;
        }
        CellLayout layout = getParentCellLayoutForView(view);
        if (layout != null && isAnimationNeeded) {
            layout.removeViewWithAnimation(view, manualStackInfo.getContainer(),
                    ManualStackHelper::removeObserverIfNecessary);
            return;
        }
        removeViewFromCellLayout(view, true);
        ManualStackHelper.removeObserverIfNecessary();
    }

    /**
     * Ends the removal animation of a page at once, removing the page.
     */
    public void cancelDeleteScreenAnimation() {
        if (mDeleteScreenAnimator != null) {
            mDeleteScreenAnimator.end();
        }
    }

    // -------- card stacks --------

    public boolean isRetainManualStackGroup() {
        return mIsRetainManualStackGroup;
    }

    public void setIsRetainManualStackGroup(boolean isRetain) {
        mIsRetainManualStackGroup = isRetain;
    }

    public boolean isDragToOriginalManualStack() {
        return mIsDragToOriginalManualStack;
    }

    public void setDragToOriginalManualStack(boolean isDragToOriginal) {
        mIsDragToOriginalManualStack = isDragToOriginal;
    }

    public boolean isDragIntoOpenedManualAndBack() {
        return mIsDragIntoOpenedManualAndBack;
    }

    public void setIsDragIntoOpenedManualAndBack(boolean isDragIntoOpenedAndBack) {
        mIsDragIntoOpenedManualAndBack = isDragIntoOpenedAndBack;
    }

    /**
     * A card held over another card will make a stack on drop.
     */
    public void setDragModeCreateManualStack() {
        setDragMode(DRAG_MODE_CREATE_MANUAL_STACK);
    }

    /**
     * Shows the ring of the stack a held card would make; the previous ring goes.
     *
     * @param ringAnimator the ring
     */
    public void setDragManualStackRingAnimator(ManualStackRingAnimator ringAnimator) {
        CellLayout layout = mDragTargetLayout != null ? mDragTargetLayout : getCurrentDropLayout();
        if (layout != null) {
            if (mDragManualStackRingAnimator != null) {
                layout.hideManualStackAccept(mDragManualStackRingAnimator);
            }
            layout.showManualStackAccept(ringAnimator);
        }
        mDragManualStackRingAnimator = ringAnimator;
    }

    /**
     * Arms the wait of a card held over another card of its size on a page: once it ends, the ring
     * of the stack they would make shows and the drag makes a stack on drop.
     */
    private void updateDragOverCard(CellLayout layout, DropTarget.DragObject d) {
        View card = null;
        if (layout != null && layout != getDockLayout() && d != null && d.dragInfo instanceof CardstyleItemInfo
                && ManualStackHelper.isCardTypeRight((CardstyleItemInfo) d.dragInfo)) {
            int[] cell = cellUnder(layout, toLayoutPixel(layout, getDragViewVisualCenter(d)));
            View over = layout.getChildAt(cell[0], cell[1]);
            if (over instanceof AppCardRootView && over.getTag() != d.dragInfo
                    && ManualStackHelper.isCardTypeRight((ItemInfo) over.getTag())
                    && ManualStackHelper.isSameSize((CardstyleItemInfo) d.dragInfo, (CardstyleItemInfo) over.getTag())) {
                card = over;
            }
        }
        if (card == mDragOverCardView) {
            return;
        }
        cancelManualStackCreation();
        if (card != null) {
            mDragOverCardView = card;
            mDragOverCardLayout = layout;
            CardstyleItemInfo target = (CardstyleItemInfo) card.getTag();
            mManualStackCreationAlarm.setOnAlarmListener(new ManualStackCreationAlarmListener(layout,
                    target.getCellX(), target.getCellY(), target.getCardSize()));
            mManualStackCreationAlarm.setAlarm(FOLDER_HOVER_TIMEOUT);
        }
    }

    /**
     * Stops the wait of a card held over another card, and takes away the ring it showed.
     */
    private void cancelManualStackCreation() {
        mManualStackCreationAlarm.cancelAlarm();
        if (mDragMode == DRAG_MODE_CREATE_MANUAL_STACK) {
            if (mDragOverCardLayout != null && mDragManualStackRingAnimator != null) {
                mDragOverCardLayout.hideManualStackAccept(mDragManualStackRingAnimator);
            }
            mDragManualStackRingAnimator = null;
            mDragMode = 0;
        }
        mDragOverCardView = null;
        mDragOverCardLayout = null;
    }

    /**
     * A card dropped while it would make a stack with the card under it: a stack takes that card's
     * place, with that card on top and the dropped card flying in.
     *
     * @return whether the stack was made
     */
    private boolean createManualStackIfNecessary(DropTarget.DragObject d) {
        View target = mDragOverCardView;
        CellLayout layout = mDragOverCardLayout;
        boolean isCreating = mDragMode == DRAG_MODE_CREATE_MANUAL_STACK;
        cancelManualStackCreation();
        if (!isCreating || target == null || layout == null || !(d.dragInfo instanceof CardstyleItemInfo)) {
            return false;
        }
        CardstyleItemInfo targetInfo = (CardstyleItemInfo) target.getTag();
        layout.removeView(target);
        ManualStackGroup group = ManualStackHelper.createEmptyManualStackGroup(mLauncher, layout, targetInfo);
        if (group == null) {
            GridCell gridCell = new GridCell(CONTAINER_DESKTOP, targetInfo.getScreenId(), targetInfo.getCellX(),
                    targetInfo.getCellY());
            gridCell.setSpanX(targetInfo.getSpanX()).setSpanY(targetInfo.getSpanY());
            addInScreen(target, gridCell);
            return false;
        }
        removeDraggedView(mDragInfo != null && d.dragSource == this ? mDragInfo.getCell() : null);
        group.performCreateAnimation(targetInfo, layout, (CardstyleItemInfo) d.dragInfo, d.dragView, null, 1f);
        d.dragView = null;
        return true;
    }

    /**
     * Lays the pages out again after the screen folded or unfolded.
     */
    public void updatePaged() {
        invalidateCachedOffsets();
        setNeedUpdateScrollOnlayout(true);
        requestLayout();
        setCurrentPage(getNextPage());
    }

    /**
     * The "edit home screen" menu item: enters edit mode.
     */
    public void onTouchSmall() {
        if (mLauncher != null && !mLauncher.isInEditMode()) {
            mLauncher.enterEditMode("EDIT_HOME_SCREEN_MENU");
        }
    }

    /**
     * Whether the home screen refuses changes now: while loading, or when locked for an add that
     * waits.
     *
     * @param isPending whether an add waits
     * @return the answer
     */
    public boolean isWorkspaceBlocked(boolean isPending) {
        return mLauncher != null && (mLauncher.isWorkspaceLoading() || (isPending && mIsSwitchingState));
    }

    /**
     * Places each page so that its first row starts where the layout puts it: below the status bar,
     * the top offset and the page's top padding. The rows then end above the dock.
     *
     * @param offsetX the left edge of the first page
     */
    @Override
    public void layoutChild(int offsetX) {
        super.layoutChild(offsetX);
        CellNumCalculator calculator = CellNumCalculator.getInstance(getContext());
        int firstRowTop = (int) (calculator.getStatusBarHeight() + DimensResource.getWorkspaceTopPaddingOffset()
                + calculator.getCellLayoutVerticalPaddingTop());
        int[] cell = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CellLayout) {
                CellLayout page = (CellLayout) getChildAt(i);
                page.cellToPoint(0, 0, 1, cell);
                page.offsetTopAndBottom(firstRowTop - cell[1] - page.getTop());
            }
        }
    }

    /**
     * Closes the widget resize frames.
     */
    public void exitWidgetResizeMode() {
        if (mLauncher != null && mLauncher.getDragLayer() != null) {
            mLauncher.getDragLayer().clearAllResizeFrames();
        }
    }

    /**
     * Writes the pages and their item counts.
     *
     * @param prefix the line prefix
     * @param writer the writer
     */
    public void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "Workspace: state=" + mState + " current=" + mCurrentPage + " default="
                + mDefaultScreenIndex + " pages=" + getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CellLayout) {
                writer.println(prefix + "  " + i + ": " + getChildAt(i));
            }
        }
    }
}

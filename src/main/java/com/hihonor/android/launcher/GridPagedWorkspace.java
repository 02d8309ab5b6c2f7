/*
 * Manages the pages of a launcher home screen as a row of CellLayout children, keeping the view
 * order in step with two shared LauncherModel structures: a map from screen id to CellLayout and
 * an ordered list of screen ids. Screens are added through addNewScreen or addNewScreenForBind,
 * pass through addWorkspaceScreen for view insertion and model writes, and are dropped through
 * removeOneBlankScreen and its batch callers. Two reserved negative ids mark the edit-mode plus
 * screens at either end, and a static id marks an optional right second screen that can be
 * detached and re-added. In two-column layouts pages are handled in pairs, so padding, removal
 * checks and an extra filler page follow each page's index parity. Every add or remove also
 * adjusts the current page and the persisted default page index, and right-to-left layouts mirror
 * that index math.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.animutils.PageSlideAnimation;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.recommend.RightSecondCardSharedPreferencesUtils;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.TwoColumnLayoutUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Workspace.
 */
public abstract class GridPagedWorkspace extends SmoothPagedView implements View.OnClickListener {
    /**
     * INVALID_SCREEN_ID.
     */
    public static final long INVALID_SCREEN_ID = -1;

    /**
     * LEFT_PLUS_SCREEN_ID.
     */
    public static final long LEFT_PLUS_SCREEN_ID = -201;

    /**
     * RIGHT_PLUS_SCREEN_ID.
     */
    public static final long RIGHT_PLUS_SCREEN_ID = -301;

    /**
     * Ends in a space because several log calls concatenate it directly with the message text
     * instead of passing it as a separate tag.
     */
    protected static final String TAG = "Workspace ";

    /**
     * S_SCREEN_LOCK.
     */
    protected static final Object S_SCREEN_LOCK = new Object();

    /**
     * mRightSecondScreenId.
     */
    public static long mRightSecondScreenId = INVALID_SCREEN_ID;

    /**
     * Returned by getFixAnimDuration as the fixed snap duration used when a workspace page is
     * removed.
     */
    private static final int PAGE_SNAP_DURATION = 250;

    /**
     * Floor for the screen map size in edit mode; hasNotMoreScreen compares the map size with this
     * value for equality, and removeOneBlankScreen refuses to remove when it matches.
     */
    private static final int MIN_SCREEN_COUNT_IN_EDIT_MODE = 3;

    /**
     * Floor outside edit mode: removal is refused when the screen map holds exactly one entry.
     */
    private static final int MIN_SCREEN_COUNT = 1;

    /**
     * Extra gap in milliseconds added to PAGE_SNAP_ANIMATION_DURATION; moveToDefaultScreen ignores
     * calls that arrive within that total of the previous accepted call.
     */
    private static final long MIN_DELTA_SNAP_TO_DEFSCREEN = 100L;

    /**
     * mDefaultScreenIndex.
     */
    protected int mDefaultScreenIndex;

    /**
     * mLauncher.
     */
    protected Launcher mLauncher;

    /**
     * mEditModeShrinkFactor.
     */
    protected float mEditModeShrinkFactor;

    /**
     * mFinalScaleFactor.
     */
    protected float mFinalScaleFactor;

    /**
     * mEditModeTranslateY.
     */
    protected float mEditModeTranslateY;

    /**
     * mState.
     */
    protected State mState;

    /**
     * Filled lazily by getMaxScreen, where zero means not yet read; it is static, so every
     * instance shares one cap.
     */
    private static int sMaxScreen;

    /**
     * Uptime in milliseconds of the last accepted moveToDefaultScreen call, used to throttle
     * repeated calls.
     */
    protected long mTempTimeToDefScreen;

    /**
     * Kept after the right second screen leaves the view tree, so addRightSecondScreen can insert
     * the same CellLayout again; a non-null value is what isRightSecondScreenAdded reports.
     */
    private CellLayout mRightSecondScreenCellLayout;

    /**
     * mNavigation.
     */
    protected QuickNavigationView mNavigation;

    /**
     * Read and reset by addNewScreen in two-column layouts: a false value skips one blur refresh
     * and is then set back to true.
     */
    private boolean mIsNeedUpdateBackground = true;

    /**
     * isAnimRemove.
     */
    protected boolean isAnimRemove = false;

    /**
     * translateIndex.
     */
    protected int translateIndex = -1;

    /**
     * mTempDefaultPageId.
     */
    protected long mTempDefaultPageId;

    /**
     * isNeedUpdateBackground.
     *
     * @return boolean
     */
    public boolean isNeedUpdateBackground() {
        return mIsNeedUpdateBackground;
    }

    /**
     * set whether the background blur needs to be updated when a screen is added.
     *
     * @param isNeedUpdate boolean
     */
    public void setNeedUpdateBackground(boolean isNeedUpdate) {
        mIsNeedUpdateBackground = isNeedUpdate;
    }

    public GridPagedWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPagedWorkspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every workspace starts outside edit mode; both add paths choose click listeners from
        // this state.
        mState = State.NORMAL_MODE;
    }

    /**
     * add new screen for when bind screens.
     *
     * @param screenId      screenId
     * @param insertIndex   insertIndex
     * @param lastScreenId  lastScreenId
     */
    public void addNewScreenForBind(long screenId, int insertIndex, long lastScreenId) {
        // Bind adds are idempotent: an id already in the screen map is left untouched, so a second
        // bind does not create a duplicate page.
        if (LauncherModel.getBgWorkspaceScreens().containsKey(screenId)) {
            Logger.warn(TAG, "Screen id " + screenId + " already exists! No need add for bind.");
            return;
        }
        // Inflated with a null root, so the view gets its layout params only when addView attaches
        // it below.
        final CellLayout newScreen = (CellLayout) LayoutInflater.from(mLauncher)
            .inflate(R.layout.workspace_screen, null);
        newScreen.setClickable(true);
        // Click handling is wired only in edit mode or for the right second screen; every other
        // screen has its listener cleared explicitly.
        if (mState == State.EDIT_MODE || isRightSecondScreen(screenId)) {
            newScreen.setOnClickListener(this);
        } else {
            newScreen.setOnClickListener(null);
        }
        newScreen.setOnLongClickListener(mLauncher);
        Logger.info(TAG, "addNewScreenForBind screenId:" + screenId);
        // Unlike addWorkspaceScreen, this bind path only puts the layout into the screen map and
        // adds the view at insertIndex, with no default-page shift, plus-screen checks or order
        // write here.
        LauncherModel.getBgWorkspaceScreens().put(screenId, newScreen);
        addView(newScreen, insertIndex);
        newScreen.setOperationalViewsRes();

        // Plus status comes from the two reserved ids alone.
        if (screenId == LEFT_PLUS_SCREEN_ID || screenId == RIGHT_PLUS_SCREEN_ID) {
            newScreen.setPlusScreen(true);
        }
        // The layout is remembered so the right second screen can later be detached and re-added.
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && screenId == mRightSecondScreenId) {
            mRightSecondScreenCellLayout = newScreen;
        }
        // Left padding is added on top of the inflated padding. In left-to-right, even indices get
        // the full outer padding and odd indices half the middle gap; right-to-left swaps the two.
        // With outer 48 and middle 40, left-to-right index 2 gains 48 and index 3 gains 20.
        if (LayoutUtil.isTwoColumnLayout()) {
            int paddingOut = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonPadding();
            int paddingMiddle = (int) CellNumCalculator.getInstance(getContext())
                .getCellLayoutHorizonMiddlePadding();
            if (mIsRtl) {
                if (insertIndex % 2 == 0) {
                    newScreen.setPadding(newScreen.getPaddingLeft() + paddingMiddle / 2, newScreen.getPaddingTop(),
                        newScreen.getPaddingRight(), newScreen.getPaddingBottom());
                } else {
                    newScreen.setPadding(newScreen.getPaddingLeft() + paddingOut, newScreen.getPaddingTop(),
                        newScreen.getPaddingRight(), newScreen.getPaddingBottom());
                }
            } else {
                if (insertIndex % 2 == 0) {
                    newScreen.setPadding(newScreen.getPaddingLeft() + paddingOut, newScreen.getPaddingTop(),
                        newScreen.getPaddingRight(), newScreen.getPaddingBottom());
                } else {
                    newScreen.setPadding(newScreen.getPaddingLeft() + paddingMiddle / 2, newScreen.getPaddingTop(),
                        newScreen.getPaddingRight(), newScreen.getPaddingBottom());
                }
            }
            // In two-column mode the screen matching lastScreenId is flagged as the fill column
            // and as removable, so later checks can drop it.
            if (screenId == lastScreenId) {
                newScreen.setLastScreenFillColumn(true);
                newScreen.setRemovableBlankScreen(true);
            }
        }

        // For launcher type 5 the fold dimensions are used as is; otherwise each dimension is
        // divided by mEditModeShrinkFactor so the image reaches the dimension after edit-mode
        // scaling. A 120 px width with factor 0.8 becomes 150 px.
        HwImageView homeImage = newScreen.findViewById(R.id.plus_image);
        ViewGroup.LayoutParams lp = homeImage.getLayoutParams();
        if (Settings.getLauncherType() == 5) {
            lp.width = getResources().getDimensionPixelSize(R.dimen.fold_plus_screen_width);
            lp.height = getResources().getDimensionPixelSize(R.dimen.fold_plus_screen_height);
        } else {
            int width = getResources().getDimensionPixelSize(R.dimen.plus_screen_width);
            int height = getResources().getDimensionPixelSize(R.dimen.plus_screen_height);
            lp.width = (int) (width / mEditModeShrinkFactor);
            lp.height = (int) (height / mEditModeShrinkFactor);
        }
        homeImage.setLayoutParams(lp);
    }

    /**
     * True only when an id is assigned and equals the argument, so INVALID_SCREEN_ID never
     * matches.
     */
    private boolean isRightSecondScreen(long screenId) {
        return mRightSecondScreenId != INVALID_SCREEN_ID && screenId == mRightSecondScreenId;
    }

    /**
     * addNewScreen.
     */
    @Override
    public void addNewScreen() {
        // A fresh provider id, placed by addNewScreen(long) before the right plus screen or at the
        // end.
        LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
        long screenId = launcherProvider.generateNewScreenId();
        addNewScreen(screenId);
    }

    /**
     * Same as addNewScreen() but at an explicit child index.
     */
    public void addNewScreen(int index) {
        LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
        long screenId = launcherProvider.generateNewScreenId();
        addNewScreen(screenId, index);
    }

    /**
     * add a new screen.
     *
     * @param screenId new screen's ID.
     */
    public void addNewScreen(long screenId) {
        // The left plus screen always goes first; any other id is inserted before the right plus
        // screen, or appended when there is none. With order [-201, 10, 11, -301], a new id lands
        // at index 3 and pushes the right plus to index 4.
        if (screenId == LEFT_PLUS_SCREEN_ID) {
            addNewScreen(screenId, 0);
            return;
        }
        int index = LauncherModel.getBgScreenOrder().indexOf(RIGHT_PLUS_SCREEN_ID);
        if (index == -1) {
            index = LauncherModel.getBgScreenOrder().size();
        }
        addNewScreen(screenId, index);
    }

    /**
     * add a new screen.
     *
     * @param screenId   new screen's ID.
     * @param insertPage The index of the drop location.
     */
    public void addNewScreen(long screenId, int insertPage) {
        // Inflated with the owner's orientation; a null result aborts with nothing changed.
        final CellLayout cellLayout = (CellLayout) LayoutUtil
            .inflateViewWithOwnerOrientation(mLauncher, R.layout.workspace_screen);
        if (cellLayout == null) {
            Logger.warn(TAG, "addNewScreen cellLayout is null");
            return;
        }
        // In edit mode the new page must match the already-shrunk pages, so it copies the final
        // scale and edit translation, sets full alphas and hides the home image; in two-column the
        // edit padding is added to its left.
        if (mState == State.EDIT_MODE) {
            // set scale and translate.
            cellLayout.setClickable(true);
            cellLayout.setOnClickListener(this);
            updateCurrentPageScroll();

            // The whole layout scale is reapplied only when neither of the two more-settings flows
            // nor the layout-switch mode is active.
            if (!mLauncher.getSwitchHomeMoreSettings() && !SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()
                && !mLauncher.getBackHomeMoreSettings()) {
                setLayoutScale(mFinalScaleFactor);
            }
            // The pivot uses child 0's width because the new layout is not laid out yet, so its
            // own width would still be zero.
            CellLayout defaultScreen = (CellLayout) getChildAt(0);
            cellLayout.setPivotY(0f);
            cellLayout.setPivotX(defaultScreen.getWidth() / 2.0f);
            cellLayout.setTranslationX(0);
            cellLayout.setTranslationY(mEditModeTranslateY);
            cellLayout.setBackgroundAlpha(1.0f);
            cellLayout.setBackgroundAlphaMultiplier(1.0f);
            cellLayout.setAlpha(1.0f);
            cellLayout.setScaleX(mFinalScaleFactor);
            cellLayout.setScaleY(mFinalScaleFactor);
            cellLayout.getHomeImageView().setAlpha(0.0f);
            if (LayoutUtil.isTwoColumnLayout()) {
                int paddingOut = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutEditModePadding();
                cellLayout.setPadding(cellLayout.getPaddingLeft() + paddingOut, cellLayout.getPaddingTop(),
                    cellLayout.getPaddingRight(), cellLayout.getPaddingBottom());
            }
        } else { // for adding blank screen.
            // Outside edit mode the page is marked removable, so blank-screen cleanup can delete
            // it while it stays empty. Two-column padding follows insertPage parity (odd gets half
            // the middle gap, even the outer padding) with no right-to-left swap here.
            cellLayout.setRemovableBlankScreen(true);
            if (LayoutUtil.isTwoColumnLayout()) {
                int paddingOut = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonPadding();
                int paddingMiddle = (int) CellNumCalculator.getInstance(getContext())
                    .getCellLayoutHorizonMiddlePadding();
                if (insertPage % 2 != 0) {
                    cellLayout.setPadding(cellLayout.getPaddingLeft() + paddingMiddle / 2, cellLayout.getPaddingTop(),
                        cellLayout.getPaddingRight(), cellLayout.getPaddingBottom());
                } else {
                    cellLayout.setPadding(cellLayout.getPaddingLeft() + paddingOut, cellLayout.getPaddingTop(),
                        cellLayout.getPaddingRight(), cellLayout.getPaddingBottom());
                }
            }
        }
        cellLayout.setOnLongClickListener(mLauncher);

        // for two column, remove the fill column screen when not inserting at the end.
        if (LayoutUtil.isTwoColumnLayout()) {
            // Must run before addWorkspaceScreen: it compares insertPage with the child count
            // before insertion and drops the existing filler page unless the insert is at the end.
            isNeedRemoveLastScreenFillColumn(insertPage);
        }
        // addWorkspaceScreen returns without adding when the id is already mapped; the two-column
        // steps below run either way.
        addWorkspaceScreen(cellLayout, screenId, insertPage);
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && isRightSecondScreen(screenId)) {
            Logger.info("save right second screen cellLayout");
            mRightSecondScreenCellLayout = cellLayout;
        }
        if (LayoutUtil.isTwoColumnLayout()) {
            // add a fill column screen if need.
            if (!Launcher.getLauncher().mWorkspaceLoading) {
                // A filler page is added unless the workspace is still loading;
                // addLastScreenFillColumn also returns early for plus ids, the right second id and
                // edit mode.
                addLastScreenFillColumn(screenId, false);
            }
            // The blur refresh runs only when home is on top and the flag is still set; the flag
            // is then reset, so a false value affects just this one addition.
            if (mLauncher.isHomeOnTop() && isNeedUpdateBackground()) {
                CardBlurBackgroundUpdateHelper.instance().updateBackGroundBlur();
            }
            setNeedUpdateBackground(true);
        }
    }

    /**
     * reset cellLayout padding.
     */
    public void reSetCellLayoutPadding() {
        // Left padding is set absolutely here, not added: two-column normal mode alternates outer
        // and half-middle padding, two-column edit mode applies the edit padding to every page,
        // and single column sets it to zero.
        if (LayoutUtil.isTwoColumnLayout(this)) {
            if (!CheckLongPressHelper.inEditMode()) {
                setCellLayoutPadding(true, 0);
            } else {
                int paddingOut = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutEditModePadding();
                setCellLayoutPadding(false, paddingOut);
            }
        } else {
            setCellLayoutPadding(false, 0);
        }
    }

    /**
     * With isUpdatePadding the value argument is ignored and parity comes from the loop index i;
     * getScreenByIndex mirrors i in right-to-left, so the page at order index pageCount-1-i
     * receives the padding chosen for i. Otherwise value becomes every page's left padding.
     * Missing pages are skipped.
     */
    private void setCellLayoutPadding(boolean isUpdatePadding, int value) {
        int screenCount = getChildCount();
        if (isUpdatePadding) {
            int paddingMiddle = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonMiddlePadding();
            int paddingOut = (int) CellNumCalculator.getInstance(getContext()).getCellLayoutHorizonPadding();
            for (int i = 0; i < screenCount; i++) {
                CellLayout screen = getScreenByIndex(i);
                if (screen == null) {
                    continue;
                }
                if (i % 2 != 0) {
                    screen.setPadding(paddingMiddle / 2, screen.getPaddingTop(), screen.getPaddingRight(),
                        screen.getPaddingBottom());
                } else {
                    screen.setPadding(paddingOut, screen.getPaddingTop(), screen.getPaddingRight(),
                        screen.getPaddingBottom());
                }
            }
        } else {
            for (int i = 0; i < screenCount; i++) {
                CellLayout screen = getScreenByIndex(i);
                if (screen == null) {
                    continue;
                }
                screen.setPadding(value, screen.getPaddingTop(), screen.getPaddingRight(), screen.getPaddingBottom());
            }
        }
    }

    /**
     * addPlusScreen.
     */
    public void addPlusScreen() {
        // Left first, so that addNewScreen(RIGHT_PLUS_SCREEN_ID) finds no right plus in the order
        // and appends at the end.
        addNewScreen(LEFT_PLUS_SCREEN_ID);
        addNewScreen(RIGHT_PLUS_SCREEN_ID);
    }

    /**
     * addWorkspaceScreen.
     *
     * @param cellLayout  cellLayout
     * @param newScreenId newScreenId
     * @param insertPage  insertPage
     */
    public void addWorkspaceScreen(CellLayout cellLayout, long newScreenId, int insertPage) {
        Logger.info(TAG + "addWorkspaceScreen screenId = " + newScreenId);
        // A null layout is ignored without logging an error.
        if (null == cellLayout) {
            return;
        }

        // When a plus screen is in the order, model data for this id is first cleared through
        // removeScreenData, before the duplicate check below.
        checkScreenId(newScreenId);

        if (LauncherModel.getBgWorkspaceScreens().containsKey(newScreenId)) {
            Logger.err(TAG, "Screen id " + newScreenId + " already exists!");
            return;
        }

        // The view is inserted before any model write, so getChildCount already includes it in the
        // checks below.
        addView(cellLayout, insertPage);
        if (newScreenId != LEFT_PLUS_SCREEN_ID && newScreenId != RIGHT_PLUS_SCREEN_ID) {
            // A normal page that brings the count to the maximum while plus screens exist removes
            // both plus screens. Otherwise, in right-to-left, when the current page is at or past
            // the mirrored insert position, layout is forced so offsets match the new order.
            if (getNormalScreenCount() == sMaxScreen && isScreenAdded()) {
                removeSideScreens();
            } else if (mIsSupportedRtl && mCurrentPage >= getChildCount() - 1 - insertPage) {
                updateLocationOfScreens();
            }
        } else {
            // An added plus screen shifts indices ahead of the current page, so the current page
            // is bumped to stay on the same screen: for the left plus in left-to-right, and for
            // the right plus in right-to-left, minus one in two-column when the page count is odd.
            cellLayout.setPlusScreen(true);

            if (mIsSupportedRtl) {
                if (newScreenId == RIGHT_PLUS_SCREEN_ID) {
                    // keep the current page not to change when it is in rtl layout direction.
                    mNeedUpdateScrollonLayout = true;
                    int nextPageNum = mCurrentPage + 1;
                    if (LayoutUtil.isTwoColumnLayout() && getPageCount() % 2 != 0) {
                        nextPageNum = nextPageNum - 1;
                    }
                    setCurrentScreen(nextPageNum);
                    mNextPage = mCurrentPage;
                }
            } else if (newScreenId == LEFT_PLUS_SCREEN_ID) {
                // keep the current page not to change
                mNeedUpdateScrollonLayout = true;
                setCurrentScreen(mCurrentPage + 1);
                mNextPage = mCurrentPage;
            }

            // Forces a synchronous measure and layout so page offsets include the inserted plus
            // screen at once.
            updateLocationOfScreens();

            // hide the plus screen while recording.
            if (getIsRecordering()) {
                cellLayout.hide();
            }
        }

        // The user added a new screen before the default screen.
        boolean isAdjustDefault;
        // The default index shifts when the insert lands before it. Left-to-right with default 2:
        // an insert at 1 or 2 gives 3, an insert at 3 leaves 2. Right-to-left uses the opposite
        // test, default < insertPage, because positions are mirrored.
        if (mIsSupportedRtl) {
            isAdjustDefault = mDefaultScreenIndex < insertPage;
        } else {
            isAdjustDefault = mDefaultScreenIndex >= insertPage;
        }
        if (isAdjustDefault) {
            // changeDefaultScreen also persists the new index.
            changeDefaultScreen(++mDefaultScreenIndex);
        }

        // The navigation view is read from the launcher each time and redrawn when present.
        mNavigation = mLauncher.getQuickNaviView();
        if (mNavigation != null) {
            mNavigation.invalidate();
        }

        cellLayout.setOperationalViewsRes();
        // addScreenData writes the model entry and, in right-to-left, resaves the default because
        // its mirrored value depends on the order size.
        addScreenData(newScreenId, cellLayout, insertPage);

        // The screen order is written after every add.
        ModelWriter.updateWorkspaceScreenOrder(mLauncher, LauncherApplication.getLauncherPolicy().getLauncherType());
        // Card stack backgrounds and page padding are refreshed only for normal pages; plus
        // screens are left out.
        if (newScreenId != LEFT_PLUS_SCREEN_ID && newScreenId != RIGHT_PLUS_SCREEN_ID) {
            CardstyleUtils.updateAllCardStackBackgroundIfNeeded(3);
            reSetCellLayoutPadding();
        }
    }

    /**
     * The right-to-left default recompute runs after the model write, because changeDefaultScreen
     * derives its mirrored value from getBgScreenOrder().size().
     */
    private void addScreenData(Long newScreenId, CellLayout cellLayout, int insertPage) {
        ModelWriter.addScreenData(newScreenId, cellLayout, insertPage);
        if (mIsSupportedRtl && !isPlusScreen(newScreenId)) {
            changeDefaultScreen(mDefaultScreenIndex);
        }
    }

    /**
     * Runs only while a plus screen is in the order; otherwise existing data for the id is kept
     * and the duplicate check in addWorkspaceScreen applies.
     */
    private void checkScreenId(long screenId) {
        if (isScreenAdded()) {
            removeScreenData(screenId);
            Logger.info(TAG + "checkScreenId removeScreenScreenId=" + screenId);
        }
    }

    /**
     * isScreenAdded.
     *
     * @return isScreenAdded
     */
    public boolean isScreenAdded() {
        // True when either plus id is in the order, not only when both are.
        return LauncherModel.getBgScreenOrder().contains(LEFT_PLUS_SCREEN_ID)
                || LauncherModel.getBgScreenOrder().contains(RIGHT_PLUS_SCREEN_ID);
    }

    /**
     * isRightSecondScreenAdded.
     *
     * @return boolean
     */
    public boolean isRightSecondScreenAdded() {
        // Reports whether a right second layout is cached, which stays true after
        // removeSideRightSecondScreen detaches it from the view tree.
        return mRightSecondScreenCellLayout != null;
    }

    /**
     * set the default page index.
     *
     * @param newPage new page index.
     */
    public void setDefaultPage(int newPage) {
        // Sets the index without persisting it; changeDefaultScreen also saves it.
        this.mDefaultScreenIndex = newPage;
    }

    @Override
    public void updateDefaultScreen() {
        // Resolves mTempDefaultPageId to its current child index; an unknown id yields -1 from
        // indexOfChild and is passed on unchanged.
        int defaultPageIndex = getScreenIndexById(mTempDefaultPageId);
        changeDefaultScreen(defaultPageIndex);
    }

    /**
     * change a new default page.
     *
     * @param tempDefault new default page.
     */
    public void changeDefaultScreen(int tempDefault) {
        // The in-memory index counts plus screens, while the persisted value does not:
        // left-to-right with a left plus at child 0 and default 2 saves 1.
        mDefaultScreenIndex = tempDefault;
        int realtimeIndex;
        CellLayout screen = (CellLayout) getChildAt(0);
        if (screen != null && screen.isPlusScreen() && tempDefault > 0 && !mIsSupportedRtl) {
            // skip the left plus screen.
            realtimeIndex = tempDefault - 1;
        } else {
            realtimeIndex = tempDefault;
        }

        // the default screen at rtl lauyout.
        if (mIsSupportedRtl && LauncherModel.getBgScreenOrder().size() >= realtimeIndex) {
            // Right-to-left mirrors the value against the normal-screen count. With 7 order
            // entries, 2 plus screens and realtimeIndex 1, it saves 7-2-1-1 = 3; during edit-mode
            // entry with fewer normal screens than the maximum, one is subtracted first, giving 4.
            // Negative results clamp to 0.
            int plusScreenNum = plusScreenNumInBgScreenOrder();
            if (mLauncher.mEnterEditModeFlag && !SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()
                    && (LauncherModel.getBgScreenOrder().size() - plusScreenNum) < getMaxScreen()) {
                realtimeIndex -= 1;
            }
            realtimeIndex = LauncherModel.getBgScreenOrder().size() - plusScreenNum - realtimeIndex - 1;
            if (realtimeIndex < 0) {
                realtimeIndex = 0;
            }
        }
        Logger.info(TAG + " changeDefaultScreen tempDefault: " + realtimeIndex + " mDefaultPage: "
            + this.mDefaultScreenIndex);
        // Stored under the policy's home page key, then saved through Settings when available; a
        // null Settings only logs a warning.
        Settings.setDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getHomePageKey(), realtimeIndex);
        Settings settings = LauncherApplication.getActiveInstance().getSettings();
        if (settings != null) {
            settings.save();
        } else {
            Logger.warn(TAG + " launcher.Settings is null");
        }
    }

    /**
     * Equality with the floor, counting every entry of the screen map; removeOneBlankScreen
     * returns false when this holds.
     */
    private boolean hasNotMoreScreen() {
        if (mLauncher.isInEditMode()) {
            return LauncherModel.getBgWorkspaceScreens().size() == MIN_SCREEN_COUNT_IN_EDIT_MODE;
        } else {
            return LauncherModel.getBgWorkspaceScreens().size() == MIN_SCREEN_COUNT;
        }
    }

    /**
     * removeBlankScreens.
     *
     * @param blankScreenIds blankScreenIds
     */
    public void removeBlankScreens(List<Long> blankScreenIds) {
        // Null or empty input does nothing, including no page reset.
        if (blankScreenIds == null || blankScreenIds.size() == 0) {
            return;
        }
        // Evaluated before any removal, while the listed screens still exist.
        boolean isNeedSetCurrentPage = isNeedSetCurrentPage(blankScreenIds);

        boolean removed = false;
        // Removes in list order and stops at the first id refused by the minimum-count check; ids
        // handled before it stay removed.
        for (Long id : blankScreenIds) {
            if (!removeOneBlankScreen(id)) {
                break;
            }

            if (!removed) {
                removed = true;
            }
        }

        // Background, padding and visibility updates run once after the loop, and only when at
        // least one call returned true.
        if (removed) {
            CardstyleUtils.updateAllCardStackBackgroundIfNeeded(3);
            reSetCellLayoutPadding();
            setPageInvisibleWhenRemoved();
        }

        // Two-column keeps the current page only when isNeedSetCurrentPage allowed it, then
        // removes an empty trailing page and adds a filler if the page count is odd; id 0 is
        // passed as a non-plus placeholder for the early checks.
        if (LayoutUtil.isTwoColumnLayout()) {
            if (isNeedSetCurrentPage) {
                setCurrentPage(mCurrentPage);
            }
            checkLastPageIsNeedRemove();
            addLastScreenFillColumn(0, false);
        } else {
            setCurrentPage(mCurrentPage);
        }
        Logger.verbose(TAG, "removeBlankScreens mNextPage:" + mNextPage + ", mCurrentPage:" + mCurrentPage);
    }

    /**
     * Single column or several ids always resets the page; in two-column, removing one filler page
     * alone does not, so the view stays where it is.
     */
    private boolean isNeedSetCurrentPage(List<Long> blankScreenIds) {
        boolean isNeedSetCurrentPage;
        if (!LayoutUtil.isTwoColumnLayout() || blankScreenIds.size() > 1) {
            isNeedSetCurrentPage = true;
        } else {
            CellLayout cellLayout = getScreenById(blankScreenIds.get(0));
            isNeedSetCurrentPage = !cellLayout.isLastScreenFillColumn();
        }
        return isNeedSetCurrentPage;
    }

    /**
     * Acts only when the removed screen is at or before the default. Removing the default at index
     * 1 with a plus screen at child 0 keeps index 1 and just resaves it, since the previous page
     * is the plus screen; otherwise the default steps back one, never below 0.
     */
    private void reCalculateDefaultScreen(long id) {
        // The default screen is removed, and changes to the previous one.
        if (mDefaultScreenIndex >= getScreenIndexById(id)) {
            if (mDefaultScreenIndex == getScreenIndexById(id) && mDefaultScreenIndex == 1
                    && ((CellLayout) getChildAt(0)).isPlusScreen()) {
                // No change the pages' index.
                changeDefaultScreen(mDefaultScreenIndex);
            } else {
                // Change the pages' index.
                changeDefaultScreen(mDefaultScreenIndex > 0 ? mDefaultScreenIndex - 1 : mDefaultScreenIndex);
            }
        }
    }

    /**
     * removeOneBlankScreen.
     *
     * @param id id
     * @return boolean
     */
    public boolean removeOneBlankScreen(Long id) {
        // A null id counts as success, so batch removal continues.
        if (id == null) {
            return true;
        }

        // At the minimum count this returns false, the only false result, which stops
        // removeBlankScreens.
        if (hasNotMoreScreen()) {
            return false;
        }

        // The default screen is removed, and changes to the previous one.
        reCalculateDefaultScreen(id);
        // The default is recomputed above, before the view is removed, while getScreenIndexById
        // can still find the screen.
        CellLayout cellLayout = getScreenById(id);
        // Only find blank screens.
        if (cellLayout == null || cellLayout.isRemovableBlankScreen()) {
            // NoFindbugs Start
            if (!isNeedRemoveForTwoColumn(id)) {
                // Returns true without removing when isNeedRemoveForTwoColumn finds no page at the
                // id's child index, or finds a filler page that still holds items.
                return true;
            }
            // deleteIndex stays -1 when removal is deferred, so the page correction below treats
            // every positive page as lying after the deleted one.
            int deleteIndex = -1;
            if (cellLayout != null) {
                // While the layout-switch dismiss animation runs, the view is removed 300 ms
                // later, but model data and order are updated now.
                if (SwitchLayoutManager.getInstance().switchDismissAnimIsRunning()) {
                    Logger.info(TAG, "SwitchDismissAnim is running delayed removeView");
                    postDelayed(() -> removeView(cellLayout), 300L);
                } else {
                    deleteIndex = indexOfChild(cellLayout);
                    removeView(cellLayout);
                }
            }
            Logger.verbose(TAG, "removeBlankScreens deleteIndex:" + deleteIndex + ", mNextPage:" + mNextPage
                    + ", mCurrentPage:" + mCurrentPage);
            // Removes the blank screen from the database.
            removeScreenData(id);
            // The order is persisted after each single removal.
            ModelWriter
                .updateWorkspaceScreenOrder(mLauncher, LauncherApplication.getLauncherPolicy().getLauncherType());
            // A pending mNextPage past the deleted index moves back one (4 with delete at 2
            // becomes 3) and is applied; otherwise the current page moves back one. In two-column
            // right-to-left an odd result is bumped up, so current 4 gives prePage 3 and then 4.
            int nextPage = mNextPage;
            if (nextPage != -1) {
                if (nextPage > 0 && nextPage > deleteIndex) {
                    mNextPage = nextPage - 1;
                }
                setCurrentPageDirectly(mNextPage);
            } else if (mCurrentPage > 0 && mCurrentPage > deleteIndex) {
                int prePage = mCurrentPage - 1;
                if (LayoutUtil.isTwoColumnLayout() && mIsRtl && prePage % 2 != 0) {
                    prePage++;
                }
                setCurrentPageDirectly(prePage);
            }
            // Clamps a current page that fell off the end. In two-column an odd last index means
            // an even page count, so the first index of the last pair is chosen: 6 children give
            // page 4.
            if (mCurrentPage > 0 && mCurrentPage >= getChildCount()) {
                int lastIndex = getChildCount() - 1;
                if (LayoutUtil.isTwoColumnLayout() && lastIndex % 2 == 1) {
                    setCurrentPageDirectly(getChildCount() - 2);
                } else {
                    setCurrentPageDirectly(getChildCount() - 1);
                }
            }
            // if delete the deflaut screen, will update default screen.
            if (mLauncher.isInEditMode()) {
                // In edit mode the default page's home image is refreshed, since the default may
                // have moved.
                CellLayout defaultScreenCellLayout = getDefaultScreenCellLayout();
                defaultScreenCellLayout.updateHomeImageView(true);
            }
            // NoFindbugs End
            if (LayoutUtil.isTwoColumnLayout() && mLauncher.isHomeOnTop()) {
                CardBlurBackgroundUpdateHelper.instance().updateBackGroundBlur();
            }
            return true;
        }
        // Screens not flagged removable are kept, still reported as success.
        return true;
    }

    private boolean isNeedRemoveForTwoColumn(Long id) {
        // Named screenId but holds a child index; getScreenByIndex then reads the order at that
        // index, mirrored in right-to-left.
        int screenId = getScreenIndexById(id);
        CellLayout cellLayout = getScreenByIndex(screenId);
        if (cellLayout == null) {
            return false;
        }
        // Removal goes ahead for any non-filler page, and for a filler page only when it is empty.
        return !cellLayout.isLastScreenFillColumn() || cellLayout.getInnerChildCount() == 0;
    }

    /**
     * removeScreenData.
     *
     * @param screenId screenId
     */
    public void removeScreenData(Long screenId) {
        // After the model write, a running page slide animation is cancelled and the right-to-left
        // default is resaved; removing the right second id clears it in memory, in preferences and
        // in the card manager, unless the card manager reports an abnormal state.
        ModelWriter.removeScreenData(screenId);
        checkSlideAnimation();
        if (mIsSupportedRtl && !isPlusScreen(screenId)) {
            changeDefaultScreen(mDefaultScreenIndex);
        }
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && getRightSecondScreenId() == screenId
                && !RecommendCardManager.getAbnormal()) {
            Logger.info("Workspace remove right second screen info");
            setRightSecondScreenId(INVALID_SCREEN_ID);
            RightSecondCardSharedPreferencesUtils.removeRightSecondScreenId();
            RecommendCardManager.getInstance().clearRenderCardsInfo();
        }
    }

    /**
     * checkSlideAnimation.
     */
    public void checkSlideAnimation() {
        // Reads the global launcher's workspace rather than this instance; it cancels only in
        // normal mode with no open folder, with the launcher in its normal state, and only if the
        // animation is running.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "launcher is null");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.info(TAG, "workspace is null");
            return;
        }
        if (workspace.getState() != State.NORMAL_MODE || workspace.getOpenFolder() != null
                || !launcher.isInState(HnLauncherState.NORMAL)) {
            Logger.info(TAG, "state is not normal");
            return;
        }
        PageSlideAnimation slideAnimation = workspace.getPageSlideAnimation();
        if (slideAnimation == null || !slideAnimation.isRunning()) {
            return;
        }
        // cancel slide animation.
        Logger.ii(TAG, "Paged slide animation cancel");
        slideAnimation.cancel();
    }

    /**
     * removeSideScreens.
     */
    public void removeSideScreens() {
        // Both plus screens are removed under S_SCREEN_LOCK, which the right second screen methods
        // also hold. The left plus is child 0 in left-to-right and the last child in
        // right-to-left.
        synchronized (S_SCREEN_LOCK) {
            CellLayout leftPlus;
            if (mIsSupportedRtl) {
                leftPlus = (CellLayout) getChildAt(getChildCount() - 1);
            } else {
                leftPlus = (CellLayout) getChildAt(0);
            }
            if (leftPlus != null && leftPlus.isPlusScreen()) {
                // Removing a leading page shifts indices down, so the current page and default
                // step back one, never below 0; in two-column right-to-left with an even page
                // count the current page is only reapplied.
                removeView(leftPlus);
                invalidateCachedOffsets();
                mNeedUpdateScrollonLayout = true;
                if (LayoutUtil.isTwoColumnLayout() && mIsSupportedRtl && getPageCount() % 2 == 0) {
                    setCurrentScreen(mCurrentPage);
                } else {
                    setCurrentScreen(mCurrentPage > 0 ? mCurrentPage - 1 : mCurrentPage);
                }
                changeDefaultScreen(mDefaultScreenIndex > 0 ? mDefaultScreenIndex - 1 : mDefaultScreenIndex);
            }
            // Model entries are dropped whether or not a plus view was found.
            LauncherModel.getBgWorkspaceScreens().remove(LEFT_PLUS_SCREEN_ID);
            LauncherModel.getBgScreenOrder().remove(LEFT_PLUS_SCREEN_ID);

            CellLayout rightPlus;
            if (mIsSupportedRtl) {
                rightPlus = (CellLayout) getChildAt(0);
            } else {
                rightPlus = (CellLayout) getChildAt(getChildCount() - 1);
            }
            if (rightPlus != null && rightPlus.isPlusScreen()) {
                // If the current page is the last child, it steps back before the right plus is
                // removed so it stays in range.
                if (mCurrentPage == (getChildCount() - 1)) {
                    setCurrentPage(mCurrentPage - 1);
                }
                removeView(rightPlus);
                invalidateCachedOffsets();
            }
            LauncherModel.getBgWorkspaceScreens().remove(RIGHT_PLUS_SCREEN_ID);
            LauncherModel.getBgScreenOrder().remove(RIGHT_PLUS_SCREEN_ID);

            // Relayout so offsets match the reduced page set.
            updateLocationOfScreens();
        }
    }

    /**
     * removeSideRightSecondScreen.
     */
    public void removeSideRightSecondScreen() {
        synchronized (S_SCREEN_LOCK) {
            // The layout is cached in mRightSecondScreenCellLayout so addRightSecondScreen can
            // restore it, and is marked removable so removeOneBlankScreen accepts it; in
            // left-to-right the current page steps back first if it is the last page.
            final CellLayout rightSecond = getScreenById(mRightSecondScreenId);
            if (rightSecond != null) {
                mRightSecondScreenCellLayout = rightSecond;
                if (!mIsSupportedRtl && mCurrentPage == getPageCount() - 1) {
                    setCurrentPage(mCurrentPage - 1);
                }
                rightSecond.setRemovableBlankScreen(true);
                RecommendCardManager.setRightSecondScreenRemoved(true);
                removeOneBlankScreen(getScreenIdByCellLayout(mRightSecondScreenCellLayout));
                if (mIsSupportedRtl) {
                    // Right-to-left reapplies the current page clamped to the new range and
                    // refreshes scroll, indicator and navigation.
                    setCurrentPageWhenRSAbnormal(mCurrentPage);
                }
            }
        }
    }

    /**
     * addRightSecondScreen.
     */
    public void addRightSecondScreen() {
        // In the abnormal state with too many pages, the right second screen is removed for good
        // instead of re-added, and its id, cached layout and persisted flags are reset.
        if (RecommendCardManager.getAbnormal() && getPageCount() > getMaxScreen() - 1) {
            removeOneBlankScreen(mRightSecondScreenId);
            mRightSecondScreenId = INVALID_SCREEN_ID;
            mRightSecondScreenCellLayout = null;
            RecommendCardManager.setAbnormal(false);
            RightSecondCardSharedPreferencesUtils.removeRightSecondScreenId();
            RightSecondCardSharedPreferencesUtils.putRightSecondScreenAbnormal(false);
            RightSecondCardSharedPreferencesUtils.putRightSecondScreenLoaded();
            RecommendCardManager.setRightSecondScreenRemoved(false);
            RecommendCardManager.setIsPostService(false);
            return;
        }
        synchronized (S_SCREEN_LOCK) {
            // Re-adds the cached layout at the end. If it still has a parent it is detached first
            // through removeOneBlankScreen, which removes it only while it is flagged removable.
            if (mRightSecondScreenCellLayout != null) {
                if (mRightSecondScreenCellLayout.getParent() instanceof ViewGroup) {
                    removeOneBlankScreen(getScreenIdByCellLayout(mRightSecondScreenCellLayout));
                    Logger.info("Workspace right second screen has parent");
                }
                int insertPage = getPageCount();
                // In right-to-left, an id still in the order is replaced by a fresh provider id,
                // persisted to preferences, before the insert.
                if (mIsSupportedRtl && LauncherModel.getBgScreenOrder().contains(mRightSecondScreenId)) {
                    LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
                    LauncherProvider launcherProvider;
                    if (activeInstance == null) {
                        return;
                    }
                    launcherProvider = activeInstance.getLauncherProvider();
                    if (launcherProvider == null) {
                        return;
                    }
                    mRightSecondScreenId = launcherProvider.generateNewScreenId();
                    RightSecondCardSharedPreferencesUtils.putRightSecondScreenId(mRightSecondScreenId);
                }
                // Cleared so blank-screen cleanup does not delete it once it is back.
                mRightSecondScreenCellLayout.setRemovableBlankScreen(false);
                addWorkspaceScreen(mRightSecondScreenCellLayout, mRightSecondScreenId, insertPage);

                RecommendCardManager.setRightSecondScreenRemoved(false);
                RecommendCardManager.getInstance().updateRightSecondScreenCard();
                if (mIsSupportedRtl) {
                    // Right-to-left moves one page on, clamped to the page range.
                    setCurrentPageWhenRSAbnormal(mCurrentPage + 1);
                }
            }
        }
    }

    private void setCurrentPageWhenRSAbnormal(int currentPage) {
        // Clamps into [0, pageCount-1]: with 5 pages, a request of 7 gives 4 and -1 gives 0.
        int targetPageRealtime = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        setCurrentPageDirectly(targetPageRealtime);
        updateCurrentPageScroll();
        updateScrollingIndicator();
        updateQuickNavigation(targetPageRealtime);
    }

    /**
     * findAndRemoveBlankScreens.
     */
    public void findAndRemoveBlankScreens() {
        // Walks order positions 0 to the map size minus one and collects empty, removable,
        // non-plus screens.
        List<Long> blankScreenIds = new ArrayList<>(8);
        int size = LauncherModel.getBgWorkspaceScreens().size();
        for (int i = 0; i < size; i++) {
            final CellLayout cell = LauncherModel.getBgWorkspaceScreens().get(getScreenIdByIndex(i));
            if (cell != null && cell.getInnerChildCount() == 0 && cell.isRemovableBlankScreen()
                    && getScreenIdByIndex(i) != LEFT_PLUS_SCREEN_ID && getScreenIdByIndex(i) != RIGHT_PLUS_SCREEN_ID) {
                blankScreenIds.add(getScreenIdByIndex(i));
            }
        }
        // While translateIndex is set, nothing is removed.
        if (translateIndex != -1) {
            return;
        }
        // Two-column filtering keeps only ids whose pair partner is also blank; isAnimRemove is
        // cleared before removal.
        checkBlankScreenIds(blankScreenIds);
        isAnimRemove = false;
        removeBlankScreens(blankScreenIds);
    }

    /**
     * checkBlankScreenIds.
     *
     * @param blankScreenIds blankScreenIds
     */
    public void checkBlankScreenIds(List<Long> blankScreenIds) {
        if (blankScreenIds == null || blankScreenIds.size() == 0) {
            Logger.info(TAG, "checkBlankScreenIds blankScreenIds is null");
            return;
        }

        // Single column removes each blank page on its own, so no filtering is done.
        if (!LayoutUtil.isTwoColumnLayout()) {
            return;
        }

        int size = blankScreenIds.size();
        List<Long> screenOrder = LauncherModel.getBgScreenOrder();
        int screenOrderSize = screenOrder.size();

        // Iterates a copy because the original list shrinks inside the loop; the bound stays the
        // original count.
        List<Long> findBlankScreenIds = new ArrayList<>(blankScreenIds);
        int indexEnd;
        for (int i = 0; i < size; i++) {
            Long screenId = findBlankScreenIds.get(i);
            int findScreenIndex = screenOrder.indexOf(screenId);
            int findIndex;
            // Finds the pair partner by order index. With both plus screens, position 0 is the
            // left plus and pairs are (1,2), (3,4): even positions pair with the one before, odd
            // with the one after. Otherwise pairs are (0,1), (2,3). indexEnd is the last normal
            // position.
            if (screenOrder.contains(LEFT_PLUS_SCREEN_ID) && screenOrder.contains(RIGHT_PLUS_SCREEN_ID)) {
                indexEnd = screenOrderSize - 2;
                if (findScreenIndex % 2 == 0) {
                    findIndex = findScreenIndex - 1;
                } else {
                    findIndex = findScreenIndex + 1;
                }
            } else {
                indexEnd = screenOrderSize - 1;
                if (findScreenIndex % 2 != 0) {
                    findIndex = findScreenIndex - 1;
                } else {
                    findIndex = findScreenIndex + 1;
                }
            }
            // A partner past the end stops the filter, leaving the remaining ids listed.
            if (screenOrder.size() <= findIndex) {
                Logger.err(TAG, "checkBlankScreenIds index out of bgScreenOrder size."
                        + " bgScreenOrder = " + screenOrder + " screenId = "
                        + screenId + " index = " + findIndex);
                return;
            }
            Long findScreenId = screenOrder.get(findIndex);

            // A true result drops the id from blankScreenIds, so that screen is not deleted.
            // Without plus screens, order [10,11,12,13] and blanks [11,12]: 11 pairs with 10 and
            // 12 with 13, neither blank, so both are dropped.
            if (isNeedRemoveBlankScreen(blankScreenIds, findScreenId, screenId, indexEnd)) {
                blankScreenIds.remove(screenId);
                continue;
            }
        }
    }

    private boolean isNeedRemoveBlankScreen(List<Long> blankScreenIds, Long findScreenId, Long screenId, int indexEnd) {
        // Negative partner ids are the plus or invalid ids, so the screen stays listed for
        // deletion.
        if (findScreenId < 0) {
            Logger.warn(TAG, "findAndRemoveBlankScreens checkBlankScreenIds findScreenId < 0.");
            return false;
        }
        // At the last normal position the screen is kept only if it is the filler and its partner
        // is not blank; a non-filler there stays listed even with a non-blank partner. Elsewhere
        // it is kept whenever its partner is not blank.
        if (LauncherModel.getBgScreenOrder().indexOf(screenId) == indexEnd) {
            if (getScreenById(screenId) == null) {
                return false;
            }
            return getScreenById(screenId).isLastScreenFillColumn() && !blankScreenIds.contains(findScreenId);
        } else {
            return !blankScreenIds.contains(findScreenId);
        }
    }

    /**
     * findRemoveOneBlankScreen.
     *
     * @param cellLayout cellLayout
     */
    public void findRemoveOneBlankScreen(CellLayout cellLayout) {
        // Only an empty, removable, non-plus layout is handled.
        if (cellLayout == null || cellLayout.getInnerChildCount() != 0 || !cellLayout.isRemovableBlankScreen()
                || getScreenIdByCellLayout(cellLayout) == LEFT_PLUS_SCREEN_ID
                || getScreenIdByCellLayout(cellLayout) == RIGHT_PLUS_SCREEN_ID) {
            return;
        }
        // Two-column rescans all screens so pairs are handled together, while single column
        // removes just this one; scroll and navigation are refreshed either way.
        if (LayoutUtil.isTwoColumnLayout()) {
            findAndRemoveBlankScreens();
        } else {
            removeOneBlankScreen(getScreenIdByCellLayout(cellLayout));
        }
        updateCurrentPageScroll();
        updateQuickNavigation(mCurrentPage);
    }

    /**
     * These overloads forward to snapToPage with the same arguments.
     */
    public void snapToScreen(int whichPage) {
        snapToPage(whichPage);
    }

    public void snapToScreen(int whichPage, int duration) {
        snapToPage(whichPage, duration);
    }

    public void snapToScreen(int whichPage, int duration, boolean immediate) {
        snapToPage(whichPage, duration, immediate);
    }

    /**
     * default screen.
     *
     * @param animate animate
     */
    public void moveToDefaultScreen(boolean animate) {
        moveToDefaultScreen(animate, false);
    }

    /**
     * default screen.
     *
     * @param animate      animate
     * @param modifyAnimal modify the duration of animation.
     */
    public void moveToDefaultScreen(boolean animate, boolean modifyAnimal) {
        moveToDefaultScreen(animate, modifyAnimal, mDefaultScreenIndex);
    }

    /**
     * default screen.
     *
     * @param animate      animate
     * @param modifyAnimal modify the duration of animation.
     * @param page         page index to move
     */
    public void moveToDefaultScreen(boolean animate, boolean modifyAnimal, int page) {
        // Throttle: calls within PAGE_SNAP_ANIMATION_DURATION + 100 ms of the last accepted one
        // are dropped, and the timestamp updates only when a call is accepted.
        long time = SystemClock.uptimeMillis();
        if (time - mTempTimeToDefScreen <= PAGE_SNAP_ANIMATION_DURATION + MIN_DELTA_SNAP_TO_DEFSCREEN) {
            // moving too fast.
            return;
        }
        mTempTimeToDefScreen = time;
        // Two-column lands on the first page of a pair: page 3 becomes 2.
        if (LayoutUtil.isTwoColumnLayout() && page % 2 == 1) {
            page -= 1;
        }
        if (animate) {
            // modifyAnimal uses getSnapDuration(), which scales by the default index rather than
            // by page; otherwise the workspace zoom-out interpolator is set on the scroller before
            // the default snap.
            if (modifyAnimal) {
                snapToPage(page, getSnapDuration());
            } else {
                mScroller.setInterpolator(Interpolators.ZOOM_OUT_FOR_WORKSPACE);
                snapToPage(page);
            }
            // On the animated path the navigation view is refreshed explicitly.
            updateQuickNavigation(page);
        } else {
            // Move to the default screen of the workspace
            setCurrentPage(page);
        }

        // request focus for the target screen
        if (getChildAt(page) != null) {
            // Focus goes to the target child only if it exists.
            getChildAt(page).requestFocus();
        }
    }

    /**
     * refresh the QuickNavi View.
     *
     * @param index index
     */
    public void updateQuickNavigation(int index) {
        // Done only when the launcher is an HnLauncher; other launchers ignore the call.
        if (mLauncher instanceof HnLauncher) {
            HnLauncher hnLauncher = (HnLauncher) mLauncher;
            hnLauncher.refreshQuickNavView(index);
        }
    }

    @Override
    public float getPageSnapFactorForSmartSlide() {
        DeviceResource deviceResourceManager = DeviceResourceManager.getDeviceResource(getContext());
        return deviceResourceManager.getPageSnapFactorForSmartSlide();
    }

    /**
     * method for snap duration.
     *
     * @return int;
     */
    private int getSnapDuration() {
        return getSnapDuration(mDefaultScreenIndex);
    }

    /**
     * get snap duration.
     *
     * @param page which page
     * @return int;
     */
    public int getSnapDuration(int page) {
        // Grows with the page: page/(page+1) of PAGE_SNAP_ANIMATION_DURATION, so page 0 gives 0,
        // page 1 half and page 3 three quarters.
        return (int) ((float) page / (float) (page + 1) * PAGE_SNAP_ANIMATION_DURATION);
    }

    public int getSnapDurationDelayed() {
        return getSnapDurationDelayed(mDefaultScreenIndex);
    }

    public int getSnapDurationDelayed(int page) {
        // The remainder of the full duration: page 3 leaves one quarter, so both parts add up to
        // PAGE_SNAP_ANIMATION_DURATION apart from int truncation.
        return PAGE_SNAP_ANIMATION_DURATION - getSnapDuration(page);
    }

    public int getCurrentScreen() {
        return getCurrentPage();
    }

    /**
     * set default screen.
     *
     * @param screenIndex default screen scroll.
     */
    public void setCurrentScreen(int screenIndex) {
        // Jumps without animation and refreshes navigation when the launcher is an HnLauncher.
        setCurrentPageDirectly(screenIndex);
        if (mLauncher instanceof HnLauncher) {
            HnLauncher hnLauncher = (HnLauncher) mLauncher;
            hnLauncher.refreshQuickNavView(screenIndex);
        }
    }

    private void updateLocationOfScreens() {
        // Measures with EXACTLY specs at the current measured size and lays out at the current
        // bounds, so child positions update synchronously instead of on the next layout pass.
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * change the default screen cellLayout.
     *
     * @return the default screen cellLayout.
     */
    public CellLayout getDefaultScreenCellLayout() {
        // Reads the child at the in-memory default index, which counts plus screens; getChildAt
        // gives null when it is out of range.
        return (CellLayout) getChildAt(mDefaultScreenIndex);
    }

    /**
     * Turn the given plus screen into a new normal screen in edit mode.
     *
     * @param cellLayout cellLayout
     */
    public void addNewScreenByPlusScreen(CellLayout cellLayout) {
        // Acts only in edit mode and only on a plus screen.
        if (cellLayout == null || !cellLayout.isPlusScreen() || getState() != State.EDIT_MODE) {
            return;
        }

        LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
        LauncherProvider launcherProvider;
        if (activeInstance == null) {
            return;
        }
        launcherProvider = activeInstance.getLauncherProvider();
        if (launcherProvider == null) {
            return;
        }
        // The plus id stays in screenId for reuse below.
        long screenId = getScreenIdByCellLayout(cellLayout);

        // new screen, unset plus screen.
        cellLayout.setPlusScreen(false);

        // The position is taken from the view, or from the order in right-to-left, and the layout
        // is recorded there under its new id.
        int insertPage = getScreenIndexById(screenId);
        if (mIsSupportedRtl) {
            insertPage = LauncherModel.getBgScreenOrder().indexOf(screenId);
        }
        // The plus id's data is removed before a new id is generated and recorded at the same
        // position.
        removeScreenData(screenId);
        long newScreenId = launcherProvider.generateNewScreenId();

        // When the card manager reports the right second screen as abnormal and the new id equals
        // its id, one more id is generated.
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN
                && RecommendCardManager.isRightSecondScreenExistenceAbnormal()
                && mRightSecondScreenId == newScreenId) {
            Logger.info("Workspace newScreenId == right second screen id");
            newScreenId = launcherProvider.generateNewScreenId();
        }
        addScreenData(newScreenId, cellLayout, insertPage);

        CardstyleUtils.updateAllCardStackBackgroundIfNeeded(3);

        // Under the cap, a fresh plus screen is created with the old plus id. At the cap, the
        // default index is adjusted for the shift or mirror, the remaining plus screens are
        // removed and the order is saved.
        if (getNormalScreenCount() < getMaxScreen()) {
            addNewScreen(screenId);
        } else {
            if (screenId == LEFT_PLUS_SCREEN_ID) {
                if (mIsSupportedRtl) {
                    changeDefaultScreen(--mDefaultScreenIndex);
                } else {
                    changeDefaultScreen(mDefaultScreenIndex);
                }
            } else if (mIsSupportedRtl) {
                changeDefaultScreen(++mDefaultScreenIndex);
            }
            removeSideScreens();
            ModelWriter
                .updateWorkspaceScreenOrder(mLauncher, LauncherApplication.getLauncherPolicy().getLauncherType());
        }
        cellLayout.updateScreenRemoveBtnStatus();
    }

    private boolean isPlusScreen(Long screenId) {
        return screenId == LEFT_PLUS_SCREEN_ID || screenId == RIGHT_PLUS_SCREEN_ID;
    }

    public static int getMaxScreen() {
        // Read once: devices with ro.config.low_ram set are capped at 6, others use the
        // config_max_screen resource. A stored 0 means not read, so a 0 from the resource would be
        // read again on every call.
        if (sMaxScreen == 0) {
            int value = SystemPropertiesEx.getBoolean("ro.config.low_ram", false) ? 6
                : LauncherApplication.getActiveInstance().getResources().getInteger(R.integer.config_max_screen);
            setMaxScreen(value);
        }
        return sMaxScreen;
    }

    public static void setMaxScreen(int maxScreen) {
        GridPagedWorkspace.sMaxScreen = maxScreen;
    }

    /**
     * get screen's ID by cellLayout.
     *
     * @param cellLayout cellLayout
     * @return return -1 if there isn't any cellLayout matching's screen.
     */
    public long getScreenIdByCellLayout(CellLayout cellLayout) {
        // A null layout gives INVALID_SCREEN_ID.
        if (cellLayout == null) {
            return INVALID_SCREEN_ID;
        }

        // Linear scan by identity over the map, so the cost grows with the screen count; the first
        // matching key wins.
        for (Long key : LauncherModel.getBgWorkspaceScreens().keySet()) {
            if (LauncherModel.getBgWorkspaceScreens().get(key) == cellLayout) {
                return key;
            }
        }
        return INVALID_SCREEN_ID;
    }

    /**
     * get CellLayout by screen's ID.
     *
     * @param completeWid completeWid
     * @return cellLayout
     */
    public CellLayout getScreenById(long completeWid) {
        return LauncherModel.getBgWorkspaceScreens().get(completeWid);
    }

    /**
     * get CellLayout by screen's index.
     *
     * @param chiOrderIndex chiOrderIndex
     * @return cellLayout
     */
    public CellLayout getScreenByIndex(int chiOrderIndex) {
        // Maps a visual index to an order index; in right-to-left it is mirrored, so with 5 pages
        // index 0 reads order position 4.
        int index = chiOrderIndex;
        if (mIsRtl) {
            index = getPageCount() - 1 - chiOrderIndex;
        }
        return LauncherModel.getBgWorkspaceScreens().get(getScreenIdByIndex(index));
    }

    /**
     * get index by screen's ID.
     *
     * @param completeWid completeWid
     * @return find the index by screen's ID, return -1 if there isn't find.
     */
    public int getScreenIndexById(long completeWid) {
        // Returns -1 when the id is not mapped or its layout is not a child, following
        // ViewGroup.indexOfChild.
        return indexOfChild((View) LauncherModel.getBgWorkspaceScreens().get(completeWid));
    }

    /**
     * get screen's ID by index.
     *
     * @param index index
     * @return find the screen's ID by index, return -1 if there isn't find.
     */
    public long getScreenIdByIndex(int index) {
        // Reads the order list, not the child list.
        if (index >= 0 && index < LauncherModel.getBgScreenOrder().size()) {
            return LauncherModel.getBgScreenOrder().get(index);
        }
        return INVALID_SCREEN_ID;
    }

    /**
     * get screen's ID by index in rtl configuration.
     *
     * @param index index
     * @return screenId
     */
    public long getScreenIdByIndexAdaptRtl(int index) {
        // Uses the child order, so in right-to-left it can differ from getScreenIdByIndex.
        return getScreenIdByCellLayout((CellLayout) getChildAt(index));
    }

    private int plusScreenNumInBgScreenOrder() {
        int size = LauncherModel.getBgScreenOrder().size();
        int plusNum = 0;

        for (int i = 0; i < size; i++) {
            // The Long elements are unboxed and compared by value with the plus ids.
            if (LauncherModel.getBgScreenOrder().get(i) == LEFT_PLUS_SCREEN_ID
                || LauncherModel.getBgScreenOrder().get(i) == RIGHT_PLUS_SCREEN_ID) {
                plusNum++;
            }
        }
        return plusNum;
    }

    /**
     * get screen's number except plus screen.
     *
     * @return screen's number except plus screen.
     */
    public int getNormalScreenCount() {
        // Counts plus screens only at the two ends of the child list. With 6 children and plus
        // screens at both ends this gives 4; a single child that is a plus screen counts twice and
        // clamps to 0.
        int plusScreenNum = 0;
        if (getChildAt(0) != null && ((CellLayout) getChildAt(0)).isPlusScreen()) {
            plusScreenNum++;
        }

        if (getChildAt((getChildCount() - 1)) != null && ((CellLayout) getChildAt((getChildCount() - 1)))
            .isPlusScreen()) {
            plusScreenNum++;
        }

        int count = getChildCount();
        return Math.max(0, count - plusScreenNum);
    }

    public State getState() {
        return mState;
    }

    /**
     * workspace's state.
     */
    public enum State {
        /**
         * workspace's state.
         */
        NORMAL_MODE,
        /**
         * workspace's state.
         */
        EDIT_MODE
    }

    /**
     * get mRightSecondScreenId.
     *
     * @return long
     */
    public static long getRightSecondScreenId() {
        return mRightSecondScreenId;
    }

    /**
     * set mRightSecondScreenId.
     *
     * @param id id
     */
    public static void setRightSecondScreenId(long id) {
        GridPagedWorkspace.mRightSecondScreenId = id;
    }

    /**
     * getRightSecondScreenCellLayout.
     *
     * @return CellLayout
     */
    public CellLayout getRightSecondScreenCellLayout() {
        return mRightSecondScreenCellLayout;
    }

    /**
     * duration of snap animation when removing workspace page.
     */
    @Override
    public int getFixAnimDuration() {
        return PAGE_SNAP_DURATION;
    }

    /**
     * Both page-sync hooks are left empty here.
     */
    @Override
    public void syncPages() {
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    /**
     * when remove workspace page, set the irrelevant page's visibility Invisible.
     */
    public void setPageInvisibleWhenRemoved() {

    }

    /*
     * add fill last column if need.
     * @param screenId pass 0 when method "removeBlankScreens" called.
     * @param isRemoveLastColumn true to skip the layout and screen id checks.
     */
    public void addLastScreenFillColumn(long screenId, boolean isRemoveLastColumn) {
        // With isRemoveLastColumn false, nothing is added in single column, in edit mode, or for
        // plus and right second ids.
        if (!isRemoveLastColumn) {
            if (!LayoutUtil.isTwoColumnLayout() || mLauncher.isInEditMode() || screenId == RIGHT_PLUS_SCREEN_ID
                    || screenId == LEFT_PLUS_SCREEN_ID || screenId == mRightSecondScreenId) {
                return;
            }
        }
        // An odd page count gets one more page: with 5 pages, (5-1) % 2 == 0, so a filler is added
        // to make 6. The filler is flagged as fill column and removable, and outside edit mode its
        // background is made transparent at once.
        if ((getPageCount() - 1) % 2 == 0) {
            LauncherProvider launcherProvider = LauncherApplication.getActiveInstance().getLauncherProvider();
            long addtionalScreenId = launcherProvider.generateNewScreenId();
            addNewScreen(addtionalScreenId);
            if (getScreenById(addtionalScreenId) instanceof WorkspaceCellLayout) {
                WorkspaceCellLayout addtionalCellLayout =
                        (WorkspaceCellLayout) getScreenById(addtionalScreenId);
                addtionalCellLayout.setLastScreenFillColumn(true);
                addtionalCellLayout.setRemovableBlankScreen(true);
                if (!mLauncher.isInEditMode()) {
                    addtionalCellLayout.setFastBackgroundAlpha(0.0f);
                }
            }
        }
    }

    /**
     * remove the last fill column screen if need.
     *
     * @param isRemoveLastColumn isRemoveLastColumn
     */
    public void removeLastScreenFillColumn(boolean isRemoveLastColumn) {
        // Vertical inward foldables skip this step entirely.
        if (FoldableState.isVerticalInwardDevice()) {
            return;
        }
        int pageCount = getPageCount();
        int index = pageCount - 1;
        long screenId = getScreenIdByIndex(index);
        if (screenId == INVALID_SCREEN_ID) {
            return;
        }
        CellLayout cellLayout = getScreenById(screenId);
        // The last page is removed only if it is the filler and either forced or at an odd index,
        // meaning an even page count: with 6 pages, index 5.
        boolean isNeedRemoveLastScreenFillColumn = cellLayout != null && cellLayout.isLastScreenFillColumn()
                && (isRemoveLastColumn || index % 2 != 0);
        if (isNeedRemoveLastScreenFillColumn) {
            TwoColumnLayoutUtils.removeLastScreenFillColumnId();
            removeOneBlankScreen(screenId);
        }
        if (mLauncher != null && mLauncher.getQuickNaviView() != null) {
            mLauncher.getQuickNaviView().invalidate();
        }
    }

    private void isNeedRemoveLastScreenFillColumn(int insertPage) {
        // Called before a two-column insert: an insert at the end, equal to the current child
        // count, keeps the filler; any other insert removes the last child flagged as filler,
        // found by scanning all children.
        int originalChildCount = getChildCount();
        if (insertPage == originalChildCount) {
            return;
        }
        int lastFillColumnIndex = -1;
        for (int i = 0; i < originalChildCount; i++) {
            View view = getChildAt(i);
            if (view instanceof CellLayout && ((CellLayout) view).isLastScreenFillColumn()) {
                lastFillColumnIndex = i;
            }
        }
        if (lastFillColumnIndex != -1) {
            Long removeScreenId;
            // The child index is turned into an id: right-to-left goes through getScreenByIndex's
            // mirror, while left-to-right reads the order directly.
            if (mIsRtl) {
                CellLayout cellLayout = getScreenByIndex(lastFillColumnIndex);
                removeScreenId = getScreenIdByCellLayout(cellLayout);
            } else {
                removeScreenId = getScreenIdByIndex(lastFillColumnIndex);
            }
            Logger.info(TAG, "remove last screen fill column index： " + lastFillColumnIndex + " screenId: "
                    + removeScreenId);
            removeOneBlankScreen(removeScreenId);
        }
    }

    /**
     * to get another cellLayout except the input.
     *
     * @param cellLayout cellLayout
     * @return another cellLayout except the input
     */
    public CellLayout getLeftOrRightCellLayoutForTwoColumn(CellLayout cellLayout) {
        if (cellLayout == null) {
            Logger.err(TAG, "getLeftOrRightCellLayoutForTwoColumn cellLayout is null.");
            return null;
        }
        int currentIndex = indexOfChild(cellLayout);
        long currentScreenId = getScreenIdByCellLayout(cellLayout);
        int resIndex;
        // For a second-column screen the partner is one index back, otherwise one ahead; this
        // child index goes to getScreenByIndex, which can return null at the ends.
        if (LayoutUtil.isSecondColumn(currentScreenId, RtlUtil.isRtl(getResources()))) {
            resIndex = currentIndex - 1;
            return getScreenByIndex(resIndex);
        } else {
            resIndex = currentIndex + 1;
            return getScreenByIndex(resIndex);
        }
    }

    /**
     * check whether the last page is an empty page, and remove it if so.
     */
    public void checkLastPageIsNeedRemove() {
        List<Long> screenOrder = LauncherModel.getBgScreenOrder();
        int size = screenOrder.size();
        int scanIndex = 0;
        // The last normal page is at size-2 when both plus screens are present, else at size-1.
        if (screenOrder.contains(LEFT_PLUS_SCREEN_ID) && screenOrder.contains(RIGHT_PLUS_SCREEN_ID)) {
            scanIndex = size - 2;
        } else {
            scanIndex = size - 1;
        }
        Long screenId = screenOrder.get(scanIndex);
        CellLayout cellLayout = getScreenById(screenOrder.get(scanIndex));
        // Removed only if it exists, is not the filler, is empty and is not a plus screen.
        if (cellLayout != null && !cellLayout.isLastScreenFillColumn()) {
            if (cellLayout.getInnerChildCount() == 0 && screenId != LEFT_PLUS_SCREEN_ID
                    && screenId != RIGHT_PLUS_SCREEN_ID) {
                Logger.info(TAG, "checkLastPageIsNeedRemove screenId = " + screenId + " bgScreenOrder = " + screenOrder);
                removeOneBlankScreen(screenId);
            }
        }
    }
}

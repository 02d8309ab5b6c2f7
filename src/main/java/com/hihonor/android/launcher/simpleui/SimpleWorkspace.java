/*
 * Hosts the pages of the simple launcher home screen as a horizontally paged view, where each
 * child is a SimpleCellLayout grid holding app bubbles and widgets. Touch input first passes
 * through onInterceptTouchEvent, which records the down point, and then determineScrollingStart,
 * which uses that point and the swipe angle to decide whether a page scroll may begin. snapToPage
 * keeps the host's SimpleQuickNavigation indicator in step with mCurrentPage. Pages are created by
 * addSimpleScreen and filled by addViewInScreen, and removeEmptyScreenAndUpdateSimpleAppInfo
 * prunes empty pages and rewrites the stored screen index of the items that shift left.
 * changeStateAnimated moves between normal and edit state by storing each page's current scale and
 * translation in shared per-page arrays and animating them toward the target values.
 */
package com.hihonor.android.launcher.simpleui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.HwCustManager;
import com.hihonor.android.launcher.LauncherAnimatorUpdateListener;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherHelper;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MultiTouchDetector;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.simpleui.SimpleUILauncher.State;

import java.util.ArrayList;
import java.util.List;

public class SimpleWorkspace extends PagedView implements MultiTouchDetector.MultiTouchListener {
    /**
     * Page index that initWorkspace makes current and that snapToDefaultScreen returns to.
     */
    public int mDefaultScreen = 0;

    /**
     * Number of pages captured when changeStateAnimated starts. The update listener loops up to
     * this count, so it must match the length of the animation arrays.
     */
    public int mScreenCount;

    /**
     * Per-page starting scale X for the state-change animation, sized by initAnimationArrays and
     * filled in changeStateAnimated before the animator starts.
     */
    public float[] mOldScaleXs;

    public float[] mOldScaleYs;

    /**
     * Per-page target scale for the state-change animation. Every entry is either
     * mEditModeShrinkFactor or 1.0.
     */
    public float[] mNewScaleXs;

    public float[] mNewScaleYs;

    /**
     * Per-page starting and target translation Y, blended together in the animation's update
     * listener.
     */
    public float[] mOldTranslationYs;

    public float[] mNewTranslationYs;

    /**
     * Scale applied to pages in edit state, taken from an integer resource read as a percentage. A
     * resource value of 85, for example, gives 0.85.
     */
    public float mEditModeShrinkFactor;

    /**
     * Vertical offset applied to pages in edit state. initWorkspace negates the resource
     * dimension, so a positive dimension moves pages upward.
     */
    public float mEditModeTranslationY;

    public Paint mPaint = new Paint();

    /**
     * Length of the state-change animation in milliseconds, read from a resource in initWorkspace.
     */
    public long mDuration;

    public ValueAnimator mAnimWithInterpolator;

    public SimpleIconCache mSimpleIconCache;

    public MultiTouchDetector mMultiToucher;

    public float mDownX;

    public float mDownY;

    /**
     * False from the start of changeStateAnimated until its AnimatorSet ends. Callers read it
     * through getChangeStateAnimatingIsEnd to learn whether a state change is still running.
     */
    public boolean mIsChangeStateAnimatingIsEnd = true;

    public HwCustSimpleWorkspace mHwCustSimpleWorkspace;

    /**
     * Touch state checked on pointer up. Only the value 0 sends an up event to onUnhandledTap.
     */
    public int mTouchState = 0;
    /**
     * While true, determineScrollingStart returns at once, so no page scroll can begin.
     */
    public boolean mIsSwitchingState = false;

    /**
     * Handles the delayed message 2 that the state-change animation posts when it ends. It redraws
     * the launcher's bubble views and then marks the bubble-view removal as done on the HwCust
     * object.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message is acted on only when the host context is a SimpleUILauncher, because
            // only that type offers invalidateBubbleTextViews.
            if (msg.what == 2 && mContext instanceof SimpleUILauncher) {
                ((SimpleUILauncher) mContext).invalidateBubbleTextViews();
                if (mHwCustSimpleWorkspace != null) {
                    mHwCustSimpleWorkspace.setIsBubbleViewEndRemoved(true);
                }
            }
        }
    };

    /**
     * Launcher set through setLauncher. It is used to inflate pages, create bubbles, reach the
     * model and get the icon edit animator, so it must be set before those methods run.
     */
    public SimpleUILauncher mSimpleUiLauncher;
    /**
     * Host context, which may be a SimpleUILauncher or a SimpleFolder. Many methods branch on its
     * runtime type to reach that host's navigation indicator.
     */
    public Context mContext;

    public SimpleWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWorkspace();
        // Turns on child drawing caches so that page content can be drawn from cached bitmaps
        // during scrolling and animation.
        setChildrenDrawnWithCacheEnabled(true);
        setChildrenDrawingCacheEnabled(true);
    }

    @Override
    public void loadAssociatedPages(int page, boolean immediateAndOnly) {
    }

    @Override
    public void syncPages() {
    }

    @Override
    public void onDoubleSlideUP() {
    }

    @Override
    public void onDoubleSlideDown() {
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    /**
     * Sets up initial state. mCurrentPage starts at mDefaultScreen, the touch slop comes from the
     * system configuration, and the edit-mode scale and offset plus the animation duration are
     * read from resources.
     */
    public final void initWorkspace() {
        mCurrentPage = mDefaultScreen;
        mMultiToucher = new MultiTouchDetector(this);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mSimpleIconCache = LauncherApplication.getActiveInstance().getSimpleIconCache();

        Resources res = getContext().getResources();
        mEditModeShrinkFactor = res.getInteger(R.integer.smallScreenSientionScale) / 100.0f;
        mEditModeTranslationY = res.getDimensionPixelSize(R.dimen.editmode_workspace_translation) * -1.0f;

        // Marks the paged view's data as ready before any page exists.
        setDataIsReady();
        // Adjacent pages are not faded in while scrolling.
        mFadeInAdjacentScreens = false;
        mDuration = res.getInteger(R.integer.change_state_animator_duration);

        // The HwCust object is used without a null check straight after it is obtained, so this
        // lookup must return an instance.
        mHwCustSimpleWorkspace = HwCustManager.getInstance()
                .getHwCustObj(HwCustSimpleWorkspace.class, new Object[]{mContext});
        mHwCustSimpleWorkspace.checkNsd(this);
    }

    @Override
    public void onTouchLarge() {
    }

    @Override
    public void onTouchSmall() {
    }

    /**
     * After inflation, gives every XML-declared page a hardware layer drawn with the shared
     * mPaint. Pages added later by addSimpleScreen instead call enableHardwareLayers.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup cl = (ViewGroup) getChildAt(i);
            cl.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        }
    }

    public int getCurrentScreen() {
        return mCurrentPage;
    }

    /**
     * Sets the page index directly, without scrolling or updating the navigation indicator.
     * snapToPage calls it first so that the index is already up to date while the parent scrolls.
     */
    public void setCurrentScreen(int i) {
        mCurrentPage = i;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        super.setCurrentPage(currentPage);
    }

    /**
     * Routes every scroll through the parent's three-argument scrollTo with the flag set to true.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y, true);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * When Nsd support is on and the touch state is not 1, checks whether scrolling has come to
     * rest before drawing. That is the case when the scroller has finished or scrollX is an exact
     * multiple of the current page's scaled width.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (null != mHwCustSimpleWorkspace && HwCustSimpleWorkspace.isSupportNsd() && (1 != getTouchState())) {
            // For example, with a page width of 1080 and a scrollX of 2160, the remainder is 0, so
            // the Nsd scroll is stopped even if the scroller has not reported that it finished.
            if (mScroller.isFinished() || (0 == (getScrollX() % (getScaledMeasuredWidth(getChildAt(mCurrentPage)))))) {
                if (mHwCustSimpleWorkspace.nsdSaveProcess() == 1) {
                    mHwCustSimpleWorkspace.enableNsdScrollSave(this);
                }
                mHwCustSimpleWorkspace.stopScrollNsd(this);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Called when a child asks to be brought on screen. If the child's page is not current, or a
     * scroll is still running, the view snaps to that page and returns true to show the request
     * was handled. Otherwise it returns false and does nothing.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        int page = indexOfChild(child);
        if (page != mCurrentPage || !mScroller.isFinished()) {
            snapToPage(page);
            return true;
        }
        return false;
    }

    /**
     * Moves focus across pages with the keypad. Left steps back one page unless the view is on
     * page 0, and right steps forward unless it is on the last page. At either edge the move falls
     * through to the default handling.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentScreen() > 0) {
                snapToPage(getCurrentScreen() - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentScreen() < getChildCount() - 1) {
                snapToPage(getCurrentScreen() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Intercepts touches before the pages receive them. Any event with two or more pointers is
     * taken at once, so pages never see multi-finger gestures.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() >= 2) {
            return true;
        }
        int action = ev.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            // On pointer up, an idle touch state counts as a tap on no child. Multi-touch tracking
            // is ended and long press is cleared. The method returns false without calling the
            // parent, so the parent's interception logic never sees the up event.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                Logger.info("SimpleWorkspaceSimpleWorkspace onInterceptTouchEvent MotionEvent.ACTION_UP...................");
                if (0 == mTouchState) {
                    onUnhandledTap(ev);
                }

                mMultiToucher.endMultiTouch();
                setAllowLongPress(false);
                return false;
            case MotionEvent.ACTION_DOWN:
                Logger.info("SimpleWorkspaceSimpleWorkspace onInterceptTouchEvent MotionEvent.ACTION_DOWN..................");
                // The down point is stored so that determineScrollingStart can measure the swipe
                // angle from it.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHwCustSimpleWorkspace != null) {
                    mHwCustSimpleWorkspace.setIsInTouchMode(true);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Decides whether the movement since the down point may start a horizontal page scroll, based
     * on the swipe angle atan(dy/dx). Pure vertical movement (dx of 0) and angles above 60 degrees
     * (1.0471976 rad) start no scroll.
     */
    @Override
    public void determineScrollingStart(MotionEvent ev) {
        if (mIsSwitchingState) {
            return;
        }
        float x = Math.abs(ev.getX() - mDownX);
        float y = Math.abs(ev.getY() - mDownY);
        // Returns here when dx is exactly zero, because y / x would otherwise be infinite or NaN.
        if (Float.compare(x, 0) == 0) {
            return;
        }
        float div = (float) Math.atan(y / x);
        if (div > 1.0471976f) {
            Logger.info("SimpleWorkspace theta > 1.0471976");
        } else if (div > 0.5235988f) {
            super.determineScrollingStart(ev, (float) Math.sqrt((div - 0.5235988f) / 0.5235988f) * 4 + 1.0f);
        } else {
            super.determineScrollingStart(ev);
        }
    }

    /**
     * Points the host's navigation indicator at the default page, then scrolls there. The
     * indicator is updated first, so it changes even before the scroll finishes.
     */
    public void snapToDefaultScreen() {
        if (mContext instanceof SimpleUILauncher) {
            ((SimpleUILauncher) mContext).getSimpleQuickNavigation().setCurrentScreen(mDefaultScreen);
            ((SimpleUILauncher) mContext).getSimpleQuickNavigation().invalidate();
        } else if (mContext instanceof SimpleFolder) {
            ((SimpleFolder) mContext).getSimpleQuickNavigation().setCurrentScreen(mDefaultScreen);
            ((SimpleFolder) mContext).getSimpleQuickNavigation().invalidate();
        }
        snapToPage(mDefaultScreen);
    }

    /**
     * Every snap passes through here. The current index is set before scrolling and, when Nsd is
     * supported, the HwCust object adjusts its scroll state for the target page. The
     * SimpleUILauncher or SimpleFolder host's indicator is then updated and redrawn, and other
     * hosts are only logged.
     */
    @Override
    public void snapToPage(int whichPage, int velocity, int duration) {
        setCurrentScreen(whichPage);
        if (mHwCustSimpleWorkspace != null && HwCustSimpleWorkspace.isSupportNsd()) {
            mHwCustSimpleWorkspace.adjScrollNsd(this, whichPage);
        }
        if (mContext instanceof SimpleUILauncher) {
            ((SimpleUILauncher) mContext).getSimpleQuickNavigation().setCurrentScreen(whichPage);
            ((SimpleUILauncher) mContext).getSimpleQuickNavigation().invalidate();
        } else if (mContext instanceof SimpleFolder) {
            ((SimpleFolder) mContext).getSimpleQuickNavigation().setCurrentScreen(whichPage);
            ((SimpleFolder) mContext).getSimpleQuickNavigation().invalidate();
        } else {
            Logger.info("SimpleWorkspace mContext is not SimpleUILauncher or SimpleFolder." + mContext);
        }

        super.snapToPage(whichPage, velocity, duration);
    }

    @Override
    public void snapToPage(int whichPage) {
        super.snapToPage(whichPage);
    }

    /**
     * Passes a newly focusable view to the parent only if it sits inside the current page. The
     * loop walks up the view's ancestors. It stops silently if it reaches this workspace first or
     * leaves the view hierarchy, which keeps focus from jumping to an off-screen page.
     */
    @Override
    public void focusableViewAvailable(View focused) {
        View current = getChildAt(mCurrentPage);
        View v = focused;
        while (true) {
            if (v == current) {
                super.focusableViewAvailable(focused);
                return;
            }
            if (v == this) {
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                v = (View) v.getParent();
            } else {
                return;
            }
        }
    }

    /**
     * With Nsd support, marks touch mode on for every action except ACTION_UP. Any event with more
     * than one pointer stops the Nsd scroll before the parent handles the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != mHwCustSimpleWorkspace && HwCustSimpleWorkspace.isSupportNsd()) {
            // Compares the raw action, not the masked one, so only a plain ACTION_UP clears touch
            // mode.
            if (MotionEvent.ACTION_UP != event.getAction()) {
                HwCustSimpleWorkspace.setIsInTouchMode(true);
            } else {
                HwCustSimpleWorkspace.setIsInTouchMode(false);
            }

            if ((event.getPointerCount() > 1)) {
                mHwCustSimpleWorkspace.stopScrollNsd(this);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Saves only the current page index alongside the parent's state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentScreen = mCurrentPage;
        return state;
    }

    /**
     * The state is cast straight to SavedState, so it must come from onSaveInstanceState above. A
     * currentScreen of -1 means no page was saved, and the current page is left unchanged.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.currentScreen != -1) {
            mCurrentPage = savedState.currentScreen;
            // Only the navigation indicator's index is restored here. No scroll is started.
            if (mContext instanceof SimpleUILauncher) {
                ((SimpleUILauncher) mContext).getSimpleQuickNavigation().setCurrentScreen(mCurrentPage);
            } else if (mContext instanceof SimpleFolder) {
                ((SimpleFolder) mContext).getSimpleQuickNavigation().setCurrentScreen(mCurrentPage);
            }
        }
    }

    /**
     * Inflates a new empty page and inserts it at layoutPos. Nothing happens once four pages
     * exist.
     */
    public void addSimpleScreen(int layoutPos, SimpleUILauncher.State state) {
        if (getChildCount() >= 4) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(mSimpleUiLauncher);
        SimpleCellLayout cellLayout  = (SimpleCellLayout) layoutInflater.
                inflate(R.layout.simple_screen, null);
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.simple_workspace_padding_left);
        // Cell width and height come from dimension resources scaled by the DPI adapter's factor
        // and then truncated to int. A 200 px dimension with a scale of 1.5, for example, gives
        // 300.
        int width = (int) (res.getDimensionPixelSize(R.dimen.simple_cell_layout_width) *
                MoreDpiAdapter.getInstance().getSrctoRealDpiScale());
        int height = (int) (res.getDimensionPixelSize(R.dimen.simple_cell_layout_height) *
                MoreDpiAdapter.getInstance().getSrctoRealDpiScale());
        cellLayout.setClickable(true);
        cellLayout.setCellDimensions(width, height, padding, padding);
        // A page added while in edit state starts already shrunk and shifted, so it matches pages
        // the edit animation has already moved.
        if (state == State.EDIT) {
            cellLayout.setScaleX(mEditModeShrinkFactor);
            cellLayout.setScaleY(mEditModeShrinkFactor);
            cellLayout.setTranslationY(mEditModeTranslationY);
        }
        addView(cellLayout, layoutPos, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        requestLayout();
        // If the new page is now the last one and is also the current page, the view snaps to it
        // again so the scroll position matches the new layout.
        if ((getChildCount() - 1) == getCurrentScreen()) {
            snapToPage(getCurrentScreen());
        }
        cellLayout.enableHardwareLayers();
    }

    /**
     * Walks from the last page down to index 2 and removes each empty page, so pages 0 and 1 are
     * never removed. After a removal, every page that slid into or past the removed index has its
     * items' screen numbers lowered by one and saved.
     */
    public void removeEmptyScreenAndUpdateSimpleAppInfo() {
        int count = getChildCount() - 1;
        while (count >= 2) {
            if (isEmptyScreen(count)) {
                SimpleCellLayout child = (SimpleCellLayout) getChildAt(count);
                Logger.info("SimpleWorkspace", "removeEmptyScreen index: " + count);
                removeView(child);
                // Example: with pages 0 to 3 and page 2 empty, removing it leaves 3 pages. The
                // loop then updates index 2 (formerly page 3), so its items go from screen 3 to
                // screen 2.
                int itemCount = getChildCount();
                for (int index = count; index <= itemCount - 1; index++) {
                    updateSimpleAppInfoAfterRemovedScreen(index);
                }
            }
            count--;
        }
        // Snaps to the current index again so the scroll position fits the shortened page list.
        snapToPage(mCurrentPage);
    }

    /**
     * Decrements the screen field of every item on the page now at removedIndex. Items of type 3
     * are changed only in memory, and the others are also written to the database through the
     * model helper. An index with no page is ignored.
     */
    public final void updateSimpleAppInfoAfterRemovedScreen(int removedIndex) {
        SimpleCellLayout cellLayout = (SimpleCellLayout) getChildAt(removedIndex);
        if (cellLayout == null) {
            return;
        }
        int cellCountX = LauncherApplication.getSimpleWorkspaceCellCountX();
        int cellCountY = LauncherApplication.getSimpleWorkspaceCellCountY();
        List<SimpleItemInfo> list =
                new ArrayList<SimpleItemInfo>(cellCountX * cellCountY);
        for (int i = 0; i < cellCountX; i++) {
            for (int j = 0; j < cellCountY; j++) {
                View child = cellLayout.getChildAt(i, j);
                if (child != null && child.getTag() instanceof SimpleItemInfo) {
                    SimpleItemInfo item = (SimpleItemInfo) child.getTag();
                    if (item.itemType != 3) {
                        item.screen = item.screen - 1;
                        list.add(item);
                    } else {
                        item.screen = item.screen - 1;
                    }
                }
            }
        }

        for (SimpleItemInfo itemInfo : list) {
            ContentValues values = new ContentValues();
            values.put("screen", itemInfo.screen);
            SimpleLauncherModel.updateItemInDatabaseHelper(mSimpleUiLauncher, values, itemInfo);
        }
    }

    /**
     * A page counts as empty when none of its cells holds an item of a type other than 3, so pages
     * holding only type-3 items are empty. A missing page also counts as empty.
     */
    public final boolean isEmptyScreen(int index) {
        SimpleCellLayout cellLayout = (SimpleCellLayout) getChildAt(index);
        if (cellLayout == null) {
            return true;
        }
        int cellCountX = LauncherApplication.getSimpleWorkspaceCellCountX();
        int cellCountY = LauncherApplication.getSimpleWorkspaceCellCountY();
        for (int i = 0; i < cellCountX; i++) {
            for (int j = 0; j < cellCountY; j++) {
                View child = cellLayout.getChildAt(i, j);
                if (child != null && child.getTag() instanceof SimpleItemInfo) {
                    SimpleItemInfo item = (SimpleItemInfo) child.getTag();
                    if (item.itemType != 3) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Places a view in a page's grid at (x, y) with the given span. A missing page or a null child
     * is logged and ignored.
     */
    public void addViewInScreen(View child, int screen, int x, int y,
            int spanX, int spanY, boolean isInFolder) {
        SimpleCellLayout cellLayout = (SimpleCellLayout) getChildAt(screen);
        if (child == null || cellLayout == null) {
            Logger.warn("SimpleWorkspace" + "add view to screen failed layout " + screen
                    + " is null, layout count= " + getChildCount() + " isInFolder="
                    + isInFolder + " x=" + x + " y=" + y + " child :" + child);
            return;
        }

        SimpleCellLayout.LayoutParams lp;
        ViewGroup.LayoutParams genericLp = child.getLayoutParams();
        // Existing SimpleCellLayout params are reused and overwritten in place. Any other params
        // type is replaced, because the cell layout needs the cell fields.
        if (genericLp == null || !(genericLp instanceof SimpleCellLayout.LayoutParams)) {
            lp = cellLayout.new LayoutParams(x, y, spanX, spanY);
        } else {
            lp = (SimpleCellLayout.LayoutParams) genericLp;
            lp.cellX = x;
            lp.cellY = y;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        }
        // Only when both spans are negative is the view freed from grid locking.
        if (spanX < 0 && spanY < 0) {
            lp.isLockedToGrid = false;
        }

        // Cells are marked occupied only when the view is not in a folder and the cell layout
        // accepted it.
        boolean markCellsAsOccupied = !isInFolder;

        if (cellLayout.addViewToCellLayout(child, -1, lp, true) && markCellsAsOccupied) {
            updateLayoutOccupied(x, y, spanX, spanY, cellLayout);
        }
        child.setHapticFeedbackEnabled(false);
        // The host launcher receives long clicks so it can start drag or edit handling. Haptic
        // feedback is turned off for the child.
        if (mContext instanceof SimpleUILauncher) {
            child.setOnLongClickListener((SimpleUILauncher) mContext);
        }

        requestLayout();
    }

    /**
     * Marks every cell in the rectangle from (x, y) with the given spans as occupied. For example,
     * x=1, y=2 with spans of 2 and 1 marks (1,2) and (2,2). Zero or negative spans mark nothing.
     */
    public final void updateLayoutOccupied(int x, int y, int spanX, int spanY,
                                      SimpleCellLayout layout) {
        for (int col = x; col < x + spanX; col++) {
            for (int row = y; row < y + spanY; row++) {
                layout.setOccupied(col, row);
            }
        }
    }

    /**
     * Returns the first bubble, in page order and then child order, whose item's package and class
     * names both match, ignoring case. It returns null when nothing matches. Each bubble's tag is
     * cast to SimpleItemInfo, so every bubble must carry one.
     */
    public View getIconView(String pkgName, String className) {
        String itemPkgName;
        String itemClassName;
        int screens = getChildCount();
        for (int i = 0; i < screens; i++) {
            SimpleCellLayout cellLayout = (SimpleCellLayout) getChildAt(i);
            int childCount = cellLayout.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = cellLayout.getChildAt(j);
                if (child instanceof SimpleBubbleView) {
                    SimpleBubbleView bubble = (SimpleBubbleView) child;
                    SimpleItemInfo itemInfo = (SimpleItemInfo) bubble.getTag();
                    itemPkgName = itemInfo.getPkgName();
                    if (itemPkgName != null && itemPkgName.equalsIgnoreCase(pkgName)) {
                        itemClassName = itemInfo.getClsName();
                        if (itemClassName != null) {
                            if (itemClassName.equalsIgnoreCase(className)) {
                                return bubble;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A change in height alone tells a host that implements NaviPointLayoutChange to lay out its
     * navigation points again before the parent handles the new size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h != oldh && mContext instanceof SimpleQuickNavigation.NaviPointLayoutChange) {
            ((SimpleQuickNavigation.NaviPointLayoutChange) mContext).layoutNavigationPoint(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public boolean getChangeStateAnimatingIsEnd() {
        return mIsChangeStateAnimatingIsEnd;
    }

    /**
     * Switches the host to the new state right away, then animates every page's scale and vertical
     * offset toward that state. The page animation runs together with the launcher's icon edit
     * animation when one exists.
     */
    public void changeStateAnimated(final State state) {
        float offsetY = 0f;
        mIsChangeStateAnimatingIsEnd = false;
        final boolean isLongPhone = Utilities.isLongScreenPhone(mContext);
        changeState(state);

        Point screenSize = CellNumCalculator.getScreenSize(mContext);
        int navigationBarHeight = LauncherHelper.getSystemDimens(mContext, "dimen",
                "navigation_bar_height");
        final int width = screenSize.x;
        // Usable height is the screen height minus the system navigation bar height.
        final int height = (screenSize.y - navigationBarHeight);

        int paddingTop = 0;
        final SimpleCellLayout cl = (SimpleCellLayout) getChildAt(0);
        if (cl != null) {
            paddingTop = cl.getPaddingTop();
        }
        // Edit-state offset on long-screen phones. With a height of 2000, a paddingTop of 40 and
        // mEditModeTranslationY of -100, it is 2000 * 0.1 - 40 - 100 = 60.
        float translationY = (float) (height * 0.1 - paddingTop + mEditModeTranslationY);
        final int padding = paddingTop;
        float scale = (state == State.EDIT) ? mEditModeShrinkFactor : 1.0f;
        
        if(SimpleUILauncher.IS_SYSTEMUI_HW_NAVI_BAR){
            offsetY = 0f;
        }else{
            int cellLayoutPaddingTop = getChildAt(0).getPaddingTop();
            offsetY = (float)(SimpleUILauncher.getNavigationBarSize()/2 - cellLayoutPaddingTop);
        }
        float targetTranslationY = (state == State.EDIT) ? mEditModeTranslationY : offsetY;

        // On long screens the edit offset uses the height-based value instead of the plain edit
        // translation. Normal state still uses offsetY.
        if (isLongPhone) {
            targetTranslationY = (state != State.EDIT) ? offsetY : translationY;
        }

        // The page count and the arrays are refreshed together, so the update listener indexes
        // arrays of exactly mScreenCount entries.
        mScreenCount = getChildCount();
        initAnimationArrays();

        for (int i = 0; i < mScreenCount; ++i) {
            SimpleCellLayout layout = (SimpleCellLayout) getChildAt(i);
            // Pivots are centred on each page by default. A page not yet laid out (zero size) in
            // edit state copies the previous page's pivot. For page 0 there is no previous page,
            // so getChildAt(-1) returns null and the pivot stays unchanged.
            layout.setPivotY(layout.getHeight() / 2.0f);
            layout.setPivotX(layout.getWidth() / 2.0f);
            if (layout.getHeight() <= 0 && layout.getWidth() <= 0 && state == State.EDIT) {
                SimpleCellLayout preCelllayout = (SimpleCellLayout) getChildAt(i - 1);
                if (preCelllayout != null) {
                    layout.setPivotX(preCelllayout.getPivotX());
                    layout.setPivotY(preCelllayout.getPivotY());
                }
            }
            mOldScaleXs[i] = layout.getScaleX();
            mOldScaleYs[i] = layout.getScaleY();
            mOldTranslationYs[i] = layout.getTranslationY();
            mNewScaleXs[i] = scale;
            mNewScaleYs[i] = scale;
            mNewTranslationYs[i] = targetTranslationY;
        }
        // The animator is created once and reused. On reuse, the listeners from the previous call
        // are removed first so they do not run twice.
        if (mAnimWithInterpolator == null) {
            mAnimWithInterpolator = ValueAnimator.ofFloat(0f, 1f).setDuration(mDuration);
        } else {
            mAnimWithInterpolator.removeAllListeners();
            mAnimWithInterpolator.removeAllUpdateListeners();
        }
        mAnimWithInterpolator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // When the animation ends on a SimpleUILauncher host, bubble removal is marked as
                // pending and message 2 is posted 100 ms later for mHandler to finish it. The
                // navigation indicator is then shown and laid out again.
                if (mContext instanceof SimpleUILauncher) {
                    if (mHwCustSimpleWorkspace != null) {
                        mHwCustSimpleWorkspace.setIsBubbleViewEndRemoved(false);
                    }
                    mHandler.sendEmptyMessageDelayed(2, 100L);
                    if (mContext instanceof SimpleUILauncher) {
                        ((SimpleUILauncher) mContext).getSimpleQuickNavigation()
                                .setVisibility(View.VISIBLE);
                        ((SimpleUILauncher) mContext).layoutNavigationPoint();
                    }
                }
                // After the change, any widget host view in a page's top-left cell (0, 0) takes
                // the new state. In edit state, clicks on it go to the launcher.
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    SimpleCellLayout cl = (SimpleCellLayout) getChildAt(i);
                    View view = cl.getChildAt(0, 0);
                    if (view instanceof SimpleLauncherAppWidgetHostView) {
                        ((SimpleLauncherAppWidgetHostView) view).setState(state);
                        if (state == State.EDIT) {
                            view.setOnClickListener(mSimpleUiLauncher);
                        }
                    }
                }
                if (mHwCustSimpleWorkspace != null) {
                    mHwCustSimpleWorkspace.setIsNsdAnimationFinish(true);
                }
            }
        });

        // On each frame, the stored old value and the new value for every page are blended using
        // the two factors the listener supplies. A page that no longer exists is skipped.
        mAnimWithInterpolator.addUpdateListener(new LauncherAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(float a, float b) {
                for (int i = 0; i < mScreenCount; ++i) {
                    SimpleCellLayout cl = (SimpleCellLayout) getChildAt(i);
                    if (cl == null) {
                        Logger.warn("SimpleWorkspacecl is null");
                        continue;
                    }
                    if (mHwCustSimpleWorkspace != null) {
                        mHwCustSimpleWorkspace.setIsNsdAnimationFinish(false);
                    }
                    // On long screens scale around the top of the page below the status bar
                    if (isLongPhone) {
                        int statusBarHeight = BaseActivity.getStatusBarHeight();
                        int top = padding + statusBarHeight;
                        cl.setPivotX(width / 2.0f);
                        cl.setPivotY(top);
                    }
                    cl.setScaleX(mOldScaleXs[i] * a + mNewScaleXs[i] * b);
                    cl.setScaleY(mOldScaleYs[i] * a + mNewScaleYs[i] * b);
                    cl.setTranslationY(mOldTranslationYs[i] * a + mNewTranslationYs[i] * b);
                }
            }
        });

        ValueAnimator iconAnim = mSimpleUiLauncher.getEditAnimtor();
        AnimatorSet animatorSet = new AnimatorSet();
        // The state-change flag becomes true only when the whole set ends, including the icon
        // animation when one is present.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mIsChangeStateAnimatingIsEnd = true;
            }
        });
        if (iconAnim != null) {
            animatorSet.playTogether(mAnimWithInterpolator, iconAnim);
        } else {
            animatorSet.play(mAnimWithInterpolator);
        }
        animatorSet.start();
    }

    /**
     * Reallocates all six arrays to the current page count, discarding earlier values. It must run
     * before the loop in changeStateAnimated fills them.
     */
    public void initAnimationArrays() {
        final int childCount = getChildCount();
        mOldScaleXs = new float[childCount];
        mOldScaleYs = new float[childCount];
        mNewScaleXs = new float[childCount];
        mNewScaleYs = new float[childCount];
        mOldTranslationYs = new float[childCount];
        mNewTranslationYs = new float[childCount];
    }

    /**
     * Carries the current page index across a save and restore. The value -1 means no page was
     * recorded.
     */
    public static class SavedState extends BaseSavedState {
        public int currentScreen = -1;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the int after the parent state, in the same order that writeToParcel writes it.
         */
        public SavedState(Parcel in) {
            super(in);
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Changes state only when hosted by a SimpleUILauncher, and is a no-op in any other host.
     */
    public void changeState(State state) {
        if (!(mContext instanceof SimpleUILauncher)) {
            return;
        }
        ((SimpleUILauncher) mContext).setMode(state);
    }

    /**
     * Puts an app back at its stored screen and cell. An empty cell gets a new bubble. A cell
     * holding a type-3 item has that view removed, the item dropped from the model's favourites
     * list, and a bubble put in its place. Any other occupant, or a missing page, leaves things
     * unchanged and returns false.
     */
    public boolean addItemInfoToOriPisition(SimpleApplicationInfo itemInfo) {
        SimpleCellLayout cl = (SimpleCellLayout) getChildAt(itemInfo.screen);
        if (cl == null) {
            return false;
        }
        final View v = cl.getChildAt(itemInfo.cellX, itemInfo.cellY);
        if (v == null) {
            View view = mSimpleUiLauncher.createBubbleView(R.layout.simple_app,
                    cl, itemInfo);
            addViewInScreen(view, itemInfo.screen, itemInfo.cellX,
                    itemInfo.cellY, 1, 1, false);
            return true;
        } else {
            Object tag = v.getTag();
            if (tag instanceof SimpleItemInfo) {
                SimpleItemInfo item = (SimpleItemInfo) tag;
                if (item.itemType == 3) {
                    cl.removeView(v);
                    SimpleLauncherModel.sFavoriteItems.remove(item);
                    View view = mSimpleUiLauncher.createBubbleView(R.layout.simple_app,
                            cl, itemInfo);
                    addViewInScreen(view, itemInfo.screen, itemInfo.cellX,
                            itemInfo.cellY, 1, 1, false);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removes the first app view, scanning pages and then cells, whose intent component equals the
     * given app's component. It frees that cell and returns true. Type-3 items are skipped, and
     * false means nothing matched.
     */
    public boolean removeItemFromWorkspace(SimpleApplicationInfo simpleApplicationInfo) {
        int screenCount = getChildCount();
        for (int i = 0; i < screenCount; ++i) {
            SimpleCellLayout cl = (SimpleCellLayout) getChildAt(i);
            int cellXCount = cl.getCountX();
            int cellYCount = cl.getCountY();
            for (int j = 0; j < cellXCount; ++j) {
                for (int k = 0; k < cellYCount; ++k) {
                    View v = cl.getChildAt(j, k);
                    if (v != null) {
                        Object tag = v.getTag();
                        if (tag instanceof SimpleApplicationInfo) {
                            SimpleItemInfo item = (SimpleItemInfo) tag;
                            if (item.itemType == 3) {
                                continue;
                            }
                            ComponentName cn = item.intent.getComponent();
                            if (cn != null && cn.equals(simpleApplicationInfo.intent
                                    .getComponent())) {
                                cl.removeView(v);
                                cl.setOccupied(j, k, false);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Refreshes each app in the list on the workspace. The model is asked to refresh apps once for
     * every app that updateSimpleApplicationInfo could not find, so several misses cause several
     * refreshes.
     */
    public void updateApplications(List<SimpleApplicationInfo> list) {
        final int listSize = list.size();
        SimpleApplicationInfo itemInfo = null;
        for (int i = 0; i < listSize; i++) {
            itemInfo = list.get(i);
            if (!updateSimpleApplicationInfo(itemInfo)) {
                mSimpleUiLauncher.getSimpleModel().refreshApp();
            }
        }
    }

    /**
     * Scans every cell of every page for an app view whose item matches, and stops at the first
     * one updated. Each empty cell logs a warning, so a sparse grid logs many lines.
     */
    public boolean updateSimpleApplicationInfo(SimpleApplicationInfo itemInfo) {
        int screenCount = getChildCount();
        for (int index = 0; index < screenCount; index++) {
            SimpleCellLayout simpleCellLayout = (SimpleCellLayout) getChildAt(index);
            int cellXCount = LauncherApplication.getSimpleWorkspaceCellCountX();
            int cellYCount = LauncherApplication.getSimpleWorkspaceCellCountY();
            for (int x = 0; x < cellXCount; x++) {
                for (int y = 0; y < cellYCount; y++) {
                    View child = simpleCellLayout.getChildAt(x, y);
                    if (child != null) {
                        Object tag = child.getTag();
                        if (tag instanceof SimpleApplicationInfo) {
                            SimpleApplicationInfo simpleApplicationInfo =
                                    (SimpleApplicationInfo) tag;
                            Intent intent = simpleApplicationInfo.intent;
                            if (intent != null) {
                                ComponentName componentName = intent.getComponent();
                                if (updateForSimpleApplicationInfo(itemInfo, simpleApplicationInfo,
                                        componentName, child)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        Logger.warn("SimpleWorkspace"
                                + "Method updateSimpleApplicationInfo: The view returned from simpleCellLayout"
                                + ".getChildAt is null.");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches only items of type 0 whose intent action is ACTION_MAIN and whose component equals
     * the updated app's component. It then reloads the icon and title from the icon cache. The
     * view shows the new title in every case but takes the new icon only when the app is not
     * preset.
     */
    public final boolean updateForSimpleApplicationInfo(SimpleApplicationInfo itemInfo,
            SimpleApplicationInfo simpleApplicationInfo,
            ComponentName componentName, View child) {
        if (simpleApplicationInfo.itemType == 0 &&
                Intent.ACTION_MAIN.equals(simpleApplicationInfo.intent.getAction()) &&
                componentName != null && componentName.equals(itemInfo.componentName)) {
            simpleApplicationInfo.setIcon(mSimpleIconCache
                    .getIcon(simpleApplicationInfo.intent));
            simpleApplicationInfo.setTitle(mSimpleIconCache
                    .getTitle(simpleApplicationInfo.intent));
            if (!itemInfo.isPresetApp) {
                ((SimpleBubbleView) child)
                        .setAppIcon(simpleApplicationInfo.getIcon(mSimpleIconCache));
            }
            ((SimpleBubbleView) child).setAppTitle(simpleApplicationInfo.title
                    .toString());
            return true;
        }
        return false;
    }

    /**
     * Must be called before any method that inflates pages, creates bubbles or reaches the model
     * through mSimpleUiLauncher.
     */
    public void setLauncher(SimpleUILauncher simpleLauncher) {
        mSimpleUiLauncher = simpleLauncher;
    }

    @Override
    public HwCustSimpleWorkspace getHwCustSimpleWorkspace() {
        return mHwCustSimpleWorkspace;
    }

}

/*
 * Runs the horizontally paged container of the outside launcher, where page 0 is the home page and
 * each later page is an OutsideWorkspaceCellLayout that holds one widget card. Touch handling
 * decides when a tap closes a card's edit mode, and it passes vertical drags on to the children.
 * scrollTo works out a damped value, mTransitionScrollX, that drawVisibleChild gives to an
 * HnTransition to draw the depth effect. When paging settles, the code refreshes quick navigation
 * and the status bar colour, and it schedules a delayed report for the card left on screen.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.launcher3.util.SystemUiController;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.android.launcher.outsidelauncher.reporter.OutSideLauncherReporter;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.wallpaper.OutsideWallpaperResolver;
import com.hihonor.hwtransition.HnTransition;
import com.hihonor.hwtransition.TransitionUtil;
import com.hihonor.plugin.launcher.outside.IOutsideHomeTimeDateContainer;

import java.util.Optional;

public class OutsideWorkspace extends GridPagedWorkspace implements HnTransition.DrawChildCallback {
    private static final String TAG = "OutsideWorkspace ";

    /**
     * Cleared when an ACTION_DOWN closed a card's edit mode, so that the MOVE and UP events of the
     * same gesture are swallowed. The next ACTION_DOWN resets it.
     */
    public boolean isDispatchActionDownEvent = true;

    /**
     * Position of the last ACTION_DOWN in this view's own coordinates. onInterceptTouchEvent
     * compares later events against it.
     */
    public float downX;

    public float downY;

    /**
     * Whether the last ACTION_DOWN on a card page in edit mode landed inside the card's delete
     * layout. Only then do the later events of that gesture reach the children.
     */
    public boolean isPointInsideRemoveView;

    public HnTransition mHnTransition;

    public OutsideHomeAllAppsContainer mOutsideHomeAppsContainer;

    public IOutsideHomeTimeDateContainer mOutsideHomeDateContainer;

    /**
     * The report task that is pending, kept so that the next reportData call can cancel it before
     * it runs.
     */
    public Runnable reportRunnable;

    public OutsideWorkspace(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Marks the data as ready as soon as the view is built, before any page is bound.
        setDataIsReady();
        mFadeInAdjacentScreens = getResources().getBoolean(2131034124);
        // Pages are drawn through a "Depth" transition that uses the same page spacing as the
        // paging code. This class is the draw callback, so the transition draws each page through
        // drawHwChild.
        mHnTransition = new HnTransition(this, "Depth", mPageSpacing);
        mHnTransition.setCallBack(this);
        mHnTransition.setAlphaMode(false);
    }

    public OutsideWorkspace(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.dbg(TAG, "dispatchTouchEvent");
        // Only card pages (index above 0) have edit mode, so touches on the home page go straight
        // to the normal dispatch.
        int currentPage = getCurrentPage();
        if (currentPage > 0) {
            // The cast is safe because onViewAdded rejects any child that is not an
            // OutsideWorkspaceCellLayout.
            OutsideWorkspaceCellLayout childAt = (OutsideWorkspaceCellLayout) getChildAt(currentPage);
            if (childAt != null) {
                int action = event.getAction();
                if (action != 0) {
                    // Action 1 is UP and action 2 is MOVE. They are consumed when the DOWN already
                    // closed edit mode, or when the card is still in edit mode and the DOWN fell
                    // outside the delete layout.
                    if ((action == 1 || action == 2)
                            && (!isDispatchActionDownEvent
                            || (childAt.isEditMode() && !isPointInsideRemoveView))) {
                        return true;
                    }
                } else {
                    isPointInsideRemoveView = false;
                    isDispatchActionDownEvent = true;
                    if (childAt.isEditMode()) {
                        RelativeLayout relativeLayout = (RelativeLayout) childAt.findViewById(R.id.cardview_del_funtion_layout);
                        // Raw screen coordinates are used because isPointInsideView compares them
                        // with the view's on-screen location.
                        isPointInsideRemoveView = isPointInsideView(event.getRawX(), event.getRawY(), relativeLayout);
                        if (!isPointInsideRemoveView) {
                            // A tap outside the delete button only closes edit mode. The DOWN is
                            // consumed so the card never sees it as a click.
                            childAt.exitEditMode();
                            isDispatchActionDownEvent = false;
                            return true;
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Logger.dbg(TAG, "onInterceptTouchEvent");
        int action = event.getAction();
        if (action != 0) {
            if (action == 1 || action == 2) {
                float x = event.getX();
                float y = event.getY();
                float deltaX = Math.abs(x - downX);
                float deltaY = Math.abs(y - downY);
                // Together these two flags are true whenever the vertical distance is larger than
                // the horizontal one. For example, a DOWN at (100,100) followed by a MOVE to
                // (110,160) gives deltaY 60 and deltaX 10, so the event is not intercepted and the
                // child gets the vertical drag.
                boolean isMovingUp = y < downY && deltaY > deltaX;
                boolean isMovingDown = y > downY && deltaY > deltaX;
                if (isMovingUp || isMovingDown) {
                    return false;
                }
            }
        } else {
            // The DOWN is recorded but still goes to super, so paging can begin tracking from the
            // same point.
            downX = event.getX();
            downY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void determineScrollingStart(MotionEvent ev) {
        Logger.dbg(TAG, "determineScrollingStart");
        super.determineScrollingStart(ev);
    }

    @Override
    public void onPageBeginMoving() {
        Logger.dbg(TAG, "onPageBeginMoving");
        super.onPageBeginMoving();
    }

    @Override
    public void onPageEndMoving() {
        super.onPageEndMoving();
        // The manager is notified after super has settled the page, so it sees the final current
        // page.
        OutsideLauncherManager.getInstance().notifyOutScreenCardChange();
        Logger.dbg(TAG, "onPageEndMoving");
        reportData();
    }

    /**
     * Debounces the timeout report. Each settled move onto a card page cancels the pending task
     * and starts a new one after 2000 ms. Only a card that stays on screen that long is reported,
     * using the page index captured at scheduling time. Landing on page 0 schedules nothing.
     */
    public final void reportData() {
        int currentPage = getCurrentPage();
        if (currentPage == 0) {
            return;
        }
        Handler reportHandler = LauncherReporter.getReportHandler();
        if (reportHandler.hasCallbacks(reportRunnable)) {
            reportHandler.removeCallbacks(reportRunnable);
        }
        reportRunnable = () -> {
            // Checked again at run time because the user may have gone back to the home page
            // during the delay.
            if (getCurrentPage() == 0) {
                return;
            }
            AppWidgetHostView appWidgetHostView = OutsideWidgetUtils.getAppWidgetHostView((OutsideWorkspaceCellLayout) getChildAt(currentPage));
            if (appWidgetHostView == null) {
                return;
            }
            String packageName = appWidgetHostView.getAppWidgetInfo().provider.getPackageName();
            OutSideLauncherReporter.getInstance();
            OutSideLauncherReporter.eventOutSideCardTimeout(packageName, currentPage);
        };
        reportHandler.postDelayed(reportRunnable, 2000L);
    }

    @Override
    public void snapToPage(int whichPage) {
        Logger.dbg(TAG, "snapToPage");
        super.snapToPage(whichPage);
    }

    @Override
    public void snapToPage(int whichPage, int duration, int velocity) {
        // This overload and the four-argument one both refresh quick navigation after snapping.
        // Only the four-argument one also updates the status bar colour.
        super.snapToPage(whichPage, duration, velocity);
        updateQuickNavigation(whichPage);
    }

    @Override
    public void snapToPage(int whichPage, int duration, int velocity, boolean runCallbacks) {
        super.snapToPage(whichPage, duration, velocity, runCallbacks);
        updateQuickNavigation(whichPage);
        inverseStatusBarColor(whichPage);
    }

    @Override
    public void setCurrentPage(int currentPage) {
        Logger.dbg(TAG, "setCurrentPage");
        super.setCurrentPage(currentPage);
        updateQuickNavigation(currentPage);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!(child instanceof OutsideWorkspaceCellLayout)) {
            // Every page is cast to OutsideWorkspaceCellLayout elsewhere in this class, so any
            // other child type is rejected here.
            throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the inner screen of a vertical fold device, the children are not measured and the
        // measured size is set straight from the spec values.
        if (FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            Logger.info(TAG, "onMeasure VerticalFoldDeviceInnerScreen return");
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Logger.info(TAG, "onMeasure");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // Each page gets the parent's own specs, so every page is measured to the workspace
            // size before super.onMeasure runs.
            childAt.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout is skipped entirely on the inner screen of a vertical fold device, matching the
        // short path in onMeasure.
        if (FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            Logger.info(TAG, "onLayout VerticalFoldDeviceInnerScreen return");
            return;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger.info(TAG, "onDraw");
        super.onDraw(canvas);
    }


    @Override
    public void onClick(View v) {
        Logger.info(TAG, "onClick");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.info(TAG, "onTouchEvent");
        return super.onTouchEvent(event);
    }

    @Override
    public void overScroll(float amount) {
        // Overscroll amounts go to acceleratedOverScroll.
        acceleratedOverScroll(amount);
    }

    /**
     *   add new screen which bind from launcherModel
     */
    public void addNewScreenForBind(long screenId, int insertIndex) {
        OutsideWorkspaceCellLayout newScreen;
        if (screenId == 0) {
            Logger.info(TAG, "addNewScreenForBind first screen");
            mOutsideHomeDateContainer =
                    OutsideLauncherManager.getInstance().getOutsideHomeTimeContainer();
            mOutsideHomeAppsContainer =
                    OutsideLauncherManager.getInstance().getOutsideHomeAppsContainer();
            return;
        }
        if (LauncherModel.getOutsideWorkspaceScreens().containsKey(screenId)) {
            Logger.warn(TAG, "Screen id " + screenId + " already exists! No need add for bind.");
            return;
        }
        newScreen = (OutsideWorkspaceCellLayout) OutsideLauncherManager.getInstance()
                .getLayoutInflater().inflate(2131493266, null);
        LauncherModel.getOutsideWorkspaceScreens().put(screenId, newScreen);
        addView(newScreen, insertIndex);
    }

    /**
     * add itemInfo entry to itemInfoContainer page
     */
    public void addItemInfoToContainer(ItemInfo itemInfo) {
        if (itemInfo == null) {
            Logger.info(TAG, "addItemInfoToContainer input itemInfo is null, return");
            return;
        }
        // -100 is the desktop container
        if (itemInfo.getContainer() != -100L) {
            Logger.info(TAG, "addItemInfoToContainer container is not CONTAINER_DESKTOP, return");
            return;
        }
        Logger.info(TAG, "addItemInfoToContainer " + itemInfo);
        if (mOutsideHomeAppsContainer != null) {

            mOutsideHomeAppsContainer.addItemInfo(itemInfo);
        }
    }

    @Override
    public void updateQuickNavigation(int currentPage) {
        OutsideLauncherManager.getInstance().refreshQuickNavView(currentPage);
    }

    @Override
    public void drawHwChild(Canvas canvas, View view, long drawingTime) {
        super.drawChild(canvas, view, drawingTime);
    }

    @Override
    public void scrollTo(int x, int y) {
        mTransitionScrollX = x;
        // The wallpaper blur fades in over the first quarter of the width. With a width of 1000, x
        // = 125 gives alpha 127, and x = 300 gives 306, which lies out of range and is skipped. x
        // equal to the width is pinned to full blur, 255.
        if (getPageCount() > 1 && mTransitionScrollX >= 0 && mTransitionScrollX <= getWidth()) {
            int alpha;
            if (mTransitionScrollX == getWidth()) {
                alpha = 255;
            } else {
                alpha = (mTransitionScrollX * 255) / (getWidth() / 4);
            }
            if (alpha >= 0 && alpha <= 255) {
                OutsideLauncherManager.getInstance().getOutsideDragLayer().blur(alpha);
            }
        }
        if (!isCycleScrollEnableNormalMode() && !TransitionUtil.isEditPreviewAnimating()) {
            // Overscroll is damped to half its distance and capped at 45% of the measured width.
            // With a width of 1000, x = -400 becomes -200, and x = -1000 becomes -500, which is
            // then clamped to -450. Only mTransitionScrollX is adjusted, and super.scrollTo still
            // receives the raw x.
            int maxOverScrollWidth = (int) (getMeasuredWidth() * 0.45f);
            if (mTransitionScrollX < 0) {
                mTransitionScrollX = mTransitionScrollX / 2;
                if (mTransitionScrollX < (-maxOverScrollWidth)) {
                    mTransitionScrollX = -maxOverScrollWidth;
                }
            } else if (mTransitionScrollX > mMaxScrollX) {
                // While isAnimRemove is set, the excess past mMaxScrollX is not halved but is
                // still clamped.
                if (!isAnimRemove) {
                    mTransitionScrollX = mMaxScrollX + (mTransitionScrollX - mMaxScrollX) / 2;
                }
                if (mTransitionScrollX > mMaxScrollX + maxOverScrollWidth) {
                    mTransitionScrollX = mMaxScrollX + maxOverScrollWidth;
                }
            }
        }
        super.scrollTo(x, y);
    }

    @Override
    public void drawVisibleChild(Canvas canvas, int leftPage, int drawingTime, long drawTime) {
        boolean animateDispatchDraw = false;
        if (mHnTransition != null) {
            // touch state 1 means scrolling
            boolean isSnap = mTouchState == 1;
            // When the transition reports that it drew the pages itself, the default drawing is
            // skipped.
            animateDispatchDraw = mHnTransition.animateDispatchDraw(canvas, mTransitionScrollX, isSnap, leftPage, drawingTime);
        }
        if (!animateDispatchDraw) {
            // Before the default drawing, any page whose scale collapsed below 0.01 is restored to
            // 1. This runs only on frames the transition did not draw.
            checkCellLayoutScale();
            super.drawVisibleChild(canvas, leftPage, drawingTime, drawTime);
        }
    }

    public void checkCellLayoutScale() {
        boolean isScale = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).getScaleX() < 0.01f || getChildAt(i).getScaleY() < 0.01f) {
                getChildAt(i).setScaleX(1.0f);
                getChildAt(i).setScaleY(1.0f);
                // if scale is wrong ,reset OutsideWorkspace view
                isScale = true;
            }
        }
        if (isScale) {
            invalidate();
        }
    }

    public int getUnBoundScrollX() {
        return mUnboundedScrollX;
    }

    /**
     * Uses screen coordinates with half-open bounds. For a 48-pixel-wide view whose left edge is
     * at 900, x = 947.9 is inside and x = 948 is outside.
     */
    public final boolean isPointInsideView(float x, float y, View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int viewLeft = loc[0];
        int viewTop = loc[1];
        int viewRight = viewLeft + view.getWidth();
        int viewBottom = viewTop + view.getHeight();
        return (x >= viewLeft && x < viewRight) && (y >= viewTop && y < viewBottom);
    }

    @Override
    public void setCurrentPageDirectly(int whichPage) {
        super.setCurrentPageDirectly(whichPage);
        // mNextPage is set as well, so the next page agrees with the page that was just set
        // directly.
        mNextPage = whichPage;
    }

    public void inverseStatusBarColor(int whichPage) {
        Logger.info(TAG, "inverseStatusBarColor: whichPage " + whichPage);
        SystemUiController uiController = Launcher.getLauncher().getSystemUiController();
        if (whichPage == 0) {
            // The home page takes its status bar text colour from the outside wallpaper.
            uiController.updateOutsideUiState(0, OutsideWallpaperResolver.isOutsideTextBlack());
        } else {
            OutsideWorkspaceCellLayout cellLayout = (OutsideWorkspaceCellLayout) getChildAt(whichPage);
            if (cellLayout == null) {
                Logger.info(TAG, "cellLayout is null");
                return;
            }
            // The page's tag must hold the card's ComponentName. The card is matched against the
            // white list by package name only.
            ComponentName componentName = (ComponentName) cellLayout.getTag();
            Optional<CardWidgetModel> cardWidgetModel = OutsideLauncherCardManager.getInstance().getCardWhiteList()
                    .stream().filter(model -> model.getPackagename().equals(componentName.getPackageName()))
                    .findFirst();
            if (cardWidgetModel.isPresent()) {
                int statusBarMode = cardWidgetModel.get().getStatusBarMode();
                boolean inverseStatusBar = false;
                // Mode 2 follows the theme and inverts only when dark mode is off. Mode 1 always
                // inverts. Any other mode does not invert. A card that is not in the white list
                // leaves the status bar unchanged.
                if (statusBarMode == 2) {
                    inverseStatusBar = !CardCustomizeHelper.isDarkModeStatus();
                } else if (statusBarMode == 1) {
                    inverseStatusBar = true;
                }
                BaseActivity baseActivity = Launcher.getLauncher();
                if (baseActivity != null) {
                    Logger.info(TAG, "inverseStatusBarColor componentName " + componentName.getPackageName()
                            + " statusBarMode " + statusBarMode + " isDark " + inverseStatusBar);
                    baseActivity.getSystemUiController().updateOutsideUiState(0, inverseStatusBar);
                }
            }
        }
    }
}

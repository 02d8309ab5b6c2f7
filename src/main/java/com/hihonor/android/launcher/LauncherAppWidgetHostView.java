/*
 * Shows one widget in the launcher and adapts touch, focus, padding and drawing to launcher
 * states. A CheckLongPressHelper is armed on each touch down and cancelled on up, on cancel, or on
 * a move beyond the touch slop. onInterceptTouchEvent takes over the gesture after a long press
 * fires, in edit mode, or for packages on the update list. setAppWidget applies a cell padding
 * that setPadding may replace per provider with a card padding or zero. While a drag is active,
 * each draw notifies the drag listener. When a health step card's content is added inside a card
 * stack, the stack item's blurred background is refreshed.
 */
package com.hihonor.android.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherCardManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideWorkspaceCellLayout;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.launcher.widget.NavigableAppWidgetHostView;
import com.hihonor.android.launcher.widget.RoundedCornerEnforcement;
import com.hihonor.android.launcher.widget.dragndrop.AppWidgetHostViewDragListener;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;

import java.util.Optional;

/**
 * The {@link AppWidgetHostView} used by Launcher to show a AppWidget.
 * Provides the necessary hooks for interacting with the various Launcher elements.
 *
 */
public class LauncherAppWidgetHostView extends NavigableAppWidgetHostView {
    private static final String TAG = "LauncherAppWidgetHostView ";
    /**
     * True between startDrag and endDrag; onDraw only notifies the listener while it is set.
     */
    private boolean mIsInDragMode = false;

    /**
     * Listener provided when the outer class is in drag mode.
     */
    @Nullable
    private AppWidgetHostViewDragListener mDragListener;

    // Enforced rounded corner radius computed for this view's context
    private final float mEnforcedCornerRadius;
    /**
     * Emptied by endDrag so the next drag starts with no stale size.
     */
    private final Rect mWidgetSizeAtDrag = new Rect();
    /**
     * check long press helper.
     */
    protected CheckLongPressHelper mLongPressHelper;
    /**
     * Touch slop in pixels, read in onAttachedToWindow. Until then it is 0, so bounds checks use
     * the exact view rectangle.
     */
    private int mSlop;

    /**
     * The launcher app widget host view.
     *
     * @param context The context.
     */
    public LauncherAppWidgetHostView(Context context) {
        super(context);
        // Setup order: the helper is created before any touch can arrive, and RemoteViews are
        // applied through the thread pool executor. The enforced radius is computed once from this
        // context.
        mLongPressHelper = new CheckLongPressHelper(this);
        setExecutor(Executors.THREAD_POOL_EXECUTOR);
        mEnforcedCornerRadius = RoundedCornerEnforcement.computeEnforcedRadius(getContext());
    }

    /**
     * Cancels pending long presses and handles edit mode and try-on cards.
     * Returns true to intercept the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture first clears any long press pending from the previous one.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLongPressHelper.cancelLongPress();
        }
        // Once a long press has fired, the rest of the gesture is taken from the children so the
        // widget content does not also see a click.
        if (mLongPressHelper.hasPerformedLongPress()) {
            mLongPressHelper.cancelLongPress();
            return true;
        }
        Launcher launcher = Launcher.getLauncher();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                GlobalSearchUtils.setAppWidgetHostView(this, ev);
                // Registers the view for global search, then arms the long press check and the
                // exit animation state.
                doActionDown(launcher, ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                GlobalSearchUtils.resetWeakReference();
                mLongPressHelper.cancelLongPress();
                // In edit mode, the release is kept from the widget content so no widget action
                // runs.
                if (launcher != null && launcher.getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
                    return true;
                }
                // Show a toast for cards whose package is in the update list
                if (getAppWidgetInfo() != null && getAppWidgetInfo().provider != null
                    && (ActivityUtil.getUpdatePackageList().contains(
                    getAppWidgetInfo().provider.getPackageName()))) {
                    // Packages on the update list only get a toast, and the release is
                    // intercepted, so the widget click never reaches the content.
                    LauncherApplication.showToast(getResources().getString(R.string.card_tryon_noclick), Toast.LENGTH_SHORT);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the view bounds, widened by mSlop on every side, ends the long press
                // candidate.
                if (!ViewUtils.isPointInView(this, ev.getRawX(), ev.getRawY(), mSlop)) {
                    mLongPressHelper.cancelLongPress();
                }
                break;
            default:
                break;
        }
        // Returning false otherwise lets children receive the event normally.
        return false;
    }

    private void doActionDown(Launcher launcher, float rawX, float rawY) {
        // This overridden cancelLongPress clears both the framework and helper long presses before
        // a new check is posted.
        cancelLongPress();
        // The exit animation target is set only when exit animation is enabled, the touch is
        // inside the view, a provider is known, and the view sits in a workspace container or on
        // the outside screen.
        if (!Utilities.DISABLE_LAUNCHER_EXIT_ANIM && ViewUtils.isPointInView(this, rawX, rawY, mSlop)
            && getAppWidgetInfo() != null && getAppWidgetInfo().provider != null
            && (getParent() instanceof ShortcutAndWidgetContainer || isOutsideWidget())) {
            ExitAppAnimationMananger.getInstance().setWidgetPackageName(getAppWidgetInfo().provider.getPackageName());
            ExitAppAnimationMananger.getInstance().setIsTouchWidget(true);
        }
        // An instanceof check is false for null, so a missing launcher skips this step.
        if (launcher instanceof HnLauncher) {
            ((HnLauncher) launcher).setMotionEventInWidgetArea(true);
        }

        // The long press fires after the platform timeout unless an up, a cancel or an
        // out-of-bounds move cancels it first.
        mLongPressHelper.postCheckForLongPress(UiUtil.getLongPressTimeout());

        if (getAppWidgetInfo() != null && getAppWidgetInfo().provider != null) {
        // The entry is reported with the provider package filled into the JSON template.
        LauncherReporter.reportData(
                launcher, 874, "{\"widgetEnter\":\"%s\"}",
                getAppWidgetInfo().provider.getPackageName());
        }
    }

    private boolean isOutsideWidget() {
        // True only on a fold device's deco screen when the parent is the outside workspace cell
        // layout.
        return FoldDeviceManager.isFoldDeviceDecoScreen() && getParent() instanceof OutsideWorkspaceCellLayout;
    }

    /**
     * Check class name can match list.
     *
     * @param className Input className.
     * @return true is match, other false.
     */
    private boolean isOutsideWidget(String className) {
        // Non-vertical-inward devices never match. Otherwise, any queried outside card whose class
        // name equals className counts as a match.
        if (!FoldableState.isVerticalInwardDevice()) {
            return false;
        }
        return OutsideLauncherCardManager.getInstance().queryCard().stream().anyMatch(model
            -> model.getClassName().equals(className));
    }

    /**
     * Always returns true so the view keeps receiving the gesture once its down arrives. Only long
     * press cancellation is handled here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressHelper.cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ViewUtils.isPointInView(this, event.getRawX(), event.getRawY(), mSlop)) {
                    mLongPressHelper.cancelLongPress();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The slop is read here rather than in the constructor, so it is only available after
        // attach.
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }

    /**
     * Widget have not key when TalkBack on.
     *
     * @return Widget descendant focus ability.
     */
    @Override
    public int getDescendantFocusability() {
        // The super value is ignored. Children are always blocked from taking focus, so the host
        // view itself is the focus target.
        super.getDescendantFocusability();
        return FOCUS_BLOCK_DESCENDANTS;
    }

    /**
     * Sets the app widget associated with this view and applies the widget padding.
     */
    @Override
    public void setAppWidget(int appWidgetId, AppWidgetProviderInfo info) {
        // super runs first, so setPadding below sees the new provider info when choosing its
        // padding rule.
        super.setAppWidget(appWidgetId, info);

        int defaultPadding = CellNumCalculator.getInstance(getContext()).getWidgetPadding();
        // Goes through the overridden setPadding, so provider rules can replace this value.
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // With no info or no provider, as before a widget is set, the requested padding passes
        // through unchanged.
        AppWidgetProviderInfo appWidgetInfo = getAppWidgetInfo();
        if (appWidgetInfo != null && appWidgetInfo.provider != null) {
            String packageName = appWidgetInfo.provider.getPackageName();
            String className = appWidgetInfo.provider.getClassName();
            // For the two calendar providers, all four sides get the card horizontal padding,
            // whatever values were asked for.
            if (isCalenderWidget(packageName, className)) {
                // Modify widget calender plugin size.
                int horizonPadding = CellNumCalculator.getInstance(getContext()).getCardHorizonPadding();
                super.setPadding(horizonPadding, horizonPadding, horizonPadding, horizonPadding);
                return;
            } else if (needResetPadding(packageName, className)) {
                // Providers that draw edge to edge get zero padding on all sides.
                super.setPadding(0, 0, 0, 0);
                return;
            }
        }
        super.setPadding(left, top, right, bottom);
    }

    private boolean needResetPadding(String packageName, String className) {
        // Zero padding applies inside an AppCardRoundView, for the medium month widget, for
        // outside screen cards, and for the host weather and health step cards.
        if (getParent() instanceof AppCardRoundView
            || (CardSetUtils.isMediumMonthWidget(packageName, className))
            || isOutsideWidget(className)) {
            return true;
        }
        return CardUtils.isHostWeatherWidget(packageName, className) || isHostHealthCard(packageName, className);
    }

    private static boolean isCalenderWidget(String packageName, String className) {
        return "com.hihonor.calendar".equals(packageName) &&
            ("com.android.calendar.mycalendar.CalendarAppWidgetProvider".equals(className)
            || "com.android.calendar.widget.CalendarAppWidgetProvider".equals(className));
    }

    /**
     * Down position in view-local coordinates, used only while the card screen is shown.
     */
    private float initialX;
    private float initialY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In double screen mode the whole widget ignores touch: false is returned and children
        // never see the event.
        if (FoldDeviceManager.isDoubleScreenMode()) {
            Logger.info("LauncherAppWidgetHostView current display mode is DISPLAY_DOUBLE_SCREEN, return.");
            return false;
        }
        // Long press detection for widget in cards
        if (OutsideLauncherManager.getInstance().isCardScreen()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = ev.getX();
                    initialY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The slop is read fresh on each move. For example, with slop 8 and a down at
                    // (10, 10), a move to (19, 10) gives a distance of 9, which is over 8, so the
                    // long press is cancelled.
                    final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(ev.getX() - initialX) > slop
                        || Math.abs(ev.getY() - initialY) > slop) {
                        mLongPressHelper.cancelLongPress();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLongPressHelper.cancelLongPress();
                    break;
                default:
                    break;
            }
        }

        // The tracking above only cancels long presses; normal dispatch still follows.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {

        // A null event is reported as unhandled without reaching super.
        if (event == null) {
            return false;
        }

        if (Settings.isProductivityDockEnable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    // Hover focus is skipped while a right press on a widget is active or a desk
                    // setting event is in progress.
                    if (!LauncherGenericMotionListener.getInstance(getContext()).getRightPressWidgetState()) {
                        if (!ProductivityDeskFocusHelper.getDeskSettingEvent()) {
                            ProductivityFocusUtilities.setFocusForHoverView(this);
                            ProductivityFocusUtilities.dismissFocusViewBackground();
                        }
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    // Leaving the widget clears the focus background, the right-press state and
                    // the previous focused icon.
                    ProductivityFocusUtilities.dismissFocusViewBackground();
                    LauncherGenericMotionListener.getInstance(getContext()).setRightPressWidgetState(false);
                    ProductivityDeskFocusHelper.setPrevIcon(null);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each traceBegin here is paired with the traceEnd below.
        TraceController.traceBegin("LauncherAppWidgetHostView.onDraw");
        super.onDraw(canvas);
        if (mIsInDragMode) {
            if (mDragListener != null) {
                // Each redraw while dragging tells the listener its preview content may have
                // changed.
                mDragListener.onDragContentChanged();
            }
        }
        TraceController.traceEnd();
    }

    /**
     * Sets the listener.
     */
    public void startDrag(AppWidgetHostViewDragListener mDragListener) {
        mIsInDragMode = true;
        this.mDragListener = mDragListener;
    }

    /**
     * Resets the listener.
     */
    public void endDrag() {
        mIsInDragMode = false;
        mDragListener = null;
        mWidgetSizeAtDrag.setEmpty();
    }

    /**
     * @return true if it is going to have an enforced rounded corner radius, otherwise false.
     */
    public boolean hasEnforcedCornerRadius() {
        // Reports whether outline clipping is on, which is how the rounded corner is applied.
        return getClipToOutline();
    }

    /**
     * Returns whether the widget info set as tag disables recreation.
     */
    public boolean isDisableRecreate() {
        Object tag = getTag();
        // Any other tag, including null, means recreation is allowed.
        if (tag instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo launcherInfo = (LauncherAppWidgetInfo) tag;
            return launcherInfo.getIsDisableRecreate();
        }
        return false;
    }

    @Override
    public void addView(View child) {
        // The trace label uses the child's simple class name, or "null" when there is no child.
        TraceController.traceBegin("widgetHost.addView." + ((child != null) ? child.getClass().getSimpleName() : "null"));
        super.addView(child);
        // Each early return ends the trace so begin and end stay paired.
        if (child == null) {
            TraceController.traceEnd();
            return;
        }

        AppWidgetProviderInfo appWidgetInfo = getAppWidgetInfo();
        if (appWidgetInfo == null) {
            TraceController.traceEnd();
            return;
        }

        ComponentName cProvider = appWidgetInfo.provider;
        if (cProvider == null) {
            TraceController.traceEnd();
            return;
        }

        String packageName = cProvider.getPackageName();
        String className = cProvider.getClassName();
        Logger.info(TAG, "addView, packageName = " + packageName + ", className = "
            + className + ", alpha = " + child.getAlpha() + ", childCount = "
            + (child instanceof ViewGroup ? ((ViewGroup) child).getChildCount() : 0)
            + ", Width = " + getWidth() + ", Height = " + getHeight());
        // Only the health step card gets the background blur handling.
        if (isHostHealthCard(packageName, className)) {
            operationsForSportsHealthCardBackgroundBlur(child);
        }
        TraceController.traceEnd();
    }

    /**
     * get the enforced rounded corner radius.
     */
    public float getEnforcedCornerRadius() {
        return mEnforcedCornerRadius;
    }

    private boolean isHostHealthCard(String packageName, String className) {
        return "com.hihonor.health".equals(packageName)
            && "com.hihonor.module.appwidget.view.StepWidgetMedium".equals(className);
    }

    private void operationsForSportsHealthCardBackgroundBlur(View child) {
        // No work without dynamic blur support.
        if (!CardDynamicBlurUtils.isSupportDynamicBlur()) {
            return;
        }

        Optional<IStackItemView> optional = getCorrespondingCardStackItemViewIfInCardStack();
        // Reaching here outside a card stack is logged as an error and does nothing further.
        if (!optional.isPresent()) {
            Logger.err(TAG, "operationsForSportsHealthCardBackgroundBlur, optional is empty");
            return;
        }
        IStackItemView iStackItemView = optional.get();
        if (!(child instanceof ViewGroup)) {
            return;
        }
        // The child is preprocessed before the background refresh, so the blur is based on the
        // prepared content.
        iStackItemView.preprocessingIfBusinessCardViewNeedBlur((ViewGroup) child);
        iStackItemView.updateBackground(true);
    }

    private Optional<IStackItemView> getCorrespondingCardStackItemViewIfInCardStack() {
        // Walks exactly three levels up. Only the great-grandparent is tested for IStackItemView,
        // and the walk stops at the first ancestor that is not a ViewGroup.
        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) {
            return Optional.empty();
        }

        ViewParent parentParent = ((ViewGroup) parent).getParent();
        if (!(parentParent instanceof ViewGroup)) {
            return Optional.empty();
        }

        ViewParent parentParentParent = ((ViewGroup) parentParent).getParent();
        if (parentParentParent instanceof IStackItemView) {
            return Optional.of((IStackItemView) parentParentParent);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public boolean shouldAllowDirectClick() {
        // Always false, so direct clicks are never allowed for this view.
        return false;
    }
}

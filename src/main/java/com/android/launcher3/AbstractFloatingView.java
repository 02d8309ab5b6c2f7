package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.quickstep.util.TouchController;
import com.hihonor.android.launcher.views.ActivityContext;
import com.hihonor.android.launcher.views.BaseDragLayer;

/**
 * Base class for a View which shows a floating UI on top of the launcher UI (popups, menus,
 * expanded stacks). Each view is a direct child of the activity's drag layer and is found there
 * by its type bits.
 */
public abstract class AbstractFloatingView extends LinearLayout implements TouchController {
    public static final int TYPE_FOLDER = 1 << 0;
    public static final int TYPE_ACTION_POPUP = 1 << 1;
    public static final int TYPE_WIDGETS_BOTTOM_SHEET = 1 << 2;
    public static final int TYPE_MANUAL_STACK = 1 << 3;
    public static final int TYPE_WIDGET_RESIZE_FRAME = 1 << 4;
    public static final int TYPE_POPUP_MENU = 1 << 22;

    public static final int TYPE_ALL = 0xffffffff;

    /**
     * Floating views that survive a rebind of the model: the resize frame stays on its widget.
     */
    public static final int TYPE_REBIND_SAFE = TYPE_WIDGET_RESIZE_FRAME;

    public boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * We need to handle touch events to prevent them from falling through to the workspace below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Moves the focus to the previous or next focusable view inside this view (key navigation).
     *
     * @param previous true for the previous view, false for the next one
     */
    public void changeFocus(boolean previous) {
        View current = findFocus();
        View next = current == null ? this : current.focusSearch(previous ? FOCUS_UP : FOCUS_DOWN);
        if (next != null && (next == this || isAncestorOf(next))) {
            next.requestFocus(previous ? FOCUS_UP : FOCUS_DOWN);
        }
    }

    private boolean isAncestorOf(View view) {
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes this view at once, without its animation, so an icon animation can start from it.
     */
    public void closeForIconAnim() {
        if (mIsOpen) {
            handleForIconAnim();
        }
    }

    /**
     * Takes this open view down for an icon animation: closes it at once. Subclasses with more
     * to undo (a blur view...) call this first.
     */
    public void handleForIconAnim() {
        close(false);
    }

    /**
     * Closes this view.
     *
     * @param animate whether the view animates out
     */
    public final void close(boolean animate) {
        animate &= areAnimatorsEnabled();
        if (mIsOpen) {
            handleClose(animate);
        }
        mIsOpen = false;
    }

    private static boolean areAnimatorsEnabled() {
        return android.animation.ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * Closes the view, animating or not. Called by close only while the view is open.
     *
     * @param animate whether the view animates out
     */
    public abstract void handleClose(boolean animate);

    public final boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Whether this view has all the given type bits' kind.
     *
     * @param type a bit mask of TYPE_ values
     * @return true if any bit of the mask is this view's type
     */
    public abstract boolean isOfType(int type);

    /**
     * The view whose bounds take part in deciding whether a touch is inside this floating view.
     *
     * @return the view, or null when only this view counts
     */
    public View getExtendedTouchView() {
        return null;
    }

    /**
     * Returns the open floating view of the given type bits, or null.
     *
     * @param activity the activity whose drag layer holds the views
     * @param type a bit mask of TYPE_ values
     * @param <T> the expected view type
     * @return the open view, or null
     */
    public static <T extends AbstractFloatingView> T getOpenView(ActivityContext activity, int type) {
        return getView(activity, type, true);
    }

    private static <T extends AbstractFloatingView> T getView(ActivityContext activity, int type,
            boolean mustBeOpen) {
        BaseDragLayer dragLayer = activity == null ? null : activity.getDragLayer();
        if (dragLayer == null) {
            return null;
        }
        // Iterate in reverse order. AbstractFloatingView is added later to the dragLayer,
        // and will be one of the last views.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) child;
                if (view.isOfType(type) && (!mustBeOpen || view.isOpen())) {
                    return (T) view;
                }
            }
        }
        return null;
    }

    /**
     * Returns the top-most open floating view of any type, or null.
     *
     * @param activity the activity
     * @return the view, or null
     */
    public static AbstractFloatingView getOpen(ActivityContext activity) {
        return getTopOpenViewWithType(activity, TYPE_ALL);
    }

    public static boolean isShowing(ActivityContext activity) {
        return getTopOpenView(activity) != null;
    }

    public static AbstractFloatingView getTopOpenView(ActivityContext activity) {
        return getTopOpenViewWithType(activity, TYPE_ALL);
    }

    public static AbstractFloatingView getTopOpenViewWithType(ActivityContext activity, int type) {
        return getOpenView(activity, type);
    }

    /**
     * Closes the open floating views whose type is in the mask.
     *
     * @param activity the activity
     * @param animate whether the views animate out
     * @param type a bit mask of TYPE_ values
     */
    public static void closeOpenViews(ActivityContext activity, boolean animate, int type) {
        BaseDragLayer dragLayer = activity == null ? null : activity.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        // Iterate in reverse order. AbstractFloatingView is added later to the dragLayer,
        // and will be one of the last views.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView abs = (AbstractFloatingView) child;
                if (abs.isOfType(type)) {
                    abs.close(animate);
                }
            }
        }
    }

    public static void closeAllOpenViews(ActivityContext activity, boolean animate) {
        closeOpenViews(activity, animate, TYPE_ALL);
    }

    public static void closeAllOpenViews(ActivityContext activity) {
        closeAllOpenViews(activity, true);
    }
}

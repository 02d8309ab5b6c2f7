package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * Base of the drawer's app lists: keeps the background padding its children are clipped to and
 * tells the container when a drag on it should move the whole drawer instead.
 */
public abstract class BaseRecyclerView extends HwRecyclerView {
    /**
     * Scroll of a list given by its first visible icon row: the row's index, its top (negative
     * once partly scrolled off) and its height; -1 when unknown.
     */
    public static class ScrollPositionState {
        public int rowIndex;
        public int rowTopOffset;
        public int rowHeight;
    }

    public final Rect mBackgroundPadding = new Rect();

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateBackgroundPadding(Rect padding) {
        mBackgroundPadding.set(padding);
    }

    /**
     * The container scrolls (the drawer is dragged) only while this list is at its top and the
     * event (in the drag layer's coordinates) lies on its rows, between its side paddings: the
     * letter index, which moves the list itself, lies in one of them.
     */
    public boolean shouldContainerScroll(MotionEvent ev) {
        if (getCurrentScrollY() != 0) {
            return false;
        }
        Rect rows = new Rect();
        Launcher.getLauncher(getContext()).getDragLayer().getDescendantRectRelativeToSelf(this, rows);
        rows.left += getPaddingLeft();
        rows.right -= getPaddingRight();
        return rows.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Called when a fast scroll through the letter index has ended; redraws the list.
     */
    public void onFastScrollCompleted() {
        invalidate();
    }

    /**
     * Hides the soft keyboard of the search bar, e.g. when the list starts scrolling.
     */
    public void hideSoftInput() {
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Returns the current scroll of the list from its top, or -1 when it cannot be known.
     */
    public abstract int getCurrentScrollY();
}

package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout that hands the window insets on to its children: an {@link Insettable} child takes
 * them itself, any other child has its margins moved by the change of the insets, unless its
 * layout params ignore the insets.
 */
public class InsettableFrameLayout extends FrameLayout implements Insettable {
    /**
     * The insets last applied.
     */
    protected Rect mInsets = new Rect();

    public InsettableFrameLayout(Context context) {
        this(context, null);
    }

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsettableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Rect getInsets() {
        return mInsets;
    }

    /**
     * Moves the margins of a child that is not Insettable by the change from the old insets to
     * the new ones.
     *
     * @param child the child
     * @param newInsets the new insets
     * @param oldInsets the insets applied before
     */
    public void setFrameLayoutChildInsets(View child, Rect newInsets, Rect oldInsets) {
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(newInsets);
            return;
        }
        if (!(child.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (!lp.isIgnoreInsets()) {
            lp.topMargin += (newInsets.top - oldInsets.top);
            lp.leftMargin += (newInsets.left - oldInsets.left);
            lp.rightMargin += (newInsets.right - oldInsets.right);
            lp.bottomMargin += (newInsets.bottom - oldInsets.bottom);
        }
        child.setLayoutParams(lp);
    }

    @Override
    public void setInsets(Rect insets) {
        if (insets == null) {
            return;
        }
        final int count = getChildCount();
        for (int index = 0; index < count; index++) {
            setFrameLayoutChildInsets(getChildAt(index), insets, mInsets);
        }
        mInsets.set(insets);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // a frame child's gravity and margins stay, as FrameLayout keeps them
        if (params instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) params);
        }
        return new LayoutParams(params);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        setFrameLayoutChildInsets(child, mInsets, new Rect());
    }

    /**
     * Gives the insets to every Insettable child of a view group.
     *
     * @param parent the view group
     * @param insets the insets
     */
    public static void dispatchInsets(ViewGroup parent, Rect insets) {
        if (parent == null) {
            return;
        }
        final int count = parent.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = parent.getChildAt(index);
            if (child instanceof Insettable) {
                ((Insettable) child).setInsets(insets);
            }
        }
    }

    /**
     * Layout params that may keep a child out of the inset handling.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        private boolean mIsIgnoreInsets = false;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public LayoutParams(FrameLayout.LayoutParams lp) {
            super(lp);
        }

        public boolean isIgnoreInsets() {
            return mIsIgnoreInsets;
        }

        public void setIgnoreInsets(boolean isIgnoreInsets) {
            mIsIgnoreInsets = isIgnoreInsets;
        }
    }
}

package com.hihonor.android.widget;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of sub tabs with an underline under the selected one. The underline follows a pager's
 * scroll through setSubTabScrollingOffsets.
 */
public class SubTabWidget extends LinearLayout {
    private static final int INDICATOR_HEIGHT_DP = 2;

    private final List<SubTab> mSubTabs = new ArrayList<>();

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mIndicatorHeight;

    private int mSelectedPosition = -1;

    private int mScrollPosition;

    private float mScrollOffset;

    public SubTabWidget(@NonNull Context context) {
        this(context, null);
    }

    public SubTabWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubTabWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_HEIGHT_DP,
                getResources().getDisplayMetrics());
        TypedValue accent = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)) {
            mIndicatorPaint.setColor(accent.data);
        }
    }

    /**
     * Creates a tab with a title; it is shown once added.
     *
     * @param text title
     * @return the tab
     */
    public SubTab newSubTab(CharSequence text) {
        return new SubTab(text);
    }

    /**
     * Adds a tab at the end.
     *
     * @param subTab tab
     * @param setSelected whether it becomes the selected tab
     */
    public void addSubTab(SubTab subTab, boolean setSelected) {
        TextView view = new TextView(getContext());
        view.setText(subTab.mText);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> selectSubTab(subTab));
        if (subTab.mId != View.NO_ID) {
            view.setId(subTab.mId);
        }
        subTab.mView = view;
        subTab.mPosition = mSubTabs.size();
        mSubTabs.add(subTab);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        if (setSelected || mSelectedPosition < 0) {
            setSubTabSelected(subTab.mPosition);
        }
    }

    /**
     * Marks a tab as selected without calling the listeners; used when the pager moved.
     *
     * @param position tab index
     */
    public void setSubTabSelected(int position) {
        if (position < 0 || position >= mSubTabs.size()) {
            return;
        }
        mSelectedPosition = position;
        mScrollPosition = position;
        mScrollOffset = 0f;
        for (int i = 0; i < mSubTabs.size(); i++) {
            mSubTabs.get(i).mView.setSelected(i == position);
        }
        invalidate();
    }

    /**
     * Moves the underline while a pager scrolls.
     *
     * @param position page shown left of the scroll
     * @param positionOffset fraction towards the next page
     */
    public void setSubTabScrollingOffsets(int position, float positionOffset) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
    }

    private void selectSubTab(SubTab subTab) {
        int old = mSelectedPosition;
        if (old == subTab.mPosition) {
            if (subTab.mListener != null) {
                subTab.mListener.onSubTabReselected(subTab, null);
            }
            return;
        }
        if (old >= 0 && old < mSubTabs.size()) {
            SubTab oldTab = mSubTabs.get(old);
            if (oldTab.mListener != null) {
                oldTab.mListener.onSubTabUnselected(oldTab, null);
            }
        }
        setSubTabSelected(subTab.mPosition);
        if (subTab.mListener != null) {
            subTab.mListener.onSubTabSelected(subTab, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScrollPosition < 0 || mScrollPosition >= mSubTabs.size()) {
            return;
        }
        View current = mSubTabs.get(mScrollPosition).mView;
        float left = current.getLeft();
        float right = current.getRight();
        if (mScrollOffset > 0f && mScrollPosition + 1 < mSubTabs.size()) {
            View next = mSubTabs.get(mScrollPosition + 1).mView;
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    /**
     * One tab of the widget.
     */
    public static class SubTab {
        private final CharSequence mText;

        private Object mTag;

        private SubTabListener mListener;

        private TextView mView;

        private int mPosition = -1;

        private int mId = View.NO_ID;

        SubTab(CharSequence text) {
            mText = text;
        }

        /**
         * Sets the id of the tab's view, so it can be found by id once added.
         *
         * @param id view id
         */
        public void setSubTabId(int id) {
            mId = id;
            if (mView != null) {
                mView.setId(id);
            }
        }

        public void setTag(Object tag) {
            mTag = tag;
        }

        public Object getTag() {
            return mTag;
        }

        public void setSubTabListener(SubTabListener listener) {
            mListener = listener;
        }
    }

    /**
     * Listener of the user selecting tabs. No transaction is open, so ft is null.
     */
    public interface SubTabListener {
        void onSubTabSelected(SubTab subTab, FragmentTransaction ft);

        void onSubTabUnselected(SubTab subTab, FragmentTransaction ft);

        void onSubTabReselected(SubTab subTab, FragmentTransaction ft);
    }
}

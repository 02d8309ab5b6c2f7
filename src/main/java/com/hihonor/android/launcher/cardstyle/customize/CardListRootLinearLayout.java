/*
 * Root layout of the card list that closes the soft keyboard when a touch starts below the search
 * box. The raw screen coordinates of each down event are stored before the check, so
 * getTouchLocation returns the last down point. Every event still goes on to normal dispatch.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.R;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;

/**
 * 卡片列表的根布局，触摸搜索框下方区域时隐藏软键盘
 */
public class CardListRootLinearLayout extends LinearLayout {
    private float mTouchX;

    private float mTouchY;

    public CardListRootLinearLayout(@NonNull Context context) {
        super(context);
    }

    public CardListRootLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardListRootLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = ev.getRawX();
            mTouchY = ev.getRawY();
            if (isTouchHideSoftInputLocation()) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        // Returns the superclass result, so children still receive every event, including the down
        // that closed the keyboard.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchHideSoftInputLocation() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        HwSearchView searchView = findViewById(R.id.search_view_layout);

        // Compares the raw screen Y with this layout's screen top plus the search view's bottom
        // edge. For example, a top of 200 and a bottom of 150 hide the keyboard for touches with Y
        // above 350. A descendant with the search view id is required.
        return mTouchY > location[1] + searchView.getBottom();
    }

    public float[] getTouchLocation() {
        // Returns a new two-element array, X then Y, so callers can change it without touching the
        // stored fields.
        return new float[] {mTouchX, mTouchY};
    }
}

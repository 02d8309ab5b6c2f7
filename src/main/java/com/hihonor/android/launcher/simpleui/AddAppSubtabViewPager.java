/*
 * ViewPager that decides by itself when to take over a gesture. It never takes over on DOWN. On
 * MOVE it takes over once the horizontal travel since the previous event exceeds the touch slop.
 * The superclass still sees every event, so its own drag tracking stays in step, but its decision
 * is overridden for DOWN and MOVE.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * AddAppSubtabViewPager
 *
 */
public class AddAppSubtabViewPager extends ViewPager {
    public Context mContext;

    public int mTouchSlop;

    public int mLastMotionX;
    /**
     * AddAppSubtabViewPager
     *
     * @param context           Context
     */
    public AddAppSubtabViewPager(Context context) {
        this(context, null);
    }

    /**
     * AddAppSubtabViewPager
     *
     * @param context           Context
     * @param attrs             AttributeSet
     */
    public AddAppSubtabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public final void init() {
        ViewConfiguration configuration = ViewConfiguration.get(mContext) ;
        mTouchSlop = configuration.getScaledTouchSlop() ;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercept = super.onInterceptTouchEvent(event);
        // Masking removes the pointer-index bits, so multi-touch events still match the cases
        // below.
        int actionId = event.getAction() & MotionEvent.ACTION_MASK ;
        switch(actionId) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = (int)event.getX() ;
                isIntercept = false ;
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int)event.getX() ;
                int diffX = Math.abs(moveX - mLastMotionX) ;
                // The slop is compared with the travel since the last event, not since DOWN. With
                // a slop of 16, moves of 10 px each are never intercepted, while a single 20 px
                // step is.
                if (diffX > mTouchSlop) {
                    isIntercept = true ;
                }
                mLastMotionX = moveX ;
                break;
        }
        return isIntercept ;
    }

}

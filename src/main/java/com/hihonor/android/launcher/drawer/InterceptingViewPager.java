package com.hihonor.android.launcher.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * Pager of the drawer's personal and work tabs. Paging by swipe can be switched off, e.g. while
 * search results are shown on the personal page.
 */
public class InterceptingViewPager extends HwViewPager {
    public boolean mCanScroll = true;

    public AllAppsContainerView mAllAppsContainerView;

    public InterceptingViewPager(Context context) {
        super(context);
    }

    public InterceptingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllAppsContainerView(AllAppsContainerView containerView) {
        mAllAppsContainerView = containerView;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}

/*
 * Computes the single-row recents layout: the task card rectangle, a visible page range widened by
 * one page, and snapped page scrolling. init must run first, because getTaskSize and
 * updateCurrentPageScroll read mContext and mRecentsView, and updateCurrentPageScroll does not
 * check them for null. calculateLauncherTaskSize stores the card width and height in LayoutUtils.
 * updateCurrentPageScroll later reads that width back to compute page offsets.
 */
package com.hihonor.android.launcher.quickstep.doublerecentsview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;

import com.android.quickstep.RecentsActivity;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;

public class SingleRowRecentsLayoutCal implements RecentsLayoutCalculator {
    public HnRecentsView mRecentsView;

    public Context mContext;

    @Override
    public void init(Context context, HnRecentsView recentsView) {
        mRecentsView = recentsView;
        mContext = context;
    }

    @Override
    public void getVisiblePages(int[] visiblePages, int pageScroll) {
        // visiblePages holds the first and last visible index. Each end grows by one only when a
        // page exists there, so the range never points past the view's pages.
        if (visiblePages != null && mRecentsView != null) {
            if (mRecentsView.getPageAt(visiblePages[0] - 1) != null) {
                visiblePages[0] = visiblePages[0] - 1;
            }
            if (mRecentsView.getPageAt(visiblePages[1] + 1) != null) {
                visiblePages[1] = visiblePages[1] + 1;
            }
        }
    }

    @Override
    public void getTaskSize(Rect outRect) {
        calculateLauncherTaskSize(mContext, outRect);
    }

    /**
     * In landscape the card is centred with width landScale × screen width; a 2400-wide screen
     * with scale 0.5 gives left 600 and right 1800. In portrait the card starts at 20% of the
     * width; a 1080-wide screen with scale 0.6 gives left 216 and right 864.
     */
    @Override
    public void calculateLauncherTaskSize(Context context, Rect outRect) {
        if (context == null || outRect == null) {
            return;
        }
        Resources res = context.getResources();
        boolean isLandscape = LayoutUtils.isLandscape();

        // The last getScreenSize flag is false only when the context is a RecentsActivity.
        final boolean useRecentSettingSpace = !(context instanceof RecentsActivity);
        Point physicalScreenSize = LayoutUtil.getScreenSize(context, false, true, true,
                useRecentSettingSpace);

        float paddingHorz;
        if (LauncherApplication.getActiveInstance().isMultiWindowExist()) {
            paddingHorz = res.getDimension(R.dimen.split_window_recents_start_left);
            Logger.info(
                    "SingleRowRecentsLayoutCal  calculateLauncherTaskSize split sence. paddingHorz =" + paddingHorz);
        }

        final float left;
        final float right;
        if (isLandscape) {
            float landScale = LayoutUtils.getLandScale();
            left = (1.0f - landScale) / 2 * physicalScreenSize.x;
            right = (1.0f - landScale) / 2 * physicalScreenSize.x + (landScale * physicalScreenSize.x);
        } else {
            left = 0.2f * physicalScreenSize.x;
            right = (LayoutUtils.getPortraitScale() + 0.2f) * physicalScreenSize.x;
        }

        // The navigation bar height is subtracted only when memory info is shown and the screen is
        // wider than it is tall; otherwise it is 0.
        int navigationBarHeight = (RoPropConstant.HIDE_MEMORY_INFO
                || (physicalScreenSize.x <= physicalScreenSize.y)) ? 0 :
               (res.getDimensionPixelOffset(R.dimen.navigation_bar_height));

        float top = physicalScreenSize.y * LayoutUtils.getTopScale();
        float bottom = physicalScreenSize.y * (1.0f - LayoutUtils.getBottomScale());

        // In portrait both edges move by the same offset, so the card height is unchanged.
        if (!isLandscape) {
            final float offsetY = LayoutUtils.getTaskViewOffsetY();
            top = top + offsetY;
            bottom = bottom + offsetY;
        }

        // store the task size
        LayoutUtils.setTaskWidth(Math.round(right - left));
        LayoutUtils.setTaskHeight(bottom - top);
        outRect.set(Math.round(left), Math.round(top) - navigationBarHeight, Math.round(right),
                Math.round(bottom) - navigationBarHeight);

    }

    @Override
    public int getMinScrollX() {
        if (mRecentsView != null) {
            mRecentsView.setMinScrollPage(0);
        }
        return 0;
    }

    /**
     * The expected scroll is (taskWidth + spacing) × page. If that is within 20 px of the view's
     * own scroll for the page, the view's value wins. For example, width 648, spacing 40 and page
     * 2 give 1376; a view value of 1390 differs by 14, so 1390 is used. An out-of-range page
     * scrolls to 0.
     */
    @Override
    public void updateCurrentPageScroll() {
        int scrolled;
        int currentScroll;
        int modal = mRecentsView.getCurrentPage();
        if (modal >= 0 && modal < mRecentsView.getPageCount()) {
            final int taskWidth = LayoutUtils.getTaskWidth();
            scrolled = (taskWidth + mRecentsView.getPageSpacing()) * modal;
            currentScroll = mRecentsView.getScrollForPage(modal);
            if (Math.abs(scrolled - currentScroll) <= 20) {
                scrolled = currentScroll;
            }
        } else {
            scrolled = 0;
        }
        mRecentsView.scrollAndForceFinish(scrolled);
    }
}

/*
 * Lets the card guide dialogs size this pager with wrap_content. When the height spec is not
 * exact, each page is measured at the pager's width with unbounded height, and the tallest page
 * plus vertical padding becomes an exact height for the pager's own measure pass.
 */
package com.hihonor.android.launcher.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * Pager of the card guide dialogs. The dialogs size it with wrap_content, which a plain pager
 * does not honour, so its height is taken from the tallest page.
 */
public class PageGuildViewPager extends HwViewPager {
    public PageGuildViewPager(Context context) {
        super(context);
    }

    public PageGuildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height, from a fixed size or match_parent, is passed through untouched, so only
        // wrap_content pays for the extra child measure.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                    LayoutParams.MATCH_PARENT);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its full natural height rather than one
                // clipped to the pager.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            // Under AT_MOST the result is capped by the parent's limit. For example, pages of 400
            // and 520 with 20 of padding give 540, cut to 500 when the parent allows 500.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

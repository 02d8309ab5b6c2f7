/*
 * Narrows the phone search view's start title so it fits on one row beside the other children.
 * handleBigTitleMode starts from the width the parent offers. It subtracts the search plate, the
 * barcode and intelligent buttons, the search bar's horizontal padding and the title's own
 * margins, then sets what remains as the title's max width. The helper methods count a null or
 * GONE view as taking no space, so absent ids are skipped without checks.
 */
package com.hihonor.uikit.phone.hwsearchview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.uikit.phone.hwsearchview.R;

/**
 * The phone style searchview.
 */
public class HwSearchView extends com.hihonor.uikit.hwsearchview.widget.HwSearchView {

    /**
     * Constructor HwSearchView
     *
     * @param context Context
     */
    public HwSearchView(@NonNull Context context) {
        super(context);
    }

    /**
     * Constructor HwSearchView
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HwSearchView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor HwSearchView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public HwSearchView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Limits the start title's max width to the space left beside the search plate,
     * the action buttons and the search bar's paddings.
     *
     * @param widthMeasureSpec width Measure Spec
     * @param heightMeasureSpec height Measure Spec
     */
    @Override
    public void handleBigTitleMode(int widthMeasureSpec, int heightMeasureSpec) {
        TextView startTitle = findViewById(R.id.hwsearchview_start_title);
        // A missing or GONE title needs no width limit, so nothing is measured.
        if (!isViewVisible(startTitle)) {
            return;
        }

        // Only the size part of the spec is used, whatever its mode.
        int titleViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        View searchPlate = findViewById(R.id.search_plate);
        int searchPlateTotalWidth = 0;
        if (isViewVisible(searchPlate) && searchPlate.getLayoutParams() != null) {
            int layoutParamsWidth = searchPlate.getLayoutParams().width;
            // A width of 0, MATCH_PARENT (-1) or WRAP_CONTENT (-2) is no pixel size, so the
            // minimum width stands in; e.g. width -2 with minimum 200 and margins 16+16 counts as
            // 232.
            if (layoutParamsWidth <= 0) {
                layoutParamsWidth = searchPlate.getMinimumWidth();
            }
            searchPlateTotalWidth += layoutParamsWidth;
            searchPlateTotalWidth += getHorizontalMargins(searchPlate);
        }

        titleViewWidth -= searchPlateTotalWidth;

        View barcodeView = findViewById(R.id.hwsearchview_barcode_button);
        View intelligentView = findViewById(R.id.hwsearchview_intelligent_button);
        // INVISIBLE buttons still reserve space here; only null or GONE ones count as zero.
        titleViewWidth -= getOuterWidth(barcodeView);
        titleViewWidth -= getOuterWidth(intelligentView);

        View searchBar = findViewById(R.id.hwsearchview_search_bar);
        if (isViewVisible(searchBar)) {
            titleViewWidth -= (searchBar.getPaddingStart() + searchBar.getPaddingEnd());
        }

        // Example: spec size 1080, plate 632, buttons 48 each, bar padding 24+24, title margins 16
        // gives 1080-632-96-48-16 = 288.
        titleViewWidth -= getHorizontalMargins(startTitle);

        // A zero or negative remainder is ignored, leaving the previous max width in place, and an
        // unchanged value is not set again.
        if (startTitle.getMaxWidth() != titleViewWidth && titleViewWidth > 0) {
            startTitle.setMaxWidth(titleViewWidth);
        }
    }

    /**
     * Returns the horizontal space a child takes: a fixed layout width plus margins, or, for
     * negative widths, its unconstrained measured width plus margins; no layout params yields 0.
     */
    private int getOuterWidth(View child) {
        if (!isViewVisible(child)) {
            return 0;
        }
        View view = child;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            return 0;
        }
        int width = lp.width;

        if (width < 0) {
            int horizontalPadding = 0;
            int verticalPadding = 0;
            // UNSPECIFIED lets the child report its natural size; this overwrites the child's
            // measured size until its parent measures it again.
            int preWidth = View.MeasureSpec.makeMeasureSpec(horizontalPadding, View.MeasureSpec.UNSPECIFIED);
            int preHeight = View.MeasureSpec.makeMeasureSpec(verticalPadding, View.MeasureSpec.UNSPECIFIED);
            view.measure(preWidth, preHeight);
            width = view.getMeasuredWidth();
            width += getHorizontalMargins(view);
        } else {
            width += getHorizontalMargins(view);
        }

        return width;
    }

    private int getHorizontalMargins(View view) {
        int margin = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only MarginLayoutParams carry margins; start and end are used so right-to-left layouts
        // are counted the same way.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            margin = ((ViewGroup.MarginLayoutParams) lp).getMarginStart()
                    + ((ViewGroup.MarginLayoutParams) lp).getMarginEnd();
        }

        return margin;
    }

    private boolean isViewVisible(View child) {
        return child != null && child.getVisibility() != View.GONE;
    }
}

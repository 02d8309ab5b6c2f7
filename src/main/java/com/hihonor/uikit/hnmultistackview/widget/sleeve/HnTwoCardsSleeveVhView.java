/*
 * Two-card sleeve item view; it adds no behaviour of its own and inherits the first-child
 * container lookup and the exact measuring from HnSleeveVhView.
 */
package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 双卡卡套在RecyclerView上的条目容器
 */
public class HnTwoCardsSleeveVhView extends HnSleeveVhView {
    public HnTwoCardsSleeveVhView(Context context) {
        super(context);
    }

    public HnTwoCardsSleeveVhView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HnTwoCardsSleeveVhView(Context context, @Nullable AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }
}

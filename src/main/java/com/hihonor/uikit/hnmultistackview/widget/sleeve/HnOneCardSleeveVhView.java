package com.hihonor.uikit.hnmultistackview.widget.sleeve;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 一卡套装栈项根View
 *
 */
public class HnOneCardSleeveVhView extends HnSleeveVhView {

    /**
     * 构造函数
     *
     * @param context context
     */
    public HnOneCardSleeveVhView(Context context) {
        // The adapter casts the root of one_card_sleeve_stackitem_view_holder to this type. That
        // layout root must stay this class.
        super(context);
    }

    /**
     * 带属性构造函数
     *
     * @param context context
     * @param attrs attrs
     */
    public HnOneCardSleeveVhView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 带属性构造函数
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnOneCardSleeveVhView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.hihonor.uikit.hnmultistackview.widget.capsule;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * hnstackview lyra子卡片胶囊项
 *
 */
public class HnStackViewLyraCapsuleImageView extends HnStackViewCapsuleImageView {
    /**
     * 胶囊项默认宽度
     */
    private static final int lyraCapsuleWidth = 22;

    /**
     * 胶囊项默认高度
     */
    private static final int lyraCapsuleHeight = 22;

    /**
     * 无参构造方法
     *
     * @param context context
     */
    public HnStackViewLyraCapsuleImageView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs attrs
     */
    public HnStackViewLyraCapsuleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public HnStackViewLyraCapsuleImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gives 22dp instead of the base 26dp. These values are compile-time constants, so they are
     * already available when the base constructor calls these getters.
     */
    @Override
    public int getSubCapsuleHeight() {
        return lyraCapsuleHeight;
    }

    @Override
    public int getSubCapsuleWidth() {
        return lyraCapsuleWidth;
    }
}

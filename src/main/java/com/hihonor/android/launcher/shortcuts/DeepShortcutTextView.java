package com.hihonor.android.launcher.shortcuts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.hihonor.android.launcher.BubbleTextView;

/**
 * The title of a deep shortcut row in the long-press popup. It keeps the shortcut's icon (a drag
 * of the row shows it), but draws only the text: the row's own icon view shows the icon.
 */
public class DeepShortcutTextView extends BubbleTextView {

    public DeepShortcutTextView(Context context) {
        this(context, null, 0);
    }

    public DeepShortcutTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepShortcutTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyCompoundDrawables(Drawable icon) {
        setCompoundDrawablesRelative(null, null, null, null);
    }
}

package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews.RemoteView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A text view that app widgets may use in their RemoteViews. Every constructor passes straight
 * to TextView.
 */
@RemoteView
public class RemoteableTextView extends TextView {
    public RemoteableTextView(@NonNull Context context) {
        this(context, null);
    }

    public RemoteableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

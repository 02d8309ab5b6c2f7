package com.hihonor.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews.RemoteView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A text view that app widgets may use in their RemoteViews. Every constructor passes straight
 * to TextView. A RemoteViews action may call callRemoteableMethod with a Bundle, which is handed
 * on to onCallRemoteable.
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

    @RemotableViewMethod
    public void callRemoteableMethod(Bundle params) {
        onCallRemoteable(params);
    }

    public void onCallRemoteable(Bundle params) {
    }
}

package com.hihonor.android.launcher.privacymoment;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.launcher.BubbleTextView;

/**
 * App icon of the privacy moment grid; the unread badge comes from the bound
 * PrivacyMomentItemInfo like on the workspace.
 */
public class PrivacyMomentBubbleTextView extends BubbleTextView {
    public PrivacyMomentBubbleTextView(Context context) {
        super(context);
    }

    public PrivacyMomentBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyMomentBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

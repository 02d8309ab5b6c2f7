package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager of the added-card row in the card settings; the activity turns it
 * horizontal and snaps one card per page.
 */
public class CardLinearLayoutManager extends LinearLayoutManager {

    public CardLinearLayoutManager(Context context) {
        super(context);
    }
}

/*
 * Stand-in for the device OS framework's PendingIntentEx: the intent behind a pending intent
 * through the hidden android.app.PendingIntent.getIntent().
 */
package com.hihonor.android.app;

import android.app.PendingIntent;
import android.content.Intent;

public class PendingIntentEx {
    public static Intent getIntent(PendingIntent pendingIntent) {
        return pendingIntent.getIntent();
    }
}

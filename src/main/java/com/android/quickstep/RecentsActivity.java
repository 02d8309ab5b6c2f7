package com.android.quickstep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The recents screen shown when another app is the home app: it holds the recents view that
 * the launcher would otherwise show.
 */
public class RecentsActivity extends Activity {
    private static RecentsActivity sRecentsActivity;

    /**
     * The recents activity now created, or null.
     *
     * @return the activity
     */
    public static RecentsActivity getRecentsActivity() {
        return sRecentsActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sRecentsActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (sRecentsActivity == this) {
            sRecentsActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Goes to the home app and closes recents.
     */
    public void startHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}

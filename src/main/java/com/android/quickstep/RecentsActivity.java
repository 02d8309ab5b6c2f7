package com.android.quickstep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.hihonor.android.launcher.views.BaseDragLayer;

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
     * The drag layer at the root of the content, or null when the content has none.
     *
     * @return the drag layer
     */
    public BaseDragLayer getDragLayer() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0
                && content.getChildAt(0) instanceof BaseDragLayer) {
            return (BaseDragLayer) content.getChildAt(0);
        }
        return null;
    }

    /**
     * Goes to the home app and closes recents.
     */
    public void startHome() {
        startHomeInternal();
        finish();
    }

    /**
     * Starts the home app (the third-party launcher), leaving recents open under it.
     */
    public void startHomeInternal() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

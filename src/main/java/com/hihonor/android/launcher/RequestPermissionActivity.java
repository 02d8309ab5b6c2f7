/*
 * Runs a permission request for another screen. It reads a permission list and an optional target
 * intent from its launch intent, then starts the system permission flow with request code 21. When
 * that flow returns, it starts the target only if every permission is now granted, then finishes
 * and passes the result code on.
 */
package com.hihonor.android.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;

/**
 * RequestPermissionActivity.
 *
 */
public class RequestPermissionActivity extends Activity {
    public String[] mPermissionList;
    public Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            exitActivity(Activity.RESULT_CANCELED);
            return;
        } else {
            mPermissionList = IntentDataUtils.getStringArrayExtra(intent, "request_permission");
            // A missing or empty list cancels at once, since there is nothing to request.
            if (mPermissionList == null || mPermissionList.length == 0) {
                exitActivity(Activity.RESULT_CANCELED);
                return;
            }
            mIntent = (Intent) IntentDataUtils.getIntentParcelableExtra(intent, "target_intent",
                    Intent.class.getName());
            PermissionManager.requestPermission(this,
                    mPermissionList, 21);
        }
    }

    /**
     * A platform permission-result callback finishes with RESULT_OK without starting the target
     * intent, whatever was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        exitActivity(Activity.RESULT_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks the grants instead of trusting resultCode; the target starts only if all are
        // granted, and the screen's result code is passed back either way.
        if (mIntent != null
                && PermissionManager.checkPermission(this, mPermissionList)) {
            ActivityUtil.startActivitySafely(this, null, mIntent, null);
        }
        exitActivity(resultCode);
    }

    public final void exitActivity(int resultCode) {
        setResult(resultCode);
        finish();
    }
}

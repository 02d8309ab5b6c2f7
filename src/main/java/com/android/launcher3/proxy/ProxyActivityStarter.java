package com.android.launcher3.proxy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * A transparent activity that starts a pending request for the launcher and finishes, so the
 * request's result does not arrive while the launcher is changing state.
 */
public class ProxyActivityStarter extends Activity {
    private static final String TAG = "ProxyActivityStarter";

    private static final String EXTRA_TARGET_INTENT = "proxy_target_intent";

    /**
     * The intent that shows the proxy.
     *
     * @param context a context
     * @param target the intent the proxy starts; null to only bring the launcher forward
     * @return the intent
     */
    public static Intent getLaunchIntent(Context context, Intent target) {
        Intent intent = new Intent(context, ProxyActivityStarter.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (target != null) {
            intent.putExtra(EXTRA_TARGET_INTENT, target);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra(EXTRA_TARGET_INTENT, Intent.class);
        if (target != null) {
            try {
                startActivity(target);
            } catch (ActivityNotFoundException | SecurityException e) {
                Log.e(TAG, "Unable to launch " + target, e);
            }
        }
        finish();
    }
}

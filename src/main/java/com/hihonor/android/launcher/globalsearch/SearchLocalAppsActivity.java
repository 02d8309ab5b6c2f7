/*
 * Opens an app for search by unwrapping two nested intent URIs from its launching intent and
 * starting the inner one, then finishing without showing anything of its own. The outer extra is
 * parsed into a shortcut intent, and that intent's "intent" extra is parsed into the target. The
 * target loses its selector and URI grant flags and is refused if it resolves to an activity that
 * is not exported. The shortcut intent's other extras are copied onto the target, and a
 * ShortcutInfo carrying the user, item type and disabled flag goes with it to
 * ActivityUtil.startActivitySafely. Every path, success or failure, ends in finish().
 */
package com.hihonor.android.launcher.globalsearch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;

import java.net.URISyntaxException;

/**
 * SearchLocalAppsActivity
 */
public class SearchLocalAppsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each rejection below logs and finishes at once, so the activity never stays open on bad
        // input.
        if (getIntent() == null) {
            finish();
            return;
        }

        final Intent intent = getIntent();
        Logger.info("SearchLocalAppsActivity getIntent:" + IntentDataUtils.getIntentToUri(intent, 0, ""));

        String shortcutIntentString = IntentDataUtils.getIntentStringExtra(intent,
                "android.intent.extra.shortcut.INTENT", "");
        if (TextUtils.isEmpty(shortcutIntentString)) {
            Logger.err("SearchLocalAppsActivity EXTRA_SHORTCUT_INTENT is empty!");
            finish();
            return;
        }

        Intent shortCutIntent = null;
        try {
            // parseUri throws on malformed text. The exception is caught and handled like an empty
            // extra: log, then finish.
            shortCutIntent = Intent.parseUri(shortcutIntentString, 0);
        } catch (URISyntaxException e) {
            Logger.err("SearchLocalAppsActivity EXTRA_SHORTCUT_INTENT is inValid = " + shortcutIntentString);
            finish();
            return;
        }

        if (null == shortCutIntent) {
            Logger.err("SearchLocalAppsActivity data is null!");
            finish();
            return;
        }

        // The target is stored as a URI string under the "intent" extra of the shortcut intent.
        String intentString = IntentDataUtils.getIntentStringExtra(shortCutIntent, "intent", "");
        if (TextUtils.isEmpty(intentString)) {
            Logger.err("SearchLocalAppsActivity getStringExtra is empty!");
            finish();
            return;
        }

        Intent targetIntent = null;
        try {
            targetIntent = Intent.parseUri(intentString, 0);
        } catch (URISyntaxException e) {
            Logger.err("SearchLocalAppsActivity getStringExtra is inValid =" + intentString);
            finish();
            return;
        }

        if (targetIntent == null) {
            Logger.err("SearchLocalAppsActivity targetIntent is null!");
            finish();
            return;
        }

        // Clearing the selector makes the target resolve by its own fields. Removing the grant
        // flags means the launch grants no URI access through them.
        targetIntent.setSelector(null);
        targetIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        ActivityInfo targetInfo = targetIntent.resolveActivityInfo(getPackageManager(), 0);
        // A target that resolves to an activity that is not exported is refused. When nothing
        // resolves, targetInfo is null and the launch still goes ahead.
        if (targetInfo != null && !targetInfo.exported) {
            Logger.err("SearchLocalAppsActivity targetIntent component is not exported!");
            finish();
            return;
        }

        // Extras are copied before the launch so the target receives the shortcut's other values.
        targetIntentPutExtra(shortCutIntent, targetIntent);
        startGlobalSearchActivity(targetIntent, shortCutIntent);

        if (HnNotchUtils.getInstance(this).hasNotchInScreen()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }

        finish();
    }

    /**
     * Copies the shortcut intent's extras onto the target, one key at a time by boxed type. Only
     * Integer, Long, Boolean, Float, String, Double and Short values are copied; values of any
     * other type are dropped.
     */
    public final void targetIntentPutExtra(Intent shortCutIntent, Intent targetIntent) {
        Object keyValue;
        BaseBundle extras =  shortCutIntent.getExtras();
        if (extras == null) {
            Logger.warn("targetIntentPutExtra extras is null.");
            return;
        }
        for (String key : extras.keySet()) {
            // Skipped because this key holds the serialized target itself.
            if ("intent".equals(key)) {
                continue;
            }
            keyValue = extras.get(key);
            if (keyValue instanceof Integer) {
                targetIntent.putExtra(key, ((Integer) keyValue).intValue());
            } else if (keyValue instanceof Long) {
                targetIntent.putExtra(key, ((Long) keyValue).longValue());
            } else if (keyValue instanceof Boolean) {
                targetIntent.putExtra(key, ((Boolean) keyValue).booleanValue());
            } else if (keyValue instanceof Float) {
                targetIntent.putExtra(key, ((Float) keyValue).floatValue());
            } else if (keyValue instanceof String) {
                targetIntent.putExtra(key, ((String) keyValue));
            } else if (keyValue instanceof Double) {
                targetIntent.putExtra(key, ((Double) keyValue).doubleValue());
            } else if (keyValue instanceof Short) {
                targetIntent.putExtra(key, ((Short) keyValue).shortValue());
            }
        }
    }

    public final void startGlobalSearchActivity(Intent targetIntent, Intent shortCutIntent) {
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.intent = targetIntent;
        // The "user" extra is read as a user serial number and mapped to a handle through
        // UserInfoCache. When it is absent, the value from UserHandleCompat.getCurrentUserId() is
        // used instead.
        int userSerialNumber = IntentDataUtils.getIntentIntExtra(
                shortCutIntent, "user", UserHandleCompat.getCurrentUserId());
        shortcutInfo.setUser(UserHandleCompat.fromUser(UserInfoCache.getInstance().getUserHandle(userSerialNumber)));
        // itemType and isDisable each default to 0 when absent.
        int itemType = IntentDataUtils.getIntentIntExtra(shortCutIntent, "itemType", 0);
        shortcutInfo.setItemType(itemType);
        int isDisable = IntentDataUtils.getIntentIntExtra(shortCutIntent, "isDisable", 0);
        shortcutInfo.setShortcutDisabled(isDisable);

        Logger.info("SearchLocalAppsActivity  user:" + shortcutInfo.getUser()
                + ",itemType:" + itemType
                + ",isDisable:" + isDisable
                + ",targetIntent:" + targetIntent);
        // 113: start scene of the search entry
        YOYORecommedUtils.addIntentStartSceneParams(shortcutInfo.intent, 113);
        // The application instance is passed as the context, not this activity, which calls
        // finish() right after this method returns.
        ActivityUtil.startActivitySafely(LauncherApplication.getActiveInstance(),
                null, targetIntent, shortcutInfo);
    }
}

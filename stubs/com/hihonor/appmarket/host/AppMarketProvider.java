/*
 * Stand-in for the app market's provider (content://com.hihonor.appmarket.common.third), which
 * the top apps SDK calls. It has no apps to recommend: each request the SDK sends (its reports and
 * its app-list queries) succeeds with empty data; any other method is answered with an error.
 */
package com.hihonor.appmarket.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

public class AppMarketProvider extends ContentProvider {
    /**
     * The methods the top apps SDK sends.
     */
    private static final Set<String> METHODS = Set.of("topAppsExposure", "topAppsExposureFail",
            "topAppsCommonEvent", "topAppsClick", "topAppsGetMoreAppList", "topAppsReceiveData");

    /**
     * The code answered to a method this provider does not have.
     */
    private static final int CODE_UNKNOWN_METHOD = 404;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (METHODS.contains(method)) {
            result.putString("result", "{\"code\":0,\"message\":\"" + method + "\",\"data\":{}}");
        } else {
            result.putString("result", "{\"code\":" + CODE_UNKNOWN_METHOD + ",\"message\":\"unknown method\"}");
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

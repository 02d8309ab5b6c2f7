/*
 * Stand-in of the privacy switch provider of the service center app
 * (content://com.hihonor.servicecenter.provider.HASwitchProvider). It reports a switch as on only
 * when the run's data file (see MMSHosManagerService) says so, e.g. {"getRecommendSwitch": true};
 * without that entry the user has not agreed and the switch is off.
 */
package com.hihonor.servicecenter.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.mms.MMSHosManagerService;

public class HASwitchProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putBoolean("switch_state", MMSHosManagerService.readAnswers().optBoolean(method, false));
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

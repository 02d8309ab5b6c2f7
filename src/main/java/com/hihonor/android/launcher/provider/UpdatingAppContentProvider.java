/*
 * Answers the provider call named getAppUpdatingStatus with a Bundle holding, under the key
 * updatingappname, the list of package names that ActivityUtil reports as updating. Any other
 * method name goes to the base ContentProvider. Query, type, insert, update and delete do nothing
 * and return null or zero.
 */
package com.hihonor.android.launcher.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ActivityUtil;

import java.util.ArrayList;

public class UpdatingAppContentProvider extends ContentProvider {
    private static final String METHOD_GET_UPDATING_APP = "getAppUpdatingStatus";
    private static final String UPDATINGAPPNAME = "updatingappname";

    public Bundle call(String method, String arg, Bundle extras) {
        Logger.info("UpdatingAppContentProvidercall method = " + method + " arg = " + arg + " extras = " + extras);
        if (method.equals(METHOD_GET_UPDATING_APP)) {
            return getAppUpdatingStatus();
        }
        return super.call(method, arg, extras);
    }

    public final Bundle getAppUpdatingStatus() {
        Bundle bundle = new Bundle();
        // With no context the Bundle is returned empty, so a caller can find no updatingappname
        // key at all.
        if (getContext() == null) {
            return bundle;
        }
        // The cast needs the list returned by ActivityUtil to be an ArrayList at runtime; any
        // other List type throws ClassCastException here.
        bundle.putStringArrayList(UPDATINGAPPNAME, (ArrayList<String>) ActivityUtil.getUpdatePackageList());
        return bundle;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

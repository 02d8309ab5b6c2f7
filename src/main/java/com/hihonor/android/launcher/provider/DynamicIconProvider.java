/*
 * Answers the provider call named getDynamicIconRes with a Bundle of three colors read from the
 * app's resources, keyed as the shadow, body and date colors of a dynamic calendar icon. Any other
 * method name is passed on to the base ContentProvider. Query, type, insert, update and delete do
 * nothing and return null or zero.
 */
package com.hihonor.android.launcher.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.Logger;

public class DynamicIconProvider extends ContentProvider {
    private static final String METHOD_GET_DYNAMIC_ICON = "getDynamicIconRes";

    public Bundle call(String method, String arg, Bundle extras) {
        Logger.info("DynamicIconProvidercall method = " + method + " arg = " + arg + " extras = " + extras);
        // The method name is compared without a null check, so a caller must always pass a
        // non-null method.
        if (method.equals(METHOD_GET_DYNAMIC_ICON)) {
            return getDynamicIconRes();
        }
        return super.call(method, arg, extras);
    }

    public final Bundle getDynamicIconRes() {
        Bundle bundle = new Bundle();
        // Without a context or resources the Bundle is returned empty, so callers must handle all
        // three keys being absent.
        if (getContext() == null || getContext().getResources() == null) {
            return bundle;
        }
        bundle.putInt("calendar_dynamic_shadow", getContext().getResources().getColor(2131099735));
        bundle.putInt("calendar_dynamic", getContext().getResources().getColor(2131099733));
        bundle.putInt("calendar_dynamic_date", getContext().getResources().getColor(2131099734));

        return bundle;
    }

    @Override
    public boolean onCreate() {
        // No setup is done here, so call can be served at once after the provider is created.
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

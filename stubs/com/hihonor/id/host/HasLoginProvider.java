/*
 * Stand-in for the account app's sign-in provider (content://com.hihonor.id.api.provider), whose
 * has_login_with_white_list query answers whether the user is signed in to an account: one row with
 * hasLogin (1 signed in, 0 not) and loginLevel. The user is signed in only where the system property
 * hnid.standin.signed_in is "true", which only a test sets; loginLevel is the system property
 * hnid.standin.login_level (0 when unset). Any other path has no rows (null).
 */
package com.hihonor.id.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class HasLoginProvider extends ContentProvider {
    public static final String SIGNED_IN_PROPERTY = "hnid.standin.signed_in";

    public static final String LOGIN_LEVEL_PROPERTY = "hnid.standin.login_level";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"has_login_with_white_list".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin", "loginLevel"});
        cursor.addRow(new Object[] {Boolean.getBoolean(SIGNED_IN_PROPERTY) ? 1 : 0,
                Integer.getInteger(LOGIN_LEVEL_PROPERTY, 0)});
        return cursor;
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

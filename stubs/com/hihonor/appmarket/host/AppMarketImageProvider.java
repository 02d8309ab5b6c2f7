/*
 * Stand-in for the app market's image service (content://com.hihonor.appmarket.imageservice.CONTENT_URI),
 * which hands the launcher the icons of the apps it downloads. The caller names the icon's address
 * (the selection arguments are the start offset and the icon URL); this stand-in reads the icon from
 * that address and answers it in blocks from the offset on: position, blocklength, length, data.
 */
package com.hihonor.appmarket.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

public class AppMarketImageProvider extends ContentProvider {
    private static final String TAG = "AppMarketImageProvider";

    private static final int BLOCK_SIZE = 4096;

    private static final String[] COLUMNS = {"position", "blocklength", "length", "data"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selectionArgs == null || selectionArgs.length < 2) {
            return null;
        }
        byte[] icon;
        try {
            icon = read(selectionArgs[1]);
        } catch (IOException e) {
            Log.w(TAG, "no icon at " + selectionArgs[1]);
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int position = Integer.parseInt(selectionArgs[0]); position < icon.length; position += BLOCK_SIZE) {
            int length = Math.min(BLOCK_SIZE, icon.length - position);
            cursor.addRow(new Object[] {position, length, icon.length,
                Arrays.copyOfRange(icon, position, position + length)});
        }
        return cursor;
    }

    private static byte[] read(String iconUrl) throws IOException {
        try (InputStream in = new URL(iconUrl).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BLOCK_SIZE];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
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

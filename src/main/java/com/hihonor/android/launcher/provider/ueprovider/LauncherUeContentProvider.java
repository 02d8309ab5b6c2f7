/*
 * A content provider that serves no rows: its query, insert, update and delete methods return null
 * or 0, and getType returns null. Its one working entry point is call(). When call() gets the
 * method name held in NOTIFY_UPLOAD_UE_EVENT, it starts a background report of launcher and widget
 * data through LauncherReporterUtils. It then answers at once with a Bundle flag saying whether
 * that report was scheduled.
 */
package com.hihonor.android.launcher.provider.ueprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;

public class LauncherUeContentProvider extends ContentProvider {
    /**
     * Method name that call() compares against; any other name gets a null reply.
     */
    private static final String NOTIFY_UPLOAD_UE_EVENT = "notifyUploadUEEvent";

    private static final String TAG = "LauncherUeContentProvider";

    /**
     * The warning is logged on every call, whatever the method name. Only the matching name gets a
     * Bundle back, holding IS_RECEIVED from notifyUploadUeEvent; any other name returns null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Logger.warn(TAG, "receives and responds to the broadcast");
        Bundle bundle = null;
        if (NOTIFY_UPLOAD_UE_EVENT.equals(method)) {
            boolean isReceived = notifyUploadUeEvent();
            bundle = new Bundle();
            bundle.putBoolean("IS_RECEIVED", isReceived);
        }
        return bundle;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns true as soon as the work is queued on AsyncTask's shared executor, before any
     * reporting has run, so true means "scheduled", not "uploaded". Returns false only when the
     * provider has no context yet.
     */
    public final boolean notifyUploadUeEvent() {
        final Context context = getContext();
        if (context == null) {
            Logger.warn(TAG, "notifyUploadUeEvent: upload data fail, not get context");
            return false;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The two reports run in order on one resolver, so an exception in the first skips
                // the second. Failures are only logged and never reach the caller of call().
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    LauncherReporterUtils.reportDataOfLauncherInfo(contentResolver, context);
                    LauncherReporterUtils.reportWidgetInfo(contentResolver, context);
                } catch (SQLException e) {
                    Logger.warn(TAG, "notifyUploadUeEvent: upload data fail");
                } catch (Exception e) {
                    Logger.warn(TAG, "notifyUploadUeEvent: upload data fail");
                }
            }
        });
        return true;
    }
}

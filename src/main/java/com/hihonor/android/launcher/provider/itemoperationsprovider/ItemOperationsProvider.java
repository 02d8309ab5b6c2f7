/*
 * Exposes launcher item operations to other apps through a ContentProvider. Read requests go
 * through query, routed by Uri path, and return a cursor. Mutations and the app-existence check go
 * through call, routed by method name, and return a Bundle. The standard insert, delete, update
 * and getType methods do nothing.
 */
package com.hihonor.android.launcher.provider.itemoperationsprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.newhomescreen.NewHomeScreenManager;

/**
 * 供外界使用ItemOperationsProvider的类
 */
public class ItemOperationsProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Returns true with no setup, because every operation gets the launcher's database helper
        // only when a request arrives.
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * 通过query判断是否能够做widget的替换，或是否显示新桌面选择
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (uri == null) {
            Logger.err("ItemOperationsProvider query uri is null.");
            return null;
        } else {
            Logger.info("ItemOperationsProvider query uri is: " + uri.toString());
        }

        // Only the paths "/isWidgetReplaceSupport" and "/isShowNewHomeChoice" are served. Every
        // other path returns null.
        if ("/isWidgetReplaceSupport".equals(uri.getPath())) {
            return ItemOperationsManager.queryWidgetReplaceSupport(uri);
        } else if ("/isShowNewHomeChoice".equals(uri.getPath())) {
            NewHomeScreenManager manager = new NewHomeScreenManager();
            return manager.isShowNewHomeChoice(uri);
        }
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Logger.info("ItemOperationsProvider call method = " + method);

        // Each known method name hands the extras Bundle straight to ItemOperationsManager, which
        // handles null extras itself.
        switch (method) {
            case "isAppExist":
                return ItemOperationsManager.isAppExist(extras);
            case "replaceApp":
                return ItemOperationsManager.replaceApp(extras);
            case "replaceWidget":
                return ItemOperationsManager.replaceWidget(extras);
            default:
                break;

        }
        // Unknown method names fall through to the ContentProvider default, which returns null.
        return super.call(method, arg, extras);
    }
}

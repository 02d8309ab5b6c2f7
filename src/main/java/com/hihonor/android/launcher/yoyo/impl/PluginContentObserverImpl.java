/*
 * Lets the plugin register and unregister a ContentObserver through ContentObserverUtil, passing
 * every argument through unchanged. Each registration, with or without a user, is paired with
 * unregisterContentObserver on the same resolver.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import com.hihonor.android.launcher.pdk.interf.IContentObserver;
import com.hihonor.android.launcher.utils.ContentObserverUtil;

/**
 * Content observer for Plugin
 *
 */
public class PluginContentObserverImpl implements IContentObserver {
    @Override
    public void registerContentObserver(ContentResolver contentResolver, Uri uri,
        boolean notifyForDescendents, ContentObserver observer) {
        ContentObserverUtil.registerContentObserver(contentResolver, uri, notifyForDescendents, observer);
    }

    @Override
    public void registerContentObserverWithUser(ContentResolver contentResolver, Uri uri,
        boolean notifyForDescendents, ContentObserver observer, int userHandle) {
        // The int userHandle chooses the user under which the observer is registered, and it is
        // passed on as is.
        ContentObserverUtil.registerContentObserverWithUser(contentResolver, uri, notifyForDescendents,
            observer, userHandle);
    }

    @Override
    public void unregisterContentObserver(ContentResolver contentResolver, ContentObserver observer) {
        ContentObserverUtil.unregisterContentObserver(contentResolver, observer);
    }
}

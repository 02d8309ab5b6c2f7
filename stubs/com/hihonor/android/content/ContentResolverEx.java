/*
 * Stand-in for the device OS framework's ContentResolverEx: per-user observers through the hidden
 * android.content.ContentResolver call.
 */
package com.hihonor.android.content;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

public class ContentResolverEx {
    public static void registerContentObserver(ContentResolver resolver, Uri uri, boolean notifyForDescendants,
            ContentObserver observer, int userId) {
        resolver.registerContentObserver(uri, notifyForDescendants, observer, userId);
    }
}

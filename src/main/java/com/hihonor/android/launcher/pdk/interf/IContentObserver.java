package com.hihonor.android.launcher.pdk.interf;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * Proprietary content observer
 */
@PluginDependClass
public interface IContentObserver {
    /**
     * Register content observer
     *
     * @param resolver cr
     * @param uri uri
     * @param notify notify
     * @param contentObserver contentObserver
     */
    void registerContentObserver(ContentResolver resolver, Uri uri, boolean notify, ContentObserver contentObserver);

    /**
     * Register content observer
     *
     * @param resolver cr
     * @param uri uri
     * @param notify notify
     * @param contentObserver contentObserver
     * @param userId userId
     */
    void registerContentObserverWithUser(ContentResolver resolver, Uri uri, boolean notify,
            ContentObserver contentObserver, int userId);

    /**
     * Unregister content observer
     *
     * @param contentResolver cr
     * @param contentObserver contentObserver
     */
    void unregisterContentObserver(ContentResolver contentResolver, ContentObserver contentObserver);
}

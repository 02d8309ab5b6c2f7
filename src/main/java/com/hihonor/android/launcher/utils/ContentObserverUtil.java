/*
 * Wraps content-observer registration on a ContentResolver so that registration failures never
 * reach the caller. Null arguments turn each call into a no-op, and registration errors are logged
 * with the URI instead of being thrown. Registration can be for the calling user or, through
 * ContentResolverEx, for a given user id.
 */
package com.hihonor.android.launcher.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import com.hihonor.android.content.ContentResolverEx;
import com.hihonor.android.launcher.Logger;

public final class ContentObserverUtil {
    public static void registerContentObserver(ContentResolver resolver, Uri uri, boolean notifyForDescendants,
            ContentObserver observer) {
        if (resolver == null || uri == null || observer == null) {
            return;
        }
        // SecurityException is caught apart from other exceptions only to log a different message;
        // both branches swallow the error, so the caller gets no sign that the registration
        // failed.
        try {
            resolver.registerContentObserver(uri, notifyForDescendants, observer);
        } catch (SecurityException e) {
            Logger.err("ContentObserverUtil registerContentObserver failed. uri:" + uri);
        } catch (Exception e) {
            Logger.err("ContentObserverUtil registerContentObserver failed for exception, uri:" + uri);
        }
    }

    public static void unregisterContentObserver(ContentResolver resolver, ContentObserver observer) {
        if (resolver == null || observer == null) {
            return;
        }
        // Unlike the register methods, this call has no try block, so any exception from the
        // resolver reaches the caller.
        resolver.unregisterContentObserver(observer);
    }

    public static void registerContentObserverWithUser(ContentResolver resolver, Uri uri, boolean notifyForDescendants,
            ContentObserver observer, int user) {
        if (resolver == null || uri == null || observer == null) {
            return;
        }
        try {
            // The user id is passed unchanged to ContentResolverEx, and the log lines include it
            // so that failures for different users can be told apart.
            ContentResolverEx.registerContentObserver(resolver, uri, notifyForDescendants, observer, user);
        } catch (SecurityException e) {
            Logger.err("ContentObserverUtil registerContentObserver failed. uri:" + uri + " user:" + user);
        } catch (Exception e) {
            Logger.err("ContentObserverUtil registerContentObserver failed for exception, uri:" + uri + " user:" + user);
        }
    }
}

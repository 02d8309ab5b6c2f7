/*
 * Watches four settings keys (one in Settings.System, three in Settings.Secure) and turns each
 * change into a message on a handler that calls the matching TrustSpaceAppManager method.
 * registerUpdaterObserver must run first, since onChange is only delivered for the URIs it
 * registered. One observer serves all four keys, so onChange tells them apart by comparing the
 * incoming URI. Each key has its own message code, and any pending message of that code is dropped
 * before a new one is sent, so a burst of changes queues at most one call per key.
 */
package com.hihonor.android.launcher;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.hihonor.android.launcher.utils.ContentObserverUtil;

public class TrustSpaceStateObserver extends ContentObserver {
    /**
     * Message codes 100 to 103 map to the four keys. Built together with the observer, so it
     * delivers on the looper of the thread that constructs the observer.
     */
    public final TsHandler mUpdate = new TsHandler();

    /**
     * 构造函数
     */
    public TrustSpaceStateObserver() {
        // The no-argument Handler binds to the current thread's Looper, so the observer must be
        // created on a thread that has one.
        super(new Handler());
    }

    /**
     * registerUpdaterObserver
     *
     * @param notifyForDescendents notifyForDescendents
     */
    public void registerUpdaterObserver(boolean notifyForDescendents) {
        // The same observer is registered for every URI, and notifyForDescendents is applied
        // uniformly to all four.
        ContentResolver resolver = LauncherApplication.getActiveInstance().getContentResolver();
        ContentObserverUtil.registerContentObserver(resolver, Settings.System.getUriFor(
                                                        "trust_space_switch"), notifyForDescendents,
                this);
        ContentObserverUtil.registerContentObserver(resolver, Settings.Secure.getUriFor(
                                                        "is_trustspace_enabled"), notifyForDescendents,
                this);
        ContentObserverUtil.registerContentObserver(resolver, Settings.Secure.getUriFor(
                                                        "trust_secure_hint_enable"), notifyForDescendents,
                this);
        ContentObserverUtil.registerContentObserver(resolver, Settings.Secure.getUriFor(
                                                        "trust_space_supported_apps"), notifyForDescendents, this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (uri == null) {
            Logger.err("TrustSpaceStateObserveruri is null");
            return;
        }

        // Uri.compareTo compares string forms, so this matches only the exact key URI.
        if (uri.compareTo(Settings.System.getUriFor("trust_space_switch")) == 0) {
            Logger.info("TrustSpaceStateObserverKEY_TRUST_SPACE_SWITCH status is change");
            // A missing setting reads as 0, which is treated the same as the switch being turned
            // off.
            int close = Settings.System.getInt(LauncherApplication.getActiveInstance()
                                               .getContentResolver(), "trust_space_switch", 0);
            if (close == 0) {
                // Dropping a queued close first means rapid toggles produce a single close, 200 ms
                // after the last change that read 0. Nonzero values queue nothing.
                mUpdate.removeMessages(100);
                mUpdate.sendEmptyMessageDelayed(100,
                                                200L);
                Logger.dbg("TrustSpaceStateObserver", "Observer: Close TrustSpace.");
            }
        } else if (uri.compareTo(Settings.Secure.getUriFor("is_trustspace_enabled")) == 0) {
            Logger.info("TrustSpaceStateObserverKEY_TRUST_SPACE_STATUS status is change");
            // Replaces any pending status refresh with one immediate refresh.
            mUpdate.removeMessages(101);
            mUpdate.sendEmptyMessage(101);
        } else if (uri.compareTo(Settings.Secure.getUriFor("trust_secure_hint_enable")) == 0) {
            Logger.info("TrustSpaceStateObserverTRUSTSPACE_BADGE_STATUS_CHANGE status is changed");
            mUpdate.removeMessages(102);
            mUpdate.sendEmptyMessage(102);
        } else if (uri.compareTo(Settings.Secure.getUriFor("trust_space_supported_apps")) == 0) {
            Logger.info("TrustSpaceStateObserverKEY_TRUST_SPACE_UNPROTECED_APPS status is changed");
            mUpdate.removeMessages(103);
            mUpdate.sendEmptyMessage(103);
        } else {
            Logger.err("TrustSpaceStateObserveruri is error");
        }
    }

    /**
     * Static, so it holds no reference to the observer that posts to it.
     */
    public static class TsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int  what = msg.what;
            switch (what) {
                case 100:
                    TrustSpaceAppManager.getInstance().closeTrustSpace();
                    break;
                case 101:
                    TrustSpaceAppManager.getInstance().setTrustSpaceStatus();
                    break;
                case 102:
                    TrustSpaceAppManager.getInstance().setTrustSpaceBadgeStatus();
                    break;
                case 103:
                    TrustSpaceAppManager.getInstance().loadSupportedApps();
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}

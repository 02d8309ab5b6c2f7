package com.hihonor.android.launcher.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches one integer setting and reports whether it holds 1.
 */
public interface SettingsObserver {
    /**
     * Starts watching the key, with 1 as the value of an unset key, and reports the current
     * value at once.
     */
    void register(String keySetting);

    /**
     * Starts watching the key, with defaultValue as the value of an unset key, and reports the
     * current value at once.
     */
    void register(String keySetting, int defaultValue);

    void unregister();

    /**
     * Whether the watched setting holds 1.
     */
    boolean isEnabled();

    /**
     * @param isEnabled whether the watched setting now holds 1
     */
    void onSettingChanged(boolean isEnabled);

    /**
     * The shared part of the two tables' observers.
     */
    abstract class Base extends ContentObserver implements SettingsObserver {
        private static final int DEFAULT_VALUE = 1;

        private final ContentResolver mResolver;

        private String mKeySetting;

        private int mDefaultValue = DEFAULT_VALUE;

        private boolean mIsRegistered;

        Base(ContentResolver resolver) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
        }

        abstract Uri getUriFor(String key);

        abstract int getInt(ContentResolver resolver, String key, int defaultValue);

        @Override
        public void register(String keySetting) {
            register(keySetting, DEFAULT_VALUE);
        }

        @Override
        public void register(String keySetting, int defaultValue) {
            if (mResolver == null || keySetting == null) {
                return;
            }
            if (mIsRegistered) {
                unregister();
            }
            mKeySetting = keySetting;
            mDefaultValue = defaultValue;
            ContentObserverUtil.registerContentObserver(mResolver, getUriFor(keySetting), false, this);
            mIsRegistered = true;
            onChange(true);
        }

        @Override
        public void unregister() {
            if (mIsRegistered) {
                ContentObserverUtil.unregisterContentObserver(mResolver, this);
                mIsRegistered = false;
            }
        }

        @Override
        public boolean isEnabled() {
            return mKeySetting != null && getInt(mResolver, mKeySetting, mDefaultValue) == 1;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onSettingChanged(isEnabled());
        }
    }

    /**
     * Watches a key of the secure table.
     */
    abstract class Secure extends Base {
        public Secure(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        Uri getUriFor(String key) {
            return Settings.Secure.getUriFor(key);
        }

        @Override
        int getInt(ContentResolver resolver, String key, int defaultValue) {
            return Settings.Secure.getInt(resolver, key, defaultValue);
        }
    }

    /**
     * Watches a key of the system table.
     */
    abstract class System extends Base {
        public System(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        Uri getUriFor(String key) {
            return Settings.System.getUriFor(key);
        }

        @Override
        int getInt(ContentResolver resolver, String key, int defaultValue) {
            return Settings.System.getInt(resolver, key, defaultValue);
        }
    }
}

/*
 * Saves and loads the launcher's LocaleConfiguration as three entries in one private
 * SharedPreferences file. readConfiguration builds a new object from the stored locale and codes,
 * and writeConfiguration replaces all three values in one edit.
 */
package com.hihonor.android.launcher.locale;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the LocaleConfiguration across starts, in the launcher's private preferences.
 */
public final class LocaleConfigurationHelper {
    private static final String PREFS_NAME = "launcher_locale_configuration";

    private static final String KEY_LOCALE = "locale";

    private static final String KEY_MCC = "mcc";

    private static final String KEY_MNC = "mnc";

    private LocaleConfigurationHelper() {
    }

    /**
     * The stored configuration; an empty locale and -1 codes when nothing was stored yet.
     */
    public static LocaleConfiguration readConfiguration(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The defaults here match LocaleConfiguration's own field defaults, so a key that is
        // missing reads the same as a field that was never set.
        return new LocaleConfiguration()
                .setLocale(prefs.getString(KEY_LOCALE, ""))
                .setMcc(prefs.getInt(KEY_MCC, -1))
                .setMnc(prefs.getInt(KEY_MNC, -1));
    }

    public static void writeConfiguration(Context context, LocaleConfiguration configuration) {
        // commit writes synchronously before it returns, so a readConfiguration call made
        // afterwards sees the new values.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOCALE, configuration.getLocale())
                .putInt(KEY_MCC, configuration.getMcc())
                .putInt(KEY_MNC, configuration.getMnc())
                .commit();
    }
}

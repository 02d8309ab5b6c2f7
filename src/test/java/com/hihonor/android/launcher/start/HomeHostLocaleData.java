package com.hihonor.android.launcher.start;

import android.icu.util.Calendar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/**
 * The host's part for Android's locale data (libcore.icu.LocaleData) on SDK 35: Android's libcore
 * asks its own java.base for the locale's first day of the week, a call the host JVM's java.base
 * lacks, so the calendar data is taken from ICU, as Android does for a locale without an override.
 */
@Implements(className = "libcore.icu.LocaleData", isInAndroidSdk = false, minSdk = 33)
public class HomeHostLocaleData {
    @RealObject
    private Object mRealObject;

    @Implementation
    protected void initializeCalendarData(Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        ReflectionHelpers.setField(mRealObject, "firstDayOfWeek", calendar.getFirstDayOfWeek());
        ReflectionHelpers.setField(mRealObject, "minimalDaysInFirstWeek", calendar.getMinimalDaysInFirstWeek());
    }
}

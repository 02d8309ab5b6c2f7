/*
 * Stand-in for the device OS framework's icu.util.PersianCalendarEx: ICU's Persian calendar.
 */
package com.hihonor.android.icu.util;

import android.icu.util.Calendar;
import android.icu.util.PersianCalendar;
import android.icu.util.ULocale;

import java.util.Locale;

public class PersianCalendarEx {
    public static Calendar getPersianCalendar(Locale locale) {
        return new PersianCalendar(ULocale.forLocale(locale));
    }
}

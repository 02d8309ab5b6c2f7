/*
 * Null- and error-tolerant helpers for parsing strings into numbers, trimming and normalising
 * text, clamping numbers and reading or writing arrays by index. Methods that can fail return a
 * default from the caller or skip the write, and log through Logger instead of throwing, so bad
 * input falls back to a known value. The methods are static and share no state.
 */
package com.hihonor.android.launcher.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Logger;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DataProcessUtil {
    // Reluctant group so that trailing whitespace is left to the last class and stripped too
    public static final Pattern TRIM_PATTERN = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*?)[\\s|\\p{javaSpaceChar}]*$");

    /**
     * Whitespace-only strings count as empty, so "  " gives true, just like null and "".
     */
    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Only the ASCII space is removed, so tabs and other whitespace stay, and lower-casing follows
     * the device's default locale.
     */
    public static String trimSpace2LowerCase(String str) {
        if (str == null) {
            return null;
        }
        return str.replace(" ", "").toLowerCase(Locale.getDefault());
    }

    /**
     * Strips leading characters at or below ' ' (spaces and control characters), the same test
     * String.trim uses, but only at the start: "  ab " gives "ab ". When nothing is stripped the
     * same instance is returned, and an all-blank string gives "".
     */
    public static String trimStart(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int len = str.length();
        int st = 0;

        while (st < len && str.charAt(st) <= ' ') {
            st++;
        }
        return st == 0 ? str : (st != len ? str.substring(st, len) : "");
    }

    public static String trim(CharSequence input) {
        return input == null ? "" : TRIM_PATTERN.matcher(input).replaceAll("$1");
    }

    /**
     * The explicit null check is needed because Float.parseFloat throws NullPointerException on
     * null, which the catch below would not handle.
     */
    public static float string2Float(String str, float defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException ex) {
            Logger.err("DataProcess string2Float NumberFormatException" + ex.getMessage());
            return defaultValue;
        }
    }

    public static float string2Float(String str) {
        return string2Float(str, 0);
    }

    public static int string2Int(String str) {
        return string2Int(str, 0);
    }

    /**
     * TextUtils.isEmpty returns the default for both null and "" without logging; only text that
     * fails to parse, such as "12a", is logged.
     */
    public static int string2Int(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            Logger.err("DataProcess string2Int NumberFormatException, str:" + str);
            return defaultValue;
        }
    }

    public static Integer string2Integer(String str) {
        return string2Integer(str, 0);
    }

    /**
     * Integer.valueOf throws NumberFormatException on null, so null input also falls back to the
     * default here without a separate check.
     */
    public static Integer string2Integer(String str, Integer defaultValue) {
        try {
            return Integer.valueOf(str);
        } catch (NumberFormatException ex) {
            Logger.err("DataProcess string2Integer NumberFormatException, str:" + str);
            return defaultValue;
        }
    }

    public static long string2Long(String str) {
        return string2Long(str, 0L);
    }

    /**
     * Long.parseLong also throws NumberFormatException on null, so null gives the default, for
     * example 0L from the one-argument overload.
     */
    public static long string2Long(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException ex) {
            Logger.err("DataProcess string2Long NumberFormatException, str:" + str);
            return defaultValue;
        }
    }

    public static Long string2LongObj(String str, Long defaultValue) {
        try {
            return Long.valueOf(str);
        } catch (NumberFormatException ex) {
            Logger.err("DataProcess string2LongObj NumberFormatException, str:" + str);
            return defaultValue;
        }
    }

    /**
     * Converts a whole-number percent to a fraction, for example 50 gives 0.5f.
     */
    public static float getPercent(int percent) {
        return percent / 100f;
    }

    /**
     * Float.compare orders NaN above every number and -0.0 below 0.0, so getMaxValue(NaN, 1f)
     * returns NaN and getMaxValue(0f, -0f) returns 0f.
     */
    public static float getMaxValue(float value, float min) {
        return Float.compare(value, min) > 0 ? value : min;
    }

    public static int getMaxValue(int value, int min) {
        return value > min ? value : min;
    }

    public static long getMaxValue(long value, long min) {
        return value > min ? value : min;
    }

    /**
     * With Float.compare, getMinValue(NaN, 1f) returns 1f because NaN sorts as the largest value.
     */
    public static float getMinValue(float value, float min) {
        return Float.compare(value, min) < 0 ? value : min;
    }

    public static int getMinValue(int value, int min) {
        return value < min ? value : min;
    }

    public static long getMinValue(long value, long min) {
        return value < min ? value : min;
    }

    /**
     * Takes the smaller of the first two values, then raises it to at least the third: (3, 7, 5)
     * gives min 3, then max(3, 5) = 5.
     */
    public static int getSmallerValue(int value1, int value2, int max) {
        return getMaxValue(getMinValue(value1, value2), max);
    }

    public static long getSmallerValue(long value1, long value2, long max) {
        return getMaxValue(getMinValue(value1, value2), max);
    }

    /**
     * Takes the larger of the first two values, then caps it at the third: (3, 7, 5) gives max 7,
     * then min(7, 5) = 5.
     */
    public static int getLargerValue(int value1, int value2, int min) {
        return getMinValue(getMaxValue(value1, value2), min);
    }

    /**
     * Returns the squared length without a square root, for example (3, 4) gives 25, so it can be
     * compared with a squared distance.
     */
    public static float squaredHypot(float x, float y) {
        return x * x + y * y;
    }

    /**
     * A null array is logged as a warning and an out-of-range index as an error; both return the
     * default, so callers cannot tell a stored value that equals the default from a failed lookup.
     */
    public static <T> T getArrayValue(int index, T[] values, T defaultValue) {
        if (values == null) {
            Logger.warn("DataProcess T array value null." + "get defaultValue:" + defaultValue);
            return defaultValue;
        }
        if (index < 0 || index >= values.length) {
            Logger.err("DataProcess get T array value out of bounds" + ".index:" + index + " length:" + values.length
                    + " defaultValue:" + defaultValue);
            return defaultValue;
        }
        return values[index];
    }

    public static float getArrayValue(int index, float[] values, float defaultValue) {
        if (values == null) {
            Logger.warn("DataProcess float array is null." + "get defaultValue:" + defaultValue);
            return defaultValue;
        }
        if (index < 0 || index >= values.length) {
            Logger.err("DataProcess get float array value out of bounds" + ".index:" + index + " length:" + values.length
                    + " defaultValue:" + defaultValue);
            return defaultValue;
        }
        return values[index];
    }

    /**
     * Invalid arrays or indexes leave the array unchanged and only log.
     */
    public static <T> void setArrayValue(int index, T[] values, T data) {
        if (values == null) {
            Logger.warn("DataProcess T array is null");
            return;
        }
        if (index < 0 || index >= values.length) {
            Logger.err("DataProcess set T array value out of bounds" + ".index:" + index + " length:" + values.length);
            return;
        }
        values[index] = data;
    }

    /**
     * Checks the outer index first, then the inner index against the length of that row, so rows
     * of different lengths are each bounded on their own.
     */
    public static void setArrayValue(int indexX, int indexY, boolean[][] values, boolean data) {
        if (values == null) {
            Logger.warn("DataProcess 2d boolean array is null");
            return;
        }
        if (indexX < 0 || indexX >= values.length) {
            Logger.err("DataProcess set 2d boolean array value index out" + " of bounds.indexX:" + indexX + "length=" + values.length);
            return;
        }
        if (indexY < 0 || indexY >= values[indexX].length) {
            Logger.err("DataProcess set 2d boolean array value index out" + " of bounds.indexY:" + indexY + "length=" + values[indexX].length);
            return;
        }
        values[indexX][indexY] = data;
    }

    /**
     * Uses the same two-step bounds check as the 2D setter but returns the default instead of
     * writing.
     */
    public static <T> T getArrayValue(int indexX, int indexY, T[][] values, T defaultValue) {
        if (values == null) {
            Logger.warn("DataProcess 2d T array is null." + "get defaultValue:" + defaultValue);
            return defaultValue;
        }
        if (indexX < 0 || indexX >= values.length) {
            Logger.err("DataProcess get 2d T array value index out of bounds.indexX:" + indexX + "length=" + values.length + " defaultValue:" + defaultValue);
            return defaultValue;
        }
        if (indexY < 0 || indexY >= values[indexX].length) {
            Logger.err("DataProcess get 2d T array value index out of bounds.indexY:" + indexY + "" +
                    "length=" + values[indexX].length + " defaultValue:" + defaultValue);
            return defaultValue;
        }
        return values[indexX][indexY];
    }

    /**
     * Returns only the first run of digits, so "ab12cd34" gives "12"; a string with no digits
     * gives null.
     */
    @Nullable
    public static String getNumbers(String content) {
        if (content == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        return matcher.find() ? matcher.group(0) : null;
    }
}

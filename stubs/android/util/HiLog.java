/*
 * Stand-in for the device platform's android.util.HiLog: domain logs written to android.util.Log.
 * Private arguments are not printed.
 */
package android.util;

/**
 * Forwards domain logs to android.util.Log by tag and ignores the domain; a private message prints
 * only a marker and the format's length.
 */
public final class HiLog {
    private static final String PRIVATE = "<private>";

    private HiLog() {
    }

    public static boolean isLoggable(int domain, String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static int d(int domain, String tag, boolean isPrivate, String format, Object... args) {
        return Log.d(tag, format(isPrivate, format, args));
    }

    public static int i(int domain, String tag, boolean isPrivate, String format, Object... args) {
        return Log.i(tag, format(isPrivate, format, args));
    }

    public static int w(int domain, String tag, boolean isPrivate, String format, Object... args) {
        return Log.w(tag, format(isPrivate, format, args));
    }

    public static int e(int domain, String tag, boolean isPrivate, String format, Object... args) {
        return Log.e(tag, format(isPrivate, format, args));
    }

    private static String format(boolean isPrivate, String format, Object... args) {
        if (isPrivate) {
            return format == null ? PRIVATE : PRIVATE + " (" + format.length() + " chars)";
        }
        return (args == null || args.length == 0) ? format : String.format(format, args);
    }
}

package util;

/**
 * Starts a log message that callers extend with append.
 */
public final class LogBuilder {
    private LogBuilder() {
    }

    public static StringBuilder startWith(String text) {
        return new StringBuilder(text);
    }
}

/*
 * Checked exception that carries an integer error code in a public final field.
 */
package app.error;

public final class ErrorCodeException extends Exception {

    public final int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }
}

/*
 * Checked exception that carries an integer status code in a public final field.
 */
package app.error;

public final class StatusCodeException extends Exception {

    public final int code;

    public StatusCodeException(int code) {
        this.code = code;
    }
}

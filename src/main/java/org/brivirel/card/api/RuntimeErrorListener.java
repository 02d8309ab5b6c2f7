package org.brivirel.card.api;

/**
 * Errors raised while cards run.
 */
public interface RuntimeErrorListener {
    /**
     * @return true if the host handled the error
     */
    boolean onError(String pkg, Throwable throwable);
}

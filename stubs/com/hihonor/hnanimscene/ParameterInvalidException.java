/*
 * Stand-in for the animation-scene library's ParameterInvalidException (com.hihonor.hnanimscene):
 * thrown when a scene parameter is missing or cannot be read as the asked type.
 */
package com.hihonor.hnanimscene;

public class ParameterInvalidException extends Exception {
    private static final long serialVersionUID = 1L;

    public ParameterInvalidException(String message) {
        super(message);
    }
}

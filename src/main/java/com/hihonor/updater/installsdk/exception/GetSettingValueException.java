package com.hihonor.updater.installsdk.exception;

/**
 * A download and install setting that could not be read.
 */
public class GetSettingValueException extends Exception {
    public GetSettingValueException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.hihonor.hos.confusion

/**
 * Reports warnings, errors and caught throwables of the hos sdk through [SdkLogger]. One shared
 * instance serves all callers; logger and exceptionReporter are the same instance.
 */
class ErrorReporter private constructor() {

    fun reportDebug(message: String?, vararg args: Any?) {
        SdkLogger.debug(message, *args)
    }

    fun reportInfo(message: String?, vararg args: Any?) {
        SdkLogger.info(message, *args)
    }

    fun reportWarn(message: String?, vararg args: Any?) {
        SdkLogger.warn(message, *args)
    }

    fun reportError(message: String?, vararg args: Any?) {
        SdkLogger.error(message, *args)
    }

    /**
     * Failures that are expected on some devices (missing classes or methods) are logged as
     * warnings.
     */
    fun log(message: String?) {
        SdkLogger.warn(message)
    }

    fun e(message: String?) {
        SdkLogger.error(message)
    }

    fun report(e: Throwable, message: String?, args: Array<out Any?>) {
        SdkLogger.error(e, message, args)
    }

    fun report(e: Throwable) {
        SdkLogger.report(e)
    }

    fun reportError(e: Throwable) = report(e)

    fun reportException(e: Throwable, message: String?, args: Array<out Any?>) {
        report(e, message, args)
    }

    fun error(e: Throwable, message: String?, args: Array<out Any?>) {
        report(e, message, args)
    }

    fun reportThrowable(e: Throwable, message: String?) {
        report(e, message, emptyArray())
    }

    companion object {
        val instance: ErrorReporter by lazy { ErrorReporter() }

        val logger: ErrorReporter
            get() = instance

        val exceptionReporter: ErrorReporter
            get() = instance

        fun logException(e: Throwable, message: String?, args: Array<out Any?>) {
            instance.report(e, message, args)
        }

        fun d(message: String?) {
            SdkLogger.debug(message)
        }

        fun i(message: String?) {
            SdkLogger.info(message)
        }

        fun logError(e: Throwable, message: String?, args: Array<out Any?>) {
            instance.report(e, message, args)
        }
    }
}

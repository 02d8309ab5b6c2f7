/*
 * Abstract type tied to one Result subtype; subclasses define how a ResultCallback for that
 * subtype is registered.
 */
package com.hihonor.popularapps.sdk.base;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<R> resultCallback);
}

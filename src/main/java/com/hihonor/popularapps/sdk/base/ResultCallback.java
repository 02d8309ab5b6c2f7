/*
 * Empty generic marker interface; CommonResultCallback adds the onResult method that carries the
 * typed result.
 */
package com.hihonor.popularapps.sdk.base;

public interface ResultCallback<R> {
}

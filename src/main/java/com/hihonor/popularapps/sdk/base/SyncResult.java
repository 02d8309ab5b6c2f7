/*
 * Empty abstract type tied to a Result subtype, with no members of its own.
 */
package com.hihonor.popularapps.sdk.base;

public abstract class SyncResult<R extends Result> {
}

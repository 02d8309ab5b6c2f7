/*
 * Source-only marker annotation with no members, discarded at compile time.
 */
package com.hihonor.popularapps.sdk.api.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EventConstant$EventKeyOption {
}

/*
 * Field annotation kept at runtime, so reflection can read its single string value, which may be
 * omitted.
 */
package com.hihonor.popularapps.sdk.api.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ReportEventField {
    String value() default "";
}

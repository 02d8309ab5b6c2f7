/*
 * Declares a marker annotation for types, kept in class files but not readable by reflection at
 * runtime.
 */
package com.hihonor.android.launcher.pdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PluginDependClass {
}

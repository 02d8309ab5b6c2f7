/*
 * Source-only marker for parameters and fields that records which kind of context they hold,
 * chosen from the three int constants.
 */
package com.hihonor.android.launcher.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
@Documented
@Inherited
public @interface LauncherContext {
    int APP = 0;
    int ACTIVITY = 1;
    int PROVIDER = 2;
    
    // ACTIVITY applies when no type is given.
    int contextType() default ACTIVITY;
}

/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.hihonor.android.launcher.quickstep;

public final class LowPerfAnimationContainer$$ExternalSyntheticBackportWithForwarding0 {
}

/*
 * Declares an empty final class with no members or behavior.
 */
package com.android.systemui.shared.system;

public final class ActivityOptionsCompatEx$$ExternalSyntheticApiModelOutline0 {
}

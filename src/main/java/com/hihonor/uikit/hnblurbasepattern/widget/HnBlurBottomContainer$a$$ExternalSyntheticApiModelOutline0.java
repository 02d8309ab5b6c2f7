/*
 * Declares an empty final class with no members, state or behavior.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public final class HnBlurBottomContainer$a$$ExternalSyntheticApiModelOutline0 {
}

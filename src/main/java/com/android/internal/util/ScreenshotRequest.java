/*
 * Empty class with only a public no-argument constructor and no state.
 */
package com.android.internal.util;

public class ScreenshotRequest {

    public ScreenshotRequest() {
    }
}

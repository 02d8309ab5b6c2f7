package com.hihonor.android.launcher.start;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The host's part for the device's data partition: Android reads it at /data, where a carrier or
 * maker puts its customization files (data/cust); here it is a folder of the test's own temporary
 * directory, so a test can place such files as a device image would.
 */
@Implements(Environment.class)
public class HomeHostEnvironment extends ShadowEnvironment {
    @Implementation
    protected static File getDataDirectory() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("data").toFile();
    }
}

package com.hihonor.android.launcher.start;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/**
 * The host's part for the device's data partition: Android reads it at /data, where a carrier or
 * maker puts its customization files (data/cust); here it is a folder of the test's own temporary
 * directory, so a test can place such files as a device image would. The system partition
 * (/system on a device, where the image keeps its preinstalled packages) is another such folder.
 */
@Implements(Environment.class)
public class HomeHostEnvironment extends ShadowEnvironment {
    /** The files the device's image puts on its data partition (path in it -> content); see HomeHostRunner. */
    static Map<String, byte[]> sDeviceFiles = Collections.emptyMap();

    private static File sPlaced;

    @Implementation
    protected static File getRootDirectory() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("system").toFile();
    }

    @Implementation
    protected static File getDataDirectory() {
        File data = RuntimeEnvironment.getTempDirectory().createIfNotExists("data").toFile();
        if (!data.equals(sPlaced)) {
            sPlaced = data;
            try {
                for (Map.Entry<String, byte[]> file : sDeviceFiles.entrySet()) {
                    File placed = new File(data, file.getKey());
                    placed.getParentFile().mkdirs();
                    Files.write(placed.toPath(), file.getValue());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }
}

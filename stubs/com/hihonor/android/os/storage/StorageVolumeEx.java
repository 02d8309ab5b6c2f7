/*
 * Stand-in for the device OS framework's StorageVolumeEx: the volume path from
 * android.os.storage.StorageVolume.
 */
package com.hihonor.android.os.storage;

import android.os.storage.StorageVolume;

public class StorageVolumeEx {
    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }
}

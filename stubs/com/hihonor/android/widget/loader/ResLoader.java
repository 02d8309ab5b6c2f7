/*
 * Stand-in for the device OS framework's widget.loader.ResLoader: ids of the platform's internal
 * resources, looked up by name in the "android" package.
 */
package com.hihonor.android.widget.loader;

import android.content.res.Resources;

public class ResLoader {
    private static final ResLoader INSTANCE = new ResLoader();

    public static ResLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Id of the platform resource type/name, 0 when it does not exist.
     */
    public int getInternalId(String type, String name) {
        return Resources.getSystem().getIdentifier(name, type, "android");
    }
}

/*
 * Stand-in for the device OS framework's Build additions: the maker's system layer version and the
 * device's unique id. A platform without that layer reports version 0 and has no such id.
 */
package com.hihonor.android.os;

public class Build {
    /**
     * The maker's unique device id. The platform holds none, so there is none to give.
     */
    public static String getUDID() {
        return null;
    }

    public static class VERSION {
        /** API level of the maker's system layer; 0 where the layer is absent. */
        public static final int MAGIC_SDK_INT = 0;
    }
}

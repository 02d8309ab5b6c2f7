/*
 * Stand-in for the device OS framework's names of the maker's own apps (account, app market,
 * browser). The platform ships none of them: every name is empty.
 */
package com.hihonor.android.app;

public class GtaPkgNameConstant {
    public static final String GTA_PACKAGE_NAME_HWID = "";
    public static final String GTA_PACKAGE_NAME_APPMARKET = "";
    public static final String GTA_PACKAGE_NAME_BROWSER = "";
}

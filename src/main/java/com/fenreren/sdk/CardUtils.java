/*
 * Finds the platform app's package name and its installed version code, caching the name in a
 * static field so HostPackageResolver is consulted only until a non-empty name is stored.
 */
package com.fenreren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CardUtils {
  public static String TAG = "CardUtils";

  public static String packageName;

  public static String getPlatformPackageName(Context context) {
    if (TextUtils.isEmpty(packageName)) {
      packageName = HostPackageResolver.resolvePackageName(context);
      if (TextUtils.isEmpty(packageName)) {
        // Fixed fallback used when resolution gives null or empty.
        packageName = "com.hihonor.fenreren";
      }
    }
    return packageName;
  }

  public static int getPlatformVersion(Context context) {
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(getPlatformPackageName(context), 0);
      return packageInfo.versionCode;
    } catch (Exception e) {
      LogUtils.d(TAG, "getPlatformVersion", e);
      // Any failure, including the package not being installed, yields 0.
      return 0;
    }
  }
}

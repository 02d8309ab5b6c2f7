package com.fenreren.sdk;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

public class PackageInfoReflector {

  public static Field packageInfoField;

  /**
   * Throws ClassCastException if the application context is not an Application; the field is
   * looked up once, on the first base context's class
   */
  public static Object getPackageInfo(Context context)
      throws IllegalAccessException, NoSuchFieldException {
    Application app = (Application) context.getApplicationContext();
    Context base = app.getBaseContext();
    if (packageInfoField == null) {
      packageInfoField = base.getClass().getDeclaredField("mPackageInfo");
      packageInfoField.setAccessible(true);
    }
    return packageInfoField.get(base);
  }
}

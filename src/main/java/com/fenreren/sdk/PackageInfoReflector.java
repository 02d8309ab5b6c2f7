/*
 * Reads the private mPackageInfo field from the application's base context via reflection, caching
 * the Field in a volatile static.
 */
package com.fenreren.sdk;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

public class PackageInfoReflector {

  public static volatile Field packageInfoField;

  public static Object getPackageInfo(Context context)
      throws IllegalAccessException, NoSuchFieldException {
    // getApplicationContext must return an Application, or this cast throws ClassCastException.
    Application app = (Application) context.getApplicationContext();
    Context base = app.getBaseContext();
    Field field = packageInfoField;
    if (field == null) {
      // getDeclaredField searches only the base context's own class, not its superclasses.
      field = base.getClass().getDeclaredField("mPackageInfo");
      field.setAccessible(true);
      packageInfoField = field;
    }
    return field.get(base);
  }
}

/*
 * Gets and sets the private mSplitResDirs field of a package-info object through one cached
 * reflective Field.
 */
package com.fenreren.sdk;

import java.lang.reflect.Field;

public class SplitResDirsReflector {

  /**
   * Looked up from the class of the first object passed to either method, then reused for later
   * objects; either method may run first.
   */
  public static Field splitResDirsField;

  public static Object getSplitResDirs(Object packageInfo)
      throws IllegalAccessException, NoSuchFieldException {
    if (splitResDirsField == null) {
      splitResDirsField = packageInfo.getClass().getDeclaredField("mSplitResDirs");
      splitResDirsField.setAccessible(true);
    }
    return splitResDirsField.get(packageInfo);
  }

  public static void setSplitResDirs(Object packageInfo, String[] value)
      throws IllegalAccessException, NoSuchFieldException {
    if (splitResDirsField == null) {
      splitResDirsField = packageInfo.getClass().getDeclaredField("mSplitResDirs");
      splitResDirsField.setAccessible(true);
    }
    // Replaces the field's array reference with value; no copy is made.
    splitResDirsField.set(packageInfo, value);
  }
}

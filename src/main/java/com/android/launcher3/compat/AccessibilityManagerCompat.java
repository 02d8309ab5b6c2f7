package com.android.launcher3.compat;

public class AccessibilityManagerCompat  {
}

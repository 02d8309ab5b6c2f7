package com.android.launcher3.touch;

public interface PagedOrientationHandler  {
}

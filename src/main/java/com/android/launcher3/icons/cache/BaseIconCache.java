package com.android.launcher3.icons.cache;

public abstract class BaseIconCache  {
}

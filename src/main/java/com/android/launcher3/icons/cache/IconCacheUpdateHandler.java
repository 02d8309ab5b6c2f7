package com.android.launcher3.icons.cache;

public class IconCacheUpdateHandler  {
}

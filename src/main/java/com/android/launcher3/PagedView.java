package com.android.launcher3;

public abstract class PagedView extends android.view.ViewGroup {
}

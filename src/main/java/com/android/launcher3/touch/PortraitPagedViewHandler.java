package com.android.launcher3.touch;

public class PortraitPagedViewHandler implements PagedOrientationHandler {
}

package com.android.launcher3.uioverrides.touchcontrollers;

public class NoButtonNavbarToOverviewTouchController  {
}

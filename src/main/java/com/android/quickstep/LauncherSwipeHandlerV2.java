package com.android.quickstep;

public class LauncherSwipeHandlerV2 extends AbsSwipeUpHandler {
}

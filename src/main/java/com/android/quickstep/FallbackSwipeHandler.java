package com.android.quickstep;

public class FallbackSwipeHandler extends AbsSwipeUpHandler {
}

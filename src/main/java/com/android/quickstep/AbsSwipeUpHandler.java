package com.android.quickstep;

public abstract class AbsSwipeUpHandler extends SwipeUpAnimationLogic {
}

package com.android.quickstep;

public abstract class SwipeUpAnimationLogic  {
}

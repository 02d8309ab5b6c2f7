package com.android.quickstep;

public class RecentsAnimationCallbacks  {
}

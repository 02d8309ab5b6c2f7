package com.android.quickstep;

public class RecentsAnimationTargets  {
}

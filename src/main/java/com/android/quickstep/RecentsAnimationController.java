package com.android.quickstep;

public class RecentsAnimationController  {
}

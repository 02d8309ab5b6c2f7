package com.android.quickstep;

public class MotionPauseDetector  {
}

package com.android.quickstep;

public class RecentsAnimationDeviceState  {
}

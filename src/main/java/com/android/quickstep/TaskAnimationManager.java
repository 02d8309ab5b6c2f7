package com.android.quickstep;

public class TaskAnimationManager  {
}

package com.android.quickstep;

public class RotationTouchHelper  {
}

package com.android.quickstep;

public class GestureState  {
}

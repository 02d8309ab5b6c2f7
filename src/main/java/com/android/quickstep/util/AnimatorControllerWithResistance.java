package com.android.quickstep.util;

public class AnimatorControllerWithResistance  {
}

package com.android.launcher3.uioverrides.states;

public class QuickstepAtomicAnimationFactory  {
}

package com.android.quickstep;

public class RemoteTargetGluer  {
}

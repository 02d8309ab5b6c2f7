package com.android.quickstep;

public class LauncherActivityInterface extends BaseActivityInterface<com.android.launcher3.LauncherState, com.hihonor.android.launcher.Launcher> {
}

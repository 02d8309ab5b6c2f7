package com.android.quickstep.views;

public class LauncherRecentsView extends RecentsView<com.hihonor.android.launcher.Launcher, com.android.launcher3.LauncherState> {
}

package com.hihonor.android.launcher.utils;

/**
 * Places a task's preview inside its card in recents. The task views hand it on to their full
 * screen parameters as the listener of the preview's position; no caller in the tree reads a
 * position from it yet, so it carries no members.
 */
public class HnPreviewPositionHelper {
}

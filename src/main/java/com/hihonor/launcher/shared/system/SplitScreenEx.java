/*
 * Forwards split-screen launch requests to an ISplitScreen binder or to HnSplitScreenManager. Each
 * start method passes its arguments through in the same order and appends a new InstanceId, drawn
 * from one lazily created static InstanceIdSequence. The start methods come in pairs: one takes a
 * RemoteTransition and the legacy variant takes a RemoteAnimationAdapter instead. RemoteException
 * from the remote side reaches the caller unchanged.
 */
package com.hihonor.launcher.shared.system;

import android.app.HnSplitScreenManager;
import android.app.PendingIntent;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.RemoteAnimationAdapter;
import android.window.RemoteTransition;

import com.android.internal.logging.InstanceId;
import com.android.internal.logging.InstanceIdSequence;
import com.android.wm.shell.splitscreen.ISplitScreen;

public class SplitScreenEx {

    public static final String KEY_EXTRA_SHELL_SPLIT_SCREEN =
            "extra_shell_split_screen";

    /**
     * 1 << 13 is 8192, the maximum given to the sequence that produces instance ids.
     */
    private static final int SHARESHEET_INSTANCE_ID_MAX = 1 << 13;
    /**
     * Created on the first getInstanceId call and reused by every later call.
     */
    private static InstanceIdSequence sInstanceIdSequence;

    /**
     * Only the first call creates the sequence; each call, the first included, draws a new id, so
     * no two requests share an id object.
     */
    private static InstanceId getInstanceId() {
        if (sInstanceIdSequence == null) {
            sInstanceIdSequence = new InstanceIdSequence(SHARESHEET_INSTANCE_ID_MAX);
        }

        return sInstanceIdSequence.newInstanceId();
    }

    /**
     * Both task ids with their option bundles, the side-stage position and the split ratio go
     * through as given, followed by one new instance id.
     */
    public static void startTasks(ISplitScreen split,
            int taskId1, Bundle options1,
            int taskId2, Bundle options2,
            int sideStagePosition,
            float splitRatio,
            RemoteTransition remoteTransition) throws RemoteException {
        split.startTasks(taskId1, options1, taskId2, options2, sideStagePosition,
                splitRatio, remoteTransition, getInstanceId());
    }

    /**
     * Same arguments as startTasks, except that the animation comes from the adapter instead of a
     * RemoteTransition.
     */
    public static void startTasksWithLegacyTransition(ISplitScreen split,
            int taskId1, Bundle options1, int taskId2, Bundle options2,
            int sideStagePosition, float splitRatio,
            RemoteAnimationAdapter adapter) throws RemoteException {
        split.startTasksWithLegacyTransition(taskId1, options1, taskId2, options2,
                sideStagePosition, splitRatio, adapter, getInstanceId());

    }

    /**
     * Mixes a PendingIntent launch with a task. taskId1 is forwarded next to the intent as well as
     * taskId2 with its own options.
     */
    public static void startIntentAndTask(ISplitScreen split,
            PendingIntent pendingIntent, int taskId1, Bundle options1,
            int taskId2, Bundle options2,
            int sideStagePosition,
            float splitRatio,
            RemoteTransition remoteTransition) throws RemoteException {
        split.startIntentAndTask(pendingIntent, taskId1, options1, taskId2, options2,
                sideStagePosition, splitRatio, remoteTransition, getInstanceId());
    }

    public static void startIntentAndTaskWithLegacyTransition(ISplitScreen split,
            PendingIntent pendingIntent, int taskId, Bundle options1,
            int taskId2, Bundle options2,
            int sideStagePosition, float splitRatio,
            RemoteAnimationAdapter adapter) throws RemoteException {
        split.startIntentAndTaskWithLegacyTransition(pendingIntent, taskId, options1, taskId2,
                options2, sideStagePosition, splitRatio, adapter, getInstanceId());
    }

    /**
     * Each side carries its own intent, user id, shortcut info and options bundle, forwarded side
     * by side in that order.
     */
    public static void startIntents(ISplitScreen split,
            PendingIntent pendingIntent1, int userId1, ShortcutInfo shortcutInfo1,
            Bundle options1, PendingIntent pendingIntent2, int userId2,
            ShortcutInfo shortcutInfo2, Bundle options2,
            int sideStagePosition, float splitRatio,
            RemoteTransition remoteTransition) throws RemoteException {
        split.startIntents(pendingIntent1, userId1, shortcutInfo1, options1, pendingIntent2,
                userId2, shortcutInfo2, options2, sideStagePosition, splitRatio, remoteTransition, getInstanceId());
    }

    public static void startIntentsWithLegacyTransition(ISplitScreen split,
            PendingIntent pendingIntent1, int userId1, ShortcutInfo shortcutInfo1,
            Bundle options1, PendingIntent pendingIntent2, int userId2,
            ShortcutInfo shortcutInfo2, Bundle options2,
            int sideStagePosition, float splitRatio,
            RemoteAnimationAdapter adapter) throws RemoteException {
        split.startIntentsWithLegacyTransition(pendingIntent1, userId1, shortcutInfo1, options1,
                pendingIntent2, userId2, shortcutInfo2, options2, sideStagePosition, splitRatio,
                adapter, getInstanceId());
    }

    /**
     * One side is a shortcut and the other an existing task id. The new instance id is appended as
     * in the other start methods.
     */
    public static void startShortcutAndTask(ISplitScreen split,
            ShortcutInfo shortcutInfo, Bundle options1,
            int taskId, Bundle options2,
            int sideStagePosition,
            float splitRatio,
            RemoteTransition remoteTransition) throws RemoteException {
        split.startShortcutAndTask(shortcutInfo, options1, taskId, options2, sideStagePosition, splitRatio,
                remoteTransition, getInstanceId());
    }

    public static void startShortcutAndTaskWithLegacyTransition(ISplitScreen split,
            ShortcutInfo shortcutInfo1, Bundle options1,
            int taskId, Bundle options2, int sideStagePosition,
            float splitRatio, RemoteAnimationAdapter adapter) throws RemoteException {
        split.startShortcutAndTaskWithLegacyTransition(shortcutInfo1, options1, taskId, options2,
                sideStagePosition, splitRatio, adapter, getInstanceId());
    }

    /**
     * A static manager call: it needs no ISplitScreen and gets no instance id.
     */
    public static void semSplitScreenBackToFull(boolean backToFull) throws RemoteException {
        HnSplitScreenManager.semSplitScreenBackToFull(backToFull);
    }

    /**
     * Takes only a task id. Unlike the start methods, no instance id is drawn here.
     */
    public static void startSplitToFull(ISplitScreen split, int taskId) throws RemoteException {
        split.startSplitToFull(taskId);
    }
}

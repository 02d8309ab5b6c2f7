/*
 * Stand-in for the window manager shell's ISplitScreen binder interface (AIDL style). The shell's remote
 * protocol is not available, so only a binder that lives in this process resolves to an interface.
 */
package com.android.wm.shell.splitscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Declares the calls that launch two tasks, intents or shortcuts side by side at a split position
 * and ratio, each in a RemoteTransition form and a legacy RemoteAnimationAdapter form, plus
 * startSplitToFull. Unlike an AIDL-generated Stub, this Stub does not override onTransact, so a
 * transaction that reaches it over binder is not dispatched to these methods.
 */
public interface ISplitScreen extends IInterface {
    String DESCRIPTOR = "com.android.wm.shell.splitscreen.ISplitScreen";

    void startTasks(int taskId1, android.os.Bundle options1, int taskId2, android.os.Bundle options2,
            int splitPosition, float splitRatio, android.window.RemoteTransition remoteTransition,
            com.android.internal.logging.InstanceId instanceId) throws android.os.RemoteException;

    void startTasksWithLegacyTransition(int taskId1, android.os.Bundle options1, int taskId2,
            android.os.Bundle options2, int splitPosition, float splitRatio,
            android.view.RemoteAnimationAdapter adapter, com.android.internal.logging.InstanceId instanceId)
            throws android.os.RemoteException;

    void startIntentAndTask(android.app.PendingIntent pendingIntent, int userId1, android.os.Bundle options1,
            int taskId, android.os.Bundle options2, int splitPosition, float splitRatio,
            android.window.RemoteTransition remoteTransition, com.android.internal.logging.InstanceId instanceId)
            throws android.os.RemoteException;

    void startIntentAndTaskWithLegacyTransition(android.app.PendingIntent pendingIntent, int userId1,
            android.os.Bundle options1, int taskId, android.os.Bundle options2, int splitPosition, float splitRatio,
            android.view.RemoteAnimationAdapter adapter, com.android.internal.logging.InstanceId instanceId)
            throws android.os.RemoteException;

    void startIntents(android.app.PendingIntent pendingIntent1, int userId1, android.content.pm.ShortcutInfo shortcutInfo1,
            android.os.Bundle options1, android.app.PendingIntent pendingIntent2, int userId2,
            android.content.pm.ShortcutInfo shortcutInfo2, android.os.Bundle options2, int splitPosition,
            float splitRatio, android.window.RemoteTransition remoteTransition,
            com.android.internal.logging.InstanceId instanceId) throws android.os.RemoteException;

    void startIntentsWithLegacyTransition(android.app.PendingIntent pendingIntent1, int userId1,
            android.content.pm.ShortcutInfo shortcutInfo1, android.os.Bundle options1,
            android.app.PendingIntent pendingIntent2, int userId2, android.content.pm.ShortcutInfo shortcutInfo2,
            android.os.Bundle options2, int splitPosition, float splitRatio,
            android.view.RemoteAnimationAdapter adapter, com.android.internal.logging.InstanceId instanceId)
            throws android.os.RemoteException;

    void startShortcutAndTask(android.content.pm.ShortcutInfo shortcutInfo, android.os.Bundle options1, int taskId,
            android.os.Bundle options2, int splitPosition, float splitRatio,
            android.window.RemoteTransition remoteTransition, com.android.internal.logging.InstanceId instanceId)
            throws android.os.RemoteException;

    void startShortcutAndTaskWithLegacyTransition(android.content.pm.ShortcutInfo shortcutInfo,
            android.os.Bundle options1, int taskId, android.os.Bundle options2, int splitPosition, float splitRatio,
            android.view.RemoteAnimationAdapter adapter, com.android.internal.logging.InstanceId instanceId)
            throws android.os.RemoteException;

    void startSplitToFull(int taskId) throws android.os.RemoteException;

    abstract class Stub extends Binder implements ISplitScreen {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISplitScreen asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISplitScreen ? (ISplitScreen) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

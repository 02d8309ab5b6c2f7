/*
 * Stand-in for the device platform's back-gesture remote transition binder interface (AIDL style):
 * a remote transition that may also carry the launch targets of the app being returned to.
 */
package android.window;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;

public interface IBackRemoteTransition extends IInterface {
    String DESCRIPTOR = "android.window.IBackRemoteTransition";

    void startAnimationWithLaunchTarget(IBinder token, TransitionInfo info, SurfaceControl.Transaction t,
            IRemoteTransitionFinishedCallback finishCallback, RemoteAnimationTarget[] appLaunchTargets)
            throws RemoteException;

    void mergeAnimation(IBinder token, TransitionInfo info, SurfaceControl.Transaction t, IBinder mergedTransition,
            IRemoteTransitionFinishedCallback finishCallback) throws RemoteException;

    abstract class Stub extends Binder implements IBackRemoteTransition {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

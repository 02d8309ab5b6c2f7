/*
 * Stand-in for the device platform's android.app.HnSplitScreenManager. The platform's split screen
 * is run by the shell, which takes no such request from an app: it is refused.
 */
package android.app;

import android.os.RemoteException;

public class HnSplitScreenManager {
    public static void semSplitScreenBackToFull(boolean backToFull) throws RemoteException {
        throw new RemoteException("split screen back-to-full is not available on this device");
    }
}

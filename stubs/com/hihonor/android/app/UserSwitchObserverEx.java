/*
 * Stand-in for the device OS framework's UserSwitchObserverEx: the platform's hidden
 * android.app.UserSwitchObserver.
 */
package com.hihonor.android.app;

import android.app.UserSwitchObserver;

public class UserSwitchObserverEx extends UserSwitchObserver {
}

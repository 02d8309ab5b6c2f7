/*
 * Callback contract through which an implementer writes its launch-source details into a
 * caller-supplied Bundle.
 */
package com.hihonor.android.launcher.drawer;

import android.os.Bundle;

public interface Stats$LaunchSourceProvider {
    void fillInLaunchSourceData(Bundle b);
}

/*
 * Single-method callback that receives a set of package name strings.
 */
package com.hihonor.android.launcher.cardstyle.swipecard;

import java.util.Set;

public interface SwipeStateChangeListener {
    void callback(Set<String> packageNames);
}

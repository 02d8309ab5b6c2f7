package com.hihonor.android.launcher.cardstyle.cardpreview;

import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;

/**
 * card anim end callback
 */
public interface CardAnimEndCallback {
    /**
     * callback
     *
     * @param view view
     */
    void callback(AppCardRootView view);
}

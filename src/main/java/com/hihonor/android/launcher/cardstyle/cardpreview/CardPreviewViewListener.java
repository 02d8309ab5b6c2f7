package com.hihonor.android.launcher.cardstyle.cardpreview;

import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;

/**
 * Preview view listener
 */
public interface CardPreviewViewListener {
    /**
     * view created callback
     *
     * @param view window cell layout
     * @param data app widget data
     * @param originData new app widget data for create appWidgetHost
     */
    void viewCreated(Object view, CardInfoExt data, CardstyleItemInfo originData);
}

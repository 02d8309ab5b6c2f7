/*
 * Contract for building an AppCardRootView from a CardstyleItemInfo, recording a card's widget
 * info, and placing a card together with its view on screen.
 */
package com.hihonor.android.launcher.cardstyle.listener;

import android.view.View;

import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;

public interface IAppCardManager {

    public AppCardRootView createView(CardstyleItemInfo info);

    public void addHostWidgetInfo(CardstyleItemInfo widgetInfo);

    public void addCardToScreen(CardstyleItemInfo dragInfo, View view);

}

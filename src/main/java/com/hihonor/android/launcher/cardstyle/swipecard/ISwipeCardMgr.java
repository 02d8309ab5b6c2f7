package com.hihonor.android.launcher.cardstyle.swipecard;

import android.content.ComponentName;

import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;

import java.util.Optional;

/**
 * Manager the interface for the swipe card
 *
 */
public interface ISwipeCardMgr {
    /**
     * add swipe card
     *
     * @param item An info to add
     */
    void addAppWidget(CardstyleItemInfo item);

    /**
     * swipe data updated
     *
     */
    void swipeDataUpdated();

    /**
     * add one swipe card to the swipe card view
     *
     * @param appCardRootView the app card root view
     * @param decideOutLocationInWorkspace to decide where is the automatic main swipe card
     *             index in screen
     */
    void addToDesktopSwipeCardWithAnim(AppCardRootView appCardRootView, final int[] decideOutLocationInWorkspace);

    /**
     * check if has some swipe card with the app
     *
     * @param mComponentName App's component name
     * @return judge if has some swipe card with the app
     */
    boolean hasSwipeCard(String mComponentName);

    /**
     * judge the swipe card is default or not
     *
     * @param componentName the component name
     * @return default widget
     */
    boolean isDefaultWidget(ComponentName componentName);

    /**
     * get default swipe card from table, by provider component name
     *
     * @param providerComponentName an app widget provider component name
     * @return default swipe card id in item
     */
    String getAppDefaultWidgetInSp(String providerComponentName);

    /**
     * save default swipe card into sp
     *
     * @param key the provider component name
     * @param enable whether it is the default
     */
    void saveDefaultWidgetInSp(final ComponentName key, final boolean enable);

    /**
     * add swipe card default widget to launcher
     *
     * @param providerComponentName an app widget provider component name
     */
    void setDefaultWidget(ComponentName providerComponentName);

    /**
     * remove default swipe card from table, by provider component name
     *
     * @param providerComponentName an app widget provider component name
     */
    void removeDefaultWidget(String providerComponentName);

    /**
     * fetch card view info
     *
     * @param packageName the application name
     * @return the card view info of the application
     */
    Optional<CardstyleItemInfo> fetchCardView(String packageName);

    /**
     * clear resources
     *
     */
    void clear();

    /**
     * remove swipe card data
     *
     * @param item removing item info
     */
    void removeSwipeCardData(CardstyleItemInfo item);

    /**
     * reset the transient card background info, for load background outside
     *
     */
    void resetTransientCardBackgroundInfo();

    /**
     * on stop
     *
     */
    void onStop();

    /**
     * re-apply ui
     *
     * @param isRefresh the decision for letting application reload data to refresh
     */
    void reApplyUi(boolean isRefresh);
}

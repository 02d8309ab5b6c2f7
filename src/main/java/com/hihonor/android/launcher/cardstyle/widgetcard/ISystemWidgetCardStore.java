package com.hihonor.android.launcher.cardstyle.widgetcard;

import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * system widget card store interface
 */
public interface ISystemWidgetCardStore {
    /**
     * init data
     */
    void initData();

    /**
     * update all data
     */
    void updateAllData();

    /**
     * get Widget Card Providers
     *
     * @return widget card providers
     */
    Map<String, List<WidgetCardProviderInfo>> getWidgetCardProviders();

    /**
     * return package whether exists.
     *
     * @param pkgName packageName
     * @return flag of exists.
     */
    boolean hasWidgetProviders(String pkgName);

    /**
     * is in White List
     *
     * @param pkgName packageName
     * @return true or false
     */
    boolean isInWhiteList(String pkgName);

    /**
     * is in White Card List for Size
     *
     * @param pkgName packageName
     * @return true or false
     */
    boolean isInWhiteCardListForSize(String pkgName);

    /**
     * get app card info
     *
     * @param appWidgetId APPWidgetId
     * @return app card info
     */
    @Nullable
    WidgetCardProviderInfo getWidgetCardProvider(int appWidgetId);

    /**
     * When packages are removed, add and modified, data update are done.
     *
     * @param pkgName packageName
     * @param pkgOperation Operation
     */
    void onPackageChanged(String pkgName, int pkgOperation);

    /**
     * 是否展示家长管控
     *
     * @return true or false
     */
    boolean showParentControl();

    /**
     * getYoYoCardProviderInfo
     *
     * @return WidgetCardProviderInfo
     */
    WidgetCardProviderInfo getYoyoCardProviderInfo();
}

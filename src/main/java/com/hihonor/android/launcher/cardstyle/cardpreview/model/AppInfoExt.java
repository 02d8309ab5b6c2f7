/*
 * Holds one app entry for the card preview: its display name, package, icon, launch intent and the
 * list of cards it offers. It also holds service-only data: service id, dynamic menu and an extras
 * string. The service flag is fixed in the constructor and has no setter. Every other field starts
 * null and is filled through setters, as the constructAppInfo overloads in AppInfoExtUtils do.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.DynamicMenu;

import java.util.List;

public class AppInfoExt {

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 应用包名
     */
    private String packageName;

    /**
     * Set once by the constructor; AppInfoExtUtils passes true for entries built from service data
     * and false for widget apps.
     */
    private boolean mIsServiceApp;

    private String serviceId;

    private List<CardInfoExt> cardList;

    private List<DynamicMenu> dynamicMenu;

    /**
     * 应用图标
     */
    private Drawable appImg;

    private Intent intent;

    private String extras;

    public AppInfoExt(boolean isServiceApp) {
        mIsServiceApp = isServiceApp;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Null for service entries, since AppInfoExtUtils sets no icon for them.
     */
    public Drawable getAppImg() {
        return appImg;
    }

    public void setAppImg(Drawable appImg) {
        this.appImg = appImg;
    }

    /**
     * Null until set; the constructAppInfo overload for a single ServiceCardInfo never sets it.
     */
    public List<CardInfoExt> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardInfoExt> cardList) {
        this.cardList = cardList;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public List<DynamicMenu> getDynamicMenu() {
        return dynamicMenu;
    }

    public void setDynamicMenu(List<DynamicMenu> dynamicMenu) {
        this.dynamicMenu = dynamicMenu;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public boolean isServiceApp() {
        return mIsServiceApp;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}

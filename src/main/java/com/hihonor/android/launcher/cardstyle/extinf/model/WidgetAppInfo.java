package com.hihonor.android.launcher.cardstyle.extinf.model;

import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;

import java.util.List;

/**
 * One app's desktop widget cards: the app's package, label and icon and the card providers it
 * offers, in the order the preview pages show them.
 */
public class WidgetAppInfo {
    private String packageName;

    private String appName;

    private Drawable appImg;

    private List<WidgetCardProviderInfo> cards;

    public WidgetAppInfo(String packageName, String appName, Drawable appImg,
            List<WidgetCardProviderInfo> cards) {
        this.packageName = packageName;
        this.appName = appName;
        this.appImg = appImg;
        this.cards = cards;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppImg() {
        return appImg;
    }

    public List<WidgetCardProviderInfo> getCards() {
        return cards;
    }
}

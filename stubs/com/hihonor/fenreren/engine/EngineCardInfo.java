/*
 * Stand-in for the card engine's card info: what the stand-in engine knows of an installed
 * card package (title and required platform version; no icon, permissions or dependencies).
 */
package com.hihonor.fenreren.engine;

import android.net.Uri;

import org.brivirel.card.api.AppInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class EngineCardInfo {
    private final AppInfo mApp;

    EngineCardInfo(AppInfo app) {
        mApp = app;
    }

    public String getTitle() {
        return mApp.getName();
    }

    public String getDescription() {
        return mApp.getPackage() + " " + mApp.getVersionName();
    }

    public int getMinPlatformVersion() {
        return mApp.getMinPlatformVersion();
    }

    public Collection<String> getPermissionDescriptions() {
        return Collections.emptyList();
    }

    public Uri getIcon() {
        return null;
    }

    public Map<String, Map<Object, Object>> getDependencies() {
        return Collections.emptyMap();
    }
}

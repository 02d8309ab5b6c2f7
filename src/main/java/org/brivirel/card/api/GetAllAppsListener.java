package org.brivirel.card.api;

import java.util.List;

/**
 * Receives the card packages the engine has installed.
 */
public interface GetAllAppsListener {
    void onAllApps(List<AppInfo> appInfos);
}

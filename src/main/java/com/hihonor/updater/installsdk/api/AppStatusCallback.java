package com.hihonor.updater.installsdk.api;

import java.util.List;

/**
 * Answer of AppInstaller.queryAppStatuses: the statuses of the asked packages.
 */
public interface AppStatusCallback {
    void onAppStatuses(int code, List<AppStatusInfo> appStatusInfos);
}

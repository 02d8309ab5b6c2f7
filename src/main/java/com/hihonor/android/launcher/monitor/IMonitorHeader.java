/*
 * Bug type and scene codes for monitor headers, plus the header builder contract. Bug types run
 * from 100 to 105, with a separate 999. Scenes are offsets from 2300, so APP_OVERLAYED, used by
 * IconMonitor, is 2303 and APP_DISAPPEARED is 2312.
 */
package com.hihonor.android.launcher.monitor;

public interface IMonitorHeader {
    int HEAD_LENTH = 256;

    int RADAR_BUG_TYPE_BASE = 100;

    int RADAR_BUG_TYPE_FUNCTION = RADAR_BUG_TYPE_BASE + 0;

    int RADAR_BUG_TYPE_UI = RADAR_BUG_TYPE_BASE + 1;

    int RADAR_BUG_TYPE_PROTOCOL = RADAR_BUG_TYPE_BASE + 2;

    int RADAR_BUG_TYPE_STABILITY = RADAR_BUG_TYPE_BASE + 3;

    int RADAR_BUG_TYPE_PERFORMANCE = RADAR_BUG_TYPE_BASE + 4;

    int RADAR_BUG_TYPE_POWER = RADAR_BUG_TYPE_BASE + 5;

    int RADAR_BUG_TYPE_MONITOR = 999;

    int RADAR_SCENE_BASE = 2300;

    int RADAR_SCENE_APP_DUMPLICATED = RADAR_SCENE_BASE + 1;

    int RADAR_SCENE_APP_POSITION_CHANGED = RADAR_SCENE_BASE + 2;

    int RADAR_SCENE_APP_OVERLAYED = RADAR_SCENE_BASE + 3;

    int RADAR_SCENE_BUGTYPE_APP_TIMEOUT = RADAR_SCENE_BASE + 4;

    int RADAR_SCENE_APP_QUERY_EXCEPTION = RADAR_SCENE_BASE + 5;

    int RADAR_SCENE_ICON_MARKER_NOT_CHANGED = RADAR_SCENE_BASE + 11;

    int RADAR_SCENE_APP_DISAPPEARED = RADAR_SCENE_BASE + 12;

    String getMonitorHeader(int bugtype, int scene);
}

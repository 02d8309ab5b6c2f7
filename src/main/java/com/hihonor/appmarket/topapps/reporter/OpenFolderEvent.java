package com.hihonor.appmarket.topapps.reporter;

import com.hihonor.appmarket.topapps.api.bean.OpenFolderParameter;
import com.hihonor.appmarket.topapps.impl.FolderStateRecorder;

/**
 * 打开文件夹埋点
 */
public class OpenFolderEvent extends AbstractEvent {

    /**
     * Unlike CloseFolderEvent, there is no null check, so a null parameter throws here. The time
     * reported is the last close duration, not the open duration.
     */
    public OpenFolderEvent(OpenFolderParameter parameter) {
        params.put("folder_id", String.valueOf(parameter.getFolderId()));
        params.put("app_size", String.valueOf(parameter.getAppSize()));
        // The app list is stored as its String.valueOf text, so a null list becomes "null".
        params.put("app_list", String.valueOf(parameter.getCurrentAppList()));
        // 文件夹关闭/打开之间停留时间
        params.put("time", String.valueOf(FolderStateRecorder.getLastCloseDuration()));
    }

    @Override
    public String getEventId() {
        return "88110000202";
    }
}

/*
 * Analytics event for a folder closing. It records the folder id, code and reason when a parameter
 * is given, plus how long the folder stayed open according to FolderStateRecorder.
 */
package com.hihonor.appmarket.topapps.reporter;

import com.hihonor.appmarket.topapps.api.bean.CloseFolderParameter;
import com.hihonor.appmarket.topapps.impl.FolderStateRecorder;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

/**
 * 关闭文件夹埋点
 */
public class CloseFolderEvent extends AbstractEvent {

    public CloseFolderEvent(CloseFolderParameter parameter) {
        // With a null parameter, only the "time" key is reported; the folder, code and message
        // keys are absent.
        if (parameter != null) {
            params.put("folder_id", String.valueOf(parameter.getFolderId()));
            params.put("error_code", String.valueOf(parameter.getCode()));
            // String.valueOf turns a null reason into the text "null".
            params.put("error_msg", String.valueOf(parameter.getReason()));
        } else {
            TopAppsLog.info("CloseFolderEvent", "CloseFolderEvent: close parameter is null");
        }

        // 文件夹展开时停留时间
        long duration = FolderStateRecorder.getOpenDuration();
        params.put("time", String.valueOf(duration));
    }

    @Override
    public String getEventId() {
        return "88110000203";
    }
}

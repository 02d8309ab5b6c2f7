package app.folder.stat;

import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.api.result.FolderAppInfoResult;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.popularapps.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import app.folder.impl.HaReportImpl;

/**
 * Reports how a folder app list request went (recommend or popular) through the popularapps
 * report command.
 */
public final class StatReporter {
    private static final String TAG = "StatReporter";

    private static final String EVENT_FOLDER_APP_LIST = "folder_app_list";

    private StatReporter() {
    }

    /**
     * Sends the list type, result code, app count, run time in ms and the requested limit.
     */
    public static void report(FolderAppInfoResult result, String type, long runTime, int limitNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("code", String.valueOf(result.getCode()));
        map.put("appCount", String.valueOf(result.getAppInfoList() == null ? 0 : result.getAppInfoList().size()));
        map.put("runTime", String.valueOf(runTime));
        map.put("limitNumber", String.valueOf(limitNumber));
        // The report is sent only once a callback is set.
        new HaReportImpl().report(EVENT_FOLDER_APP_LIST, map).setResultCallback(
                (CommonResultCallback<Result>) reportResult ->
                        LogUtil.d(TAG, "report " + type + " code = " + reportResult.getCode()));
    }
}

/*
 * Builds analytics report requests. The map overload puts the event id, plus a ReportData wrapping
 * the map, into the body. It returns an anonymous request that passes on only the response code.
 * The string overload returns null and sends nothing.
 */
package app.folder.impl;

import android.os.Bundle;

import com.hihonor.popularapps.aidl.ReportData;
import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.api.IHaReport;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.popularapps.sdk.utils.LogUtil;

import java.util.Map;

/**
 * 上报维度实现
 */
public class HaReportImpl implements IHaReport {

    @Override
    public PendingResult<Result> report(String eventId, String value) {
        // Returns null for every input, so callers must null-check before calling
        // setResultCallback.
        return null;
    }

    @Override
    public PendingResult<Result> report(String eventId, Map<String, String> map) {
        ReqData request = new ReqData("cmd.report.map");
        Bundle bundle = new Bundle();
        bundle.putString("key.eventId", eventId);
        ReportData reportData = new ReportData();
        // Wrapping the map in ReportData lets it travel as a single parcelable under the report
        // key.
        reportData.setMap(map);
        bundle.putParcelable("key.reportMap", reportData);
        request.addBody(bundle);
        return new BaseRequest(request) {
            @Override
            public void onResponse(RespData respData) {
                LogUtil.d("HaReportImpl", "HaReportImpl callBackLauncher return");
                if (callback instanceof CommonResultCallback) {
                    Result result = new Result();
                    result.setCode(respData.code);
                    ((CommonResultCallback) callback).onResult(result);
                }
            }
        };
    }

}

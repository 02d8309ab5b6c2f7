/*
 * Turns app click, exposure, exposure-failure and removal events into ReqData commands, each with
 * a Bundle body. Each command is wrapped in a pending request that sends nothing until a result
 * callback is set. The list methods return null on null or empty input instead of a request, so
 * callers must null-check. The Info-based list variants first map each element to its parcelable
 * Data form and add a JSON copy of the original list. They send under the same command and list
 * key as the Data-based variants. Removal uses its own anonymous request that reports only the
 * response code.
 */
package app.folder.impl;

import android.os.Bundle;

import com.hihonor.popularapps.aidl.AppClickData;
import com.hihonor.popularapps.aidl.AppExposureData;
import com.hihonor.popularapps.aidl.AppExposureFailData;
import com.hihonor.popularapps.aidl.AppExposureFailInfo;
import com.hihonor.popularapps.aidl.AppExposureInfo;
import com.hihonor.popularapps.aidl.RemoteBeanMapper;
import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.api.IAppAction;
import com.hihonor.popularapps.sdk.api.request.AppExposureFailRequest;
import com.hihonor.popularapps.sdk.api.request.AppExposureRequest;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.popularapps.sdk.constants.CFCode;
import com.hihonor.popularapps.sdk.utils.LogUtil;

import app.util.JsonUtil;

import java.util.ArrayList;

/**
 * 应用知行维度实现
 */
public class AppActionImpl implements IAppAction {

    @Override
    public PendingResult<Result> appClick(ArrayList<AppClickData> clickDataList) {
        // The check runs before any ReqData is built, so an empty list queues nothing and the
        // caller gets null rather than a failed result.
        if (clickDataList == null || clickDataList.isEmpty()) {
            LogUtil.e("AppActionImpl", "appClick info is empty!!!!");
            return null;
        }
        // The command string must appear in CommandList.commands, or BaseRequest.checkRequest
        // answers with code 1000 instead of sending.
        ReqData request = new ReqData("cmd.appAction.click");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key.appClickList", clickDataList);
        request.addBody(bundle);
        // Returned unsent: the remote call happens only after setResultCallback receives a
        // non-null callback.
        return new CommonResultImpl(request);
    }

    @Override
    public PendingResult<Result> appExposure(ArrayList<AppExposureData> exposureDataList) {
        if (exposureDataList == null || exposureDataList.isEmpty()) {
            LogUtil.e("AppActionImpl", "appExposure info is empty!!!!");
            return null;
        }
        ReqData request = new ReqData("cmd.appAction.exposure");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key.appExposureList", exposureDataList);
        request.addBody(bundle);
        return new CommonResultImpl(request);
    }

    @Override
    public PendingResult<Result> appExposureFail(ArrayList<AppExposureFailData> exposureFailList) {
        if (exposureFailList == null || exposureFailList.isEmpty()) {
            LogUtil.e("AppActionImpl", "appExposureFail info is empty!!!!");
            return null;
        }
        ReqData request = new ReqData("cmd.appAction.exposureFail");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key.appExposureFailList", exposureFailList);
        request.addBody(bundle);
        return new CommonResultImpl(request);
    }

    @Override
    public PendingResult<Result> appExposureList(ArrayList<AppExposureInfo> exposureDataList) {
        if (exposureDataList == null || exposureDataList.isEmpty()) {
            LogUtil.e("AppActionImpl", "appExposure info is empty!!!!");
            return null;
        }
        ReqData request = new ReqData("cmd.appAction.exposure");
        Bundle bundle = new Bundle();
        // Elements are mapped one by one in list order, so the parcelable list matches the input
        // in size and order. For example, two Info items become two Data items under the key
        // appExposure uses.
        ArrayList<AppExposureData> bean2Data = new ArrayList<>();
        for (AppExposureInfo appExposure : exposureDataList) {
            bean2Data.add(RemoteBeanMapper.mapping(appExposure));
        }
        bundle.putParcelableArrayList("key.appExposureList", bean2Data);
        AppExposureRequest exposureRequest = new AppExposureRequest();
        exposureRequest.setDataList(exposureDataList);
        // The JSON is built from the unmapped Info list wrapped in AppExposureRequest, so the body
        // carries the parcelable list and this string under separate keys.
        String exposureJson = JsonUtil.toJson(exposureRequest);
        bundle.putString("key.appExposureJson", exposureJson);
        request.addBody(bundle);
        return new CommonResultImpl(request);
    }

    @Override
    public PendingResult<Result> appExposureFailList(ArrayList<AppExposureFailInfo> exposureFailList) {
        if (exposureFailList == null || exposureFailList.isEmpty()) {
            LogUtil.e("AppActionImpl", "appExposureFail info is empty!!!!");
            return null;
        }
        ReqData request = new ReqData("cmd.appAction.exposureFail");
        Bundle bundle = new Bundle();

        // Same mapping as appExposureList: each AppExposureFailInfo becomes one
        // AppExposureFailData with order kept, and a JSON copy of the raw list is added.
        ArrayList<AppExposureFailData> bean2Data = new ArrayList<>();
        for (AppExposureFailInfo appExposureFail : exposureFailList) {
            bean2Data.add(RemoteBeanMapper.mapping(appExposureFail));
        }
        bundle.putParcelableArrayList("key.appExposureFailList", bean2Data);
        AppExposureFailRequest failRequest = new AppExposureFailRequest();
        failRequest.setDataList(exposureFailList);
        String failJson = JsonUtil.toJson(failRequest);
        bundle.putString("key.appExposureFailJson", failJson);
        request.addBody(bundle);
        return new CommonResultImpl(request);
    }

    @Override
    public PendingResult removeApp(String pkgName) {
        // Delegates with the Unknown reason's code and message from CFCode, so both overloads send
        // the same body shape.
        return removeApp(pkgName, CFCode.RemoveAppReason.Unknown.code, CFCode.RemoveAppReason.Unknown.message);
    }

    @Override
    public PendingResult removeApp(String pkgName, int code, String message) {
        // There is no null or empty check on pkgName here; it goes into the body as given.
        ReqData request = new ReqData("cmd.appAction.removeApp");
        Bundle bundle = new Bundle();
        bundle.putString("key.appId", pkgName);
        bundle.putInt("key.code", code);
        bundle.putString("key.message", message);
        request.addBody(bundle);
        return new BaseRequest(request) {
            @Override
            public void onResponse(RespData respData) {
                LogUtil.d("AppActionImpl", "AppActionImpl callBackLauncher return");
                // Only the response code reaches the callback; msg and body are not copied, unlike
                // CommonResultImpl, and callbacks of other types get nothing.
                if (callback instanceof CommonResultCallback) {
                    Result result = new Result();
                    result.setCode(respData.code);
                    ((CommonResultCallback) callback).onResult(result);
                }
            }
        };
    }

}

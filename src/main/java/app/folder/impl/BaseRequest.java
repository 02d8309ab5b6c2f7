/*
 * Base for asynchronous requests that holds one ReqData and a result callback. On
 * setResultCallback it validates the request, sends it through RemoteConnectManager and hands the
 * reply to the subclass's onResponse. Validation failures are turned into a local RespData and
 * passed to the same onResponse, so subclasses handle local errors and remote replies in one
 * place. Subclasses may override sendRequest to do local work instead of, or before, the remote
 * call.
 */
package app.folder.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.popularapps.aidl.IRemoteCallback;
import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.base.CFEnv;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.popularapps.sdk.base.ResultCallback;
import com.hihonor.popularapps.sdk.utils.LogUtil;

import app.remote.CommandList;
import app.remote.RemoteConnectManager;
import app.util.AppInstallChecker;

/**
 * 基类请求
 */
public abstract class BaseRequest<R extends Result> extends PendingResult<R> {

    public final ReqData request;
    public ResultCallback<R> callback = null;

    public BaseRequest(ReqData request) {
        // 读取cmd，request为null时直接抛出异常
        String cmd = request.cmd;
        this.request = request;
    }

    public void sendRequest() {
        sendToServer(request);
    }

    public abstract void onResponse(RespData data);

    /**
     * Returns true only when the command is non-empty, listed in CommandList.commands and the
     * target package is installed. Otherwise onResponse gets code 1000 for a bad request or 1011
     * for a missing package, and false is returned.
     */
    public final boolean checkRequest(ReqData request) {
        RespData result = null;
        if (request == null || TextUtils.isEmpty(request.cmd)
            || !CommandList.commands.contains(request.cmd)) {
            LogUtil.e("PendingResultImpl", "checkRequest request data is invalid");
            result = new RespData(1000, "Request data is invalid");
        } else if (!AppInstallChecker.isInstalled(CFEnv.getInstance().getContext(), "com.hihonor.popularapps")) {
            LogUtil.e("PendingResultImpl", "checkRequest popularapps app is not exist");
            result = new RespData(1011, "popularapps app is not install");
        } else {
            return true;
        }
        onResponse(result);
        return false;
    }

    public ReqData getRequest() {
        return request;
    }

    public void sendToServer(ReqData request) {
        LogUtil.i("PendingResultImpl", "sendToServer cmd = " + request.cmd);
        // Taken before the async call so the runtime stored on the reply covers the whole round
        // trip on the elapsed-realtime clock.
        final long startTime = SystemClock.elapsedRealtime();
        RemoteConnectManager.getInstance().asyncCall2(request, new IRemoteCallback.Stub() {
            @Override
            public void callback(RespData respData) {
                LogUtil.i("PendingResultImpl", "sendToServer callback, " + request.cmd);
                respData.setRunTime(SystemClock.elapsedRealtime() - startTime);
                onResponse(respData);
            }
        }, 0);
    }

    @Override
    public final void setResultCallback(ResultCallback<R> callback) {
        // With a null callback nothing is validated or sent, so a PendingResult that never gets a
        // callback never reaches the remote side.
        if (callback == null) {
            LogUtil.i("PendingResultImpl", "setResultCallback: result callback is null");
            return;
        }
        // Stored before checkRequest because a validation failure calls onResponse synchronously,
        // and onResponse reads this field.
        this.callback = callback;
        if (checkRequest(request)) {
            sendRequest();
        } else {
            LogUtil.i("setResultCallback: request data is invalid, " + request.cmd);
        }
    }

}

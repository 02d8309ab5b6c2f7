/*
 * Blocking counterpart of BaseRequest: getResult sends the stored ReqData with
 * RemoteConnectManager.syncCall on the calling thread and lets the subclass turn the reply into a
 * Result. No validation runs before the call.
 */
package app.folder.impl;

import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.popularapps.sdk.base.SyncResult;

import app.remote.RemoteConnectManager;

/**
 * 同步结果基类
 */
public abstract class SyncPendingResult extends SyncResult {

    public ReqData request;

    public SyncPendingResult(ReqData request) {
        // 读取cmd，request为null时直接抛出异常
        String cmd = request.cmd;
        this.request = request;
    }

    public abstract Result parseResult(RespData respData);

    /**
     * Whatever syncCall returns goes straight to parseResult, so subclasses must handle a missing
     * reply.
     */
    public Result getResult() {
        RespData respData = RemoteConnectManager.getInstance().syncCall(request, 0);
        return parseResult(respData);
    }

}

/*
 * Default response handler that copies the reply's code, message and body into a Result and passes
 * it to a CommonResultCallback; callbacks of any other type receive nothing.
 */
package app.folder.impl;

import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.popularapps.sdk.utils.LogUtil;

public class CommonResultImpl extends BaseRequest<Result> {
    public CommonResultImpl(ReqData request) {
        super(request);
    }

    @Override
    public void onResponse(RespData respData) {
        // Any exception from building the Result or from the callback itself is logged here and
        // does not propagate to whoever called onResponse.
        try {
            if (callback instanceof CommonResultCallback) {
                Result result = new Result();
                result.setCode(respData.code);
                result.setMsg(respData.msg);
                result.setExtra(respData.getBody());
                ((CommonResultCallback) callback).onResult(result);
            }
        } catch (Throwable e) {
            LogUtil.e("CommonResultImpl", "callBackLauncher error ", e);
        }
    }
}

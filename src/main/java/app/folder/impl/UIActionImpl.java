/*
 * Implements folder and screen actions. Closing the folder reports how long it was open. Opening
 * it checks user agreement and may launch the protocol screen, and the settings and about actions
 * launch screens of the target package. Agreement status is cached in UserAgreeManager and updated
 * from launch results, remote replies or a blocking fetch. Each instance registers with
 * RemoteConnectManager and resets the cached status when the target app's data is cleared. The
 * callback field is shared: getAdvSwitch stores its request's callback there, and
 * AdvControlResultImpl delivers later advControl updates to that stored callback rather than its
 * own.
 */
package app.folder.impl;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.api.IUIAction;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.base.CFEnv;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.popularapps.sdk.base.ResultCallback;
import com.hihonor.popularapps.sdk.constants.CFCode;
import com.hihonor.popularapps.sdk.utils.BgThreadUtil;
import com.hihonor.popularapps.sdk.utils.LogUtil;

import app.remote.ConnectionListener;
import app.remote.RemoteConnectManager;
import app.util.ActivityLauncher;

public class UIActionImpl implements IUIAction, ConnectionListener {

    public static final String TAG = "g";
    /**
     * Set only by getAdvSwitch's response handler, so advControl updates from AdvControlResultImpl
     * reach no one until getAdvSwitch has answered once.
     */
    public ResultCallback callback;

    {
        // This instance initializer runs for every UIActionImpl created, so each instance is added
        // as a connection listener.
        RemoteConnectManager.getInstance().addListener(this);
    }

    @Override
    public PendingResult closeFolder(String folderId, String folderName, String reason) {
        LogUtil.i(TAG, "closeFolder: reason = " + reason);
        // The close time is recorded before getFolderDuration is read below, so the reported
        // duration is this close time minus the last open time.
        UIActionManager.setFolderOpen(false);
        ReqData request = new ReqData("cmd.uiAction.folder.close");
        Bundle bundle = new Bundle();
        bundle.putString("key.folderId", folderId);
        bundle.putString("key.folderName", folderName);
        bundle.putString("key.reason", reason);
        bundle.putLong("key.duration", UIActionManager.getFolderDuration());
        request.addBody(bundle);
        return new CommonResultImpl(request);
    }

    /**
     * Callers must pass a CommonResultCallback, because the cast below is unchecked; a null
     * callback is simply ignored.
     */
    public final void deliverResult(ResultCallback callback, int authStatus) {
        if (callback == null) {
            return;
        }
        Result result = Result.newObj(authStatus, "");
        ((CommonResultCallback) callback).onResult(result);
    }

    public final void notifyResult(ResultCallback callback, int authStatus) {
        deliverResult(callback, authStatus);
    }

    /**
     * The status is cached first, so later getUserAgreeStatus calls see it even if the callback
     * throws.
     */
    public final void saveAgreeAndDeliver(ResultCallback callback, @CFCode.UserAuth int authStatus) {
        UserAgreeManager.getInstance().setUserAgreeStatus(authStatus);
        deliverResult(callback, authStatus);
    }

    @Override
    public PendingResult getAdvSwitch() {
        ReqData request = new ReqData("cmd.uiAction.adv.control.get");
        return new BaseRequest(request) {
            @Override
            public void onResponse(RespData data) {
                // 4001 is the fallback when the body or key is missing; for example, a reply with
                // an empty body delivers 4001.
                int advControl = 4001;
                Bundle bundle = data.getBody();
                if (bundle != null && bundle.containsKey("key.advControl")) {
                    advControl = bundle.getInt("key.advControl", 4001);
                }
                // The outer field is set here so later advControl updates handled by
                // AdvControlResultImpl go to this callback.
                UIActionImpl.this.callback = callback;
                notifyResult(callback, advControl);
            }
        };
    }

    @Override
    public PendingResult openAdvControl() {
        ReqData request = new ReqData("cmd.uiAction.adv.control.listen");
        request.addBody(new Bundle());
        // AdvControlResultImpl launches the settings screen first and sends the listen command
        // only if that launch succeeds.
        return new AdvControlResultImpl(request);
    }

    @Override
    public PendingResult openFolder() {
        UIActionManager.setFolderOpen(true);
        ReqData request = new ReqData("cmd.uiAction.termAgree.listen");
        request.addBody(new Bundle());
        // The folder is marked open before any agreement check, so the duration clock starts even
        // if the user is sent to the protocol screen.
        return new OpenFolderResultImpl(request);
    }

    /**
     * <p>Description: 打开关于页面
     */
    @Override
    public PendingResult startAbout() {
        ReqData request = new ReqData("cmd.uiAction.startAbout");
        return new BaseRequest(request) {
            @Override
            public void sendRequest() {
                Context context = CFEnv.getInstance().getContext();
                ActivityLauncher launcher = new ActivityLauncher(context);
                int ret = launcher.launch("com.hihonor.popularapps", "com.hihonor.popularapps.ui.AboutActivity");
                int errorCode = ret == 0 ? 0 : 1001;
                deliverResult(callback, errorCode);
            }

            @Override
            public void onResponse(RespData data) {
            }
        };
    }

    @Override
    public void onApkRemove() {
    }

    @Override
    public void onApkUpgrade() {
    }

    /**
     * 清除管家授权状态
     */
    @Override
    public void onApkDataClear() {
        // Resetting to 3001 lets refreshAuthStatus fetch the real status again on its next run.
        UserAgreeManager.getInstance().clearUserAgreeStatus();
    }

    @Override
    public void onConnected() {
    }

    /**
     * Resolves the agreement status on a background thread, then either delivers it directly or
     * launches the protocol screen and sends the listen command to receive the user's answer.
     */
    public class OpenFolderResultImpl extends BaseRequest {

        public OpenFolderResultImpl(ReqData request) {
            super(request);
        }

        @Override
        public void sendRequest() {
            @CFCode.UserAuth int status = UserAgreeManager.getInstance().getUserAgreeStatus();
            LogUtil.i("OpenFolderResultImpl", "doResultCallback: status = " + status);
            if (!RemoteConnectManager.getInstance().isConnected()) {
                if (status == 3001 || status == 3000) {
                    BgThreadUtil.get().post(() -> handleCallback(callback));
                    return;
                }
            }
            // handleCallback makes a blocking fetch, so it is posted to the background thread
            // rather than run on the caller's thread.
            BgThreadUtil.get().post(() -> handleCallback(callback));
        }

        @Override
        public void onResponse(RespData data) {
            // A body without key.termAgree yields 3000; a key that is present but does not hold an
            // int yields 3003.
            int termAgree = 3000;
            Bundle bundle = data.getBody();
            if (bundle != null && bundle.containsKey("key.termAgree")) {
                termAgree = bundle.getInt("key.termAgree", 3003);
            }
            saveAgreeAndDeliver(callback, termAgree);
        }

        public final void handleCallback(ResultCallback resultCallback) {
            // A failed fetch returns 3000 and is replaced by the cached status, a 3001 becomes
            // 3003, and only 0 skips the protocol screen. For example, a fetched 2001 launches the
            // screen and caches 2001 if the launch succeeds.
            int status = UserAgreeManager.getInstance().fetchRealAuthStatus();
            LogUtil.i("OpenFolderResultImpl", "setResultCallbackInternal: status = " + status);
            status = status == 3000 ? UserAgreeManager.getInstance().getUserAgreeStatus()
                                    : status;
            status = status == 3001 ? 3003 : status;
            if (status != 0) {
                LogUtil.i("OpenFolderResultImpl",
                          "setResultCallbackInternal: user auth no, jump protocol");
                Context context = CFEnv.getInstance().getContext();
                int ret = new ActivityLauncher(context).launch("com.hihonor.popularapps", "com.hihonor.popularapps.ui.ProtocolActivity"); // 启动协议页面
                // If the protocol screen cannot be launched, 3000 is cached and delivered and no
                // listen request is sent.
                if (ret != 0) {
                    saveAgreeAndDeliver(resultCallback, 3000);
                } else {
                    UserAgreeManager.getInstance().setUserAgreeStatus(status);
                    // Calls BaseRequest.sendRequest directly, skipping this class's override, so
                    // the listen command goes to the remote side and its reply arrives in
                    // onResponse.
                    super.sendRequest();
                }
            } else {
                saveAgreeAndDeliver(resultCallback, status);
            }
        }

    }

    public class AdvControlResultImpl extends BaseRequest {

        public AdvControlResultImpl(ReqData request) {
            super(request);
        }

        @Override
        public void sendRequest() {
            // Both branches end in gotoSetting; when not connected, it is posted to the background
            // thread instead of running on the caller's thread.
            if (!RemoteConnectManager.getInstance().isConnected()) {
                BgThreadUtil.get().post(() -> handleCallback(callback));
            } else {
                handleCallback(callback);
            }
        }

        @Override
        public void onResponse(RespData data) {
            int code = data != null ? data.code : -1;
            LogUtil.d(TAG, "callBackLauncher resp:" + code);
            Bundle bundle = data != null ? data.getBody() : null;
            // Replies without a body are dropped; a body without the key delivers 4001.
            int advControl = 4001;
            if (bundle != null) {
                if (bundle.containsKey("key.advControl")) {
                    advControl = bundle.getInt("key.advControl", 4001);
                }
                notifyResult(UIActionImpl.this.callback, advControl);
            }
        }

        public final void handleCallback(ResultCallback resultCallback) {
            LogUtil.d(TAG, "setResultCallbackInternal");
            gotoSetting();
        }

        public final void gotoSetting() {
            Context context = CFEnv.getInstance().getContext();
            int ret = new ActivityLauncher(context).launch("com.hihonor.popularapps", "com.hihonor.popularapps.ui.SettingActivity"); // 启动设置页面
            int errorCode = ret == 0 ? 0 : 1001;
            deliverResult(callback, errorCode);
            // The launch result goes to this request's callback at once. The listen command is
            // sent only after a successful launch, so later updates arrive through onResponse.
            if (ret == 0) {
                super.sendRequest();
            }
            LogUtil.d(TAG, "gotoSetting ret:" + ret);

        }

    }

}

/*
 * Lazily created singleton that caches the user agreement status, starting at 3001, and can fetch
 * the real value from the remote side with a blocking call. fetchRealAuthStatus maps the remote
 * termAgree value into the statuses the rest of the code uses. It returns 3000 when no usable
 * reply arrives. refreshAuthStatus runs that fetch on a background thread, but only while the
 * cache still holds 3001.
 */
package app.folder.impl;

import android.os.BaseBundle;
import android.os.Bundle;

import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.base.Result;
import com.hihonor.popularapps.sdk.constants.CFCode;
import com.hihonor.popularapps.sdk.utils.BgThreadUtil;
import com.hihonor.popularapps.sdk.utils.LogUtil;

public class UserAgreeManager {
    public static final String TAG = "i";
    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    public volatile static UserAgreeManager instance;

    /**
     * volatile because it is written from background tasks and read on other threads.
     */
    public volatile int userAgreeStatus = 3001;

    public void clearUserAgreeStatus() {
        LogUtil.i(TAG, "clear userAgreeStatus Now");
        userAgreeStatus = 3001;
    }

    public static UserAgreeManager getInstance(){
        if (instance == null) {
            synchronized (UserAgreeManager.class) {
                if (instance == null) {
                    instance = new UserAgreeManager();
                }
            }
        }
        return instance;
    }

    public void setUserAgreeStatus(int userAgreeStatus){
        this.userAgreeStatus = userAgreeStatus;
    }

    @CFCode.UserAuth
    public int fetchRealAuthStatus() {
        ReqData request = new ReqData();
        request.cmd = "cmd.uiAction.termAgree.get";
        TermAgreeResult syncResult = new TermAgreeResult(request);
        Result result = syncResult.getResult();
        if (result != null) {
            BaseBundle bundle = result.getExtra();
            if (bundle != null) {
                // Values 1 or 0 give 0, 2001 passes through, and any other value such as 5 gives
                // 3001. A missing key reads as 0 and so also gives 0.
                int termAgree = bundle.getInt("key.termAgree", 0);
                if (termAgree == 1) {
                    termAgree = 0;
                } else if (termAgree == 0) {
                    termAgree = 0;
                } else if (termAgree != 2001) {
                    termAgree = 3001;
                }
                return termAgree;
            }
        }
        // Reached when the blocking reply is null or has no body, since parseResult returns null
        // in both cases.
        LogUtil.e(TAG, "getRealAuthStatus ERROR happened!!!");
        return 3000;
    }

    public class TermAgreeResult extends SyncPendingResult{
        public TermAgreeResult(ReqData request) {
            super(request);
        }

        @Override
        public Result parseResult(RespData respData) {
            if (respData != null) {
                Result result = Result.newObj(respData.code, respData.msg);
                Bundle bundle = respData.getBody();
                if (bundle != null) {
                    result.setExtra(bundle);
                    return result;
                }
            }
            return null;
        }
    }

    @CFCode.UserAuth
    public int getUserAgreeStatus(){
        return userAgreeStatus;
    }

    public void refreshAuthStatus() {
        BgThreadUtil.get().post(new Runnable() {
            @Override
            public void run() {
                // Fetches only while the cache holds 3001, so a status already set by the folder
                // flow is kept; clearUserAgreeStatus makes the fetch run again.
                if (getUserAgreeStatus() == 3001) {
                    setUserAgreeStatus(fetchRealAuthStatus());
                    LogUtil.d(TAG, "getRealAuthStatus:" + getUserAgreeStatus());
                }
            }
        });
    }
}

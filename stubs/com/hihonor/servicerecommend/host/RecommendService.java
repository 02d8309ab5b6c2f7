/*
 * Stand-in for the service recommend app's service (package com.hihonor.servicerecommend, action
 * com.hihonor.servicerecommend.recommendservice, interface com.hihonor.servicerecommend.IRecommendService),
 * which the launcher binds for the cards of its right second screen. It answers from the JSON file
 * named by the system property servicerecommend.standin.data: {"localRecommendCards": <cards>,
 * "remoteRecommendCards": <cards>}. The remote (server) cards are given only where the user has
 * signed the service's agreement (the global setting service_rec_agreement_state is 1), else the
 * request fails with 1 (no agreement); a missing entry fails with 2 (local) or 3 (remote). The
 * reports of rendered cards it is sent are logged and acknowledged with 0.
 */
package com.hihonor.servicerecommend.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.hihonor.servicerecommend.IRecommendCallback;
import com.hihonor.servicerecommend.IRecommendService;
import com.hihonor.servicerecommend.IReportRecommendCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RecommendService extends Service {
    public static final String DATA_FILE_PROPERTY = "servicerecommend.standin.data";

    private static final String TAG = "RecommendService";

    private static final String DESCRIPTOR = "com.hihonor.servicerecommend.IRecommendService";

    private static final int NO_SIGN_AGREEMENT = 1;

    private static final int LOAD_LOCAL_FAIL = 2;

    private static final int LOAD_SERVICE_FAIL = 3;

    private final RecommendBinder mBinder = new RecommendBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private static JSONObject readAnswers() {
        String path = System.getProperty(DATA_FILE_PROPERTY);
        if (path == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cannot read " + path + ": " + e.getMessage());
            return new JSONObject();
        }
    }

    private final class RecommendBinder extends IRecommendService.Stub {
        RecommendBinder() {
            // Registered so that asInterface in the same process returns this object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void getRemoteRecommendCards(IRecommendCallback callback, String params) throws RemoteException {
            if (Settings.Global.getInt(getContentResolver(), "service_rec_agreement_state", 0) != 1) {
                callback.recommendServiceFail(NO_SIGN_AGREEMENT);
                return;
            }
            answer(callback, "remoteRecommendCards", LOAD_SERVICE_FAIL);
        }

        @Override
        public void getLocalRecommendCards(IRecommendCallback callback) throws RemoteException {
            answer(callback, "localRecommendCards", LOAD_LOCAL_FAIL);
        }

        @Override
        public void reportRemoteRecommendCards(String reportAttr, IReportRecommendCallback callback)
                throws RemoteException {
            Log.i(TAG, "report " + reportAttr);
            if (callback != null) {
                callback.reportRecommendResult(0);
            }
        }

        private void answer(IRecommendCallback callback, String entry, int failCode) throws RemoteException {
            Object cards = readAnswers().opt(entry);
            if (cards == null) {
                callback.recommendServiceFail(failCode);
            } else {
                callback.recommendCards(cards.toString());
            }
        }
    }
}

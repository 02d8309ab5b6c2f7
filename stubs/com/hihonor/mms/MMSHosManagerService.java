/*
 * Stand-in of the HOS manager service that another app on the device (com.hihonor.id, action
 * com.hihonor.mms.MMSHosManagerService) provides. It answers each remote command with the data a
 * run supplies in a JSON file whose path is the system property "hos.standin.data":
 * {"remoteSpaceConfig": <booth config>, "remoteResourceData": <resource groups>, ...}.
 * A command without an entry is answered with code 1002. Every command sent (e.g. the exposure and
 * click reports) is kept in SENT, as "method params".
 */
package com.hihonor.mms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.hihonor.hosmananger.aidl.ISDKServiceInterface;
import com.hihonor.hosmananger.aidl.RemoteCallResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MMSHosManagerService extends Service {
    public static final String DATA_FILE_PROPERTY = "hos.standin.data";

    private static final String TAG = "MMSHosManagerService";

    private static final String DESCRIPTOR = "com.hihonor.hosmananger.aidl.ISDKServiceInterface";

    public static final List<String> SENT = new CopyOnWriteArrayList<>();

    private final HosBinder binder = new HosBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reads the run's answers; a missing or unreadable file gives no answers.
     */
    public static JSONObject readAnswers() {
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

    static final class HosBinder extends ISDKServiceInterface.Stub {
        HosBinder() {
            // Registered so that asInterface in the same process returns this object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void callRemote(String method, String params, boolean isZip, IBinder resultCallBack, int sdkVersion) {
            SENT.add(method + " " + params);
            RemoteCallResultCallBack callback = RemoteCallResultCallBack.Stub.asInterface(resultCallBack);
            if (callback == null) {
                return;
            }
            Object answer = readAnswers().opt(method);
            if (answer == null) {
                callback.onRemoteCallResult(method, 1002, null, "unsupported command", false);
            } else {
                // Same argument order as the sdk's own callbackError: data, then message.
                callback.onRemoteCallResult(method, 200, answer.toString(), "success", false);
            }
        }
    }
}

/*
 * Stand-in for the popular apps app's remote service (com.hihonor.popularapps/.aidl.RemoteService,
 * action com.hihonor.action.CDRemoteService), which the cloud folder SDK binds. It speaks the
 * service's binder protocol (IRemoteInvoke: 1 syncCall, 2 asyncCall with an IRemoteCallback) and
 * answers the folder app list requests (popular and recommended apps) from the recommendation data
 * named by the system property popularapps.standin.data (a JSON file: folder id -> apps) page by
 * page: each request of a list for a folder gets the next apps of that folder's list, at most the
 * number asked for, and from its top again once the list was all given; it is new data only where
 * the page holds apps not given before. The user's agreement to the app's terms is asked of the
 * app: it is given only where the system property popularapps.standin.agreed is "true" (the user
 * agreed in the app), otherwise refused; the app's recommendation switch is on. Other commands are
 * answered "done" without data.
 */
package com.hihonor.popularapps.host;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class PopularAppsRemoteService extends Service {
    public static final String DATA_FILE_PROPERTY = "popularapps.standin.data";

    public static final String AGREED_PROPERTY = "popularapps.standin.agreed";

    private static final String TAG = "PopularAppsRemoteService";

    private static final String DESCRIPTOR = "com.hihonor.popularapps.aidl.IRemoteInvoke";

    private static final String CALLBACK_DESCRIPTOR = "com.hihonor.popularapps.aidl.IRemoteCallback";

    private static final int SYNC_CALL = 1;

    private static final int ASYNC_CALL = 2;

    private static final int CALLBACK = 1;

    /** Per list (command and folder id): where its next page starts and how much of it was given. */
    private final Map<String, int[]> mPages = new HashMap<>();

    private final Binder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != SYNC_CALL && code != ASYNC_CALL) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String cmd = null;
            Bundle body = null;
            if (data.readInt() != 0) {
                cmd = data.readString();
                data.readBundle(getClass().getClassLoader());
                body = data.readBundle(getClass().getClassLoader());
            }
            if (code == SYNC_CALL) {
                reply.writeNoException();
                reply.writeInt(1);
                writeAnswer(reply, cmd, body);
                return true;
            }
            IBinder callback = data.readStrongBinder();
            reply.writeNoException();
            if (callback != null) {
                Parcel answer = Parcel.obtain();
                try {
                    answer.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                    answer.writeInt(1);
                    writeAnswer(answer, cmd, body);
                    callback.transact(CALLBACK, answer, null, IBinder.FLAG_ONEWAY);
                } finally {
                    answer.recycle();
                }
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Writes a response in the service's wire order: cmd, code, msg, header, body.
     */
    private void writeAnswer(Parcel parcel, String cmd, Bundle request) {
        Bundle body = new Bundle();
        if ("cmd.uiAction.termAgree.get".equals(cmd) || "cmd.uiAction.termAgree.listen".equals(cmd)) {
            // 0: agreed; 3003: not agreed
            body.putInt("key.termAgree", Boolean.getBoolean(AGREED_PROPERTY) ? 0 : 3003);
        } else if ("cmd.uiAction.adv.control.get".equals(cmd)) {
            // 4000: the recommendation switch is on
            body.putInt("key.advControl", 4000);
        } else if (("cmd.folder.getFolderAppList".equals(cmd) || "cmd.folder.getFolderAdvAppList".equals(cmd))
                && request != null) {
            String folderId = request.getString("key.folderId");
            body.putString("key.folderId", folderId);
            appList(body, cmd + "/" + folderId, folderId, request.getInt("key.limitNumber", Integer.MAX_VALUE));
        }
        parcel.writeString(cmd);
        parcel.writeInt(0);
        parcel.writeString("success");
        parcel.writeBundle(null);
        parcel.writeBundle(body);
    }

    private synchronized void appList(Bundle body, String list, String folderId, int limit) {
        JSONArray apps = new JSONArray();
        String path = System.getProperty(DATA_FILE_PROPERTY);
        try {
            JSONArray all = path == null ? null
                    : new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                            .optJSONArray(folderId);
            int size = all == null ? 0 : all.length();
            int[] page = mPages.computeIfAbsent(list, key -> new int[2]);
            int start = page[0] < size ? page[0] : 0;
            int end = (int) Math.min(size, (long) start + Math.max(limit, 0));
            for (int i = start; i < end; i++) {
                apps.put(all.get(i));
            }
            body.putBoolean("key.newData", end > page[1]);
            page[0] = end;
            page[1] = Math.max(page[1], end);
            body.putString("key.appListResponse", new JSONObject().put("appInfoList", apps).toString());
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no recommendations: " + e.getMessage());
            body.putString("key.appListResponse", "{\"appInfoList\":[]}");
        }
    }
}

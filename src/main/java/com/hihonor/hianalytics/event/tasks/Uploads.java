package com.hihonor.hianalytics.event.tasks;

import android.util.Pair;

import com.hihonor.hianalytics.ConfigManager;
import com.hihonor.hianalytics.HaConfig;
import com.hihonor.hianalytics.util.BaseSpUtils;
import com.hihonor.hianalytics.util.ReportTimeStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Builds an upload of events and sends it to the tag's collect URL.
 */
final class Uploads {
    private static final ByteUploader UPLOADER = new HttpByteUploader();

    private static final String KEY_UUID = "install_uuid";

    private Uploads() {
    }

    /**
     * @return a random id made once per install and kept in the SDK's statistics file
     */
    private static String installUuid() {
        BaseSpUtils sp = ReportTimeStore.getSpUtils();
        String uuid = sp.getString(KEY_UUID);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.put(KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * @return whether the collector took the events
     */
    static boolean send(String tag, String type, JSONArray events) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("appId", HaConfig.getAppId(tag));
        body.put("appVersion", HaConfig.getAppVersion());
        body.put("magicVersion", ConfigManager.getInstance().getConfig().getMagicVersion());
        body.put("tag", tag);
        body.put("type", type);
        body.put("events", events);
        if (HaConfig.isEnableUuid()) {
            body.put("uuid", installUuid());
        }
        Pair<Boolean, Integer> result = UPLOADER.upload(body.toString().getBytes(StandardCharsets.UTF_8), tag,
                HaConfig.getCollectUrl(tag), HaConfig.getUdid());
        return result.first;
    }
}

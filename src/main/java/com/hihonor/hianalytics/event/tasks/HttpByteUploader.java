/*
 * Posts a byte payload to a collect URL and answers with a pair: whether the server took it, and
 * the HTTP status code. The code is -1 when no response was read, either because the URL was
 * rejected before connecting or because the connection or write threw. The request carries a JSON
 * content type, the app id looked up for the tag, the tag itself and, when given, a device id
 * header.
 */
package com.hihonor.hianalytics.event.tasks;

import android.util.Pair;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.HaConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an upload to the collect URL over HTTP(S). Only http and https URLs are used; anything
 * else (an unset URL) fails without a connection.
 */
final class HttpByteUploader implements ByteUploader {
    private static final String TAG = "HttpByteUploader";

    private static final int TIMEOUT_MS = 10_000;

    @Override
    public Pair<Boolean, Integer> upload(byte[] data, String strTag, String url, String strImeiUdid) {
        // A null URL or one of any other scheme never opens a connection; the -1 code marks that
        // no server answered.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            AnalyticsLogger.warn(TAG, "upload: no collect URL for tag " + strTag);
            return Pair.create(false, -1);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("App-Id", HaConfig.getAppId(strTag));
            connection.setRequestProperty("Sdk-Tag", strTag);
            // The device id header is left out for null or empty input rather than sent blank.
            if (strImeiUdid != null && !strImeiUdid.isEmpty()) {
                connection.setRequestProperty("x-udid", strImeiUdid);
            }
            // The stream is closed before getResponseCode, which then waits for the server's
            // answer, bounded by the ten-second read timeout.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            AnalyticsLogger.info(TAG, "upload tag=" + strTag + ",code=" + code);
            // Only 2xx counts as taken: 204 gives (true, 204), 404 gives (false, 404), and a 3xx
            // redirect that is not followed also counts as not taken.
            return Pair.create(code >= 200 && code < 300, code);
        } catch (IOException | RuntimeException e) {
            AnalyticsLogger.warn(TAG, "upload failed: " + e);
            return Pair.create(false, -1);
        } finally {
            // Runs on success, rejection by the server and exceptions alike, so the connection is
            // released on every path after it is opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package org.brivirel.card.api;

/**
 * Result of downloading a card package.
 */
public interface DownloadListener {
    void onDownloadResult(String pkg, int statusCode, int errorCode);
}

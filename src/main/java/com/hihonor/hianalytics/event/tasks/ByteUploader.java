/*
 * Single-method contract for uploading a byte payload to a URL, returning a Boolean and Integer
 * pair.
 */
package com.hihonor.hianalytics.event.tasks;

import android.util.Pair;

interface ByteUploader {
    Pair<Boolean, Integer> upload(byte[] data, String strTag, String url, String strImeiUdid);
}

/*
 * Extracts the version number from the JSON string kept in global settings.
 */
package com.hihonor.servicecore.uuid.bean

import android.util.Log
import org.json.JSONObject

class HosUuidSettingsData(
    val version: Long? = null
) {
    companion object {
        private const val VERSION: String = "version"

        /**
         * Null input gives null and malformed JSON is logged and gives null. A missing version key
         * gives version 0.
         */
        fun toHosUuidData(json: String?): HosUuidSettingsData? {
            return json?.let {
                try {
                    val jsonObject = JSONObject(it)
                    HosUuidSettingsData(jsonObject.optLong(VERSION))
                } catch (e: Exception) {
                    Log.e("HosUUID", "toHosUuidData exception: $e")
                    null
                }
            }
        }
    }
}

package com.hihonor.servicecore.uuid.bean

import org.json.JSONObject

/**
 * Persisted uuid record, serialized to JSON for shared preferences and parsed back. A version of 0
 * is normalized to null on both construction and parsing, so such a record never matches a
 * settings version.
 */
class HosUuidSDKData {
    companion object {
        private const val UUID_KEY = "uuid"
        private const val VERSION_KEY = "version"
    }

    var uuid: String? = null
        private set
    var version: Long? = null
        private set

    constructor()

    constructor(uuid: String, version: Long) {
        this.uuid = uuid
        this.version = if (version == 0L) null else version
    }

    fun toJson(json: String): HosUuidSDKData {
        val jsonObject = JSONObject(json)
        // A missing key parses as an empty string, not null.
        this.uuid = jsonObject.optString(UUID_KEY)
        this.version = jsonObject.optLong(VERSION_KEY).let {
            if (it == 0L) null else it
        }
        return this
    }

    fun fromJson(): String {
        return JSONObject().apply {
            put(UUID_KEY, uuid)
            // Per org.json, putting a null removes the key, so a null version round-trips through
            // optLong 0 back to null.
            put(VERSION_KEY, version)
        }.toString()
    }
}

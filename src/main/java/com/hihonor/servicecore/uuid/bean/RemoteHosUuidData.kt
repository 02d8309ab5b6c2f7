package com.hihonor.servicecore.uuid.bean

import org.json.JSONObject

/**
 * Parses the provider's data payload into two fields of its own, without using the inherited
 * JSONObject content.
 */
class RemoteHosUuidData : JSONObject() {
    companion object {
        private const val HOS_UUID_KEY = "hos_uuid"
        private const val HOS_UUID_DATE_KEY = "hos_uuid_date"
    }

    var hosUuid: String? = null
        private set
    var hosUuidDate: String? = null
        private set

    /**
     * Returns itself on success, and null for null, blank or malformed input. Missing keys become
     * empty strings, so a success payload without the uuid key yields an empty uuid.
     */
    fun toJson(json: String?): RemoteHosUuidData? {
        if (json == null || json.isBlank()) {
            return null
        }
        return try {
            val jsonObject = JSONObject(json)
            this.hosUuid = jsonObject.optString(HOS_UUID_KEY)
            this.hosUuidDate = jsonObject.optString(HOS_UUID_DATE_KEY)
            this
        } catch (e: Exception) {
            null
        }
    }
}

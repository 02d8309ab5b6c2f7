package com.hihonor.servicecore.uuid.bean

import org.json.JSONObject

/**
 * Builds the JSON argument for the provider query; putOpt omits a null version, giving an empty
 * object.
 */
class QueryExtras {
    companion object {
        private const val HOS_UUID_VERSION = "hos_uuid_version"
    }

    var version: String? = null

    fun toJson() = JSONObject().apply {
        putOpt(HOS_UUID_VERSION, version)
    }.toString()
}

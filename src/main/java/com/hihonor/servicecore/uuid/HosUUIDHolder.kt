/*
 * Serves a device UUID from three sources: a per-day in-memory cache, then a shared-preferences
 * record tied to a version read from global settings, then a content provider call. getUuid tries
 * the cache first. It then checks the daily failure gate in ClientInfo, and finally compares the
 * stored version with the settings version to decide whether the provider must be called. A
 * fetched value is written back to preferences and to the cache. updateUuid clears the cache and
 * asks the provider to regenerate, returning its code. Both public methods are synchronized on the
 * holder, so cache and gate updates never interleave.
 */
package com.hihonor.servicecore.uuid

import android.content.Context
import android.net.Uri
import android.provider.Settings
import android.util.Log
import com.hihonor.servicecore.uuid.api.IUuidHolder
import com.hihonor.servicecore.uuid.bean.HosUuidCache
import com.hihonor.servicecore.uuid.bean.HosUuidSDKData
import com.hihonor.servicecore.uuid.bean.HosUuidSettingsData
import com.hihonor.servicecore.uuid.bean.QueryExtras
import com.hihonor.servicecore.uuid.bean.RemoteHosUuidData
import com.hihonor.servicecore.uuid.bean.UpdateResult
import com.hihonor.servicecore.uuid.utils.SPTools
import com.hihonor.servicecore.uuid.utils.getCommonProviderUri
import com.hihonor.servicecore.uuid.utils.getDataFormat
import com.hihonor.servicecore.uuid.utils.isSupportDeviceUuid

class HosUUIDHolder : IUuidHolder {

    companion object {
        private const val TAG = "UUIDHolder"
    }

    /**
     * Returns the same lazily created cache instance that getUuid and updateUuid modify.
     */
    override fun getHosUuidCache() = uuidCache

    private val uuidCache: HosUuidCache by lazy { HosUuidCache() }
    /**
     * Daily gate: once the provider answers with a non-success code, further provider queries are
     * refused for the rest of that formatted day.
     */
    private val requestClient: ClientInfo by lazy { ClientInfo() }

    @Synchronized
    override fun getUuid(context: Context): String? {
        // Both the cache date and the gate date come from this same formatter, so all three values
        // are compared as equal strings.
        val currentDay = getDataFormat().format(System.currentTimeMillis())
        Log.d(
            "HosUUID",
            "UUIDHolder getUUID updateDay=${uuidCache.updateDate}, currentDay=$currentDay, requestClient Day=${requestClient.requestTime}"
        )
        if (uuidCache.updateDate == currentDay) {
            return uuidCache.uuid
        }
        // The gate reopens if a uuid was ever cached, or if the last failure was stamped on
        // another day. Example: a failure today sets requestTime to today, and the cache date
        // stays null, so the next call today skips this and returns null below.
        if (uuidCache.updateDate != null || requestClient.requestTime != currentDay) {
            requestClient.isValidClient = true
        }
        if (requestClient.isValidClient.not()) {
            Log.i("HosUUID", "UUIDHolder invalid client")
            return null
        }
        val sdkData = readSDKInfo(context)
        val sdkVersion = sdkData.version
        val settingsVersion = readSettingsVersion(context)
        // Example: settings version 3 and a stored record with version 3 return the stored uuid
        // without a provider call. A stored version of null, or settings unreadable (0), always
        // goes to the provider.
        val uuid = if (isSameVersion(settingsVersion, sdkVersion)) {
            sdkData.uuid ?: run {
                Log.e("HosUUID", "UUIDHolder sdk sp uuid is null")
                queryRemoteUUID(context, settingsVersion)
            }
        } else {
            queryRemoteUUID(context, settingsVersion)
        }
        Log.d("HosUUID", "UUIDHolder getUuid is null:${uuid.isNullOrEmpty()}")
        // Only a non-null result is cached, which also stamps today's date. A null result lets the
        // next call try again, subject to the gate.
        return uuid?.also {
            uuidCache.uuid = it
        }
    }

    @Synchronized
    override fun updateUuid(context: Context): UpdateResult {
        // Setting null also clears the cache date, so the next getUuid misses the cache even on
        // the same day.
        uuidCache.uuid = null
        val updateResult = updateRemoteUUID(context)
        if (updateResult.isSuccess.not()) {
            Log.i("HosUUID", "UUIDHolder updateUuid failed reason=$updateResult")
        }
        Log.i("HosUUID", "UUIDHolder updateUuid result=$updateResult")
        return updateResult
    }

    private fun queryRemoteUUID(context: Context, settingsVersion: Long): String? {
        Log.d("HosUUID", "UUIDHolder queryRemoteUUID uuid")
        if (context.isSupportDeviceUuid().not()) {
            Log.i("HosUUID", "UUIDHolder not support hos uuid")
            return null
        }
        val responseObj: String? = try {
            val providerUri = context.getCommonProviderUri()
            if (providerUri.isBlank()) {
                Log.i("HosUUID", "UUIDHolder providerUri is blank")
                return null
            }
            val uri = Uri.parse(providerUri)
            val args: QueryExtras? = QueryExtras().apply {
                // A version of 0 is sent when global settings were missing or unreadable.
                this.version = settingsVersion.toString()
            }
            val bundle = context.contentResolver?.call(uri, "hosUUIDMethod", args?.toJson(), null)
            val hosUuid = if (bundle != null) {
                val dateStr = bundle.get("code")
                val data = bundle.getString("data")
                Log.i("HosUUID", "UUIDHolder provider response: date=$dateStr, data is null?=${data == null}")
                // The code is read untyped and matched against the Int 200. Any other value,
                // including a missing code, closes the gate until the day changes.
                when (dateStr) {
                    200 -> {
                        RemoteHosUuidData().toJson(data)?.hosUuid
                    }

                    else -> {
                        Log.e("HosUUID", "UUIDHolder provider call response failed code=$dateStr")
                        requestClient.isValidClient = false
                        null
                    }
                }
            } else {
                // A null bundle yields null without closing the gate, so the next call may retry.
                null
            }
            if (hosUuid == null) {
                Log.e("HosUUID", "UUIDHolder provider call response null")
            }
            hosUuid
        } catch (e: Exception) {
            Log.e("HosUUID", "UUIDHolder createUUID exception: $e")
            null
        }
        if (responseObj == null) {
            return null
        }
        // Storing the settings version lets later days skip the provider while the settings
        // version stays unchanged.
        writeSDKInfo(context, responseObj, settingsVersion)
        return responseObj
    }

    private fun updateRemoteUUID(context: Context): UpdateResult {
        Log.d("HosUUID", "UUIDHolder updateRemoteUUID uuid")
        if (context.isSupportDeviceUuid().not()) {
            return UpdateResult(-201, "updateRemoteUUID not support hos uuid")
        }
        // Result codes: -201 when unsupported, -200 for a blank URI, an exception or no bundle,
        // otherwise the provider's own code and message.
        return try {
            val providerUri = context.getCommonProviderUri()
            if (providerUri.isBlank()) {
                // This return leaves the whole function and bypasses the elvis fallback below.
                return UpdateResult(-200, "providerUri is blank")
            }
            val uri = Uri.parse(providerUri)
            val bundle = context.contentResolver?.call(uri, "hosUUIDUpdateMethod", null, null)
            if (bundle != null) {
                val dateCode = bundle.getInt("code")
                val message = bundle.getString("message")
                Log.i("HosUUID", "UUIDHolder provider response: date=$dateCode, message=$message")
                UpdateResult(dateCode, message)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("HosUUID", "UUIDHolder createUUID exception: $e")
            UpdateResult(-200, "updateRemoteUUID call provider exception: ${e.message}")
        } ?: UpdateResult(-200, "updateRemoteUUID not find provider").also {
            Log.e("HosUUID", "UUIDHolder updateRemoteUUID not find provider")
        }
    }

    /**
     * True only for a non-null, non-zero stored version equal to the settings version. For
     * example, 5 and 5 give true, while 0 and 0 give false.
     */
    private fun isSameVersion(settings: Long, sdkVersion: Long?): Boolean {
        Log.i("HosUUID", "UUIDHolder isSameVersion settings=$settings, sdkVersion=$sdkVersion")
        if (sdkVersion == null) {
            return false
        }
        if (sdkVersion == 0L) {
            return false
        }
        if (sdkVersion == settings) {
            return true
        }
        return false
    }

    /**
     * Falls back to 0 when the setting is missing, malformed or has no version key, which forces a
     * provider query.
     */
    private fun readSettingsVersion(context: Context): Long {
        return try {
            val settings = Settings.Global.getString(context.contentResolver, "hos_uuid_key")
            val hosUuidData = HosUuidSettingsData.toHosUuidData(settings)
            hosUuidData?.version ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Never returns null: a missing or unparsable record becomes an empty instance whose fields
     * are null.
     */
    private fun readSDKInfo(context: Context): HosUuidSDKData {
        return try {
            val hosUuidInfo = SPTools.getString(
                context, "sdk_uuid_infos_file", "sdk_hos_uuid_info_key", null
            )
            Log.d("HosUUID", "UUIDHolder readSDKUUID uuid info is null=${hosUuidInfo == null}")
            if (hosUuidInfo == null) {
                null
            } else {
                HosUuidSDKData().toJson(hosUuidInfo)
            }
        } catch (e: Exception) {
            null
        } ?: HosUuidSDKData()
    }

    /**
     * Failures are only logged; getUuid still returns the fetched uuid.
     */
    private fun writeSDKInfo(context: Context, uuid: String, version: Long) {
        try {
            val sdkData = HosUuidSDKData(uuid, version)
            SPTools.save(context, "sdk_uuid_infos_file", "sdk_hos_uuid_info_key", sdkData.fromJson())
        } catch (e: Exception) {
            Log.e("HosUUID", "UUIDHolder writeSDKInfo failed=$e")
        }
    }

    inner class ClientInfo {
        var requestTime: String? = null
            private set
        /**
         * Setting false stamps today's date into requestTime. Setting true keeps the old date.
         */
        var isValidClient: Boolean = true
            set(value) {
                if (value.not()) {
                    requestTime = getDataFormat().format(System.currentTimeMillis())
                }
                field = value
            }
    }

}

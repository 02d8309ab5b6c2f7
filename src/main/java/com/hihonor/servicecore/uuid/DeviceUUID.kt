/*
 * Provides a deprecated singleton implementation of IDeviceUUID that passes each call unchanged to
 * DeviceUUIDObject, so both share one lazily created holder and its cache. The private constructor
 * and the nested Holder object mean getInstance always returns the same instance. That instance is
 * created when Holder is first accessed, and it adds no behavior of its own.
 */
package com.hihonor.servicecore.uuid

import android.content.Context
import com.hihonor.servicecore.uuid.api.IDeviceUUID
import com.hihonor.servicecore.uuid.bean.HosUuidCache
import com.hihonor.servicecore.uuid.bean.UpdateResult

@Deprecated("该类已经弃用，请使用{DeviceUUIDObject}实现功能")
class DeviceUUID private constructor() : IDeviceUUID {

    override fun isSupportHosUuid(context: Context): Boolean {
        return DeviceUUIDObject.isSupportHosUuid(context)
    }

    override fun getHosUuid(context: Context): String? {
        return DeviceUUIDObject.getHosUuid(context)
    }

    override fun updateHosUuid(context: Context): UpdateResult {
        return DeviceUUIDObject.updateHosUuid(context)
    }

    override fun getHosUuidCache(): HosUuidCache {
        return DeviceUUIDObject.getHosUuidCache()
    }

    /**
     * Kotlin object initialization runs once on first access and is thread-safe on the JVM, so
     * concurrent getInstance calls get one instance.
     */
    object Holder {
        val instance = DeviceUUID()
    }

    companion object {
        fun getInstance(): IDeviceUUID {
            return DeviceUUID.Holder.instance
        }
    }
}

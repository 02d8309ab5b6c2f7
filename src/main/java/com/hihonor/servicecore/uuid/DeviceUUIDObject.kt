/*
 * Provides a process-wide IDeviceUUID. It answers support checks through isSupportDeviceUuid and
 * sends get, update and cache reads to a single HosUUIDHolder. The holder is built on the first of
 * those three calls, so calling only isSupportHosUuid never creates it.
 */
package com.hihonor.servicecore.uuid

import android.content.Context
import com.hihonor.servicecore.uuid.api.IDeviceUUID
import com.hihonor.servicecore.uuid.api.IUuidHolder
import com.hihonor.servicecore.uuid.bean.HosUuidCache
import com.hihonor.servicecore.uuid.bean.UpdateResult
import com.hihonor.servicecore.uuid.utils.isSupportDeviceUuid

object DeviceUUIDObject : IDeviceUUID {

    /**
     * The default lazy delegate is synchronized, so concurrent first calls still share one holder.
     */
    private val hosUuidHolder: IUuidHolder by lazy { HosUUIDHolder() }

    override fun isSupportHosUuid(context: Context): Boolean {
        return isSupportDeviceUuid(context)
    }

    override fun getHosUuid(context: Context): String? {
        return hosUuidHolder.getUuid(context)
    }

    override fun updateHosUuid(context: Context): UpdateResult {
        return hosUuidHolder.updateUuid(context)
    }

    override fun getHosUuidCache(): HosUuidCache {
        return hosUuidHolder.getHosUuidCache()
    }

}

package com.hihonor.servicecore.uuid.api

import android.content.Context
import com.hihonor.servicecore.uuid.bean.HosUuidCache
import com.hihonor.servicecore.uuid.bean.UpdateResult

/**
 * 设备UUID能力
 */
interface IDeviceUUID {
    /**
     * 设备是否支持HOS UUID
     */
    fun isSupportHosUuid(context: Context): Boolean

    /**
     * 获取HOS UUID，获取不到时为null
     */
    fun getHosUuid(context: Context): String?

    /**
     * 更新HOS UUID
     */
    fun updateHosUuid(context: Context): UpdateResult

    /**
     * 内存中的UUID缓存
     */
    fun getHosUuidCache(): HosUuidCache
}

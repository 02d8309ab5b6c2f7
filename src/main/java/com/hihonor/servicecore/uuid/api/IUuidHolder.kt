/*
 * Declares a UUID source: getUuid may return null, and updateUuid reports its outcome as an
 * UpdateResult.
 */
package com.hihonor.servicecore.uuid.api

import android.content.Context
import com.hihonor.servicecore.uuid.bean.HosUuidCache
import com.hihonor.servicecore.uuid.bean.UpdateResult

/**
 * 持有并刷新UUID
 */
interface IUuidHolder {
    fun getUuid(context: Context): String?

    fun updateUuid(context: Context): UpdateResult

    fun getHosUuidCache(): HosUuidCache
}

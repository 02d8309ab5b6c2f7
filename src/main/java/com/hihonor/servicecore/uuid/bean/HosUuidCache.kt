/*
 * Holds the in-memory uuid and stamps it with the formatted day it was set, which getUuid compares
 * to decide whether the value is still fresh.
 */
package com.hihonor.servicecore.uuid.bean

import android.util.Log
import com.hihonor.servicecore.uuid.utils.getDataFormat

class HosUuidCache {
    var uuid: String? = null
        set(value) {
            Log.d("HosUUID", "set uuid ${value == null}")
            if (value == null) {
                updateDate = null
            } else {
                updateDate = getDataFormat().format(System.currentTimeMillis())
            }
            field = value
        }
        
    var updateDate: String? = null
        private set
}

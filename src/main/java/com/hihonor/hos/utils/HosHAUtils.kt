/*
 * Builds show IDs and reports failed exposures. A report packs a fixed action name and a
 * JSON-serialized ExposeFailHaReport carrying a fixed failure code into a Bundle, which is handed
 * to the resource's own recordSpecialEvent.
 */
package com.hihonor.hos.utils

import android.os.Bundle
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.core.operation.model.report.ExposeFailHaReport
import java.util.UUID

internal object HosHAUtils {

    private const val TAG = "HosHAUtils"

    object HAConst {
        const val KEY_ACTION_NAME = "actionName"
        const val KEY_ACTION_STATE = "actionState"
        const val KEY_ACTION_DATA = "actionData"
        const val ACTION_FAILED_EXPOSURE = "FAILED_EXPOSURE"
        const val CODE_FAILED_EXPOSURE = "20025"
    }

    /**
     * The ID is a random UUID and the current epoch milliseconds joined by an underscore, so two
     * IDs created in the same millisecond still differ.
     */
    fun createShowId() = "${UUID.randomUUID()}_${System.currentTimeMillis()}"

    fun doExposureHAFail(optionResource: OperationResource) {
        HosLogger.logInfo("$TAG->doExposureHAFail->start")

        val bundle = Bundle().apply {
            putString(HAConst.KEY_ACTION_NAME, HAConst.ACTION_FAILED_EXPOSURE)
            putString(HAConst.KEY_ACTION_DATA, ExposeFailHaReport(HAConst.CODE_FAILED_EXPOSURE).toJson())
        }

        optionResource.recordSpecialEvent(bundle)
    }
}

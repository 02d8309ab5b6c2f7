/*
 * Pairs an integer code and its ExposureData with an optional massage text that defaults to null.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.api.operation.views.model.ExposureData

data class ExposureResult(
    val code: Int,
    val data: ExposureData,
    val massage: String? = null,
)

package com.hihonor.servicecore.uuid.bean

/**
 * isSuccess is true only when resultCode is exactly 200.
 */
data class UpdateResult(
    val resultCode: Int? = null,
    val msg: String? = null
) {
    val isSuccess
        get() = resultCode != null && resultCode == 200
}

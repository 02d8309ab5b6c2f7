/*
 * Mutable holder for a call's code, data, message and zip flag.
 */
package com.hihonor.hos.confusion

data class CallResult(
    var code: Int? = null,
    var data: String? = null,
    var msg: String? = null,
    var isZip: Boolean = false
) {
    /**
     * Only code 200 counts; a null code is not success.
     */
    fun isSuccess() = code == 200
}

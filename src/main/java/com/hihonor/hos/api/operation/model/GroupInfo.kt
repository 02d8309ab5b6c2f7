/*
 * Carries one optional extInfo string for a space, mapped to the JSON key of the same name, with a
 * toString that prints only that field.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupInfo(

    /**
     * 空间扩展字段
     */
    @field:Json(name = "extInfo")
    var extInfo: String? = null
) {

    override fun toString(): String = buildString {
        append("GroupInfo(")
        append("extInfo=").append(extInfo)
        append(')')
    }
}

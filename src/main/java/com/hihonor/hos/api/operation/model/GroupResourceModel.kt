/*
 * A plain mutable holder for one space's query result. Every field is optional and defaults to
 * null, and toString prints all five fields.
 */
package com.hihonor.hos.api.operation.model

import com.hihonor.hos.api.operation.OperationResource

data class GroupResourceModel(
    /**
     * 查询字段
     */
    var spaceCode: String? = null,

    /**
     * 错误码
     */
    var spaceQueryErrorCode: String?= null,

    /**
     * 召回列表
     */
    var recallSourceTypes: List<String>?= null,

    /**
     * 搜索空间信息
     */
    var groupInfo: GroupInfo?= null,

    /**
     * 子卡片
     */
    var resources: List<OperationResource> ?= null
) {

    /**
     * Nested values print through their own toString, so groupInfo appears as
     * GroupInfo(extInfo=...), and a null field prints as null.
     */
    override fun toString(): String = buildString {
        append("GroupResourceModel(")
        append("spaceCode=").append(spaceCode)
        append(", spaceQueryErrorCode=").append(spaceQueryErrorCode)
        append(", recallSourceTypes=").append(recallSourceTypes)
        append(", groupInfo=").append(groupInfo)
        append(", resources=").append(resources)
        append(')')
    }
}

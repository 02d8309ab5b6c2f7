/*
 * Parses raw JSON into RemoteResponse and turns response groups into OperationResource lists.
 * setDataByGroupResource serializes each group entry back to JSON and wraps it in
 * OperationResourceImpl. The global filter flag in IconPathResolver then decides, per resource,
 * whether it is kept or reported through HosHAUtils as a failed exposure. response2GroupResources
 * keeps one output entry per group, while response2Resources merges the kept resources of all
 * groups into one flat list.
 */
package com.hihonor.hos.utils

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.GroupResourceModel
import com.hihonor.hos.api.operation.model.RemoteResponse
import com.hihonor.hos.api.operation.model.ResourceGroupListModel
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.IconPathResolver
import com.hihonor.hos.confusion.JsonHolder
import com.hihonor.hos.confusion.TypeToken
import com.hihonor.hos.core.operation.resource.OperationResourceImpl
import com.squareup.moshi.JsonAdapter
import java.io.IOException

internal object HosJsonUtils {

    private const val TAG = "HosJsonUtils"

    private val filterHelper by lazy { IconPathResolver.instance }

    private fun setDataByGroupResource(
        resourceList: ArrayList<OperationResource>, groupListModel: ResourceGroupListModel
    ) {
        // A group with null resources adds nothing, but response2GroupResources still emits an
        // entry for it, holding an empty list.
        val resources = groupListModel.resources ?: return
        for (eachResource in resources) {
            val operationResource = OperationResourceImpl(eachResource.toJson())
            HosLogger.logInfo("$TAG->setDataByGroupResource->operation:%s", operationResource)
            // a resource is only kept while the filter flag is set, otherwise a failed exposure is reported
            val filterEnable = IconPathResolver.filterEnable.get()
            if (filterEnable) {
                resourceList.add(operationResource)
            } else {
                HosHAUtils.doExposureHAFail(operationResource)
            }
        }
    }

    @Throws(IOException::class)
    fun doJsonToObj(json: String): RemoteResponse? {
        val type = object : TypeToken<RemoteResponse>() {}.type
        val adapter: JsonAdapter<RemoteResponse> =
            JsonHolder.moshiBuild.adapter(type)
        // Malformed JSON throws IOException to the caller, and a JSON literal null yields a null
        // response.
        return adapter.fromJson(json)
    }

    fun response2GroupResources(
        resourceGroupList: List<ResourceGroupListModel>?
    ): List<GroupResourceModel> {

        HosLogger.logDebug(
            "$TAG->response2GroupResources->start->resourceGroupList size:%s",
            resourceGroupList?.size
        )
        // Null or empty input gives an empty mutable list, never null, so callers can iterate the
        // result without checks.
        val adapterResourceList: List<GroupResourceModel> =
            if (resourceGroupList.isNullOrEmpty()) {
                mutableListOf()
            } else {
                val tempList = arrayListOf<GroupResourceModel>()
                HosLogger.logDebug("DefaultResourceFilterHelper->initFilterCondition->start")
                for (eachGroup in resourceGroupList) {
                    val resources = ArrayList<OperationResource>()
                    setDataByGroupResource(resources, eachGroup)
                    // Every input group yields exactly one model, in input order, even when all
                    // its resources were filtered out; for example, three groups always give three
                    // entries.
                    tempList.add(
                        GroupResourceModel(
                            eachGroup.spaceCode,
                            eachGroup.spaceQueryErrorCode,
                            eachGroup.recallSourceTypes,
                            eachGroup.groupInfo,
                            resources.toMutableList()
                        )
                    )
                }
                tempList.toMutableList()
            }
        HosLogger.logInfo("$TAG->response2GroupResources->resultSize:%s", adapterResourceList.size)
        return adapterResourceList
    }

    fun response2Resources(
        resourceGroupList: List<ResourceGroupListModel>?
    ): List<OperationResource> {

        HosLogger.logDebug(
            "$TAG->result2Resources->start->resourceGroupList size:%s",
            resourceGroupList?.size
        )
        val adapterResourceList: List<OperationResource> =
            if (resourceGroupList.isNullOrEmpty()) {
                mutableListOf()
            } else {
                val tempList = arrayListOf<OperationResource>()
                HosLogger.logDebug("DefaultResourceFilterHelper->initFilterCondition->start")
                for (eachGroup in resourceGroupList) {
                    // All groups append to the same list in group order; groups with 2 and 3 kept
                    // resources give 5 entries.
                    setDataByGroupResource(tempList, eachGroup)
                }
                tempList.toMutableList()
            }
        HosLogger.logInfo("$TAG->response2Resources->resultSize:%s", adapterResourceList.size)
        return adapterResourceList
    }
}

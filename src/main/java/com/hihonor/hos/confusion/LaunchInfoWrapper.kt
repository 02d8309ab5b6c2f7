package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.FrequencyCtrlInfoModel
import com.hihonor.hos.api.operation.model.LaunchInfoModel

/**
 * Launch info of a resource: its report info and frequency control entries.
 */
class LaunchInfoWrapper(private val launchInfo: LaunchInfoModel?) : OperationResource.ILaunchInfo {

    override fun getReportInfo(): Any? = launchInfo?.reportInfo

    override fun getFrequencyCtrlInfoList(): List<FrequencyCtrlInfoModel>? = launchInfo?.frequencyCtrlInfoList
}

/*
 * Gathers package names from recall entries whose recallType is "0", then sorts each into one of
 * three sets in PreloadAppRegistry using two CardFilter checks on the global context. It also
 * stores each isRecall result in recallMap. The registry is shared state that this code only adds
 * to, so repeated calls build on earlier results.
 */
package com.hihonor.hos.core.operation.resource

import com.hihonor.hos.api.operation.model.ResourceModel
import com.hihonor.hos.confusion.CardFilter
import com.hihonor.hos.confusion.HosGlobalImpl as HosGlobal
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.PreloadAppRegistry

internal class PreloadAppCollector(private val resourceModel: ResourceModel?) {

    fun collect() {
        val pkgList = mutableListOf<String>()
        // A null model, recallInfo or recallList leaves the list empty, so only the logs run.
        resourceModel?.recallInfo?.recallList?.forEach {
            if (it.recallType == "0") {
                it.appInfoForPreload?.appPkgName?.let { pkgName -> pkgList.add(pkgName) }
            }
        }
        pkgList.forEach { pkgName ->
            val isRecall = CardFilter.isRecallApp(HosGlobal.instance.context, pkgName)
            PreloadAppRegistry.recallMap[pkgName] = isRecall
            val status = CardFilter.isExistOfApp(HosGlobal.instance.context, pkgName, null)
            // When status is false, isRecall picks neitherSet (false) or recallSet (true). When
            // status is true, the package goes to existingSet whatever isRecall is.
            when {
                !status && !isRecall -> PreloadAppRegistry.neitherSet.add(pkgName)
                else -> {
                    val isPreloadAndExist = !status && isRecall
                    if (isPreloadAndExist) {
                        PreloadAppRegistry.recallSet.add(pkgName)
                    } else {
                        PreloadAppRegistry.existingSet.add(pkgName)
                    }
                }
            }
        }
        HosLogger.logDebug("OperationResource->PreInstallAppHelper pkgList: $pkgList")
        HosLogger.logDebug("OperationResource->isPreInstallAppMap pkgList:$pkgList")
    }
}

package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.JSParamModel
import com.hihonor.hos.api.operation.model.NativeParamModel
import com.hihonor.hos.api.operation.model.WidgetParamModel

/**
 * JS card parameters; the js url is the show url of the card package. A null gives "".
 */
class JsInfoWrapper(private val jsParam: JSParamModel?) : OperationResource.ICardInfo.IJsInfo {

    override fun getVersionCode() = jsParam?.versionCode ?: ""

    override fun getMinPlatformVersion() = jsParam?.minPlatformVersion ?: ""

    override fun getPackageName() = jsParam?.showPackageName ?: ""

    override fun getPreload() = jsParam?.preload ?: ""

    override fun getJsUrl() = jsParam?.showUrl ?: ""
}

/**
 * Native card parameters: the service key names the native card type.
 */
class NativeInfoWrapper(private val nativeParam: NativeParamModel?) : OperationResource.ICardInfo.INativeInfo {
    override fun getNativeCardType() = nativeParam?.serviceKey ?: ""
}

/**
 * Widget card parameters; a null gives "".
 */
class WidgetInfoWrapper(private val widgetParam: WidgetParamModel?) : OperationResource.ICardInfo.IWidgetInfo {

    override fun getClassName() = widgetParam?.className ?: ""

    override fun getMinAppVersion() = widgetParam?.minAppVersion ?: ""

    override fun getPackageName() = widgetParam?.packageName ?: ""
}

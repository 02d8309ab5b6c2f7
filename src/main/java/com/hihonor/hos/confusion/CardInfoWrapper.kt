/*
 * Adapts a possibly null CardInfoModel to the ICardInfo interface by reading through its
 * presentInfo, cardBaseInfo and cardParam parts. Every getter tolerates a null model or a null
 * part, so callers never see null. Nested JS, native and widget info are handed to their own
 * wrappers, which receive the possibly null param.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.CardInfoModel

class CardInfoWrapper(private val cardInfo: CardInfoModel?) : OperationResource.ICardInfo {

    /**
     * Each string getter returns an empty string when the model or any part along the chain is
     * null.
     */
    override fun getBrandName() = cardInfo?.presentInfo?.brandName ?: ""

    override fun getBrief() = cardInfo?.presentInfo?.brief ?: ""

    override fun getCardId() = cardInfo?.cardBaseInfo?.cardId ?: ""

    override fun getCardName() = cardInfo?.presentInfo?.cardName ?: ""

    override fun getCardPicUrl() = cardInfo?.presentInfo?.previewImg ?: ""

    override fun getCardSize() = cardInfo?.cardBaseInfo?.cardSize ?: ""

    /**
     * A missing card type becomes 0, the same default as getPreviewType.
     */
    override fun getCardType() = cardInfo?.cardParam?.cardType ?: 0

    override fun getCardUid() = cardInfo?.cardBaseInfo?.cardUid ?: ""

    /**
     * A wrapper is always returned, even when jsParam is null.
     */
    override fun getJsInfo(): OperationResource.ICardInfo.IJsInfo =
        JsInfoWrapper(cardInfo?.cardParam?.jsParam)

    override fun getNativeInfo(): OperationResource.ICardInfo.INativeInfo =
        NativeInfoWrapper(cardInfo?.cardParam?.nativeParam)

    override fun getServiceId() = cardInfo?.cardBaseInfo?.serviceId ?: ""

    override fun getServiceName() = cardInfo?.presentInfo?.serviceName ?: ""

    override fun getServiceUid() = cardInfo?.cardBaseInfo?.serviceUid ?: ""

    override fun getState() = cardInfo?.cardBaseInfo?.pState ?: ""

    override fun getWidgetInfo(): OperationResource.ICardInfo.IWidgetInfo =
        WidgetInfoWrapper(cardInfo?.cardParam?.widgetParam)

    override fun getPreviewType(): Int {
        // The read and the toInt conversion are kept in one lambda so that an exception from
        // either step reaches the catch below.
        val action: () -> Int? = {
            cardInfo?.cardBaseInfo?.previewType?.toInt()
        }
        // Parse failures are logged and fall back to 0
        val previewType = try {
            action()
        } catch (e: Exception) {
            val args = arrayOf<Any?>("getPreviewType")
            ErrorReporter.logException(e, "log_hos_sdk->" + "toDoActionSafely->%s->", args)
            null
        }
        // A null value anywhere in the chain and a failed conversion both end here as 0.
        return previewType ?: 0
    }
}

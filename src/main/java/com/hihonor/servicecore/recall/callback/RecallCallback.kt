/*
 * Declares the callback contract for recall events: the final result, the dialog being shown, the
 * app-start report and the position the user chose. Codes and positions carry source-only
 * annotations, so nothing checks them at runtime.
 */
package com.hihonor.servicecore.recall.callback

import com.hihonor.servicecore.recall.anno.RecallClickPosition
import com.hihonor.servicecore.recall.anno.RecallResultCode
import com.hihonor.servicecore.recall.anno.StartAppResultCode

interface RecallCallback {

    /**
     * 召回结果
     *
     */
    fun onRecall(@RecallResultCode code: Int, message : String?)

    /**
     * 拉活，弹窗展示了
     *
     */
    fun onAlertDialog()

    /**
     *拉活，拉活主动上报
     *
     */
    fun onStartApp(@StartAppResultCode code: Int, message : String?)

    /**
     *拉活，用户选择，召回取消的原因
     *
     */
    fun onDialogClick(@RecallClickPosition position: String)

}

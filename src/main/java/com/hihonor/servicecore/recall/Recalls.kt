/*
 * Top-level entry points for recalling an app. If the target package is missing, a recall dialog
 * is started on TaskExecutor; otherwise the callback is answered at once. The service-center
 * helpers route a fixed package through recallAppByPkg, and destroy dismisses the dialog.
 */
package com.hihonor.servicecore.recall

import android.app.Activity
import android.content.Context

import com.hihonor.servicecore.recall.callback.RecallCallback

import recall.ApkHelper
import recall.RecallLog
import recall.RecallManager
import recall.RecallDialogManager
import recall.TaskExecutor

fun destroy() {
    RecallDialogManager.instance.dismissDialog()
}

@JvmOverloads
fun Context.recallAppByPkg(
    pkg: String?,
    result: RecallCallback?,
    scene: String? = "meta_recall_scene_type_normal",
    dialogType: String = "dialog_activity",
) {
    if (pkg != null) {
        // Inside with, this is RecallLog, so the receiver context is reached through
        // this@recallAppByPkg.
        with(RecallLog) {
            logWarn("recallAppByPkg: $pkg")
            when (ApkHelper.isPackageInstalled(this@recallAppByPkg, pkg)) {
                // Installed apps get code 5006 immediately, and the callback is never registered.
                true -> {
                    logWarn("app is installed")
                    result?.onRecall(
                        5006,
                        "app is installed"
                    )
                }
                else -> {
                    // Registers the callback before scheduling the task that starts the recall.
                    RecallManager.registerCallback(result)
                    TaskExecutor.execute {
                        RecallDialogManager.instance.startRecall(
                            this@recallAppByPkg, pkg,
                            scene,
                            dialogType
                        )
                    }
                }
            }
        }

    } else {
        // A null package reports 5002 without logging or scheduling anything.
        result?.onRecall(
            5002,
            "param error"
        )
    }
}

@JvmOverloads
fun Context.recallServiceCardCenter(
    result: RecallCallback?,
    scene: String = "meta_recall_scene_type_normal",
    dialogType: String = "dialog_activity",
) {
    recallAppByPkg("com.hihonor.servicecenter", result, scene, dialogType)
}

@JvmOverloads
fun Activity.recallServiceCardCenter(
    result: RecallCallback?,
    scene: String = "meta_recall_scene_type_normal",
    dialogType: String = "dialog_normal",
) {
    // Same as the Context overload but defaults to "dialog_normal"; Kotlin picks this one whenever
    // the receiver's static type is Activity.
    recallAppByPkg("com.hihonor.servicecenter", result, scene, dialogType)
}

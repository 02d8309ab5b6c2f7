/*
 * Drives a recall from request to app launch. startRecall finds the APK path, first from
 * RecallMessages' system table and then from the installed package. It then either launches
 * RecallDialogActivity or builds an AlertDialog directly on the caller's activity. Confirming
 * leads to recallPackage. This posts a success toast after 300 ms, scans the APK on TaskExecutor
 * and retries once with the installed path. On success it launches the app after 2500 ms. Each
 * outcome is reported to RecallManager as a code: 0 success, 5000 dialog not shown, 5001 scan
 * failed, 5003 unsupported, 5005 user cancel, 5101/5102 launch failure. currentDialog,
 * dialogShowing and one main-thread handler live in the companion and are shared by all callers.
 */
package recall

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hihonor.android.content.res.ResourcesEx
import com.hihonor.servicecore.recall.R
import com.hihonor.servicecore.recall.activity.RecallDialogActivity
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

class RecallDialogManager {
    @JvmOverloads
    fun startRecall(context: Context, pkg: String,
                    scene: String?, dialogType: String) {
        // A null or blank path from the system table is not final. The installed package's path is
        // tried next, and only when that is also null does the recall stop with 5003 and no
        // dialog.
        val path = RecallMessages.getSystemAppPath(pkg)
        RecallLog.instance.logWarn("showRecallDialog: $pkg,path:$path")

        if (path.isNullOrBlank()) {
            val path1 = ApkHelper.instance.getPathByPackageName(context, pkg)
            if (path1 == null) {
                RecallLog.instance.logWarn("recall fail:is not recall app! path is null")
                RecallManager.onRecall(5003, "app not support!")
                return
            }
            showRecall(context, pkg, path1, scene, dialogType)
        } else {
            showRecall(context, pkg, path, scene, dialogType)
        }
    }

    private fun showRecall(activity: Context, packageName: String,
                           path: String, scene: String?, type: String) {
        // showDialogOnActivity needs an Activity, so any other Context goes through
        // RecallDialogActivity. An Activity also goes that way when the type is "dialog_activity".
        if (activity !is Activity || type == "dialog_activity") {
            RecallDialogActivity.launch(activity, packageName, path, scene)
        } else {
            RecallLog.instance.logWarn("showRecallDialogWithPath, show dialog")
            showDialogOnActivity(activity, packageName, path, scene)
        }
    }

    private fun showDialogOnActivity(activity: Activity, packageName: String,
                                     path: String, scene: String?) {
        val appName = RecallMessages.resolveAppName(activity, packageName, path)
        val metaData = ApkHelper.instance.getMetaData(activity, path)
        // context here holds the message text, not a Context. The metadata entry under the scene
        // key wins over the built message.
        val context = metaData?.getString(scene) ?:
                        RecallMessages.buildRecallMessage(activity, packageName, scene, appName)

        val view = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_recall_dialog, null as ViewGroup?)
        val recallIcon = view.findViewById<ImageView>(R.id.recall_icon)

        // Message lookup and inflation run on the calling thread. Only setupDialog, which touches
        // the views and shows the dialog, is posted to the UI thread.
        val runnable = Runnable {
            setupDialog(view, context, activity, path, recallIcon, packageName, appName)
        }
        activity.runOnUiThread(runnable)
    }

    fun recallPackage(context: Activity, pkg: String, path: String,
                      appName: String, dialogType: String) {
        RecallLog.instance.logWarn("recallPkg,path:$path")

        val delayToast = Runnable {
            showSuccessToast(context, appName, dialogType)
        }
        // The success toast is scheduled before the scan starts, and only the failure branch
        // removes it. This works only because the same mainHandler is used for both.
        getHandler().postDelayed(delayToast, 300L)

        TaskExecutor.instance.execute {
            val scanResult = ApkHelper.instance.scanApk(path)
            if (dialogType == "dialog_activity") {
                // In "dialog_activity" mode the host activity is finished right after the first
                // scan, whatever its result. The reference is still used afterwards for toasts and
                // for its application.
                context.finishAndRemoveTask()
            }
            if (!scanResult) {
                // Retry with the path of the installed package if it differs
                if (RecallMessages.containsPackage(path)) {
                    val newPath = ApkHelper.instance.getPathByPackageName(context, pkg)
                    if (newPath != null && newPath != path &&
                                ApkHelper.instance.scanApk(newPath)) {
                        onRecallSuccess(context, pkg)
                        return@execute
                    }
                }
                RecallLog.instance.logError("recall invoke error: framework return false")
                RecallManager.onRecall(5001, "framework method fail")
                // The error toast and the cancellation of the pending success toast both run on
                // the UI thread.
                context.runOnUiThread {
                    getHandler().removeCallbacks(delayToast)
                    Toast.makeText(
                        context,
                        RecallMessages.getErrorMessage(context, appName),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return@execute
            }

            onRecallSuccess(context, pkg)
        }
    }

    private fun onRecallSuccess(activity: Activity, packageName: String) {
        RecallManager.onRecall(0, "success")
        RecallLog.instance.logInfo("onRecallSuccess")
        val application = activity.application
        // onRecall(0) has already been reported at this point. A missing launch intent therefore
        // only adds a separate onStartApp(5101).
        val intent = application.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            RecallManager.onStartApp(5101, "no class")
            return
        }

        intent.apply {
            // Only the service center package gets a from_tag extra naming the caller. For a
            // caller package "com.example.host" the extra is "recall_com.example.host".
            if (packageName == "com.hihonor.servicecenter") {
                putExtra("from_tag", "recall_${activity.packageName}")
                RecallLog.instance.logInfo("add intent recall_${activity.packageName}")
            }
        }
        val action = {
            launchIntent(application, intent)
        }
        // The launch waits 2500 ms and uses the Application rather than the activity, which may
        // already have been finished in "dialog_activity" mode.
        Handler(Looper.getMainLooper()).postDelayed({
            action()
        }, 2500L)
    }

    private fun showSuccessToast(activity: Activity, appName: String, type: String) {
        // The app name fills the format argument of the recall_dialog_success string.
        val msg = String.format(activity.getString(R.string.recall_dialog_success), appName)
        RecallLog.instance.logWarn("start delayToast")
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        if (type == "dialog_activity") {
            activity.finishAndRemoveTask()
        }
    }

    /**
     * An ActivityNotFoundException is reported as 5101, the same code as a missing launch intent.
     * Any other exception is reported as 5102.
     */
    private fun launchIntent(application: Application, intent: Intent) {
        try {
            application.startActivity(intent)
            RecallManager.onStartApp(0, "success")
            RecallLog.instance.logInfo("startActivity success")
        } catch (e: ActivityNotFoundException) {
            RecallLog.instance.logError("start activity error: ${e.message}")
            RecallManager.onStartApp(5101, "no class")
        } catch (e: Exception) {
            RecallLog.instance.logError("recall invoke error: ${e.message}")
            RecallManager.onStartApp(5102, "unKnow error")
        }
    }

    /**
     * Only BadTokenException is caught and turned into false plus a 5000 report. Any other
     * exception from show() reaches the caller.
     */
    fun showDialogSafely(dialog: Dialog): Boolean {
        return try {
            dialog.show()
            dialogShowing = true
            true
        } catch (e: WindowManager.BadTokenException) {
            RecallLog.instance.logInfo("showRecallDialog fail is dead")
            dialogShowing = false
            RecallManager.onRecall(5000,
                     "show dialog error, activity is dead")
            false
        }
    }

    /**
     * A cancel is reported only when a dialog is actually showing. currentDialog is cleared in
     * every case.
     */
    fun dismissDialog() {
        val dialog = currentDialog
        if (dialog != null && dialog.isShowing) {
            reportCancel("outside_recall")
            dialogShowing = false
            dialog.dismiss()
        }
        currentDialog = null
    }

    /**
     * Each cancel route sends its position first and then the 5005 "user cancel" result.
     */
    fun reportCancel(position: String) {
        RecallManager.onDialogClick(position)
        RecallManager.onRecall(5005, "user cancel")
    }

    companion object {
        /**
         * Set by setupDialog after every build, even when the dialog was not shown, and cleared
         * only by dismissDialog.
         */
        private var currentDialog: AlertDialog? = null
        /**
         * Set to true only after show() returns. It is set to false on every show failure and on
         * dismiss.
         */
        private var dialogShowing: Boolean? = false

        val instance = RecallDialogManager()
        /**
         * A single main-looper handler, so the runnable posted in recallPackage can later be
         * removed through getHandler().
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        private fun getHandler(): Handler {
            return mainHandler
        }


        /**
         * The "dialog_normal" type means neither recallPackage nor showSuccessToast finishes the
         * host activity.
         */
        private fun onRecallConfirmed(activity: Activity, pkg: String, path: String,
                                      appName: String, dialog: DialogInterface, which: Int) {
            RecallManager.onDialogClick("dialog_recall")
            instance.recallPackage(activity, pkg, path, appName, "dialog_normal")
        }

        private fun onCancelClicked(dialog: DialogInterface, which: Int) {
            RecallLog.instance.logInfo("showRecallDialog performCancel")
            instance.reportCancel("dialog_cancel")
        }

        /**
         * Mirrors the fragment's back handling, but only reports and dismisses. The host activity
         * is left running.
         */
        private fun onDialogKey(dialog: DialogInterface, code: Int, event: KeyEvent): Boolean {
            RecallLog.instance.logInfo("dialog key listener,code: $code,event ${event.action}")
            if (code == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                val alertDialog = dialog as AlertDialog
                if (alertDialog.isShowing) {
                    instance.reportCancel("keycode_recall")
                    alertDialog.dismiss()
                }
                return true
            }
            return false
        }

        private fun onDialogDismiss(dialog: DialogInterface) {
            RecallLog.instance.logInfo("showRecallDialog dismiss")
            dialogShowing = false
        }

        private fun onOutsideCancel(dialog: DialogInterface) {
            RecallLog.instance.logInfo("dialog cancel")
            instance.reportCancel("outside_recall")
        }

        private fun setupDialog(view: View, contextStr: String?, activity: Activity,
                                path: String, recallIcon: ImageView,
                                pkg: String, appName: String) {
            // Any failure while setting the text or loading the icon abandons the dialog with a
            // 5000 report. currentDialog keeps its previous value.
            try {
                view.findViewById<HwTextView>(R.id.recall_context)
                    .apply {
                        text = contextStr
                    }
                val bitmap = ApkHelper.instance.getAppIconBitmap(activity, path)
                val optiBitmap = ResourcesEx.getOptimizationIcon(activity.resources, bitmap)
                Glide.with(activity).load(optiBitmap)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.down_recall_icon_shape)
                            .error(R.drawable.down_page3_appicon_error)
                    )
                    .into(recallIcon)
            } catch (e: Exception) {
                RecallLog.instance.logError("load image fail activity is dead")
                dialogShowing = false
                RecallManager.onRecall(5000,
                                        "show dialog error, activity is dead")
                return
            }
            val dialog = AlertDialog.Builder(activity, 33948078)
                            .setView(view)
                            .setCancelable(false)
                            .setPositiveButton(R.string.base_dialog_positive_ok) {
                                di, which -> onRecallConfirmed(activity, pkg, path, appName, di, which)
                            }
                            .setNegativeButton(R.string.app_download_dialog_dismiss_button) {
                                di, which -> onCancelClicked(di, which)
                            }
                            .create()

            dialog.setOnKeyListener { di, code, event ->
                onDialogKey(di, code, event)
            }
            dialog.setOnCancelListener { dif ->
                onOutsideCancel(dif)
            }
            dialog.setOnDismissListener { did ->
                onDialogDismiss(did)
            }

            // A destroyed activity is reported as 5000 without calling show(). An activity that is
            // alive can still fail inside showDialogSafely.
            if (activity.isDestroyed) {
                RecallLog.instance.logInfo("showRecallDialog fail is dead")
                dialogShowing = false
                RecallManager.onRecall(5000,
                                        "show dialog error, activity is dead")
            } else if (instance.showDialogSafely(dialog)) {
                RecallManager.onAlertDialog()
                RecallLog.instance.logInfo("showRecallDialog success")
            }

            currentDialog = dialog
        }
    }
}

/*
 * Builds the recall confirmation dialog that a host activity shows for one package, APK path and
 * scene, all read from the fragment arguments. The message comes from the APK's metadata, using
 * the scene as the key, or from RecallMessages when no such entry exists. The icon is loaded from
 * the APK into the inflated layout. Confirming hands off to RecallDialogManager.recallPackage in
 * "dialog_activity" mode. Every cancel route (the cancel button, back key or outside cancel)
 * reports through RecallDialogManager.reportCancel and then finishes the host activity's task.
 */
package recall

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hihonor.android.content.res.ResourcesEx
import com.hihonor.servicecore.recall.R
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

class RecallDialogFragment : DialogFragment() {
    companion object {
        /**
         * Stores the three values under the keys "pkg", "path" and "scene" that onCreateDialog
         * reads back. A null value is stored as null and replaced by a default there.
         */
        fun newInstance(packageName: String?, path: String?, scene: String?): RecallDialogFragment {
            val fragment = RecallDialogFragment()
            val args = Bundle()
            args.putString("pkg", packageName)
            args.putString("path", path)
            args.putString("scene", scene)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each missing argument falls back to a fixed default, so a fragment created without
        // newInstance still shows a dialog for the service center package at its system path with
        // the normal scene.
        val pkg = arguments?.getString("pkg") ?: "com.hihonor.servicecenter"
        val path = arguments?.getString("path") ?: "/system/priv-app/ServiceCenter"
        val scene = arguments?.getString("scene") ?: "meta_recall_scene_type_normal"
        RecallLog.instance.logInfo("onCreateDialog,pkg:$pkg,path:$path,scene:$scene")
        val context = requireContext()

        val appName = RecallMessages.resolveAppName(context, pkg, path)
        val metaData = ApkHelper.instance.getMetaData(context, path)
        // A string declared in the APK metadata under the scene key takes precedence. Only when
        // the metadata is null or lacks that key is a message built from pkg, scene and the
        // resolved app name.
        val recallMsg = metaData?.getString(scene) ?:
                    RecallMessages.buildRecallMessage(context, pkg, scene, appName.toString())

        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_recall_dialog, null as ViewGroup?)

        val recallIcon = view.findViewById<ImageView>(R.id.recall_icon)
        // Here an icon failure is only logged and the dialog is still returned, unlike setupDialog
        // in RecallDialogManager.
        try {
            (view.findViewById(R.id.recall_context) as HwTextView).text = recallMsg

            val bitmap = ApkHelper.instance.getAppIconBitmap(context, path)
            val optiBitmap = ResourcesEx.getOptimizationIcon(context.resources, bitmap)
            Glide.with(context).load(optiBitmap)
                .apply(
                    RequestOptions().placeholder(R.drawable.down_recall_icon_shape)
                .error(R.drawable.down_page3_appicon_error)).into(recallIcon)
        } catch (e: Exception) {
            RecallLog.instance.logError("load image fail!")
        }

        // All four dismissal paths are wired on this one dialog: the positive button, the negative
        // button, the key listener and the cancel listener.
        return AlertDialog.Builder(context, 33948078)
            .setView(view).setCancelable(false)
            .setPositiveButton(R.string.base_dialog_positive_ok, { dialog, _ ->
                RecallManager.onDialogClick("dialog_recall")
                // Passing "dialog_activity" makes recallPackage and its delayed success toast
                // finish this activity's task, so the OK handler does not finish it itself.
                val activity = requireActivity()
                RecallDialogManager.instance.recallPackage(activity, pkg, path, appName,
                    "dialog_activity")
            })
            .setNegativeButton(R.string.app_download_dialog_dismiss_button, { dialog, _ ->
                RecallLog.instance.logInfo("showRecallDialog performCancel")
                RecallDialogManager.instance.reportCancel("dialog_cancel")
                // activity is null once the fragment is detached, in which case only the cancel
                // report is made.
                activity?.finishAndRemoveTask()
            })
            .create().apply {
                setOnKeyListener { _, code, event ->
                    RecallLog.instance.logInfo("dialog key listener,code: $code,event ${event.action}")
                    // Only the back key's ACTION_UP is handled and consumed. ACTION_DOWN and all
                    // other keys return false and take their normal path.
                    if (code == KeyEvent.KEYCODE_BACK &&
                        event.action == KeyEvent.ACTION_UP) {
                        if (isShowing) {
                            RecallDialogManager.instance.reportCancel("keycode_recall")
                            activity?.finishAndRemoveTask()
                            // The cancel is reported and the task finished before dismiss, so the
                            // report is made even though the dismiss listener only logs.
                            dismiss()
                        }
                        true
                    } else {
                        false
                    }
                }
                setOnCancelListener {
                    RecallLog.instance.logInfo("dialog cancel")
                    RecallDialogManager.instance.reportCancel("outside_recall")
                    activity?.finishAndRemoveTask()
                }
                setOnDismissListener {
                    RecallLog.instance.logInfo("showRecallDialog dismiss")
                }
            }
    }

    /**
     * Runs the same report-and-finish steps as the dialog's own cancel listener, with the
     * "outside_recall" position.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        RecallLog.instance.logInfo("dialog cancel")
        RecallDialogManager.instance.reportCancel("outside_recall")
        activity?.finishAndRemoveTask()
    }
}

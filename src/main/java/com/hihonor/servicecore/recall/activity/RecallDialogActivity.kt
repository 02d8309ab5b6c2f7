/*
 * Starts an activity whose only job is to show the recall dialog fragment, taking the package,
 * path and scene from Intent extras. Once the fragment is shown, it reports the alert to
 * RecallManager and registers a receiver for system-dialog-close broadcasts. That receiver reports
 * home-key and recent-apps presses to RecallDialogManager as an outside cancel. A configuration
 * change is also reported as an outside cancel and removes the task. Failures to start the
 * activity or show the dialog are not thrown; they are logged and reported through
 * RecallManager.onRecall with code 5000.
 */
package com.hihonor.servicecore.recall.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.hihonor.servicecore.recall.anno.POSITION_OUTSIDE_CANCEL
import java.lang.ref.WeakReference
import recall.ApkHelper
import recall.RecallDialogFragment
import recall.RecallLog
import recall.RecallManager
import recall.RecallDialogManager

class RecallDialogActivity : FragmentActivity() {

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK is required because the context may be an application or service
         * rather than an activity. The scene may be null, in which case the extra is stored as
         * null.
         */
        fun launch(context: Context, pkg: String, path: String, scene: String?) {
            val params = Bundle()
            params.putString("PKG", pkg)
            params.putString("PATH", path)
            params.putString("SCENE", scene)
            val intent = Intent(context, RecallDialogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(params)
            // Both branches report code 5000 and differ only in the message, so a missing activity
            // can be told apart from any other start failure.
            try {
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                RecallLog.instance.logError("dialog alert fail: ${ex.message}")
                RecallManager.onRecall(5000, "activity dialog start error")
            } catch (ex: Exception) {
                RecallLog.instance.logError("dialog alert fail: ${ex.message}")
                RecallManager.onRecall(5000,
                    "activity dialog start error with exception")
            }
        }

        /**
         * Holds the activity through a weak reference, so the registered receiver does not keep a
         * destroyed activity alive.
         */
        class CloseDialogReceiver(activity: RecallDialogActivity) : BroadcastReceiver() {

            var activityRef: WeakReference<Activity>? = WeakReference<Activity>(activity)

            override fun onReceive(context: Context, intent: Intent) {
                val action: String? = intent.getAction()
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                    // A close broadcast without a reason extra is ignored.
                    val reason: String = intent.getStringExtra("reason") ?: return
                    // A home-key press only reports the cancel and leaves the activity running,
                    // while a recent-apps press reports the cancel and also finishes the activity.
                    if ("homekey" == reason) {
                        RecallLog.instance.logDebug("click home key")
                        RecallDialogManager.instance.reportCancel("outside_recall")
                    } else if ("recentapps" == reason) {
                        RecallLog.instance.logDebug("click recent apps")
                        RecallDialogManager.instance.reportCancel("outside_recall")
                        activityRef?.get()?.finish()
                    }
                }
            }
        }
    }
    /**
     * Set only after the dialog fragment has been shown; it stays null if showDialog failed.
     */
    private var closeReceiver: CloseDialogReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before any content is set, so it comes before
        // super.onCreate; the zero transitions turn off the open animation.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        RecallLog.instance.logInfo("RecallDialogActivity onCreate")
        val params: WindowManager.LayoutParams = window.getAttributes()
        // SHORT_EDGES lets the window extend into a display cutout on the short edges.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        ApkHelper.instance.setDisplaySideMode(window.getAttributes(), 1)
        window.setAttributes(params)
        showDialogOnCreate()
    }

    /**
     * A configuration change does not re-lay out the dialog; it is reported as an outside cancel
     * and the whole task is removed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        RecallLog.instance.logInfo("RecallDialogActivity onConfigurationChanged:$newConfig")
        RecallDialogManager.instance.reportCancel(POSITION_OUTSIDE_CANCEL)
        this.finishAndRemoveTask()
    }

    fun showDialogOnCreate() {
        showDialog()
    }

    override fun onPause() {
        super.onPause()
        RecallLog.instance.logInfo("RecallDialogActivity onPause")
    }

    override fun onDestroy() {
        RecallLog.instance.logInfo("RecallDialogActivity onDestroy")
        // The call is wrapped because closeReceiver is null or unregistered when showDialog
        // failed, and unregistering it would throw.
        try {
            unregisterReceiver(closeReceiver)
        } catch (ex: Exception) {
            RecallLog.instance.logDebug("unregisterReceiver fail")
        }
        super.onDestroy()
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun registerCloseReceiver() {
        closeReceiver = CloseDialogReceiver(this)
        val intentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_VISIBLE_TO_INSTANT_APPS)
    }

    /**
     * If the extras are missing, pkg, path and scene reach newInstance as null.
     */
    fun showDialog() {
        val intent = this.intent
        var params = intent.extras
        var pkg = params?.getString("PKG")
        var scene = params?.getString("SCENE")
        var path = params?.getString("PATH")
        try {
            // The order of these steps matters: the alert is reported only after show returns
            // normally, and the receiver is registered last, so an exception skips both.
            RecallDialogFragment.newInstance(pkg, path, scene).show(supportFragmentManager, "recall")
            RecallManager.onAlertDialog()
            registerCloseReceiver()
        } catch (ex: Exception) {
            RecallLog.instance.logInfo("showDialog fail,message:${ex.message}")
            // On failure the activity removes its own task before reporting code 5000, so no empty
            // screen is left behind.
            finishAndRemoveTask()
            RecallManager.onRecall(5000, "activity showDialog start error")
        }
    }
}

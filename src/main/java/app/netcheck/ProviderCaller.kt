/*
 * Calls a method on the HASwitchProvider content provider and returns its result Bundle, or null
 * when there is no context or client or the call fails. Failures are logged and reported to the
 * caller's callback on the main thread, and the provider client is closed in the finally block on
 * every path.
 */
package app.netcheck

import android.content.ContentProviderClient
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import com.hihonor.hoswrapper.core.callback.OptResCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ProviderCaller {
    // callers reach the object as ProviderCaller.instance
    val instance: ProviderCaller get() = this


    @RequiresApi(24)
    fun callSwitchProvider(method: String, context: Context?, optResCallback: OptResCallback): Bundle? {
        var resourceManager: ContentProviderClient? = null
        try {
            resourceManager = context?.contentResolver?.acquireContentProviderClient(
                Uri.parse("content://com.hihonor.servicecenter.provider.HASwitchProvider")
            )

            // Passes an empty argument and no extras; a null client returns null without touching
            // the callback.
            return resourceManager?.call(method, "", null)
        } catch (e: Exception) {
            Log.e(
                "hoswrapper_optResMessage",
                "call %s:%s failed.".format(
                    "content://com.hihonor.servicecenter.provider.HASwitchProvider",
                    method
                )
            )

            // The callback runs later on the main dispatcher, so this method can return null
            // before onCommonException fires.
            GlobalScope.launch(Dispatchers.Main) {
                optResCallback.onCommonException(e.message.toString())
            }
        } finally {
            resourceManager?.close()
        }
        return null
    }
}

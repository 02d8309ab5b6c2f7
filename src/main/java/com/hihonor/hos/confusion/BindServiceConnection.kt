/*
 * Receives binding callbacks for a RemoteServiceManager and updates that manager's service,
 * bindState and pending request queue. Connect, disconnect and binding death each cancel the
 * manager's bind timeout first. A null binding is handed to unbindService instead.
 */
package com.hihonor.hos.confusion

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.hihonor.hosmananger.aidl.ISDKServiceInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.hihonor.hos.confusion.HosGlobalImpl as HosGlobal

internal class BindServiceConnection(private val owner: RemoteServiceManager) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        HosLogger.instance.logDebug("onServiceConnected")
        owner.mainHandler.removeCallbacks(owner.bindTimeoutTask)
        owner.service = ISDKServiceInterface.Stub.asInterface(binder)
        owner.bindState = RemoteServiceManager.BIND_SUCCEED
        // Each queued request is launched on the IO dispatcher against the new service and then
        // removed; the set is copy-on-write, so removing entries while iterating does not disturb
        // the loop.
        for (request in owner.requestQueue) {
            GlobalScope.launch(Dispatchers.IO, block = RemoteCommandExecutor.create(owner.service, request))
            owner.requestQueue.remove(request)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        HosLogger.instance.logDebug("onServiceDisconnected")
        // 服务被杀时，onServiceDisconnected会回调，重新绑定远端服务
        owner.mainHandler.removeCallbacks(owner.bindTimeoutTask)
        owner.service = null
        owner.bindState = RemoteServiceManager.BIND_PENDING
        // Rebinding at once moves the state to BIND_BINDING, so requests sent in the meantime
        // queue instead of starting another bind.
        owner.bindService()
    }

    override fun onBindingDied(name: ComponentName?) {
        super.onBindingDied(name)
        ErrorReporter.instance.reportWarn(LogMessageBuilder.build("log_hos_sdk->", "onBindingDied"))
        owner.mainHandler.removeCallbacks(owner.bindTimeoutTask)
        owner.service = null
        // Unlike onServiceDisconnected this does not rebind; the next callRemote sees BIND_PENDING
        // and starts a fresh bind.
        owner.bindState = RemoteServiceManager.BIND_PENDING
    }

    override fun onNullBinding(name: ComponentName?) {
        super.onNullBinding(name)
        ErrorReporter.instance.reportWarn(LogMessageBuilder.build("log_hos_sdk->", "onNullBinding"))
        owner.unbindService(HosGlobal.instance.context)
    }
}

/*
 * Sends commands to a remote SDK service through a bound AIDL interface and binds on demand,
 * queuing commands until the binding completes. callRemote validates each command and compresses
 * it when large. It then either queues the command and starts binding, queues it behind a bind in
 * progress, or launches it on the IO dispatcher. BindServiceConnection drains the queue once
 * connected. bindState, service and requestQueue are shared with that connection and with a
 * 3-second timeout task on the main looper. Failure paths end in resetWithCode, which returns the
 * manager to BIND_PENDING with an empty queue.
 */
package com.hihonor.hos.confusion

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.hihonor.hos.utils.ZipUtil
import com.hihonor.hosmananger.aidl.ISDKServiceInterface
import com.hihonor.hosmananger.aidl.RemoteCallResultCallBack
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.hihonor.hos.confusion.HosGlobalImpl as HosGlobal

internal class RemoteServiceManager {

    var service: ISDKServiceInterface? = null
    /**
     * A set, so the same RemoteCommand (by equals) is held once; copy-on-write so the connection
     * can drain it while iterating.
     */
    val requestQueue = CopyOnWriteArraySet<RemoteCommand>()

    /**
     * 远端服务的绑定状态
     */
    var bindState = BIND_PENDING

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted with a 3 s delay by bindService and removed on connect, disconnect or reset; if it
     * ever runs, queued commands fail with 1011.
     */
    val bindTimeoutTask = Runnable { onBindTimeout(this) }

    companion object {
        /**
         * 服务绑定状态常量，待绑定
         */
        const val BIND_PENDING = 2

        /**
         * 服务绑定状态常量，绑定成功
         */
        const val BIND_SUCCEED = 1

        /**
         * 服务绑定状态常量，绑定中
         */
        const val BIND_BINDING = 3

        /**
         * 服务绑定超时
         */
        private fun onBindTimeout(manager: RemoteServiceManager) {
            manager.resetWithCode(5, null)
        }

        val instance: RemoteServiceManager by lazy {
            RemoteServiceManager()
        }

        // Callers also reach the instance as getInstance(); the JVM name keeps it apart from
        // the getter of instance.
        @JvmName("obtainInstance")
        fun getInstance(): RemoteServiceManager = instance
    }

    /**
     * Lazy, so bindService and unbindService hand Android the same connection object, which
     * unbinding requires.
     */
    val connection: Lazy<BindServiceConnection> = lazy { BindServiceConnection(this) }

    fun bindService() {
        HosLogger.instance.logDebug("bindService")
        val modulesContext = HosGlobal.instance.context ?: let {
            HosLogger.instance.logDebug("context is null")
            return
        }
        val (action, targetPackage) = HosSdkUtil.getServiceInfo(modulesContext)
        HosLogger.instance.logDebug("bindService action = $action , packageName = $targetPackage")
        try {
            val intent = Intent(action).apply {
                setPackage(targetPackage)
            }
            // The state becomes BIND_BINDING before binding starts, so commands arriving meanwhile
            // queue instead of starting a second bind.
            bindState = BIND_BINDING
            // bind timeout: 3 s
            mainHandler.postDelayed(bindTimeoutTask, 3000L)
            intent.putExtra("sdkVersion", 80008100)
            intent.putExtra("appName", modulesContext.applicationInfo.packageName)
            val isConnected = modulesContext.bindService(intent, connection.value, Context.BIND_AUTO_CREATE)
            HosLogger.instance.logDebug("bindService isConnected : $isConnected")
            // False means the system did not bind, and every queued command fails with 1008.
            if (!isConnected) {
                resetWithCode(2, null)
            }
        } catch (e: Exception) {
            ErrorReporter.instance.reportException(e, LogMessageBuilder.build("log_hos_sdk->", "bindService exception"), emptyArray<Any?>())
            resetWithCode(3, null)
        }
    }

    /**
     * The name the api callers send a command under.
     */
    fun sendCommand(requestCommand: RemoteCommand, verifyParams: Boolean) = callRemote(requestCommand, verifyParams)

    fun callRemote(requestCommand: RemoteCommand, verifyParams: Boolean) {
        val modulesContext = HosGlobal.instance.context ?: let {
            HosLogger.instance.logDebug("context is null")
            return
        }
        val (action, targetPackage) = HosSdkUtil.getServiceInfo(modulesContext)
        HosLogger.instance.logDebug("callRemote action = $action , packageName = $targetPackage")
        // A missing action or package counts as an absent service only while no bind has started;
        // it fails just this command with 1006.
        if (bindState == BIND_PENDING && (action.isBlank() || targetPackage.isBlank())) {
            HosLogger.instance.logDebug("service is not exist or context is null")
            resetWithCode(1, requestCommand)
            return
        } else if (verifyParams) {
            val cmdCode = requestCommand.cmdCode
            if (cmdCode.isNullOrBlank()) {
                callbackError(1001, requestCommand);
                return;
            }
            val data = requestCommand.data
            if (data.isNullOrBlank()) {
                callbackError(1005, requestCommand);
                return;
            }
            // compress payloads above 800 KB
            val originalSize = utf16SizeInKb(data)
            // For example, a 409,600-character string encodes to 819,202 UTF-16 bytes including
            // the byte-order mark, which measures 800 and stays uncompressed.
            if (originalSize > 800) {
                requestCommand.data = ZipUtil.compress(data)
                requestCommand.isZip = true
            }
            // payloads of 1000 KB or more are rejected as overflow
            val zipSize = utf16SizeInKb(requestCommand.data)
            // The measurement is taken again on the possibly compressed text; at 1000 or more the
            // caller gets 1004 and an overflow record is sent.
            if (zipSize >= 1000) {
                callbackError(1004, requestCommand);
                reportDataOverflow(cmdCode, zipSize);
                return
            }
        }

        HosLogger.instance.logDebug("callRemote bindState : $bindState")
        when (bindState) {
            BIND_PENDING -> {
                requestQueue.add(requestCommand)
                bindService()
            }

            BIND_BINDING -> {
                requestQueue.add(requestCommand)
            }

            BIND_SUCCEED -> {
                this@RemoteServiceManager.service?.let { serviceInterface ->
                    val binder = serviceInterface.asBinder()
                    // A dead binder resets the state and queues the command but does not call
                    // bindService, so the command waits for a later callRemote to start a bind.
                    if (binder == null || !binder.isBinderAlive) {
                        HosLogger.instance.logDebug("service is not run")
                        mainHandler.removeCallbacks(bindTimeoutTask)
                        this@RemoteServiceManager.service = null
                        bindState = BIND_PENDING
                        requestQueue.add(requestCommand)
                    } else {
                        GlobalScope.launch(Dispatchers.IO, block = RemoteCommandExecutor.create(serviceInterface, requestCommand))
                    }
                } ?: run {
                    requestQueue.add(requestCommand)
                    bindService()
                }
            }
        }
    }

    /**
     * Sends a failure result to the command's remote callback and returns quietly when the
     * command, its callback or the stub is null. The result data follows the same 800/1000 KB
     * rules, and an oversized result leads to a nested call with 1004.
     */
    fun callbackError(errorCode: Int, requestCommand: RemoteCommand?) {
        HosLogger.instance.logDebug("callbackError errorCode : $errorCode")
        requestCommand ?: let {
            HosLogger.instance.logDebug("callback is null")
            return
        }
        val callback = requestCommand.callback ?: let {
            HosLogger.instance.logDebug("callback is null")
            return
        }
        val cmdCode = requestCommand.cmdCode ?: ""
        val callResult = CallResult(errorCode, "failed")
        val stub = RemoteCallResultCallBack.Stub.asInterface(callback) ?: let {
            HosLogger.instance.logDebug("onRemoteResult callback is null")
            return
        }
        val originalSize = instance.utf16SizeInKb(callResult.data)
        if (originalSize > 800) {
            callResult.data = ZipUtil.compress(callResult.data)
            callResult.isZip = true
        }
        val zipSize = instance.utf16SizeInKb(callResult.data)
        if (zipSize >= 1000) {
            instance.callbackError(1004, requestCommand);
            instance.reportDataOverflow(cmdCode, zipSize);
            return;
        }
        // A null code becomes 200; the isZip flag sent is the command's own, set when its outgoing
        // data was compressed.
        stub.onRemoteCallResult(
            cmdCode,
            callResult.code ?: 200,
            callResult.data,
            callResult.msg,
            requestCommand.isZip
        )
    }

    /**
     * Queues an IPCDataOverflow record as an exeExceptionTrack command with verifyParams false;
     * the errorCode parameter carries the measured size in KB.
     */
    private fun reportDataOverflow(cmdCode: String, errorCode: Int) {
        val exceptionObj = JSONObject()
        exceptionObj.put("exceptionName", "IPCDataOverflow")
        exceptionObj.put("extra", "dataSize=$errorCode,cmdCode=$cmdCode")
        callRemote(RemoteCommand("exeExceptionTrack", exceptionObj.toString(), null, false), false)
    }

    /**
     * The queue is not cleared here; resetWithCode clears it after this returns.
     */
    private fun forEachCallError(errorCode: Int) {
        HosLogger.instance.logDebug("forEachCallError requestQueue size : ${requestQueue.size}")
        for (requestCommand in requestQueue) {
            callbackError(errorCode, requestCommand)
        }
    }

    fun unbindService(context: Context?) {
        HosLogger.instance.logDebug("unbindService")
        context ?: let {
            HosLogger.instance.logDebug("context is null")
            return
        }
        // Nothing is bound, so this only resets state and skips the unbind call.
        if (bindState == BIND_PENDING) {
            resetWithCode(0, null)
            return
        }
        try {
            context.unbindService(connection.value)
            resetWithCode(0, null)
        } catch (e: Exception) {
            ErrorReporter.instance.reportException(e, LogMessageBuilder.build("log_hos_sdk->", "unbindService exception"), emptyArray<Any?>())
            resetWithCode(4, null)
        }
    }

    /**
     * UTF-16 byte count integer-divided by 1024, or 0 for null.
     */
    private fun utf16SizeInKb(data: String?): Int {
        return if (data != null) {
            val b = data.toByteArray(Charsets.UTF_16)
            b.size / 1024
        } else 0
    }

    /**
     * Reason 1 fails only the given command, reasons 2 to 5 fail every queued command, and reason
     * 0 reports nothing. It then always cancels the timeout, sets BIND_PENDING, drops the service
     * and empties the queue. The callbacks must run before the clear, or the queued commands would
     * be dropped without an answer.
     */
    private fun resetWithCode(errorCode: Int, requestCommand: RemoteCommand?) {
        when (errorCode) {
            // default
            0 -> {}
            // service not exist
            1 -> {
                callbackError(1006, requestCommand)
            }

            // bind failed
            2 -> {
                forEachCallError(1008)
            }

            // bind exception
            3 -> {
                forEachCallError(1009)
            }

            // unbind exception
            4 -> {
                forEachCallError(1010)
            }

            // bind timeout
            5 -> {
                forEachCallError(1011)
            }
        }
        mainHandler.removeCallbacks(bindTimeoutTask)
        this@RemoteServiceManager.bindState = BIND_PENDING
        this@RemoteServiceManager.service = null
        requestQueue.clear()
    }
}

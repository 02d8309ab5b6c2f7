/*
 * Answers ability queries and starts app download, recall and install operations. Boolean
 * abilities come from meta-data flags in the package that HosSdkUtil.getServiceInfo names, read
 * fresh on each query, while status checks return 200 or a fixed error code. The two operations
 * build a RemoteCommand, shape their params by a meta-data flag, and deliver the remote result to
 * an IDownOrRecallCallback, mapping a null result to 9002.
 */
package com.hihonor.hos.confusion

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback
import com.hihonor.hos.utils.toJson
import com.hihonor.hos.confusion.HosSdkUtil as ServiceInfoUtil

/**
 * 描述: 用于HosManager能力
 */
object OperationResUtil {

    // Names the operation resource calls these abilities by.
    fun isSupport(key: String): Boolean = readMetaBoolean(key)

    fun checkDownloadAbility(): Int = getHosManagerStatus()

    fun checkAppMarketAbility(): Int = getAppMarketStatus()

    fun isSupportWeChatPull(): Boolean = getWeChatPullAbility()

    fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?, resource: String?, extra: String?) =
        downOrRecallApp(callback, resource, extra)

    fun installAppDirectly(callback: IDownOrRecallCallback?, resource: String?, extra: String?) =
        directInstallApp(callback, resource, extra)

    /**
     * Returns false whenever the context is null, the package name is blank, the package lookup
     * throws, the package has no meta-data or the key is missing.
     */
    fun readMetaBoolean(key: String): Boolean {
        val context = ContextHolder.getInstance().context
        if (context == null) {
            HosLogger.instance.logInfo("OperationResUtil->getHosManagerDownOrRecallAbility->context is null")
            return false
        }
        val pn = ServiceInfoUtil.getServiceInfo(context).second
        if (pn.isBlank()) {
            HosLogger.instance.logInfo("OperationResUtil->getHosManagerDownOrRecallAbility->packageName is null")
            return false
        }
        // getApplicationInfo throws NameNotFoundException when the package is not installed; it is
        // caught here so the result falls back to false.
        val applicationInfo = try {
            context.packageManager.getApplicationInfo(pn, PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            HosLogger.instance.logError("OperationResUtil->getHosManagerDownOrRecallAbility->${e.message}")
            null
        }
        val metaData: Bundle? = applicationInfo?.metaData
        // Bundle.getBoolean also returns the false default when the stored value is not a boolean,
        // such as a string.
        val result = metaData?.getBoolean(key, false) ?: false
        HosLogger.instance.logInfo("OperationResUtil->getHosManagerDownOrRecallAbility->result:$result")
        return result
    }


    fun getAppMarketStatus(): Int {
        val context: Context? = ContextHolder.getInstance().context
        // Returns 200 only when CardFilter finds the app market package; otherwise 400009.
        return if (!CardFilter.isExistOfApp(
                context,
                "com.hihonor.appmarket",
                null
            )
        ) 400009 else 200
    }


    fun getHosManagerStatus(): Int {
        // Support is checked before enablement, so an unsupported device reports 400002 even if
        // downloads are also disabled; 200 comes only when both checks pass.
        return if (!DownloadInstallHelper.isSupported()) 400002 else if (!DownloadInstallHelper.isDownloadInstallEnabled()) 400008 else 200
    }


    fun downOrRecallApp(
        callback: IDownOrRecallCallback?,
        resource: String?,
        extra: String?
    ) {
        // With support_down_or_recall_app_ext set, resource and extra are sent as a toJson map
        // with nulls turned into empty strings, so resource "r" and extra null send resource "r"
        // and extra ""; without the flag only the raw resource is sent and extra is dropped.
        var params = resource
        if (readMetaBoolean("support_down_or_recall_app_ext")) {
            val map = hashMapOf<String, String>()
            map["resource"] = params ?: ""
            map["extra"] = extra ?: ""
            params = toJson(map)
        }
        // The result callback maps a null remote result to 9002 and otherwise forwards code, msg
        // and data.
        val command = RemoteCommand(
            "exeSfDownOrRecallApp",
            params,
            BoothConfigResultCallback { _, it ->
                if (it == null) callback?.onResult(
                    9002,
                    "AIDL CALLBACK IS NULL"
                )
                else callback?.onResult(it.code, it.msg, it.data)
                HosLogger.instance.logDebug("OperationResUtil-> openAppDownOrRecallPage->code:${it?.code},msg:${it?.msg}")
            },
            false
        )
        RemoteServiceManager.getInstance().callRemote(
            command,
            true
        )
    }

    /**
     * 直接安装应用
     */
    fun directInstallApp(
        callback: IDownOrRecallCallback?,
        resource: String?,
        extra: String?
    ) {
        // Shapes params exactly like downOrRecallApp and reads the same flag, so both operations
        // switch format together.
        var params = resource
        if (readMetaBoolean("support_down_or_recall_app_ext")) {
            val map = hashMapOf<String, String>()
            map["resource"] = params ?: ""
            map["extra"] = extra ?: ""
            params = toJson(map)
        }
        // Differs from downOrRecallApp only in the remote method name and log text.
        val command = RemoteCommand(
            "exeSfDirectInstallApp",
            params,
            BoothConfigResultCallback { _, it ->
                if (it == null) callback?.onResult(
                    9002,
                    "AIDL CALLBACK IS NULL"
                )
                else callback?.onResult(it.code, it.msg, it.data)
                HosLogger.instance.logDebug("OperationResUtil-> dIA->code:${it?.code},msg:${it?.msg}")
            },
            false
        )

        RemoteServiceManager.getInstance().callRemote(
            command,
            true
        )

    }

    /**
     * 微信拉起能力
     */
    fun getWeChatPullAbility(): Boolean {
        // Same lookup as readMetaBoolean("support_wechat_pull_ability"), differing only in log
        // text; any failure yields false.
        val context = ContextHolder.getInstance().context
        if (context == null) {
            HosLogger.instance.logInfo("OperationResUtil->getWCPAbility->context is null")
            return false
        }
        val pn = ServiceInfoUtil.getServiceInfo(context).second
        if (pn.isBlank()) {
            HosLogger.instance.logInfo("OperationResUtil->getWeChatPullAbility->packageName is null")
            return false
        }
        val applicationInfo = try {
            context.packageManager.getApplicationInfo(
                pn,
                PackageManager.GET_META_DATA
            )
        } catch (e: Exception) {
            HosLogger.instance.logError("OperationResUtil->getWCPAbility->${e.message}")
            null
        }
        val metaData: Bundle? = applicationInfo?.metaData
        val result = metaData?.getBoolean("support_wechat_pull_ability", false) ?: false
        HosLogger.instance.logInfo("OperationResUtil->getWCPAbility->result:$result")
        return result
    }
}

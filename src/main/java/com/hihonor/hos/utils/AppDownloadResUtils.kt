/*
 * Looks up dialog and toast strings by key for the app download flow. When resIdMap is empty,
 * parseXML reads the XML resource named by the app's own "app_download_dialog" meta-data. For each
 * supported tag, it records the string resource ID found on the next parser event.
 * getResourceString then formats that string from the app's own resources and returns "" on any
 * gap. The builders pick keys by dialog type, Wi-Fi flag and source flag, and join parts with
 * LINE_SYMBOL.
 */
package com.hihonor.hos.utils

import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import com.hihonor.hos.confusion.ErrorReporter
import com.hihonor.hos.confusion.HosGlobalImpl as HosGlobal
import com.hihonor.hos.confusion.HosLogger
import org.xmlpull.v1.XmlPullParser

object AppDownloadResUtils {
    const val LINE_SYMBOL = "\n"

    /**
     * Dialog types understood by getTitle, getContent and getBtnStr; any other value gives "".
     */
    const val WHETHER_INSTALL_APP_DIALOG = 1
    const val MOBILE_TRAFFIC_REMIND_DIALOG = 2

    //xml中使用的key
    const val ADD_MINUS_SCREEN_TOAST = "add-minus-screen-toast"
    const val DOWNLOADING_TOAST = "downloading-toast"
    const val NO_NETWORK_TOAST = "no-network-toast"
    const val SERVER_ERROR_TOAST = "server-error-toast"

    /**
     * parseXML keeps only tag names in this list and ignores all other tags.
     */
    val supportedKeys = listOf(
        "title",
        "content-wifi",
        "content-nonwifi",
        "content-download-source",
        "download-source",
        "positive",
        "negative",
        "download-statement",
        "download-statement-with-source",
        "traffic-remind-title",
        "traffic-remind-content",
        "traffic-remind-positive",
        "traffic-remind-negative",
        DOWNLOADING_TOAST,
        ADD_MINUS_SCREEN_TOAST,
        NO_NETWORK_TOAST,
        SERVER_ERROR_TOAST
    )
    /**
     * Maps each key to a string resource ID; -1 marks a tag whose next event carried no resource
     * reference at attribute 0.
     */
    var resIdMap = linkedMapOf<String, Int?>()

    // 获取string资源
    fun getResourceString(resId: String, vararg param: String): String {
        val context = HosGlobal.instance.context
        if (context == null) {
            ErrorReporter.logger.e("getString context is null")
            return ""
        }
        // Lazy load: an empty map triggers parsing, so if parsing finds nothing, every call parses
        // again.
        if (resIdMap.isEmpty()) {
            parseXML()
        }
        val id = resIdMap[resId]
        // An unknown key or the -1 marker gives an empty string, as a null context does above.
        if (id == null || id == -1) {
            return ""
        }

        return try {
            val remoteResource =
                context.packageManager.getResourcesForApplication(context.packageName)
            // param fills the string's format placeholders; for example, getTitle passes appName
            // as the one argument of "title".
            remoteResource.getString(id, *param)
        } catch (e: Resources.NotFoundException) {
            ErrorReporter.logger.error(e, "log_hos_sdk->" + "getString NotFoundException", emptyArray<Any?>())
            ""
        }
    }

    fun getBtnStr(dialogType: Int, isPositiveBtn: Boolean): String {
        return when (dialogType) {
            WHETHER_INSTALL_APP_DIALOG -> {
                if (isPositiveBtn) {
                    getResourceString("positive")
                } else {
                    getResourceString("negative")
                }
            }
            MOBILE_TRAFFIC_REMIND_DIALOG -> {
                if (isPositiveBtn) {
                    getResourceString("traffic-remind-positive")
                } else {
                    getResourceString("traffic-remind-negative")
                }
            }
            else -> ""
        }
    }

    fun getDownloadSouceStr(): String {
        return getResourceString("download-source")
    }

    /**
     * With a source, the statement takes appName and the download-source string as its two format
     * arguments.
     */
    fun getDownloadStatement(appName: String, hasSource: Boolean): String {
        return if (hasSource) {
            getResourceString("download-statement-with-source", appName, getDownloadSouceStr())
        } else {
            getResourceString("download-statement", appName)
        }
    }

    fun getTitle(dialogType: Int, appName: String = ""): String {
        HosLogger.logInfo("getTitle, appName=$appName,dialogType=$dialogType")
        return when (dialogType) {
            WHETHER_INSTALL_APP_DIALOG -> {
                getResourceString("title", appName)
            }
            MOBILE_TRAFFIC_REMIND_DIALOG -> {
                getResourceString("traffic-remind-title")
            }
            else -> ""
        }
    }

    /**
     * With Wi-Fi and a source, the result is the content-wifi string, a newline, then
     * content-download-source formatted with the download-source string. Without Wi-Fi, dataValue
     * is passed into content-nonwifi. The traffic dialog ignores isWifi and hasSource.
     */
    fun getContent(dataValue: String, dialogType: Int, hasSource: Boolean, appName: String = "", isWifi: Boolean = true): String {
        HosLogger.logInfo(
            "getContent, dataValue=$dataValue,isWifi=$isWifi," +
                    "dialogType=$dialogType,hasSource=$hasSource"
        )
        return when (dialogType) {
            WHETHER_INSTALL_APP_DIALOG -> {
                if (isWifi) {
                    if (!hasSource) {
                        getResourceString("content-wifi")
                    } else {
                        getResourceString("content-wifi") + LINE_SYMBOL +
                                getResourceString("content-download-source", getDownloadSouceStr())
                    }
                } else {
                    if (!hasSource) {
                        getResourceString("content-nonwifi", dataValue)
                    } else {
                        getResourceString("content-nonwifi", dataValue) + LINE_SYMBOL +
                                getResourceString("content-download-source", getDownloadSouceStr())
                    }
                }
            }
            MOBILE_TRAFFIC_REMIND_DIALOG -> {
                getResourceString("traffic-remind-content", appName, dataValue)
            }
            else -> ""
        }
    }

    fun getToast(toastType: String): String {
        return getResourceString(toastType)
    }

    fun parseXML() {
        // Cleared first so that a re-parse replaces earlier IDs rather than merging with them.
        resIdMap.clear()
        val context = HosGlobal.instance.context
        val targetXML: XmlResourceParser?
        if (context == null) {
            ErrorReporter.d("getXMLResourceParser context is null")
            targetXML = null
        } else {
            val appinfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // This meta-data entry holds the ID of the XML resource that maps keys to strings.
            val resId = appinfo.metaData.getInt("app_download_dialog")
            val remoteResource =
                context.packageManager.getResourcesForApplication(context.packageName)
            targetXML = remoteResource.getXml(resId)
        }
        if (targetXML == null) {
            ErrorReporter.d("parseXML targetXML is null")
            return
        }
        try {
            var eventType = targetXML.next()
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        if (supportedKeys.contains(targetXML.name)) {
                            val resId = targetXML.name
                            // Steps past the matched start tag; the ID comes from attribute 0 of
                            // the following event, defaulting to -1 when it is not a resource
                            // reference.
                            targetXML.next()
                            val attrResId = targetXML.getAttributeResourceValue(0, -1)
                            resIdMap[resId] = attrResId
                        }
                    }
                }
                eventType = targetXML.next()
            }
        } finally {
            // Closes the parser even if iteration throws.
            targetXML.close()
        }
        ErrorReporter.i("parseXML resIdMap=$resIdMap")
    }
}

/*
 * Wraps the delivered recall models as IRecallList and IRecallInfo views. A null model list gives
 * an empty list, so callers never get null from recallList. Each entry exposes its recall type
 * and, each wrapped only when present, the app info for the updater, for the app gallery sdk and
 * for a preload.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.AGSdkAppInfoModel
import com.hihonor.hos.api.operation.model.AppInfoModel
import com.hihonor.hos.api.operation.model.PreloadAppInfoModel
import com.hihonor.hos.api.operation.model.RecallListModel

/**
 * Recall entries of a resource, in delivery order. Recall type "0" carries a preloaded app,
 * "1" an app to download through the updater and "2" an app for the app gallery sdk.
 */
class RecallListWrapper(private val models: List<RecallListModel>?) : OperationResource.IRecallList {

    /**
     * Not cached: every read maps the whole list again into new wrappers, so two reads give two
     * different lists.
     */
    override val recallList: List<OperationResource.IRecallInfo>
        get() = models?.map { RecallInfoWrapper(it) } ?: emptyList()

    private class RecallInfoWrapper(private val model: RecallListModel) : OperationResource.IRecallInfo {

        // Passed unchanged; this wrapper does not check that the app info matching the recall type
        // is present.
        override val recallType: String? get() = model.recallType

        override val appInfoForUpdater: OperationResource.IDownloadAppInfo? get() =
            model.appInfoForUpdater?.let { DownloadAppInfoWrapper(it) }

        override val appInfoForAGSdk: OperationResource.IAGSdkAppInfo? get() =
            model.appInfoForAGSdk?.let { AGSdkAppInfoWrapper(it) }

        override val appInfoForPreload: OperationResource.IRecallAppInfo? get() =
            model.appInfoForPreload?.let { RecallAppInfoWrapper(it) }
    }

    /**
     * Some names differ from the model: source url reads officialWebsiteUrl, download url
     * apkDownloadUrl, app size apkSize, sign apkSign and package name appPkgName.
     */
    private class DownloadAppInfoWrapper(private val appInfo: AppInfoModel) : OperationResource.IDownloadAppInfo {

        override fun getAppName(): String? = appInfo.appName

        override fun getSourceUrl(): String? = appInfo.officialWebsiteUrl

        override val landingPageUrl: String? get() = appInfo.landingPageUrl

        override fun getSdkUser(): String? = appInfo.sdkUser

        override fun getApkVersion(): String? = appInfo.apkVersion

        override fun getDownloadUrl(): String? = appInfo.apkDownloadUrl

        override fun getAppIcon(): String? = appInfo.appIcon

        override fun getPrivacyPageUrl(): String? = appInfo.privacyPageUrl

        override val permissionsUrl: String? get() = appInfo.permissionsUrl

        override val permissions: List<String>? get() = appInfo.permissions

        override fun getAppSize(): Long? = appInfo.apkSize

        override fun getSign(): String? = appInfo.apkSign

        override val appPackName: String? get() = appInfo.appPkgName
    }

    /**
     * The app gallery sdk form carries only the package name.
     */
    private class AGSdkAppInfoWrapper(private val appInfo: AGSdkAppInfoModel) : OperationResource.IAGSdkAppInfo {
        override val appPackName: String? get() = appInfo.appPkgName
    }

    /**
     * Preload entries expose only their landing page url and package name.
     */
    private class RecallAppInfoWrapper(private val appInfo: PreloadAppInfoModel) : OperationResource.IRecallAppInfo {

        override val landingPageUrl: String? get() = appInfo.landingPageUrl

        override val appPackName: String? get() = appInfo.appPkgName
    }
}

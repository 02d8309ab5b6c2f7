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
class RecallListWrapper(private val recallList: List<RecallListModel>?) : OperationResource.IRecallList {

    override fun getRecallList(): List<OperationResource.IRecallInfo> =
        recallList?.map { RecallInfoWrapper(it) } ?: emptyList()

    private class RecallInfoWrapper(private val model: RecallListModel) : OperationResource.IRecallInfo {

        override fun getRecallType(): String? = model.recallType

        override fun getAppInfoForUpdater(): OperationResource.IDownloadAppInfo? =
            model.appInfoForUpdater?.let { DownloadAppInfoWrapper(it) }

        override fun getAppInfoForAGSdk(): OperationResource.IAGSdkAppInfo? =
            model.appInfoForAGSdk?.let { AGSdkAppInfoWrapper(it) }

        override fun getAppInfoForPreload(): OperationResource.IRecallAppInfo? =
            model.appInfoForPreload?.let { RecallAppInfoWrapper(it) }
    }

    private class DownloadAppInfoWrapper(private val appInfo: AppInfoModel) : OperationResource.IDownloadAppInfo {

        override fun getAppName(): String? = appInfo.appName

        override fun getSourceUrl(): String? = appInfo.officialWebsiteUrl

        override fun getLandingPageUrl(): String? = appInfo.landingPageUrl

        override fun getSdkUser(): String? = appInfo.sdkUser

        override fun getApkVersion(): String? = appInfo.apkVersion

        override fun getDownloadUrl(): String? = appInfo.apkDownloadUrl

        override fun getAppIcon(): String? = appInfo.appIcon

        override fun getPrivacyPageUrl(): String? = appInfo.privacyPageUrl

        override fun getPermissionsUrl(): String? = appInfo.permissionsUrl

        override fun getPermissions(): List<String>? = appInfo.permissions

        override fun getAppSize(): Long? = appInfo.apkSize

        override fun getSign(): String? = appInfo.apkSign

        override fun getAppPackName(): String? = appInfo.appPkgName
    }

    private class AGSdkAppInfoWrapper(private val appInfo: AGSdkAppInfoModel) : OperationResource.IAGSdkAppInfo {
        override fun getAppPackName(): String? = appInfo.appPkgName
    }

    private class RecallAppInfoWrapper(private val appInfo: PreloadAppInfoModel) : OperationResource.IRecallAppInfo {

        override fun getLandingPageUrl(): String? = appInfo.landingPageUrl

        override fun getAppPackName(): String? = appInfo.appPkgName
    }
}

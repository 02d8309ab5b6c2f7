/*
 * Adapts the parsed AppExInfoModel to OperationResource.IAppInfo through private wrappers that
 * follow the model's nesting: present info, base info, and hw ad info with its material and the
 * material's app info. Every getter that returns a nested part builds a new wrapper on each call
 * and returns null when that part, or anything above it, is null, so callers must null-check each
 * level. The wrappers hold the model objects and read their fields at call time.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.AppExInfoModel
import com.hihonor.hos.api.operation.model.AppBaseInfoModel
import com.hihonor.hos.api.operation.model.AppPresentInfoModel
import com.hihonor.hos.api.operation.model.HwAdInfoModel
import com.hihonor.hos.api.operation.model.MaterialAppInfoModel
import com.hihonor.hos.api.operation.model.MaterialModel
import com.hihonor.hos.api.operation.model.TrackUrlsModel

/**
 * App info of a resource. Each part is wrapped only when it is present.
 */
class AppInfoWrapper(private val appInfo: AppExInfoModel?) : OperationResource.IAppInfo {

    /**
     * Null when either appInfo or its presentInfo is null; two calls return two different wrapper
     * objects.
     */
    override fun getPresentInfo(): OperationResource.IAppInfo.IPresentInfo? =
        appInfo?.presentInfo?.let { PresentInfoWrapper(it) }

    override fun getHwAdInfo(): OperationResource.IAppInfo.IHwAdInfo? =
        appInfo?.hwAdInfo?.let { HwAdInfoWrapper(it) }

    override fun getAppBaseInfo(): OperationResource.IAppInfo.IAppBaseInfo? =
        appInfo?.appBaseInfo?.let { AppBaseInfoWrapper(it) }

    /**
     * Only the app name of the present info is exposed.
     */
    private class PresentInfoWrapper(private val info: AppPresentInfoModel) :
        OperationResource.IAppInfo.IPresentInfo {
        override fun getAppName(): String? = info.appName
    }

    /**
     * Base info values pass through unchanged, nulls included; there is no empty-string fallback
     * here, unlike BannerInfoWrapper.
     */
    private class AppBaseInfoWrapper(private val info: AppBaseInfoModel) :
        OperationResource.IAppInfo.IAppBaseInfo {

        override fun getAppId(): String? = info.appId

        override fun getAppPkgName(): String? = info.appPkgName

        override fun getAppChannel(): String? = info.appChannel
    }

    private class HwAdInfoWrapper(private val info: HwAdInfoModel) : OperationResource.IAppInfo.IHwAdInfo {

        override fun getAdId(): String? = info.adId

        /**
         * Null when the ad info has no material; otherwise a fresh MaterialWrapper per call.
         */
        override fun getMaterial(): OperationResource.IAppInfo.IHwAdInfo.IMaterial? =
            info.material?.let { MaterialWrapper(it) }
    }

    private class MaterialWrapper(private val material: MaterialModel) :
        OperationResource.IAppInfo.IHwAdInfo.IMaterial {

        /**
         * The material's app info is wrapped only when present, one more nullable level below
         * material.
         */
        override fun getAppInfo(): OperationResource.IAppInfo.IHwAdInfo.IMaterial.IMaterialAppInfo? =
            material.appInfo?.let { MaterialAppInfoWrapper(it) }

        override fun getClickUrl(): String? = material.clickUrl

        override fun getShowUrl(): String? = material.showUrl

        override fun getInteractType(): String? = material.interactType

        override fun getTrackUrls(): List<TrackUrlsModel>? = material.trackUrls

        override fun getAdTagDesc(): String? = material.adTagDesc

        override fun getAdFlag(): String? = material.adFlag

        override fun getStyleType(): String? = material.styleType
    }

    /**
     * Plain pass-through: no return types are written, so each getter's type is inferred from the
     * model field, and a type change in MaterialAppInfoModel must still match IMaterialAppInfo.
     */
    private class MaterialAppInfoWrapper(private val info: MaterialAppInfoModel) :
        OperationResource.IAppInfo.IHwAdInfo.IMaterial.IMaterialAppInfo {
        override fun getAppId() = info.appId
        override fun getDownloadLink() = info.downloadLink
        override fun getIcon() = info.icon
        override fun getDescription() = info.description
        override fun getVersionCode() = info.versionCode
        override fun getVersionName() = info.versionName
        override fun getMemo() = info.memo
        override fun getSize() = info.size
        override fun getStars() = info.stars
        override fun getPackageName() = info.packageName
        override fun getPackageType() = info.packageType
        override fun getDownloads() = info.downloads
        override fun getReleaseDate() = info.releaseDate
        override fun getPermission() = info.permission
        override fun getPrivacyUrl() = info.privacyUrl
        override fun getSecCategory() = info.secCategory
        override fun getThirdCategory() = info.thirdCategory
        override fun getClickWapUrl() = info.clickWapUrl
        override fun getClickDeepLink() = info.clickDeepLink
        override fun getAdDeepLink() = info.adDeepLink
        override fun getAppName() = info.appName
        override fun getDeveloperName() = info.developerName
        override fun getDownloadParam() = info.downloadParam
        override fun getDownloadDesc() = info.downloadDesc
        override fun getSizeDesc() = info.sizeDesc
        override fun getOpenUrl() = info.openUrl
        override fun getAdWapUrl() = info.adWapUrl
    }
}

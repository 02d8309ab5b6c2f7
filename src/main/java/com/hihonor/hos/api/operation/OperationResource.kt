/*
 * Describes one operation resource that can be parcelled. It exposes grouped read-only views of
 * its data through the nested interfaces: base, banner, icon, card, app, launch, business,
 * monitor, and download or recall app info. It also declares actions: permission and ability
 * checks, opening the download or recall page, installing directly, and recording click, exposure,
 * custom and special events. Subclasses supply all data and behaviour. The only state kept here is
 * an exposure flag, which starts false, is read by isExposed and is set once by setHasExposed;
 * nothing shown ever resets it.
 */
package com.hihonor.hos.api.operation

import android.os.Bundle
import android.os.Parcelable
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback
import com.hihonor.hos.api.operation.model.AlgoInfoModel
import com.hihonor.hos.api.operation.model.DownloadParamModel
import com.hihonor.hos.api.operation.model.FrequencyCtrlInfoModel
import com.hihonor.hos.api.operation.model.PermissionModel
import com.hihonor.hos.api.operation.model.TrackListModel
import com.hihonor.hos.api.operation.model.TrackUrlsModel
import com.hihonor.hos.api.operation.views.model.ExposureData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Concrete subclasses must implement Parcelable's describeContents and writeToParcel, as well as
 * every abstract member declared below.
 */
abstract class OperationResource : Parcelable {
    /**
     * Holds the reasons that can be passed to dislike; there is currently a single constant.
     */
    enum class DislikeReason {
        NO_MORE_RECOMMEND
    }

    /**
     * An AtomicBoolean lets the exposure flag be read and set from different threads without extra
     * locking; each instance starts unexposed.
     */
    private val isExposureAtc: AtomicBoolean = AtomicBoolean(false)

    /**
     * 获取资源baseInfo信息
     */
    abstract fun getBaseInfo(): IBaseInfo

    /**
     * 获取资源bannerInfo信息
     */
    abstract fun getBannerInfo(): IBannerInfo

    /**
     * 获取资源linkInfo信息
     */
    abstract fun getLinkInfo(): String

    /**
     * 获取资源iconInfo信息
     */
    abstract fun getIconInfo(): IIconInfo

    /**
     * 获取资源cardInfo信息
     */
    abstract fun getCardInfo(): ICardInfo

    /**
     * 获取资源appInfo信息
     */
    abstract fun getAppInfo(): IAppInfo

    /**
     * 获取资源launchInfo信息
     */
    abstract fun getLaunchInfo(): ILaunchInfo

    /**
     * 获取资源businessInfo信息
     */
    abstract fun getBusinessInfo(): IBusinessInfo

    /**
     * 获取资源monitorInfo信息
     */
    abstract fun getMonitorInfo(): IMonitorInfo

    /**
     * 获取下载参数
     */
    abstract fun getDownloadAppInfo(): IDownloadAppInfo?
    /**
     * 获取召回App下载信息
     */
    abstract fun getRecallAppInfo(): IRecallAppInfo?

    /**
     * 获取应用生态召回信息列表
     */
    abstract fun getRecallList(): IRecallList

    /**
     * 获取AGSdk App信息
     */
    abstract fun getAGSdkAppInfo(): IAGSdkAppInfo?

    /**
     * 召回、下载或AGSdk应用的包名
     */
    abstract fun recallListAppPkgName(): String?
    /**
     * 当前广告是否已安装
     * @return true:已经安装；false:未安装
     */
    abstract fun isDownloadAppInstalled(): Boolean

    /**
     * 当前广告是否支持推荐安装
     * @return true:支持推荐安装；false:不支持推荐安装
     */
    abstract fun isDownloadRecommend(): Boolean

    /**
     * checkAppPermission获取的权限类型
     */
    @Throws(InterruptedException::class)
    abstract fun checkAppPermission(): Int

    /**
     * 拉取三方app提示弹窗
     */
    @Throws(InterruptedException::class)
    abstract fun openAppPermission(callback: IDownOrRecallCallback?)

    /**
     * 判断是否支持拉起微信
     */
    abstract fun checkWeChatPullAbility(): Int

    /**
     * 拉起微信小程序
     */
    abstract fun openWeChatService(callback: IDownOrRecallCallback?)

    /**
     * 判断能否拉起下载或者召回app
     */
    abstract fun checkAppDownOrRecallAbility(): Int

    /**
     * 拉起下载或者召回应用预装页，查看appInfoForUpdater 或 appInfoForPreload
     */
    abstract fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?)

    /**
     * A call with only a callback resolves to the one-parameter overload above, because Kotlin
     * prefers the overload that needs no default values, so this default of null is only reached
     * when extra is named or passed explicitly.
     */
    abstract fun openAppDownOrRecallPage(callback: IDownOrRecallCallback?, extra: String? = null)

    /**
     * 拉起应用市场，安装appInfoForUpdater 或 appInfoForPreload
     */
    abstract fun installAppDirectly(callback: IDownOrRecallCallback?)

    /**
     * Follows the same overload rule as openAppDownOrRecallPage: a call with only a callback picks
     * the one-parameter version, not this one with extra defaulting to null.
     */
    abstract fun installAppDirectly(callback: IDownOrRecallCallback?, extra: String? = null)

    /**
     * 落地页信息
     */
    abstract fun getInstallAppH5(): String?

    /**
     * 将当前资源的所有信息以Json字符串的格式输出
     */
    abstract fun toJsonString(): String


    /**
     * 判断是否需要自己处理点击事件
     */
    @Throws(InterruptedException::class)
    abstract fun isNeedInterceptClickEvent(): Pair<Int, Int>

    /**
     * 记录点击事件埋点
     */
    abstract fun recordClickEvent(bundle: Bundle?)

    /**
     * Unlike recordClickEvent, the bundle here must be non-null.
     */
    abstract fun triggerClick(bundle: Bundle)

    /**
     * This is not a suspend function, unlike recordExposureEvent, so it can be called outside a
     * coroutine; customData is optional and defaults to null.
     */
    abstract fun recordCustomExposureEvent(exposureData: ExposureData, customData: String? = null)

    /**
     * The bundle may be null, as with recordClickEvent.
     */
    abstract fun recordSpecialEvent(bundle: Bundle?)

    /**
     * 记录曝光事件埋点。
     */
    abstract suspend fun recordExposureEvent(exposureData: ExposureData): Int?

    /**
     * 不喜欢
     */
    abstract fun dislike(dislikeReason: DislikeReason)
    /**
     * 获取query服务卡是否支持点击事件回调
     */
    abstract fun isSupportClick(bundle: Bundle): Boolean
    /**
     * 销毁广告资源
     */
    abstract fun destroy()

    /**
     * 是否曝过光
     */
    fun isExposed(): Boolean = isExposureAtc.get()

    /**
     * This is a one-way switch: it only ever writes true, so calling it again has no further
     * effect and isExposed stays true for the life of the instance.
     */
    fun setHasExposed() = isExposureAtc.set(true)

    /**
     * Identifiers of the resource, all returned as non-null strings; getBannerUid also appears on
     * IBannerInfo.
     */
    interface IBaseInfo {
        fun getResourceType(): String
        fun getUniqueId(): String
        fun getBannerUid(): String
        fun getBoothId(): String
        fun getCloudUniqueId(): String
        fun getRelativeId(): String
        fun getCpId(): String
        fun getResourceSource(): String
    }

    /**
     * Display fields of a banner, all non-null strings, including its size, jump target and an
     * extension string.
     */
    interface IBannerInfo {
        fun getBannerName(): String
        fun getBannerPicUrl(): String
        fun getBannerType(): String
        fun getBrand(): String
        fun getBannerSize(): String
        fun getBrief(): String
        fun getBannerJumpTarget(): String
        fun getButtonText(): String
        fun getBannerExtInfo(): String
        fun getCoverPicUnfoldUrl(): String
        fun getBannerUid(): String
    }

    /**
     * Icon-style service fields, all returned as non-null strings.
     */
    interface IIconInfo {
        fun getServiceName(): String
        fun getIconUrl(): String
        fun getBrandName(): String
        fun getBrief(): String
        fun getServiceUid(): String
        fun getCornerMarkUrl(): String
        fun getState(): String
        fun getServiceId(): String
    }

    /**
     * Card fields, all non-null; card type and preview type are Int while the rest are strings,
     * and card content is described by the nested JS, native and widget sub-interfaces.
     */
    interface ICardInfo {
        fun getCardName(): String
        fun getCardPicUrl(): String
        fun getBrief(): String
        fun getBrandName(): String
        fun getServiceUid(): String
        fun getState(): String
        fun getCardId(): String
        fun getCardType(): Int
        fun getCardUid(): String
        fun getCardSize(): String
        fun getServiceName(): String
        fun getServiceId(): String
        fun getJsInfo(): IJsInfo
        fun getNativeInfo(): INativeInfo
        fun getWidgetInfo(): IWidgetInfo
        fun getPreviewType(): Int

        interface IJsInfo {
            fun getVersionCode(): String
            fun getMinPlatformVersion(): String
            fun getPackageName(): String
            fun getPreload(): String
            fun getJsUrl(): String
        }

        interface INativeInfo {
            fun getNativeCardType(): String
        }

        interface IWidgetInfo {
            fun getClassName(): String
            fun getMinAppVersion(): String
            fun getPackageName(): String
        }
    }

    /**
     * Unlike the base, banner, icon and card views, every getter here is nullable; getShieldList
     * returns Any?, so callers must check the type before using it.
     */
    interface IBusinessInfo {
        fun getAdUnitId(): String?
        fun getAdId(): String?
        fun getDeliverType(): String?
        fun getAdRequestId(): String?
        fun getPromoteTarget(): Int?
        fun getShieldList(): Any?
        fun getAlgoInfo(): AlgoInfoModel?
    }

    /**
     * Tracking data for monitoring: a list of common track strings plus structured TrackListModel
     * entries, both nullable.
     */
    interface IMonitorInfo {
        fun getAdCommonTracks(): List<String>?
        fun getTrackList(): List<TrackListModel>?
    }

    /**
     * Mixes getter functions and val properties; every value is nullable, including the app size
     * in Long.
     */
    interface IDownloadAppInfo {
        fun getAppName(): String?
        fun getSourceUrl(): String?
        val landingPageUrl: String?
        fun getSdkUser(): String?
        fun getApkVersion(): String?
        fun getDownloadUrl(): String?
        fun getAppIcon(): String?
        fun getPrivacyPageUrl(): String?
        val permissionsUrl: String?
        val permissions: List<String>?
        fun getAppSize(): Long?
        fun getSign(): String?
        val appPackName: String?
    }

    /**
     * The list itself is non-null, so an absent recall shows up as an empty list rather than null.
     */
    interface IRecallList {
        val recallList: List<IRecallInfo>
    }

    /**
     * Each recall entry carries a type string and up to three nullable app-info variants; the
     * openAppDownOrRecallPage docs refer to appInfoForUpdater and appInfoForPreload.
     */
    interface IRecallInfo {
        val recallType: String?
        val appInfoForUpdater: IDownloadAppInfo?
        val appInfoForAGSdk: IAGSdkAppInfo?
        val appInfoForPreload: IRecallAppInfo?
    }

    /**
     * A reduced app view holding only a landing page URL and a package name.
     */
    interface IRecallAppInfo {
        val landingPageUrl: String?
        val appPackName: String?
    }

    /**
     * Holds only the package name for an AGSdk app.
     */
    interface IAGSdkAppInfo {
        val appPackName: String?
    }

    /**
     * App details are split into presentation, ad and base info, each nullable.
     */
    interface IAppInfo {
        fun getPresentInfo(): IPresentInfo?
        fun getHwAdInfo(): IHwAdInfo?
        fun getAppBaseInfo(): IAppBaseInfo?

        interface IAppBaseInfo {
            fun getAppId(): String?
            fun getAppPkgName(): String?
            fun getAppChannel(): String?
        }

        interface IPresentInfo {
            fun getAppName(): String?
        }

        /**
         * The nullable material holds click and show URLs, track URLs, ad tag fields and a deeper,
         * fully nullable app description.
         */
        interface IHwAdInfo {
            fun getAdId(): String?
            fun getMaterial(): IMaterial?

            interface IMaterial {
                fun getAppInfo(): IMaterialAppInfo?
                fun getClickUrl(): String?
                fun getShowUrl(): String?
                fun getInteractType(): String?
                fun getTrackUrls(): List<TrackUrlsModel>?
                fun getAdTagDesc(): String?
                fun getAdFlag(): String?
                fun getStyleType(): String?

                interface IMaterialAppInfo {
                    fun getAppId(): String?
                    fun getDownloadLink(): String?
                    fun getIcon(): String?
                    fun getDescription(): String?
                    fun getVersionCode(): String?
                    fun getVersionName(): String?
                    fun getMemo(): String?
                    fun getSize(): String?
                    fun getStars(): String?
                    fun getPackageName(): String?
                    fun getPackageType(): String?
                    fun getDownloads(): String?
                    fun getReleaseDate(): String?
                    fun getPermission(): List<PermissionModel>?
                    fun getPrivacyUrl(): String?
                    fun getSecCategory(): String?
                    fun getThirdCategory(): String?
                    fun getClickWapUrl(): String?
                    fun getClickDeepLink(): String?
                    fun getAdDeepLink(): String?
                    fun getAppName(): String?
                    fun getDeveloperName(): String?
                    fun getDownloadParam(): DownloadParamModel?
                    fun getDownloadDesc(): String?
                    fun getSizeDesc(): String?
                    fun getOpenUrl(): String?
                    fun getAdWapUrl(): String?
                }
            }
        }
    }

    /**
     * Launch data: report info typed as Any? and an optional list of FrequencyCtrlInfoModel
     * entries.
     */
    interface ILaunchInfo {
        fun getReportInfo(): Any?
        fun getFrequencyCtrlInfoList(): List<FrequencyCtrlInfoModel>?
    }
}

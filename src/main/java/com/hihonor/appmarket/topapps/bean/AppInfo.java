/*
 * Mutable record for one recommended app, holding identity, version, display data, ad-report and
 * tracking data, and a free-form extra map. Most members are plain accessors, but a few derive
 * values. isRecoverApp reads installType, isWithoutNecessaryData checks for a name and an icon
 * source, and getExposureId chooses between the ad report's id and the package name. apkPath and
 * iconDrawable are transient, so Java serialization and serializers that honour transient skip
 * them; a restored object depends on iconUrl alone for its icon.
 */
package com.hihonor.appmarket.topapps.bean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.util.HashMap;
import java.util.Map;

@Keep
public class AppInfo {
    private static final String TAG = "AppInfo";

    /**
     * 应用包名
     */
    private String packageName;

    /**
     * 已安装版本
     */
    private String verCode;

    /**
     * 新版本名
     */
    private String verName;

    /**
     * 安装类型，1：促活应用
     */
    private int installType;

    /**
     * 位置
     */
    private int position;

    /**
     * 应用名称
     */
    private String name;

    /**
     * icon地址
     */
    private String iconUrl;

    /**
     * 应用效果广告appReport
     */
    private @Nullable
    AdAppReport adAppReport;

    /**
     * 更新时间
     */
    private long updateTimestamp = 0;

    /**
     * APK路径
     */
    private transient String apkPath;

    /**
     * 应用icon
     */
    private transient Drawable iconDrawable;

    /**
     * 应用ID
     */
    private String appId;

    private long assId;

    private String assName;

    /**
     * 应用类型
     */
    private String appType;

    /**
     * 拓展字段
     */
    private Map<String, String> extra;

    /**
     * 区域
     */
    private String displayArea;

    /**
     * 权益类型
     */
    private String rightType;

    /**
     * 创意模板id
     */
    private int creativeTemplateId;

    /**
     * 运营目的
     */
    private String promotionPurpose;

    private String trackingParameter;

    /**
     * Per-event lists of tracking URLs for this app; null until set.
     */
    private TrackingUrl trackingUrl;

    /**
     * 广告业务类型
     */
    private int business;
    /**
     * 展示区域的业务区分
     */
    private int assType;
    /**
     * 应用来源
     */
    private String appSource;
    /**
     * 数据源
     */
    private String dataSource;
    /**
     * 应用语言
     */
    private String language;
    /**
     * 引导应用用于区分是否是广告推荐的应用
     */
    private boolean isAdRecommend;
    /**
     * 投放策略
     */
    private String interveneStrategy;

    private int pkgChannel;
    private String company;
    private String traceId;
    private String subChannel;

    /**
     * Only installType 1 counts. The default 0 and any other value give false.
     */
    public boolean isRecoverApp() {
        return installType == 1;
    }
    /**
     * Both a name and at least one icon source are needed. For example, name "Maps" with an empty
     * iconUrl and a null iconDrawable gives true (data missing); setting either the URL or the
     * drawable makes it false.
     */
    public boolean isWithoutNecessaryData() {
        return TextUtils.isEmpty(name) || (TextUtils.isEmpty(iconUrl) && iconDrawable == null);
    }
    /**
     * Exact negation of isWithoutNecessaryData, so both always agree.
     */
    public boolean isHaveNecessaryData() {
        return !isWithoutNecessaryData();
    }
    


    /**
     * 添加拓展字段
     *
     * @param key   key
     * @param value value
     */
    public void addExtra(String key, String value) {
        // Null keys are dropped without notice, while null values are stored. The map is created
        // on first use and written under this object's lock. If setExtra supplied a map that
        // rejects put, the exception is swallowed and the entry is lost.
        try {
            // The lock is this AppInfo instance, so concurrent addExtra calls on the same object
            // run one at a time.
            synchronized (this) {
                if (key == null) {
                    return;
                }
                if (extra == null) {
                    extra = new HashMap<>();
                }
                // An existing key is overwritten, so the last value added for a key wins.
                extra.put(key, value);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Null means no ad report, and getExposureId then falls back to the package name.
     */
    public @Nullable AdAppReport getAdAppReport() {
        return adAppReport;
    }

    /**
     * Transient, so it is lost whenever the object goes through serialization that skips transient
     * fields.
     */
    public String getApkPath() {
        return apkPath;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getAppType() {
        return appType;
    }

    public long getAssId() {
        return assId;
    }

    public String getAssName() {
        return assName;
    }

    public int getAssType() {
        return assType;
    }

    public int getBusiness() {
        return business;
    }

    public String getCompany() {
        return company;
    }
    public int getCreativeTemplateId() {
        return creativeTemplateId;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getDisplayArea() {
        return displayArea;
    }

    /**
     * 曝光id
     */
    public String getExposureId() {
        // 无广告上报信息时，使用包名作为标识
        if (adAppReport == null) {
            return packageName;
        }

        // A report that is present but judged invalid by its own check is treated like a missing
        // one, and the case is logged.
        if (adAppReport.isInvalid()) {
            TopAppsLog.info(TAG, "getExposureId: ad report is invalid, " + adAppReport);
            return packageName;
        }

        // Reached only when a report exists and passes its validity check; whatever id the report
        // holds is returned as is.
        return adAppReport.getExposureId();
    }

    /**
     * Returns the live map, or null if nothing was ever added or set, so a caller's changes alter
     * this object.
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    /**
     * Transient runtime icon. When it is set, an empty iconUrl no longer counts as missing data.
     */
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getInstallType() {
        return installType;
    }

    public String getInterveneStrategy() {
        return interveneStrategy;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPkgChannel() {
        return pkgChannel;
    }

    public int getPosition() {
        return position;
    }

    public String getPromotionPurpose() {
        return promotionPurpose;
    }

    public String getRightType() {
        return rightType;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTrackingParameter() {
        return trackingParameter;
    }

    public TrackingUrl getTrackingUrl() {
        return trackingUrl;
    }

    /**
     * Starts at 0 until a setter supplies a value.
     */
    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public String getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public boolean isAdRecommend() {
        return isAdRecommend;
    }


    /**
     * Setting null makes getExposureId return the package name.
     */
    public void setAdAppReport(@Nullable AdAppReport adAppReport) {
        this.adAppReport = adAppReport;
    }

    public void setAdRecommend(boolean adRecommend) {
        isAdRecommend = adRecommend;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAssId(long assId) {
        this.assId = assId;
    }

    public void setAssName(String assName) {
        this.assName = assName;
    }

    public void setAssType(int assType) {
        this.assType = assType;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public void setCompany(String company) {
        this.company = company;
    }
    public void setCreativeTemplateId(int creativeTemplateId) {
        this.creativeTemplateId = creativeTemplateId;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setDisplayArea(String displayArea) {
        this.displayArea = displayArea;
    }

    /**
     * Replaces the map reference outright. Later addExtra calls write into the supplied map, and
     * its contents are not copied.
     */
    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    /**
     * A non-empty value alone satisfies the icon part of isHaveNecessaryData.
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Setting 1 makes isRecoverApp return true.
     */
    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public void setInterveneStrategy(String interveneStrategy) {
        this.interveneStrategy = interveneStrategy;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * An empty or null name makes isWithoutNecessaryData true whatever the icon fields hold.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Also serves as the exposure id when no usable ad report is present.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPkgChannel(int pkgChannel) {
        this.pkgChannel = pkgChannel;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPromotionPurpose(String promotionPurpose) {
        this.promotionPurpose = promotionPurpose;
    }

    public void setRightType(String rightType) {
        this.rightType = rightType;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTrackingParameter(String trackingParameter) {
        this.trackingParameter = trackingParameter;
    }

    public void setTrackingUrl(TrackingUrl trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    @Override
    public String toString() {
        // For iconUrl and apkPath only emptiness is printed, so "iconUrl='true'" means the URL is
        // empty, not its value. Many fields, including ad and tracking data, are left out.
        return "AppInfo{"
                + "packageName='"
                + packageName
                + '\''
                + ", installType='"
                + installType
                + '\''
                + ", iconUrl='"
                + TextUtils.isEmpty(iconUrl)
                + '\''
                + ", position="
                + position
                + ", name='"
                + name
                + '\''
                + ", verCode='"
                + verCode
                + '\''
                + ", apkPathIsEmpty='" + TextUtils.isEmpty(apkPath) + '\''
                +'}';
    }
}

/*
 * Holds one desktop operation banner as an IBaseCardSetItem, so it can sit in a card set next to
 * card items. Public fields carry the base display info (name, brief, cover URLs, type, target),
 * the extension info and the OperationResource that came with it. Most interface getters answer
 * with fixed values: size "M", card type 0, and empty package and class names. Only the unique id,
 * the resource and the exposure duration vary from banner to banner.
 */
package com.hihonor.android.launcher.cardset.model;

import com.hihonor.hos.api.operation.OperationResource;

/**
 * 桌面运营配置
 */
public class BaseBannerItem implements IBaseCardSetItem {
    public BannerBaseInfo bannerBaseInfo;
    public BannerExtInfo bannerExtInfo;
    public String fromType;  //运营类型
    public String uniqueId;//卡片集唯一标识
    public OperationResource resource;
    public long exposureDuration;

    /**
     * Any banner whose fromType is "local_picture" reports that literal as its id, so all such
     * items share one id whatever uniqueId holds. Other types return uniqueId as set, which may be
     * null.
     */
    @Override
    public String getUniqueId() {
        if ("local_picture".equals(fromType)) {
            return "local_picture";
        }
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCardId(){
        if(bannerExtInfo == null){
            return "";
        }
        if(bannerExtInfo.dpRelativeCardInfo == null){
            return "";
        }
        return "";
    }

    /**
     * Size is not stored here; the argument is dropped and getCardSize always answers "M".
     */
    @Override
    public void setCardSize(String value){
    }

    @Override
    public String getCardSize(){
        return "M";
    }

    @Override
    public void setResource(OperationResource resource) {
        this.resource = resource;
    }

    @Override
    public OperationResource getResource() {
        return resource;
    }

    /**
     * 0 is also what BaseCardItem reports when it holds no card, so banners and card-less items
     * look alike by type.
     */
    @Override
    public int getCardType() {
        return 0;
    }

    @Override
    public String getShowPackageName() {
        return "";
    }

    @Override
    public String getShowClassName() {
        return "";
    }

    public BannerBaseInfo getBannerBaseInfo() {
        return bannerBaseInfo;
    }

    public void setBannerBaseInfo(final BannerBaseInfo bannerBaseInfo) {
        this.bannerBaseInfo = bannerBaseInfo;
    }

    public void setBannerExtInfo(final BannerExtInfo bannerExtInfo) {
        this.bannerExtInfo = bannerExtInfo;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(final String fromType) {
        this.fromType = fromType;
    }

    /**
     * Returned exactly as set; it stays 0 until setExposureDuration is called.
     */
    @Override
    public long getExposureDuration() {
        return exposureDuration;
    }

    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    /**
     * Display fields for the banner; coverPicUnfoldUrl is kept apart from coverPicUrl, and only
     * the plain cover URL and the name have getters.
     */
    public static class BannerBaseInfo {
        public String bannerName;
        public String brief;
        public String coverPicUrl;
        public String coverPicUnfoldUrl;
        public String type;
        public String target;

        public String getCoverPicUrl() {
            return coverPicUrl;
        }

        public void setCoverPicUrl(String coverPicUrl) {
            this.coverPicUrl = coverPicUrl;
        }

        public void setCoverPicUnfoldUrl(String coverPicUnfoldUrl) {
            this.coverPicUnfoldUrl = coverPicUnfoldUrl;
        }

        public void setType(final String type) {
            this.type = type;
        }

        public void setTarget(final String target) {
            this.target = target;
        }

        public String getBannerName() {
            return bannerName;
        }

        public void setBannerName(final String bannerName) {
            this.bannerName = bannerName;
        }

        public void setBrief(final String brief) {
            this.brief = brief;
        }
    }

    public static class BannerExtInfo {
        public DpRelativeCardInfo dpRelativeCardInfo;

        public void setDpRelativeCardInfo(DpRelativeCardInfo dpRelativeCardInfo) {
            this.dpRelativeCardInfo = dpRelativeCardInfo;
        }
        public static class DpRelativeCardInfo {
            public static class CardBaseInfo {
            }
        }
    }
}

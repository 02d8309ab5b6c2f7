/*
 * Describes a card's jump targets as parsed from the resource's link-info JSON by BoothClickUtil
 * through JsonUtil.jsonToBean. A LinkInfo holds an ordered list of Link entries; each Link names
 * its linkType and carries one parameter object per target kind, of which only the getters shown
 * here are read. No setters exist, so the values are filled in by the JSON mapping.
 */
package com.hihonor.android.launcher.cardset.model;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.util.List;

public class LinkInfo implements Serializable {
    /**
     * May be null; BoothClickUtil treats that as CLICK_OTHER_ERROR, and an empty list reaches the
     * same code through its loop.
     */
    private List<Link> linkList;

    public List<Link> getLinkList() {
        return linkList;
    }

    public static class Link implements Serializable {
        private H5Param h5Param;

        private NativeParam nativeParam;

        private QuickAppParam quickAppParam;

        private SdkParam sdkParam;

        /**
         * Stays 0 when the JSON does not set it, which is none of the LinkType values, so
         * linkTypeValid rejects it.
         */
        @LinkType
        private int linkType;

        public H5Param getH5Param() {
            return h5Param;
        }

        public NativeParam getNativeParam() {
            return nativeParam;
        }

        public QuickAppParam getQuickAppParam() {
            return quickAppParam;
        }

        @LinkType
        public int getLinkType() {
            return linkType;
        }

        /**
         * 判断linkType是否有定义
         *
         * @return boolean
         */
        public boolean linkTypeValid() {
            // Accepts only 1 to 4; for 0 or 5 it returns false, and BoothClickUtil records
            // LINK_TYPE_IS_NULL and moves to the next link instead of asking LinkInfoCommonFactory
            // for a handler.
            return linkType == LinkType.LINK_QUICK_APP || linkType == LinkType.LINK_NATIVE
                || linkType == LinkType.LINK_SDK || linkType == LinkType.LINK_H5;
        }
    }

    public static class H5Param implements Serializable {
        private String deepLink;

        private String appName;

        public String getDeepLink() {
            return deepLink;
        }
    }

    public static class QuickAppParam implements Serializable {
        private String deepLink;

        private String appName;

        private String pkgName;

        private String minVersionCode;

        private String minPlatformVersion;

        public String getDeepLink() {
            return deepLink;
        }
    }

    public static class NativeParam implements Serializable {
        private String deepLink;

        private String appName;

        private String pkgName;

        private String minVersionCode;

        private String minAndroidApiLevel;

        public String getDeepLink() {
            return deepLink;
        }

        public String getPkgName() {
            return pkgName;
        }
    }

    public static class SdkParam implements Serializable {
        private String pkgName;

        private Parameters parameters;

        private String minVersionCode;

        public static class Parameters implements Serializable {
            private String type;

            private String minVersionCode;

            private String pkgName;

            private String appId;

            private String key;

            private String path;
        }
    }

    /**
     * The value picks the handler through LinkInfoCommonFactory's getClickImpByType and
     * getCheckImpByType.
     */
    @IntDef({
        LinkType.LINK_H5,
        LinkType.LINK_NATIVE,
        LinkType.LINK_QUICK_APP,
        LinkType.LINK_SDK
    })
    public @interface LinkType {
        int LINK_H5 = 1;

        int LINK_NATIVE = 2;

        int LINK_QUICK_APP = 3;

        int LINK_SDK = 4;
    }
}

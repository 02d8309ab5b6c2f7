/*
 * Groups the SDK's numeric codes into nested constant sets: success and error codes, area and
 * click types, user-auth states, folder-switch states and download/install states. Two enums,
 * ExposureFailedReason and RemoveAppReason, each pair a code with a short text message. Codes are
 * grouped by range: errors in the 1000s, download and install states from 2000 to 2014 plus 2020
 * for unknown, auth states in the 2000s and 3000s, and switch states at 4000 and 4001.
 */
package com.hihonor.popularapps.sdk.constants;

/**
 * Fields in an interface are implicitly public static final and nested types are implicitly
 * static, so values read as CFCode.ErrorCode.NO_NETWORK with no instance; the same holds for the
 * UserAuth annotation type's fields.
 */
public interface CFCode {

    /**
     * 成功
     */
    int SUCCESS = 0;

    /**
     * 自定义错误码
     */
    interface ErrorCode {
        /**
         * 错误的参数
         */
        int ARGUMENTS_INVALID = 1000;

        /**
         * 内部错误
         */
        int INTERNAL_ERROR = 1001;

        /**
         * 文件夹id类型错误
         */
        int FOLDER_ID_INVALID = 1002;

        /**
         * 限制大小
         */
        int LIMIT_SIZE = 1003;

        /**
         * 没有网络
         */
        int NO_NETWORK = 1006;

        /**
         * 网络问题
         */
        int NETWORK_ERROR = 1007;

        /**
         * 用户未授权协议
         */
        int USER_AGREEMENT_DENIED = 1010;

        /**
         * 文件夹未安装
         */
        int CLOUD_FOLDER_NOT_INSTALL = 1011;
    }

    /**
     * Holds only the text that shares its name with ErrorCode.LIMIT_SIZE, code 1003.
     */
    interface ErrorMessage {
        String LIMIT_SIZE = "limit size";
    }

    /**
     * 区域类型.
     */
    interface AreaType {
        /**
         * 热门应用
         */
        int POPULAR = 0;

        /**
         * 更多推荐
         */
        int MORE_RECOMMEND = 1;

        /**
         * 大文件夹
         */
        int LARGE_FOLDER = 2;
    }

    /**
     * 点击类型.
     */
    interface ClickType {

        /**
         * 标题
         */
        int TITLE = 0;

        /**
         * 图片
         */
        int PICTURE = 1;

        /**
         * 按钮
         */
        int BUTTON = 2;
    }

    /**
     * 曝光失败原因.
     */
    enum ExposureFailedReason {

        /**
         * 未展示
         */
        NotShown(1010, "not shown"),

        /**
         * 启动器数量限制
         */
        LimitNumber(1011, "launcher limit number"),

        /**
         * 文件夹关闭
         */
        FolderClosed(1012, "folder closed"),

        /**
         * 下载中
         */
        Downloading(1013, "downloading");

        /**
         * Both fields are private and set only in the constructor, so each constant's code and
         * message are read through getCode and getMessage.
         */
        private int code;
        private String message;

        /**
         * The codes 1010 to 1013 reuse numbers that ErrorCode also uses, 1010 and 1011, so a bare
         * code does not say which group it belongs to.
         */
        ExposureFailedReason(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * 获取code
         * @return code码
         */
        public int getCode() {
            return code;
        }

        /**
         * 获取错误详情
         * @return 错误详情
         */
        public String getMessage() {
            return message;
        }

    }

    /**
     * NOT_SHOWN and NOT_SHOWN_MSG repeat the NotShown enum constant's code and text, 1010 and "not
     * shown"; changing one set without the other makes them disagree.
     */
    interface ExposureFailCode {
        /**
         * 曝光条件不满足失败码
         */
        int NOT_SHOWN = 1010;

        /**
         * 不曝光原因
         */
        String NOT_SHOWN_MSG = "not shown";
    }

    /**
     * APP移除原因类型.
     */
    enum RemoveAppReason {

        /**
         * 未知移除
         */
        Unknown(1000, "unknown"),

        /**
         * 用户删除
         */
        UserRemove(1001, "user remove");

        /**
         * Unlike ExposureFailedReason, these fields are public with no getters, so callers read
         * code and message directly, for example UserRemove.code gives 1001.
         */
        public int code;
        public String message;

        /**
         * Enum constructors are implicitly private, so Unknown and UserRemove are the only
         * instances.
         */
        RemoveAppReason(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * 用户账号授权状况.
     */
    @interface UserAuth {
        /**
         * 用户账号已获取授权.
         */
        int STA_USERAUTH_YES = 0;

        /**
         * 用户账号授权状况未知.
         */
        int STA_USERAUTH_UNKNOWN = 3001;

        /**
         * 用户账号已获得的授权与当前版本不对应，需要重新申请授权.
         */
        int STA_USERAUTH_UPGRADE = 2001;

        /**
         * 获取用户账号授权状况出现异常.
         */
        int STA_USERAUTH_EXCEPTION = 3000;

        /**
         * 用户账号未获得授权.
         */
        int STA_USERAUTH_NO = 3003;

    }

    /**
     * 文件夹开关状态.
     */
    interface AdvSwitch {

        /**
         * 开关打开
         */
        int STA_SWITCH_OPEN = 4000;

        /**
         * 开关关闭
         */
        int STA_SWITCH_CLOSE = 4001;

    }

    /**
     * 下载安装状态.
     */
    interface DICode {

        /**
         * 排队中
         */
        int DOWNLOAD_WAIT = 2012;

        /**
         * 从浏览器跳转成功
         */
        int SUC_BROWSER_JUMP = 2000;

        /**
         * 跳转失败
         */
        int ERR_JUMP_FAIL = 2002;

        /**
         * 开始下载
         */
        int DOWNLOAD_START = 2003;

        /**
         * 下载中
         */
        int DOWNLOAD_RUNNING = 2004;

        /**
         * 下载成功
         */
        int DOWNLOAD_SUCCESS = 2005;

        /**
         * 下载失败
         */
        int DOWNLOAD_FAIL = 2006;

        /**
         * 下载暂停
         */
        int DOWNLOAD_PAUSE = 2007;

        /**
         * 下载取消
         */
        int DOWNLOAD_CANCEL = 2008;

        /**
         * app已安装
         */
        int CODE_APP_INSTALLED = 2001;

        /**
         * 安装中
         */
        int INSTALL_RUNNING = 2009;

        /**
         * 安装成功
         */
        int INSTALL_SUCCESS = 2010;

        /**
         * 安装失败
         */
        int INSTALL_FAIL = 2011;

        /**
         * 内存空间不足
         */
        int MEMORY_SPACE_NOT_ENOUGH = 2013;

        /**
         * 非wifi环境
         */
        int NET_NOT_WIFI = 2014;

        /**
         * 未知状态
         */
        int UNKNOWN = 2020;
    }

}

/*
 * Holds the texts of the card recover dialog: title, message, tip, both button labels, and the
 * toasts for success and failure. Each field is filled through its setter and stays null until
 * set. The toasts are immutable pairs of a message and a show flag, and toString prints every
 * field, the toasts included, for logging.
 */
package com.hihonor.android.launcher.cardstyle.model;

/**
 * Texts of the card recover dialog, read from the service center's metadata xml or, failing that,
 * from the launcher's own strings. Messages may hold "%s" for the app name.
 */
public class DialogMetaDataInfo {
    private String title;

    private String content;

    private String notRemindAgainTip;

    private String positive;

    private String negative;

    private ToastMetaDataInfo successToast;

    private ToastMetaDataInfo failureToast;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotRemindAgainTip() {
        return notRemindAgainTip;
    }

    public void setNotRemindAgainTip(String notRemindAgainTip) {
        this.notRemindAgainTip = notRemindAgainTip;
    }

    public String getPositive() {
        return positive;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public String getNegative() {
        return negative;
    }

    public void setNegative(String negative) {
        this.negative = negative;
    }

    public ToastMetaDataInfo getSuccessToast() {
        return successToast;
    }

    public void setSuccessToast(ToastMetaDataInfo successToast) {
        this.successToast = successToast;
    }

    public ToastMetaDataInfo getFailureToast() {
        return failureToast;
    }

    public void setFailureToast(ToastMetaDataInfo failureToast) {
        this.failureToast = failureToast;
    }

    @Override
    public String toString() {
        // The toasts appear through their own toString, so a missing toast is printed as null.
        return "DialogMetaDataInfo{title=" + title + ", content=" + content + ", notRemindAgainTip="
                + notRemindAgainTip + ", positive=" + positive + ", negative=" + negative + ", successToast="
                + successToast + ", failureToast=" + failureToast + "}";
    }

    /**
     * A toast shown after the recover: its message and whether it is shown at all.
     */
    public static class ToastMetaDataInfo {
        /**
         * Final and set only by the constructor, so a toast cannot change once it is built.
         */
        private final String msg;

        private final boolean isShow;

        public ToastMetaDataInfo(String msg, boolean isShow) {
            this.msg = msg;
            this.isShow = isShow;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "ToastMetaDataInfo{msg=" + msg + ", isShow=" + isShow + "}";
        }
    }
}

/*
 * Mutable holder for a folder-close callback, carrying the folder id, an int code and a reason
 * text, all filled through setters and handed to TopAppsProvider.onCloseFolder.
 */
package com.hihonor.appmarket.topapps.api.bean;

import androidx.annotation.Keep;

@Keep
public class CloseFolderParameter {
    private String folderId;
    private int code;
    private String reason;

    public int getCode() {
        return code;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getReason() {
        return reason;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Only reason is quoted, so a null reason prints as 'null' and a null folderId as null.
        return "CloseFolderParameter{folderId=" + folderId + ", code=" + code + ", reason='" + reason + "'}";
    }

}

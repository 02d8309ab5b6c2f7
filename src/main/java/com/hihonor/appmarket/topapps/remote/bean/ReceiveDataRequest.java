/*
 * Request payload that carries an app list together with a report code, a trace id and a message.
 * The fields are plain storage with no checks.
 */
package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;

import com.hihonor.appmarket.topapps.bean.AppInfo;

import java.util.List;

@Keep
public class ReceiveDataRequest {
    private int reportCode;
    private String traceId;
    private String message;
    /**
     * Null until setList is called; getList returns it exactly as stored.
     */
    private List<AppInfo> list = null;


    public List<AppInfo> getList() {
        return list;
    }

    public void setList(List<AppInfo> list) {
        this.list = list;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReportCode(int reportCode) {
        this.reportCode = reportCode;
    }

    public int getReportCode() {
        return reportCode;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }
}

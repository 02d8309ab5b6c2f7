package com.hihonor.android.launcher.widget.refresh.entity;

/**
 * One extra of an event report: the module it is aimed at and its parameters as JSON. Fields
 * stay null until set.
 */
public class ReportEventExtra {
    /** 接收方模块名 **/
    public String target;

    /** 参数(JSON) **/
    public String params;

    public void setTarget(String target) {
        this.target = target;
    }

    public void setParams(String params) {
        this.params = params;
    }
}

/*
 * Mutable holder for one event report, pairing a type string with a list of ReportEventExtra
 * entries.
 */
package com.hihonor.android.launcher.widget.refresh.entity;

import java.util.List;

public class EventReportParams {
    public String type;
    public List<ReportEventExtra> extra;

    public void setType(String type) {
        this.type = type;
    }

    public void setExtra(List<ReportEventExtra> extra) {
        this.extra = extra;
    }
}

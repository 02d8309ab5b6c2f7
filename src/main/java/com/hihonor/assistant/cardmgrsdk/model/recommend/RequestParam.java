package com.hihonor.assistant.cardmgrsdk.model.recommend;

import java.util.List;

/**
 * A recommend request as the caller sends it in JSON: its id and the pages it asks for.
 */
public class RequestParam {
    private String requestId;

    private List<PageInfo> pageApps;

    public String getRequestId() {
        return requestId;
    }

    public List<PageInfo> getPageApps() {
        return pageApps;
    }
}

/*
 * Holds five string fields describing a client report for a resource space; it implements
 * Serializable and offers only setters, so values are written here and nothing in the class reads
 * them back.
 */
package com.hihonor.android.launcher.cardset.loadcardstackdata;

import java.io.Serializable;

/**
 * 客户端上报设置
 */

public class HosReportBean implements Serializable {
    private String customData;
    private String nodeId;
    private String spaceCode;
    private String resourceIds;
    private String resourceCount;

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }

    public void setResourceIds(String resourceIds) {
        this.resourceIds = resourceIds;
    }

    public void setResourceCount(String resourceCount) {
        this.resourceCount = resourceCount;
    }
}

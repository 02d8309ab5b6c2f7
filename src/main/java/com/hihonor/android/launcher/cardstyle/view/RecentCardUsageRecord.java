package com.hihonor.android.launcher.cardstyle.view;

import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

/**
 * One recently used service card as CardUsageRecordManager writes it to json: when it was last
 * used and the card.
 */
public class RecentCardUsageRecord {
    private String timeStamp;

    private ServiceCardInfo serviceCardInfo;

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setServiceCardInfo(ServiceCardInfo serviceCardInfo) {
        this.serviceCardInfo = serviceCardInfo;
    }
}

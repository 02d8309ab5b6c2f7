/*
 * Caches service records looked up by service id and builds per-card views from them.
 * getServiceInfo scans an in-memory list, falls back to the card database helper on a miss, and
 * keeps any record it finds, so later lookups skip the query until clearServiceInfoList empties
 * the cache. getServiceCardInfo resolves the service this way, picks one of its cards by id and
 * copies service-level fields into a new ServiceCardInfo.
 */
package com.hihonor.android.launcher.cardstyle.serviceinfo;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.CardDataBaseHelper;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * service info store
 *
 */
public class ServiceInfoStore implements IServiceInfoStore {
    private static final String TAG = "ServiceInfoStore";

    /**
     * A copy-on-write list lets lookups iterate while another thread adds or clears without a
     * ConcurrentModificationException. Entries are added only after a database hit.
     */
    private final List<ServiceInfo> mServiceInfoList = new CopyOnWriteArrayList<>();

    @Override
    @Nullable
    public ServiceCardInfo getServiceCardInfo(String serviceId, String cardId) {
        ServiceInfo serviceInfo = getServiceInfo(serviceId);
        if (serviceInfo == null) {
            Logger.info(TAG, "getServiceInfo null, serviceId=" + serviceId);
            return null;
        }
        CardInfo cardInfo = getCardInfo(serviceInfo, cardId);
        if (cardInfo == null) {
            Logger.info(TAG, String.format("getCardInfo null, serviceId=%s, cardId:%s", serviceId, cardId));
            return null;
        }
        // A fresh object is built on each call, holding the matched card plus the service's name,
        // brief, extras, menu, fingerprint and app name.
        ServiceCardInfo serviceCardInfo = new ServiceCardInfo();
        serviceCardInfo.setCard(cardInfo);
        serviceCardInfo.setServiceId(serviceId);
        serviceCardInfo.setServiceName(serviceInfo.getServiceName());
        serviceCardInfo.setServiceBrief(serviceInfo.getServiceBrief());
        serviceCardInfo.setExtras(serviceInfo.getExtras());
        serviceCardInfo.setDynamicMenu(serviceInfo.getDynamicMenu());
        serviceCardInfo.setFingerPrint(serviceInfo.getFingerPrint());
        serviceCardInfo.setAppInfoName(serviceInfo.getAppInfoName());
        return serviceCardInfo;
    }

    @Override
    @Nullable
    public ServiceInfo getServiceInfo(String serviceId) {
        for (ServiceInfo serviceInfo : mServiceInfoList) {
            // Service ids match ignoring case, so a cached "ABC" answers a request for "abc".
            // serviceId must be non-null.
            if (serviceId.equalsIgnoreCase(serviceInfo.getServiceId())) {
                return serviceInfo;
            }
        }
        ServiceInfo findServiceInfo = CardDataBaseHelper.getInstance().queryServiceInfo(serviceId);
        if (findServiceInfo != null) {
            // Only non-null results are cached, so a missing service is queried again on every
            // call.
            mServiceInfoList.add(findServiceInfo);
        } else {
            Logger.warn(TAG, "queryServiceInfo failed,serviceId=" + serviceId);
        }
        return findServiceInfo;
    }

    @Nullable
    private CardInfo getCardInfo(ServiceInfo serviceInfo, String cardId) {
        final List<CardInfo> cardInfoList = serviceInfo.getCards();
        for (CardInfo cardInfo : cardInfoList) {
            // Card ids match exactly, so case matters, and the first matching card in the
            // service's list wins.
            if (cardId.equals(cardInfo.getCardId())) {
                return cardInfo;
            }
        }
        return null;
    }

    @Override
    public void clearServiceInfoList() {
        mServiceInfoList.clear();
    }
}

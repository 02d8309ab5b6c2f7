package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

public class ServiceCardInfo {
}

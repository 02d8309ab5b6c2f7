package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

public class ExtInfConstant {
    public static class CardInfo {
        public @interface CardType {
        }
        public @interface CardSize {
        }
    }
}

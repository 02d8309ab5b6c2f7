/*
 * Wraps either a system widget provider or a service card into one preview model. The constructor
 * chosen decides the kind, and it copies name, description, preview image, size and component
 * name. Callers later attach an existing launcher item, a display config, app info data and a
 * placeholder flag through setters. Equality depends on the kind: service cards match by service
 * id and card id, and widget cards match by component name.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview.model;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.AppInfoData;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ExtInfConstant.CardInfo.CardSize;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.Objects;

public class CardInfoExt {
    private static final String WIDGET_CARD_PACKAGE_NAME_ASSISTANT = "com.hihonor.assistant";
    /**
     * Package name passed to CardRecoverManager when an assistant widget card is built.
     */
    private static final String CARD_RECOVER_PACKAGE = "com.dorbebex.yoyoappsug";

    private final boolean isServiceCard;
    private String mCardDescription;
    private String mCardName;
    private Drawable previewImageDrawable;
    private int mCardSize;
    private CardDisplayConf mDisplayConf;
    private CardstyleItemInfo existItemInfo;

    private ComponentName mMetaComponentName;

    private ServiceCardInfo mMetaServiceCardInfo;
    private AppInfoData mAppInfoData;

    private boolean mNeedJsPlaceHolder;

    private boolean mIsAppSugCanRecover;

    /**
     * A null provider leaves a widget card whose fields are all null, 0 or false.
     */
    public CardInfoExt(WidgetCardProviderInfo cardInfo) {
        isServiceCard = false;
        if (cardInfo == null) {
            return;
        }
        this.setCardName(cardInfo.getCardCategory());
        this.setCardDescription(cardInfo.getCardDesc());
        this.setPreviewImageDrawable(cardInfo.getPreviewImageDrawable());
        this.setCardSize(cardInfo.getCardSize());
        this.setComponentName(cardInfo.provider);
        // Only widgets from the assistant package ask CardRecoverManager whether recovery is
        // possible; every other widget gets false.
        if (WIDGET_CARD_PACKAGE_NAME_ASSISTANT.equals(cardInfo.provider.getPackageName())) {
            setAppSugCanRecover(
                    CardRecoverManager.getInstance().canPkgRecoverForSpecial(CARD_RECOVER_PACKAGE));
        } else {
            setAppSugCanRecover(false);
        }
    }

    /**
     * A null input, or one without a CardInfo, leaves a service card with no stored
     * ServiceCardInfo; getCardInfoType then reports it as type 0.
     */
    public CardInfoExt(ServiceCardInfo serviceCardInfo) {
        isServiceCard = true;
        if (serviceCardInfo == null) {
            return;
        }
        CardInfo cardInfo = serviceCardInfo.getCard();
        if (cardInfo == null) {
            Logger.info("CardInfoExt cardInfo is null");
            return;
        }
        this.setCardName(cardInfo.getName());
        this.setCardDescription(cardInfo.getIntroduction());
        // The card's size value is turned into an int by CardPreviewHelper.parseCardSize.
        this.setCardSize(CardPreviewHelper.parseCardSize(cardInfo.getSize()));
        if (cardInfo.getPreviewImage() != null) {
            Bitmap bmp = cardInfo.getPreviewImage();
            BitmapDrawable bmpDrawable = new BitmapDrawable(bmp);
            this.setPreviewImageDrawable(bmpDrawable);
        }
        // Stored only after the CardInfo is found non-null, and it is never assigned anywhere
        // else. Because of this, getCardDeeplink, equals and hashCode can call getCard() on it.
        this.mMetaServiceCardInfo = serviceCardInfo;
        // A component name is set only when both the widget package and the widget class are
        // non-empty; otherwise it stays null.
        if (StringUtils.isNotEmpty(cardInfo.getWidgetPackage())
                && StringUtils.isNotEmpty(cardInfo.getWidgetClass())) {
            this.setComponentName(
                    new ComponentName(cardInfo.getWidgetPackage(), cardInfo.getWidgetClass()));
        }
    }

    public boolean isServiceCard() {
        return isServiceCard;
    }

    /**
     * True once a launcher item has been attached through setExistItemInfo.
     */
    public boolean isDynamicView() {
        return existItemInfo != null;
    }

    public void setExistItemInfo(CardstyleItemInfo iteminfo) {
        this.existItemInfo = iteminfo;
    }

    public CardstyleItemInfo getExistItemInfo() {
        return existItemInfo;
    }

    public String getCardDescription() {
        return mCardDescription;
    }

    public void setCardDescription(String description) {
        this.mCardDescription = description;
    }

    public String getCardName() {
        return mCardName;
    }

    public void setCardName(String cardName) {
        this.mCardName = cardName;
    }

    public Drawable getPreviewImageDrawable() {
        return previewImageDrawable;
    }

    public void setPreviewImageDrawable(Drawable previewImageDrawable) {
        this.previewImageDrawable = previewImageDrawable;
    }

    public void setCardSize(int cardSize) {
        this.mCardSize = cardSize;
    }

    public @CardSize int getCardSize() {
        return mCardSize;
    }

    /**
     * Returns null for widget cards and for service cards built without card data.
     */
    public String getCardDeeplink() {
        if (mMetaServiceCardInfo != null) {
            return mMetaServiceCardInfo.getCard().getCardDeeplink();
        } else {
            return null;
        }
    }

    public CardDisplayConf getDisplayConf() {
        return mDisplayConf;
    }

    public void setDisplayConf(CardDisplayConf displayConf) {
        this.mDisplayConf = displayConf;
    }

    public ComponentName getComponentName() {
        return mMetaComponentName;
    }

    public void setComponentName(ComponentName widgetCardComponentName) {
        this.mMetaComponentName = widgetCardComponentName;
    }

    public ServiceCardInfo getServiceCardInfo() {
        return mMetaServiceCardInfo;
    }

    public AppInfoData getAppInfoData() {
        return mAppInfoData;
    }

    public void setAppInfoData(AppInfoData data) {
        this.mAppInfoData = data;
    }

    public boolean isNeedJsPlaceHolder() {
        return mNeedJsPlaceHolder;
    }

    public void setNeedJsPlaceHolder(boolean needJsPlaceHolder) {
        this.mNeedJsPlaceHolder = needJsPlaceHolder;
    }

    /**
     * app推荐卡是否可以恢复
     */
    public boolean isAppSugCanRecover() {
        return mIsAppSugCanRecover;
    }

    public void setAppSugCanRecover(boolean isAppSugCanRecover) {
        this.mIsAppSugCanRecover = isAppSugCanRecover;
    }

    /**
     * A plain substring test on the extras. For example, extras "a=1,previewType=0" return false,
     * while null extras or a missing ServiceCardInfo return true.
     */
    public boolean isNeedRealPreviewView() {
        if (mMetaServiceCardInfo == null || mMetaServiceCardInfo.getExtras() == null) {
            return true;
        }
        return !mMetaServiceCardInfo.getExtras().contains("previewType=0");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CardInfoExt that = (CardInfoExt) obj;
        // Service and widget cards never equal each other, even if their ids match.
        if (isServiceCard != that.isServiceCard) {
            return false;
        }
        if (isServiceCard) {
            // Two service cards without metadata are equal; a card with metadata never equals one
            // without it.
            if (mMetaServiceCardInfo == null || that.mMetaServiceCardInfo == null) {
                return mMetaServiceCardInfo == that.mMetaServiceCardInfo;
            }
            CardInfo cardInfo = mMetaServiceCardInfo.getCard();
            // For example, service "s1" with card "c1" equals any other CardInfoExt built for
            // "s1"/"c1", whatever its name, size or image.
            return mMetaServiceCardInfo.getServiceId().equals(that.mMetaServiceCardInfo.getServiceId())
                    && cardInfo.getCardId().equals(that.mMetaServiceCardInfo.getCard().getCardId());
        } else {
            // Objects.equals lets two widget cards with null component names compare equal.
            return Objects.equals(mMetaComponentName, that.mMetaComponentName);
        }
    }

    @Override
    public int hashCode() {
        // Without service info both ids stay null, so widget cards hash by their kind and component
        // name.
        String serviceId = null;
        String cardId = null;
        if (mMetaServiceCardInfo != null) {
            serviceId = mMetaServiceCardInfo.getServiceId();
            CardInfo cardInfo = mMetaServiceCardInfo.getCard();
            cardId = cardInfo.getCardId();
        }
        return Objects.hash(
                isServiceCard, mMetaComponentName, serviceId, cardId);
    }
}

/*
 * Launcher item model for a desktop card that holds either a service card description or a widget
 * card provider, never both, because each setter logs an error and returns early when the other is
 * already set. Small values such as the second-card tag, recover extras, boolean tags, title and
 * service card id are stored as extras on the inherited intent, which the constructor creates.
 * Names, titles and card size are resolved through fallback chains across the service card, the
 * CardInfoExt, the widget provider and a database helper. Span queries go through reBuildSpanX,
 * which adjusts the stored span to the current column count. The attached JS card instance is
 * driven by show, hide and message calls that also track its show state.
 */
package com.hihonor.android.launcher.cardstyle.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cardstyle.CardDataBaseHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.plugin.launcher.card.ICardStyleItemInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.AppInfoData;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import org.brivirel.card.api.Card;

public class CardstyleItemInfo extends LauncherAppWidgetInfo implements ICardStyleItemInfo {
    private static final String TAG = "CardstyleItemInfo";
    /**
     * 服务卡片信息
     */
    private ServiceCardInfo mServiceCardInfo;
    /**
     * 微件信息
     */
    private WidgetCardProviderInfo mWidgetCardProviderInfo;
    /**
     * Live JS card; showJsCard, hideJsCard and sendJsMessage do nothing while this is null, and
     * clear resets it.
     */
    private Card mJsCardInstance;
    private boolean isJsCardStackView = false;
    /**
     * JS stack card onShow state
     */
    private boolean isJsCardShowState = false;
    /**
     * 是否是yoyo推荐卡片,默认false
     */
    private boolean isYoYoRecommendCard = false;
    private String mEditableJsCardUrl;
    /**
     * Consulted by getAppInfoName only after the service card and the database lookup have
     * produced no name.
     */
    private CardInfoExt mCardInfoExt;
    /**
     * 是否处于手动排列堆叠容器中,默认false
     */
    private boolean mIsInManualStack = false;
    /**
     * 是否从堆叠容器中拖出,默认false
     */
    private boolean mIsDragOutFromMSEG = false;
    /**
     * 是否为卡片预览用的卡片
     */
    private boolean mIsPreviewCard;

    public CardstyleItemInfo(ComponentName info) {
        super(info);
        // A new intent is needed because the tag, title and service-card-id setters below write
        // their values into its extras.
        intent = new Intent();
        // 桌面容器
        setContainer(-100L);
    }

    public void clear() {
        // Clear card instance, host view and grid cell.
        setJsCardInstance(null);
        setHostView(null);
        // Goes through the overridden getGridCell, which first re-applies the rebuilt spanX before
        // the cell is cleared.
        getGridCell().setCell(null);
    }

    /**
     * Stored as the rightSecondCard extra; the call is silently ignored when the intent is null.
     */
    public void setSecondCardTag(String tag) {
        Intent intent = this.intent;
        if (intent == null) {
            return;
        }
        intent.putExtra("rightSecondCard", tag);
    }

    /**
     * Returns the empty string when the intent or its extras are null, but null when extras exist
     * without the key, since Bundle.getString returns null for a missing key.
     */
    public String getSecondCardTag() {
        Intent intent = this.intent;
        if (intent == null) {
            return "";
        }
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            return extras.getString("rightSecondCard");
        }
        return "";
    }

    /**
     * Kept as the recoverExtras extra; the getter below returns the empty string only when the
     * intent has no extras, and null when extras exist without this key.
     */
    public void setSecondCardRecoverExtras(String tag) {
        this.intent.putExtra("recoverExtras", tag);
    }

    public String getSecondCardRecoverExtras() {
        BaseBundle extras = this.intent.getExtras();
        if (extras != null) {
            return extras.getString("recoverExtras");
        }
        return "";
    }

    /**
     * Generic boolean flags on the intent extras; getTag returns false both when there are no
     * extras and when the key is absent, so an unset flag reads as false.
     */
    public void setTag(String key, boolean value) {
        this.intent.putExtra(key, value);
    }

    public boolean getTag(String key) {
        BaseBundle extras = this.intent.getExtras();
        if (extras != null) {
            return extras.getBoolean(key);
        }
        return false;
    }

    public void setTitle(String title) {
        this.intent.putExtra("title", title);
    }

    /**
     * Prefers the service card's service name. If that is empty, it uses the widget provider's
     * category string, resolved from the provider package's resources. Otherwise it returns that
     * empty service name unchanged. Example: a widget-only card gets the category label from its
     * provider package.
     */
    public String getTitle() {
        ServiceCardInfo serviceCardInfo = getServiceCardInfo();
        String title = serviceCardInfo != null ? serviceCardInfo.getServiceName() : "";

        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        WidgetCardProviderInfo widgetCardProviderInfo = getWidgetCardProviderInfo();
        if (widgetCardProviderInfo != null) {
            ComponentName componentName = widgetCardProviderInfo.provider;
            if (componentName != null) {
                return ResUtils.getString(componentName.getPackageName(),
                        widgetCardProviderInfo.getCardCategoryResId());
            }
        }

        return title;
    }

    public WidgetCardProviderInfo getWidgetCardProviderInfo() {
        return mWidgetCardProviderInfo;
    }

    public void setWidgetCardProviderInfo(WidgetCardProviderInfo widgetCardProviderInfo) {
        // Refuses a widget provider while a service card is set and logs a stack trace; a null
        // argument always passes and clears the provider.
        if (mServiceCardInfo != null && widgetCardProviderInfo != null) {
            Logger.err(TAG, "setWidgetCardProviderInfo", new Exception().fillInStackTrace());
            return;
        }

        mWidgetCardProviderInfo = widgetCardProviderInfo;
    }

    /**
     * 获取卡片尺寸
     *
     * @return 卡片尺寸
     */
    public int getCardSize() {
        // Item type 13 always takes its size from the service card info; other types use the
        // widget provider's size when one is present and the service card info otherwise.
        if (getItemType() == 13) {
            return CardItemInfoUtils.parseCardSizeToInt(getServiceCardInfo());
        }
        WidgetCardProviderInfo widgetProviderInfo = getWidgetCardProviderInfo();
        if (widgetProviderInfo != null) {
            return widgetProviderInfo.getCardSize();
        }
        return CardItemInfoUtils.parseCardSizeToInt(getServiceCardInfo());
    }

    @NonNull
    @Override
    public GridCell getGridCell() {
        // Each call pushes the rebuilt spanX into the inherited grid cell, so callers see a span
        // already adjusted to the current column count.
        return super.getGridCell().setSpanX(getSpanX());
    }

    @Override
    public int getSpanX() {
        // The stored span is never returned directly; each call recomputes it from the grid cell,
        // the card size and the column count.
        return reBuildSpanX();
    }

    @Override
    public int getMinSpanX() {
        // The minimum span is forced to track the current rebuilt span; getMinSpanY below does the
        // same with spanY.
        int spanX = getSpanX();
        if (mMinSpanX != spanX) {
            mMinSpanX = spanX;
        }
        return mMinSpanX;
    }

    @Override
    public int getMinSpanY() {
        int spanY = getSpanY();
        mMinSpanY = spanY;
        return mMinSpanY;
    }

    @Override
    public ServiceCardInfo getServiceCardInfo() {
        return mServiceCardInfo;
    }

    public void setServiceCardInfo(ServiceCardInfo serviceCardInfo) {
        // Rejected with a logged stack trace whenever a widget provider is set, even for a null
        // argument.
        if (mWidgetCardProviderInfo != null) {
            Logger.err(TAG, "invalid setServiceCardInfo", new Exception().fillInStackTrace());
            return;
        }

        mServiceCardInfo = serviceCardInfo;
        if (mServiceCardInfo != null) {
            // Records service_card_id as serviceId_cardId; for example, service id s1 and card id
            // c2 give s1_c2. Setting null leaves any earlier id extra in place.
            String serviceCardId = mServiceCardInfo.getServiceId() + "_" + mServiceCardInfo.getCard().getCardId();
            intent.putExtra("service_card_id", serviceCardId);
        }
    }

    /**
     * 获取服务卡片的实例对象
     *
     * @return 卡片实例对象
     */
    public Card getJsCardInstance() {
        return mJsCardInstance;
    }

    /**
     * 设置服务卡片的实例对象
     *
     * @param jsCardInstance 卡片实例对象
     */
    public void setJsCardInstance(Card jsCardInstance) {
        this.mJsCardInstance = jsCardInstance;
    }

    @NonNull
    @Override
    public String toString() {
        // Describes whichever card info is set, and falls back to the inherited description when
        // neither is.
        if (mServiceCardInfo != null) {
            return mServiceCardInfo.toString();
        } else if (mWidgetCardProviderInfo != null) {
            return mWidgetCardProviderInfo.toString();
        } else {
            return super.toString();
        }
    }

    @Override
    public String getAppName() {
        // For service cards, it uses the resolved app info name and falls back to the service
        // name; other items return the inherited mAppName.
        if (mServiceCardInfo != null) {
            String appInfoName = getAppInfoName();
            if (!TextUtils.isEmpty(appInfoName)) {
                return appInfoName;
            }
            Logger.info(TAG, "getServiceName" + mServiceCardInfo.getServiceName());
            return mServiceCardInfo.getServiceName();
        } else {
            return mAppName;
        }
    }

    @Nullable
    private String getAppInfoName() {
        ServiceCardInfo serviceCardInfo = getServiceCardInfo();
        String appInfoName = "";
        if (serviceCardInfo != null) {
            appInfoName = serviceCardInfo.getAppInfoName();
            if (TextUtils.isEmpty(appInfoName)) {
                appInfoName = CardDataBaseHelper.getInstance().getAppInfoName(serviceCardInfo.getServiceId());
                Logger.info(TAG, "getAppName from dataBase " + appInfoName);
            } else {
                Logger.info(TAG, "getAppName from serviceCardInfo " + appInfoName);
            }
            if (!TextUtils.isEmpty(appInfoName)) {
                // Caches the found name on the service card so later calls skip the database
                // query.
                serviceCardInfo.setAppInfoName(appInfoName);
                return appInfoName;
            }
        }
        if (mCardInfoExt != null) {
            AppInfoData appInfoData = mCardInfoExt.getAppInfoData();
            if (appInfoData != null) {
                appInfoName = appInfoData.getAppName();
                if (!TextUtils.isEmpty(appInfoName)) {
                    Logger.info(TAG, "getAppName from CardInfoExt " + appInfoName);
                    return appInfoName;
                }
            }
        }

        WidgetCardProviderInfo widgetCardProviderInfo = getWidgetCardProviderInfo();
        if (widgetCardProviderInfo != null && widgetCardProviderInfo.provider != null
                && widgetCardProviderInfo.isDisplayUseCardCategory()) {
            return widgetCardProviderInfo.getCardCategory();
        }
        return appInfoName;
    }

    /**
     * 按当前桌面列数修正跨列数
     * 说明：卡片尺寸为2或3时，跨4列且桌面为5列则扩展为5列，超过桌面列数则限制为桌面列数
     *
     * @return spanX
     */
    public int reBuildSpanX() {
        // Reads the field rather than calling getGridCell, because getGridCell calls getSpanX,
        // which calls this method and would recurse.
        int mSpanX = mGridCell.getSpanX();
        int cardSize = getCardSize();

        // Example: a size-2 card stored with spanX 4 on a 5-column grid becomes 5, and one stored
        // with 6 on a 4-column grid becomes 4. Cards of other sizes keep the stored span.
        if (cardSize == 3 || cardSize == 2) {
            int columns = CellNumCalculator.getInstance(Launcher.getLauncher()).getCellNumX();
            if (mSpanX == 4 && columns == 5) {
                mSpanX = 5;
            } else if (mSpanX > columns) {
                mSpanX = columns;
            }
        }
        return mSpanX;
    }

    @Override
    public AppCardRootView getHostView() {
        // Casts the inherited host view, so a host view of any other type would throw
        // ClassCastException here.
        return (AppCardRootView) super.getHostView();
    }

    /**
     * 获取产品原始信息
     *
     * @return 产品原始信息
     */
    public CardInfoExt getCardInfoExt() {
        return mCardInfoExt;
    }

    /**
     * 设置产品原始信息
     *
     * @param cardInfoExt 产品原始信息
     */
    public void setCardInfoExt(CardInfoExt cardInfoExt) {
        this.mCardInfoExt = cardInfoExt;
    }

    /**
     * 判断卡片是否为 4x4 样式（编辑模式下始终为否）
     * 1、纯平板上跨度为 3x3 时为 4x4 样式
     * 2、其他设备上横向跨度不小于列数且纵向跨度不小于列数减一时为 4x4 样式
     *
     * @return 当前卡片样式是 4x4 样式, 返回true, 反之, 返回false
     */
    public boolean isDesktop4x4() {

        // 1. 桌面不存在或处于编辑模式时不是 4x4
        if (Launcher.getLauncher() == null) {
            return false;
        }
        if (Launcher.getLauncher().isInEditMode()) {
            return false;
        }

        // 2. 确认卡片跨度
        int cellSpanX = this.getSpanX();
        int cellSpanY = this.getSpanY();
        int currentDeviceCellNumX = CellNumCalculator.getInstance(Launcher.getLauncher()).getCellNumX();

        // The spans passed here are the rebuilt spans from getSpanX, not the raw stored ones.
        boolean isDesktop4x4 = determineDesktop4x4(cellSpanX, cellSpanY, currentDeviceCellNumX);

        Logger.info(TAG, "is cardStyle 4x4 " + isDesktop4x4);
        return isDesktop4x4;
    }

    /**
     * Example: on a non-pad device with 4 columns, a 4x3 card qualifies (4 >= 4 and 3 >= 3) but a
     * 4x2 card does not. On a pure pad, only exactly 3x3 qualifies, whatever the column count.
     */
    private boolean determineDesktop4x4(int cellSpanX, int cellSpanY, int currentDeviceCellNumX) {
        if (Utilities.isPurePad()) {
            return cellSpanX == 3 && cellSpanY == 3;
        }
        return cellSpanX >= currentDeviceCellNumX && cellSpanY >= currentDeviceCellNumX - 1;
    }

    @Override
    public boolean getWidgetDisableRecreate(AppWidgetProviderInfo replaceProviderInfo) {
        // Reports true for any replacement provider, including null.
        return true;
    }

    public boolean isJsCardStackView() {
        return isJsCardStackView;
    }

    @Override
    public void setJsCardStackView(boolean jsCardStackView) {
        isJsCardStackView = jsCardStackView;
    }

    @Override
    public boolean isJsCardShowState() {
        return isJsCardShowState;
    }

    @Override
    public void setJsCardShowState(boolean jsCardShowState) {
        isJsCardShowState = jsCardShowState;
    }

    @Override
    public void showJsCard() {
        // The show state changes only when an instance exists, so without one the flag keeps its
        // previous value; hideJsCard mirrors this.
        if (mJsCardInstance != null) {
            mJsCardInstance.onShow();
            isJsCardShowState = true;
        }
    }

    @Override
    public void hideJsCard() {
        if (mJsCardInstance != null) {
            mJsCardInstance.onHide();
            isJsCardShowState = false;
        }
    }

    @Override
    public void sendJsMessage(int message, String param) {
        // The message is dropped silently when no JS card instance is attached.
        if (mJsCardInstance != null) {
            mJsCardInstance.sendMessage(message, param);
        }
    }

    @Override
    public ComponentName getProviderName() {
        // Returns the inherited providerName field directly, without consulting the widget
        // provider's component.
        return providerName;
    }

    /**
     * 判断是否处于手动排列堆叠容器中
     *
     * @return true为处于手动排列堆叠容器中，false为不处于
     */
    public boolean isInManualStack() {
        return mIsInManualStack;
    }

    /**
     * 设置是否处于手动排列堆叠容器中
     *
     * @param isInManualStack true为处于手动排列堆叠容器中，false为不处于
     */
    public void setIsInManualStack(boolean isInManualStack) {
        mIsInManualStack = isInManualStack;
    }

    /**
     * 是否从堆叠容器中拖拽出
     *
     * @return true为是从堆叠容器中拖拽出，false为不是
     */
    public boolean isDragOutFromMSEG() {
        return mIsDragOutFromMSEG;
    }

    /**
     * Set whether the card is dragged out of the manual stack container.
     *
     * @param isDragOutFromManualStack true if dragged out; only takes effect while in a manual stack
     */
    public void setIsDragOutFromMSEG(boolean isDragOutFromManualStack) {
        if (!isDragOutFromManualStack) {
            mIsDragOutFromMSEG = false;
            return;
        }
        // Example: passing true while mIsInManualStack is false leaves the flag false, so
        // setIsInManualStack must be called first for a drag-out to register.
        mIsDragOutFromMSEG = mIsInManualStack;
    }

    public boolean isYoYoRecommendCard() {
        return isYoYoRecommendCard;
    }

    public void setYoYoRecommendCard(boolean youYoRecommendCard) {
        isYoYoRecommendCard = youYoRecommendCard;
    }

    public void setEditableJsCardUrl(String editableJsCardUrl) {
        mEditableJsCardUrl = editableJsCardUrl;
    }

    public String getEditableJsCardUrl() {
        return mEditableJsCardUrl;
    }

    /**
     * Same sources as getAppName but in the opposite order: service name first, then the resolved
     * app info name, then mAppName.
     */
    public String getServiceName() {
        ServiceCardInfo serviceCardInfo = getServiceCardInfo();
        String title = serviceCardInfo != null ? serviceCardInfo.getServiceName() : "";
        if (!TextUtils.isEmpty(title)) {
            Logger.info(TAG, "getServiceName:" + title);
            return title;
        }

        String appName = getAppInfoName();
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }

        return mAppName;
    }

    public void setIsPreviewCard(boolean isPreviewCard) {
        this.mIsPreviewCard = isPreviewCard;
    }

    public boolean isPreviewCard() {
        return mIsPreviewCard;
    }

}

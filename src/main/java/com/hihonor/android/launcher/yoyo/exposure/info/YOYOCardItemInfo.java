/*
 * Base card record implementing IItemInfo. create turns a transferType string into an empty
 * instance of this class or one of its four subclasses, and load then fills the public fields from
 * a JSONObject. Subclasses override load, calling this one first, and may override getAppName and
 * getExpoKey. Several IItemInfo methods return fixed values instead of stored state.
 */
package com.hihonor.android.launcher.yoyo.exposure.info;

import android.content.Intent;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.yoyo.exposure.Constant;

import java.util.HashMap;
import java.util.Optional;

import org.json.JSONObject;

public class YOYOCardItemInfo implements IItemInfo {
    public int locationX;
    public int locationY;
    public String serviceId;
    public String jumpInfo;
    public String pendingProvider;
    public String contentTitle;
    public String contentText;
    public String packageName;
    public String appName;
    public String name;
    public String serviceType;
    public String serviceName;
    public String city;
    public long id;
    public int cardType;
    public int cardSize;
    public int contentId;
    public int parentWidgetId;
    public long parentScreenId;
    public long screenId;
    public HashMap<String, Object> extend;
    /**
     * load never sets this, so getUserHandle returns null unless the field is assigned directly.
     */
    public UserHandle userHandle;

    /**
     * Matches the exact, case-sensitive simple class name: "SceneCardItemInfo" yields a
     * SceneCardItemInfo, while "sceneCardItemInfo" or any other text logs and yields empty.
     * Renaming one of these classes changes the string that selects it. The returned instance is
     * empty until load is called.
     */
    public static Optional<YOYOCardItemInfo> create(String transferType) {
        if (TextUtils.isEmpty(transferType)) {
            Logger.info("YOYOCardItemInfo", "create parse err cardType:", transferType);
            return Optional.empty();
        }

        YOYOCardItemInfo itemInfo = null;
        if (YOYOCardItemInfo.class.getSimpleName().equals(transferType)) {
            itemInfo = new YOYOCardItemInfo();
        } else if (SceneCardItemInfo.class.getSimpleName().equals(transferType)) {
            itemInfo = new SceneCardItemInfo();
        } else if (MultiServiceItemInfo.class.getSimpleName().equals(transferType)) {
            itemInfo = new MultiServiceItemInfo();
        } else if (JSCardItemInfo.class.getSimpleName().equals(transferType)) {
            itemInfo = new JSCardItemInfo();
        } else if (WidgetCardItemInfo.class.getSimpleName().equals(transferType)) {
            itemInfo = new WidgetCardItemInfo();
        } else {
            Logger.info("YOYOCardItemInfo", "create unknown cardType:", transferType);
        }

        // ofNullable maps the unknown-type case, where itemInfo stayed null, to an empty Optional.
        return Optional.ofNullable(itemInfo);
    }

    /**
     * Missing keys leave numeric fields at 0 and string fields at "". The extend map is stored as
     * passed, so MultiServiceItemInfo children share their parent's map.
     */
    public void load(JSONObject o, HashMap<String, Object> extend) {
        // Read as an int and widened to the long field.
        setId(o.optInt("id"));
        setJumpInfo(o.optString("jumpInfo"));
        setPendingProvider(o.optString("pendingProvider"));
        setLocationX(o.optInt("locationX"));
        setLocationY(o.optInt("locationY"));
        setContentTitle(o.optString("contentTitle"));
        setContentText(o.optString("contentText"));
        setCardType(o.optInt("cardType"));
        setCardSize(o.optInt("cardSize"));
        setPackageName(o.optString("packageName"));
        setContentId(o.optInt("contentId"));
        setParentWidgetId(o.optInt("parentWidgetId"));
        // Read with optInt and widened to long, while screenId below uses optLong.
        setParentScreenId(o.optInt("parentScreenId"));
        setAppName(o.optString("appName"));
        //一卡接入
        setServiceId(o.optString("serviceId"));
        setName(o.optString("name"));
        setServiceType(o.optString("serviceType"));
        setServiceName(o.optString("serviceName"));
        setCity(o.optString("city"));
        setExtend(extend);
        setScreenId(o.optLong("screenId"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setPendingProvider(String pendingProvider) {
        this.pendingProvider = pendingProvider;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getCardSize() {
        return cardSize;
    }

    public void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getParentWidgetId() {
        return parentWidgetId;
    }

    public void setParentWidgetId(int parentWidgetId) {
        this.parentWidgetId = parentWidgetId;
    }

    public long getParentScreenId() {
        return parentScreenId;
    }

    public void setParentScreenId(long parentScreenId) {
        this.parentScreenId = parentScreenId;
    }

    @NonNull
    public String toString() {
        // Values are joined unlabeled in this order: locationX, locationY, packageName, serviceId,
        // cardType, cardSize, contentId, parentWidgetId, parentScreenId.
        return "YOYOCardItemInfo{" +
                locationX
                + "," +
                locationY
                + "," +
                packageName + "," +
                serviceId + " ," +
                cardType + "," +
                cardSize + "," +
                contentId + "," +
                parentWidgetId + "," +
                parentScreenId + "" +
                "}";
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public long getId() {
        return id;
    }

    public HashMap<String, Object> getExtend() {
        return extend;
    }

    public void setExtend(HashMap<String, Object> extend) {
        this.extend = extend;
    }

    public IItemInfo setId(long id) {
        this.id = id;
        return null;
    }

    public IItemInfo setScreenId(long screenId) {
        this.screenId = screenId;
        return this;
    }

    public long getScreenId() {
        return screenId;
    }

    /**
     * For example, serviceId "s1", cardType 2 and cardSize 4 give "s1_2_4"; a null serviceId gives
     * "null_2_4".
     */
    public String getExpoKey() {
        return serviceId + "_" + cardType + "_" + cardSize;
    }

    public boolean isAdCard() {
        // The null check means a card without a serviceType is never an ad card; otherwise
        // membership in AD_SERVICE_TYPES decides.
        return serviceType != null && Constant.BusinessCategory.AD_SERVICE_TYPES.contains(serviceType);
    }

    @Override
    public long getContainer() {
        return 0;
    }

    @Override
    public UserHandle getUserHandle() {
        return userHandle;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public IItemInfo setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public int getItemType() {
        return -1;
    }

    @Override
    public boolean isCloudApp() {
        return false;
    }

    @Override
    public boolean isAppItemInfo() {
        return false;
    }
}

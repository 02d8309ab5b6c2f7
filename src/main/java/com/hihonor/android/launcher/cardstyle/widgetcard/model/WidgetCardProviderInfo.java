/*
 * Extends the platform widget provider record with card display attributes: size, background,
 * content fill, edit and about pages, category and description (as resource ids and as text),
 * order, default and rotation flags, and a preview drawable. An instance is built by copying a
 * base provider record through the parcel constructor, and the card fields are then filled one by
 * one through setters. Equality and hashing use only the provider component. loadResId reads a
 * string from the provider's own package resources.
 */
package com.hihonor.android.launcher.cardstyle.widgetcard.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

import java.util.Objects;

/**
 * WidgetCardProviderInfo
 */
public class WidgetCardProviderInfo extends AppWidgetProviderInfo {
    private static final String TAG = "WidgetCardProviderInfo";

    /**
     * Holds a WidgetCardConstant.CardSize value; the parser only ever stores SIZE_XS, SIZE_S,
     * SIZE_M or SIZE_L here.
     */
    private int mCardSize;

    /**
     * Holds a WidgetCardConstant.CardBackground value (Solid, Blur, LightBlur or None).
     */
    private int mCardBackground;

    /**
     * Holds a WidgetCardConstant.CardContentFill value, WITH_BORDER or FULL.
     */
    private int mCardContentFill;

    private String mCardEditPage;

    /**
     * String resource id inside the provider's package, not the launcher's; 0 when the metadata
     * has no description entry.
     */
    private int mCardDescriptionResId;

    private int mCardCategoryResId;

    private String mCardCategory;

    private String mCardDesc;

    private boolean mIsDisplayUseCardCategory;

    /**
     * Sort position taken from metadata; the parser stores -1 when none is declared.
     */
    private int mCardOrder;

    private boolean mIsCardDefault;

    private boolean mIsRecreateWhenRotate;

    private String mCardAboutPage;

    private Drawable mPreviewImageDrawable;

    public WidgetCardProviderInfo() {
        super();
    }

    /**
     * Reads only the base AppWidgetProviderInfo fields from the parcel, so every card field keeps
     * its Java default (0, false or null) until a setter fills it.
     */
    public WidgetCardProviderInfo(Parcel in) {
        super(in);
    }

    /**
     * loadResId by desc app res id
     *
     * @param resId resId
     * @return String
     */
    public String loadResId(int resId) {
        // Stays empty when the provider package cannot be resolved, so callers get "" rather than
        // null on that failure.
        String ret = "";
        PackageManager pm = LauncherApplication.getActiveInstance().getPackageManager();
        Resources res = null;
        try {
            // Resources come from the provider's package, so resId must be an id from that
            // package.
            res = pm.getResourcesForApplication(provider.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err(TAG, "getResources " + provider + "failed", e);
        }
        if (res != null) {
            // A resId that is missing from that package makes getString throw
            // Resources.NotFoundException, and this method does not catch it.
            ret = res.getString(resId);
        }
        return ret;
    }

    /**
     * 获取卡片规格。
     */
    public int getCardSize() {
        return mCardSize;
    }

    public void setCardSize(int size) {
        mCardSize = size;
    }

    /**
     * 获取卡片控件背景类型。
     */
    public int getCardBackground() {
        return mCardBackground;
    }

    public void setCardBackground(int background) {
        mCardBackground = background;
    }

    /**
     * 查询卡片内容填充区域的类型。
     */
    public int getCardContentFill() {
        return mCardContentFill;
    }

    public void setCardContentFill(int contentFill) {
        mCardContentFill = contentFill;
    }

    public int getCardDescriptionResId() {
        return mCardDescriptionResId;
    }

    public void setCardDescriptionResId(int cardDesc) {
        mCardDescriptionResId = cardDesc;
    }

    public int getCardCategoryResId() {
        return mCardCategoryResId;
    }

    public void setCardCategoryResId(int category) {
        mCardCategoryResId = category;
    }

    public String getCardEditPage() {
        return mCardEditPage;
    }

    public void setCardEditPage(String editpage) {
        mCardEditPage = editpage;
    }

    public String getCardCategory() {
        return mCardCategory;
    }

    public void setCardCategory(String category) {
        this.mCardCategory = category;
    }

    public int getCardOrder() {
        return mCardOrder;
    }

    public void setCardOrder(int cardOrder) {
        this.mCardOrder = cardOrder;
    }

    public boolean isCardDefault() {
        return mIsCardDefault;
    }

    public void setIsCardDefault(boolean isCardDefault) {
        this.mIsCardDefault = isCardDefault;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WidgetCardProviderInfo)) {
            return false;
        }
        WidgetCardProviderInfo that = (WidgetCardProviderInfo) object;
        // Only the provider component is compared, so two records for the same provider are equal
        // even if their card attributes differ; sets and maps therefore keep one entry per
        // provider.
        return provider.equals(that.provider);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(provider);
    }

    @NonNull
    @Override
    public String toString() {
        // Lists only size, background, fill, edit page, the two resource ids and the provider; the
        // resolved text, order, flags and preview are left out.
        return "WidgetCardProviderInfo{" + "mCardSize=" + mCardSize + ", mCardBackground=" + mCardBackground
                + ", mCardContentFill=" + mCardContentFill + ", mCardEditPage='" + mCardEditPage + '\''
                + ", mCardDescriptionResId=" + mCardDescriptionResId + ", mCardCategoryResId=" + mCardCategoryResId
                + ", provider=" + provider + '}';
    }

    public String getCardDesc() {
        return mCardDesc;
    }

    public void setCardDesc(String desc) {
        this.mCardDesc = desc;
    }

    public boolean isDisplayUseCardCategory() {
        return mIsDisplayUseCardCategory;
    }

    public void setIsDisplayUseCardCategory(boolean displayUseCardCategory) {
        mIsDisplayUseCardCategory = displayUseCardCategory;
    }

    /**
     * 获取卡片预览图，用于卡片缩略图
     *
     * @return 卡片预览图
     */
    public Drawable getPreviewImageDrawable() {
        return mPreviewImageDrawable;
    }

    /**
     * 设置卡片预览图
     *
     * @param previewImageDrawable 卡片预览图
     */
    public void setPreviewImageDrawable(Drawable previewImageDrawable) {
        mPreviewImageDrawable = previewImageDrawable;
    }

    /**
     * getIsRecreateWhenRotate
     *
     * @return boolean
     */
    public boolean getIsRecreateWhenRotate() {
        return mIsRecreateWhenRotate;
    }

    public void setIsRecreateWhenRotate(boolean recreateWhenRotate) {
        mIsRecreateWhenRotate = recreateWhenRotate;
    }

    public String getCardAboutPage() {
        return mCardAboutPage;
    }

    public void setCardAboutPage(String pCardAboutPage) {
        mCardAboutPage = pCardAboutPage;
    }
}

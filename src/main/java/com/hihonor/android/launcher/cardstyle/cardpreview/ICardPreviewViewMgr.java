package com.hihonor.android.launcher.cardstyle.cardpreview;

import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExt;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;

/**
 * Preview view interface
 */
public interface ICardPreviewViewMgr {
    /**
     * register listener
     *
     * @param listener Preview view listener
     */
    void registerListener(CardPreviewViewListener listener);

    /**
     * create preview view
     *
     * @param appInfoExt  appInfoExt
     */
    void createPreviewViews(AppInfoExt appInfoExt);

    /**
     * create preview view at init time
     *
     * @param previewFragment preview fragment
     * @param item            card data
     * @param listener        preview view callback listener
     */
    void createPreviewView(Object previewFragment, CardInfoExt item, CardPreviewViewListener listener);

    /**
     * reset listener to null
     */
    void resetListener();

    /**
     * clear
     */
    void clear();

    /**
     * remove dirty widgets
     */
    void removeDirtyWidgets();

    /**
     * on trim memory, must release view resource
     */
    void onTrimMemory();

    /**
     * on call back of card preview window closed，must release view resource
     */
    void onPreviewWindowClosed();

    /**
     * on stop, must release view resource
     */
    void onStop();

    /**
     * 卡片磁贴后台删除后，回收桌面和预览页面中的对应卡片资源
     *
     * @param infoExt 待删除卡片信息
     */
    void removeCardItemData(CardstyleItemInfo infoExt);

    /**
     * reapply ui
     *
     * @param animatorPlay animation flag
     */
    void reApplyUi(boolean animatorPlay);
}

/*
 * Forwards plugin card style calls to launcher helpers and keeps no state: item removal goes to
 * the card style manager, position math for cells, two-column layouts and right-to-left flipping
 * goes to CardstyleUtils, and preview sizes come from CardPreviewHelper.
 */
package com.hihonor.android.plugin.service.card;

import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.plugin.launcher.card.ICardStyle;
import com.hihonor.plugin.launcher.card.ICardStyleItemInfo;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

/*
* 与卡片样式相关的功能
* */
public class PluginCardStyleImpl implements ICardStyle {
    @Override
    public void removeCardItemInfoNoOperateServiceDb(ICardStyleItemInfo cardItemInfo) {
        // Only a CardstyleItemInfo can be removed; other implementations are ignored without a
        // log.
        if (!(cardItemInfo instanceof CardstyleItemInfo)) {
            return;
        }
        CardstyleItemInfo info = (CardstyleItemInfo) cardItemInfo;
        CardstyleHolders.getCardStyleMgr().removeCardItemInfoNoOperateServiceDb(info);
    }

    @Override
    public int getCardLocationXByCellOfTwoColumn(IAppWidgetInfo appWidgetInfo, boolean isLeft) {
        // Unpacks the widget's cell x, span x and screen id for the two-column calculation; a null
        // appWidgetInfo throws NullPointerException here.
        return CardstyleUtils.getCardLocationXByCellOfTwoColumn(appWidgetInfo.getCellX(), appWidgetInfo.getSpanX(), appWidgetInfo.getScreenId(), isLeft);
    }

    @Override
    public int getCardLocationXByCell(int cellX) {
        return CardstyleUtils.getCardLocationXByCell(cellX);
    }

    @Override
    public int convertCardXLocationToRtl(int cardLocationX, int flipWidth) {
        return CardstyleUtils.convertCardXLocationToRtl(cardLocationX, flipWidth);
    }

    @Override
    public int[] getCardSizeView(int sizeLevel) {
        // The size array from CardPreviewHelper is returned as it is, with no checks on sizeLevel
        // here.
        return CardPreviewHelper.getCardSizeView(sizeLevel);
    }

    @Override
    public void startActivityToService(boolean isValid) {
        CardstyleUtils.startActivityToService(isValid);
    }
}

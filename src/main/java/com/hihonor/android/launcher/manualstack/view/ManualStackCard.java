/*
 * Wraps a card root view as one item of the stack widget and carries that card's
 * CardstyleItemInfo, which the stack utilities read for titles, widget ids and grid cells. The
 * item info is set from outside after construction, so it can be null until setItemInfo runs. In
 * that case getTitle returns an empty string instead of throwing. getContentView returns null when
 * the content is not an AppCardRootView.
 */
package com.hihonor.android.launcher.manualstack.view;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;

import java.util.Optional;

/**
 * 叠加态卡片，用于重写叠加态需要自定义的相关内容
 *
 */
public class ManualStackCard extends HnStackViewItemView {
    /**
     * The constructors leave this unset; ManualStackCardCreator fills it after building the card.
     */
    public CardstyleItemInfo mItemInfo;

    public ManualStackCard(Context context) {
        super(context);
    }

    public ManualStackCard(AppCardRootView appCardRootView) {
        // Uses the launcher as the context and hands the root view to the base item view as its
        // content.
        super(Launcher.getLauncher(), appCardRootView, 0);
    }

    /**
     * 用于获取卡片标题名称，主要用于无障碍的提示
     *
     * @return 返回卡片名称
     */
    public String getTitle() {
        CardstyleItemInfo itemInfo = getItemInfo();
        if (itemInfo == null) {
            Logger.err("ManualStackCard", "getTitle, cardstyleItemInfo is null");
            // An empty title makes the accessibility callers skip the title, since they test it
            // with TextUtils.isEmpty.
            return "";
        }

        ComponentName providerName = itemInfo.providerName;
        // Cards whose provider package is com.android.systemui get a fixed string resource instead
        // of their service name.
        if (providerName != null && "com.android.systemui".equals(providerName.getPackageName())) {
            return getContext().getString(2131821706);
        }

        return itemInfo.getServiceName();
    }

    /**
     * 更新底板样式
     *
     */
    public void updateBackground() {
        Optional<AppCardRootView> appCardRootView = ManualStackHelper.getAppCardRootView(this);
        if (!appCardRootView.isPresent()) {
            return;
        }

        AppCardRootView rootView = appCardRootView.get();
        // Sizes are recalculated before the round view updates its background from the root view's
        // item info.
        rootView.calculatorSizeInner();

        AppCardRoundView appCardRoundView = rootView.getAppCardRoundView();
        if (appCardRoundView == null) {
            Logger.err("ManualStackCard", "updateBackground, appCardRoundView is null");
            return;
        }

        appCardRoundView.updateBackground(rootView.getCardItemInfo());
    }

    public void setItemInfo(CardstyleItemInfo itemInfo) {
        mItemInfo = itemInfo;
    }

    public CardstyleItemInfo getItemInfo() {
        return mItemInfo;
    }

    @Override
    public AppCardRootView getContentView() {
        View contentView = super.getContentView();
        // Any other content view type yields null, so callers must check for it.
        if (contentView instanceof AppCardRootView) {
            return (AppCardRootView) contentView;
        }
        return null;
    }
}

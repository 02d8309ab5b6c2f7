/*
 * Turns a CardstyleItemInfo into an HnStackItem for the stack widget in three stages. First it
 * gets an AppCardRootView, reusing the one already hosted by the item info or creating and
 * registering a new one. Then it prepares that view for stack use and wraps it in a
 * ManualStackCard. Each stage returns Optional.empty or false on failure, and createStackItem
 * chains them so that any failure gives an empty result. The item info and the root view point at
 * each other through setHostView and the card's item info, which lets a later call reuse the same
 * root view.
 */
package com.hihonor.android.launcher.manualstack.view;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;

import java.util.Optional;

/**
 * 组装卡片的工具类，主要用于封装创建叠加态卡片的相关操作
 *
 */
public class ManualStackCardCreator {
    /**
     * 用于根据卡片信息创建卡片根视图
     *
     * @param cardstyleItemInfo 卡片信息
     * @return 返回卡片
     */
    public static Optional<AppCardRootView> createAppCardRootView(CardstyleItemInfo cardstyleItemInfo) {
        if (Launcher.getLauncher() == null) {
            Logger.err("ManualStackCardCreator", "createAppCardRootView, launcher is null");
            return Optional.empty();
        }

        if (cardstyleItemInfo == null) {
            Logger.err("ManualStackCardCreator", "createAppCardRootView, cardstyleItemInfo is null");
            return Optional.empty();
        }

        // Card data must be filled before the view can be built; if filling fails, no view is
        // created.
        if (!CardstyleHolders.getCardStyleMgr().fillCardstyleItemData(cardstyleItemInfo)) {
            return Optional.empty();
        }

        AppCardRootView appCardRootView = CardstyleMgr.createCardRootView(cardstyleItemInfo);
        if (appCardRootView == null) {
            return Optional.empty();
        }
        // This links the new view back to the item info, so a later createStackItem reuses it
        // instead of building another.
        cardstyleItemInfo.setHostView(appCardRootView);

        // False skips the round-view step, since the view was just built from freshly filled data.
        if (!preprocessingAppCardRootView(appCardRootView, false)) {
            return Optional.empty();
        }
        return Optional.of(appCardRootView);
    }

    /**
     * 用于对初始化之后的视图进行预处理
     *
     * @param appCardRootView 卡片根视图
     * @param needReSetCardView 是否需要重新设置卡片视图
     * @return 是否进行成功
     */
    public static boolean preprocessingAppCardRootView(AppCardRootView appCardRootView, boolean needReSetCardView) {
        if (appCardRootView == null) {
            Logger.err("ManualStackCardCreator", "preprocessingAppCardRootView, appCardRootView is null");
            return false;
        }

        CardstyleItemInfo cardstyleItemInfo = appCardRootView.getCardItemInfo();
        if (cardstyleItemInfo == null) {
            Logger.err("ManualStackCardCreator", "preprocessingAppCardRootView, cardstyleItemInfo is null");
            return false;
        }

        // The inner card view is re-filled and re-attached only when asked; a failure there aborts
        // before any layout change.
        if (needReSetCardView && !preprocessingAppCardRoundView(appCardRootView, cardstyleItemInfo)) {
            return false;
        }

        // Padding, size, visibility and scale or translation are reset so the root view fills the
        // stack card whatever state it held before.
        appCardRootView.changeCardStateForSwipe();
        appCardRootView.setPadding(0, 0, 0, 0);
        appCardRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        appCardRootView.setVisibility(View.VISIBLE);
        appCardRootView.resetScaleAndTranslation();
        return true;
    }

    public static boolean preprocessingAppCardRoundView(AppCardRootView appCardRootView, CardstyleItemInfo cardstyleItemInfo) {
        if (appCardRootView == null || cardstyleItemInfo == null) {
            Logger.err("ManualStackCardCreator", "preprocessingAppCardRoundView, "
                    + "appCardRootView or cardstyleItemInfo is null");
            return false;
        }

        // Data is re-filled on every call, including when an existing card view is reused below.
        if (!CardstyleHolders.getCardStyleMgr().fillCardstyleItemData(cardstyleItemInfo)) {
            return false;
        }

        AppCardRoundView appCardRoundView = appCardRootView.getAppCardRoundView();
        // 已有卡片视图时复用，否则重新创建
        View cardView = appCardRootView.getCardView();
        // There are four cases. With no card view and no round view, the new inner view is added
        // directly. With no card view but a round view, it is added through the stack-specific
        // path and the round view's layout is fixed. With a card view but no round view, the
        // existing card view is added again. With both present, only the layout parameters are
        // reset.
        if (cardView == null) {
            // A null inner view fails the preprocessing before any view is added.
            View innerView = CardstyleMgr.createCardInnerView(cardstyleItemInfo);
            if (innerView == null) {
                Logger.err("ManualStackCardCreator",
                        "preprocessingAppCardRoundView, innerView is null, cardstyleItemInfo = " + cardstyleItemInfo);
                return false;
            }

            if (appCardRoundView == null) {
                appCardRootView.addCardView(innerView);
            } else {
                appCardRootView.addCardViewIfInManualStack(innerView);
                appCardRootView.setAppCardRoundViewLayoutParamsIfInManualStack();
            }
        } else {
            if (appCardRoundView == null) {
                appCardRootView.addCardView(cardView);
            } else {
                appCardRootView.setCardViewLayoutParamsIfInManualStack();
                appCardRootView.setAppCardRoundViewLayoutParamsIfInManualStack();
            }
        }

        return true;
    }

    /**
     * 用于创建叠加的卡片，便于统一管理卡片的创建流程
     *
     * @param appCardRootView 待转化的卡片容器根视图
     * @return 返回卡片视图
     */
    public static Optional<HnStackViewItemView> createManualStackCard(AppCardRootView appCardRootView) {
        if (appCardRootView == null) {
            return Optional.empty();
        }

        // Sets display type 0 and clears the long-click listener before wrapping.
        appCardRootView.setDisplayType(0);
        appCardRootView.setOnLongClickListener(null);

        ManualStackCard manualStackCard = new ManualStackCard(appCardRootView);
        // The content size comes from the root view's card dimensions, while the card itself fills
        // its parent.
        manualStackCard.setContentViewSize(appCardRootView.getCardWidth(), appCardRootView.getCardHeight());
        manualStackCard.setItemInfo(appCardRootView.getCardItemInfo());
        manualStackCard.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return Optional.of(manualStackCard);
    }

    /**
     * 创建叠加卡片的数据结构对象
     *
     * @param cardstyleItemInfo 卡片数据项
     * @return 返回创建的叠加卡片及其数据的组装体
     */
    public static Optional<HnStackItem> createStackItem(CardstyleItemInfo cardstyleItemInfo) {
        if (cardstyleItemInfo == null) {
            Logger.err("ManualStackCardCreator", "createStackItem, cardstyleItemInfo is null");
            return Optional.empty();
        }

        AppCardRootView appCardRootView = cardstyleItemInfo.getHostView();
        if (appCardRootView == null) {
            // A failed creation leaves null here, which createManualStackCard turns into an empty
            // result.
            appCardRootView = createAppCardRootView(cardstyleItemInfo).orElse(null);
        } else {
            // An existing host view is prepared again with needReSetCardView true, so its data is
            // re-filled and its card view re-attached or laid out again.
            if (!preprocessingAppCardRootView(appCardRootView, true)) {
                return Optional.empty();
            }
        }

        // Wraps the card in a new HnStackItem; an empty Optional passes through unchanged.
        return createManualStackCard(appCardRootView).map(HnStackItem::new);
    }
}

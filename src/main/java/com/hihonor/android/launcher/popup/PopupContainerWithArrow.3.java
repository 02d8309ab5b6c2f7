package com.hihonor.android.launcher.popup;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import com.hihonor.android.launcher.yoyo.model.YOYOShortCutItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView
        implements DragSource, DragController.DragListener {

    /**
     * 卡片的下方的来源，0：卡片 1：卡片堆叠 2：widget 3: 应用图标
     * */
    public static enum Source {
        FROM_DESK_CARD,
        FROM_DESK_STACK,
        FROM_DESK_WIDGET,
        FROM_DESK_APP
    }
    public PopupContainerHeader mHeaderView;
    public View mFirstPopupView;
    public PopupContainerHeader mAddonFooterView;
    public boolean mIsAboveIcon;
    public int mMaxItemWidth;
    public PopupContainerHeader mPopupContainerHeader;
    public View mShortCutWidgetIcon;

    public Source mSourceType;

    public final Launcher mLauncher;
    public FolderIcon mOriginalFolderIcon;
    public LauncherAppWidgetHostView mOriginalWidget;
    public ShortcutsItemView mShortcutsItemView;
    public View mBlurView;
    public AppCardRootView sTransYyView;
    public List<YOYOShortCutItemInfo> deepShortCutItemInfos = null;
    /**
     * This is static, so the value is shared by every popup instance and carries over between
     * popups.
     */
    public static int sTransYyAnimDistance = 0;

    public void populateAndShowForCardFolderIcon(final FolderIcon folderIcon, boolean showHeader) {
        if (folderIcon == null) {
            return;
        }

        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        mOriginalFolderIcon = folderIcon;

        if (showHeader) {
            addHeaderViewForCardFolderIcon(false, folderIcon);
        }

        // orientAboutIcon decides mIsAboveIcon from the measured size. If the popup ends up above
        // the icon, the children are rebuilt in upward order and measured and oriented again,
        // because the new children can change the size.
        measure(0, 0);
        // The width is taken before the rebuild and reused afterwards, because removeAllViews
        // drops the views that the first pass sized.
        int finalItemWidth = getItemWidth(mLauncher);
        mMaxItemWidth = finalItemWidth;
        orientAboutIcon(folderIcon);
        if (mIsAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            if (showHeader) {
                addHeaderViewForCardFolderIcon(true, folderIcon);
            }
            measure(0, 0);
            orientAboutIcon(folderIcon);
        }

        // Widths are set only after the final rebuild, so they land on the views that are actually
        // shown.
        if (mHeaderView != null && mHeaderView.getLayoutParams() != null) {
            mHeaderView.getLayoutParams().width = finalItemWidth;
        }
        if (mAddonFooterView != null && mAddonFooterView.getLayoutParams() != null) {
            mAddonFooterView.getLayoutParams().width = finalItemWidth;
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();

        mFirstPopupView = mHeaderView.getActionsViewByIndex(0);

        mLauncher.getDragController().addDragListener(this);

        setTextVisibility(false);
        initItemViewList();

        BubbleTip.getInstance().showInPopupContainer(folderIcon, 3, this);
    }

    public void populateAndShow(AppWidgetHostView widgetView, Object itemInfo) {
        if (widgetView instanceof AppCardRootView) {
            populateAndShowCard((AppCardRootView) widgetView, (LauncherAppWidgetInfo) itemInfo);
            return;
        }
        // Returns before anything is attached to the drag layer, so a widget without a header
        // leaves no popup or blur view behind.
        if (!addHeaderViewForWidget(itemInfo)) {
            return;
        }

        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);
        // mOriginalWidget is set only for launcher widget host views. Other host views leave the
        // previous value in place.
        if (widgetView instanceof LauncherAppWidgetHostView) {
            mOriginalWidget = (LauncherAppWidgetHostView) widgetView;
        }

        measure(0, 0);
        orientAboutIcon(widgetView);
        if (mIsAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            addHeaderViewForWidget(itemInfo);
            measure(0, 0);
            orientAboutIcon(widgetView);
        }

        if (mHeaderView != null && mHeaderView.getLayoutParams() != null) {
            mHeaderView.getLayoutParams().width = getItemWidth(getContext());
        }

        if (mAddonFooterView != null && mAddonFooterView.getLayoutParams() != null) {
            mAddonFooterView.getLayoutParams().width = getItemWidth(getContext());
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();

        mLauncher.getDragController().addDragListener(this);

        initItemViewList();
    }

    /**
     * Relies on the text width last stored in PopupContainerHeader, which adjustSize overwrites.
     */
    public final int getItemWidth(Context context) {
        int finalItemWidth = ResUtils.getFinalItemWidth(context, PopupContainerHeader.getTextMaxWidth());
        return finalItemWidth;
    }

    public void populateAndShowSwipCard(View originalView, AppWidgetHostView widgetView, Object itemInfo) {
        if (widgetView instanceof AppCardRootView) {
            ShowSwipCard(originalView, (AppCardRootView) widgetView, (LauncherAppWidgetInfo) itemInfo);
            return;
        }

        if (!addHeaderViewForWidget(itemInfo)) {
            return;
        }

        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        measure(0, 0);
        orientAboutIcon(widgetView);
        if (mIsAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            addHeaderViewForWidget(itemInfo);
            measure(0, 0);
            orientAboutIcon(widgetView);
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();

        mLauncher.getDragController().addDragListener(this);

        initItemViewList();
    }

    /**
     * The popup is attached to the drag layer before its content is built, and measure and orient
     * run on it while it is attached.
     */
    public final void populateAndShowCard(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo) {
        mSourceType = Source.FROM_DESK_CARD;
        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        mOriginalWidget = widgetView;
        setOrientation(LinearLayout.VERTICAL);
        // Clear the item infos that addYOYONormalHeader may have stored earlier, so the plain menu
        // is built from slist alone.
        AppCardPopupMenuHelper.setShortCutItemInfos(null);
        // Treated as not YOYO when no checker is present.
        boolean isYoyo = PluginManager.getChecker()
                .map(checker -> checker.checkCurrentWidget(itemInfo))
                .orElse(false);
        // createYOYOPopWindow always returns true, so a YOYO card never falls through to the plain
        // shortcut menu below.
        if (isYoyo && createYOYOPopWindow(widgetView, itemInfo)) {
            return;
        }
        List<String> slist = AppCardPopupMenuHelper.getShortcutItems(mLauncher, widgetView);
        addDummyViews(AppCardPopupMenuHelper.getPopulateItems(slist));
        popupItemIfInManualStack(widgetView, itemInfo, false);

        measure(0, 0);
        mPopupContainerHeader = (PopupContainerHeader)findViewById(R.id.work_widget_pop_menu_header);

        setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        boolean isAboveIcon = mIsAboveIcon;
        // The upward rebuild runs only when sTransYyAnimDistance is non-negative; a negative
        // distance keeps the first-pass layout even when the popup sits above the card. The
        // rebuild adds the header before the items, the reverse of the first pass, so the stack is
        // mirrored when the popup opens upward.
        if (sTransYyAnimDistance >= 0 && isAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            mShortcutsItemView = null;
            AppCardPopupMenuHelper.reverseShortcutItems(slist);
            PopupPopulator.Item[] items = AppCardPopupMenuHelper.getPopulateItems(slist);
            popupItemIfInManualStack(widgetView, itemInfo, true);
            addDummyViews(items);
            measure(0, 0);
            setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        }
        adjustSize(widgetView, itemInfo, slist);
    }

    /**
     * Shared finishing step for card popups: corners, open animation, drag listener, then item
     * widths from the longest text.
     */
    public final void adjustSize(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo, List<String> list) {
        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();

        // The card view is kept only when a translate distance is set. A distance of zero leaves
        // sTransYyView unchanged.
        if (sTransYyAnimDistance != 0) {
            sTransYyView = widgetView;
        }

        mLauncher.getDragController().addDragListener(this);

        int cardManuMaxWidth = getMaxWidth(list);
        int cardManuFinalItemWidth = ResUtils.getFinalItemWidth(mLauncher, cardManuMaxWidth);
        // The width is stored through a static setter, so later getItemWidth calls for any popup
        // use this card's text width.
        PopupContainerHeader.setTextMaxWidth(cardManuFinalItemWidth);
        mMaxItemWidth = cardManuFinalItemWidth;
        // Without a shortcuts view, the menu items, initItemViewList and the manual-stack report
        // are all skipped.
        if (mShortcutsItemView == null) {
            return;
        }
        AppCardPopupMenuHelper.buildMenuItemLayout(mLauncher, list,
                mShortcutsItemView.getShortcutsLayout(), itemInfo, mBlurView, (message) -> {
                    // The floating shortcut icon is removed from the drag layer before the popup
                    // closes. Returning true marks the click as handled.
                    if (mShortCutWidgetIcon != null) {
                        mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
                        mShortCutWidgetIcon = null;
                    }
                    close(false);
                    return true;
                });

        initItemViewList();
        CardstyleItemInfo cardItemInfo = widgetView.getCardItemInfo();
        // A long press is reported only for cards inside a manual stack that has stack info.
        if (cardItemInfo != null && cardItemInfo.isInManualStack()) {
            ManualStackHelper.getManualStackInfo(cardItemInfo)
                    .ifPresent(manualStackInfo -> ManualStackReporter.getInstance()
                            .reportLongPressManualStackCard(manualStackInfo, cardItemInfo));
        }
    }

    /**
     * Same two-pass pattern as populateAndShowCard. In the upward pass the manual-stack header
     * comes first and the YOYO header parts after it, the reverse of the first pass.
     */
    public final void createYOYOWidgetPopMenu(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo) {
        removeAllViews();
        mHeaderView = null;
        mShortcutsItemView = null;
        YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(this, widgetView, itemInfo, false);
        List<String> slist = addYOYONormalHeader(widgetView, itemInfo, false);
        popupItemIfInManualStack(widgetView, itemInfo, false);

        measure(0, 0);
        mPopupContainerHeader = (PopupContainerHeader)findViewById(R.id.work_widget_pop_menu_header);

        setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        boolean isAboveIcon = mIsAboveIcon;
        if (sTransYyAnimDistance >= 0 && isAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            mShortcutsItemView = null;
            popupItemIfInManualStack(widgetView, itemInfo, true);
            slist = addYOYONormalHeader(widgetView, itemInfo, true);
            YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(this, widgetView, itemInfo, true);
            measure(0, 0);
            mPopupContainerHeader = (PopupContainerHeader)findViewById(R.id.work_widget_pop_menu_header);
            setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        }
        adjustSize(widgetView, itemInfo, slist);
    }

    public final List<String> addYOYONormalHeader(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo, boolean
            isAboveIcon) {
        List<String> slist = new ArrayList<>();
        if (!YOYOCardPopWindowHelper.getInstance().createNormalHeader(this, widgetView, itemInfo, mIsAboveIcon)) {
            List<YOYOShortCutItemInfo> items = getDeepShortCutItemInfos(widgetView, itemInfo);
            // A null or empty YOYO list falls back to the card's regular shortcut items.
            if (items == null || items.isEmpty()) {
                slist = AppCardPopupMenuHelper.getShortcutItems(mLauncher, widgetView);
            } else {
                slist = items.stream().map(YOYOShortCutItemInfo::getText).collect(Collectors.toList());
                if (isAboveIcon) {
                    // Collections.reverse reorders the list returned by getDeepShortCutItemInfos
                    // itself, not a copy. slist was taken from it before this point, so it is
                    // reversed separately below to keep both in the same order.
                    Collections.reverse(items);
                }
                AppCardPopupMenuHelper.setShortCutItemInfos(items);
            }
            if (isAboveIcon) {
                AppCardPopupMenuHelper.reverseShortcutItems(slist);
            }
            addDummyViews(AppCardPopupMenuHelper.getPopulateItems(slist));
        }
        return slist;
    }

    public final void popupItemIfInManualStack(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo, boolean
            isReversed) {
        CardstyleItemInfo cardItemInfo = widgetView.getCardItemInfo();
        boolean isManualStackCard = cardItemInfo != null && cardItemInfo.isInManualStack();
        if (!isManualStackCard) { // cards in a manual stack get no widget header
            addHeaderViewForWidgetWithMargin(itemInfo, isReversed);
        }
    }

    public boolean createYOYOPopWindow(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo) {
        // This is false only when the app card view is an AbsRecommendHostView, since instanceof
        // already fails on null.
        boolean showPopWindow = widgetView.getAppCardView() instanceof AbsRecommendHostView && widgetView.getAppCardView() != null ? false : true;
        Logger.info("PopupContainerWithArrow ", "pressWidget:"+showPopWindow);

        if (!showPopWindow) {
            View curTouchView = ((AbsRecommendHostView) widgetView.getAppCardView()).getCurPressView();
            // No pressed child opens the YOYO menu. Pressing the host view itself defers to the
            // plugin check, which is false when no checker exists. Pressing any other child shows
            // the normal menu plus a second YOYO window.
            if (curTouchView == null) {
                showPopWindow = true;
            } else if (curTouchView == widgetView.getAppCardView()) {
                showPopWindow = PluginManager.getChecker()
                        .map(checker -> checker.checkYOYOSupportCustomizePopupWindow())
                        .orElse(false);
            }
        }

        if (showPopWindow) {
            createYOYOWidgetPopMenu(widgetView, itemInfo);
        } else {
            createNormalWidgetPopMenu(widgetView, itemInfo, true);
            // Release before creating, so the second window always belongs to this card.
            YOYOCardPopWindowHelper.getInstance().release();
            YOYOCardPopWindowHelper.getInstance().createYOYOPopupWindowIfNeed(getContext(), widgetView, itemInfo);
            YOYOCardPopWindowHelper.getInstance().bindSecondYOYOPopWindow(this);
        }
        return true;
    }

    public final void addHeaderViewMenuBack(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo) {
        PopupContainerHeader header = (PopupContainerHeader) mLauncher.getLayoutInflater()
                .inflate(2131493280, this, false);
        addView(header);
        header.setSingleView(true);
        header.setShowForCardStack(true);
        header.addDropActionView(20);
        if (itemInfo instanceof LauncherAppWidgetInfo) {
            header.bindWidget((LauncherAppWidgetInfo) itemInfo);
        }
        int spacing = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        // add margin for popup about icon
        if (mIsAboveIcon) {
            ((LinearLayout.LayoutParams) header.getLayoutParams()).bottomMargin = spacing;
        } else {
            ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin = spacing;
        }
        // The back header gets the same width as the card's menu items, so the column edges line
        // up.
        List<String> slist = AppCardPopupMenuHelper.getShortcutItems(mLauncher, widgetView);
        int cardManuMaxWidth = getMaxWidth(slist);
        int cardManuFinalItemWidth = ResUtils.getFinalItemWidth(mLauncher, cardManuMaxWidth);
        if (header.getLayoutParams() != null) {
            header.getLayoutParams().width = cardManuFinalItemWidth;
        }
    }

    /**
     * Parts are added as header, content, bottom. Each createNormal* call returns true when the
     * helper supplied that part itself, and the local fallback is added only when it returns
     * false.
     */
    public final void createNormalWidgetPopMenu(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo,
                                           boolean needBackArrow) {
        setOrientation(LinearLayout.VERTICAL);
        YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(this, widgetView, itemInfo, mIsAboveIcon);
        List<String> slist = new ArrayList<>();
        if (!YOYOCardPopWindowHelper.getInstance().createNormalHeader(this, widgetView, itemInfo, mIsAboveIcon)) {
            List<YOYOShortCutItemInfo> items = getDeepShortCutItemInfos(widgetView, itemInfo);
            if (items == null || items.isEmpty()) {
                slist = AppCardPopupMenuHelper.getShortcutItems(mLauncher, widgetView);
            } else {
                slist = items.stream().map(YOYOShortCutItemInfo::getText).collect(Collectors.toList());
            }
            addDummyViews(AppCardPopupMenuHelper.getPopulateItems(slist));
        }

        YOYOCardPopWindowHelper.getInstance().createNormalContentEx(this, widgetView, itemInfo, mIsAboveIcon);
        if (!YOYOCardPopWindowHelper.getInstance().createNormalContent(this, widgetView, itemInfo, mIsAboveIcon)) {
            addHeaderViewForWidgetWithMargin(itemInfo, false);
        }

        YOYOCardPopWindowHelper.getInstance().createNormalBottom(this, widgetView, itemInfo, needBackArrow, mIsAboveIcon);
        if (needBackArrow) {
            addHeaderViewMenuBack(widgetView, itemInfo);
        }

        measure(0, 0);
        mPopupContainerHeader = (PopupContainerHeader)findViewById(R.id.work_widget_pop_menu_header);

        setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        boolean isAboveIcon = mIsAboveIcon;
        // The upward rebuild adds bottom, content, header, so the stack is mirrored when the popup
        // opens above the card.
        if (isAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            mShortcutsItemView = null;
            if (!YOYOCardPopWindowHelper.getInstance().createNormalBottom(this, widgetView, itemInfo, needBackArrow, mIsAboveIcon)) {
                if (needBackArrow) {
                    addHeaderViewMenuBack(widgetView, itemInfo);
                }
            }
            if (!YOYOCardPopWindowHelper.getInstance().createNormalContent(this, widgetView, itemInfo, mIsAboveIcon)) {
                addHeaderViewForWidgetWithMargin(itemInfo, true);
            }
            if (!YOYOCardPopWindowHelper.getInstance().createNormalHeader(this, widgetView, itemInfo, mIsAboveIcon)) {
                addDummyViews(AppCardPopupMenuHelper.getPopulateItems(slist));
            }
            YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(this, widgetView, itemInfo, mIsAboveIcon);
            measure(0, 0);
            setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        }
        if (sTransYyAnimDistance != 0) {
            sTransYyView = widgetView;
        }
    }

    /**
     * A card is oriented against its container view rather than against the host view itself.
     */
    public void setPopupItemWidthAndOrientAboutIcon(AppCardRootView widget, List<String> slist) {
        if (widget == null) {
            Logger.warn("setPopupItemWidthAndOrientAboutIcon widget is null");
            return;
        }
        setPopItemWidth(slist);
        orientAboutIcon(widget.getCardContainerView());
    }

    public void setPopupItemWidthAndOrientAboutIcon(View widget, List<String> slist) {
        if (widget == null) {
            Logger.warn("setPopupItemWidthAndOrientAboutIcon widget is null");
            return;
        }
        setPopItemWidth(slist);
        orientAboutIcon(widget);
    }

    /**
     * Nothing is resized when the header has no action name text, so the views keep their inflated
     * widths.
     */
    private void setPopItemWidth(List<String> slist) {
        if (mPopupContainerHeader == null) {
            return;
        }
        if (mPopupContainerHeader.getActionName() == null
                || TextUtils.isEmpty(mPopupContainerHeader.getActionName().getText())) {
            return;
        }
        int cardManuMaxWidth = getMaxWidth(slist);
        int cardManuFinalItemWidth = ResUtils.getFinalItemWidth(mLauncher, cardManuMaxWidth);
        mMaxItemWidth = cardManuFinalItemWidth;
        if (mPopupContainerHeader.getLayoutParams() != null) {
            mPopupContainerHeader.getLayoutParams().width = cardManuFinalItemWidth;
        }
        if (mHeaderView != null) {
            if (mHeaderView.getLayoutParams() != null) {
                mHeaderView.getLayoutParams().width = cardManuFinalItemWidth;
            }
        }
        if (mShortcutsItemView != null) {
            if (mShortcutsItemView.getShortcutsLayout() != null
                    && mShortcutsItemView.getShortcutsLayout().getLayoutParams() != null) {
                mShortcutsItemView.getShortcutsLayout().getLayoutParams().width = cardManuFinalItemWidth;
            }
        }
    }

    /**
     * Returns the widest text among the header's action name and the entries of slist, all
     * measured with the same size argument. For example, texts measuring 120 and 96 give 120.
     * Returns 0 when there is no header text and slist is null or empty.
     */
    public int getMaxWidth(List<String> slist) {
        int cardItemOldMaxWidth = 0;
        if (mPopupContainerHeader != null) {
            if (mPopupContainerHeader.getActionName() != null
                    && !TextUtils.isEmpty(mPopupContainerHeader.getActionName().getText())) {
                String name = mPopupContainerHeader.getActionName().getText().toString();
                // The header name is measured with the same size argument as the items, so the
                // widths are comparable.
                int textLen = ResUtils.getTextWidth(mLauncher, 14, name);
                if (cardItemOldMaxWidth < textLen) {
                    cardItemOldMaxWidth = textLen;
                }
            }
        }
        if (slist != null && slist.size() > 0) {
            for (int j = 0; j < slist.size(); j++) {
                int textLen = ResUtils.getTextWidth(mLauncher, 14, slist.get(j));
                if (cardItemOldMaxWidth < textLen) {
                    cardItemOldMaxWidth = textLen;
                }
            }
        }
        return cardItemOldMaxWidth;
    }
}

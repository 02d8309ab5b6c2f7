/*
 * Builds and runs the long-press popup menu for desktop cards. getShortcutItems and
 * getShortcutItemsSwipCard pick localized titles for a card and widen a shared text-width maximum
 * through setPopupTextWidth. The two buildMenuItemLayout methods then fill the rows already in the
 * container with those titles, icons and one click listener per row. The listener sends each click
 * to an action by comparing the row tag, which is the title text, with the same string resources.
 * Static state links these steps: mPaint and mTextMaxWidth hold the width until
 * resetVariableState, shortCutItemInfos holds parsed items until the next click, and
 * mIntersectingViews holds the cards pushed aside while a card is enlarged.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.card.CardReporter;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormContainer;
import com.hihonor.android.launcher.cardstyle.CardMenuMgr;
import com.hihonor.android.launcher.cardstyle.CardPositionFinder;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.WidgetCardPreviewData;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.gridlayout.GridOccupyStatus;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.model.BasicCellLayoutInfo;
import com.hihonor.android.launcher.manualstack.ManualStackDialogHelper;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.DropActionCommand;
import com.hihonor.android.launcher.model.bean.CardCell;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.IDropActionCommand;
import com.hihonor.android.launcher.popup.PopupContainerHeader;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.PopupDeleteWidgetDialogHelper;
import com.hihonor.android.launcher.popup.PopupPopulator;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.yoyo.model.YOYOShortCutItemInfo;
import com.hihonor.plugin.launcher.card.ICardRecoverManager;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.brivirel.card.api.Card;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card menu helper.
 */
public class AppCardPopupMenuHelper {
    private static final String TAG = "AppCardPopupMenuHelper";

    /**
     * Card-size threshold for the resize entry: a card whose getCardSize is below 2 gets the
     * enlarge title, and one of 2 or more gets the shrink title.
     */
    private static final int PARAMETER = 2;

    /**
     * Each ID_ constant is a string resource id that gives both a menu title and, once resolved,
     * the tag the click listener matches. Two entries that resolve to the same text therefore
     * can't be told apart when clicked.
     */
    private static final int ID_APP_CARD_EDIT = R.string.app_card_edit;

    private static final int ID_APP_CARD_ENLARGE = R.string.app_card_enlarge;

    private static final int ID_APP_CARD_MORE = R.string.app_card_more;

    private static final int ID_APP_CARD_REMOVE = R.string.app_card_remove;

    private static final int ID_APP_CARD_SERVICE = R.string.app_card_service;

    private static final int ID_APP_CARD_SHRINK = R.string.app_card_shrink;

    private static final int ID_APP_CARD_ABOUT = R.string.all_app_icon_more_info_label;

    private static final int ID_ACCOUNT = R.string.app_card_account;

    private static final int ID_REMOVE_MANUAL_STACK_CARD = R.string.manual_stack_card_delete;

    /**
     * Intent extra key that passes the card's appWidgetId to the edit activity started by
     * startEditActivity.
     */
    private static final String EDIT_INTENT_KEY = "appWidgetId";

    /**
     * Created on first use by setPopupTextWidth with a text size from that first context's display
     * metrics. It is kept until resetVariableState sets it back to null.
     */
    private static Paint mPaint;

    /**
     * Running maximum, in whole pixels, of every title measured since the last resetVariableState.
     * It only grows between resets, so titles from an earlier menu still count unless a reset
     * comes between menus.
     */
    private static int mTextMaxWidth = 0;

    /**
     * Views that an enlarge in progress has pushed off the target area.
     * switchAppSuggestionCardSize fills it, and the two reset helpers read it. The field is public
     * and getIntersectingViews returns the same list, so outside code shares it.
     */
    public static List<View> mIntersectingViews = new ArrayList<>();

    /**
     * Parsed items for the next menu. buildMenuItemLayout attaches them to the icon views only
     * when their count equals the row count. Every click path that reaches the end of the listener
     * clears them.
     */
    private static List<YOYOShortCutItemInfo> shortCutItemInfos;

    private AppCardPopupMenuHelper() {
    }

    /**
     * getPopulateItems
     *
     * @param shortcuts shortcut titles
     *
     * @return items to populate
     */
    public static PopupPopulator.Item[] getPopulateItems(List<String> shortcuts) {
        // An empty notification list goes to the populator, so only the shortcut titles supply the
        // items.
        List<NotificationKeyData> deepShortcutViewList = new ArrayList<>();
        return PopupPopulator.getItemsToPopulate(shortcuts, deepShortcutViewList,
                null);
    }

    /**
     * Get appCard short cut items
     *
     * @param context Context
     *
     * @return shortCut item
     */
    public static List<String> getShortcutItems(Context context, AppCardRootView view) {
        // A null context or view gives an immutable empty list, so callers must not add to the
        // result.
        if (context == null || view == null) {
            return Collections.emptyList();
        }
        return getShortcutItems(context, view.getCardItemInfo());
    }

    /**
     * Get appCardItemInfo short cut items
     *
     * @param context  Context
     *
     * @param cardItemInfo appCardItemInfo
     *
     * @return shortCut item
     */
    public static List<String> getShortcutItems(Context context, CardstyleItemInfo cardItemInfo) {
        // Without card info the menu has no entries. The result is immutable, as in the overload
        // above.
        if (cardItemInfo == null) {
            return Collections.emptyList();
        }
        // Worked out before any check, even when the More entry is later left out.
        String moreText = getMoreCardText(context, cardItemInfo);

        List<String> shortcuts = new ArrayList<>();

        // The order of these checks sets the menu order: edit, account, enlarge or shrink, more,
        // remove, about, then stacked-card remove. reverseShortcutItems can flip it later. Each
        // added title is also measured so the popup width covers the widest one.
        if (CardMenuMgr.isCanEdit(cardItemInfo)) {
            String edit = context.getResources().getString(ID_APP_CARD_EDIT);
            shortcuts.add(edit);
            setPopupTextWidth(context, edit);
        }

        if (CardMenuMgr.isCanAccount(cardItemInfo)) {
            String account = context.getResources().getString(ID_ACCOUNT);
            shortcuts.add(account);
            setPopupTextWidth(context, account);
        }

        // The resize entry needs a plugin checker that accepts the card's host view, and it is
        // never shown on tablets. If no checker is present the Optional falls back to false, and
        // the entry is left out.
        if (PluginManager.getChecker().map(
            checker -> checker.checkCurrentWidget(cardItemInfo.getHostView())).orElse(false)
                && !RoPropConstant.IS_TABLET) {
            String enlargeOrShrink = "";
            // Example: a card of size 1 gets the enlarge title, while one of size 2 or 3 gets the
            // shrink title. The click handler then calls switchAppSuggestionCardSize with true or
            // false.
            if (cardItemInfo.getCardSize() < PARAMETER) {
                enlargeOrShrink = context.getResources().getString(ID_APP_CARD_ENLARGE);
            } else {
                enlargeOrShrink = context.getResources().getString(ID_APP_CARD_SHRINK);
            }
            shortcuts.add(enlargeOrShrink);
            setPopupTextWidth(context, enlargeOrShrink);
        }

        if (CardMenuMgr.isCanMore(cardItemInfo)) {
            shortcuts.add(moreText);
            setPopupTextWidth(context, moreText);
        }

        // The normal remove entry needs home lock off, and the card must be outside a manual stack
        // or in a fully opened one. The check below is the exact opposite for stacked cards, so at
        // most one of the two remove entries appears, and none while home lock is on.
        if (!Settings.isHomeLock() && (!cardItemInfo.isInManualStack() || ManualStackHelper.isFullyOpenedState(cardItemInfo))) {
            String remove = context.getResources().getString(ID_APP_CARD_REMOVE);
            shortcuts.add(remove);
            setPopupTextWidth(context, remove);
        }

        if (CardMenuMgr.isCanAbout(cardItemInfo)) {
            String about = context.getResources().getString(ID_APP_CARD_ABOUT);
            shortcuts.add(about);
            setPopupTextWidth(context, about);
        }

        if (!Settings.isHomeLock() && cardItemInfo.isInManualStack() && !ManualStackHelper.isFullyOpenedState(cardItemInfo)){
            // 卡片托管卡的删除操作
            String removeManualStackCard = context.getResources().getString(ID_REMOVE_MANUAL_STACK_CARD);
            shortcuts.add(removeManualStackCard);
            setPopupTextWidth(context, removeManualStackCard);
        }

        return shortcuts;
    }

    /**
     * Fills the More string resource with a card name. Cards whose provider is the Android system
     * UI package use a fixed string resource as the name, and all others use the card's app name.
     * A null providerName falls to the app name.
     */
    private static String getMoreCardText(Context context, CardstyleItemInfo cardItemInfo) {
        String cardName;
        if (cardItemInfo.providerName != null && "com.android.systemui".equals(cardItemInfo.providerName.getPackageName())) {
            cardName = context.getString(2131821706);
        } else {
            cardName = cardItemInfo.getAppName();
        }
        return context.getResources().getString(ID_APP_CARD_MORE, cardName);
    }

    /**
     * parse short cut item info
     *
     * @param context Context
     *
     * @param view AppCardRootView
     *
     * @param shortCutInfo shortCutInfos
     *
     * @return shortCut item
     */
    public static List<YOYOShortCutItemInfo> parseShortCutItemInfo(Context context, AppCardRootView view, String shortCutInfo) {
        // Returns null rather than an empty list when the input is empty or the view or its card
        // info is missing, so callers must check for null. If the JSON is malformed partway, the
        // catch keeps the items already added, so a partial list comes back.
        if (TextUtils.isEmpty(shortCutInfo) || view == null || view.getCardItemInfo() == null) {
            return null;
        }
        List<YOYOShortCutItemInfo> shortcuts =
            new ArrayList<YOYOShortCutItemInfo>();
        JSONArray shortCutInfoJsArray;
        try {
            shortCutInfoJsArray = new JSONArray(shortCutInfo);
            int length = shortCutInfoJsArray.length();
            for (int i = 0; i < length; i++) {

                JSONObject jsItem = shortCutInfoJsArray.getJSONObject(i);
                // Entries without an integer action, or with action -1, are skipped without
                // creating an item.
                int action = jsItem.optInt("action", -1);
                if (action == -1) {
                    continue;
                }
                YOYOShortCutItemInfo shortCutItemInfo =
                    new YOYOShortCutItemInfo();

                // For action 255 the JSON text is ignored and the More text built from the card is
                // used. A resId of -1 means resetImageView applies no resource override for this
                // row.
                if (action == 255) {
                    // more
                    shortCutItemInfo.setText(getMoreCardText(context, view.getCardItemInfo()));
                    shortCutItemInfo.setResId(-1);
                    shortCutItemInfo.setDrawableResId(jsItem.optInt("resId", -1));
                } else if (action == 13) {
                    // remove
                    shortCutItemInfo.setText(jsItem.optString("text"));
                    // Action 13 always gets the delete icon, whatever icon the JSON gives. The
                    // click listener also treats action 13 as remove.
                    shortCutItemInfo.setResId(R.drawable.all_app_editmode_delete_icon);
                } else if (action == 29) {
                    // yoyo_edit
                    shortCutItemInfo.setText(jsItem.optString("text"));
                    shortCutItemInfo.setResId(2131231650);
                } else {
                    shortCutItemInfo.setText(jsItem.optString("text"));
                    shortCutItemInfo.setResId(-1);
                    shortCutItemInfo.setDrawableResId(jsItem.optInt("resId", -1));
                }
                shortCutItemInfo.setAction(action);
                // Entries whose final text is empty are dropped, so an item with an action but no
                // text never reaches the menu.
                if (!TextUtils.isEmpty(shortCutItemInfo.getText())) {
                    shortcuts.add(shortCutItemInfo);
                }
            }

        } catch (JSONException e) {
            Logger.info(TAG, "getShortCutItemInfo parse err");
        }
        return shortcuts;
    }

    /**
     * parse short cut item info
     *
     * @param shortCutInfo shortCutInfos
     *
     * @return shortCut item
     */
    public static List<YOYOShortCutItemInfo> parseShortCutItemInfo(String shortCutInfo) {
        // Overload without a context or view: it has no special actions and copies text, resId and
        // action straight from JSON. The resId stored here is later set as the icon resource when
        // it isn't -1. Null input, dropped entries and partial results behave as in the overload
        // above.
        if (TextUtils.isEmpty(shortCutInfo)) {
            return null;
        }
        List<YOYOShortCutItemInfo> shortcuts =
            new ArrayList<YOYOShortCutItemInfo>();
        JSONArray shortCutInfoJsArray;
        try {
            shortCutInfoJsArray = new JSONArray(shortCutInfo);
            int length = shortCutInfoJsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsItem = shortCutInfoJsArray.getJSONObject(i);
                int action = jsItem.optInt("action", -1);
                if (action == -1) {
                    continue;
                }
                YOYOShortCutItemInfo shortCutItemInfo =
                    new YOYOShortCutItemInfo();
                shortCutItemInfo.setText(jsItem.optString("text"));
                shortCutItemInfo.setResId(jsItem.optInt("resId", -1));
                shortCutItemInfo.setAction(action);
                if (!TextUtils.isEmpty(shortCutItemInfo.getText())) {
                    shortcuts.add(shortCutItemInfo);
                }
            }

        } catch (JSONException e) {
            Logger.info(TAG, "getShortCutItemInfo parse err");
        }
        return shortcuts;
    }

    /**
     * The first call fixes the Paint text size at 14sp converted to pixels plus 0.5. Each title's
     * measured width is cut down to an int and compared with the stored maximum. Example: if the
     * maximum is 90 and a title measures 120.7 px, it becomes 120, and a later title of 100.2 px
     * leaves it at 120.
     */
    private static void setPopupTextWidth(Context context, String content) {
        if (mPaint == null) {
            mPaint = new Paint();
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                14.0f, context.getResources().getDisplayMetrics());
            mPaint.setTextSize(textSize + 0.5f);
        }
        mTextMaxWidth = Math.max((int) mPaint.measureText(content), mTextMaxWidth);
    }

    /**
     * Turns the accumulated title maximum into the final item width through ResUtils. Before any
     * title is measured, or right after resetVariableState, it passes 0.
     */
    public static int getContainerTextWidth(Context context) {
        return ResUtils.getFinalItemWidth(context, mTextMaxWidth);
    }

    /**
     * reverse shortcut items
     *
     * @param shortcuts String
     */
    public static void reverseShortcutItems(List<String> shortcuts) {
        // Reverses the list in place. A null or empty list is left as it is.
        if (shortcuts != null && !shortcuts.isEmpty()) {
            Collections.reverse(shortcuts);
        }
    }

    /**
     * Same in-place reversal for parsed items, so they can be kept in the same order as reversed
     * titles.
     */
    public static void reverseShortcutItemInfos(List<YOYOShortCutItemInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            Collections.reverse(infos);
        }
    }

    /**
     * Get swip appCard short cut items
     *
     * @param context Context
     *
     * @param view AppCardRootView
     *
     * @return shortCut item
     */
    public static List<String> getShortcutItemsSwipCard(Context context, AppCardRootView view) {
        // Swipe-card menu: view must be non-null, since its card info is read without a check. An
        // edit entry is added only when the provider's edit page contains a slash, which is the
        // package/activity form that startEditActivity splits. A More entry always follows. Only
        // the More title is measured for width.
        List<String> shortcuts = new ArrayList<String>();
        CardstyleItemInfo cardItemInfo = view.getCardItemInfo();
        String appTitleName = AppCardPopupMenuHelper.getSwipeCardMenuTitle(cardItemInfo);
        // A null title from getSwipeCardMenuTitle falls back to the card's app name.
        if (appTitleName == null) {
            appTitleName = cardItemInfo.getAppName();
        }
        WidgetCardProviderInfo cardProviderInfo = cardItemInfo.getWidgetCardProviderInfo();
        String cardEditPage = cardProviderInfo != null ? cardProviderInfo.getCardEditPage() : null;
        boolean isServiceEditPage = !TextUtils.isEmpty(cardEditPage) && cardEditPage.contains("/");
        if (isServiceEditPage) {
            String edit = context.getResources().getString(ID_APP_CARD_EDIT);
            shortcuts.add(edit);
        }
        String more = context.getResources().getString(ID_APP_CARD_MORE, appTitleName);
        shortcuts.add(more);
        String card = context.getResources().getString(ID_APP_CARD_MORE, appTitleName);
        setPopupTextWidth(context, card);
        return shortcuts;
    }

    /**
     * Reads a ComponentName from the card intent's extra and takes a title from IconUtils only
     * when the component belongs to one particular package. Every other case returns null, so the
     * caller uses the app name.
     */
    private static String getSwipeCardMenuTitle(CardstyleItemInfo cardItemInfo) {
        if (cardItemInfo == null || cardItemInfo.intent == null) {
            return null;
        }
        ComponentName componentName = cardItemInfo.intent.getParcelableExtra(
                "value_string_item_info_component");
        if (componentName == null) {
            return null;
        }
        String cardPackageName = componentName.getPackageName();
        String appTitleName = null;
        if ("com.hihonor.contacts".equals(cardPackageName)) {
            appTitleName = IconUtils.getTitle(componentName);
        }
        return appTitleName;
    }

    /**
     * Build appCard menu item layout
     *
     * @param context Context
     *
     * @param shortcuts items
     *
     * @param container root layout
     *
     * @param info launcher AppWidget Info
     *
     * @param originBubble originBubble
     *
     * @param callback call back Handler
     */
    public static void buildMenuItemLayout(Context context, List<String> shortcuts,
                            LinearLayout container, LauncherAppWidgetInfo info, View originBubble,
                                           Handler.Callback callback) {

        // Runs at the front of the main queue, ahead of other pending messages. Child i is paired
        // with title i, so shortcuts needs at least as many entries as the container has children.
        // Children that aren't DeepShortcutView are skipped but still use up their index.
        Executors.MAIN_EXECUTOR.getHandler().postAtFrontOfQueue(() -> {
            int count = container.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = container.getChildAt(i);
                if (view instanceof DeepShortcutView) {
                    String shortcutTitle = shortcuts.get(i);
                    view.setTag(shortcutTitle);
                    DeepShortcutView details = (DeepShortcutView) view;
                    View bubbleText = details.getTextView();
                    if (bubbleText instanceof BubbleTextView) {
                        ((BubbleTextView) bubbleText).setText(shortcutTitle);
                    }
                    View imageView = details.getIconView();
                    // Parsed items are attached as icon tags only when their count equals the row
                    // count. If the counts differ, every row falls back to the icon picked from
                    // its title.
                    if (shortCutItemInfos != null && (shortCutItemInfos.size() == count)) {
                        imageView.setTag(shortCutItemInfos.get(i));
                    }
                    // Called after the tag is set, so the parsed item's icon override can replace
                    // the icon chosen from the title.
                    resetImageView(imageView, shortcutTitle);
                    details.setOnLongClickListener(null);

                    // Page index 1 marks the normal card menu. In the listener this skips the
                    // swipe-card dismiss, hides the scratch button in the preview, and allows the
                    // second-card report for More.
                    view.setOnClickListener(getOnClickListener(context, info, originBubble,
                            callback, 1));
                    if (view.getLayoutParams() != null) {
                        // Every row gets the same width from the popup header, so all items line
                        // up whatever their text length.
                        view.getLayoutParams().width = PopupContainerHeader.getTextMaxWidth();
                    }
                }
            }
        });
    }

    /**
     * Sizes the icon as a square from one dimension, sets its start margin and picks a drawable by
     * matching the title with each known string. An unmatched title gets the More icon. A parsed
     * item in the tag then overrides this: a resId other than -1 replaces the icon, and a drawable
     * replaces it again. So a drawable wins over resId, and resId wins over the title.
     */
    private static void resetImageView(View imageView, String shortCutItemTitle) {
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        int iconPadding = imageView.getResources().getDimensionPixelSize(R.dimen.all_app_board_margin_horizonal);
        imageParams.width = iconPadding;
        imageParams.height = iconPadding;
        imageParams.setMarginStart(imageView.getResources().getDimensionPixelSize(R.dimen.all_app_board_view_margin_horizonal));
        imageView.setLayoutParams(imageParams);
        if(imageView instanceof HwImageView) {
            if(imageView.getResources().getString(ID_APP_CARD_REMOVE).equals(shortCutItemTitle)) {
                ((HwImageView) imageView).setImageResource(R.drawable.all_app_editmode_delete_icon);
            } else if(imageView.getResources().getString(ID_APP_CARD_EDIT).equals(shortCutItemTitle)) {
                ((HwImageView) imageView).setImageResource(R.drawable.all_app_editmode_edit_mode);
            } else if(imageView.getResources().getString(ID_ACCOUNT).equals(shortCutItemTitle)) {
                ((HwImageView) imageView).setImageResource(R.drawable.ic_bind_icon);
            } else if(imageView.getResources().getString(ID_APP_CARD_ABOUT).equals(shortCutItemTitle)) {
                ((HwImageView) imageView).setImageResource(R.drawable.edit_arguments_icon);
            } else if(imageView.getResources().getString(ID_APP_CARD_ENLARGE).equals(shortCutItemTitle)) {
                ((HwImageView) imageView).setImageResource(R.drawable.all_app_card_enlarge_icon);
            } else if(imageView.getResources().getString(ID_APP_CARD_SHRINK).equals(shortCutItemTitle)) {
                ((HwImageView) imageView).setImageResource(R.drawable.all_app_card_shrink_icon);
            } else if(imageView.getResources().getString(ID_REMOVE_MANUAL_STACK_CARD).equals(shortCutItemTitle)) {
                ((HwImageView) imageView).setImageResource(R.drawable.all_app_editmode_delete_icon);
            } else {
                ((HwImageView) imageView).setImageResource(R.drawable.all_app_editmode_more_icon);
            }
            if (imageView.getTag() instanceof YOYOShortCutItemInfo) {
                YOYOShortCutItemInfo shorCutItemInfo = (YOYOShortCutItemInfo) imageView.getTag();
                if(shorCutItemInfo.getResId() != -1) {
                    ((HwImageView) imageView).setImageResource(shorCutItemInfo.getResId());
                }
                if(shorCutItemInfo.getDrawable() != null) {
                    ((HwImageView) imageView).setImageDrawable(shorCutItemInfo.getDrawable());
                }
            }
        }
    }

    /**
     * Clicks are matched in a fixed order. Remove comes first and also catches parsed items with
     * action 13. Then come edit, account, about, stacked remove, enlarge and shrink. Anything else
     * goes to the last branch, which handles parsed actions or More. Only the stacked-card remove
     * path and the parsed non-More path return early, so they skip clearing shortCutItemInfos at
     * the end.
     */
    private static View.OnClickListener getOnClickListener(Context context,
            LauncherAppWidgetInfo info, View originBubble, Handler.Callback callback, int pageIndex) {
        return (view) -> {
            Object tag = view.getTag();
            YOYOShortCutItemInfo shortcutInfo = getShortcutInfo(view);
            // Only the swipe-card menu (page 0) dismisses its touch-handler view. The second
            // argument is false only when the edit entry was clicked.
            if (pageIndex == 0) {
                CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD,
                    !context.getResources().getString(ID_APP_CARD_EDIT).equals(tag));
            }
            // Remove first tries the manual-stack route. If that showed a dialog or deleted the
            // card, the listener returns, and the normal removal dialog and reports don't run.
            if (context.getResources().getString(ID_APP_CARD_REMOVE).equals(tag)
                    || (shortcutInfo != null && 13 == shortcutInfo.getAction())) {
                //当前是否有卡片托管滑动面板
                if (removeManualStackCardOpened(info, callback)) {
                    return;
                }
                Launcher launcher = (Launcher) context;
                // The popup's bubble view is taken off the drag layer before the plugin is told
                // and the delete dialog is created.
                launcher.getDragLayer().removeView(originBubble);
                //根据id 获取相应的卡片删除动作
                IDropActionCommand command =
                        DropActionCommand.getDropActionCommand(13);
                // The card pop window is told only when the plugin UI and its pop window are both
                // present. It gets the same action-13 command that the delete dialog receives.
                PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                    .ifPresent(cardPopWindow -> cardPopWindow.onClickItem(command, info));
                if (PopupContainerWithArrow.isShowing(launcher)) {
                    AbstractFloatingView.closeAllOpenViews(launcher, false);
                }
                PopupDeleteWidgetDialogHelper.createDialog(Launcher.getLauncher(), command, info);
                callback.handleMessage(null);
                // The card id for the removal report is null when the card has no service info,
                // and empty when the service info has no card.
                if (info instanceof CardstyleItemInfo) {
                    CardstyleItemInfo cardstyleItemInfo = (CardstyleItemInfo) info;
                    ServiceCardInfo serviceCardInfo = cardstyleItemInfo.getServiceCardInfo();
                    String cardId = null;
                    if (serviceCardInfo != null) {
                        cardId = serviceCardInfo.getCard() != null ? serviceCardInfo.getCard().getCardId() : "";
                    }
                    CardReporterData.getInstance().reportRemoveStableCard(cardstyleItemInfo, cardId);
                    // The current workspace page is sent as a string with the right-second-card
                    // removal report, and only for cards whose tag marks them as right second
                    // cards.
                    int screenPos = Launcher.getLauncher().getWorkspace().getCurrentPage();
                    String secondCardTag = cardstyleItemInfo.getSecondCardTag();
                    if (RightSecondCardReporterData.isRightSecondCard(secondCardTag)) {
                        Logger.info(TAG + "reportRSRemove");
                        RightSecondCardReporterData.reportRSRemove(cardstyleItemInfo,
                            String.valueOf(screenPos), secondCardTag);
                    }
                }
            } else if (context.getResources().getString(ID_APP_CARD_EDIT).equals(tag)) {
                // Edit: a JS card that has both an instance and an edit URL starts its own edit
                // screen. Otherwise a blur view is added and the provider or service edit page is
                // launched. The callback is signaled even when info is not a card.
                Launcher launcher = (Launcher) context;
                launcher.getDragLayer().removeView(originBubble);
                if (PopupContainerWithArrow.isShowing(launcher)) {
                    AbstractFloatingView.closeAllOpenViews(launcher, false);
                }
                if (info instanceof CardstyleItemInfo) {
                    CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
                    CardReporterData.getInstance().reportPackClassOrgin(info, pageIndex,
                        4019);
                    Card card = cardInfo.getJsCardInstance();
                    String editUrl = cardInfo.getEditableJsCardUrl();
                    if (card != null && editUrl != null) {
                        card.startEditActivity(editUrl, "com.hihonor.android.launcher");
                    } else {
                        CardstyleUtils.addBlurViewToDragLayer();
                        startEditActivity(context, cardInfo);
                    }
                }
                callback.handleMessage(null);
            } else if (context.getResources().getString(ID_ACCOUNT).equals(tag)) {
                // Account: if the service center is installed and the bind URL is not empty, it
                // opens bindUrl?serverId=serviceId as a VIEW intent in a new, cleared task. For
                // example, bind URL u and service id 7 give u?serverId=7. If the service center is
                // not installed, recovery is started with the service id and the card id, or an
                // empty string when there is no card.
                if (info instanceof CardstyleItemInfo) {
                    CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
                    ServiceCardInfo info1 = cardInfo.getServiceCardInfo();
                    if (info1 != null) {
                        if (ServiceCenterGuildManager.isInstall()) {
                            if (StringUtils.isNotEmpty(info1.getBindUrl())) {
                                String reqUrl = info1.getBindUrl() + "?serverId=" + info1.getServiceId();
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reqUrl));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Logger.err(TAG, "intent has exception");
                                }
                            }
                        } else {
                            String serviceId = info1.getServiceId();
                            String cardId = info1.getCard() != null ? info1.getCard().getCardId() : "";
                            CardRecoverManager.getInstance()
                                    .recoverServiceCenter(serviceId, cardId, ICardRecoverManager.TriggerFrom.FROM_CARD);
                        }
                    }
                }
            } else if (context.getResources().getString(ID_APP_CARD_ABOUT).equals(tag)) {
                Launcher launcher = (Launcher) context;
                if (PopupContainerWithArrow.isShowing(launcher)) {
                    AbstractFloatingView.closeAllOpenViews(launcher, true);
                }
                // Opens the about page only for card infos. Other infos just close the popup.
                if (info instanceof CardstyleItemInfo) {
                    startAboutActivity(context, (CardstyleItemInfo) info);
                }
            } else if(context.getResources().getString(ID_REMOVE_MANUAL_STACK_CARD).equals(tag)) {
                // Stacked-card remove acts on the top item of the card's stack, found through
                // getTopStackItem, and not on a lookup of this card. A missing group, stack or top
                // item ends quietly after the callback.
                callback.handleMessage(null);
                if (info instanceof CardstyleItemInfo) {
                    CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
                    Optional<ManualStackGroup> manualStackGroupOptional = ManualStackHelper.getManualStackGroup(cardInfo);
                    if (manualStackGroupOptional.isPresent()) {
                        ManualStack manualStack = manualStackGroupOptional.get().getManualStack();
                        if (manualStack != null) {
                            Optional<HnStackItem> topItemOptional = ManualStackHelper.getTopStackItem(manualStack);
                            if (topItemOptional.isPresent()) {
                                HnStackItem topItem = topItemOptional.get();
                                // The global setting defaults to 0 when it isn't set. Then a
                                // confirm dialog is shown, and any other value deletes the card
                                // and reports it at once.
                                int isConfirm = android.provider.Settings.Global.getInt(context.getContentResolver(),
                                        "DELETE_MANUAL_STACK_CARD_CONFIRM", 0);
                                boolean deleteConfirm = (isConfirm == 0);
                                if (deleteConfirm) {
                                    ManualStackDialogHelper.createRemoveCardDialog(Launcher.getLauncher(),
                                            topItem, manualStack.getManualStackInfo(), true, false);
                                } else {
                                    manualStack.pressDeleteCard(topItem, true);
                                    manualStack.reportDeleteCard(topItem, 0);
                                }
                            }
                        }
                    }
                }
            } else if (context.getResources().getString(ID_APP_CARD_ENLARGE).equals(tag)) {
                // 放大
                switchAppSuggestionCardSize(context, info, true);
            } else if (context.getResources().getString(ID_APP_CARD_SHRINK).equals(tag)) {
                // 缩小
                switchAppSuggestionCardSize(context, info, false);
            } else {
                // A parsed item with an action other than 255 is forwarded to the plugin pop
                // window by its action. Popups close and the listener returns, with no preview
                // shown.
                if (shortcutInfo != null && shortcutInfo.getAction() != 255) {
                    PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                        .ifPresent(cardPopWindow -> cardPopWindow
                            .onClickItem(shortcutInfo.getAction(), info));
                    Launcher launcher = (Launcher) context;
                    if (PopupContainerWithArrow.isShowing(launcher)) {
                        AbstractFloatingView.closeAllOpenViews(launcher, false);
                    }
                    return;
                }
                // What remains is treated as More (action 255). The plugin is told, popups close,
                // and the bubble is tagged so the blur stays while the preview fragment opens for
                // this card.
                PluginManager.getUiOperate().flatMap(IPlugin.IUiOperate::getCardPopWindow)
                    .ifPresent(cardPopWindow -> cardPopWindow.onClickItem(
                        255, info));
                Launcher launcher = (Launcher) context;
                if (PopupContainerWithArrow.isShowing(launcher)) {
                    AbstractFloatingView.closeAllOpenViews(launcher, false);
                }
                originBubble.setTag("blur_not_dismiss");
                callback.handleMessage(null);
                if (info instanceof CardstyleItemInfo) {
                    CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
                    CardstyleHolders.getCardWidgetCustomizeManager()
                        .setPreviewData(new WidgetCardPreviewData(cardInfo));
                    CardstyleHolders.getCardWidgetCustomizeManager().setFromTools(false);
                    // The scratch button in the preview is hidden for every menu except the
                    // swipe-card one.
                    if (pageIndex != 0) {
                        CardstyleHolders.getCardWidgetCustomizeManager()
                            .setShowScratchButton(false);
                    }
                    Map<String, Object> extend = new HashMap<>();
                    extend.put("card_from_key",
                        CardPreviewHelper.OriginCard.FROM_DESK_CARD);
                    // Adds the app icon view only when a drag from an ability-form container is in
                    // progress. Otherwise the preview is shown without that entry.
                    setPreviewFragmentAppIconParams(context, extend);
                    CardstyleHolders.getCardWidgetCustomizeManager()
                        .show("fragment_card_show_key", extend, originBubble);
                    // The right-second-card More report is sent only from the normal card menu
                    // (page 1), with the current page as its screen position.
                    if (pageIndex == 1) {
                        int screenPos = Launcher.getLauncher().getWorkspace().getCurrentPage();
                        String secondCardTag = cardInfo.getSecondCardTag();
                        if (RightSecondCardReporterData.isRightSecondCard(secondCardTag)) {
                            Logger.info(TAG, "reportRSMore");
                            RightSecondCardReporterData
                                .reportRSMore(cardInfo, String.valueOf(screenPos), secondCardTag);
                        }
                    }
                    CardReporterData.getInstance().reportPackClassOrgin(cardInfo, pageIndex,
                        4021);
                }
            }

            // Clears the parsed items so a later menu can't attach stale tags. The two early
            // returns above skip this.
            setShortCutItemInfos(null);
        };
    }

    /**
     * Reads the parsed item from the row's icon tag. Rows that aren't DeepShortcutView, or icons
     * without such a tag, give null.
     */
    private static YOYOShortCutItemInfo getShortcutInfo(View view) {
        if (!(view instanceof DeepShortcutView)) {
            return null;
        }
        View imageView = ((DeepShortcutView) view).getIconView();
        return imageView.getTag() instanceof YOYOShortCutItemInfo ?
                (YOYOShortCutItemInfo) imageView.getTag() : null;
    }

    /**
     * Returns true only when the card's stack holds a stack item matched to this card and it
     * either showed the confirm dialog or deleted that item. Each earlier exit returns false, so
     * the caller goes on with normal removal. Unlike the stacked remove entry, this passes false
     * to the dialog and delete calls and signals the callback only on success.
     */
    private static boolean removeManualStackCardOpened(LauncherAppWidgetInfo info, Handler.Callback callback) {
        //当前是否有卡片托管滑动面板
        boolean started = false;
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return started;
        }
        if (!(info instanceof CardstyleItemInfo)) {
            return started;
        }
        CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
        Optional<ManualStackGroup> manualStackGroupOptional = ManualStackHelper.getManualStackGroup(cardInfo);
        if (!manualStackGroupOptional.isPresent()) {
            return started;
        }
        ManualStack manualStack = manualStackGroupOptional.get().getManualStack();
        if (manualStack == null) {
            return started;
        }
        Optional<HnStackItem> stackItemOptional = ManualStackHelper.getMatchedStackItem(manualStack, cardInfo);
        if (!stackItemOptional.isPresent()) {
            return started;
        }
        HnStackItem stackItem = stackItemOptional.get();
        // As in the stacked remove branch, an unset or zero global value means a confirm dialog is
        // shown before deleting.
        int isConfirm = android.provider.Settings.Global.getInt(launcher.getContentResolver(),
                "DELETE_MANUAL_STACK_CARD_CONFIRM", 0);
        boolean deleteConfirm = (isConfirm == 0);
        if (deleteConfirm) {
            ManualStackDialogHelper.createRemoveCardDialog(
                    launcher, stackItem, manualStack.getManualStackInfo(), false, false);
        } else {
            manualStack.pressDeleteCard(stackItem, false);
            manualStack.reportDeleteCard(stackItem, 0);
        }
        callback.handleMessage(null);
        started = true;
        return started;
    }

    /**
     * Puts the dragged app icon view into extend under the card app icon key. This needs a
     * Launcher context, a drag controller, a current drag object and an AbilityFormContainer as
     * drag source. A missing step is logged and leaves the map unchanged.
     */
    private static void setPreviewFragmentAppIconParams(Context context,
            Map<String, Object> extend) {
        if (!(context instanceof Launcher)) {
            Logger.warn(TAG, "setWidgetCustomizeManagerBubbleTextView context not Launcher");
            return;
        }
        DragController dragController = ((Launcher)context).getDragController();
        if (dragController == null) {
            Logger.warn(TAG, "setWidgetCustomizeManagerBubbleTextView dragController is null");
            return;
        }
        DropTarget.DragObject dragObject = dragController.getDragObject();
        if (dragObject == null) {
            Logger.warn(TAG, "setWidgetCustomizeManagerBubbleTextView dragObject is null");
            return;
        }
        DragSource dragSource = dragObject.dragSource;
        if (!(dragSource instanceof AbilityFormContainer)) {
            Logger.warn(TAG, "setWidgetCustomizeManagerBubbleTextView dragSource not AbilityFormContainer");
            return;
        }
        View appIconView = ((AbilityFormContainer) dragSource).getBubbleTextView();
        extend.put("card_app_icon_key", appIconView);
    }

    /**
     * The edit page must have the form package/activity with exactly one slash. Something like
     * a/b/c, or a trailing slash that split turns into one part, is ignored. An activity name
     * starting with a dot gets the package prefixed, so com.a/.Edit starts class com.a.Edit. If
     * the launch fails, the method returns before the card is recorded as the launched package.
     */
    private static void startEditActivity(Context context, CardstyleItemInfo info) {
        String editPage;
        if (info.getWidgetCardProviderInfo() != null) {
            editPage = info.getWidgetCardProviderInfo().getCardEditPage();
        } else {
            ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
            editPage = serviceCardInfo.getEditPage();
        }
        if (editPage == null || !editPage.contains("/")) {
            return;
        }
        String[] editInfo = editPage.split("/");
        if (editInfo.length != 2) {
            return;
        }
        String pkgName = editInfo[0];
        String activityName = editInfo[1];
        if (activityName.startsWith(".")) {
            activityName = pkgName + activityName;
        }
        Intent i = new Intent();
        i.setClassName(pkgName, activityName);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The card's widget id and a start-source value of 0 go with the intent so the edit screen
        // knows which card it edits.
        i.putExtra(EDIT_INTENT_KEY, info.appWidgetId);
        i.putExtra("start_edit_activity_from", 0);
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Logger.err(TAG, "start edit activity has exception");
            return;
        }
        CardstyleUtils.setCardLaunchPkgInfo(info);
    }


    /**
     * buildMenuItemLayoutSwipeCard
     *
     * @param context Context
     *
     * @param shortcuts items
     *
     * @param container root layout
     *
     * @param info launcher AppWidget Info
     *
     * @param originBubble originBubble
     *
     * @param callback call back Handler
     */
    public static void buildMenuItemLayoutSwipeCard(Context context, List<String> shortcuts,
                        LinearLayout container, LauncherAppWidgetInfo info, View originBubble,
                                                    Handler.Callback callback) {
        // The container is brought to the front at once, while the rows are filled later at the
        // front of the main queue. Unlike buildMenuItemLayout, it sets no row width and attaches
        // no parsed items, and the listener gets page index 0.
        Looper mainLoop = Looper.getMainLooper();
        container.bringToFront();
        new Handler(mainLoop).postAtFrontOfQueue(() -> {
            int count = container.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = container.getChildAt(i);
                if (view instanceof DeepShortcutView) {
                    String shortcutTitle = shortcuts.get(i);
                    view.setTag(shortcutTitle);
                    DeepShortcutView details = (DeepShortcutView) view;
                    View bubbleText = details.getTextView();
                    if (bubbleText instanceof BubbleTextView) {
                        ((BubbleTextView) bubbleText).setText(shortcutTitle);
                    }
                    View imageView = details.getIconView();
                    SwipCardImageView(imageView, shortcutTitle);
                    details.setOnLongClickListener(null);
                    view.setOnClickListener(getOnClickListener(context, info, originBubble,
                            callback, 0));
                }
            }
        });
    }

    /**
     * Swipe-card icon setup: same square size as resetImageView, but the margin is set as a left
     * margin. It only tells the edit title, which gets the edit icon, from the rest, which get the
     * More icon.
     */
    private static void SwipCardImageView(View imageView, String shortCutItemTitle) {
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        int iconPadding = imageView.getResources().getDimensionPixelSize(R.dimen.all_app_board_margin_horizonal);
        imageParams.width = iconPadding;
        imageParams.height = iconPadding;
        imageParams.leftMargin = imageView.getResources().getDimensionPixelSize(R.dimen.all_app_board_view_margin_horizonal);
        imageView.setLayoutParams(imageParams);
        if(imageView instanceof HwImageView) {
            if(imageView.getResources().getString(ID_APP_CARD_EDIT).equals(shortCutItemTitle)) {
                ((HwImageView) imageView).setImageResource(R.drawable.all_app_editmode_edit_mode);
            } else {
                ((HwImageView) imageView).setImageResource(R.drawable.all_app_editmode_more_icon);
            }
        }
    }

    /**
     * Call between menus so the next width is measured from zero and the Paint is rebuilt with the
     * current display metrics.
     */
    public static void resetVariableState() {
        AppCardPopupMenuHelper.mTextMaxWidth = 0;
        AppCardPopupMenuHelper.mPaint = null;
    }

    /**
     * Parses the about page like startEditActivity, but the intent carries no extras. A failed
     * launch is only logged. After a launch, successful or not, the card exit-animation package is
     * cleared, while a missing or malformed about page returns before that.
     */
    private static void startAboutActivity(Context context,CardstyleItemInfo info) {
        String aboutPage;
        if (info.getWidgetCardProviderInfo() != null) {
            aboutPage = info.getWidgetCardProviderInfo().getCardAboutPage();
        } else {
            ServiceCardInfo serviceCardInfo = info.getServiceCardInfo();
            aboutPage = serviceCardInfo.getAboutPage();
        }
        if (aboutPage == null || !aboutPage.contains("/")) {
            return;
        }
        String[] aboutInfo = aboutPage.split("/");
        if (aboutInfo.length != 2) {
            return;
        }
        String pkgName = aboutInfo[0];
        String activityName = aboutInfo[1];
        if (activityName.startsWith(".")) {
            activityName = pkgName + activityName;
        }
        Intent i = new Intent();
        i.setClassName(pkgName, activityName);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Logger.err(TAG, "start about activity has exception");
        }
        ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg();
    }

    /**
     * Swaps an app-suggestion card for a card of the other size at the same row, or as close to it
     * as the grid allows. The popup is closed first. Under home lock it shows a toast, reports the
     * attempt and stops. Cards that the plugin checker does not accept are left unchanged.
     */
    public static void switchAppSuggestionCardSize(Context context,
                                                   LauncherAppWidgetInfo info, boolean isEnlarge) {
        if (context == null || info == null) {
            return;
        }
        String switchActionStr = isEnlarge ? "enlarger" : "shrink";
        boolean isHomeLock = Settings.isHomeLock();
        Launcher launcher = (Launcher) context;
        // 关闭弹出框并根据情况决定是否振动
        if (PopupContainerWithArrow.isShowing(launcher)) {
            AbstractFloatingView.closeAllOpenViews(launcher, isHomeLock);
        }
        if (isHomeLock) {
           LauncherApplication.showToast(R.string.recommend_card_switch_size_homelock_string, Toast.LENGTH_SHORT);
           CardReporter.getInstance().reportSwitchAppCardSize(switchActionStr, "homeLock", "0010");
           return;
        }
        boolean isAppSuggestCard = false;
        if (info instanceof CardstyleItemInfo) {
            CardstyleItemInfo cardItem = (CardstyleItemInfo) info;
            isAppSuggestCard = PluginManager.getChecker()
                    .map(checker -> checker.checkCurrentWidget(cardItem))
                    .orElse(false);
        }
        if (!isAppSuggestCard) {
            return;
        }
        // Enlarge targets one fixed provider class and shrink another, both in the same package.
        // The new card info is built for that component.
        String targetClassName = isEnlarge ? "com.hihonor.assistant.recommend.provider.RecommendWidgetProvider" :
                "com.hihonor.assistant.recommend.provider.Recommend22WidgetProvider";
        ComponentName targetCardComponentName = new ComponentName("com.hihonor.assistant", targetClassName);
        CardstyleItemInfo targetItemInfo = CardstyleHolders.getCardStyleMgr().createCardItemInfo(
                targetCardComponentName, 11);
        if (targetItemInfo == null) {
            // 目标卡片创建失败时不做任何操作
            return;
        }

        GridCell targetCell = null; // 目标卡片位置
        // The x position is pulled back so the new span fits the grid. Example: 4 columns, card at
        // x 2, target spanX 4: 2 + 4 > 4, so newX becomes 0. A span wider than the grid makes newX
        // negative, and the resize stops.
        int newX = info.getCellX();
        int minCellId = CellNumCalculator.getInstance(context).getCellNumX();

        int changeSpanX = targetItemInfo.getSpanX();
        if (newX + changeSpanX > minCellId) {
            newX = minCellId - targetItemInfo.getSpanX();
        }
        if (newX < 0) {
            return;
        }
        // The target cell keeps the original container, screen and row. Only the x position and
        // the span follow the new card.
        targetCell = new GridCell().setContainer(info.getContainer()).setScreenId(info.getScreenId())
            .setCellX(newX).setCellY(info.getCellY())
            .setSpanX(targetItemInfo.getSpanX()).setSpanY(targetItemInfo.getSpanY());
        int status;
        // 被挤占的卡片是否找到了新位置
        boolean needMoveFirstCard = false;
        if (isEnlarge) {
            CellLayout parentLayout = launcher.getCellLayout(info.getContainer(), info.getScreenId());
            BasicCellLayoutInfo layoutInfo = LauncherLayoutManager.getInstance().getCurrentLayoutModel().getWorkspace();
            
            // Collects each distinct tagged view overlapping the target area except the card
            // itself, and frees its cells so the finder can move it. Rows past the layout's row
            // count are not scanned, so a target reaching below the grid only checks the rows that
            // exist.
            mIntersectingViews.clear();
            for (int spanY = targetCell.getCellY(); spanY < targetCell.getCellY() + targetCell.getSpanY()
                && spanY < layoutInfo.getCellNumY(); spanY++) {
                for (int spanX = newX; spanX < newX + targetCell.getSpanX(); spanX++) {
                    View oldView = parentLayout.getChildAt(spanX, spanY);
                    if (oldView != info.getHostView() && oldView != null) {
                        if (oldView.getTag() instanceof ItemInfo && !mIntersectingViews.contains(oldView)) {
                            ItemInfo tempItemInfo = (ItemInfo) oldView.getTag();
                            mIntersectingViews.add(oldView);
                            parentLayout.markCellsAsOccupiedForGridCell(tempItemInfo.getGridCell(),
                                GridOccupyStatus.Status.FREE);
                        }
                    }
                }
            }
            // If anything was pushed aside, the target area is marked occupied first so the finder
            // can't place pushed cards there. The finder gets the pushed cards, largest area
            // first, and may use a new screen.
            List<ItemInfo> intersectingItemInfoList = getNeedMoveItemInfoList(mIntersectingViews);
            if (intersectingItemInfoList.size() != 0) {
                parentLayout.markCellsAsOccupiedForGridCell(targetCell, GridOccupyStatus.Status.OCCUPIED);
                needMoveFirstCard = CardPositionFinder.findVacantAreaAndNewScreenIfNeeded(
                    intersectingItemInfoList, getNeedMoveItemOccupyInfo(intersectingItemInfoList));
                if (!needMoveFirstCard) {
                    // 所有屏都放不下，无法放大，下面的所有推动过重排的卡需要重置位置
                    resetMoveViewAndAppCardStatus(info.getGridCell(), targetCell, parentLayout);
                    CardReporter.getInstance().reportSwitchAppCardSize("enlarge",
                        "outOfSpaceAllScreen", "0010");
                    return;
                }
            }
            // A non-zero status is treated as failure. If cards were pushed aside, they are moved
            // back from the layout of the first pushed card into the original layout.
            status = CardstyleHolders.getStableCardMgr().addCardToScreen(targetItemInfo,
                new CardCell(targetCell, 4, false));
            if (status != 0) {
                Logger.err(TAG, "Add card to screen failed");
                // 仅在有卡片被推动时复原
                if (intersectingItemInfoList.size() != 0 && intersectingItemInfoList.get(0) != null) {
                    ItemInfo firstItemInfo = intersectingItemInfoList.get(0);
                    CellLayout movedCellLayout = launcher.getCellLayout(firstItemInfo.getContainer(),
                        firstItemInfo.getScreenId());
                    resetViewStatus(((CardstyleItemInfo) info).getHostView(), targetCell,
                        parentLayout, movedCellLayout);
                }
                CardReporter.getInstance().reportSwitchAppCardSize("enlarge", "addCardFailed", "0010");
                return;
            }
            CardReporter.getInstance().reportSwitchAppCardSize("enlarge", "true", "0010");
            // The animation layout is the target card's screen unless cards were pushed, in which
            // case the first pushed card's screen is used. The boolean tells the animation whether
            // both screens match.
            long enlargeCardScreenId = targetItemInfo.getScreenId();
            if (intersectingItemInfoList.size() > 0 && intersectingItemInfoList.get(0) != null) {
                enlargeCardScreenId = intersectingItemInfoList.get(0).getScreenId();
            }
            CellLayout targetCellLayout = launcher.getCellLayout(targetItemInfo.getContainer(), enlargeCardScreenId);
            AppCardAnimatorHelper.playAppCardEnlargeAnim(context, ((CardstyleItemInfo) info).getHostView(),
                targetItemInfo.getHostView(), enlargeCardScreenId == targetItemInfo.getScreenId(), targetCellLayout);
        } else {
            // Shrinking does not check for overlapping views. The smaller card is added at the
            // adjusted cell and the shrink animation plays.
            status = CardstyleHolders.getStableCardMgr().addCardToScreen(targetItemInfo,
                new CardCell(targetCell, 4, false));
            if (status != 0) {
                Logger.err(TAG, "Add card to screen failed");
                CardReporter.getInstance().reportSwitchAppCardSize("shrink", "addCardFailed", "0010");
                return;
            }
            CardReporter.getInstance().reportSwitchAppCardSize("shrink", "true", "0010");
            AppCardAnimatorHelper.playAppCardShrinkAnim(context, ((CardstyleItemInfo) info).getHostView(),
                targetItemInfo.getHostView());
        }
    }

    /**
     *  如果放大过程出错，复原被踢的卡，目前静态变量mIntersectingViews只能用于对应目标卡片所在屏
     * @param movedCardOldCell 原卡位置
     * @param movedCardNewCell 改变后的卡位置
     * @param oldCellLayout 原先目标卡所在屏
     */
    private static void resetMoveViewAndAppCardStatus(GridCell movedCardOldCell, GridCell movedCardNewCell, CellLayout oldCellLayout) {
        // Undoes the occupancy changes of a failed enlarge on one layout. It frees the target
        // area, marks the card's original cell taken again and marks each pushed card's current
        // grid cell taken. It uses mIntersectingViews, so it only holds for the screen where those
        // views were collected.
        if (movedCardOldCell == null || movedCardNewCell == null  || oldCellLayout == null) {
            return;
        }

        oldCellLayout.markCellsAsOccupiedForGridCell(movedCardNewCell, GridOccupyStatus.Status.FREE);
        oldCellLayout.markCellsAsOccupiedForGridCell(movedCardOldCell, GridOccupyStatus.Status.OCCUPIED);

        List<ItemInfo> intersectingItemInfoList = getNeedMoveItemInfoList(mIntersectingViews);
        if (intersectingItemInfoList.size() == 0) {
            return;
        }
        for (ItemInfo firstItemInfo:intersectingItemInfoList) {
            if (firstItemInfo != null) {
                oldCellLayout.markCellsAsOccupiedForGridCell(firstItemInfo.getGridCell(), GridOccupyStatus.Status.OCCUPIED);
            }
        }
    }

    /**
     * Used after a failed add. It frees the target area, marks the card's own cell taken and frees
     * the pushed cards' cells in the layout the finder moved them to. Then each pushed view's info
     * gets back the old screen, its layout-param cell and container -100, and that cell is marked
     * taken again. It changes only infos and occupancy, not the views' parents.
     */
    private static void resetViewStatus(AppCardRootView appCardRoot, GridCell movedCardOldCell, CellLayout oldCellLayout, CellLayout newCellLayout) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || appCardRoot == null || movedCardOldCell == null
            || newCellLayout == null || appCardRoot.getCardItemInfo() == null) {
            return;
        }
        oldCellLayout.markCellsAsOccupiedForGridCell(movedCardOldCell, GridOccupyStatus.Status.FREE);
        oldCellLayout.markCellsAsOccupiedForGridCell(appCardRoot.getCardItemInfo().getGridCell(), GridOccupyStatus.Status.OCCUPIED);
        List<ItemInfo> intersectingItemInfoList = getNeedMoveItemInfoList(mIntersectingViews);
        if (intersectingItemInfoList.size() == 0) {
            return;
        }
        for (ItemInfo firstItemInfo:intersectingItemInfoList) {
            if (firstItemInfo != null) {
                newCellLayout.markCellsAsOccupiedForGridCell(firstItemInfo.getGridCell(), GridOccupyStatus.Status.FREE);
            }
        }
        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // 按布局参数把被推动的卡片放回原屏
        for (View intersectingView : mIntersectingViews) {
            if (intersectingView != null) {
                if (intersectingView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                    CellLayout.LayoutParams lp = (CellLayout.LayoutParams)intersectingView.getLayoutParams();
                    if (intersectingView.getTag() instanceof ItemInfo) {
                        ItemInfo itemInfo = (ItemInfo)intersectingView.getTag();
                        itemInfo.setScreenId(workspace.getScreenIdByCellLayout(oldCellLayout))
                                .setCellX(lp.cellX).setCellY(lp.cellY)
                                .setContainer(-100L);
                        oldCellLayout.markCellsAsOccupiedForGridCell(itemInfo.getGridCell(), GridOccupyStatus.Status.OCCUPIED);
                    }
                }
            }
        }
    }

    /**
     * Returns the shared list itself, so changes by callers affect the reset helpers.
     */
    public static List<View> getIntersectingViews() {
        return mIntersectingViews;
    }

    /**
     * Keeps only non-null views tagged with an ItemInfo, in list order. An empty input gives an
     * empty, never null, list.
     */
    private static List<ItemInfo> getNeedMoveItemInfoList(List<View> views) {
        List<ItemInfo> intersectingItemInfoList = new ArrayList<>();
        for (View v : views) {
            if (v != null && v.getTag() instanceof ItemInfo) {
                ItemInfo itemInfo = (ItemInfo) v.getTag();
                intersectingItemInfoList.add(itemInfo);
            }
        }
        return intersectingItemInfoList;
    }

    /**
     * Returns null for an empty list, which switchAppSuggestionCardSize avoids by checking size
     * first. Otherwise it returns a copy sorted by area, largest first. Example: a 2x2 card (area
     * 4) comes before a 1x2 card (area 2). Cards of equal area keep their order because List.sort
     * is stable.
     */
    private static List<ItemInfo> getNeedMoveItemOccupyInfo(List<ItemInfo> needMoveItemInfoList) {
        if (needMoveItemInfoList.size() == 0) {
            return null;
        }
        List<ItemInfo> occupyItemInfoList = new ArrayList<>(needMoveItemInfoList);
        // 放置的时候要大的先放
        occupyItemInfoList.sort((itemInfo1, itemInfo2)
            -> itemInfo2.getSpanX() * itemInfo2.getSpanY()
            - itemInfo1.getSpanX() * itemInfo1.getSpanY());
        return occupyItemInfoList;
    }

    /**
     * 设置yoyo弹框的内容
     *
     * @param shortcutInfos List
     */
    public static void setShortCutItemInfos(List<YOYOShortCutItemInfo> shortcutInfos) {
        // Stores the reference as given. The listener sets it back to null after most clicks.
        shortCutItemInfos = shortcutInfos;
    }
}

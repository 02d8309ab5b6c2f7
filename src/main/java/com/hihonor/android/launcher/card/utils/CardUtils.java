/*
 * Helpers for the launcher's card features, all static with no mutable state of their own. Only
 * IS_SUPPORT is fixed once when the class loads. The methods check whether the immersive weather
 * widget and card support are enabled, and they scan workspace pages for stack views and card
 * folders. Service-card fingerprints are checked against the SHA-256 of the provider APK's first
 * signing certificate. Other methods apply wallpaper- or theme-driven title colors, build bundles,
 * spans and report parameters, and re-enable or scan-install an app. Most methods read global
 * singletons such as Launcher.getLauncher() or LauncherApplication.getActiveInstance(), and they
 * return false, null or empty when these are absent.
 */
package com.hihonor.android.launcher.card.utils;

import android.app.UiModeManager;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderCellLayout;
import com.hihonor.android.launcher.HotseatCellLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.PendingAddItemInfo;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherItemInfo;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.AppInfoData;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceExtraInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * card utils.
 */
public class CardUtils {
    /**
     * whether support weather card.
     */
    public static final boolean IS_SUPPORT = SystemPropertiesEx.getBoolean("msc.launcher.card_support", false);

    /**
     * tag to print
     */
    private static final String TAG = "CardUtils";

    /**
     * Used as the factor 2 in the aspect-ratio test, as the first argument to buildSpan, and to
     * derive the report card types 4 (2*2) and 5 (2*2+1).
     */
    private static final int NUM_TWO = 2;
    /**
     * Masks a signed byte to 0..255 so negative bytes do not sign-extend. For example, (byte) -1
     * becomes 255 and is written as "FF", not "FFFFFFFF".
     */
    private static final int HEX_BIT = 0xff;

    /**
     * 64 hex characters is exactly what bytes2Hex produces for a 32-byte SHA-256 digest, so a
     * fingerprint of any other length can never match.
     */
    private static final int FINGERPRINT_LENGTH = 64;

    /**
     * is host weather widget and support card feature.
     *
     * @param providerPackage weather widget package
     */
    public static boolean isSupportImmersiveWeatherWidget(String providerPackage, String providerClass) {
        // All three conditions must hold, checked in order: the exact weather provider, the card
        // feature flag, and new simple mode being off.
        if (!isHostWeatherWidget(providerPackage, providerClass)) {
            return false;
        }
        if (!isSupportCard()) {
            return false;
        }
        return !isNewSimpleModeOn();
    }

    /**
     * isSupportCard
     *
     * @return isSupportCard
     */
    public static boolean isSupportCard() {
        // Returns the property value read once at class load. A later change to the system
        // property is not seen until the process restarts.
        return IS_SUPPORT;
    }

    /**
     * is host weather widget.
     */
    public static boolean isHostWeatherWidget(String providerPackage, String providerClass) {
        // Requires an exact, case-sensitive match on both the package and the class. A null or
        // empty argument returns false before any comparison.
        return !TextUtils.isEmpty(providerPackage) && !TextUtils.isEmpty(providerClass)
            && "com.hihonor.android.totemweather".equals(providerPackage)
            && "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(providerClass);
    }

    /**
     * is host weather widget.
     */
    public static boolean isHostWeatherWidget(ComponentName componentName) {
        // A null component is treated as "not the weather widget" instead of being passed on.
        if (componentName != null) {
            return isHostWeatherWidget(componentName.getPackageName(), componentName.getClassName());
        }
        return false;
    }

    /**
     * 新简易模式
     *
     * @return true-开启
     */
    public static boolean isNewSimpleModeOn() {
        // Compares the launcher type with the constant 5.
        return Settings.getLauncherType() == 5;
    }

    /**
     * current cellLayout is in CellLayout or not.
     */
    public static boolean isInWorkSpaceCellLayout(ViewParent currentCellLayout) {
        // Any non-null parent counts unless it is a folder or hotseat cell layout, so workspace
        // pages and any other ViewParent type return true.
        return currentCellLayout != null && !(currentCellLayout instanceof FolderCellLayout)
            && !(currentCellLayout instanceof HotseatCellLayout);
    }

    /**
     * return true if needed to add padding to x in mCoodinate
     * an IStackView on CellLayout just returns false;
     * @param container host view
     * @return true if needed to add padding to x in mCoodinate
     */
    public static boolean isNeedToAddPaddingToX(View container) {
        // Stack views are rejected before any parent is touched, so they need not be attached.
        if (container instanceof IStackView) {
            return false;
        }
        // Precondition: the container and its parent must both be attached, since the grandparent
        // is read without null checks. The grandparent is what gets classified as a workspace cell
        // layout.
        ViewParent hostCellLayout = container.getParent().getParent();
        return isInWorkSpaceCellLayout(hostCellLayout);
    }

    /**
     * is Night mode
     *
     * @param context Context
     * @return true: Night mode
     */
    public static boolean isInNightMode(Context context) {
        if (context == null) {
            return false;
        }
        UiModeManager manager = context.getSystemService(UiModeManager.class);
        // True only when the manager exists and reports MODE_NIGHT_YES. MODE_NIGHT_AUTO,
        // MODE_NIGHT_NO or a missing manager all yield false.
        return !(manager == null || manager.getNightMode() != UiModeManager.MODE_NIGHT_YES);
    }

    /**
     * whether item info is already add card stack
     *
     * @param pendingItemInfo to be added item info
     * @return true : already added.
     */
    public static boolean isAlreadyAddCard(PendingAddItemInfo pendingItemInfo) {
        // Only pending widgets can collide with a card stack. Every other pending item type is
        // reported as not yet added.
        if (!(pendingItemInfo instanceof PendingAddWidgetInfo)) {
            return false;
        }
        return isAlreadyAddCard(pendingItemInfo.componentName);
    }

    /**
     * whether provider is already add card stack or not.
     *
     * @param provider provider
     * @return true : already added.
     */
    public static boolean isAlreadyAddCard(ComponentName provider) {
        if (provider == null) {
            return false;
        }
        // Only the immersive weather widget is limited. It counts as already added whenever any
        // stack view exists in the workspace, whatever that stack holds.
        if (CardUtils.isSupportCard() && isHostWeatherWidget(provider)) {
            Optional<IStackView> hnIndicatorStackView = getHnIndicatorStackViewInWorkspace();
            return hnIndicatorStackView.isPresent();
        }
        return false;
    }

    /**
     * whether an item exist in launcher and workspace
     *
     * @param provider provider
     * @return <code>true</code> if an item exist; <code>false</code> Otherwise.
     */
    public static boolean isItemExistInLauncher(ComponentName provider) {
        // Workspace items and the id map are merged into a HashSet, so an item present in both
        // collections is visited once when its copies compare equal.
        Set<ItemInfo> allItems = new HashSet<>(LauncherModel.getWorkspaceItems());
        allItems.addAll(LauncherModel.getItemsIdMap().values());

        // Matches on the intent's component and stops at the first hit. Items without an intent
        // never match.
        return allItems.stream().anyMatch(itemInfo -> {
            Intent intent = itemInfo.getIntent();
            if (intent == null) {
                return false;
            }
            return PackageManagerHelper.isSameComponentName(provider, intent.getComponent());
        });
    }

    /**
     * get SignMessageDigest
     *
     * @param context     context
     * @param packageName packageName
     * @return SignMessageDigest
     */
    public static String getSign(Context context, String packageName) {
        // Returns null for a missing context or empty package. isSignValidate treats null as a
        // mismatch.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            // Only the first signing certificate is hashed. A package signed with several
            // certificates is compared on that one alone.
            byte[] cert = pm.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            // The digest is hex-encoded in upper case, giving the 64-character string that
            // isSignValidate compares against the stored fingerprint.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            byte[] byteArray = messageDigest.digest(cert);
            return bytes2Hex(byteArray);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.err(TAG, "catch PackageManager.NameNotFoundException");
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger.err(TAG, "catch NoSuchMethodException");
            return null;
        }
    }

    /**
     * Writes two upper-case hex digits per byte in array order. For example, {0x0A, (byte) 0xF3}
     * gives "0AF3", and an empty array gives "".
     */
    public static String bytes2Hex(byte[] bts) {
        StringBuilder des = new StringBuilder();
        String tmp = null;
        for (byte bt : bts) {
            tmp = (Integer.toHexString(bt & HEX_BIT)).toUpperCase(Locale.ROOT);
            // toHexString drops the leading zero for values below 16: 10 gives "A", which the
            // padding turns into "0A" so every byte takes two characters.
            if (tmp.length() == 1) {
                des.append("0");
            }
            des.append(tmp);
        }
        return des.toString();
    }

    /**
     * 判断服务卡片指纹和应用签名一致
     */
    public static boolean isFingerPrintValidate(ServiceInfo serviceCardInfo) {
        if (serviceCardInfo == null) {
            Logger.info(TAG, "isFingerPrintValidate serviceCardInfo is null");
            return false;
        }
        String localFingerPrintStr = serviceCardInfo.getFingerPrint();
        String packageName = getServiceInfoPackageName(serviceCardInfo);
        boolean validate = isFingerPrintLengthValidate(localFingerPrintStr) && !TextUtils.isEmpty(packageName);
        return validate && isSignValidate(packageName, localFingerPrintStr);
    }

    /**
     * 判断服务卡片指纹和应用签名一致
     */
    public static boolean isFingerPrintValidate(ServiceCardInfo serviceCardInfo) {
        if (serviceCardInfo == null) {
            Logger.info(TAG, "isFingerPrintValidate serviceCardInfo is null");
            return false;
        }
        String localFingerPrintStr = serviceCardInfo.getFingerPrint();
        CardInfo cardInfo = serviceCardInfo.getCard();
        boolean validate = isFingerPrintLengthValidate(localFingerPrintStr) && cardInfo != null;
        return validate && isSignValidate(cardInfo.getWidgetPackage(), localFingerPrintStr);
    }

    /**
     * 获取serviceInfo中pkgName
     */
    public static String getServiceInfoPackageName(ServiceInfo serviceCardInfo) {
        List<CardInfo> cards = serviceCardInfo.getCards();
        if (cards != null && !cards.isEmpty()) {
            for (CardInfo card : cards) {
                if (card != null && !TextUtils.isEmpty(card.getWidgetPackage())) {
                    return card.getWidgetPackage();
                }
            }
        }
        return "";
    }

    /**
     * Case-sensitive exact equality. An empty package, a failed digest lookup or an empty
     * fingerprint all return false.
     */
    public static boolean isSignValidate(String packageName, String localFingerPrintStr) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String apkCertFingerPrint = getSign(LauncherApplication.getActiveInstance(), packageName);
        if (!TextUtils.isEmpty(apkCertFingerPrint) && !TextUtils.isEmpty(localFingerPrintStr)
            && localFingerPrintStr.equals(apkCertFingerPrint)) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the length, not that the characters are hex. A 64-character string of anything
     * passes this step and is rejected later by the equality check.
     */
    public static boolean isFingerPrintLengthValidate(String localFingerPrintStr) {
        if (StringUtils.isEmpty(localFingerPrintStr)) {
            return false;
        }
        return localFingerPrintStr.length() == FINGERPRINT_LENGTH;
    }

    /**
     * isFullScreenMode
     */
    public static boolean isFullScreenMode() {
        // Full screen means a pad-like display whose long side is at most twice its short side.
        return FoldDeviceManager.isDisplayLikePad() && !isHeight2MultiThanWidth();
    }

    /**
     * Orientation-independent, comparing max against twice min. For example, 1080x2400 gives 2400
     * > 2160, so true, while 1600x2560 gives 2560 > 3200, so false.
     */
    public static boolean isHeight2MultiThanWidth() {
        LayoutConfig layoutConfig = LauncherLayoutManager.getInstance().getCurrentConfig(Launcher.getLauncher(),
            false);
        int width = layoutConfig.getDisplayInfo().getScreenWidth();
        int height = layoutConfig.getDisplayInfo().getScreenHeight();
        return Math.max(width, height) > NUM_TWO * Math.min(width, height);
    }

    /**
     * getAppInfo
     */
    public static AppInfoData getAppInfo(ServiceCardInfo serviceCardInfo) {
        // Parses the service card's JSON into ServiceExtraInfo and returns its app info. It
        // returns null for a null card, empty JSON or a failed parse.
        if (serviceCardInfo == null) {
            return null;
        }
        String json = serviceCardInfo.getJson();
        AppInfoData appInfo = null;
        if (!TextUtils.isEmpty(json)) {
            Optional<ServiceExtraInfo> beanOpt = JsonUtil.jsonToBean(json, ServiceExtraInfo.class);
            if (beanOpt.isPresent()) {
                ServiceExtraInfo serviceExtraInfo = beanOpt.get();
                Logger.info(TAG, "getAppInfo extraInfo : " + serviceExtraInfo.toString());
                appInfo = serviceExtraInfo.getAppInfoData();
            }
        }
        return appInfo;
    }

    /**
     * getAppInfoData
     */
    public static AppInfoData getAppInfoData(ServiceInfo serviceCardInfo) {
        // Same result as getAppInfo but for ServiceInfo, delegating the parse to
        // getServiceExtraInfo. Both log the parsed bean.
        if (serviceCardInfo == null) {
            return null;
        }
        String json = serviceCardInfo.getJson();
        AppInfoData appInfo = null;
        if (!TextUtils.isEmpty(json)) {
            ServiceExtraInfo serviceExtraInfoInfo = getServiceExtraInfo(json);
            if (serviceExtraInfoInfo != null) {
                Logger.info(TAG, "getAppInfoData serviceExtra : " + serviceExtraInfoInfo.toString());
                appInfo = serviceExtraInfoInfo.getAppInfoData();
            }
        }
        return appInfo;
    }

    /**
     * Returns null for empty JSON or when JsonUtil yields an empty Optional, so callers need only
     * a null check.
     */
    public static ServiceExtraInfo getServiceExtraInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            Optional<ServiceExtraInfo> beanOpt = JsonUtil.jsonToBean(json, ServiceExtraInfo.class);
            if (beanOpt.isPresent()) {
                return beanOpt.get();
            }
        }
        return null;
    }

    /**
     * updateServiceCardTitle
     */
    public static void updateServiceCardTitle() {
        // Walks every host widget of the stable card manager and skips entries with no service
        // card info or no host view.
        List<CardstyleItemInfo> widgetInfos = CardstyleHolders.getStableCardMgr().getHostWidgetInfos();
        for (CardstyleItemInfo info : widgetInfos) {
            if (info == null || info.getServiceCardInfo() == null) {
                continue;
            }
            AppCardRootView hostView = info.getHostView();
            if (hostView == null) {
                continue;
            }
            // The title update touches views, so it runs directly only on the main thread. From
            // any other thread it is posted to the main handler and happens after this method
            // returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                hostView.updateAppWidgetTitle();
            } else {
                Executors.MAIN_EXECUTOR.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hostView.updateAppWidgetTitle();
                    }
                });
            }
        }
    }

    /**
     * setTitleTextColorWithTheme
     */
    public static void setTitleTextColorWithTheme(HwTextView... textViews) {
        // Does nothing when the launcher is absent or the theme supplies its own text color.
        // Otherwise every given view gets black or white depending on the wallpaper.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "setTitleTextColorWithTheme, launcher is null");
            return;
        }
        if (!ResUtils.isThemeSetTextColor(launcher)) {
            int textColor;
            if (WallpaperResolver.isTextBlack()) {
                textColor = Color.BLACK;
            } else {
                textColor = Color.WHITE;
            }

            for (HwTextView textView : textViews) {
                // Null views are skipped, and a color is set only when it differs, avoiding
                // redundant text-color updates.
                if (textView != null && textView.getCurrentTextColor() != textColor) {
                    textView.setTextColor(textColor);
                }
            }
        }
    }

    /**
     * setTitleShadowLayer
     */
    public static void setTitleShadowLayer(Launcher launcher, ItemInfo info, HwTextView... textViews) {
        // A theme-provided text color wins, so wallpaper-based colors and shadows are never
        // applied on top of it.
        if (ResUtils.isThemeSetTextColor(launcher)) {
            Logger.info(TAG, "setTitleShadowLayer isThemeSetTextColor");
            return;
        }
        if (launcher == null || launcher.getLauncherWallpaperManager() == null) {
            return;
        }
        if (info == null) {
            return;
        }

        // The color is looked up for the item's cell position and container, so cards in different
        // cells can get different colors and shadows.
        TextColor textColor = launcher.getLauncherWallpaperManager().getTextColor(info.getCellX(), info.getCellY(),
            info.getContainer());
        for (HwTextView textView : textViews) {
            setTextViewColorAndShadowLayer(textView, textColor);
        }
    }

    /**
     * setTextViewColorAndShadowLayer
     *
     * @param textView  TextView
     * @param textColor TextColor
     */
    public static void setTextViewColorAndShadowLayer(HwTextView textView, TextColor textColor) {
        if (textView == null) {
            Logger.err(TAG, "setTextViewColorAndShadowLayer: textView is null!");
            return;
        }
        if (textColor == null) {
            Logger.err(TAG, "setTextViewColorAndShadowLayer: textColor is null!");
            return;
        }
        // Reapplies only when color, shadow radius or shadow color differ. A change in shadow dx
        // or dy alone does not trigger an update.
        if (textView.getCurrentTextColor() != textColor.getTextColor()
            || textView.getShadowRadius() != textColor.getShadowRadius()
            || textView.getShadowColor() != textColor.getShadowColor()) {
            textView.setTextColor(textColor.getTextColor());
            textView.setShadowLayer(
                textColor.getShadowRadius(), textColor.getShadowDx(), textColor.getShadowDy(),
                textColor.getShadowColor());
        }
    }

    /**
     * has card stack in workspace.
     *
     * @return Optional IStackView
     */
    public static Optional<IStackView> getHnIndicatorStackViewInWorkspace() {
        // Scans pages in order and returns the first stack view found in any page's
        // shortcuts-and-widgets container. Pages that are not cell layouts are skipped.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "hasCardStackInWorkspace launcher is null");
            return Optional.empty();
        }
        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.info(TAG, "hasCardStackInWorkspace workspace is null");
            return Optional.empty();
        }
        int count = workspace.getPageCount();

        for (int i = 0; i < count; i++) {
            View item = workspace.getPageAt(i);
            if (!(item instanceof CellLayout)) {
                continue;
            }
            ViewGroup container = ((CellLayout) item).getShortcutsAndWidgets();
            if (container != null) {
                int childCount = container.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View child = container.getChildAt(j);
                    if (child instanceof IStackView) {
                        return Optional.of((IStackView) child);
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * log card alpha
     *
     * @param isAnimationStart whether animation start or end
     * @param view             host view
     */
    public static void logCardAlpha(String tag, boolean isAnimationStart, View view) {
        // Logging only; it changes no state. For a card root view it logs only when the round
        // view's first child is an AppWidgetHostView.
        if (view instanceof AppCardRootView) {
            AppCardRoundView cardRoundView = ((AppCardRootView) view).getAppCardRoundView();
            if (cardRoundView == null) {
                return;
            }
            View child = cardRoundView.getChildAt(0);
            if (child instanceof AppWidgetHostView) {
                AppWidgetHostView appWidgetHostView = (AppWidgetHostView) child;
                String providerPackage;
                providerPackage = appWidgetHostView.getAppWidgetInfo().provider.getPackageName();
                Logger.info(tag, "logCardAlpha"
                    + "  isAnimationStart: " + isAnimationStart
                    + " provider package: " + providerPackage
                    + " cardRoundView alpha: " + cardRoundView.getAlpha()
                    + " hostView alpha: " + view.getAlpha()
                    + " hostView visibility: " + view.getVisibility()
                );
            }
        } else if (view instanceof IStackItemView) {
            Logger.info(tag, "logCardAlpha"
                + "  isAnimationStart: " + isAnimationStart
                + " stackItemView alpha: " + view.getAlpha()
                + " stackItemView visibility: " + view.getVisibility()
            );
        }
    }

    /**
     * build card stack add card bundle
     *
     * @param result   card stack result
     * @param widgetId card stack widget id
     * @param itemId   card stack item Id
     * @return bundle
     */
    public static Bundle getAddCardBundle(int result, int widgetId, String itemId) {
        // Packs the three values under the fixed keys "result", "widget_id" and "card_item_id". A
        // null itemId is stored as is.
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        bundle.putInt("widget_id", widgetId);
        bundle.putString("card_item_id", itemId);
        return bundle;
    }

    /**
     * traversal CardExistInfoInWorkspace
     *
     * @return key: 1 appWidget, 2: CardFolder of item type 10, 3: CardFolder of item type 15
     */
    public static Map<Integer, List<ItemInfo>> traversalCardExistInfoInWorkspace() {
        // Returns null when the launcher or workspace is missing. Otherwise the map always has
        // keys 1, 2 and 3, each holding a possibly empty list.
        List<ItemInfo> appWidgetInfos = new ArrayList<>();
        List<ItemInfo> cardFolderInfosMagic = new ArrayList<>();
        List<ItemInfo> cardFolderInfos = new ArrayList<>();
        Map<Integer, List<ItemInfo>> resultInfos = new HashMap<>();

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "traversalCardExistInf0InWorkspace, Launcher is null");
            return null;
        }
        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "traversalCardExistInf0InWorkspace, workspace is null");
            return null;
        }

        int count = workspace.getPageCount();
        for (int i = 0; i < count; i++) {
            View item = workspace.getPageAt(i);
            if (!(item instanceof CellLayout)) {
                continue;
            }
            ViewGroup container = ((CellLayout) item).getShortcutsAndWidgets();
            if (container == null) {
                continue;
            }

            int childCount = container.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View child = container.getChildAt(j);
                // A stack view contributes only when its item info is a LauncherAppWidgetInfo. Any
                // other child that is not a card folder logs "unknown type", once per child.
                if (child instanceof IStackView) {
                    ILauncherItemInfo itemInfo = ((IStackView) child).getItemInfo();
                    if (itemInfo instanceof LauncherAppWidgetInfo) {
                        appWidgetInfos.add((LauncherAppWidgetInfo) itemInfo);
                    }
                } else if (child instanceof CardFolder) {
                    ItemInfo itemInfo = ((CardFolder) child).getFolderInfo();
                    if (itemInfo == null) {
                        continue;
                    }
                    // Type 15 goes to key 3 and type 10 to key 2. A card folder of any other type,
                    // or with no folder info, is dropped silently.
                    if (itemInfo.getItemType() == 15) {
                        cardFolderInfosMagic.add(itemInfo);
                    }
                    if (itemInfo.getItemType() == 10) {
                        cardFolderInfos.add(itemInfo);
                    }
                } else {
                    Logger.info(TAG, "traversalCardExistInfoInWorkspace unknown type.");
                }
            }

        }
        resultInfos.put(1, appWidgetInfos);
        resultInfos.put(2, cardFolderInfos);
        resultInfos.put(3, cardFolderInfosMagic);
        return resultInfos;
    }

    /**
     * get card stack default style
     *
     * @return default style of the card stack plugin, -1 if the plugin is absent
     */
    public static int getCardStackDefaultStyle() {
        // Returns -1 when the card stack plugin is not loaded, so callers can tell "no plugin"
        // apart from a real style.
        CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (cardStackPlugin == null) {
            return -1;
        }
        return cardStackPlugin.getDefaultStyle();
    }

    /**
     * init card root view param in widget
     *
     * @param widgetCardLayoutInner widget card layout
     */
    public static void initWidgetCardRootViewParam(AppCardRootView widgetCardLayoutInner) {
        // All three views are fetched and checked first. If any is missing the method returns
        // before changing anything, so the layout changes are applied all together or not at all.
        View cardView = widgetCardLayoutInner.getCardView();
        View cardViewContainer = widgetCardLayoutInner.getCardContainerView();
        View cardRoundView = widgetCardLayoutInner.getAppCardRoundView();
        if (cardView == null) {
            Logger.err(TAG, "setCardRootViewParam, mCardView is null");
            return;
        }
        if (cardViewContainer == null) {
            Logger.err(TAG, "setCardRootViewParam, mCardViewContainer is null");
            return;
        }
        if (cardRoundView == null) {
            Logger.err(TAG, "setCardRootViewParam, mAppCardRoundView is null");
            return;
        }
        // The card view fills its parent and the container loses its padding. The LayoutParams
        // classes assume the card view's parent is a RelativeLayout and the round view's parent is
        // a LinearLayout.
        cardView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        cardViewContainer.setPadding(0, 0, 0, 0);
        cardRoundView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * enable an installed app, or install it from the scan install list.
     *
     * @param packageName package name
     * @return true if the app was enabled or installation was started
     */
    public static boolean recoveryAppByPackageName(String packageName) {
        // If the package is installed for the current user it is re-enabled without killing it.
        // Otherwise the scan install list is searched for an APK with that package name.
        Context launcherApplication = LauncherApplication.getActiveInstance();
        if (launcherApplication == null || launcherApplication.getPackageManager() == null) {
            Logger.err(TAG, "launcherApplication == null || launcherApplication.getPackageManager() == null.");
            return false;
        }
        PackageManager packageManager = launcherApplication.getPackageManager();
        if (PackageManagerHelper.isAppInstalled(launcherApplication,
            new UserAppPackage(packageName, UserHandleCompat.myUserHandle()))) {
            packageManager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
            return true;
        } else {
            List<String> scanInstallList = new ArrayList<>();
            // On an exception the list stays empty, so the loop is skipped and the method returns
            // false.
            try {
                scanInstallList = PackageManagerEx.getScanInstallList();
            } catch (Exception exception) {
                Logger.err(TAG, "Exception: " + exception.getMessage());
            }
            for (String apkPath : scanInstallList) {
                // APKs whose archive info cannot be read are skipped instead of aborting the
                // search.
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, 1);
                if (packageArchiveInfo == null) {
                    continue;
                }

                // The first APK in list order whose package name matches is scan-installed, and
                // true means only that installation was started.
                if (packageArchiveInfo.packageName.equals(packageName)) {
                    PackageManagerEx.scanInstallApk(apkPath);
                    return true;
                }
            }
            Logger.info(TAG, "Package name: " + packageName + ". Package is not in can install list!");
            return false;
        }
    }

    /**
     * build card stack spans.
     *
     * @return card stack spans
     */
    public static Spans buildCardStackSpans() {
        // The span is built from the value 2 and the current column count. The first two entries
        // of the returned array become the Spans.
        int[] spans = CardItemInfoUtils.buildSpan(NUM_TWO,
            CellNumCalculator.getInstance(Launcher.getLauncher()).getCellNumX());
        return new Spans(spans[0], spans[1]);
    }

    /**
     * get ha report restore app params
     *
     * @param isResultReport whether report restore result
     * @param toUseCardType4 whether use cardType 4
     * @param packageName    pkg name
     * @return params
     */
    public static LinkedHashMap<String, String> getHaReportRestoreAppParams(boolean isResultReport,
        boolean toUseCardType4, String packageName) {
        // The key is "restoreResult" for result reports, otherwise "restorePackage". The
        // LinkedHashMap keeps the order of that key, then "udid", then "cardType".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String restoreKey = "restorePackage";
        if (isResultReport) {
            restoreKey = "restoreResult";
        }
        params.put(restoreKey, packageName);
        params.put("udid", Build.getUDID());
        // Gives "4" when toUseCardType4 is true, otherwise "5" (2*2+1).
        String cardType = toUseCardType4 ? String.valueOf(NUM_TWO * NUM_TWO) : String.valueOf(NUM_TWO * NUM_TWO
            + 1);
        params.put("cardType", cardType);
        return params;
    }

}

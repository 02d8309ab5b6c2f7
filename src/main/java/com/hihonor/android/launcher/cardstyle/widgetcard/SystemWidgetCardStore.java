/*
 * Builds and caches, for each package in a resource-defined whitelist, the ordered list of widget
 * card providers that the swipe-card screen can show, plus a separate YOYO provider entry. The
 * constructor loads the whitelists. initData runs a one-time full build through updateAllData,
 * which rebuilds the map under a shared lock and then places the YOYO entry at the head of the
 * assistant package's list. Package events are handled on a background executor and re-parse or
 * drop a single package, falling back to a full rebuild for the weather and assistant packages.
 * Lookups by widget id prefer the cached entry and otherwise parse the provider on the fly without
 * storing it.
 */
package com.hihonor.android.launcher.cardstyle.widgetcard;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.swipecard.ISwipeCardMgr;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderParser;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.quickstep.hwext.QuickSlideOutController;
import com.hihonor.android.launcher.report.GetServiceCenterHaSwitch;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemWidgetCardStore implements ISystemWidgetCardStore {
    private static final String TAG = "SystemWidgetCardStore";

    public static final String SERVICECENTER_PKG = "com.hihonor.servicecenter";

    /**
     * Static, so it is shared by every instance; it groups the clear-and-refill of the map and the
     * in-place edits of the assistant list, so locked readers never run in the middle of a
     * rebuild.
     */
    private static final Object PROVIDER_MAP_LOCK = new Object();

    /**
     * Keyed by package name; the values are ArrayLists that are edited in place (the YOYO entry is
     * inserted or removed). Packages whose parse yields no cards are left out of the map.
     */
    private final Map<String, List<WidgetCardProviderInfo>> mPkg2CardProviders = new ConcurrentHashMap<>();

    private final Context mContext;

    /**
     * Set before the build starts, so a second concurrent caller of initData returns at once, even
     * if the first build has not finished.
     */
    private final AtomicBoolean mHasInited = new AtomicBoolean(false);

    /**
     * True in a sub user or private space; it is refreshed on each initData call that passes the
     * gates, and while it is true the parent-control package is skipped during rebuilds.
     */
    private boolean mIsShowParentControl = false;

    /**
     * Only packages in this set are built into the map or react to package changes; it is filled
     * once, so later changes to the Wi-Fi-only or user state are not reflected.
     */
    private final Set<String> mWidgetCardWhiteListPkgs = new HashSet<>();

    /**
     * Read only by isInWhiteCardListForSize and not used when building providers.
     */
    private final Set<String> mWidgetCardWhiteListForSize = new HashSet<>();

    /**
     * YOYO卡片的提供者信息，未解析到时使用占位组件
     */
    private WidgetCardProviderInfo mYoyoCardProviderInfo;

    public SystemWidgetCardStore() {
        mContext = LauncherProvider.getProviderContext();
        // The contacts package is dropped on Wi-Fi-only devices and the back-screen wallpaper
        // package in a sub user or private space.
        mWidgetCardWhiteListPkgs.addAll(
                Arrays.asList(
                        mContext.getResources()
                                .getStringArray(
                                        R.array.hwstyle_negative_screen_widges)));
        if (NetWorkHelper.getInstance(mContext).isWifiOnly()
                && mWidgetCardWhiteListPkgs.contains("com.hihonor.contacts")) {
            mWidgetCardWhiteListPkgs.remove("com.hihonor.contacts");
        }
        if (CardstyleUtils.isSubUserOrPrivateSpace()
                && mWidgetCardWhiteListPkgs.contains("com.hihonor.backscreenwallpaper")) {
            mWidgetCardWhiteListPkgs.remove("com.hihonor.backscreenwallpaper");
        }
        mWidgetCardWhiteListForSize.addAll(
                Arrays.asList(
                        mContext.getResources()
                                .getStringArray(
                                        R.array.hw_negative_screen_widges_for_size)));
    }

    @Override
    public void initData() {
        Features.getInstance();
        if (!Features.isSupportSwipeCard()) {
            return;
        }
        // Returning here leaves mHasInited false, so a call made after the user unlocks can still
        // run the first build.
        if (!isUserUnlocked()) {
            Logger.warn(TAG, "isCurrentUser locked.");
            return;
        }
        mIsShowParentControl = CardstyleUtils.isSubUserOrPrivateSpace();
        // The swipe card manager is notified only after the map has been fully built, and only by
        // the call that wins the flag.
        if (mHasInited.compareAndSet(false, true)) {
            Logger.info(TAG, "initData");
            updateAllData();
            Logger.info(TAG, "initData finished");
            CardstyleHolders.getSwipeCardMgr().swipeDataUpdated();
        }
    }

    @Override
    public void updateAllData() {
        if (!isUserUnlocked()) {
            Logger.err(TAG, "updateAllData user is locked");
            return;
        }
        // Clearing and refilling happen inside one lock; handelYoyoCard runs last because parsing
        // the assistant package is what may set mYoyoCardProviderInfo.
        synchronized (PROVIDER_MAP_LOCK) {
            mPkg2CardProviders.clear();
            mWidgetCardWhiteListPkgs.forEach(pkgName -> {
                // Returning inside the lambda skips only this package, not the rest of the
                // whitelist.
                if (mIsShowParentControl && "com.hihonor.parentcontrol".equals(pkgName)) {
                    return;
                }
                List<WidgetCardProviderInfo> providerInfos = constructWidgetCardProviders(pkgName);
                // An empty list is not stored, so hasWidgetProviders reports false for that
                // package.
                if (!providerInfos.isEmpty()) {
                    mPkg2CardProviders.put(pkgName, providerInfos);
                }
            });
            handelYoyoCard();
        }
    }

    @Override
    public boolean showParentControl() {
        return mIsShowParentControl;
    }

    /**
     * Rebuilds the YOYO entry at the head of the assistant list. If the plugin reports YOYO as
     * unsupported, the list is emptied and the YOYO card is not added. The map entry itself is
     * never removed here.
     */
    private void handelYoyoCard() {
        // Although the variable is named for weather, it holds the assistant package's list, or
        // null when that package produced no cards.
        List<WidgetCardProviderInfo> weatherWidgetsList =
                mPkg2CardProviders.get("com.hihonor.assistant");
        // With no plugin checker present, orElse yields false, so YOYO is treated as supported.
        boolean isnotSupportYOYO =
                PluginManager.getChecker()
                        .map(IPlugin.IChecker::isNotSupportYOYOCard)
                        .orElse(Boolean.FALSE);
        if ((weatherWidgetsList != null) && isnotSupportYOYO) {
            weatherWidgetsList.clear();
        }
        // A placeholder is made only when no real provider was parsed and the build is not
        // overseas; overseas builds keep null, and no YOYO card is inserted.
        if (mYoyoCardProviderInfo == null && !VersionUtil.isOversea()) {
            Logger.info(TAG, "mYoyoCardProviderInfo is null");
            mYoyoCardProviderInfo =
                    getWeatherCardPlaceHolderProviderInfo(
                            new ComponentName(
                                    "com.hihonor.assistant",
                                    "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"));
        }
        // Insertion needs the assistant list to exist in the map. For example, if the assistant
        // package exposes only the YOYO provider, its parsed list is empty, it is never stored,
        // and no YOYO card is shown. isBeginWith prevents a second copy at the head.
        if (weatherWidgetsList != null
                && !isnotSupportYOYO
                && mYoyoCardProviderInfo != null
                && !isBeginWith(weatherWidgetsList, mYoyoCardProviderInfo)) {
            weatherWidgetsList.add(0, mYoyoCardProviderInfo);
        }
    }

    /**
     * YOYO占位组件
     *
     * @param compName
     *         yoyo provider id
     * @return WidgetCardProviderInfo
     */
    private WidgetCardProviderInfo getWeatherCardPlaceHolderProviderInfo(ComponentName compName) {
        // The placeholder has card size 2, background 0, content fill 1, no edit page, and zero
        // description and category resource IDs.
        WidgetCardProviderInfo providerInfo = new WidgetCardProviderInfo();
        providerInfo.setCardContentFill(1);
        providerInfo.provider = compName;
        providerInfo.setCardSize(2);
        providerInfo.setCardBackground(0);
        providerInfo.setCardContentFill(1);
        providerInfo.setCardEditPage(null);
        providerInfo.setCardDescriptionResId(0);
        providerInfo.setCardCategoryResId(0);
        return providerInfo;
    }

    @Override
    public Map<String, List<WidgetCardProviderInfo>> getWidgetCardProviders() {
        // initData may call updateAllData, which takes this same lock again; Java monitors are
        // reentrant, so this does not deadlock. The live map is returned, not a copy.
        synchronized (PROVIDER_MAP_LOCK) {
            initData();
            return mPkg2CardProviders;
        }
    }

    @Override
    public boolean hasWidgetProviders(String pkg) {
        // Null or empty names give false; this read does not take the lock.
        if (StringUtils.isEmpty(pkg)) {
            return false;
        }
        return mPkg2CardProviders.containsKey(pkg);
    }

    @Override
    public void onPackageChanged(String packageName, int op) {
        // Only this store's own update is posted to the offload executor; the JS card manager, the
        // feature package callback and the card-set manager are called at once on this thread, so
        // they can run before this map reflects the change.
        Features.getInstance();
        if (Features.isSupportSwipeCard()) {
            Executors.OFFLOAD_EXECUTOR.execute(() -> packageChanged(packageName, op));
            CardstyleHolders.getJsCardMgr().onPackageChanged(packageName, op);

            FeatureManager.getInstance().getPackageCallbackWrap().onPackageChanged(packageName, op);
            WisdomCardSetManager.instance().onPackageChange(packageName, op);
        }
    }

    private void packageChanged(String packageName, int op) {
        // This check runs for the service center package even when it is not whitelisted.
        if (SERVICECENTER_PKG.equals(packageName)) {
            // 服务中心更新后重新检测负一屏滑出状态和HA开关
            QuickSlideOutController.updateSlideOutState();
            GetServiceCenterHaSwitch.getInstance().checkServiceCenterSupportHASwitch();
        }
        if (mWidgetCardWhiteListPkgs.contains(packageName)) {
            if (!isUserUnlocked()) {
                Logger.err(TAG, "onPackageChanged user is locked");
                return;
            }
            // A status of 0 re-parses the package, 1 removes it, and any other value leaves the
            // map untouched.
            int packageStatus = CardstyleUtils.getPackageStatus(packageName, op);
            Logger.info(TAG, "onPackageChanged packageStatus " + packageStatus);
            synchronized (PROVIDER_MAP_LOCK) {
                switch (packageStatus) {
                    case 0:
                        {
                            List<WidgetCardProviderInfo> infos =
                                    constructWidgetCardProviders(packageName);
                            // When the re-parse is empty, the break skips the put, so any older
                            // entry for this package stays in the map.
                            if (!infos.isEmpty()) {
                                mPkg2CardProviders.put(packageName, infos);
                            } else {
                                break;
                            }
                            // The weather and assistant packages both feed the YOYO entry, so a
                            // full rebuild is done; for weather, clearAssociatedData first drops
                            // the old YOYO entry and resets the field so it is parsed again or
                            // replaced by the placeholder.
                            if ("com.hihonor.android.totemweather".equals(packageName)
                                    || "com.hihonor.assistant".equals(packageName)) {
                                if ("com.hihonor.android.totemweather".equals(packageName)) {
                                    clearAssociatedData();
                                }
                                updateAllData();
                            }
                        }
                        break;
                    case 1:
                        // After the entry and its stored default widget are removed, the full
                        // rebuild queries installed providers again; the package stays absent only
                        // if that query finds no cards for it.
                        mPkg2CardProviders.remove(packageName);
                        CardstyleHolders.getSwipeCardMgr().removeDefaultWidget(packageName);
                        if ("com.hihonor.android.totemweather".equals(packageName)) {
                            clearAssociatedData();
                        }
                        updateAllData();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Removes the first entry with the immersion provider class from the assistant list;
     * mYoyoCardProviderInfo is reset to null only when such an entry is found.
     */
    private void clearAssociatedData() {
        List<WidgetCardProviderInfo> yoyoWidgetsList =
                mPkg2CardProviders.get("com.hihonor.assistant");
        if (yoyoWidgetsList != null && yoyoWidgetsList.size() != 0) {
            Iterator<WidgetCardProviderInfo> it = yoyoWidgetsList.iterator();
            while (it.hasNext()) {
                if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(
                        it.next().provider.getClassName())) {
                    it.remove();
                    mYoyoCardProviderInfo = null;
                    break;
                }
            }
        }
    }

    /**
     * Compares only the provider component of the first element, so a placeholder and a parsed
     * info with the same component count as equal; an empty list gives false.
     */
    private boolean isBeginWith(
            List<WidgetCardProviderInfo> list,
            WidgetCardProviderInfo cardProvider) {
        if (list.size() == 0) {
            return false;
        }
        WidgetCardProviderInfo frontProvider = list.get(0);
        boolean widgetEqual = frontProvider.provider.equals(cardProvider.provider);
        if (widgetEqual) {
            return true;
        }
        return false;
    }

    @NonNull
    private List<WidgetCardProviderInfo> constructWidgetCardProviders(final String packageName) {
        final List<WidgetCardProviderInfo> cardProviderInfos = new ArrayList<>();
        // Providers are queried for the current user through the active application instance
        // rather than mContext.
        final UserHandleCompat user = UserHandleCompat.myUserHandle();
        List<AppWidgetProviderInfo> originAppWidgets =
                AppWidgetManager.getInstance(LauncherApplication.getActiveInstance())
                        .getInstalledProvidersForPackage(packageName, user.getUser());
        for (AppWidgetProviderInfo originAppWidget : originAppWidgets) {
            // The title flag passed to the parser is 0 for wisdom card-set widgets and 1
            // otherwise; an empty Optional means the widget is not a card and it is skipped.
            boolean cardHasTitle = !CardSetUtils.isWisdomCardSetWidget(originAppWidget.provider);
            Optional<WidgetCardProviderInfo> info =
                    WidgetCardProviderParser.parseCardStackProviderInfo(
                            originAppWidget, cardHasTitle ? 1 : 0);
            if (info.isPresent()) {
                WidgetCardProviderInfo providerInfo = info.get();
                // Matched by class name alone, so this entry is diverted into the YOYO field from
                // whichever package exposes it, and the last one found wins.
                if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(
                        providerInfo.provider.getClassName())) {
                    mYoyoCardProviderInfo = providerInfo;
                } else {
                    cardProviderInfos.add(providerInfo);
                }
            }
        }
        // Sorting must come first, because setDefaultWidget falls back to the first element of the
        // sorted list.
        sortProviders(cardProviderInfos);
        setDefaultWidget(cardProviderInfos);
        return cardProviderInfos;
    }

    private void sortProviders(List<WidgetCardProviderInfo> cardProviderInfos) {
        if (cardProviderInfos == null || cardProviderInfos.isEmpty()) {
            return;
        }
        // The choice rests only on the first element. For example, orders [3, -1, 1] start with 3,
        // so the list sorts by order to [-1, 1, 3]; if the first order is -1, category and size
        // are used instead.
        if (cardProviderInfos.get(0).getCardOrder() != -1) {
            cardProviderInfos.sort(Comparator.comparingInt(WidgetCardProviderInfo::getCardOrder));
            return;
        }
        // 先根据分类排序，再根据大小排序
        cardProviderInfos.sort(
                (o1, o2) -> {
                    // Category is compared first, and size only when both categories are equal and
                    // non-zero. For example, with category 0 and positive A, (A,4), (A,2), (0,2)
                    // becomes (0,2), (A,2), (A,4). Two category-0 items compare equal, and
                    // List.sort keeps their order.
                    if (o1.getCardCategoryResId() == 0
                            || o1.getCardCategoryResId() != o2.getCardCategoryResId()) {
                        return Integer.compare(
                                o1.getCardCategoryResId(), o2.getCardCategoryResId());
                    }
                    return Integer.compare(o1.getCardSize(), o2.getCardSize());
                });
    }

    private void setDefaultWidget(List<WidgetCardProviderInfo> cardProviderInfos) {
        if (cardProviderInfos.isEmpty()) {
            return;
        }
        // The first card flagged as default wins; otherwise the first card after sorting is used.
        ComponentName component = null;
        for (WidgetCardProviderInfo cardProviderInfo : cardProviderInfos) {
            if (cardProviderInfo.isCardDefault()) {
                component = cardProviderInfo.provider;
                break;
            }
        }
        if (component == null) {
            component = cardProviderInfos.get(0).provider;
        }
        // The stale-default check runs before the new default is saved, so a stored default class
        // that is no longer listed is removed first.
        checkDefaultWidgetExistForApp(cardProviderInfos, component);
        setDefaultCardWidgetInSp(component);
    }

    private void setDefaultCardWidgetInSp(ComponentName component) {
        ISwipeCardMgr swipeCardMgr = CardstyleHolders.getSwipeCardMgr();
        swipeCardMgr.saveDefaultWidgetInSp(component, false);
    }

    private void checkDefaultWidgetExistForApp(
            List<WidgetCardProviderInfo> cardProviderInfos,
            ComponentName component) {
        if (component == null || cardProviderInfos == null || cardProviderInfos.isEmpty()) {
            Logger.err(TAG, "component or cardProviderInfos is null");
            return;
        }

        final String packageName = component.getPackageName();
        ISwipeCardMgr swipeCardMgr = CardstyleHolders.getSwipeCardMgr();
        if (swipeCardMgr == null) {
            Logger.err(TAG, "swipeCardMgr is null");
            return;
        }
        String defaultCardWidgetInSp =
                swipeCardMgr.getAppDefaultWidgetInSp(packageName);
        // When no default is stored for the package, there is nothing to validate.
        if (StringUtils.isEmpty(defaultCardWidgetInSp)) {
            return;
        }
        boolean isNotExist = true;
        for (WidgetCardProviderInfo cardProviderInfo : cardProviderInfos) {
            ComponentName cp = cardProviderInfo.provider;
            // A provider with a null component or class name also counts as a match, which keeps
            // the stored default.
            if (cp == null || cp.getClassName() == null || cp.getClassName()
                    .equals(defaultCardWidgetInSp)) {
                isNotExist = false;
                break;
            }
        }
        // 该应用当前默认卡片不存在
        if (isNotExist) {
            Logger.info(TAG, "default card has been deleted " + packageName);
            swipeCardMgr.removeDefaultWidget(packageName);
        }
    }

    /**
     * Looks only at cached entries, with a linear search by component equality; it returns null
     * when the package is not in the map or the component is not listed.
     */
    private WidgetCardProviderInfo getWidgetCardProvider(@NonNull AppWidgetProviderInfo originInfo) {
        synchronized (PROVIDER_MAP_LOCK) {
            ComponentName component = originInfo.provider;
            final String packageName = component.getPackageName();
            List<WidgetCardProviderInfo> cardProviderInfos =
                    mPkg2CardProviders.get(packageName);
            if (cardProviderInfos != null) {
                for (WidgetCardProviderInfo cardProviderInfo : cardProviderInfos) {
                    if (cardProviderInfo.provider.equals(component)) {
                        return cardProviderInfo;
                    }
                }
            }
            return null;
        }
    }

    @Nullable
    @Override
    public WidgetCardProviderInfo getWidgetCardProvider(int appWidgetId) {
        Optional<WidgetCardProviderInfo> providerInfo = Optional.empty();
        AppWidgetProviderInfo originInfo = WidgetUtils.getOriginProviderInfo(appWidgetId);
        if (originInfo != null) {
            WidgetCardProviderInfo info = getWidgetCardProvider(originInfo);
            if (info != null) {
                providerInfo = Optional.of(info);
            } else {
                boolean cardHasTitle = !CardSetUtils.isWisdomCardSetWidget(originInfo.provider);
                providerInfo =
                        WidgetCardProviderParser.parseCardStackProviderInfo(
                                originInfo, cardHasTitle ? 1 : 0);
            }
        } else {
            Logger.err(TAG, "appWidgetInfo is null");
            return null;
        }
        if (providerInfo.isPresent()) {
            return providerInfo.get();
        } else {
            Logger.err(TAG, "providerInfo is null");
            return null;
        }
    }

    private boolean isUserUnlocked() {
        return TranslateLauncherDatabases.isCurrentUserUnlock(mContext);
    }

    @Override
    public WidgetCardProviderInfo getYoyoCardProviderInfo() {
        return mYoyoCardProviderInfo;
    }

    /**
     * 判断是否在卡片白名单内
     *
     * @param componentPkg
     *         包名
     * @return 是否是白名单内的卡片
     */
    @Override
    public boolean isInWhiteList(String componentPkg) {
        // Reflects the constructor's removals for Wi-Fi-only devices and for a sub user or private
        // space.
        return mWidgetCardWhiteListPkgs.contains(componentPkg);
    }

    @Override
    public boolean isInWhiteCardListForSize(String componentPkg) {
        return mWidgetCardWhiteListForSize.contains(componentPkg);
    }
}

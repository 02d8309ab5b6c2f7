/*
 * Singleton store for the cards (app widgets) shown on the outside launcher. It keeps a
 * LauncherCardModel in memory and saves it as JSON in private SharedPreferences, with removed
 * cards kept as entries flagged deleted=1 rather than dropped. A load runs parseWhiteCardList for
 * the cloud whitelist and count limits, then setCardWhiteList to prune stored cards, then
 * getPendingShowCardList to match stored or whitelisted cards against installed widget providers.
 * The result is posted to the LauncherModel handler for binding. loadingState guards that
 * sequence, and the add, delete and reorder methods edit the same model and notify the registered
 * listeners.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import com.hihonor.android.appwidget.AppWidgetManagerEx;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.launcher.LauncherAppWidgetHost;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.android.launcher.outsidelauncher.model.LauncherCardModel;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.work.WorkUtilities;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutsideLauncherCardManager {
    private static final String TAG = "OutsideLauncherCardManager ";
    private static final String ADDED_WIDGETS_SP_NAME = "added_widgets_sp_name";
    private static final String ADDED_WIDGETS_JSON_KEY_NAME = "added_widgets_json_key_name";
    /**
     * Id given to the LauncherAppWidgetHost built in startWidgetListening; stopWidgetListening
     * deletes that same host.
     */
    private static final int HOST_ID = 1034;

    /**
     * Replaced as a whole by setCardWhiteList; empty until the first load.
     */
    public List<CardWidgetModel> cardWhiteList = new ArrayList<>();

    /**
     * Null until parseSp runs; parseDataToModel never returns null, so it is set after any query
     * method.
     */
    public LauncherCardModel launcherCardModel;
    public SharedPreferences addedCardSp;
    public OutsiderLauncherCardChangeListener changeListener;
    public OutsideCardDeletedListener cardDelListener;
    public Map<String, Drawable> cardPreviewImageMap;
    /**
     * Mirrors the "isLoaded" preference; getPendingShowCardList sets it true on its first run.
     */
    public boolean isLoaded;

    /**
     * 0 = idle, 1 = loading, 2 = widgets bound. A JSON error and initLoadingState put it back to
     * 0; an empty pending list leaves it at 1.
     */
    public volatile AtomicInteger loadingState = new AtomicInteger(0);

    public LauncherAppWidgetHost mOutsideAppWidgetHost;
    private static final String NO_SYSTEM_CARD_LIST_METHOD = "getInstalledProvidersForWidget";
    private static final String NO_SYSTEM_CARD_FIELD = "META_DATA_VALUE_FLIP_SUB_DISPLAY";

    public List<CardWidgetModel> getCardWhiteList() {
        return cardWhiteList;
    }

    // 更新白名单，并移除不在白名单中的已添加widget
    public void setCardWhiteList(List<CardWidgetModel> cardList) {
        cardWhiteList = cardList;
        AtomicBoolean needUpdate = new AtomicBoolean(false);
        List<CardWidgetModel> usingWidgets = queryAllCards();
        // 移除车控删除的using widget
        usingWidgets.removeIf(widget -> {
            // An empty whitelist makes noneMatch true for every entry, so all stored cards are
            // removed.
            boolean hasRemoved = cardList.stream().noneMatch(e -> widget.getClassName().equals(e.getClassName()));
            if (hasRemoved) {
                needUpdate.set(true);
            }
            return hasRemoved;
        });

        // Saves only when something was removed, so an unchanged whitelist causes no preference
        // write.
        if (needUpdate.get()) {
            launcherCardModel.setWidgets(usingWidgets);
            saveDataToSp(launcherCardModel);
        }
    }

    /**
     * The JVM initialises the holder class once, on the first getInstance call, so exactly one
     * manager is created without locking.
     */
    public static class OutsideLauncherCardManagerHolder {
        public static final OutsideLauncherCardManager CARD_MANAGER = new OutsideLauncherCardManager();
    }

    public static OutsideLauncherCardManager getInstance() {
        return OutsideLauncherCardManagerHolder.CARD_MANAGER;
    }

    public final SharedPreferences getSp() {
        if (addedCardSp == null) {
            // Mode 0 is Context.MODE_PRIVATE. The instance is cached after the first call.
            addedCardSp = LauncherApplication.getActiveInstance().getApplicationContext().getSharedPreferences(
                    ADDED_WIDGETS_SP_NAME, 0);
        }
        return addedCardSp;
    }

    /**
     * Replaces the in-memory model with the stored copy, so edits to the old model that were never
     * saved are discarded.
     */
    public void parseSp() {
        launcherCardModel = parseDataToModel();
        isLoaded = getSp().getBoolean("isLoaded", false);
    }

    /**
     * 手动添加时新增card
     */
    public void addCard(CardWidgetModel widget) {
        Logger.info(TAG, "addCard model:" + widget);
        if (widget == null) {
            return;
        }
        // The cap counts only active cards. Example: with OUTSIDE_WIDGET_MAX_COUNT 4 and four
        // active cards, the add is rejected even if deleted entries also exist.
        if (queryCard().size() >= OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT) {
            Logger.info(TAG, "addCard fail: size > " + OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT);
            return;
        }

        List<CardWidgetModel> widgets = queryAllCards();
        widgets.remove(widget);
        widget.setDeleted(0);
        widgets.add(widget);

        if (launcherCardModel != null) {
            launcherCardModel.setWidgets(widgets);
            saveDataToSp(launcherCardModel);
        }
        if (changeListener != null) {
            LauncherModel.getHandler().post(() -> changeListener.addCardCallback(widget));
        }
    }

    // 手动删除或者车控删除时，更新已添加widget列表
    public void delCard(String pkg, boolean isCallback, boolean isNeedRefreshList) {
        Logger.info(TAG, "delCard packagename " + pkg + " isCallback " + isCallback + " isNeedRefreshList "
                + isNeedRefreshList);
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        try {
            List<CardWidgetModel> widgets = queryAllCards();
            // findFirst 在串行流 中的执行效果和 findAny 没有区别。如果是并行流，返回的也不一定是符合条件的第一个元素
            Optional<CardWidgetModel> firstFilter = widgets.stream()
                    .filter(e -> pkg.equals(e.getPackagename()))
                    .findFirst();
            if (firstFilter.isPresent()) {
                CardWidgetModel widget = firstFilter.get();
                widgets.remove(widget);
                if (isCallback && changeListener != null) {
                    // 回调在主线程执行
                    LauncherModel.getHandler().post(() -> changeListener.deleteCardCallback(widget));
                }
                widget.setDeleted(1);
                widgets.add(widget);
                // Saves launcherCardModel without calling setWidgets, so the change reaches
                // storage only if queryAllCards handed back the model's own list.
                saveDataToSp(launcherCardModel);
                // 通知widget列表刷新
                if (isNeedRefreshList && cardDelListener != null) {
                    Logger.info(TAG, "isNeedRefreshList pkg: " + pkg);
                    cardDelListener.needRefreshList();
                }
            }
        } catch (Exception e) {
            // Only the message is logged, so a failure leaves the stored list as it was at the
            // last successful save.
            Logger.err(TAG, "delCard fail: " + e.getMessage());
        }
    }

    /**
     * 更新已添加card的顺序
     */
    public void updateCard(List<CardWidgetModel> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            if (launcherCardModel == null || launcherCardModel.getWidgets() == null) {
                Logger.info(TAG, "updateWidget data is null");
                return;
            }
            // Renumbers screen on the caller's objects, so the list passed to updateCardCallback
            // carries the new positions.
            setScreenValue(data);
            List<CardWidgetModel> deleted = launcherCardModel.getWidgets().stream()
                    .filter(e -> e.getDeleted() == 1)
                    .collect(Collectors.toList());
            List<CardWidgetModel> allWidgets = new ArrayList<>();
            allWidgets.addAll(data);
            allWidgets.addAll(deleted);

            launcherCardModel.setWidgets(allWidgets);
            saveDataToSp(launcherCardModel);
            if (changeListener != null) {
                LauncherModel.getHandler().post(() -> changeListener.updateCardCallback(data));
            }
        } catch (Exception e) {
            Logger.err(TAG, "updateCard fail: " + e);
        }
    }

    /**
     * Includes deleted entries and returns the model's list rather than a copy made here. It falls
     * back to a new empty list when the model has no widgets.
     */
    public final List<CardWidgetModel> queryAllCards() {
        if (launcherCardModel == null) {
            Logger.info(TAG, "queryAllCards launcherCardModel=null,parseSp..");
            parseSp();
        }
        List<CardWidgetModel> minusWidgets = new ArrayList<>();
        if (launcherCardModel != null && launcherCardModel.getWidgets() != null) {
            minusWidgets = launcherCardModel.getWidgets();
        }
        Logger.info(TAG, "queryAllCards widgets:" + minusWidgets.size());
        return minusWidgets;
    }

    // 获取已添加的 cardList
    public List<CardWidgetModel> queryCard() {
        if (launcherCardModel == null) {
            Logger.info(TAG, "queryCard launcherCardModel=null,parseSp..");
            parseSp();
        }
        List<CardWidgetModel> minusWidgets = new ArrayList<>();
        if (launcherCardModel != null && launcherCardModel.getWidgets() != null) {
            minusWidgets.addAll(launcherCardModel.getWidgets().stream()
                    .filter(e -> e.getDeleted() == 0)
                    .collect(Collectors.toList()));
        }
        Logger.info(TAG, "queryCard widgets:" + minusWidgets.size());
        return minusWidgets;
    }

    /**
     * Sets each card's screen to its index, e.g. three cards get 0, 1 and 2.
     */
    public final void setScreenValue(List<CardWidgetModel> data) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setScreen(i);
        }
    }

    /**
     * Never returns null: a missing, empty or unparseable string yields an empty model.
     */
    public final LauncherCardModel parseDataToModel() {
        String cardJsonStr = getSp().getString(ADDED_WIDGETS_JSON_KEY_NAME, "");
        if (TextUtils.isEmpty(cardJsonStr)) {
            Logger.warn(TAG + "parseDataToModel cardJsonStr is null");
            return new LauncherCardModel();
        }

        Optional<LauncherCardModel> model = JsonUtil.jsonToBean(cardJsonStr, LauncherCardModel.class);
        if (model.isPresent()) {
            return model.get();
        } else {
            return new LauncherCardModel();
        }
    }

    /**
     * apply() writes to disk in the background. If JsonUtil cannot produce JSON, nothing is
     * written and nothing is logged beyond the widget list.
     */
    public void saveDataToSp(LauncherCardModel launcherCardModel) {
        List<CardWidgetModel> tmp = launcherCardModel == null ? null : launcherCardModel.getWidgets();
        Logger.info(TAG, "saveDataToSp widget :" + tmp);

        SharedPreferences sp = getSp();
        // 对象转换成json字符串
        Optional<String> json = JsonUtil.beanToJson(launcherCardModel);
        if (json.isPresent()) {
            sp.edit().putString(ADDED_WIDGETS_JSON_KEY_NAME, json.get()).apply();
        }
    }

    /**
     * Created lazily; filled by getSystemCardList when previews are requested.
     */
    public Map<String, Drawable> getPreviewImageMap() {
        if (cardPreviewImageMap == null) {
            cardPreviewImageMap = new HashMap<>();
        }
        return cardPreviewImageMap;
    }

    /**
     * Keyed by package name, so a later provider from the same package overwrites an earlier
     * preview.
     */
    public void addPreviewImageToMap(String pkg, Drawable image) {
        if (cardPreviewImageMap == null) {
            cardPreviewImageMap = new HashMap<>();
        }
        cardPreviewImageMap.put(pkg, image);
    }

    public void setCardChangeListener(OutsiderLauncherCardChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOutsideCardDeletedListener(OutsideCardDeletedListener listener) {
        this.cardDelListener = listener;
    }

    /**
     * Every call site posts these callbacks through LauncherModel.getHandler().
     */
    public interface OutsiderLauncherCardChangeListener {
        void addCardCallback(CardWidgetModel widget);

        void deleteCardCallback(CardWidgetModel widget);

        void updateCardCallback(List<CardWidgetModel> data);
    }

    //outsidelauncher widget列表回调
    public interface OutsideCardDeletedListener {
        void needRefreshList();
    }

    /**
     * Uses commit() rather than apply(), so the flag is on disk before this returns.
     */
    public final void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
        getSp().edit().putBoolean("isLoaded", isLoaded).commit();
    }

    /**
     * 获取系统中已安装的桌面小组件
     */
    public List<CardWidgetModel> getSystemCardList(boolean needPreview) {
        Context context = LauncherApplication.getActiveInstance();
        List<CardWidgetModel> list = new ArrayList<>();
        // 查询用户状态
        boolean isCurrentUserUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(context);
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        List<UserHandle> profiles = userManager.getUserProfiles();
        for (UserHandle user : profiles) {
            if (!userManager.isUserUnlocked(user) && (!isCurrentUserUnlock
                    || !WorkUtilities.isManagedProfile(UserHandleCompat.fromUser(user)))) {
                continue;
            }

            List<AppWidgetProviderInfo> appWidgetProviders = null;
            try {
                Class<?> appWidgetManagerClass = AppWidgetManagerEx.class;
                // The filter value is read from a static field of AppWidgetManagerEx and passed to
                // a static method found by name, both through reflection.
                Field mDefaultDisplayTypeField = appWidgetManagerClass.getDeclaredField(NO_SYSTEM_CARD_FIELD);
                Method mDefaultDisplayTypeMethod = appWidgetManagerClass.getDeclaredMethod(NO_SYSTEM_CARD_LIST_METHOD,
                        Context.class, UserHandle.class, String.class);
                appWidgetProviders = (List<AppWidgetProviderInfo>) mDefaultDisplayTypeMethod.invoke(null, context, user,
                        (String) mDefaultDisplayTypeField.get(null));
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException
                    | NoSuchFieldException e) {
                Logger.err(TAG + "getSystemCardList err " + e.getMessage());
            }
            // A failed or null lookup returns at once, so later profiles are not scanned.
            if (appWidgetProviders == null) {
                return list;
            }
            for (int i = 0; i < appWidgetProviders.size(); ++i) {
                AppWidgetProviderInfo appWidgetInfo = appWidgetProviders.get(i);
                // The preview is loaded for every provider, even when needPreview is false; it is
                // only stored when needPreview is true.
                Drawable previewImage = appWidgetInfo.loadPreviewImage(LauncherApplication.getActiveInstance(), 0);
                ComponentName componentName = appWidgetInfo.provider;
                CardWidgetModel widgetDisplayInfo = new CardWidgetModel();
                widgetDisplayInfo.setPackagename(componentName.getPackageName());
                widgetDisplayInfo.setClassName(componentName.getClassName());
                list.add(widgetDisplayInfo);
                if (needPreview) {
                    OutsideLauncherCardManager.getInstance().addPreviewImageToMap(appWidgetInfo.provider.getPackageName(),
                            previewImage);
                }
            }
        }
        return list;
    }

    /**
     * 解析车控白名单和本地config.json 两个配置文件内容
     */
    public List<CardWidgetModel> parseWhiteCardList(String cfgFileName) throws JSONException {
        List<CardWidgetModel> list = new ArrayList<>();
        boolean isWhiteEnabled = HwCfgFilePolicy.getCloudCfgBoolValue(cfgFileName, "isEnabled", false);
        Logger.info(TAG, "parseWhiteCardList: isWhiteEnabled " + isWhiteEnabled);
        // 车控白名单功能未开启时返回空列表
        if (!isWhiteEnabled) {
            return list;
        }
        String json = HwCfgFilePolicy.getCloudCfgListValue(cfgFileName, "widgets");
        Logger.info(TAG, "parseWhiteCardList: json " + json);
        JSONObject reader = new JSONObject(json);
        JSONArray array = reader.getJSONArray("widgets");
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObj = array.getJSONObject(i);
            CardWidgetModel widgetInfo = new CardWidgetModel();
            // packagename, className and screen are required, and getString/getInt throw
            // JSONException to the caller. append, show and statusBarMode fall back to false,
            // false and 0.
            widgetInfo.setPackagename(jsonObj.getString("packagename"));
            widgetInfo.setClassName(jsonObj.getString("className"));
            widgetInfo.setScreen(jsonObj.getInt("screen"));
            widgetInfo.setAppend(jsonObj.optBoolean("append"));
            widgetInfo.setShow(jsonObj.optBoolean("show"));
            widgetInfo.setStatusBarMode(jsonObj.optInt("statusBarMode"));
            list.add(widgetInfo);
        }

        try {
            // The file name is the folder plus "config.json", e.g. "/outsidelaunchercard/" gives
            // "/outsidelaunchercard/config.json". Only the first returned path is read.
            String[] strings = HwCfgFilePolicy.getDownloadCfgFile(cfgFileName, cfgFileName + "config.json");
            Logger.info(TAG, "parseWhiteCardList: downloadCfgFile " + Arrays.toString(strings));
            if (strings != null && strings.length > 0) {
                // Decoded with the platform default charset.
                String configJson = new String(Files.readAllBytes(Paths.get(strings[0])));
                Logger.info(TAG, "parseWhiteCardList: configJson " + configJson);
                JSONObject tmp = new JSONObject(configJson);
                // optInt gives 0 for a missing or non-numeric key, and the > 0 checks then keep
                // the current limits.
                int maxCount = tmp.optInt("maxCount");
                int defaultCount = tmp.optInt("defaultCount");
                if (maxCount > 0) {
                    OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT = maxCount;
                }
                if (defaultCount > 0) {
                    OutsideLayoutConfig.OUTSIDE_WIDGET_DEFAULT_COUNT = defaultCount;
                }
            }
        } catch (Exception e) {
            Logger.err(TAG, "getDownloadCfgFile err " + e.getMessage());
        }
        Logger.info(TAG, "parseWhiteCardList: OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT: "
                + OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT + " OutsideLayoutConfig.OUTSIDE_WIDGET_DEFAULT_COUNT: "
                + OutsideLayoutConfig.OUTSIDE_WIDGET_DEFAULT_COUNT);

        return list;
    }

    /**
     * Returns the active cards to bind and saves them, followed by any deleted entries, as the new
     * stored list. Stored active cards whose provider is no longer installed are dropped from
     * storage.
     */
    public List<CardWidgetModel> getPendingShowCardList(List<CardWidgetModel> whiteCardList) {
        List<CardWidgetModel> widgets = new ArrayList<>();
        List<CardWidgetModel> sysList = getSystemCardList(false);
        Logger.info(TAG, "getPendingShowCardList: isLoaded " + isLoaded);
        Logger.info(TAG, "sysList:" + sysList);
        Logger.info(TAG, "whiteCardList:" + whiteCardList);

        // Re-reads storage so that isLoaded and the model reflect the latest saved state.
        parseSp();
        List<CardWidgetModel> pendingCardList;
        // 不是第一次进入，直接取出数据缓存内容
        if (isLoaded) {
            // Later runs keep the user's chosen cards and order, capped at
            // OUTSIDE_WIDGET_MAX_COUNT.
            List<CardWidgetModel> usingCardList = queryCard();
            // 取系统中存在且已添加的using widgets
            pendingCardList = sysList.stream()
                    .filter(sysWidget -> usingCardList.stream().anyMatch(usingWidget -> {
                        // Matching is by package, so every installed provider of a stored package
                        // is taken.
                        boolean isEquals = sysWidget.getPackagename().equals(usingWidget.getPackagename());
                        if (isEquals) {
                            // 防止缓存数据screen没有更新
                            sysWidget.setScreen(usingCardList.indexOf(sysWidget));
                        }
                        return isEquals;
                    }))
                    // 按screen排序
                    .sorted(Comparator.comparing(CardWidgetModel::getScreen))
                    .limit(OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT)
                    .collect(Collectors.toList());

            // 追加车控配置为append的组件
            appendCard(whiteCardList, sysList, pendingCardList);
            widgets.addAll(pendingCardList);
            // Only pendingCardList gets the deleted entries, so they are stored but not returned
            // for binding.
            pendingCardList.addAll(queryAllCards().stream()
                    .filter(allCards -> allCards.getDeleted() == 1)
                    .collect(Collectors.toList()));
        } else {
            // Set before matching, so even a run that finds nothing sends later runs to the branch
            // above.
            setLoaded(true);
            // First run: installed providers whose package is whitelisted with show=true take the
            // whitelist screen, capped at OUTSIDE_WIDGET_DEFAULT_COUNT. Example: default count 2
            // and matched screens 3, 0, 1 keep screens 0 and 1.
            pendingCardList = sysList.stream()
                    .filter(sysWidget -> whiteCardList.stream().anyMatch(whiteWidget -> {
                        boolean isEquals = sysWidget.getPackagename().equals(whiteWidget.getPackagename())
                                && whiteWidget.isShow();
                        if (isEquals) {
                            // 使用白名单中配置的screen
                            sysWidget.setScreen(whiteWidget.getScreen());
                        }
                        return isEquals;
                    }))
                    .sorted(Comparator.comparing(CardWidgetModel::getScreen))
                    .limit(OutsideLayoutConfig.OUTSIDE_WIDGET_DEFAULT_COUNT)
                    .collect(Collectors.toList());
            widgets.addAll(pendingCardList);
        }

        launcherCardModel.setWidgets(pendingCardList);
        saveDataToSp(launcherCardModel);
        return widgets;
    }

    /**
     * Adds whitelisted cards marked append and show in whitelist order until
     * OUTSIDE_WIDGET_MAX_COUNT is reached. A card is skipped if it is already pending, not
     * installed, or already in storage. Storage includes deleted entries, so a card the user
     * deleted is not appended again.
     */
    public final void appendCard(List<CardWidgetModel> whiteCardList, List<CardWidgetModel> sysList,
            List<CardWidgetModel> pendingCardList) {
        if (pendingCardList.size() < OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT) {
            for (CardWidgetModel whiteCardItem : whiteCardList) {
                if (whiteCardItem.isAppend() && whiteCardItem.isShow()
                        && pendingCardList.size() < OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT
                        && !queryAllCards().contains(whiteCardItem)
                        && !pendingCardList.contains(whiteCardItem)
                        && sysList.contains(whiteCardItem)) {
                    Logger.info(TAG, "getPendingShowCardList: appendCard：pendingCard " + whiteCardItem);
                    pendingCardList.add(whiteCardItem);
                }
            }
        }
    }

    /**
     * compareAndSet(0, 1) lets only one caller start a load. States 1 and 2 both block it until
     * the state returns to 0.
     */
    public void loadOutsideWidgetsAfterUserUnlock() {
        int curState = loadingState.get();
        Logger.info(TAG, "loadOutsideWidgetsAfterUserUnlock state " + curState + " " + Thread.currentThread());
        if (!loadingState.compareAndSet(0, 1)) {
            return;
        }

        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        Logger.info(TAG, "loadOutsideWidgetsAfterUserUnlock isMainThread " + isMainThread);
        // 如果在主线程则放在子线程进行
        if (isMainThread) {
            ThreadPoolManager.getInstance().executeRunnable(this::loadOutsideWidgets);
        } else {
            loadOutsideWidgets();
        }
    }

    /**
     * synchronized and also sets state 1 itself, so a direct call cannot overlap a load started
     * through loadOutsideWidgetsAfterUserUnlock. The whitelist is set before
     * getPendingShowCardList so that stored cards are pruned first.
     */
    public final synchronized void loadOutsideWidgets() {
        loadingState.set(1);
        List<CardWidgetModel> widgetInfoList;
        try {
            widgetInfoList = parseWhiteCardList("/outsidelaunchercard/");
        } catch (JSONException e) {
            Logger.err(TAG, "loadOutsideWidgets: " + e.getMessage());
            loadingState.set(0);
            return;
        }

        setCardWhiteList(widgetInfoList);
        List<CardWidgetModel> pendingShowWidgetsList = getPendingShowCardList(widgetInfoList);
        // No cards to bind: returns with the state still at 1.
        if (pendingShowWidgetsList == null || pendingShowWidgetsList.size() <= 0) {
            return;
        }
        // Converted on the loading thread; only binding and the switch to state 2 run on the
        // LauncherModel handler.
        List<LauncherAppWidgetInfo> tmp = listBeanCast(pendingShowWidgetsList);
        LauncherModel.getHandler().post(() -> {
            OutsideLauncherManager.getInstance().bindWorkspaceWidgets(tmp);
            loadingState.set(2);
        });
    }

    /**
     * Carries only the package and class into each ComponentName, in list order; screen and flags
     * are not copied. Empty input gives an empty list.
     */
    public List<LauncherAppWidgetInfo> listBeanCast(List<CardWidgetModel> model) {
        List<LauncherAppWidgetInfo> launcherAppWidgetInfos = new ArrayList<>();
        if (!model.isEmpty()) {
            for (CardWidgetModel data : model) {
                ComponentName componentName = new ComponentName(data.getPackagename(),
                        data.getClassName());
                LauncherAppWidgetInfo e = new LauncherAppWidgetInfo(componentName);
                launcherAppWidgetInfos.add(e);
            }
        }
        return launcherAppWidgetInfos;
    }

    /**
     * Allows loadOutsideWidgetsAfterUserUnlock to start a new load.
     */
    public void initLoadingState() {
        loadingState.set(0);
    }

    /**
     * Null before startWidgetListening and after stopWidgetListening.
     */
    public LauncherAppWidgetHost getOutsideAppWidgetHost() {
        return mOutsideAppWidgetHost;
    }

    /**
     * Each call builds a new host under HOST_ID and overwrites mOutsideAppWidgetHost.
     */
    public LauncherAppWidgetHost startWidgetListening() {
        mOutsideAppWidgetHost = new LauncherAppWidgetHost(LauncherApplication.getActiveInstance(), HOST_ID);
        mOutsideAppWidgetHost.startListening();
        Logger.info(TAG, "startWidgetListening");
        return mOutsideAppWidgetHost;
    }

    /**
     * Does nothing when no host exists, so repeated calls are harmless. The field is cleared after
     * deleteHost.
     */
    public void stopWidgetListening() {
        if (mOutsideAppWidgetHost != null) {
            mOutsideAppWidgetHost.stopListening();
            mOutsideAppWidgetHost.deleteHost();
            mOutsideAppWidgetHost = null;
            Logger.info(TAG, "stopWidgetListening");
        }
    }
}

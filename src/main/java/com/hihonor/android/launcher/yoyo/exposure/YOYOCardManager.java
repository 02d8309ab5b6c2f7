/*
 * Tracks which placed widgets belong to one fixed assistant package and passes card and app
 * exposure data on to YOYOCardExpoTimeMgr, and numbered messages to YOYOCardClient, through one
 * shared instance. Widgets enter mWidgetById through registerWidget. They leave through
 * releaseCardResource, uninstall of that package, or onDestroy, and the exposure manager is
 * released once the map is empty. Map-based inputs check each value's runtime type and quietly
 * drop anything that fails, while JSON string inputs are parsed and log on parse errors. Lifecycle
 * callbacks start or flush exposure timing, and mIsAtHiBoard turns onResume and onPause into
 * no-ops while it is set.
 */
package com.hihonor.android.launcher.yoyo.exposure;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.yoyo.exposure.info.YOYOCardItemInfo;
import com.hihonor.android.launcher.yoyo.impl.PluginLayoutImpl;
import com.hihonor.android.launcher.yoyo.impl.PluginWidgetImpl;
import com.hihonor.assistant.cardmgrsdk.model.promote.SceneFeedbackParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * YOYOCardManager
 */
public class YOYOCardManager {
    private static final String TAG = "YOYOCardManager";

    /**
     * Receives the numbered messages from the handle methods and follows the resume and destroy
     * lifecycle.
     */
    public YOYOCardClient mCardClient = new YOYOCardClient();

    /**
     * Supplies the current screen id returned by getCurScreenId.
     */
    public PluginLayoutImpl mLayoutUtils = new PluginLayoutImpl();

    /**
     * Keyed by the widget id as a decimal string (id 42 is stored under "42"), which is also how
     * findWidgetById and releaseCardResource look it up. Only widgets that pass checkCurrentWidget
     * are stored, so a non-empty map means cards are present.
     */
    public Map<String, LauncherAppWidgetInfo> mWidgetById = new HashMap<>();

    /**
     * Captured at each onResume outside mIsAtHiBoard; onPause compares it with the state at pause
     * time.
     */
    public LauncherState mLastLauncherState = HnLauncherState.NORMAL;

    public Map<String, Integer> mWidgetIdByKeyAndScreenId = new HashMap<>();

    /**
     * Holder class: the JVM creates INSTANCE when Singleton is first initialized, which normally
     * happens on the first getInstance call.
     */
    public static class Singleton {
        public static final YOYOCardManager INSTANCE = new YOYOCardManager();
    }

    /**
     * getInstance
     *
     * @return YOYOCardManager
     */
    public static YOYOCardManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * isYOYOCardExist
     *
     * @return 卡片是否存在
     */
    public boolean isYOYOCardExist() {
        // True only while at least one matching widget is registered.
        return checkPageCards();
    }

    // 当前页面是否有卡片
    public final boolean checkPageCards() {
        // The null check is needed because the field is public and non-final; registerWidget
        // recreates the map if it was set to null.
        return mWidgetById != null && !mWidgetById.isEmpty();
    }

    public long getCurScreenId() {
        return mLayoutUtils.getCurrentScreenId();
    }

    /**
     * 处理场景业务接口
     *
     * @param params 参数
     */
    public void handleSceneBiz(List<SceneFeedbackParams> params) {
        // Each handle method passes its list on unchanged, tagged with its own fixed message code,
        // so the four kinds of event stay apart in the client.
        mCardClient.handleMessage(10, params);
    }

    /**
     * 实际曝光回调
     *
     * @param params 曝光
     */
    public void handleCardShow(List<Map<String, Object>> params) {
        mCardClient.handleMessage(12, params);
    }

    /**
     * 处理卡片上报
     *
     * @param params 参数
     */
    public void handleYOYOBiz(List<Map<String, Object>> params) {
        mCardClient.handleMessage(11, params);
    }

    /**
     * 处理应用相关事件上报
     *
     * @param params 参数
     */
    public void handleAppEvent(List<SceneFeedbackParams> params) {
        mCardClient.handleMessage(13, params);
    }

    /**
     * putAppBusiness
     *
     * @param appData appData
     */
    public void putAppBusiness(Map<String, Object> appData) {
        // Preconditions: key must be a String, pageId a boxed Long and cardId an Integer, so a
        // pageId stored as Integer 5 drops the whole entry. appIndex defaults to -1 when absent,
        // but a present non-Integer value still rejects the entry.
        if (appData == null || appData.isEmpty()) {
            return;
        }
        Object keyObj = appData.getOrDefault("key", null);
        if (!(keyObj instanceof String)) {
            return;
        }
        Object pageIdObj = appData.getOrDefault("pageId", null);
        if (!(pageIdObj instanceof Long)) {
            return;
        }
        Object cardIdObj = appData.getOrDefault("cardId", null);
        if (!(cardIdObj instanceof Integer)) {
            return;
        }
        Object appIndexObj = appData.getOrDefault("appIndex", -1);
        if (!(appIndexObj instanceof Integer)) {
            return;
        }
        // shortcutInfo is optional; null is passed on when it is absent or of another type.
        IAppInfo iAppInfo = getAppInfo(appData).orElse(null);
        YOYOCardExpoTimeMgr.getInstance().putAppBusiness((String) keyObj,
                iAppInfo, (Long) pageIdObj, (Integer) cardIdObj, (Integer) appIndexObj);
    }

    /**
     * Returns an empty Optional, not null, when the value is missing or not an IAppInfo.
     */
    @Nullable
    public final Optional<IAppInfo> getAppInfo(Map<String, Object> appData) {
        Object appInfoObj = appData.get("shortcutInfo");
        if (!(appInfoObj instanceof IAppInfo)) {
            return Optional.empty();
        }
        return Optional.ofNullable((IAppInfo) appInfoObj);
    }

    /**
     * putBusiness
     *
     * @param businessData 卡片后台数据
     * @param cardData 卡片映射数据
     */
    public void putBusiness(String businessData, Map<String, Object> cardData) {
        JSONObject param = null;
        try {
            // businessData must be JSON object text; a parse failure is logged and nothing is
            // stored.
            param = new JSONObject(businessData);
        } catch (JSONException e) {
            Logger.err(TAG, "putBusiness parse err");
            return;
        }
        // transferType selects the item class through YOYOCardItemInfo.create. An empty type
        // aborts, and a type create does not know stores nothing.
        String cardType = param.optString("transferType", "");
        if (TextUtils.isEmpty(cardType)) {
            Logger.info(TAG, "putBusiness parse err cardType:%s", cardType);
            return;
        }

        // Effectively-final copy so the lambda can capture the object that was assigned inside the
        // try block.
        JSONObject finalParam = param;
        YOYOCardItemInfo.create(cardType).ifPresent((info) -> {
            HashMap<String, Object> business = null;
            // cardData reaches load only when it is a HashMap; any other Map implementation, or
            // null, arrives as null.
            if (cardData instanceof HashMap) {
                business = (HashMap<String, Object>) cardData;
            }
            info.load(finalParam, business);
            YOYOCardExpoTimeMgr.getInstance().putBusiness(info);
        });
    }

    /**
     * reportListExpoTime
     *
     * @param params 参数
     */
    public void reportListExpoTime(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // A missing screenId defaults to "", which passes the String check, and a missing widgetId
        // defaults to -1, so both values are still reported; only values of the wrong type abort.
        Object screenIdObj = params.getOrDefault("screenId", "");
        if (!(screenIdObj instanceof String)) {
            return;
        }
        Object widgetIdObj = params.getOrDefault("widgetId", -1);
        if (!(widgetIdObj instanceof Integer)) {
            return;
        }
        // Either list may be null when absent or unparsable, and the exposure manager receives
        // that null.
        List<YOYOCardItemInfo> iBusinessInfos = getCardList(params).orElse(null);
        List<IAppInfo> appInfos = getAppList(params).orElse(null);
        YOYOCardExpoTimeMgr.getInstance().reportListExpoTime((String) screenIdObj, (Integer) widgetIdObj,
                iBusinessInfos, appInfos);
    }

    /**
     * reportCardExpoTime
     *
     * @param params 参数
     */
    public void reportCardExpoTime(String params) {
        // optInt, optLong and optBoolean return 0, 0 and false for missing keys, so the text "{}"
        // reports widget 0 on screen 0 with isRemove false.
        if (params == null || params.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            int widgetId = jsonObject.optInt("widgetId");
            long screenId = jsonObject.optLong("screenId");
            boolean isRemove = jsonObject.optBoolean("isRemove");
            YOYOCardExpoTimeMgr.getInstance().reportCardExpoTime(widgetId, screenId, isRemove);
        } catch (JSONException e) {
            Logger.err(TAG, "reportCardExpoTime parse err");
        }
    }

    @Nullable
    public final Optional<List<IAppInfo>> getAppList(Map<String, Object> params) {
        // Unchecked cast: only the list type is checked, not its element types.
        Object appListObj = params.get("appList");
        if (!(appListObj instanceof List)) {
            return Optional.empty();
        }
        return Optional.ofNullable((List<IAppInfo>) appListObj);
    }

    @Nullable
    public final Optional<List<YOYOCardItemInfo>> getCardList(Map<String, Object> params) {
        // cardList is expected as JSON array text. An absent key yields "", which fails to parse,
        // so the method returns empty.
        List<YOYOCardItemInfo> iBusinessInfos = new ArrayList<>();
        Object cardListObj = params.getOrDefault("cardList", "");
        if (!(cardListObj instanceof String)) {
            return Optional.empty();
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray((String) cardListObj);
        } catch (JSONException e) {
            Logger.err(TAG, "getCardList parse err");
        }
        // jsonArray is still null here after a parse failure.
        if (jsonArray == null || jsonArray.length() == 0) {
            Logger.info(TAG, "getCardList is null");
            return Optional.empty();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObj = jsonArray.optJSONObject(i);
            String cardType = dataObj.optString("transferType", "");
            // One element without transferType discards the whole list. With three elements, if
            // the second has no type the result is empty, while elements whose type create does
            // not know are skipped silently.
            if (TextUtils.isEmpty(cardType)) {
                Logger.info(TAG, "reportListExpoTime parse err cardType:" + cardType);
                return Optional.empty();
            }

            YOYOCardItemInfo.create(cardType).ifPresent((itemInfo) -> {
                itemInfo.load(dataObj, null);
                iBusinessInfos.add(itemInfo);
            });
        }
        // Never null at this point, but it can be empty when every type was unknown.
        return Optional.ofNullable(iBusinessInfos);
    }

    /**
     * unInstallApps
     *
     * @param packages 包名
     * @param user user
     */
    public void unInstallApps(String packages, UserHandle user) {
        Logger.info(TAG, "unInstallApps pkg:" + packages);
        // An empty package name is logged and ignored.
        if (TextUtils.isEmpty(packages)) {
            Logger.err(TAG, " packages is empty or null");
            return;
        }
        // Only the fixed assistant package triggers the release. It stops exposure tracking and
        // forgets every registered widget, whatever the user.
        if (checkCurrentWidget(packages)) {
            Logger.warn(TAG, "assistant uninstall");
            YOYOCardExpoTimeMgr.getInstance().release();
            mWidgetById.clear();
        }
    }

    /**
     * onPackageRemoved
     *
     * @param packageName packageName
     * @param user user
     */
    public void onPackageRemoved(String packageName, UserHandle user) {
        Logger.info(TAG, "onPackageRemoved");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The user handle is passed on, but unInstallApps decides on the package name alone.
        unInstallApps(packageName, user);
    }

    /**
     * onRemoved
     *
     * @param item item
     */
    public void onRemoved(IItemInfo item) {
        Logger.info(TAG, "onRemoved");
        if (item == null) {
            return;
        }
        // Only app items carry a package name; other item types are ignored.
        if (item instanceof IAppInfo) {
            unInstallApps(((IAppInfo) item).getInfoPackageName(), item.getUserHandle());
        }
    }

    /**
     * checkCurrentWidget
     *
     * @param pkg pkg
     * @return 是否是当前微件
     */
    public boolean checkCurrentWidget(String pkg) {
        // Exact match against one fixed package name; a null pkg gives false.
        return TextUtils.equals(pkg, "com.hihonor.assistant");
    }

    /**
     * checkCurrentWidget
     *
     * @param pkg pkg
     * @return 是否是当前微件
     */
    public boolean checkCurrentWidget(Object pkg) {
        // Which overload runs depends on the static type, so a String typed as Object reaches this
        // one and falls to the else branch. A null provider, an unrecognized type or null itself
        // gives false.
        if (pkg instanceof AppWidgetProviderInfo) {
            ComponentName component = ((AppWidgetProviderInfo) pkg).provider;
            if (component == null) {
                return false;
            }
            return checkCurrentWidget(component.getPackageName());
        } else if (pkg instanceof LauncherAppWidgetInfo) {
            ComponentName component = ((LauncherAppWidgetInfo) pkg).providerName;
            if (component == null) {
                return false;
            }
            return checkCurrentWidget(component.getPackageName());
        } else if (pkg instanceof ComponentName) {
            return checkCurrentWidget(((ComponentName) pkg).getPackageName());
        }
        Logger.info(TAG, "checkCurrentWidget else branch");
        return false;
    }

    /**
     * releaseCardResource
     *
     * @param widget widget
     */
    public void releaseCardResource(LauncherAppWidgetInfo widget) {
        Logger.info(TAG, "releaseCardResource");
        if (widget == null) {
            return;
        }
        if (mWidgetById == null || mWidgetById.isEmpty()) {
            return;
        }
        // Removing an id that was never registered does nothing.
        mWidgetById.remove(String.valueOf(widget.appWidgetId));

        // The exposure manager is released only once the last registered card is gone.
        if (!checkPageCards()) {
            YOYOCardExpoTimeMgr.getInstance().release();
        }
    }

    /**
     * registerWidget
     *
     * @param widgetId widgetId
     * @param appWidgetInfo appWidgetInfo
     */
    public void registerWidget(int widgetId, LauncherAppWidgetInfo appWidgetInfo) {
        // A null appWidgetInfo fails this check and is not registered.
        if (!checkCurrentWidget(appWidgetInfo)) {
            Logger.info(TAG, "registerWidget not yoyo");
            return;
        }

        Logger.info(TAG, "registerWidget:" + widgetId);
        if (mWidgetById == null) {
            mWidgetById = new HashMap<>();
        }
        // Registering the same id again replaces the earlier info.
        mWidgetById.put(String.valueOf(widgetId), appWidgetInfo);
        Logger.info(TAG, "registerWidget map:" + mWidgetById);
        // Tells the exposure manager which screen holds this widget.
        YOYOCardExpoTimeMgr.getInstance().putWidget(appWidgetInfo.getScreenId(), widgetId);
    }

    /**
     * findWidgetById
     *
     * @param widgetId widgetId
     * @return LauncherAppWidgetInfo
     */
    public LauncherAppWidgetInfo findWidgetById(int widgetId) {
        if (mWidgetById == null || mWidgetById.isEmpty()) {
            return null;
        }
        // Null when the id is not registered.
        return mWidgetById.getOrDefault(String.valueOf(widgetId), null);
    }

    /**
     * onMoved
     *
     * @param info info
     * @param view view
     * @param newParent newParent
     * @param cell cell
     */
    public void onMoved(IItemInfo info, View view, ViewGroup newParent, GridCell cell) {
        Logger.info(TAG, "onMoved");
        if (info == null || view == null) {
            return;
        }

        if (!isYOYOCardExist()) {
            Logger.info(TAG, "yoyo card not exist");
            return;
        }

        // Non-negative cell coordinates mean the item landed somewhere. Coordinates such as (-1,
        // -1) stop here. cell is used without a null check and must not be null.
        boolean screenChanged = cell.getCellX() >= 0 && cell.getCellY() >= 0;

        Logger.info(TAG, "change screen result： " + cell + "   page ： " + cell.getScreenId());
        if (!screenChanged) {
            Logger.warn(TAG, "location not changed");
            return;
        }
        if (!(info instanceof LauncherAppWidgetInfo)) {
            return;
        }
        PluginWidgetImpl pluginWidget = new PluginWidgetImpl();
        // Looks up the recommend host view inside the widget's host view; null means it has none.
        AbsRecommendHostView yoyoHostView =
                pluginWidget.getRecommendHostView(((LauncherAppWidgetInfo) info).getHostView());

        if (yoyoHostView == null) {
            Logger.warn(TAG, "onMoved yoyoHostView is null");
            return;
        }
        // Links the widget id taken from the host view with the screen it was dropped on.
        YOYOCardExpoTimeMgr.getInstance().putWidget(cell.getScreenId(), yoyoHostView.getWidgetId());
    }

    /**
     * Set by onEnterHiBoard and cleared by onExitHiBoard; while true, onResume and onPause return
     * early.
     */
    public boolean mIsAtHiBoard = false;

    /**
     * onEnterHiBoard
     */
    public void onEnterHiBoard() {
        Logger.info(TAG, "onEnterHiBoard");
        mIsAtHiBoard = true;
        // Flushes all running exposure time on entry.
        YOYOCardExpoTimeMgr.getInstance().reportAllExpoTime();
    }

    /**
     * onExitHiBoard
     */
    public void onExitHiBoard() {
        Logger.info(TAG, "onExitHiBoard");
        mIsAtHiBoard = false;
        // Restarts exposure timing on exit.
        YOYOCardExpoTimeMgr.getInstance().startCalcExpo();
    }

    /**
     * isAtHiBoard
     *
     * @return 是否在负一屏
     */
    public boolean isAtHiBoard() {
        return mIsAtHiBoard;
    }

    /**
     * onPageSwitched
     */
    public void onPageSwitched() {
        Logger.info(TAG, "onPageSwitched");
        YOYOCardExpoTimeMgr.getInstance().onPageSwitched();
    }

    /**
     * onResume
     */
    public void onResume() {
        // Skipped while the flag is set, so resuming does not restart timing that onEnterHiBoard
        // stopped.
        if (mIsAtHiBoard) {
            Logger.warn(TAG, "onResume atHiBoard");
            return;
        }
        Logger.info(TAG, "onResume");
        mLastLauncherState = getCurrentState();
        final YOYOCardExpoTimeMgr expoTimeMgr = YOYOCardExpoTimeMgr.getInstance();
        expoTimeMgr.startCalcExpo();
        mCardClient.onResume();
    }

    /**
     * onPause
     */
    public void onPause() {
        if (mIsAtHiBoard) {
            Logger.warn(TAG, "onPause atHiBoard");
            return;
        }
        Logger.info(TAG, "onPause");
        final YOYOCardExpoTimeMgr expoTimeMgr = YOYOCardExpoTimeMgr.getInstance();
        // True only when both the state saved at resume and the current state are not NORMAL. For
        // example, resuming in NORMAL and then pausing in another state gives false.
        boolean needJudgeIsConvert = mLastLauncherState != HnLauncherState.NORMAL
                && getCurrentState() != HnLauncherState.NORMAL;
        expoTimeMgr.reportAllExpoTime(needJudgeIsConvert);

    }

    /**
     * Falls back to NORMAL when the launcher or its state manager is missing; otherwise it casts
     * the current state to LauncherState.
     */
    public final LauncherState getCurrentState() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return HnLauncherState.NORMAL;
        }
        StateManager<?> stateManager = launcher.getStateManager();
        if (stateManager == null) {
            return HnLauncherState.NORMAL;
        }
        return (LauncherState) stateManager.getState();
    }

    /**
     * onStop
     */
    public void onStop() {
        // Only logs.
        Logger.info(TAG, "onStop");
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        // Shuts down the client, releases the exposure manager, then clears the map, so
        // checkPageCards stays false until a widget registers again.
        mCardClient.onDestroy();
        YOYOCardExpoTimeMgr.getInstance().release();
        mWidgetById.clear();
    }

    /**
     * onDragStart
     *
     * @param object object
     */
    public void onDragStart(Object object) {
        // Only logs; the argument is not used.
        Logger.dbg(TAG, "onDragStart");
    }

    /**
     * onDragEnd
     *
     * @param object object
     */
    public void onDragEnd(Object object) {
        // Only logs; the argument is not used.
        Logger.dbg(TAG, "onDragEnd");
    }
}

/*
 * Represents one app widget or card placed on the launcher. It records the provider component, the
 * system app widget id, restore flags and a feature bitmask. The constructors build the item from
 * a component, from a download placeholder, or from an id already bound in AppWidgetManager.
 * canLoad and updateIntent reconcile the stored id with the system: they allocate and bind a fresh
 * id when none is held or the provider is gone, then refresh providerName, the intent component
 * and the minimum spans. The two onBindAppWidget overloads share one flag, so the initial size
 * ranges are sent once. The disable-recreate flag is read from manifest metadata on a background
 * executor and reads false until that task finishes.
 */
package com.hihonor.android.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.PackageManagerUtil;
import com.hihonor.android.appwidget.AppWidgetHostEx;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.DownloadAppWidgetInfo;
import com.hihonor.android.launcher.gridlayout.GridAdapter;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.model.PackageItemInfo;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.resizeview.AppWidgetResizeFrame;
import com.hihonor.android.launcher.utils.HnWeatherClockUtil;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.widget.util.WidgetSizes;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

/**
 * Every constructor shown sets item type 4. Item types 8, 11, 12 and 13 take their own branches in
 * the methods below: 8 and 13 skip the provider checks, and 11 and 12 change how widget sizes are
 * reported.
 */
@PluginDependClass
public class LauncherAppWidgetInfo extends ItemInfo implements IAppWidgetInfo {

    public ComponentName providerName;

    /**
     * Starts equal to NO_ID. canLoad and updateIntent treat this value as "no id bound yet" and
     * allocate and bind a new one.
     */
    public int appWidgetId = -1;

    /**
     * Bit set built from the FLAG_* constants. RESTORE_COMPLETED (0) means no bit is set.
     * isWidgetIdAllocated and hasRestoreFlag test it.
     */
    public int restoreStatus;

    public static final int RESTORE_COMPLETED = 0;

    /**
     * Each FLAG_* value is a distinct single bit, so several can be combined in restoreStatus and
     * tested independently.
     */
    public static final int FLAG_ID_NOT_VALID = 1 << 0;

    public static final int FLAG_PROVIDER_NOT_READY = 1 << 1;

    public static final int FLAG_UI_NOT_READY = 1 << 2;

    public static final int FLAG_RESTORE_STARTED = 1 << 3;

    public static final int FLAG_ID_ALLOCATED = 1 << 4;

    public static final int FLAG_DIRECT_CONFIG = 1 << 5;

    public Intent intent = null;

    /**
     * minWidth and minHeight is derived from in content pixels.
     */
    int minWidth = -1;

    /**
     * Together with minWidth this holds -1 until assigned. adjustSpans passes both to
     * GridAdapter.srcDpiRectToGridSpans for any widget that is not the host weather card.
     */
    int minHeight = -1;

    /**
     * Assigned through setHostView and cleared in unbind. notifyWidgetSizeChanged passes it on
     * even when it is still null.
     */
    AppWidgetHostView hostView = null;

    /**
     * Set to true by notifyWidgetSizeChanged and by the API 31 onBindAppWidget overload. Whichever
     * runs first suppresses the initial size report in later binds of this instance.
     */
    private boolean mHasNotifiedInitialWidgetSizeChanged;

    public static final int CUSTOM_WIDGET_ID = -100;

    /**
     * FEATURE_* values are single bits OR-ed together by computeWidgetFeatures.
     */
    public static final int FEATURE_RECONFIGURABLE = 1 << 0;

    public static final int FEATURE_OPTIONAL_CONFIGURATION = 1 << 1;

    public static final int FEATURE_PREVIEW_LAYOUT = 1 << 2;

    public static final int FEATURE_TARGET_CELL_SIZE = 1 << 3;

    public static final int FEATURE_MIN_SIZE = 1 << 4;

    public static final int FEATURE_MAX_SIZE = 1 << 5;

    public static final int FEATURE_ROUNDED_CORNERS = 1 << 6;

    /**
     * Bitmask of FEATURE_* flags computed for the widget.
     */
    private int widgetFeatures;

    public PackageItemInfo pendingItemInfo;

    /**
     * Created lazily by createCardSetStackInfo or assigned through setCardSetStackInfo.
     * canLoadStackCardSet also fills it while checking a card-set widget.
     */
    public CardSetStackInfo mCardSetStackInfo;

    private long mDataTs;

    static final String TAG = "LauncherAppWidgetInfo";

    /**
     * Defaults to false and is written only from the OFFLOAD_EXECUTOR task started by
     * initDisableRecreate.
     */
    private boolean mIsDisableRecreate = false;

    /**
     * Manifest metadata key read by getWidgetDisableRecreate. A missing key counts as false.
     */
    private static final String DISABLE_WIDGET_RECREATE_TAG = "com.hihonor.android.launcher."
            + "disable_widget_recreate";

    /**
     * Same value as the initial appWidgetId, so a freshly created item compares equal to NO_ID.
     */
    public static final int NO_ID = -1;

    /**
     * Both spans start at -1, to be filled in later, for example by adjustSpans. widgetFeatures is
     * set to -1 rather than to a computed mask.
     */
    public LauncherAppWidgetInfo(final ComponentName pr) {
        mItemType = 4;
        providerName = pr;
        mGridCell.setSpanX(-1).setSpanY(-1);
        widgetFeatures = -1;
    }

    /**
     * Copies the id, intent, widget id, cell, span and container from the download placeholder.
     * providerName stays null and restoreStatus keeps its default 0.
     */
    public LauncherAppWidgetInfo(DownloadAppWidgetInfo info) {
        mId = info.mId;
        intent = info.intent;
        appWidgetId = info.appWidgetId;
        mGridCell.setCellX(info.getCellX()).setCellY(info.getCellY());
        mGridCell.setSpanX(info.getSpanX()).setSpanY(info.getSpanY());
        appWidgetId = info.appWidgetId;
        mGridCell.setContainer(info.getContainer());
        mItemType = 4;
    }

    /**
     * Resolves the provider for an id that is already bound. If the manager is null, both intent
     * and providerName stay null. If the provider is null, intent is an empty Intent with no
     * component. In both of those early returns, restoreStatus and the disable-recreate lookup are
     * left untouched.
     */
    public LauncherAppWidgetInfo(final int appWidgetId) {
        mItemType = 4;
        this.appWidgetId = appWidgetId;
        AppWidgetProviderInfo provider = null;
        ComponentName cn = null;
        AppWidgetManager appWidgetManager = LauncherApplication
                .getActiveInstance().getAppWidgetManager();

        if (appWidgetManager == null) {
            Logger.err(TAG, "LauncherAppWidgetInfo appWidgetManager is null");
            return;
        }
        provider = appWidgetManager.getAppWidgetInfo(appWidgetId);
        intent = new Intent();
        if (provider == null) {
            Logger.err(TAG, "LauncherAppWidgetInfo  provider is null");
            return;
        }
        cn = new ComponentName(provider.provider.getPackageName(),
                provider.provider.getClassName());
        intent.setComponent(cn);
        providerName = cn;

        // mUser is replaced only for a managed-profile provider; otherwise it keeps the value
        // inherited from ItemInfo.
        if (WorkUtilities.isManagedProfile(
                UserHandleCompat.fromUser(provider.getProfile()))) {
            mUser = UserHandleCompat.fromUser(provider.getProfile());
        }
        restoreStatus = RESTORE_COMPLETED;
        initDisableRecreate(provider);
    }

    /**
     * Delegates to the id constructor, then stores the feature mask. A null info yields 0 here,
     * not -1.
     */
    public LauncherAppWidgetInfo(int appWidgetId,
            LauncherAppWidgetProviderInfo info, AppWidgetHostView view) {
        this(appWidgetId);
        widgetFeatures = computeWidgetFeatures(info, view);
    }

    /**
     * fit different dpi
     */
    @Override
    public void adjustSpans() {
        // The host weather card always gets the fixed card-stack spans and ignores minWidth and
        // minHeight. Every other widget converts its minimum content size into grid spans.
        Spans span = null;
        if (CardUtils.isHostWeatherWidget(providerName)) {
            span = CardUtils.buildCardStackSpans();
        } else {
            span = GridAdapter
                    .srcDpiRectToGridSpans(minWidth, minHeight);
        }
        setSpanX(span.getSpanX()).setSpanY(span.getSpanY());
    }

    /**
     * Updates the intent, provider and min spans from the bound widget provider.
     *
     * @param context ctx;
     * @param appWidgetId id;
     * @param appWidgetHost host;
     */
    public void updateIntent(Context context, int appWidgetId,
            LauncherAppWidgetHost appWidgetHost) {
        // A null context or host leaves the item unchanged.
        if (context == null || appWidgetHost == null) {
            return;
        }
        // Type 13 returns without touching any spans. Type 8 sets its minimum spans equal to its
        // current spans and never consults a provider.
        if (mItemType == 13) {
            return;
        }
        if (mItemType == 8) {
            mMinSpanX = mGridCell.getSpanX();
            mMinSpanY = mGridCell.getSpanY();
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        // This checks the parameter, not the field. A newly allocated id is bound to the intent's
        // component, but the field is only updated further down, once a provider is found.
        if (appWidgetId == NO_ID) {
            appWidgetId = appWidgetHost.allocateAppWidgetId();
            appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId,
                    this.intent.getComponent());
            mIsIntentChanged = true;
        }

        AppWidgetProviderInfo appWidgetInfo = null;
        AppWidgetManager awm = LauncherApplication.getActiveInstance()
                .getAppWidgetManager();

        // A null manager from the application returns before the intent, providerName or minimum
        // spans are updated.
        if (awm == null) {
            Logger.info(TAG, "appWidgetManager is null");
            return;
        }
        appWidgetInfo = awm.getAppWidgetInfo(appWidgetId);
        // append WidgetProvider null check
        if (appWidgetInfo == null) {
            // Fallback when the id has no provider: if the component still exists for mUser, a
            // second id is allocated and bound, and the field is updated right away.
            ComponentName newComponent = intent.getComponent();
            if (AllIdleAppsList.findProvider(context, newComponent, mUser)
                    != null) {
                appWidgetId = appWidgetHost.allocateAppWidgetId();
                this.appWidgetId = appWidgetId;
                appWidgetManager.bindAppWidgetIdIfAllowed(this.appWidgetId,
                        this.intent.getComponent());
                appWidgetInfo = appWidgetManager.getAppWidgetInfo(
                        this.appWidgetId);
                mIsIntentChanged = true;
                Logger.info(TAG, " updateIntent, provider providerName:"
                        + this.intent.getComponent() + " exist,update appwidgetId");
            }
        }
        // On success, providerName and the intent component are rebuilt from the provider. Minimum
        // spans come from the provider, except for the host weather card, which uses the
        // card-stack spans. The disable-recreate lookup is then queued.
        if (appWidgetInfo != null) {
            this.appWidgetId = appWidgetId;
            providerName = appWidgetInfo.provider;
            ComponentName cn = new ComponentName(
                    appWidgetInfo.provider.getPackageName(),
                    appWidgetInfo.provider.getClassName());
            intent.setComponent(cn);
            Spans minSpan;
            if (CardUtils.isHostWeatherWidget(cn)) {
                minSpan = CardUtils.buildCardStackSpans();
            } else {
                minSpan = Launcher.getMinSpanForWidget(context, appWidgetInfo);
            }
            this.mMinSpanX = minSpan.getSpanX();
            this.mMinSpanY = minSpan.getSpanY();
            initDisableRecreate(appWidgetInfo);
        } else if (CardUtils.isHostWeatherWidget(intent.getComponent())) {
            Spans minSpan = CardUtils.buildCardStackSpans();
            this.mMinSpanX = minSpan.getSpanX();
            this.mMinSpanY = minSpan.getSpanY();
            Logger.info("LauncherAppWidgetInfo updateIntent, provider is null!");
        } else {
            Logger.info("LauncherAppWidgetInfo updateIntent, provider is null!");
        }
    }

    /**
     * @param context ctx
     * @param appWidgetHost host
     * @param checkProvider false means a missing provider, provider.provider or provider.provider.getPackageName
     *                      makes the widget be deleted
     * @return whether the widget can be loaded
     */
    public boolean canLoad(Context context,
            LauncherAppWidgetHost appWidgetHost, boolean checkProvider) {
        AppWidgetProviderInfo provider = null;
        if (context == null || appWidgetHost == null) {
            Logger.warn(TAG, "canLoad, context or appWidgetHost is null");
            return false;
        }
        // calender cardstack don't care this provider's status.
        if (mItemType == 8
                || mItemType == 13) {
            return true;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);

        // While widget replacement is pending, an id whose component is flagged as replaced is
        // deleted and reset to NO_ID. The block below then allocates a fresh id, so this order
        // matters.
        if (LauncherProvider.isNeedReplaceWidgets()) {
            operationsIfMaybeAReplacedWidget();
        }
        // The new id is bound to the intent's component. The bind result is not checked; the
        // provider lookup below shows whether it worked.
        if (appWidgetId == NO_ID) {
            appWidgetId = appWidgetHost.allocateAppWidgetId();
            appWidgetManager.bindAppWidgetIdIfAllowed(this.appWidgetId,
                    this.intent.getComponent());
            mIsIntentChanged = true;
            Logger.info(TAG,
                    "canLoad, appWidgetId is -1 or maybe a replacement card, "
                            + "allocate a new appWidgetId -> " + this.appWidgetId);
        }
        // This may swap appWidgetId for a service card, so the provider lookup has to come after
        // it.
        replaceServiceCardInfo(appWidgetHost, appWidgetManager);
        provider = appWidgetManager.getAppWidgetInfo(appWidgetId);
        // When the id has no provider, a host weather card or card-set widget can still load
        // without one. Otherwise obtainProvider tries to rebind the component.
        if (provider == null) {
            if (canLoadStackWeather() || canLoadStackCardSet()) {
                return true;
            }
            provider = obtainProvider(appWidgetHost, appWidgetManager, context);
        }
        // With checkProvider false, a provider whose component or package is null is also
        // rejected, with details logged. With true, only a null provider is rejected, and a
        // provider with a null component reaches the branch below with providerName set to null.
        if (!checkProvider) {
            if (provider == null || provider.provider == null ||
                    provider.provider.getPackageName() == null) {
                canLoadLog(provider);
                return false;
            }
        }
        if (provider == null) {
            Logger.warn(TAG, "canLoad, provider is null");
            return false;
        } else {
            // providerName is overwritten from the provider on every successful load.
            providerName = provider.provider;
            // Do not add widget when its app is hidden in settings
            if (providerName != null && HiddenIconsManager.getInstance()
                    .isAtSettingsHiddenIcon(providerName.getPackageName())) {
                return false;
            }
            // Do not add contact widget only when wifi_only
            if (needRemoveContactsWhenWifiOnly()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Acts only when there is a valid id, an intent carrying a non-empty "service_card_id" extra,
     * and a database helper. The value returned by the service-card table update becomes
     * appWidgetId; every early return leaves the id unchanged.
     */
    private void replaceServiceCardInfo(LauncherAppWidgetHost appWidgetHost,
            AppWidgetManager appWidgetManager) {
        if (appWidgetId == NO_ID) {
            Logger.info(TAG, "replaceServiceCardInfo, appWidgetId == -1");
            return;
        }
        if (intent == null) {
            Logger.err(TAG, "replaceServiceCardInfo, intent is null");
            return;
        }
        String serviceCardId = intent.getStringExtra("service_card_id");
        if (TextUtils.isEmpty(serviceCardId)) {
            Logger.err(TAG, "replaceServiceCardInfo, service_card_id is null");
            return;
        }

        if (LauncherApplication.getActiveInstance() == null
                || LauncherApplication.getActiveInstance().getLauncherProvider()
                == null) {
            Logger.err(TAG, "replaceServiceCardInfo, LauncherProvider is null");
            return;
        }
        DatabaseHelper databaseHelper = LauncherApplication.getActiveInstance()
                .getLauncherProvider().getDatabaseHelper();
        if (databaseHelper == null) {
            Logger.err(TAG, "replaceServiceCardInfo, databaseHelper is null");
            return;
        }
        appWidgetId = databaseHelper.updatePackageOfServiceCardTable(
                serviceCardId, appWidgetHost, appWidgetManager, getId(),
                appWidgetId);
    }

    /**
     * When PackageChangedUtil flags the intent's component as possibly replaced, the current id is
     * deleted and reset to NO_ID so canLoad allocates a fresh one.
     */
    private void operationsIfMaybeAReplacedWidget() {
        if (appWidgetId == NO_ID) {
            Logger.info(TAG,
                    "operationsIfMaybeAReplacedWidget, appWidgetId == -1");
            return;
        }
        if (intent == null) {
            Logger.err(TAG,
                    "operationsIfMaybeAReplacedWidget, intent is null");
            return;
        }
        Context providerContext = LauncherProvider.getProviderContext();
        if (providerContext == null) {
            Logger.err(TAG,
                    "operationsIfMaybeAReplacedWidget, providerContext is null");
            return;
        }
        PackageChangedUtil packageChangedUtil = PackageChangedUtil
                .getInstance(providerContext);
        if (!packageChangedUtil.isMaybeAReplacedWidget(intent.getComponent())) {
            return;
        }
        WidgetUtils.deleteAppWidgetId(appWidgetId);
        appWidgetId = NO_ID;
    }

    /**
     * True only when providerName's package is the contacts package named here and the network
     * helper reports wifi-only.
     */
    private boolean needRemoveContactsWhenWifiOnly() {
        return providerName != null
                && "com.hihonor.contacts".equals(providerName.getPackageName())
                && NetWorkHelper.getInstance(LauncherApplication.getActiveInstance())
                    .isWifiOnly();
    }

    /**
     * For the host weather card, returns true exactly when the host card package is not installed.
     * Any other component returns false.
     */
    private boolean canLoadStackWeather() {
        if (CardUtils.isHostWeatherWidget(intent.getComponent())) {
            return !PackageManagerHelper.isApkInstalled(
                    LauncherApplication.getActiveInstance(),
                    CardConst.HOST_CARD_WIDGET_PKG_NAME);
        }
        return false;
    }

    /**
     * For a card-set widget, returns whether the named package is installed. When it is, the stack
     * info is created or reused and its calendar-uninstalled flag is set to true.
     */
    private boolean canLoadStackCardSet() {
        if (CardSetUtils.isWisdomCardSetWidget(intent.getComponent())) {
            boolean isCalendarInstalled = PackageManagerHelper.isApkInstalled(
                    LauncherApplication.getActiveInstance(),
                    "com.hihonor.android.launcher");
            if (isCalendarInstalled) {
                mCardSetStackInfo = createCardSetStackInfo();
                // calendar maybe install next,so we'd better rebind it.
                mCardSetStackInfo.setCalendarUninstalled(true);
            }
            return isCalendarInstalled;
        }
        return false;
    }

    /**
     * Allocates a new id on either path, so appWidgetId changes even if binding fails. The
     * weather-clock path reads the provider only after a successful bind. The other path reads it
     * whatever the bind returns, and only when findProvider locates the component. Returns null
     * when neither path yields a provider.
     */
    private AppWidgetProviderInfo obtainProvider(
            LauncherAppWidgetHost appWidgetHost,
            AppWidgetManager appWidgetManager, Context context) {
        ComponentName componentNameNew = intent.getComponent();
        Logger.info(TAG, " canLoad provider is null, componentName = "
                + componentNameNew + " ,appWidgetId = " + appWidgetId);
        AppWidgetProviderInfo provider = null;

        // HnWeatherClock update componentName and bind appwidgetId
        if (componentNameNew != null
                && HnWeatherClockUtil.isHwWeatherClock(componentNameNew)) {
            appWidgetId = appWidgetHost.allocateAppWidgetId();
            Logger.info(TAG + "update" + "ComponentName and appWidgetId = "
                    + appWidgetId);
            boolean isAllowedbind = appWidgetManager
                    .bindAppWidgetIdIfAllowed(appWidgetId,
                            componentNameNew);
            Logger.info(TAG + "isAllowed" + "bind = " + isAllowedbind);
            if (isAllowedbind) {
                provider = appWidgetManager.getAppWidgetInfo(appWidgetId);
                mIsIntentChanged = true;
            }
        } else {
            if (AllIdleAppsList.findProvider(context, componentNameNew, mUser)
                    != null) {
                appWidgetId = appWidgetHost.allocateAppWidgetId();
                appWidgetManager.bindAppWidgetIdIfAllowed(this.appWidgetId,
                        this.intent.getComponent());
                provider = appWidgetManager.getAppWidgetInfo(appWidgetId);
                mIsIntentChanged = true;
                Logger.info(TAG + "the provider providerName:" + componentNameNew
                        + " exist, update appwidgetId");
            }
        }
        return provider;
    }

    /**
     * Logs the deletion and then only the first missing level found: the provider, its component,
     * or the component's package name.
     */
    private void canLoadLog(AppWidgetProviderInfo provider) {
        String desc = "Deleting widget that isn't installed anymore: id="
                + mId + " appWidgetId=" + appWidgetId + ", component="
                + this.intent.getComponent();
        Logger.err(TAG + desc);
        if (provider == null) {
            Logger.info(TAG + "provider is null");
        } else if (provider.provider == null) {
            Logger.info(TAG + "provider.provider is null and provider is "
                    + provider.label);
        } else if (TextUtils.isEmpty(provider.provider.getPackageName())) {
            Logger.info(TAG
                    + "provider.provider.getPackageName() is null and provider.provider is "
                    + provider.provider.toString());
        }
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public ComponentName getProviderName() {
        return providerName;
    }

    @Override
    public void onAddToDatabase(final Context context,
            final ContentValues values) {
        super.onAddToDatabase(context, values);
        // The widget id is stored as an Integer. The intent is stored as a URI string with flags
        // 0, and the column is omitted when the intent is null.
        values.put("appWidgetId", Integer.valueOf(appWidgetId));
        if (intent != null) {
            values.put("intent", intent.toUri(0));
        }
    }

    @Override
    public String toString() {
        // Shows the target component when there is one, otherwise providerName.
        return "{AppWidget: appWidgetId:" + Integer.toString(appWidgetId)
                + ", component: "
                + (getTargetComponent() != null ? getTargetComponent() : providerName)
                + "}";
    }

    @Override
    public void unbind() {
        // The long-click listener is detached before the view reference is dropped.
        super.unbind();
        if (hostView != null) {
            hostView.setOnLongClickListener(null);
        }
        hostView = null;
    }

    /**
     * onBindAppWidget.
     *
     * @param launcher ctx
     */
    public void onBindAppWidget(Launcher launcher) {

        // The first bind reports size ranges through hostView. Afterwards, a type 11 item whose
        // icons have changed sends an update broadcast on the thread pool, outside the UI thread.
        if (!mHasNotifiedInitialWidgetSizeChanged) {
            notifyWidgetSizeChanged(launcher);
        }
        if (LauncherApplication.getIsIconChanged()
                && mItemType == 11) {
            // device status changecorner,need update Calendar
            Executors.THREAD_POOL_EXECUTOR.execute(() -> {
                AppWidgetHostEx.sendUpdateBroadcastWithInfo(launcher.getBaseContext(),
                        appWidgetId, providerName, null);
                Logger.info("LauncherAppWidgetInfo",
                        "need change corner "
                                + "sendUpdateBroadcastWithInfo : appWidgetId:"
                                + appWidgetId + " componentName:" + providerName);
            });

        }
    }

    /**
     * Sends the initial widget size ranges once.
     *
     * @param launcher laucher
     * @param widgetView widget
     */
    @RequiresApi(api = 31)
    public void onBindAppWidget(Launcher launcher,
            AppWidgetHostView widgetView) {
        // Types 11 and 12 pass hasConfig as true. This overload shares the once-only flag with the
        // other onBindAppWidget, so whichever runs first wins.
        if (!mHasNotifiedInitialWidgetSizeChanged) {
            boolean hasConfig = getItemType() == 11
                    || getItemType() == 12;
            WidgetSizes.updateWidgetSizeRanges(widgetView, launcher,
                    getSpanX(), getSpanY(), hasConfig);
            mHasNotifiedInitialWidgetSizeChanged = true;
        }
    }

    /**
     * Updates the widget size ranges from the current spans.
     *
     * @param launcher laucher
     * @param widgetView widget
     */
    public void updateAppWidgetSize(Launcher launcher,
            AppWidgetHostView widgetView) {
        // Unlike onBindAppWidget, this has no once-only guard and always passes hasConfig as true.
        WidgetSizes.updateWidgetSizeRanges(widgetView, launcher,
                getSpanX(), getSpanY(), true);
    }

    /**
     * notifyWidgetSizeChanged.
     *
     * @param launcher laucher
     */
    public void notifyWidgetSizeChanged(Launcher launcher) {
        // The flag is set even when hostView is null and no view received the ranges.
        AppWidgetResizeFrame.updateWidgetSizeRanges(hostView, launcher,
                mGridCell.getSpanX(), mGridCell.getSpanY());
        mHasNotifiedInitialWidgetSizeChanged = true;
    }

    /**
     * setHostView.
     */
    @Override
    public void setHostView(final AppWidgetHostView hostViewNew) {
        this.hostView = hostViewNew;
    }

    /**
     * setAppWidgetId.
     * 
     * @param appWidgetIdNew appid
     */
    @Override
    public void setAppWidgetId(final int appWidgetIdNew) {
        this.appWidgetId = appWidgetIdNew;
    }

    @Override
    public String getServiceId() {
        // Returns an empty string rather than null when there is no service card info.
        ServiceCardInfo serviceCardInfo = getServiceCardInfo();
        if (serviceCardInfo != null) {
            return serviceCardInfo.getServiceId();
        }
        return "";
    }

    @Override
    public String getCardId() {
        // Returns an empty string when either the service card or its card info is missing.
        ServiceCardInfo serviceCardInfo = getServiceCardInfo();
        if (serviceCardInfo != null) {
            CardInfo cardInfo = serviceCardInfo.getCard();
            if (cardInfo != null) {
                return cardInfo.getCardId();
            }
        }
        return "";
    }

    @Override
    public int getAppWidgetId() {
        return this.appWidgetId;
    }

    @Override
    public AppWidgetHostView getHostView() {
        return this.hostView;
    }

    public CardSetStackInfo getCardSetStackInfo() {
        return mCardSetStackInfo;
    }

    /**
     * get CardSetStackInfo.
     *
     * @return CardSetStackInfo
     */
    public CardSetStackInfo createCardSetStackInfo() {
        // Lazy creation: repeated calls return the same instance until setCardSetStackInfo
        // replaces it.
        if (mCardSetStackInfo == null) {
            mCardSetStackInfo = new CardSetStackInfo(this);
        }
        return mCardSetStackInfo;
    }

    public void setCardSetStackInfo(CardSetStackInfo cardSetStackInfo) {
        this.mCardSetStackInfo = cardSetStackInfo;
    }

    public long getDataTs() {
        return mDataTs;
    }

    public void setDataTs(long mDataTs) {
        this.mDataTs = mDataTs;
    }

    public final boolean isWidgetIdAllocated() {
        // True when the id was never marked invalid, or when it was marked invalid and then
        // allocated. For example, restoreStatus 0 gives true, 1 (ID_NOT_VALID) gives false, and 17
        // (ID_NOT_VALID | ID_ALLOCATED) gives true.
        return (restoreStatus & FLAG_ID_NOT_VALID) == 0
                || (restoreStatus & FLAG_ID_ALLOCATED) == FLAG_ID_ALLOCATED;
    }

    public final boolean hasRestoreFlag(int flag) {
        // Every bit of flag must be set, so a flag of 0 always returns true. For example, with
        // restoreStatus 6, flag 2 returns true and flag 3 returns false.
        return (restoreStatus & flag) == flag;
    }

    /**
     * For a given app widget, returns a bitmask of optional features that should
     * be enabled for the widget.
     *
     * @param providerInfo The widget provider
     * @param view         hostview
     */
    private static int computeWidgetFeatures(
            LauncherAppWidgetProviderInfo providerInfo,
            AppWidgetHostView view) {
        // A null provider info yields an empty mask. For example, a reconfigurable provider with
        // minResizeWidth 40 gives 1 | 16 = 17. The preview, target-size and max-size bits
        // additionally require ATLEAST_S.
        if (providerInfo == null) {
            Logger.err(TAG, "compute widgetFeatures providerInfo is null");
            return 0;
        }

        int features = 0;
        if (providerInfo.isReconfigurable()) {
            features |= FEATURE_RECONFIGURABLE;
        }
        if (providerInfo.isConfigurationOptional()) {
            features |= FEATURE_OPTIONAL_CONFIGURATION;
        }
        if (Utilities.ATLEAST_S && providerInfo.previewLayout != 0) {
            features |= FEATURE_PREVIEW_LAYOUT;
        }
        if (Utilities.ATLEAST_S && (providerInfo.targetCellWidth > 0
                || providerInfo.targetCellHeight > 0)) {
            features |= FEATURE_TARGET_CELL_SIZE;
        }
        if (providerInfo.minResizeWidth > 0 || providerInfo.minResizeHeight > 0) {
            features |= FEATURE_MIN_SIZE;
        }
        if (Utilities.ATLEAST_S && (providerInfo.maxResizeWidth > 0
                || providerInfo.maxResizeHeight > 0)) {
            features |= FEATURE_MAX_SIZE;
        }
        if (view instanceof LauncherAppWidgetHostView &&
                ((LauncherAppWidgetHostView) view).hasEnforcedCornerRadius()) {
            features |= FEATURE_ROUNDED_CORNERS;
        }
        return features;
    }

    public boolean getIsDisableRecreate() {
        return mIsDisableRecreate;
    }

    private void setIsDisableRecreate(boolean disableRecreate) {
        mIsDisableRecreate = disableRecreate;
    }

    /**
     * init widget disable recreate status.
     * @param appWidgetInfo current app info
     */
    private void initDisableRecreate(AppWidgetProviderInfo appWidgetInfo) {
        // get disable recreate from meta data need parse app xml which is time-consuming.
        // so it should be executed on non ui thread.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            // The result arrives asynchronously, so getIsDisableRecreate reads false until this
            // task has run.
            setIsDisableRecreate(getWidgetDisableRecreate(appWidgetInfo));
        });
    }

    /**
     * Get disable recreate from app manifest.
     * @param info widget provider info
     * @return is the widget disable recreate.
     */
    public boolean getWidgetDisableRecreate(AppWidgetProviderInfo info) {
        // Returns false for a null info or component, a non-system package, or missing metadata.
        // Otherwise it returns the metadata boolean, which also defaults to false when the key is
        // absent.
        if (info == null || info.provider == null) {
            return false;
        }
        if (!PackageManagerHelper.isSystemApp(Launcher.getLauncher(),
                info.provider.getPackageName())) {
            return false;
        }
        BaseBundle metaData = PackageManagerUtil.getMetaData(
                LauncherApplication.getActiveInstance(), info);
        if (metaData == null) {
            return false;
        } else {
            return metaData.getBoolean(DISABLE_WIDGET_RECREATE_TAG, false);
        }
    }
}

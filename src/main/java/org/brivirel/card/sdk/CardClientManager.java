/*
 * A process-wide singleton. A worker thread creates it once the engine service loads and passes
 * the version check, and until then getInstance returns null. Each non-null card that a create
 * method returns is added to mCards. removeCard, removeAllCard and the monitor callback read that
 * list, and an engine upgrade clears it. On upgrade mService is swapped for a newly loaded
 * service, so later calls go to the new engine.
 */
package org.brivirel.card.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenreren.sdk.CardViewConfigLoader;
import com.fenreren.sdk.EngineContext;
import com.fenreren.sdk.ReflectiveCardService;

import org.brivirel.card.api.AppInfo;
import org.brivirel.card.api.Card;
import org.brivirel.card.api.CardInfo;
import org.brivirel.card.api.DownloadListener;
import org.brivirel.card.api.EngineStatusListener;
import org.brivirel.card.api.GetAllAppsListener;
import org.brivirel.card.api.ICardClient;
import org.brivirel.card.api.ICardViewConfig;
import org.brivirel.card.api.IClientInitCallback;
import org.brivirel.card.api.IMonitorCallback;
import org.brivirel.card.api.IStartActivityCallback;
import org.brivirel.card.api.InstallListener;
import org.brivirel.card.api.UninstallListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The card client: loads the card engine's service from the engine app (com.hihonor.fenreren) by
 * reflection and makes, installs and removes cards through it. Cards it made are tracked so they
 * can be removed together and matched to the engine's JS thread reports.
 */
public class CardClientManager implements ICardClient {
    private static final String TAG = "CardClientManager";

    /**
     * The engine's CardService implementation, loaded with the engine's class loader.
     */
    private static final String ENGINE_SERVICE_CLASS = "com.hihonor.fenreren.engine.CardServiceImpl";

    /**
     * Volatile so that other threads calling getInstance see the instance the init thread
     * publishes. It is written only under the class lock.
     */
    private static volatile CardClientManager sInstance;

    /**
     * The application context when there is one, otherwise the context that was passed to init.
     */
    private final Context mContext;

    /**
     * Used to post the upgrade callback from the reload thread to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write so that removeAllCard can call removeCard, which removes from this list, while
     * iterating over it, and so the monitor callback can scan it while other threads change it.
     */
    private final List<Card> mCards = new CopyOnWriteArrayList<>();

    /**
     * reloadEngine replaces it on a worker thread. It is volatile so that later calls on other
     * threads use the new service.
     */
    private volatile ReflectiveCardService mService;

    /**
     * Set on the host's thread and read on the reload thread.
     */
    private volatile EngineStatusListener mEngineStatusListener;

    private BroadcastReceiver mEngineReceiver;

    private CardClientManager(Context context, ReflectiveCardService service) {
        mContext = context;
        mService = service;
    }

    /**
     * Loads the engine on a worker thread; the callback runs on the main thread. An engine that
     * is missing or older than MIN_PLATFORM_VERSION_CODE fails the init.
     *
     * @param context context of the host
     * @param cardViewConfig card view config, may be null
     * @param callback result callback, may be null
     */
    public static void init(Context context, ICardViewConfig cardViewConfig, IClientInitCallback callback) {
        // A null context fails at once, but still through notifyInit, so onInitFail runs on the
        // main thread as it does for other failures.
        if (context == null) {
            Log.e(TAG, "init: context is null");
            notifyInit(callback, null);
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The reflective engine load and its init call run on a worker thread, not the caller's.
        new Thread(() -> {
            // Fast path: an instance that already exists is reused and the engine is not loaded
            // again.
            CardClientManager manager = sInstance;
            if (manager == null) {
                // Loaded outside the lock, so two concurrent first inits can each load a service.
                // Only the first thread to enter the lock has its service kept.
                ReflectiveCardService service = loadService(appContext);
                if (service != null) {
                    synchronized (CardClientManager.class) {
                        if (sInstance == null) {
                            sInstance = new CardClientManager(appContext, service);
                            // The receiver is registered only for the instance that is kept, so
                            // there is one per process.
                            sInstance.registerEngineReceiver();
                        }
                        // Read inside the lock, so a thread that lost the race reports the
                        // winner's instance.
                        manager = sInstance;
                    }
                }
            }
            // The card view config is applied on every successful init, including when the
            // instance already existed.
            if (manager != null) {
                CardViewConfigLoader.setCardViewConfig(appContext, cardViewConfig);
            }
            notifyInit(callback, manager);
        }, "CardClientInit").start();
    }

    /**
     * @return the client, or null before a successful init
     */
    public static CardClientManager getInstance() {
        return sInstance;
    }

    private static void notifyInit(IClientInitCallback callback, CardClientManager manager) {
        if (callback == null) {
            return;
        }
        // A static method has no instance handler, so a main-looper handler is made here. Both
        // outcomes reach the callback on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (manager != null) {
                callback.onInitSuccess(manager);
            } else {
                callback.onInitFail();
            }
        });
    }

    private static ReflectiveCardService loadService(Context context) {
        ClassLoader classLoader = EngineContext.getEngineClassLoader(context);
        Context engineContext = EngineContext.getEngineContext(context);
        // Both are needed: the class loader finds the service class and the context initialises
        // it.
        if (classLoader == null || engineContext == null) {
            Log.e(TAG, "loadService: card engine is not available");
            return null;
        }
        try {
            // Passing true runs the class's static initialisers inside the engine's loader.
            Class<?> implClass = Class.forName(ENGINE_SERVICE_CLASS, true, classLoader);
            // A no-argument constructor is required. A missing or inaccessible one throws a
            // ReflectiveOperationException that is caught below.
            ReflectiveCardService service = new ReflectiveCardService(implClass.getDeclaredConstructor().newInstance());
            service.init(engineContext, context.getPackageName());
            int platformVersion = service.getPlatformVersion();
            // Example: an engine reporting 10001300 is below 10001400, so null is returned and
            // init fails. An engine reporting exactly 10001400 passes.
            if (platformVersion < BuildConfig.MIN_PLATFORM_VERSION_CODE) {
                Log.e(TAG, "loadService: engine version " + platformVersion + " below "
                        + BuildConfig.MIN_PLATFORM_VERSION_CODE);
                return null;
            }
            service.setSdkVersionCode(BuildConfig.VERSION_CODE);
            return service;
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.e(TAG, "loadService failed", e);
            return null;
        }
    }

    /**
     * Sets the listener told when the engine app is upgraded.
     *
     * @param listener listener, null to remove
     */
    public void setEngineStatusListener(EngineStatusListener listener) {
        mEngineStatusListener = listener;
    }

    /**
     * Watches the engine package: on an upgrade the old engine is let go, cards made on it are
     * dropped and the new engine is loaded before the listener is told.
     */
    private void registerEngineReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        mEngineReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // Replacements of any other package are ignored. The data's scheme-specific part
                // is the bare package name.
                if (data == null || !EngineContext.getEnginePackageName().equals(data.getSchemeSpecificPart())) {
                    return;
                }
                // onReceive runs on the main thread, so the reflective reload moves to a worker
                // thread.
                new Thread(CardClientManager.this::reloadEngine, "CardEngineUpgrade").start();
            }
        };
        // Newer platform releases require an export flag for receivers registered at run time, and
        // the package broadcasts come from the system.
        mContext.registerReceiver(mEngineReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private void reloadEngine() {
        Log.i(TAG, "engine upgraded, reloading");
        // The old service is destroyed before the new engine loads, and the cards made on it are
        // dropped from tracking.
        ReflectiveCardService old = mService;
        if (old != null) {
            old.destroyForUpgrade();
        }
        // This only drops tracking. Old cards' views are neither detached nor destroyed here, and
        // the monitor and removeAllCard no longer see them.
        mCards.clear();
        EngineContext.reset();
        ReflectiveCardService service = loadService(mContext);
        // On failure mService stays as it was and the listener is not told.
        if (service == null) {
            return;
        }
        mService = service;
        // A local copy, so a concurrent set to null between the check and the post cannot clear
        // it.
        EngineStatusListener listener = mEngineStatusListener;
        if (listener != null) {
            mMainHandler.post(listener::onEngineUpgraded);
        }
    }

    /**
     * A null card is not tracked. The argument is returned as is, so callers can wrap a create
     * call.
     */
    private Card track(Card card) {
        if (card != null) {
            mCards.add(card);
        }
        return card;
    }

    @Override
    public Card createCardOnWindow(Context context) {
        // Any Context that is not an Activity, such as an application context, gives null.
        if (!(context instanceof Activity)) {
            Log.e(TAG, "createCardOnWindow: the engine draws cards on an activity's window only");
            return null;
        }
        return createCardOnActivity((Activity) context);
    }

    @Override
    public Card createCardOnWindow(Context context, String cardId, Window window) {
        // The window is compared by reference with the activity's own window.
        if (!(context instanceof Activity) || ((Activity) context).getWindow() != window) {
            Log.e(TAG, "createCardOnWindow: the window must be the activity's own");
            return null;
        }
        return track(mService.createCard((Activity) context, cardId));
    }

    @Override
    public Card createCardOnActivity(Activity activity) {
        return track(mService.createCard(activity));
    }

    @Override
    public Card createCardOnActivity(Activity activity, int frameLayoutId) {
        // This overload already tracks the card, so it is not tracked again here.
        Card card = createCardOnActivity(activity);
        if (card == null) {
            return null;
        }
        View container = activity.findViewById(frameLayoutId);
        View cardView = card.getView();
        // Example: if frameLayoutId is not in the layout, findViewById gives null and nothing is
        // added. The card is still returned and tracked.
        if (container instanceof ViewGroup && cardView != null && cardView.getParent() == null) {
            ((ViewGroup) container).addView(cardView);
        }
        return card;
    }

    @Override
    public Card createCardOnActivity(Activity activity, String fragmentTag) {
        // The tag goes to the engine where CardService expects a card id.
        return track(mService.createCard(activity, fragmentTag));
    }

    @Override
    public CardInfo getCardInfo(String cardId) {
        return mService.getCardInfo(cardId);
    }

    @Override
    public void getAllApps(GetAllAppsListener listener) {
        mService.getAllApps(listener);
    }

    @Override
    public AppInfo getAppInfo(String pkg) {
        return mService.getAppInfo(pkg);
    }

    @Override
    public void installOrUpdate(String configuredPkg) {
        // A minimum of 0 accepts any installed version with a non-negative code, so this only
        // installs a missing package.
        installOrUpdate(configuredPkg, 0, false);
    }

    @Override
    public void installOrUpdate(String configuredPkg, int minVersionCode) {
        installOrUpdate(configuredPkg, minVersionCode, false);
    }

    /**
     * Installs the package, or updates it when the installed one is older than minVersionCode.
     * With replaceSelf the package is installed again even when it is recent enough.
     */
    @Override
    public void installOrUpdate(String configuredPkg, int minVersionCode, boolean replaceSelf) {
        // Example: installed version 5 with minVersionCode 7 fails the check, so an install runs.
        // replaceSelf skips the check altogether.
        if (!replaceSelf && isInstalled(configuredPkg, minVersionCode)) {
            Log.i(TAG, "installOrUpdate: " + configuredPkg + " is up to date");
            return;
        }
        // The result is only logged. The caller gets nothing back.
        mService.install(configuredPkg, minVersionCode, new InstallListener() {
            @Override
            public void onInstallResult(String pkg, int result) {
                Log.i(TAG, "install " + pkg + " result " + result);
            }

            @Override
            public void onInstallResult(String pkg, int result, int errorCode) {
                Log.i(TAG, "install " + pkg + " result " + result + " error " + errorCode);
            }
        });
    }

    private boolean isInstalled(String pkg, int minVersionCode) {
        AppInfo appInfo = mService.getAppInfo(pkg);
        // A null AppInfo counts as not installed, and an equal version counts as installed.
        return appInfo != null && appInfo.getVersionCode() >= minVersionCode;
    }

    @Override
    public void preload(String configuredPkg) {
        preload(configuredPkg, 0, false);
    }

    @Override
    public void preload(String configuredPkg, int minVersionCode) {
        preload(configuredPkg, minVersionCode, false);
    }

    /**
     * Downloads the package ahead of its first card, unless a recent enough one is installed
     * (or always, with replaceSelf).
     */
    @Override
    public void preload(String configuredPkg, int minVersionCode, boolean replaceSelf) {
        // Same up-to-date check as installOrUpdate.
        if (!replaceSelf && isInstalled(configuredPkg, minVersionCode)) {
            return;
        }
        // Only logged. The download result does not reach the caller.
        mService.download(configuredPkg, minVersionCode, new DownloadListener() {
            @Override
            public void onDownloadResult(String pkg, int statusCode, int errorCode) {
                Log.i(TAG, "preload " + pkg + " status " + statusCode + " error " + errorCode);
            }
        });
    }

    @Override
    public void preload(List<String> packages) {
        // A null list does nothing. Each element is preloaded with minimum 0 and no replacement.
        if (packages == null) {
            return;
        }
        for (String pkg : packages) {
            preload(pkg);
        }
    }

    @Override
    public void registerStartActivityCallback(IStartActivityCallback callback) {
        mService.registerStartActivityCallback(callback);
    }

    @Override
    public void unregisterStartActivityCallback() {
        // Unregistering passes null to the engine.
        mService.registerStartActivityCallback(null);
    }

    /**
     * The engine reports JS threads by id; the report goes on with the card that runs on that
     * thread, or null when none of this client's cards does.
     */
    @Override
    public void registerMonitor(IMonitorCallback monitorCallback) {
        // A null callback turns monitoring off instead of being registered.
        if (monitorCallback == null) {
            unregisterMonitor();
            return;
        }
        mService.registerMonitor(mContext, true, (jsThreadId, errorCode) -> {
            Card owner = null;
            // A linear scan of the tracked cards where the first match wins. A null thread id
            // matches no card, so owner stays null.
            for (Card card : mCards) {
                if (jsThreadId != null && jsThreadId.equals(card.getJsThreadId())) {
                    owner = card;
                    break;
                }
            }
            // The callback runs even when no tracked card owns the thread.
            monitorCallback.onMonitorException(owner, errorCode);
        });
    }

    @Override
    public void unregisterMonitor() {
        mService.registerMonitor(mContext, false, null);
    }

    @Override
    public void onResumeV8() {
        mService.onResumeV8();
    }

    @Override
    public void onPauseV8() {
        mService.onPauseV8();
    }

    @Override
    public void setFrequencyDuration(int frequency, int duration) {
        mService.setFrequencyDuration(frequency, duration);
    }

    @Override
    public void setAnimationSupported(boolean supported) {
        mService.setAnimationSupported(supported);
    }

    @Override
    public void uninstall(String pkg, UninstallListener listener) {
        mService.uninstall(pkg, listener);
    }

    @Override
    public boolean grantPermissions(String pkg) {
        return mService.grantPermissions(pkg);
    }

    @Override
    public void removeAllCard() {
        // Walks a snapshot of the list, and each removeCard takes its card out of mCards.
        for (Card card : mCards) {
            removeCard(card);
        }
    }

    @Override
    public void removeCard(Card card) {
        if (card == null) {
            return;
        }
        // Untracked first, then detached, then destroyed. An already destroyed card is still
        // untracked and detached.
        mCards.remove(card);
        View view = card.getView();
        // The view is detached from any ViewGroup parent, whether or not this client attached it.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (!card.isDestroyed()) {
            card.destroy();
        }
    }
}

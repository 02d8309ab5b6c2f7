/*
 * Makes an implementation object of unknown static type usable through the CardService interface
 * by calling its declared methods by name and parameter types. Most calls run the same steps. They
 * return a default if the target is gone, look up the Method on first use and cache it in a field,
 * make it accessible, invoke it, and wrap any non-null result in a local adapter type. Caught
 * reflection failures are logged and become 0, false, null or a no-op instead of reaching the
 * caller. After a successful destroyForUpgrade, every later call takes the default path.
 */
package com.fenreren.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.brivirel.card.api.AppInfo;
import org.brivirel.card.api.Card;
import org.brivirel.card.api.CardConfig;
import org.brivirel.card.api.CardInfo;
import org.brivirel.card.api.CardService;
import org.brivirel.card.api.DownloadListener;
import org.brivirel.card.api.GetAllAppsListener;
import org.brivirel.card.api.IMonitorJsThreadCallback;
import org.brivirel.card.api.IStartActivityCallback;
import org.brivirel.card.api.Inset;
import org.brivirel.card.api.InstallListener;
import org.brivirel.card.api.RuntimeErrorListener;
import org.brivirel.card.api.StatisticsListener;
import org.brivirel.card.api.UninstallListener;
import org.brivirel.card.api.debug.CardDebugController;
import org.brivirel.card.api.debug.CardDebugService;
import org.json.JSONObject;

/**
 * Forwards {@link CardService} calls by reflection to an implementation object that may live in
 * another class loader; listeners are bridged with dynamic proxies.
 */
public class ReflectiveCardService
        implements CardService {
    /**
     * Runtime class of the target. Every method lookup runs against it, and its class loader
     * resolves the listener interfaces and CardConfig class named in the target's signatures.
     */
    public Class<?> implClass;
    /**
     * Receiver of every invoke. When null, each public method logs and returns its default. In
     * this class it is cleared only by a successful destroyForUpgrade.
     */
    public Object implObject;
    /**
     * Cached Method handles, one per overload, filled on first successful lookup and then reused.
     * getDeclaredMethod sees only methods declared on implClass itself, not inherited ones, so a
     * method that lives in a superclass of the target fails with NoSuchMethodException. A failed
     * lookup leaves its field null, so the next call retries it.
     */
    public Method initMethod;
    public Method getPlatformVersionMethod;
    public Method getCardInfoMethod;
    public Method getAppInfoMethod;
    public Method createCardMethod;
    public Method createCardByNameMethod;
    public Method createCardByModelMethod;
    public Method createInsetMethod;
    public Method createInsetByNameMethod;
    public Method grantPermissionsMethod;
    public Method downloadMethod;
    public Method installByNameMethod;
    public Method installByCodeMethod;
    public Method getCardDebugServiceMethod;
    public Method getCardDebugControllerMethod;
    public Method setThemeMethod;
    public Method setStatisticsListenerMethod;
    public Method setConfigMethod;
    public Method setRuntimeErrorListenerMethod;
    public Method uninstallMethod;
    public Method getAllAppsMethod;
    public Method registerMonitorMethod;
    public Method destroyForUpgradeMethod;
    public Method registerStartActivityCallbackMethod;
    public Method onResumeV8Method;
    public Method onPauseV8Method;
    public Method setSdkVersionCodeMethod;
    public Method setAnimationSupportedMethod;
    public Method setFrequencyDurationMethod;

    /**
     * getClass on a null argument throws NullPointerException, so implObject starts non-null. The
     * class is captured once here and never changes afterwards.
     */
    public ReflectiveCardService(Object paramObject) {
        this.implClass = paramObject.getClass();
        this.implObject = paramObject;
    }

    /**
     * The pattern here repeats in most methods below. setAccessible lets non-public methods be
     * called, and InvocationTargetException wraps anything the target's own init throws.
     * Exceptions are logged and swallowed, so the caller cannot tell whether init ran. Unchecked
     * exceptions from invoke, such as IllegalArgumentException, are not in the catch list and
     * reach the caller.
     */
    public void init(Context paramContext, String paramString) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "init: cardServiceImplObject is null");
            return;
        }
        try {
            if (this.initMethod == null) {
                this.initMethod = this.implClass.getDeclaredMethod("init", new Class[]{Context.class, String.class});
                this.initMethod.setAccessible(true);
            }
            this.initMethod.invoke(this.implObject, new Object[]{paramContext, paramString});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "init", localNoSuchMethodException);
        }
    }

    /**
     * Returns 0 when the target is gone or a caught failure occurs, so a result of 0 cannot be
     * told apart from a real version of 0.
     */
    public int getPlatformVersion() {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "getPlatformVersion: cardServiceImplObject is null");
            return 0;
        }
        try {
            if (this.getPlatformVersionMethod == null) {
                this.getPlatformVersionMethod = this.implClass.getDeclaredMethod("getPlatformVersion", new Class[0]);
                this.getPlatformVersionMethod.setAccessible(true);
            }
            // invoke boxes the target's int result as an Integer, which is unboxed here.
            return ((Integer) this.getPlatformVersionMethod.invoke(this.implObject, new Object[0])).intValue();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "getPlatformVersion", localNoSuchMethodException);
        }
        return 0;
    }

    /**
     * The raw object the target returns is wrapped in CardInfoImpl. A null result, a missing
     * target or a caught failure all give null.
     */
    public CardInfo getCardInfo(String paramString) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "getCardInfo: cardServiceImplObject is null");
            return null;
        }
        try {
            if (this.getCardInfoMethod == null) {
                this.getCardInfoMethod = this.implClass.getDeclaredMethod("getCardInfo", new Class[]{String.class});
                this.getCardInfoMethod.setAccessible(true);
            }
            Object localObject = this.getCardInfoMethod.invoke(this.implObject, new Object[]{paramString});
            if (localObject != null) {
                return new CardInfoImpl(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "getCardInfo", localNoSuchMethodException);
        }
        return null;
    }

    /**
     * The target's result is converted by AppInfoReflector.getAppInfo, the same helper
     * AllAppsListenerHandler uses for each element of the app list it receives.
     */
    public AppInfo getAppInfo(String paramString) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "getAppInfo: cardServiceImplObject is null");
            return null;
        }
        try {
            if (this.getAppInfoMethod == null) {
                this.getAppInfoMethod = this.implClass.getDeclaredMethod("getAppInfo", new Class[]{String.class});
                this.getAppInfoMethod.setAccessible(true);
            }
            Object localObject = this.getAppInfoMethod.invoke(this.implObject, new Object[]{paramString});
            if (localObject != null) {
                return AppInfoReflector.getAppInfo(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "getAppInfo", localNoSuchMethodException);
        }
        return null;
    }

    /**
     * Each successful call wraps the target's non-null result in a new CardImpl; a null result
     * falls through to return null.
     */
    public Card createCard(Activity paramActivity) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "createCard: cardServiceImplObject is null");
            return null;
        }
        try {

            if (this.createCardMethod == null) {
                this.createCardMethod = this.implClass.getDeclaredMethod("createCard", new Class[]{Activity.class});
                this.createCardMethod.setAccessible(true);
            }
            Object localObject = this.createCardMethod.invoke(this.implObject, new Object[]{paramActivity});
            if (localObject != null) {
                return new CardImpl(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "createCard", localNoSuchMethodException);
        }
        return null;
    }

    /**
     * Kept in its own cache field because it is a different overload: lookup by (Activity, String)
     * would not find the one-argument method or the reverse.
     */
    public Card createCard(Activity paramActivity, String paramString) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "createCard: cardServiceImplObject is null");
            return null;
        }
        try {

            if (this.createCardByNameMethod == null) {
                this.createCardByNameMethod = this.implClass.getDeclaredMethod("createCard", new Class[]{Activity.class, String.class});
                this.createCardByNameMethod.setAccessible(true);
            }
            Object localObject = this.createCardByNameMethod.invoke(this.implObject, new Object[]{paramActivity, paramString});
            if (localObject != null) {
                return new CardImpl(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "createCard", localNoSuchMethodException);
        }
        return null;
    }

    /**
     * The int.class lookup matches a primitive parameter. The autoboxed paramCardModel is unboxed
     * by invoke. On any of the three caught exceptions, including one thrown inside the target's
     * own method, the call falls back to createCard(Activity). Because a failed lookup leaves the
     * cache null, a target without this overload repeats the lookup and the fallback on every
     * call.
     */
    public Card createCard(Activity paramActivity, int paramCardModel) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "createCard cardModel : cardServiceImplObject is null");
            return null;
        }
        try {

            if (this.createCardByModelMethod == null) {
                this.createCardByModelMethod = this.implClass.getDeclaredMethod("createCard", new Class[]{Activity.class, int.class});
                this.createCardByModelMethod.setAccessible(true);
            }
            Object localObject = this.createCardByModelMethod.invoke(this.implObject, new Object[]{paramActivity, paramCardModel});
            if (localObject != null) {
                return new CardImpl(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "createCard cardModel ", localNoSuchMethodException);
            // Older implementations lack the card-model overload
            return createCard(paramActivity);
        }
        // Reached only when the target returned null, since every caught exception returns from
        // the catch block above.
        return null;
    }

    /**
     * The target's non-null result is wrapped in a new CardViewWrapper, which is returned as an
     * Inset.
     */
    public Inset createInset(Activity paramActivity) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "createInset: cardServiceImplObject is null");
            return null;
        }
        try {
            if (this.createInsetMethod == null) {
                this.createInsetMethod = this.implClass.getDeclaredMethod("createInset", new Class[]{Activity.class});
                this.createInsetMethod.setAccessible(true);
            }
            Object localObject = this.createInsetMethod.invoke(this.implObject, new Object[]{paramActivity});
            if (localObject != null) {
                return new CardViewWrapper(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "createInset", localNoSuchMethodException);
        }
        return null;
    }

    /**
     * Same steps as createInset(Activity), using the overload that also takes a String and its own
     * cache field.
     */
    public Inset createInset(Activity paramActivity, String paramString) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "createInset: cardServiceImplObject is null");
            return null;
        }
        try {
            if (this.createInsetByNameMethod == null) {
                this.createInsetByNameMethod = this.implClass.getDeclaredMethod("createInset", new Class[]{Activity.class, String.class});
                this.createInsetByNameMethod.setAccessible(true);
            }
            Object localObject = this.createInsetByNameMethod.invoke(this.implObject, new Object[]{paramActivity, paramString});
            if (localObject != null) {
                return new CardViewWrapper(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "createInset", localNoSuchMethodException);
        }
        return null;
    }

    /**
     * Returns false for a missing target or a caught failure, so false here does not show whether
     * the target ran.
     */
    public boolean grantPermissions(String paramString) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "grantPermissions: cardServiceImplObject is null");
            return false;
        }
        try {
            if (this.grantPermissionsMethod == null) {
                this.grantPermissionsMethod = this.implClass.getDeclaredMethod("grantPermissions", new Class[]{String.class});
                this.grantPermissionsMethod.setAccessible(true);
            }
            // The target's boolean result arrives boxed and is unboxed.
            return ((Boolean) this.grantPermissionsMethod.invoke(this.implObject, new Object[]{paramString})).booleanValue();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "grantPermissions", localNoSuchMethodException);
        }
        return false;
    }

    /**
     * The listener interface is resolved through the target's class loader because the target's
     * download signature names that Class object. A DownloadListener Class loaded by another
     * loader would not match getDeclaredMethod, and a local listener could not be passed as the
     * argument. ClassNotFoundException is caught along with the reflection errors.
     */
    public void download(String paramString, int paramInt, DownloadListener paramDownloadListener) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "download: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            // Resolved before the cache check on each call, because the same Class object is also
            // needed to build the proxy below.
            Class<?> localObject = Class.forName("org.brivirel.card.api.DownloadListener", true, localClassLoader);

            if (this.downloadMethod == null) {
                this.downloadMethod = this.implClass.getDeclaredMethod("download", new Class[]{String.class, int.class, localObject});
                this.downloadMethod.setAccessible(true);
            }
            // A null listener is passed as null rather than wrapped, so the target sees no
            // listener at all.
            if (paramDownloadListener == null) {
                this.downloadMethod.invoke(this.implObject, new Object[]{paramString, Integer.valueOf(paramInt), null});
            } else {
                // A new proxy is built on each call. It implements the target-side interface, and
                // its handler forwards matching callbacks to the caller's listener.
                Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.DownloadListenerHandler(paramDownloadListener));
                this.downloadMethod.invoke(this.implObject, new Object[]{paramString, Integer.valueOf(paramInt), localProxy});
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "download", localNoSuchMethodException);
        }
    }

    /**
     * This overload takes two Strings and shares InstallListenerHandler with the (String, int)
     * overload below, while each keeps its own cached Method.
     */
    public void install(String paramString1, String paramString2, InstallListener paramInstallListener) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "install: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            Class<?> localObject = Class.forName("org.brivirel.card.api.InstallListener", true, localClassLoader);

            if (this.installByNameMethod == null) {
                this.installByNameMethod = this.implClass.getDeclaredMethod("install", new Class[]{String.class, String.class, localObject});
                this.installByNameMethod.setAccessible(true);
            }
            if (paramInstallListener == null) {
                this.installByNameMethod.invoke(this.implObject, new Object[]{paramString1, paramString2, null});
            } else {
                Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.InstallListenerHandler(paramInstallListener));
                this.installByNameMethod.invoke(this.implObject, new Object[]{paramString1, paramString2, localProxy});
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "install", localNoSuchMethodException);
        }
    }

    /**
     * Differs from the two-String overload only in the int.class parameter; the int is boxed with
     * Integer.valueOf and unboxed by invoke.
     */
    public void install(String paramString, int paramInt, InstallListener paramInstallListener) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "install: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            Class<?> localObject = Class.forName("org.brivirel.card.api.InstallListener", true, localClassLoader);

            if (this.installByCodeMethod == null) {
                this.installByCodeMethod = this.implClass.getDeclaredMethod("install", new Class[]{String.class, int.class, localObject});
                this.installByCodeMethod.setAccessible(true);
            }
            if (paramInstallListener == null) {
                this.installByCodeMethod.invoke(this.implObject, new Object[]{paramString, Integer.valueOf(paramInt), null});
            } else {
                Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.InstallListenerHandler(paramInstallListener));
                this.installByCodeMethod.invoke(this.implObject, new Object[]{paramString, Integer.valueOf(paramInt), localProxy});
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "install", localNoSuchMethodException);
        }
    }

    /**
     * The target's non-null result is wrapped in a new CardDebugServiceProxy; a null result, a
     * missing target or a caught failure gives null.
     */
    public CardDebugService getCardDebugService() {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "getCardDebugService: cardServiceImplObject is null");
            return null;
        }
        try {
            if (this.getCardDebugServiceMethod == null) {
                this.getCardDebugServiceMethod = this.implClass.getDeclaredMethod("getCardDebugService", new Class[0]);
                this.getCardDebugServiceMethod.setAccessible(true);
            }
            Object localObject = this.getCardDebugServiceMethod.invoke(this.implObject, new Object[0]);
            if (localObject != null) {
                return new CardDebugServiceProxy(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "getCardDebugService", localNoSuchMethodException);
        }
        return null;
    }

    /**
     * Same steps as getCardDebugService, wrapping the result in a CardDebugControllerProxy.
     */
    public CardDebugController getCardDebugController() {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "getCardDebugController: cardServiceImplObject is null");
            return null;
        }
        try {
            if (this.getCardDebugControllerMethod == null) {
                this.getCardDebugControllerMethod = this.implClass.getDeclaredMethod("getCardDebugController", new Class[0]);
                this.getCardDebugControllerMethod.setAccessible(true);
            }
            Object localObject = this.getCardDebugControllerMethod.invoke(this.implObject, new Object[0]);
            if (localObject != null) {
                return new CardDebugControllerProxy(localObject);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "getCardDebugController", localNoSuchMethodException);
        }
        return null;
    }

    /**
     * Context and String come from the platform and java.lang, so no class-loader bridging is
     * needed for these parameters.
     */
    public void setTheme(Context paramContext, String paramString) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "setTheme: cardServiceImplObject is null");
            return;
        }
        try {
            if (this.setThemeMethod == null) {
                this.setThemeMethod = this.implClass.getDeclaredMethod("setTheme", new Class[]{Context.class, String.class});
                this.setThemeMethod.setAccessible(true);
            }
            this.setThemeMethod.invoke(this.implObject, new Object[]{paramContext, paramString});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "setTheme", localNoSuchMethodException);
        }
    }

    /**
     * A null listener returns silently, without logging and without calling the target, so it does
     * not clear a listener set earlier. registerStartActivityCallback and registerMonitor pass
     * null through instead.
     */
    public void setStatisticsListener(StatisticsListener paramStatisticsListener) {
        if (paramStatisticsListener == null) {
            return;
        }
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "setStatisticsListener: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            Class<?> localObject = Class.forName("org.brivirel.card.api.StatisticsListener", true, localClassLoader);

            if (this.setStatisticsListenerMethod == null) {
                this.setStatisticsListenerMethod = this.implClass.getDeclaredMethod("setStatisticsListener", new Class[]{localObject});
                this.setStatisticsListenerMethod.setAccessible(true);
            }
            // A new proxy is made on each call, so the target receives a different object every
            // time, even for the same listener.
            Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.StatisticsListenerHandler(paramStatisticsListener));
            this.setStatisticsListenerMethod.invoke(this.implObject, new Object[]{localProxy});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "setStatisticsListener", localNoSuchMethodException);
        }
    }

    /**
     * Does not pass the caller's CardConfig itself. It builds a CardConfig from the target's class
     * loader and hands that over. A null config returns silently. The set method and CardConfig
     * class are looked up on every call; only setConfigMethod is cached.
     */
    public void setConfig(CardConfig paramCardConfig) {
        if (paramCardConfig == null) {
            return;
        }
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "setConfig: cardServiceImplObject is null");
            return;
        }
        try {
            // Copy the simple-typed entries into a CardConfig from the implementation's class loader
            Field localField = paramCardConfig.getClass().getDeclaredField("mConfigs");
            localField.setAccessible(true);
            Map localMap = (Map) localField.get(paramCardConfig);
            Class<?> localClass = Class.forName("org.brivirel.card.api.CardConfig", true, this.implClass.getClassLoader());
            Method localMethod = localClass.getDeclaredMethod("set", new Class[]{String.class, Object.class});
            localMethod.setAccessible(true);
            // Creates the target-side config through its no-argument constructor. A missing or
            // inaccessible constructor raises InstantiationException or IllegalAccessException,
            // which are caught and logged.
            Object localObject1 = localClass.newInstance();
            Iterator localIterator = localMap.entrySet().iterator();
            while (localIterator.hasNext()) {
                Object localObject2 = (Map.Entry) localIterator.next();
                String str = (String) ((Map.Entry) localObject2).getKey();
                Object localObject3 = ((Map.Entry) localObject2).getValue();
                // Only boxed primitives and JSONObject values are copied; any other value,
                // including a String or null, is skipped without notice. For example, entries
                // {"a"=true, "b"="x", "c"=3} copy a=true and c=3 and drop b. The boxed types are
                // java.lang classes, the same in both loaders.
                if (((localObject3 instanceof Boolean)) || ((localObject3 instanceof Byte)) || ((localObject3 instanceof Character)) || ((localObject3 instanceof Short)) || ((localObject3 instanceof Integer)) || ((localObject3 instanceof Long)) || ((localObject3 instanceof Float)) || ((localObject3 instanceof Double)) || ((localObject3 instanceof JSONObject))) {
                    localMethod.invoke(localObject1, new Object[]{str, localObject3});
                }
            }
            // The parameter type is the target-side CardConfig class, so this lookup can only run
            // after localClass has been resolved.
            if (this.setConfigMethod == null) {
                this.setConfigMethod = this.implClass.getDeclaredMethod("setConfig", new Class[]{localClass});
                this.setConfigMethod.setAccessible(true);
            }
            this.setConfigMethod.invoke(this.implObject, new Object[]{localObject1});
        } catch (IllegalAccessException | ClassNotFoundException | InstantiationException | NoSuchFieldException | NoSuchMethodException | InvocationTargetException localIllegalAccessException) {
            Log.e("CardServiceImplClass", "setConfig", localIllegalAccessException);
        }
    }

    /**
     * A null listener returns without logging or reaching the target, as in setStatisticsListener.
     */
    public void setRuntimeErrorListener(RuntimeErrorListener paramRuntimeErrorListener) {
        if (paramRuntimeErrorListener == null) {
            return;
        }
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "setRuntimeErrorListener: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            Class<?> localObject = Class.forName("org.brivirel.card.api.RuntimeErrorListener", true, localClassLoader);

            if (this.setRuntimeErrorListenerMethod == null) {
                this.setRuntimeErrorListenerMethod = this.implClass.getDeclaredMethod("setRuntimeErrorListener", new Class[]{localObject});
                this.setRuntimeErrorListenerMethod.setAccessible(true);
            }
            // Unlike the other handlers, RuntimeErrorListenerHandler passes the local listener's
            // onError result back through the proxy to the target.
            Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.RuntimeErrorListenerHandler(paramRuntimeErrorListener));
            this.setRuntimeErrorListenerMethod.invoke(this.implObject, new Object[]{localProxy});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "setRuntimeErrorListener", localNoSuchMethodException);
        }
    }

    /**
     * The String is passed through unchanged; a null listener is forwarded as null, otherwise a
     * fresh proxy wraps it.
     */
    public void uninstall(String paramString, UninstallListener paramUninstallListener) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "uninstall: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            Class<?> localObject = Class.forName("org.brivirel.card.api.UninstallListener", true, localClassLoader);

            if (this.uninstallMethod == null) {
                this.uninstallMethod = this.implClass.getDeclaredMethod("uninstall", new Class[]{String.class, localObject});
                this.uninstallMethod.setAccessible(true);
            }
            if (paramUninstallListener == null) {
                this.uninstallMethod.invoke(this.implObject, new Object[]{paramString, null});
            } else {
                Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.UninstallListenerHandler(paramUninstallListener));
                this.uninstallMethod.invoke(this.implObject, new Object[]{paramString, localProxy});
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "uninstall", localNoSuchMethodException);
        }
    }

    /**
     * A null listener returns silently, since the results reach the caller only through the
     * listener.
     */
    public void getAllApps(GetAllAppsListener paramAllAppsListener) {
        if (paramAllAppsListener == null) {
            return;
        }
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "getAllApps: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            Class<?> localObject = Class.forName("org.brivirel.card.api.GetAllAppsListener", true, localClassLoader);

            if (this.getAllAppsMethod == null) {
                this.getAllAppsMethod = this.implClass.getDeclaredMethod("getAllApps", new Class[]{localObject});
                this.getAllAppsMethod.setAccessible(true);
            }
            // The target reports its app list through this proxy. AllAppsListenerHandler converts
            // each element before the caller's listener sees it.
            Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.AllAppsListenerHandler(paramAllAppsListener));
            this.getAllAppsMethod.invoke(this.implObject, new Object[]{localProxy});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "getAllApps", localNoSuchMethodException);
        }
    }

    /**
     * The boolean is boxed with Boolean.valueOf and unboxed by invoke to match boolean.class. A
     * null callback is forwarded as null rather than being dropped.
     */
    public void registerMonitor(Context paramContext, boolean paramBoolean, IMonitorJsThreadCallback paramIMonitorJsThreadCallback) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "registerMonitor: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            Class<?> localObject = Class.forName("org.brivirel.card.api.IMonitorJsThreadCallback", true, localClassLoader);

            if (this.registerMonitorMethod == null) {
                this.registerMonitorMethod = this.implClass.getDeclaredMethod("registerMonitor", new Class[]{Context.class, boolean.class, localObject});
                this.registerMonitorMethod.setAccessible(true);
            }
            if (paramIMonitorJsThreadCallback != null) {
                Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.MonitorCallbackHandler(paramIMonitorJsThreadCallback));
                this.registerMonitorMethod.invoke(this.implObject, new Object[]{paramContext, Boolean.valueOf(paramBoolean), localProxy});
            } else {
                this.registerMonitorMethod.invoke(this.implObject, new Object[]{paramContext, Boolean.valueOf(paramBoolean), null});
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "registerMonitor", localNoSuchMethodException);
        }
    }

    /**
     * Only a successful invoke clears implObject. If the lookup or the target's method fails, the
     * target is kept and later calls still reach it.
     */
    public void destroyForUpgrade() {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "destroyForUpgrade: cardServiceImplObject is null");
            return;
        }
        try {
            if (this.destroyForUpgradeMethod == null) {
                this.destroyForUpgradeMethod = this.implClass.getDeclaredMethod("destroyForUpgrade", new Class[0]);
                this.destroyForUpgradeMethod.setAccessible(true);
            }
            this.destroyForUpgradeMethod.invoke(this.implObject, new Object[0]);

            // After this, every public method of this wrapper logs and returns its default.
            // implClass and the cached Methods remain but are no longer used.
            this.implObject = null;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "destroyForUpgrade", localNoSuchMethodException);
        }
    }

    /**
     * A null callback is forwarded to the target as null; a non-null one is wrapped in a fresh
     * proxy.
     */
    public void registerStartActivityCallback(IStartActivityCallback paramIStartActivityCallback) {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "registerStartActivityCallback: cardServiceImplObject is null");
            return;
        }
        try {
            ClassLoader localClassLoader = this.implClass.getClassLoader();
            Class<?> localObject = Class.forName("org.brivirel.card.api.IStartActivityCallback", true, localClassLoader);

            if (this.registerStartActivityCallbackMethod == null) {
                this.registerStartActivityCallbackMethod = this.implClass.getDeclaredMethod("registerStartActivityCallback", new Class[]{localObject});
                this.registerStartActivityCallbackMethod.setAccessible(true);
            }
            if (paramIStartActivityCallback != null) {
                Object localProxy = Proxy.newProxyInstance(localClassLoader, new Class[]{localObject}, new ReflectiveCardService.StartActivityCallbackHandler(paramIStartActivityCallback));
                this.registerStartActivityCallbackMethod.invoke(this.implObject, new Object[]{localProxy});
            } else {
                this.registerStartActivityCallbackMethod.invoke(this.implObject, new Object[]{null});
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "registerStartActivityCallback", localNoSuchMethodException);
        }
    }

    /**
     * The catch logs only the exception message, not the stack trace, as the other methods from
     * here to the end of the class also do.
     */
    public void onResumeV8() {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "onResumeV8: cardServiceImplObject is null");
            return;
        }
        try {
            if (this.onResumeV8Method == null) {
                this.onResumeV8Method = this.implClass.getDeclaredMethod("onResumeV8", new Class[0]);
                this.onResumeV8Method.setAccessible(true);
            }
            this.onResumeV8Method.invoke(this.implObject, new Object[0]);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "onResumeV8 e is " + localNoSuchMethodException.getMessage());
        }
    }

    public void onPauseV8() {
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "onPauseV8: cardServiceImplObject is null");
            return;
        }
        try {
            if (this.onPauseV8Method == null) {
                this.onPauseV8Method = this.implClass.getDeclaredMethod("onPauseV8", new Class[0]);
                this.onPauseV8Method.setAccessible(true);
            }
            this.onPauseV8Method.invoke(this.implObject, new Object[0]);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "onPauseV8 e is " + localNoSuchMethodException.getMessage());
        }
    }

    /**
     * versionCode is autoboxed into the argument array and unboxed by invoke to match int.class.
     */
    public void setSdkVersionCode(int versionCode){
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "setSdkVersionCodeMethod: cardServiceImplObject is null");
            return;
        }
        try {
            if (this.setSdkVersionCodeMethod == null) {
                this.setSdkVersionCodeMethod = this.implClass.getDeclaredMethod("setSdkVersionCode", new Class[]{int.class});
                this.setSdkVersionCodeMethod.setAccessible(true);
            }
            this.setSdkVersionCodeMethod.invoke(this.implObject, new Object[]{versionCode});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "setSdkVersionCodeMethod e is " + localNoSuchMethodException.getMessage());
        }
    }

    /**
     * supported is autoboxed and unboxed by invoke to match boolean.class.
     */
    public void setAnimationSupported(boolean supported){
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "setAnimationSupported: cardServiceImplObject is null");
            return;
        }
        try {
            if (this.setAnimationSupportedMethod == null) {
                this.setAnimationSupportedMethod = this.implClass.getDeclaredMethod("setAnimationSupported", new Class[]{boolean.class});
                this.setAnimationSupportedMethod.setAccessible(true);
            }
            this.setAnimationSupportedMethod.invoke(this.implObject, new Object[]{supported});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "setAnimationSupportedMethod e is " + localNoSuchMethodException.getMessage());
        }
    }

    /**
     * Both ints are autoboxed and passed in the order (frequency, duration), matching the (int,
     * int) lookup.
     */
    public void setFrequencyDuration(int frequency, int duration){
        if (this.implObject == null) {
            Log.e("CardServiceImplClass", "setFrequencyDuration: cardServiceImplObject is null");
            return;
        }
        try {
            if (this.setFrequencyDurationMethod == null) {
                this.setFrequencyDurationMethod = this.implClass.getDeclaredMethod("setFrequencyDuration", new Class[]{int.class, int.class});
                this.setFrequencyDurationMethod.setAccessible(true);
            }
            this.setFrequencyDurationMethod.invoke(this.implObject, new Object[]{frequency, duration});
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException localNoSuchMethodException) {
            Log.e("CardServiceImplClass", "setFrequencyDurationMethod e is " + localNoSuchMethodException.getMessage());
        }
    }

    /**
     * Handles calls made on the proxy passed to registerStartActivityCallback. It forwards only
     * startActivity with exactly a View and an Intent; any other call is ignored and returns null.
     */
    public static final class StartActivityCallbackHandler
            implements InvocationHandler {
        public final IStartActivityCallback listener;

        /**
         * The constructor is private, so only the enclosing class creates handlers. The same holds
         * for every handler below.
         */
        private StartActivityCallbackHandler(IStartActivityCallback paramIStartActivityCallback) {
            this.listener = paramIStartActivityCallback;
        }

        public Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
                throws Throwable {
            // The instanceof checks reject null arguments, so the listener never receives a null
            // View or Intent.
            if ((this.listener != null) && ("startActivity".equals(paramMethod.getName())) && (paramArrayOfObject != null) && (paramArrayOfObject.length == 2) && ((paramArrayOfObject[0] instanceof View)) && ((paramArrayOfObject[1] instanceof Intent))) {
                this.listener.startActivity((View) paramArrayOfObject[0], (Intent) paramArrayOfObject[1]);
            }
            return null;
        }
    }

    /**
     * Bridges onMonitorException calls from the target-side callback interface to the caller's
     * IMonitorJsThreadCallback.
     */
    public static final class MonitorCallbackHandler
            implements InvocationHandler {
        public final IMonitorJsThreadCallback listener;

        private MonitorCallbackHandler(IMonitorJsThreadCallback paramIMonitorJsThreadCallback) {
            this.listener = paramIMonitorJsThreadCallback;
        }

        public Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
                throws Throwable {
            // The String argument may be null, but the second must be an Integer because a
            // primitive int parameter reaches the proxy boxed. A call that fails any check is
            // ignored.
            if ((this.listener != null) && ("onMonitorException".equals(paramMethod.getName())) && (paramArrayOfObject != null) && (paramArrayOfObject.length == 2) && ((paramArrayOfObject[0] == null) || ((paramArrayOfObject[0] instanceof String))) && ((paramArrayOfObject[1] instanceof Integer))) {
                this.listener.onMonitorException((String) paramArrayOfObject[0], ((Integer) paramArrayOfObject[1]).intValue());
            }
            return null;
        }
    }

    /**
     * Bridges onAllApps from the target: the list of target-side app objects is rebuilt as a list
     * of local AppInfo values.
     */
    public static final class AllAppsListenerHandler
            implements InvocationHandler {
        public final GetAllAppsListener listener;

        private AllAppsListenerHandler(GetAllAppsListener paramGetAllAppsListener) {
            this.listener = paramGetAllAppsListener;
        }

        public Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
                throws Throwable {
            // Only a single List argument is accepted; any other shape is ignored and the listener
            // is not called.
            if ((this.listener != null) && ("onAllApps".equals(paramMethod.getName())) && (paramArrayOfObject != null) && (paramArrayOfObject.length == 1) && ((paramArrayOfObject[0] instanceof List))) {
                List<AppInfo> appInfos = new ArrayList<>();
                Iterator iterator = ((List) paramArrayOfObject[0]).iterator();

                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    if (object != null) {
                        // Null elements are dropped, so the listener's list can be shorter than
                        // the target's. For example, [a, null, b] yields two AppInfo entries, and
                        // an empty list is still delivered as an empty list.
                        appInfos.add(AppInfoReflector.getAppInfo(object));
                    }
                }
                this.listener.onAllApps(appInfos);
            }
            return null;
        }
    }

    /**
     * Bridges onUninstallResult with a (String, int, int) shape to the caller's UninstallListener.
     */
    public static final class UninstallListenerHandler
            implements InvocationHandler {
        public final UninstallListener listener;

        private UninstallListenerHandler(UninstallListener paramUninstallListener) {
            this.listener = paramUninstallListener;
        }

        public Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
                throws Throwable {
            // The first argument may be null; the two ints must arrive as boxed Integers, or the
            // call is dropped.
            if ((this.listener != null) && ("onUninstallResult".equals(paramMethod.getName())) && (paramArrayOfObject != null) && (paramArrayOfObject.length == 3) && ((paramArrayOfObject[0] == null) || ((paramArrayOfObject[0] instanceof String))) && ((paramArrayOfObject[1] instanceof Integer)) && ((paramArrayOfObject[2] instanceof Integer))) {
                this.listener.onUninstallResult((String) paramArrayOfObject[0], ((Integer) paramArrayOfObject[1]).intValue(), ((Integer) paramArrayOfObject[2]).intValue());
            }
            return null;
        }
    }

    /**
     * Bridges onError and is the only handler that returns the listener's result to the target.
     */
    public static final class RuntimeErrorListenerHandler
            implements InvocationHandler {
        public final RuntimeErrorListener listener;

        private RuntimeErrorListenerHandler(RuntimeErrorListener paramRuntimeErrorListener) {
            this.listener = paramRuntimeErrorListener;
        }

        public Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
                throws Throwable {
            // Requires a nullable String and a non-null Throwable. If the shape does not match,
            // the target receives null from the proxy.
            if ((this.listener != null) && ("onError".equals(paramMethod.getName())) && (paramArrayOfObject != null) && (paramArrayOfObject.length == 2) && ((paramArrayOfObject[0] == null) || ((paramArrayOfObject[0] instanceof String))) && ((paramArrayOfObject[1] instanceof Throwable))) {
                return this.listener.onError((String) paramArrayOfObject[0], (Throwable) paramArrayOfObject[1]);
            }
            return null;
        }
    }

    /**
     * Bridges onClickEvent with three Strings to the caller's StatisticsListener.
     */
    public static final class StatisticsListenerHandler
            implements InvocationHandler {
        public final StatisticsListener listener;

        private StatisticsListenerHandler(StatisticsListener paramStatisticsListener) {
            this.listener = paramStatisticsListener;
        }

        public Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
                throws Throwable {
            // Each of the three arguments may be null or a String; any other type or count makes
            // the call a no-op.
            if ((this.listener != null) && ("onClickEvent".equals(paramMethod.getName())) && (paramArrayOfObject != null) && (paramArrayOfObject.length == 3) && ((paramArrayOfObject[0] == null) || ((paramArrayOfObject[0] instanceof String))) && ((paramArrayOfObject[1] == null) || ((paramArrayOfObject[1] instanceof String))) && ((paramArrayOfObject[2] == null) || ((paramArrayOfObject[2] instanceof String))))
                this.listener.onClickEvent((String) paramArrayOfObject[0], (String) paramArrayOfObject[1], (String) paramArrayOfObject[2]);
            return null;
        }
    }

    /**
     * Serves both install overloads. It tells apart two onInstallResult shapes by argument count.
     */
    public static final class InstallListenerHandler
            implements InvocationHandler {
        public final InstallListener listener;

        private InstallListenerHandler(InstallListener paramInstallListener) {
            this.listener = paramInstallListener;
        }

        public Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
                throws Throwable {
            // The method name is checked once. The argument count then picks the listener
            // overload: 2 arguments go to onInstallResult(String, int), 3 go to the (String, int,
            // int) form, and any other count is ignored.
            if ((this.listener != null) && ("onInstallResult".equals(paramMethod.getName()))) {
                if ((paramArrayOfObject != null) && (paramArrayOfObject.length == 2) && ((paramArrayOfObject[0] == null) || ((paramArrayOfObject[0] instanceof String))) && ((paramArrayOfObject[1] instanceof Integer))) {
                    this.listener.onInstallResult((String) paramArrayOfObject[0], ((Integer) paramArrayOfObject[1]).intValue());
                } else if ((paramArrayOfObject != null) && (paramArrayOfObject.length == 3) && ((paramArrayOfObject[0] == null) || ((paramArrayOfObject[0] instanceof String))) && ((paramArrayOfObject[1] instanceof Integer)) && ((paramArrayOfObject[2] instanceof Integer))) {
                    this.listener.onInstallResult((String) paramArrayOfObject[0], ((Integer) paramArrayOfObject[1]).intValue(), ((Integer) paramArrayOfObject[2]).intValue());
                }
            }
            return null;
        }
    }

    /**
     * Bridges onDownloadResult with a (String, int, int) shape to the caller's DownloadListener.
     */
    public static final class DownloadListenerHandler
            implements InvocationHandler {
        public final DownloadListener listener;

        private DownloadListenerHandler(DownloadListener paramDownloadListener) {
            this.listener = paramDownloadListener;
        }

        public Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
                throws Throwable {
            // The String may be null; both ints must arrive as Integer objects, otherwise the
            // callback is dropped and null is returned.
            if ((this.listener != null) && ("onDownloadResult".equals(paramMethod.getName())) && (paramArrayOfObject != null) && (paramArrayOfObject.length == 3) && ((paramArrayOfObject[0] == null) || ((paramArrayOfObject[0] instanceof String))) && ((paramArrayOfObject[1] instanceof Integer)) && ((paramArrayOfObject[2] instanceof Integer))) {
                this.listener.onDownloadResult((String) paramArrayOfObject[0], ((Integer) paramArrayOfObject[1]).intValue(), ((Integer) paramArrayOfObject[2]).intValue());
            }
            return null;
        }
    }
}

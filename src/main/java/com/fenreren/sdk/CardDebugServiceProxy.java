/*
 * Forwards the CardDebugService lifecycle calls and host injection to an object from another class
 * loader, using the same cache-on-first-use reflection as the controller proxy. Each Method field
 * starts null, is filled by getDeclaredMethod on the target's exact class, and is reused after
 * that. On any reflection failure the call is logged and a default is returned: 0 from
 * onStartCommand, null from onBind and false from onUnbind. The host reaches the target as a proxy
 * of the target loader's CardDebugHost type. Calls pass through in whatever order the caller makes
 * them, and no lifecycle checks are added here.
 */
package com.fenreren.sdk;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.brivirel.card.api.debug.CardDebugHost;
import org.brivirel.card.api.debug.CardDebugService;

public class CardDebugServiceProxy implements CardDebugService {

    public static final String TAG = "k";
    public final Class<?> targetClass;
    public final Object target;
    /**
     * There is one cache per forwarded method. Each is tied to this instance's target and is never
     * reset.
     */
    public Method setCardDebugHostMethod;
    public Method onCreateMethod;
    public Method onStartCommandMethod;
    public Method onDestroyMethod;
    public Method onBindMethod;
    public Method onUnbindMethod;

    public CardDebugServiceProxy(Object o) {
        targetClass = o.getClass();
        target = o;
    }

    @Override
    public void setCardDebugHost(CardDebugHost host) {
        // A null host is ignored, and the target keeps its current host.
        if (host == null) {
            return;
        }
        try {
            ClassLoader classLoader = targetClass.getClassLoader();
            // Loading the name through the target's loader gives the interface the target was
            // compiled against, not the local one.
            Class<?> cardDebugHostClass = Class.forName(
                    "org.brivirel.card.api.debug.CardDebugHost", true,
                    classLoader);
            if (setCardDebugHostMethod == null) {
                Method method = targetClass.getDeclaredMethod("setCardDebugHost",
                        cardDebugHostClass);
                method.setAccessible(true);
                setCardDebugHostMethod = method;
            }
            // Calls that the target makes on this proxy are dispatched by name to the local host
            // held by the handler.
            Object proxy = Proxy.newProxyInstance(classLoader, new Class[] {cardDebugHostClass},
                    new CardDebugHostInvocationHandler(host));
            setCardDebugHostMethod.invoke(target, proxy);
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException | ClassNotFoundException e) {
            Log.e(TAG, "setCardDebugHost", e);
        }
    }

    @Override
    public void onCreate() {
        try {
            if (onCreateMethod == null) {
                Method method = targetClass.getDeclaredMethod("onCreate");
                method.setAccessible(true);
                onCreateMethod = method;
            }
            onCreateMethod.invoke(target);
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            Log.e(TAG, "onCreate", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (onStartCommandMethod == null) {
                // int.class is required for the primitive parameters. Integer.class would not
                // match the declared signature and would end in NoSuchMethodException.
                Method method = targetClass.getDeclaredMethod("onStartCommand",
                        Intent.class, int.class, int.class);
                method.setAccessible(true);
                onStartCommandMethod = method;
            }
            // flags and startId are autoboxed into the invoke arguments, and the cast unboxes the
            // Integer that comes back.
            return (int) onStartCommandMethod.invoke(target, intent, flags,
                    startId);
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            Log.e(TAG, "onStartCommand", e);
        }
        // After a failure, 0 is returned no matter what the target would have chosen.
        return 0;
    }

    @Override
    public void onDestroy() {
        try {
            if (onDestroyMethod == null) {
                Method method = targetClass.getDeclaredMethod("onDestroy");
                method.setAccessible(true);
                onDestroyMethod = method;
            }
            onDestroyMethod.invoke(target);
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            Log.e(TAG, "onDestroy", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            if (onBindMethod == null) {
                Method method = targetClass.getDeclaredMethod("onBind",
                        Intent.class);
                method.setAccessible(true);
                onBindMethod = method;
            }
            // IBinder is a platform type shared by both loaders, so the cast matches the target's
            // return value.
            return (IBinder) onBindMethod.invoke(target, intent);
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            Log.e(TAG, "onBind", e);
        }
        // A null here means no binder is handed back to the binding client.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            if (onUnbindMethod == null) {
                Method method = targetClass.getDeclaredMethod("onUnbind",
                        Intent.class);
                method.setAccessible(true);
                onUnbindMethod = method;
            }
            // The cast unboxes the Boolean result of the target's onUnbind.
            return (boolean) onUnbindMethod.invoke(target, intent);
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            Log.e(TAG, "onUnbind", e);
        }
        // false is the fallback after any reflection failure.
        return false;
    }
}

/*
 * Adapts an object from the engine's class loader to the local CardDebugController interface by
 * forwarding each call to a same-named method on that object through reflection. Each Method is
 * looked up on first use, cached in a field and then reused. The debug host cannot be handed over
 * directly, because the target expects CardDebugHost as its own loader defines it. So a dynamic
 * proxy of that type is built, and CardDebugHostInvocationHandler routes its calls back to the
 * local host. Reflection failures are logged and swallowed.
 */
package com.fenreren.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.brivirel.card.api.debug.CardDebugController;
import org.brivirel.card.api.debug.CardDebugHost;

public class CardDebugControllerProxy implements CardDebugController {

    public static final String TAG = "i";
    public final Class<?> targetClass;
    public final Object target;
    /**
     * These fields are null until first use and are filled without locking, so concurrent first
     * calls may each look up the method and store the same result.
     */
    public Method handleDebugMessageMethod;
    public Method setCardDebugHostMethod;

    public CardDebugControllerProxy(Object o) {
        targetClass = o.getClass();
        target = o;
    }

    @Override
    public void handleDebugMessage(Context context, Intent intent) {
        try {
            if (handleDebugMessageMethod == null) {
                // Context and Intent are platform classes, the same in both loaders, so the local
                // class objects match the target's signature.
                Method method = targetClass.getDeclaredMethod("handleDebugMessage", Context.class, Intent.class);
                method.setAccessible(true);
                handleDebugMessageMethod = method;
            }
            handleDebugMessageMethod.invoke(target, context, intent);
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            Log.e(TAG, "handleDebugMessage", e);
        }
    }

    @Override
    public void setCardDebugHost(CardDebugHost host) {
        // A null host returns early and leaves whatever host the target already has.
        if (host == null) {
            return;
        }
        try {
            ClassLoader classLoader = targetClass.getClassLoader();
            // The interface is resolved through the target's loader, so both the method lookup and
            // the proxy type match the class the target declares, which can differ from the
            // locally imported CardDebugHost.
            Class<?> cardDebugHostClass = Class.forName(
                    "org.brivirel.card.api.debug.CardDebugHost", true,
                    classLoader);
            if (setCardDebugHostMethod == null) {
                Method method = targetClass.getDeclaredMethod("setCardDebugHost", cardDebugHostClass);
                method.setAccessible(true);
                setCardDebugHostMethod = method;
            }
            // A new proxy wrapping the given host is built on every call; only the Method is
            // cached.
            Object proxy = Proxy.newProxyInstance(classLoader, new Class[] {cardDebugHostClass},
                    new CardDebugHostInvocationHandler(host));
            setCardDebugHostMethod.invoke(target, proxy);
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException | ClassNotFoundException e) {
            Log.e(TAG, "setCardDebugHost", e);
        }
    }
}

/*
 * Forwards a caller's ICardViewConfig to a target object's setCardViewConfig. The config is
 * wrapped in a proxy of the interface loaded through the target's class loader, so the parameter
 * type matches the target's method. The lookup is cached in setCardViewConfigMethod, and each
 * failure is logged through LogUtils and otherwise ignored.
 */
package com.fenreren.sdk;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.brivirel.card.api.CardViewConfigListener;
import org.brivirel.card.api.ICardViewConfig;

public class CardViewConfigImpl implements CardViewConfigListener {
    public Class<?> targetClass;
    public Object target;

    public CardViewConfigImpl(Object target) {
        this.targetClass = target.getClass();
        this.target = target;
    }

    public Method setCardViewConfigMethod;
    @Override
    public void setCardViewConfig(ICardViewConfig cardViewConfig) {
        if (target == null) {
            LogUtils.e("CardViewConfigImplClass", "init: mCardViewConfigImplObject is null");
            return;
        }
        try {
            // Resolving the interface through the target's loader yields the Class the target's
            // method declares. The proxy is built in the same loader, with a
            // CardViewConfigInvocationHandler around the caller's config.
            ClassLoader classLoader = targetClass.getClassLoader();
            Class<?> ICardViewConfigClass = Class.forName("org.brivirel.card.api.ICardViewConfig", true, classLoader);
            if (setCardViewConfigMethod == null) {
                setCardViewConfigMethod = targetClass.getDeclaredMethod("setCardViewConfig", ICardViewConfigClass);
                setCardViewConfigMethod.setAccessible(true);
            }
            // The config is read here before forwarding; a null config throws inside the try and
            // ends in the catch, so the target is not called.
            LogUtils.i("CardViewConfigImplClass", "setCardViewConfig--cacheSize: " + cardViewConfig.getFrescoMemoryCacheSize());
            setCardViewConfigMethod.invoke(target,
                    Proxy.newProxyInstance(classLoader, new Class<?>[]{ICardViewConfigClass}, new CardViewConfigInvocationHandler(cardViewConfig))
            );
        } catch (Exception e) {
            LogUtils.e("CardViewConfigImplClass", "setCardViewConfig occur exception, e = " + e.getMessage());
        }

    }
}

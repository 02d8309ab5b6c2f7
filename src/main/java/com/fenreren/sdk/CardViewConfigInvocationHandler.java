/*
 * Answers dynamic-proxy calls for two config getters by forwarding them to the wrapped
 * ICardViewConfig.
 */
package com.fenreren.sdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.brivirel.card.api.ICardViewConfig;

public class CardViewConfigInvocationHandler implements InvocationHandler {
  public final ICardViewConfig config;

  public CardViewConfigInvocationHandler(ICardViewConfig config) {
    this.config = config;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    LogUtils.d("CardViewConfigInvocationHandler", "invoke--method: " + method);
    if (config != null) {
      if ("isScrollStateEnabled".equals(method.getName())) {
        return config.isScrollStateEnabled();
      } else if ("getFrescoMemoryCacheSize".equals(method.getName())) {
        return config.getFrescoMemoryCacheSize();
      }
    }
    // Every other method, and every call when config is null, returns null after the method has
    // been logged.
    return null;
  }
}

/*
 * Passes a card view config to a listener implementation loaded through the engine's class loader,
 * creating that listener once and keeping it in a static field.
 */
package com.fenreren.sdk;

import android.content.Context;

import org.brivirel.card.api.CardViewConfigListener;
import org.brivirel.card.api.ICardViewConfig;

public class CardViewConfigLoader {
  public static CardViewConfigListener configListener;

  public static void setCardViewConfig(Context context, ICardViewConfig cardViewConfig) {
    if (cardViewConfig == null) {
      LogUtils.d("CardViewConfigLoader", "setCardViewConfig--cardViewConfig == null");
      return;
    }
    if (context == null) {
      LogUtils.d("CardViewConfigLoader", "setCardViewConfig--context == null");
      return;
    }

    // Double-checked locking so concurrent first calls create one listener; if creation fails the
    // field stays null and the next call tries again.
    if (configListener == null) {
      synchronized (CardViewConfigLoader.class) {
        if (configListener == null) {
          configListener = createCardViewConfigListener(context);
        }
      }
    }
    // Reached when the engine class could not be loaded or instantiated; the config is dropped.
    if (configListener == null) {
      LogUtils.d("CardViewConfigLoader", "setCardViewConfig--sConfigListener == null");
      return;
    }
    LogUtils.d("CardViewConfigLoader", "setCardViewConfig, cacheSize: " + cardViewConfig.getFrescoMemoryCacheSize());
    configListener.setCardViewConfig(cardViewConfig);
  }

  public static CardViewConfigListener createCardViewConfigListener(Context context) {
    try {
      // The implementation lives in the engine, so it is loaded through the engine's class loader
      ClassLoader engineClassLoader = EngineContext.getEngineClassLoader(context);
      // Loads and initializes the class by name, then builds it with its no-argument constructor;
      // the raw instance is wrapped so callers see a CardViewConfigListener.
      Class<?> cls = Class.forName("org.brivirel.card.support.impl.CardViewConfigImpl", true, engineClassLoader);
      Object instance = cls.newInstance();
      return new CardViewConfigListenerWrapper(instance);
    } catch (Exception e) {
      LogUtils.e("CardViewConfigLoader", "Fail to load CardViewConfigListener, e = " + e.getMessage());
      // Any exception during lookup or construction is logged and becomes null.
      return null;
    }
  }
}

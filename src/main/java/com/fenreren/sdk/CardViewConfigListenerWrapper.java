/*
 * Passes its target straight to CardViewConfigImpl and adds no behavior of its own.
 */
package com.fenreren.sdk;

public class CardViewConfigListenerWrapper extends CardViewConfigImpl {
    public CardViewConfigListenerWrapper(Object target) {
        super(target);
    }
}

/*
 * Generic callback whose overHandler receives one value of the type the implementer chooses.
 */
package com.hihonor.android.launcher.cardstyle.listener;

public interface ICardAddToScreenListener<T> {
    void overHandler(T param);
}

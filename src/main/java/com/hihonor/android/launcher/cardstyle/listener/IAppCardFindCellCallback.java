/*
 * Single-method callback that hands an int array to handler, so a lambda can implement it.
 */
package com.hihonor.android.launcher.cardstyle.listener;

public interface IAppCardFindCellCallback {
    void handler(int[] target);
}

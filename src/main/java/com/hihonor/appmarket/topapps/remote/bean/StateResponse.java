/*
 * Response holding one show state value, which starts at -1 until it is set.
 */
package com.hihonor.appmarket.topapps.remote.bean;

import androidx.annotation.Keep;

@Keep
public class StateResponse {

    private int showState = -1;

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }
}

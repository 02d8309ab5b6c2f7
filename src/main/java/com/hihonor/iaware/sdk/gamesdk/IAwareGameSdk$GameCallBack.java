/*
 * Declares one callback that receives phone information as a string.
 */
package com.hihonor.iaware.sdk.gamesdk;

public interface IAwareGameSdk$GameCallBack {
    void getPhoneInfo(String info);
}

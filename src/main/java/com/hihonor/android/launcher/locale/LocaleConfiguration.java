package com.hihonor.android.launcher.locale;

/**
 * The locale and mobile network codes the launcher last built its labels and caches for.
 */
public class LocaleConfiguration {
    private String mLocale = "";

    private int mMcc = -1;

    private int mMnc = -1;

    public String getLocale() {
        return mLocale;
    }

    public LocaleConfiguration setLocale(String locale) {
        mLocale = locale;
        return this;
    }

    public int getMcc() {
        return mMcc;
    }

    public LocaleConfiguration setMcc(int mcc) {
        mMcc = mcc;
        return this;
    }

    public int getMnc() {
        return mMnc;
    }

    public LocaleConfiguration setMnc(int mnc) {
        mMnc = mnc;
        return this;
    }
}

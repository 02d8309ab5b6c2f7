package com.hihonor.android.launcher;

import java.util.Locale;
import java.util.Objects;

/**
 * [Function]:
 *     The snapshot of system state for validating the cache.
 */
public class CacheSystemState {
    private static final String TAG = "CacheSystemState";
    /**
     * A field value that contains this delimiter would shift every later field when parsed.
     */
    private static final String SYSTEM_STATE_DELIMITER = ",";
    /**
     * The data format of cache system state is a string of system state.
     * The entries of the cache system state is defined as below:
     * {language},dpi:{dpi},uimode:{uimode},hwt:{theme id},SDK:{rom version}
     */
    private static final String SYSTEM_STATE_FORMAT = "%s" + SYSTEM_STATE_DELIMITER + "dpi:%d" +
            SYSTEM_STATE_DELIMITER + "uimode:%d" + SYSTEM_STATE_DELIMITER + "hwt:%s" +
            SYSTEM_STATE_DELIMITER + "SDK:%d";
    public String mLanguage;
    public int mDpi;
    public int mUiMode;
    public String mThemeId;
    public int mRomVersion;

    public CacheSystemState() {
    }

    /**
     * Positions of the fields in a system state string.
     */
    public enum SystemStateIndex {
        LANGUAGE(0),
        DPI(1),
        UI_MODE(2),
        THEME(3),
        ROM_VERSION(4);
        private int mIndex;

        SystemStateIndex(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    /**
     * Create a dummy instance of SystemState,
     * which is initially used to create a invalid system state
     * @return a dummy instance of SystemState.
     */
    public static CacheSystemState createDummyInstance() {
        // Placeholder returned by fromString() whenever decoding fails or input is missing.
        return new CacheSystemState().setRomVersion(0).setThemeId("").setDpi(0).setUiMode(0)
                .setLanguage("");
    }

    /**
     * Decode a System State string to a SystemState instance.
     *  Note: format of a system state string is defined as below.
     *  [language],dpi:[dpi],uimode:[uimode],hwt:[theme id],SDK:[rom version]
     * @param systemState: the system state string
     * @return the decoded SystemState, or a dummy one if the string is null or too short.
     */
    public static CacheSystemState fromString(String systemState) {
        CacheSystemState result = createDummyInstance();
        if (systemState == null) {
            return result;
        }
        String[] cacheSystemItems = systemState.split(SYSTEM_STATE_DELIMITER);
        // Fewer than five items yields the dummy state. Any items past the fifth are ignored.
        if (cacheSystemItems.length < SystemStateIndex.ROM_VERSION.getIndex() + 1) {
            return result;
        }
        // Setters apply in field order, so a parse failure leaves the earlier fields set and the
        // later ones at dummy values. Example: "en,dpi:x,…" keeps the language "en" but leaves dpi
        // and the later fields at their dummy values.
        try {
            result.setLanguage(cacheSystemItems[SystemStateIndex.LANGUAGE.getIndex()])
                    .setDpi(Integer.parseInt(getValueOfSystemStateField(cacheSystemItems[SystemStateIndex.DPI.getIndex()])))
                    .setUiMode(Integer.parseInt(getValueOfSystemStateField(cacheSystemItems[SystemStateIndex.UI_MODE.getIndex()])))
                    .setThemeId(getValueOfSystemStateField(cacheSystemItems[SystemStateIndex.THEME.getIndex()]))
                    .setRomVersion(Integer.parseInt(getValueOfSystemStateField(cacheSystemItems[SystemStateIndex.ROM_VERSION.getIndex()])));
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "Invalid system state:" + systemState);
        }
        return result;
    }

    /**
     * Get value of system state field.
     * Note: the value of a system state field is defined as below:
     *  [value] = field_name:field_value
     *  return the substring of field_value
     * @param fieldValue the field_name:field_value
     * @return the field_value of system state field
     */
    public static String getValueOfSystemStateField(String fieldValue) {
        // Splits at the first colon, so "hwt:a:b" yields "a:b". With no colon the result is "",
        // which parseInt rejects.
        int index = fieldValue.indexOf(":");
        if (index < 0) {
            return "";
        }
        return fieldValue.substring(index + 1);
    }

    /**
     * Get a copy instance of the current instance
     * @return copy of this instance
     */
    public CacheSystemState copyMyself() {
        CacheSystemState copyObj = new CacheSystemState();
        copyTo(copyObj);
        return copyObj;
    }

    /**
     * Copies all five fields. Adding a field requires updating this, equals(), hashCode() and
     * toString().
     */
    public final void copyTo(CacheSystemState obj) {
        obj.mLanguage = this.mLanguage;
        obj.mDpi = this.mDpi;
        obj.mUiMode = this.mUiMode;
        obj.mThemeId = this.mThemeId;
        obj.mRomVersion = this.mRomVersion;
    }

    public CacheSystemState setLanguage(String language) {
        mLanguage = language;
        return this;
    }

    public CacheSystemState setDpi(int dpi) {
        mDpi = dpi;
        return this;
    }

    public int getUiMode() {
        return mUiMode;
    }

    public CacheSystemState setUiMode(int uiMode) {
        mUiMode = uiMode;
        return this;
    }

    public CacheSystemState setThemeId(String themeId) {
        mThemeId = themeId;
        return this;
    }

    public CacheSystemState setRomVersion(int androidSdk) {
        mRomVersion = androidSdk;
        return this;
    }

    /**
     * Locale.ROOT keeps the digits ASCII whatever the default locale is, so fromString() can parse
     * the output.
     */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, SYSTEM_STATE_FORMAT, mLanguage, mDpi,
                mUiMode, mThemeId, mRomVersion);
    }

    /**
     * Every field takes part. String fields equal null only when the other one is also null.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        CacheSystemState that = (CacheSystemState) other;
        return mDpi == that.mDpi && mUiMode == that.mUiMode &&
                mRomVersion == that.mRomVersion && Objects.equals(mLanguage, that.mLanguage) &&
                Objects.equals(mThemeId, that.mThemeId);
    }

    /**
     * Hashes the same five fields as equals() so that equal states hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mLanguage, mDpi, mUiMode, mThemeId, mRomVersion);
    }
}

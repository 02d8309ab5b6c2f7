/*
 * Value key pairing a package name with an integer type so it can be used in hash-based
 * collections.
 */
package com.hihonor.android.launcher.widget;

public class WidgetKey {
    public String mPackageName;
    public int mType;

    /**
     * constructor of WidgetKey
     *
     * @param packageName packageName
     * @param type type
     */
    public WidgetKey(String packageName, int type) {
        this.mPackageName = packageName;
        this.mType = type;
    }

    @Override
    public boolean equals(Object o) {
        // Calls equals on this key's mPackageName, so that field must not be null.
        return o instanceof WidgetKey && mPackageName.equals(((WidgetKey) o).mPackageName)
                && mType == ((WidgetKey) o).mType;
    }

    @Override
    public int hashCode() {
        // Equal keys concatenate to equal strings, so the hash stays consistent with equals.
        return (mPackageName + mType).hashCode();
    }

    public String getPackageName() {
        return mPackageName;
    }
}

package com.hihonor.android.launcher.model;

import com.hihonor.android.launcher.quickstep.util.ItemInfoWithIcon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Represents an item in the launcher which references a package.
 */
public class PackageItemInfo extends ItemInfoWithIcon {
    /**
     * Marks an application category value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {

    }
}

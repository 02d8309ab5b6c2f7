/*
 * Stand-in for the device OS framework's icu.text.AlphabeticIndexEx: an immutable ICU
 * AlphabeticIndex of the locale plus the labels of the extra locales.
 */
package com.hihonor.android.icu.text;

import android.icu.text.AlphabeticIndex;

import java.util.List;
import java.util.Locale;

public class AlphabeticIndexEx {
    private final AlphabeticIndex.ImmutableIndex<Object> mIndex;

    public AlphabeticIndexEx(Locale locale, int maxLabelCount, List<Locale> extraLocales) {
        AlphabeticIndex<Object> index = new AlphabeticIndex<>(locale).setMaxLabelCount(maxLabelCount);
        if (extraLocales != null) {
            index.addLabels(extraLocales.toArray(new Locale[0]));
        }
        mIndex = index.buildImmutableIndex();
    }

    public int getBucketCount() {
        return mIndex.getBucketCount();
    }

    public int getBucketIndex(CharSequence name) {
        return mIndex.getBucketIndex(name);
    }

    public String getBucketLabel(int bucketIndex) {
        AlphabeticIndex.Bucket<Object> bucket = mIndex.getBucket(bucketIndex);
        return bucket == null ? "" : bucket.getLabel();
    }
}

/*
 * Stand-in for the device OS framework's IntentExEx: the maker's extra intent flags. The platform
 * Intent has no such field, so the flags travel as an int extra of the intent.
 */
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    private static final String EXTRA_HW_FLAGS = "com.hihonor.android.content.extra.HW_FLAGS";

    public static int getHwFlags(Intent intent) {
        return intent.getIntExtra(EXTRA_HW_FLAGS, 0);
    }

    public static Intent setHwFlags(Intent intent, int flags) {
        return intent.putExtra(EXTRA_HW_FLAGS, flags);
    }

    public static Intent addHwFlags(Intent intent, int flags) {
        return intent.putExtra(EXTRA_HW_FLAGS, getHwFlags(intent) | flags);
    }
}

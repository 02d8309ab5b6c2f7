/*
 * Holds a single version flag, computed once at class load from the vendor SDK level.
 */
package com.hihonor.android.launcher.compat;

import com.hihonor.android.os.Build;

public final class CompactDefine {
    public static final boolean ATLEAST_MAGIC_10 = (Build.VERSION.MAGIC_SDK_INT > 19);
}

/*
 * Holds nothing; its constructor takes a non-null Context and ignores it.
 */
package com.hihonor.appmarket.topapps.util;

import android.content.Context;

import androidx.annotation.NonNull;

public class ContextHolder {
    public ContextHolder(@NonNull Context context) {
    }
}

/*
 * Callback that receives one non-null result of type T.
 */
package com.hihonor.appmarket.topapps.util;

import androidx.annotation.NonNull;

public interface ResultCallback<T> {
    void onResult(@NonNull T result);
}

/*
 * Restricts int values annotated with CardSetResourceErrorCode to three codes, 768, 6001 and 6007,
 * which lint can check.
 */
package com.hihonor.android.launcher.cardset.model;

import androidx.annotation.IntDef;

@IntDef(value = {
        CardSetResourceErrorCode.NETWORK_FAIL_CODE,
        CardSetResourceErrorCode.TIME_OUT_CODE,
        CardSetResourceErrorCode.REMOTE_FAIL_CODE,
})
public @interface CardSetResourceErrorCode {
    int NETWORK_FAIL_CODE = 768;
    int TIME_OUT_CODE = 6001;
    int REMOTE_FAIL_CODE = 6007;
}

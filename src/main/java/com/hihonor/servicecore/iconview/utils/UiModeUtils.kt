/*
 * Reports whether a context's configuration is in night mode and logs each answer.
 */
package com.hihonor.servicecore.iconview.utils

import android.content.Context
import android.content.res.Configuration
import android.util.Log

object UiModeUtils {

    fun isDarkMode(context: Context): Boolean {
        val isDarkMode =
            context.resources?.configuration?.let {
                // Masking keeps only the night bits, so other uiMode bits do not matter; missing
                // resources give false.
                it.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                        Configuration.UI_MODE_NIGHT_YES
            } ?: false
        Log.i("UiModeUtils", " isDarkMode : $isDarkMode")
        return isDarkMode
    }
}

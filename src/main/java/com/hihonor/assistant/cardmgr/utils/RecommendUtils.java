/*
 * Two helpers: one masks a digits_digits run inside a card id, and the other returns the package
 * name for the uid of the current Binder caller.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendUtils {
    public static String transformPersonalFence(String inputId) {
        if (TextUtils.isEmpty(inputId)) {
            return inputId;
        }
        // Matches five or six digits, an underscore, then five or six digits, e.g.
        // "fence_12345_678901" becomes "fence_PersonalFence"; input without such a run comes back
        // unchanged.
        Pattern pattern = Pattern.compile("[0-9]{5,6}_[0-9]{5,6}");
        Matcher matcher = pattern.matcher(inputId);
        String cardId = inputId;
        if (matcher.find()) {
            cardId = inputId.replace(matcher.group(), "PersonalFence");
        }
        return cardId;
    }

    public static String getCallingPackage(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageManager().getNameForUid(Binder.getCallingUid());
    }
}

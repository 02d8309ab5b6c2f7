package com.hihonor.android.launcher.pinyinhanzi;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Brings a name to a form in which accents, case and punctuation no longer count, so that
 * "Café" and "cafe" match.
 */
public final class NameNormalizer {
    private NameNormalizer() {
    }

    /**
     * The letters and digits of the name without their accents, lower case; null for null.
     */
    public static String normalize(String name) {
        if (name == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(name, Normalizer.Form.NFKD);
        StringBuilder builder = new StringBuilder(decomposed.length());
        for (int i = 0; i < decomposed.length(); i++) {
            char ch = decomposed.charAt(i);
            if (Character.isLetterOrDigit(ch)) {
                builder.append(ch);
            }
        }
        return builder.toString().toLowerCase(Locale.ROOT);
    }
}

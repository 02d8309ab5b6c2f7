package com.hihonor.android.launcher.alphaindex;

import android.icu.text.AlphabeticIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Letters of the quick index bar, for the current locale (native) and for English (root). The
 * display list is what the bar draws; in landscape, where the bar is short, long alphabets are
 * folded so that each shown letter is followed by a "•" standing for the next letters. The
 * complete list has the same length, with each "•" replaced by its letters joined by spaces.
 */
public class HnAlphaIndexResourceManager {
    private static final String FOLDED_ENTRY = "•";

    /**
     * Alphabets longer than this are folded in landscape.
     */
    private static final int LANDSCAPE_MAX_COUNT = 18;

    /**
     * A folded group: one shown letter and the letters its "•" stands for.
     */
    private static final int FOLD_GROUP_SIZE = 3;

    private static HnAlphaIndexResourceManager sInstance;

    private static List<String> sRootLetters;

    private final Locale mLocale;

    private final List<String> mLetters;

    private HnAlphaIndexResourceManager(Locale locale) {
        mLocale = locale;
        mLetters = getLetters(locale);
    }

    /**
     * The manager of the current default locale, rebuilt when the locale changed.
     */
    public static synchronized HnAlphaIndexResourceManager getInstance() {
        Locale locale = Locale.getDefault();
        if (sInstance == null || !sInstance.mLocale.equals(locale)) {
            sInstance = new HnAlphaIndexResourceManager(locale);
        }
        return sInstance;
    }

    private static List<String> getLetters(Locale locale) {
        AlphabeticIndex<String> index = new AlphabeticIndex<>(locale);
        List<String> letters = new ArrayList<>(32);
        for (String label : index.getBucketLabels()) {
            // Under-, in- and overflow buckets carry an ellipsis label and are no letters.
            if (!label.isEmpty() && !label.equals(index.getUnderflowLabel())
                    && !label.equals(index.getOverflowLabel()) && !label.equals(index.getInflowLabel())) {
                letters.add(label);
            }
        }
        return Collections.unmodifiableList(letters);
    }

    private static synchronized List<String> getRootLetters() {
        if (sRootLetters == null) {
            sRootLetters = getLetters(Locale.ENGLISH);
        }
        return sRootLetters;
    }

    private static List<String> fold(List<String> letters, boolean isComplete) {
        if (letters.size() <= LANDSCAPE_MAX_COUNT) {
            return letters;
        }
        List<String> result = new ArrayList<>(letters.size());
        for (int i = 0; i < letters.size(); i += FOLD_GROUP_SIZE) {
            result.add(letters.get(i));
            int end = Math.min(i + FOLD_GROUP_SIZE, letters.size());
            if (i + 1 < end) {
                result.add(isComplete ? String.join(" ", letters.subList(i + 1, end)) : FOLDED_ENTRY);
            }
        }
        return result;
    }

    public List<String> getPortraitDisplayAlphaIndex() {
        return mLetters;
    }

    public List<String> getPortraitCompleteAlphaIndex() {
        return mLetters;
    }

    public List<String> getLandscapeDisplayAlphaIndex() {
        return fold(mLetters, false);
    }

    public List<String> getLandscapeCompleteAlphaIndex() {
        return fold(mLetters, true);
    }

    public static List<String> getRootPortraitDisplayAlphaIndex() {
        return getRootLetters();
    }

    public static List<String> getRootPortraitCompleteAlphaIndex() {
        return getRootLetters();
    }

    public static List<String> getRootLandscapeDisplayAlphaIndex() {
        return fold(getRootLetters(), false);
    }

    public static List<String> getRootLandscapeCompleteAlphaIndex() {
        return fold(getRootLetters(), true);
    }
}

/*
 * Turns an app label into an index-bar bucket number and bucket label for the current locale. Each
 * SectionLocaleUtils picks one helper for its locale: JapaneseSectionUtils for Japanese,
 * SimplifiedChineseSectionUtils for the China locale, and SectionLocaleUtilsBase otherwise.
 * getLabel runs the title through that helper's getSortKey, getBucketIndex and getBucketLabel. The
 * base helper wraps an AlphabeticIndexEx and renumbers its buckets, and the Japanese helper
 * inserts one more bucket on top of that. getInstance keeps one shared instance and replaces it
 * when the default locale changes.
 */
package com.hihonor.android.launcher.alphaindex;

import android.text.TextUtils;

import com.hihonor.android.icu.text.AlphabeticIndexEx;
import com.hihonor.android.launcher.utils.search.AllAppsSearch;
import com.hihonor.android.launcher.utils.system.LocaleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SectionLocaleUtils {
    public static final String JAPANESE_LANGUAGE = Locale.JAPANESE.getLanguage();

    public static final Locale LOCALE_ARABIC = new Locale("ar");

    public static final Locale LOCALE_FARSI = new Locale("fa");

    public static final Locale LOCALE_GREEK = new Locale("el");

    public static final Locale LOCALE_HEBREW = new Locale("he");

    public static final Locale LOCALE_THAI = new Locale("th");

    public static final Locale LOCALE_UKRAINIAN = new Locale("uk");

    public static final Locale LOCALE_HINDI = new Locale("hi");

    public final Locale mLocale;

    public final SectionLocaleUtilsBase mUtils;

    public static SectionLocaleUtils sSingleton;

    public String mLanguage;

    /**
     * Rebuilt whenever the stored locale no longer equals Locale.getDefault(); synchronized, so
     * two threads cannot each build an instance at the same time.
     */
    public static synchronized SectionLocaleUtils getInstance() {
        if (sSingleton == null || !sSingleton.isLocale(Locale.getDefault())) {
            sSingleton = new SectionLocaleUtils(null);
        }
        return sSingleton;
    }

    /**
     * A null locale means the default locale. The Japanese check is by language alone, but the
     * Chinese one needs an exact match with Locale.CHINA, so other Chinese locales fall to the
     * base helper.
     */
    public SectionLocaleUtils(Locale locale) {
        if (locale == null) {
            mLocale = Locale.getDefault();
        } else {
            mLocale = locale;
        }
        mLanguage = mLocale.getLanguage();
        if (mLanguage.equals(JAPANESE_LANGUAGE)) {
            mUtils = new JapaneseSectionUtils(mLocale);
        } else if (mLocale.equals(Locale.CHINA)) {
            mUtils = new SimplifiedChineseSectionUtils(mLocale);
        } else {
            mUtils = new SectionLocaleUtilsBase(mLocale);
        }
    }

    public boolean isLocale(Locale locale) {
        return mLocale.equals(locale);
    }

    /**
     * get section title
     *
     * @param title label
     * @return section title
     */
    public String getLabel(String title) {
        // The empty check guards the charAt(0) calls below.
        if (!TextUtils.isEmpty(title)) {
            // TW request
            if ("TW".equals(mLocale.getCountry())) {
                // For Taiwan, a first sort-key character inside this range is used as its own
                // label, and the bucket lookup is skipped.
                char tempTitle = getSortKey(title).charAt(0);
                if ((tempTitle >= '\u3105') && (tempTitle <= '\u3129')) {
                    return String.valueOf(tempTitle);
                }
            } else if ("ar".equals(mLocale.getLanguage())) {
                // arabic request
                char sortKey = getSortKey(title).charAt(0);
                // For Arabic, a first character strictly between these two bounds gets one shared
                // label instead of its own bucket's label.
                if ((sortKey < '\u0626') && (sortKey > '\u0621')) {
                    return "\u0622";
                }
            }
        }
        return getBucketLabel(getBucketIndex(getSortKey(title)));
    }

    public int getBucketIndex(String name) {
        return mUtils.getBucketIndex(name);
    }

    public String getBucketLabel(int index) {
        return mUtils.getBucketLabel(index);
    }

    public String getSortKey(String title) {
        return mUtils.getSortKey(title);
    }

    /**
     * Returns nine locales with currentLocale in fifth place. The base helper passes Farsi or
     * Arabic here rather than the device locale, so that slot always holds one of those two.
     */
    public static ArrayList<Locale> getLocales(Locale currentLocale) {
        final ArrayList<Locale> localeList = new ArrayList<Locale>(9);
        localeList.add(Locale.ENGLISH);
        localeList.add(Locale.JAPANESE);
        localeList.add(Locale.KOREAN);
        localeList.add(LOCALE_THAI);
        localeList.add(currentLocale);
        localeList.add(LOCALE_HEBREW);
        localeList.add(LOCALE_GREEK);
        localeList.add(LOCALE_UKRAINIAN);
        localeList.add(LOCALE_HINDI);
        return localeList;
    }

    public static class JapaneseSectionUtils extends SectionLocaleUtilsBase {
        public static final Set<Character.UnicodeBlock> CJ_BLOCKS;

        public final int mMiscBucketIndex;

        static {
            Set<Character.UnicodeBlock> cjBlocks = new HashSet<>(13);
            cjBlocks.add(Character.UnicodeBlock.HIRAGANA);
            cjBlocks.add(Character.UnicodeBlock.KATAKANA);
            cjBlocks.add(Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS);
            cjBlocks.add(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
            cjBlocks.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
            cjBlocks.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
            cjBlocks.add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B);
            cjBlocks.add(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION);
            cjBlocks.add(Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT);
            cjBlocks.add(Character.UnicodeBlock.CJK_COMPATIBILITY);
            cjBlocks.add(Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS);
            cjBlocks.add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS);
            cjBlocks.add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT);
            CJ_BLOCKS = Collections.unmodifiableSet(cjBlocks);
        }

        public static boolean isChineseOrJapanese(int cp) {
            return CJ_BLOCKS.contains(Character.UnicodeBlock.of(cp));
        }

        public JapaneseSectionUtils(Locale c) {
            super(c);
            // The bucket that the base helper gives this fixed character becomes the miscellaneous
            // bucket, and the overrides below renumber around it.
            mMiscBucketIndex = super.getBucketIndex("\u65e5");
        }

        @Override
        public int getBucketIndex(String name) {
            // Example with a miscellaneous index of 20: a name starting in a CJ block with base
            // index 20 stays at 20, a name starting outside those blocks with base 20 becomes 21,
            // and base 25 becomes 26.
            int index = super.getBucketIndex(name);
            if ((index == mMiscBucketIndex && !isChineseOrJapanese(Character.codePointAt(name, 0)))
                    || index > mMiscBucketIndex) {
                index++;
            }
            return index;
        }

        @Override
        public int getBucketCount() {
            return super.getBucketCount() + 1;
        }

        @Override
        public String getBucketLabel(int index) {
            // Inverse of getBucketIndex. In the example, index 20 gets a fixed label, index 21
            // reads base label 20, and indices below 20 pass through unchanged.
            if (index == mMiscBucketIndex) {
                return "\u4ed6";
            }
            int utilsIndex = index;
            if (index > mMiscBucketIndex) {
                utilsIndex--;
            }
            return super.getBucketLabel(utilsIndex);
        }
    }

    public static class SimplifiedChineseSectionUtils extends SectionLocaleUtilsBase {
        public SimplifiedChineseSectionUtils(Locale locale) {
            super(locale);
        }
    }

    public static class SectionLocaleUtilsBase {
        public AlphabeticIndexEx mAlphabeticIndexEx;

        public boolean mIsChineseLocal = false;

        public boolean mIsTwLocal = false;

        public boolean mIsJpLocal = false;

        /**
         * Last raw bucket number; getBucketIndex returns raw buckets at or above it one higher.
         */
        public final int mNumberBucketIndex;

        public final int mAlphabeticIndexBucketCount;

        public final Locale mCurrentLocale;

        public SectionLocaleUtilsBase(Locale locale) {
            mAlphabeticIndexEx = null;
            mCurrentLocale = locale;
            Locale specialFarsi = "fa".equals(locale.getLanguage()) ? LOCALE_FARSI : LOCALE_ARABIC;
            mAlphabeticIndexEx = new AlphabeticIndexEx(locale, 300, getLocales(specialFarsi));
            mAlphabeticIndexBucketCount = mAlphabeticIndexEx.getBucketCount();
            mNumberBucketIndex = mAlphabeticIndexBucketCount - 1;
            // The China flag comes from AllAppsSearch rather than from this locale, while the
            // Japan flag and the Taiwan, Hong Kong or Macau flag come from the locale passed in.
            // In getBucketIndex, these three flags decide whether Chinese names are converted to
            // pinyin.
            mIsChineseLocal = AllAppsSearch.isChinaLocal();
            mIsJpLocal = JAPANESE_LANGUAGE.equals(locale.getLanguage());
            mIsTwLocal = "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry())
                    || "MO".equals(locale.getCountry());
        }

        /**
         * Returns false only for space characters and for + ( ) . - #. Letters and digits return
         * true, so the scan in getBucketIndex passes over separators only.
         */
        public final boolean isSpecialChar(int cp) {
            if (Character.isSpaceChar(cp)) {
                return false;
            }
            if (cp == '+') {
                return false;
            }
            if (cp == '(') {
                return false;
            }
            if (cp == ')') {
                return false;
            }
            if (cp == '.') {
                return false;
            }
            if (cp == '-') {
                return false;
            }
            if (cp == '#') {
                return false;
            }

            return true;
        }

        /**
         * get bucket index
         *
         * @param name name
         * @return bucket index
         */
        public int getBucketIndex(String name) {
            int index = 0;
            int cp = -1;
            // index becomes the offset of the first code point outside that set. For "(-A" it is
            // 2. It is later read from name, when it is within name.
            for (int length = name.length(); index < length; index += Character.charCount(cp)) {
                cp = Character.codePointAt(name, index);
                if (Character.isDigit(cp) || isSpecialChar(cp)) {
                    break;
                }
            }

            // remove the non-breaking spaces
            String absName = name.replaceAll("\u00a0", "");
            if (!mIsChineseLocal && !mIsTwLocal && !mIsJpLocal && LocaleUtil.isChineseCharacter(absName)) {
                absName = AllAppsSearch.translationToPinyin(absName);
            }
            int bucketIndex = mAlphabeticIndexEx.getBucketIndex(absName);
            // A negative raw index is passed on as -1, for which getBucketLabel returns "".
            if (bucketIndex < 0) {
                return -1;
            }
            // With 30 raw buckets, mNumberBucketIndex is 29: raw 29 returns 30, raw 28 returns 28,
            // and this step never produces 29.
            if (bucketIndex >= mNumberBucketIndex) {
                return bucketIndex + 1;
            }

            // Applies to Taiwan only, and only for raw buckets below the last one. If the first
            // non-separator code point falls in these ranges, it picks its own index: 12549
            // returns 1, 12573 returns 25 through the first range, and 12585 returns 36.
            if ("TW".equals(mCurrentLocale.getCountry()) && index < name.length()) {
                int firstChar = Character.codePointAt(name, index);
                if ((firstChar >= 12549) && (firstChar <= 12573)) {
                    firstChar -= 12549;
                    return firstChar + 1;
                }

                if ((firstChar >= 12573) && (firstChar <= 12585)) {
                    firstChar -= 12550;
                    return firstChar + 1;
                }

            }

            return bucketIndex;
        }

        /**
         * get bucket count
         *
         * @return bucket count
         */
        public int getBucketCount() {
            // One more than the raw count, matching the highest index that getBucketIndex can
            // return.
            return mAlphabeticIndexBucketCount + 1;
        }

        /**
         * get bucket label
         *
         * @param index index
         * @return bucket label
         */
        public String getBucketLabel(int index) {
            // Out-of-range indices give "", and 0 always gives "#". Indices above
            // mNumberBucketIndex drop by one, so with 30 raw buckets both index 30 and index 29
            // read raw label 29. Any exception from the index yields null.
            if (index < 0 || index >= getBucketCount()) {
                return "";
            }
            if (index == 0) {
                return "#";
            }
            int bucketIndex = index;
            if (index > mNumberBucketIndex) {
                bucketIndex = index - 1;
            }
            try {
                return mAlphabeticIndexEx.getBucketLabel(bucketIndex);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * getLabel's first-character checks therefore read the title itself.
         */
        public String getSortKey(String name) {
            return name;
        }
    }
}

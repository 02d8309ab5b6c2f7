/*
 * Filters a list of shortcuts against a typed query and orders the hits. query lowercases the
 * query and each title, turns no-break spaces into plain spaces and strips several invisible
 * formatting characters, then tries a substring match, a pinyin match and a normalized-character
 * match in that order. The last two run only when a Transliterator class was found by reflection
 * at class load. Hits are sorted by the shared APP_NAME_COMPARATOR, whose query is set through
 * getAppNameComparator just before sorting. queryBySeachService instead selects apps by id or
 * package name, and sTranslator is a shared HanziToPinyin filled on first use.
 */
package com.hihonor.android.launcher.utils.search;

import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.pinyinhanzi.HanziToPinyin;
import com.hihonor.android.launcher.pinyinhanzi.MultiPinyin;
import com.hihonor.android.launcher.pinyinhanzi.NameNormalizer;
import com.hihonor.android.launcher.pinyinhanzi.PinyinMatcher;
import com.hihonor.android.launcher.utils.ReflectUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Searches apps by title
 *
 */
public class AllAppsSearch {
    /**
     * Character 160 is the no-break space, which titles may carry in place of an ordinary space.
     */
    public static final String SPACE_ASCII160 = String.valueOf((char) 160);

    /**
     * Shared comparator whose query string is replaced by each call to getAppNameComparator, so
     * every user sees the query set last.
     */
    public static final AppNameComparator APP_NAME_COMPARATOR = new AppNameComparator();

    /**
     * Shared translator, filled by setHanziToPinyin or on first use in isMatchPinyin or
     * translationToPinyin.
     */
    public static HanziToPinyin sTranslator;

    /**
     * Gates the pinyin and normalized fallbacks in query and the conversion in
     * translationToPinyin.
     */
    public static boolean IS_STK_SUPPORT_PINYIN;

    static {
        Class cidiStkClz = ReflectUtils.getClass("libcore.icu.Transliterator");
        Class celiaStkClz = ReflectUtils.getClass("android.icu.text.Transliterator");
        // Pinyin support is assumed when either of the two Transliterator classes can be loaded.
        if (cidiStkClz == null && celiaStkClz == null) {
            IS_STK_SUPPORT_PINYIN = false;
        } else {
            IS_STK_SUPPORT_PINYIN = true;
        }
    }

    /**
     * Return the apps whose titles match the query
     *
     * @param queryString Search query
     * @param allShortcuts All app
     * @param maxItems maximum number of results, no limit if not positive
     * @return matching applications
     */
    public static List<ShortcutInfo> query(String queryString, List<ShortcutInfo> allShortcuts, int maxItems) {
        List<ShortcutInfo> searchResultApps = new ArrayList<ShortcutInfo>();
        // Null input returns an empty list before the sort is reached.
        if (queryString == null || allShortcuts == null) {
            return searchResultApps;
        }

        // An empty query skips matching, so the sorted result is empty.
        if (!TextUtils.isEmpty(queryString) && !"".equals(queryString)) {
            // Match the Query string using Case insensitive mode
            Locale locale = Locale.getDefault();
            String lowerCaseQuery = queryString.toLowerCase(locale);
            Logger.info("AllAppsSearch  allApps.size() = " + allShortcuts.size());
            try {
                for (ShortcutInfo shortcut : allShortcuts) {
                    // The limit is checked before each shortcut, so at most maxItems hits are
                    // kept; with maxItems 3 the loop stops once the third hit is added, and 0 or
                    // less means no limit.
                    if (maxItems > 0 && searchResultApps.size() >= maxItems) {
                        Logger.info("AllAppsSearch ", "searchResultApps size is already " + maxItems + ", no need add");
                        break;
                    }

                    // Shortcuts without a title can never match and are skipped.
                    CharSequence shortcutTitle = shortcut.getTitle();
                    if (shortcutTitle == null) {
                        continue;
                    }
                    // Remove space ascii 160
                    String shortcutTitleStr = shortcutTitle.toString().toLowerCase(locale);
                    // Lets a query typed with an ordinary space match a title that uses a no-break
                    // space.
                    if (shortcutTitleStr.contains(SPACE_ASCII160)) {
                        shortcutTitleStr = shortcutTitleStr.replace(SPACE_ASCII160, " ");
                    }

                    // Remove unvisible Special characters
                    shortcutTitleStr = shortcutTitleStr.replaceAll("\u200B|\u200E|\u202A|\u202B|\u202C|\u202E|\u202F", "");

                    // check whether the queryString is in the shortcutTitle
                    if (shortcutTitleStr.indexOf(lowerCaseQuery) >= 0) {
                        // It is in the shortcutTitle
                        searchResultApps.add(shortcut);

                        // check whether the shortcutTitle matches pinyin
                    } else if (IS_STK_SUPPORT_PINYIN && isMatchPinyin(shortcutTitleStr, queryString)) {
                        // Reached only when the substring test failed; isMatchPinyin gets the
                        // unlowered query and lowercases it itself.
                        searchResultApps.add(shortcut);

                        // check queryString is in the normalized shortcutTitle
                    } else if (IS_STK_SUPPORT_PINYIN && isMatchNormalizedChar(shortcutTitleStr, queryString)) {
                        // Only queries that are neither ASCII nor Chinese can succeed here.
                        searchResultApps.add(shortcut);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // An IndexOutOfBoundsException from any matcher ends the loop; hits found so far
                // are still sorted and returned.
                Logger.err("AllAppsSearch " + e.getMessage());
            }
        }

        // sort with name comparator
        Collections.sort(searchResultApps, APP_NAME_COMPARATOR.getAppNameComparator(queryString));
        return searchResultApps;
    }

    /**
     * Set and return the queryApps
     *
     * @param queryIds query id
     * @param mApps all app list
     * @return applications whose id or package name is in queryIds, or all apps if queryIds is empty
     */
    public static List<ShortcutInfo> queryBySeachService(List<String> queryIds, List<ShortcutInfo> mApps) {
        // Null mApps gives an empty list, null or empty queryIds gives a copy of all apps, and
        // matches keep their order in mApps.
        List<ShortcutInfo> queryApps = new ArrayList<>();
        if (mApps == null) {
            return queryApps;
        } else if (queryIds == null || queryIds.isEmpty()) {
            queryApps.addAll(mApps);
        } else {
            mApps.forEach((app) -> {
                // Ids are compared as strings, so an app matches when either its id text or its
                // package name is listed.
                if (queryIds.contains(String.valueOf(app.getId())) || queryIds.contains(app.getInfoPackageName())) {
                    queryApps.add(app);
                }
            });
        }
        Logger.info("AllAppsSearch ", "queryIds: " + queryIds + " SIZE: " + queryApps.size());
        return queryApps;
    }

    /**
     * Initialize to pinyin
     */
    public static void setHanziToPinyin() {
        // Eager form of the lazy initialization done in isMatchPinyin and translationToPinyin.
        sTranslator = HanziToPinyin.getInstance();
    }

    /**
     * Matches le pinyin appName
     *
     * @param name labelName
     * @param searchText searchName str
     * @return boolean
     */
    public static boolean isMatchPinyin(String name, String searchText) {
        if (name == null || searchText == null) {
            return false;
        }
        if (sTranslator == null) {
            sTranslator = HanziToPinyin.getInstance();
        }
        // Joins each token's target with a trailing space and lowercases the result, so targets
        // "A" and "B" give "a b ".
        List<HanziToPinyin.Token> tokenList = sTranslator.stringToTokenList(name);
        StringBuilder stringBuilder = new StringBuilder();
        for (int size = tokenList.size(), i = 0; i < size; i++) {
            HanziToPinyin.Token token = tokenList.get(i);
            stringBuilder.append(token.getTarget()).append(" ");
        }
        Locale locale = Locale.getDefault();
        String nameAll = stringBuilder.toString().toLowerCase(locale);
        String lowerSearchText = searchText.toLowerCase(locale);
        // The default reading is tried first; matchName is passed the length of the original
        // query.
        if (PinyinMatcher.isMatcher(PinyinMatcher.matchName(nameAll, lowerSearchText, searchText.length(), null))) {
            return true;
        }
        // Alternate readings from MultiPinyin are tried next; null means none exist and the name
        // does not match.
        String[] multiNameAll = MultiPinyin.getMultiPinyin(name, nameAll, false);
        if (multiNameAll == null) {
            return false;
        }
        for (int i = 0; i < multiNameAll.length; i++) {
            if (PinyinMatcher.isMatcher(
                    PinyinMatcher.matchName(multiNameAll[i], lowerSearchText, searchText.length(), null))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Normalizes both strings only for queries that are neither ASCII nor Chinese, and returns
     * true when matchNormalizedName finds the query at index 0 or above; every other case returns
     * false.
     */
    public static boolean isMatchNormalizedChar(String shortcutTitle, String queryString) {
        // Only normalize queries that are neither ASCII nor Chinese
        String normalizedTitle = null;
        String normalizedQuery = null;
        if (!PinyinMatcher.isAsciiOrChinese(queryString)) {
            normalizedTitle = NameNormalizer.normalize(shortcutTitle);
            normalizedQuery = NameNormalizer.normalize(queryString);
        }

        if (normalizedTitle != null && normalizedQuery != null) {
            int queryIndex = PinyinMatcher.matchNormalizedName(normalizedTitle, normalizedQuery);
            Logger.dbg("AllAppsSearch  isMatchHanzi - usrQuery:" + queryString + "; queryIndex:" + queryIndex);
            Logger.dbg("AllAppsSearch  isMatchHanzi: " + shortcutTitle + " - end");
            if (queryIndex > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name unchanged without pinyin support; otherwise builds the same space-joined,
     * lowercased token string that isMatchPinyin matches against.
     */
    public static String translationToPinyin(String name) {
        if (!IS_STK_SUPPORT_PINYIN) {
            return name;
        } else {
            if (sTranslator == null) {
                sTranslator = HanziToPinyin.getInstance();
            }
            List<HanziToPinyin.Token> tokenList = sTranslator.stringToTokenList(name);
            StringBuilder stringBuilder = new StringBuilder();
            for (int size = tokenList.size(), i = 0; i < size; i++) {
                HanziToPinyin.Token token = tokenList.get(i);
                stringBuilder.append(token.getTarget()).append(" ");
            }
            return stringBuilder.toString().toLowerCase(Locale.getDefault());
        }
    }

    /**
     * True when the default locale has no country or its country is CN in any letter case.
     */
    public static boolean isChinaLocal() {
        Locale currentLocale = Locale.getDefault();
        String currentCountry = currentLocale.getCountry();
        return (currentCountry == null || currentCountry.length() == 0) || "CN".equalsIgnoreCase(currentCountry);
    }

    /**
     * return comparator
     *
     * @param queryStr query string
     * @return Comparator
     */
    public static Comparator<ShortcutInfo> getNameComparator(String queryStr) {
        // Builds a new comparator, so its query is not shared with APP_NAME_COMPARATOR.
        return new AppNameComparator().getAppNameComparator(queryStr);
    }

    /**
     * Sort app names
     *
     */
    public static class AppNameComparator {
        /**
         * Query used by the comparator; empty until getAppNameComparator sets it.
         */
        public String mQueryStr = "";

        /**
         * Collator for the default locale, used whenever the query position cannot decide the
         * order.
         */
        public final Collator mCollator;

        public AppNameComparator() {
            this.mCollator = Collator.getInstance();
        }

        /**
         * Rules apply in this order: null input gives 1, equal labels give 0, an empty or blank
         * label gives 1, a trimmed label equal to the query comes first, then a label containing
         * the query earlier (ignoring case) comes first and one without it comes last. For query
         * "ma", "Maps" (index 0) sorts before "Gmail" (index 1).
         */
        public final Comparator<ShortcutInfo> mAppNameComparator = new Comparator<ShortcutInfo> () {
            /**
             * Sort apps by label relative to the query, without ignoring case.
             *
             * @param lhs lhs compare from object
             * @param rhs rhs compare to object
             * @return 1, -1, 0
             */
            @Override
            public int compare(ShortcutInfo lhs, ShortcutInfo rhs) {
                String lhsstr;
                String rhsstr;
                if (mCollator == null || lhs == null || rhs == null) {
                    return 1;
                }
                CharSequence lhslabel = lhs.getTitle();
                CharSequence rhslabel = rhs.getTitle();
                if (isEqual(lhslabel, rhslabel)) {
                    return 0;
                }
                if (TextUtils.isEmpty(lhslabel) || TextUtils.isEmpty(rhslabel)) {
                    return 1;
                }
                lhsstr = lhslabel.toString().trim();
                rhsstr = rhslabel.toString().trim();
                if (TextUtils.isEmpty(lhsstr) || TextUtils.isEmpty(rhsstr)) {
                    return 1;
                }
                // lhs equal
                if (lhsstr.equals(mQueryStr)) {
                    return -1;
                }
                // rhs equal
                if (rhsstr.equals(mQueryStr)) {
                    return 1;
                }

                // Position of the query in each trimmed label, ignoring case; -1 when absent.
                int lhsindex = lhsstr.toLowerCase(Locale.getDefault()).indexOf(
                            mQueryStr.toLowerCase(Locale.getDefault()));
                int rhsindex = rhsstr.toLowerCase(Locale.getDefault()).indexOf(
                            mQueryStr.toLowerCase(Locale.getDefault()));
                if (lhsindex != rhsindex) {
                    return isIndexNotEqual(lhsindex, rhsindex);
                } else if (lhsindex == rhsindex && lhsindex != -1) {
                    // Both labels hold the query at the same position, so the collator decides.
                    return isIndexEqual(lhsstr, rhsstr);
                }
                // Neither label contains the query; the collator order is adjusted by getResult.
                return getResult(lhsstr, rhsstr, mCollator.compare(lhsstr, rhsstr));
            }
        };

        /**
         * Two empty or null labels count as equal.
         */
        public final boolean isEqual(CharSequence lhslabel, CharSequence rhslabel) {
            return (TextUtils.isEmpty(lhslabel) && TextUtils.isEmpty(rhslabel)) || lhslabel.equals(rhslabel);
        }

        /**
         * Only collator results of exactly 1 or -1 are adjusted: a label starting with an ASCII
         * letter or digit is placed before one that does not, and any other result is returned
         * unchanged.
         */
        public final int getResult(String lhsstr, String rhsstr, int result) {
            // lhs starts with a letter or digit, rhs does not
            if (result == 1 && lhsstr.length() > 0 && rhsstr.length() > 0
                    && isMatch(lhsstr.substring(0, 1)) && !isMatch(rhsstr.substring(0, 1))) {
                return -1;
            } else if (result == -1 && lhsstr.length() > 0 && rhsstr.length() > 0
                    && !isMatch(lhsstr.substring(0, 1)) && isMatch(rhsstr.substring(0, 1))) {
                return 1;
            }
            return result;
        }

        /**
         * Same-position tie broken by the collator alone.
         */
        public final int isIndexEqual(String lhsstr, String rhsstr) {
            return mCollator.compare(lhsstr, rhsstr);
        }

        /**
         * matches() needs the whole string to fit, so this is true only for a single ASCII letter
         * or digit, which is what the one-character substrings from getResult supply.
         */
        public final boolean isMatch(String str) {
            String regex = "^[0-9a-zA-Z]";
            Pattern p = null;
            try {
                p = Pattern.compile(regex);
            } catch (Exception e) {
                Logger.err("AppNameComparator Can't get pattern for [" + regex + "]", e);
            }
            if (p == null || str == null) {
                return false;
            }
            return p.matcher(str).matches();
        }

        /**
         * return app comparator
         *
         * @param qStr query string
         * @return Comparator
         */
        public Comparator<ShortcutInfo> getAppNameComparator(String qStr) {
            // Replaces the query for every holder of this comparator and returns the same instance
            // each time.
            mQueryStr = qStr;
            return mAppNameComparator;
        }

        /**
         * Index -1 means the query is absent and sorts last; otherwise the smaller index comes
         * first, so (2, -1) gives -1 and (3, 1) gives 1.
         */
        public final int isIndexNotEqual(int lhsindex, int rhsindex) {
            if (lhsindex == -1) {
                return 1;
            } else if (rhsindex == -1) {
                return -1;
            } else if (lhsindex <= rhsindex) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}

package com.hihonor.android.launcher.pinyinhanzi;

import android.text.TextUtils;

/**
 * Matches a typed query against the pinyin of a name. The query must run over consecutive
 * tokens, taking from each token a leading part of its spelling: "wx", "weix" and "weixin" all
 * match "wei xin".
 */
public final class PinyinMatcher {
    private static final int NO_MATCH = -1;

    private PinyinMatcher() {
    }

    /**
     * @param nameAll the space-separated, lower-case token spellings of the name
     * @param query the lower-case query
     * @param queryLength how many characters of the query must match
     * @param outRange receives the first and the after-last matched token when not null
     * @return the index of the first matched token, -1 when the query does not match
     */
    public static int matchName(String nameAll, String query, int queryLength, int[] outRange) {
        if (TextUtils.isEmpty(nameAll) || TextUtils.isEmpty(query)) {
            return NO_MATCH;
        }
        String compact = query.replace(" ", "");
        if (queryLength > 0 && queryLength < compact.length()) {
            compact = compact.substring(0, queryLength);
        }
        if (compact.isEmpty()) {
            return NO_MATCH;
        }
        String[] tokens = nameAll.trim().split(" +");
        for (int start = 0; start < tokens.length; start++) {
            int end = matchFrom(tokens, start, compact, 0);
            if (end != NO_MATCH) {
                if (outRange != null && outRange.length >= 2) {
                    outRange[0] = start;
                    outRange[1] = end;
                }
                return start;
            }
        }
        return NO_MATCH;
    }

    /**
     * @return the after-last token index of a match of query[pos..] from token index, -1 when none
     */
    private static int matchFrom(String[] tokens, int index, String query, int pos) {
        if (pos == query.length()) {
            return index;
        }
        if (index == tokens.length) {
            return NO_MATCH;
        }
        String token = tokens[index];
        int max = Math.min(token.length(), query.length() - pos);
        for (int length = max; length >= 1; length--) {
            if (token.regionMatches(0, query, pos, length)) {
                int end = matchFrom(tokens, index + 1, query, pos + length);
                if (end != NO_MATCH) {
                    return end;
                }
            }
        }
        return NO_MATCH;
    }

    /**
     * Whether a result of matchName is a match.
     */
    public static boolean isMatcher(int matchResult) {
        return matchResult > NO_MATCH;
    }

    /**
     * Whether every character of the text is ASCII or Chinese.
     */
    public static boolean isAsciiOrChinese(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= 0x80 && !HanziToPinyin.isHan(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The position of the normalized query in the normalized name, -1 when absent.
     */
    public static int matchNormalizedName(String normalizedName, String normalizedQuery) {
        if (normalizedName == null || TextUtils.isEmpty(normalizedQuery)) {
            return NO_MATCH;
        }
        return normalizedName.indexOf(normalizedQuery);
    }
}

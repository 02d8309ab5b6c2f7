package com.hihonor.android.launcher.pinyinhanzi;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits a name into tokens: one token per Chinese character, spelled in toneless pinyin, and one
 * token per run of other letters or digits. The drawer sorts and searches apps by these tokens.
 */
public final class HanziToPinyin {
    private static final String HAN_TO_ASCII = "Han-Latin/Names; Latin-ASCII";

    private static volatile HanziToPinyin sInstance;

    private final Transliterator mTransliterator;

    private HanziToPinyin(Transliterator transliterator) {
        mTransliterator = transliterator;
    }

    /**
     * The shared converter; built on first use, which takes a while, so callers warm it on a
     * worker thread.
     */
    public static HanziToPinyin getInstance() {
        if (sInstance == null) {
            synchronized (HanziToPinyin.class) {
                if (sInstance == null) {
                    Transliterator transliterator = null;
                    try {
                        transliterator = Transliterator.getInstance(HAN_TO_ASCII);
                    } catch (IllegalArgumentException e) {
                        Logger.err("HanziToPinyin no Han-Latin transliterator: " + e.getMessage());
                    }
                    sInstance = new HanziToPinyin(transliterator);
                }
            }
        }
        return sInstance;
    }

    /**
     * Whether the converter has been built.
     */
    public static boolean hasInit() {
        return sInstance != null;
    }

    /**
     * Whether the character is a Chinese ideograph.
     */
    static boolean isHan(char ch) {
        return Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN;
    }

    /**
     * The toneless pinyin of one Chinese character, lower case; the character itself when it has
     * no reading.
     */
    String toPinyin(char ch) {
        String source = String.valueOf(ch);
        if (mTransliterator == null) {
            return source;
        }
        String target = mTransliterator.transliterate(source).trim().toLowerCase(Locale.ROOT);
        return TextUtils.isEmpty(target) ? source : target;
    }

    /**
     * The tokens of the input, in order; spaces and punctuation only separate tokens.
     */
    public List<Token> stringToTokenList(String input) {
        List<Token> tokens = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (isHan(ch)) {
                addRun(tokens, run);
                tokens.add(new Token(Token.PINYIN, String.valueOf(ch), toPinyin(ch)));
            } else if (Character.isLetterOrDigit(ch)) {
                run.append(ch);
            } else {
                addRun(tokens, run);
            }
        }
        addRun(tokens, run);
        return tokens;
    }

    private static void addRun(List<Token> tokens, StringBuilder run) {
        if (run.length() > 0) {
            String text = run.toString();
            tokens.add(new Token(Token.LATIN, text, text));
            run.setLength(0);
        }
    }

    /**
     * One piece of a name.
     */
    public static class Token {
        /** Letters or digits that are not Chinese. */
        public static final int LATIN = 1;

        /** One Chinese character. */
        public static final int PINYIN = 2;

        private final int mType;

        private final String mSource;

        private final String mTarget;

        public Token(int type, String source, String target) {
            mType = type;
            mSource = source;
            mTarget = target;
        }

        public int getType() {
            return mType;
        }

        /**
         * The text of the name this token stands for.
         */
        public String getSource() {
            return mSource;
        }

        /**
         * The spelling: pinyin for a Chinese character, the text itself otherwise.
         */
        public String getTarget() {
            return mTarget;
        }
    }
}

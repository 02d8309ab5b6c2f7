package com.hihonor.android.launcher.pinyinhanzi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Other readings of characters that have more than one (such as 行 as "xing" or "hang"), so that
 * a name can be found by any of its readings.
 */
public final class MultiPinyin {
    private static final Map<Character, String[]> READINGS = new HashMap<>();

    /** Bounds the combinations of a long name full of such characters. */
    private static final int MAX_VARIANTS = 16;

    static {
        put('行', "xing", "hang");
        put('长', "chang", "zhang");
        put('乐', "le", "yue");
        put('重', "zhong", "chong");
        put('调', "tiao", "diao");
        put('传', "chuan", "zhuan");
        put('藏', "cang", "zang");
        put('朝', "chao", "zhao");
        put('会', "hui", "kuai");
        put('还', "hai", "huan");
        put('曾', "zeng", "ceng");
        put('单', "dan", "shan");
        put('地', "di", "de");
        put('的', "de", "di");
        put('得', "de", "dei");
        put('觉', "jue", "jiao");
        put('了', "le", "liao");
        put('都', "dou", "du");
        put('和', "he", "huo", "hu");
        put('发', "fa");
        put('只', "zhi");
        put('便', "bian", "pian");
        put('省', "sheng", "xing");
        put('校', "xiao", "jiao");
        put('数', "shu");
        put('音', "yin");
        put('相', "xiang");
        put('卡', "ka", "qia");
        put('银', "yin");
        put('参', "can", "shen", "cen");
        put('差', "cha", "chai", "ci");
        put('奇', "qi", "ji");
        put('解', "jie", "xie");
        put('角', "jiao", "jue");
    }

    private MultiPinyin() {
    }

    private static void put(char ch, String... readings) {
        if (readings.length > 1) {
            READINGS.put(ch, readings);
        }
    }

    /**
     * The spellings of the name with other readings of its polyphonic characters, in the
     * space-separated form of nameAll.
     *
     * @param name the name
     * @param nameAll the name's spelling with the usual readings
     * @param isAllCombinations whether to combine the readings of several characters; otherwise
     *        one character at a time takes another reading
     * @return the other spellings, null when the name has no polyphonic character
     */
    public static String[] getMultiPinyin(String name, String nameAll, boolean isAllCombinations) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().stringToTokenList(name);
        List<String> base = new ArrayList<>(tokens.size());
        for (HanziToPinyin.Token token : tokens) {
            base.add(token.getTarget().toLowerCase(Locale.getDefault()));
        }
        List<List<String>> variants = new ArrayList<>();
        for (int i = 0; i < tokens.size(); i++) {
            HanziToPinyin.Token token = tokens.get(i);
            if (token.getType() != HanziToPinyin.Token.PINYIN) {
                continue;
            }
            String[] readings = READINGS.get(token.getSource().charAt(0));
            if (readings == null) {
                continue;
            }
            List<List<String>> starts = new ArrayList<>();
            starts.add(base);
            if (isAllCombinations) {
                starts.addAll(variants);
            }
            for (List<String> start : starts) {
                for (String reading : readings) {
                    if (reading.equals(start.get(i)) || variants.size() >= MAX_VARIANTS) {
                        continue;
                    }
                    List<String> variant = new ArrayList<>(start);
                    variant.set(i, reading);
                    variants.add(variant);
                }
            }
        }
        List<String> result = new ArrayList<>(variants.size());
        for (List<String> variant : variants) {
            String spelled = TextUtils.join(" ", variant) + " ";
            if (!spelled.equals(nameAll) && !result.contains(spelled)) {
                result.add(spelled);
            }
        }
        return result.isEmpty() ? null : result.toArray(new String[0]);
    }
}

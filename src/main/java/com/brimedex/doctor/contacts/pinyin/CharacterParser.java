/*
 * Converts Chinese characters to pinyin with pinyin4j. It uses one shared output format, set up
 * once in the private constructor and reached through getInstance.
 */
package com.brimedex.doctor.contacts.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        // 小写、不带声调，ü 写作 v
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 汉字取其（第一个读音的）拼音，其他字符原样保留，如 "张3a" 得 "zhang3a"；转换失败时返回 null
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        try {
            for (char c : chs.toCharArray()) {
                // A null or empty array here means the character has no pinyin, and the character
                // itself is appended instead.
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                buffer.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error discards the partial result for the whole string.
            return null;
        }
        return buffer.toString();
    }
}

package com.obletec.utils.text;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 书名排序用的拼音: 汉字的拼音首字母和拼音排序键 (拼音取自 pinyin4j).
 */
public final class PinyinHelper {

    private static final PinyinHelper INSTANCE = new PinyinHelper();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    /** 基本区的汉字 */
    public boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** 非空且只含数字 */
    public boolean isNumeric(String s) {
        return s != null && s.length() > 0 && s.matches("[0-9]+");
    }

    private String pinyinOf(char c) {
        try {
            String[] all = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            return all == null || all.length == 0 ? null : all[0];
        } catch (Exception e) {
            return null;
        }
    }

    /** 第一个字的拼音首字母 (小写); 不是汉字时为该字本身的小写 */
    public String toInitial(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        char first = text.charAt(0);
        String pinyin = isChinese(first) ? pinyinOf(first) : null;
        return pinyin == null ? String.valueOf(Character.toLowerCase(first)) : pinyin.substring(0, 1);
    }

    /** 排序键: 每个汉字换成拼音, 其他字符保留 (小写) */
    public String toSortKey(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = isChinese(c) ? pinyinOf(c) : null;
            sb.append(pinyin == null ? String.valueOf(Character.toLowerCase(c)) : pinyin);
        }
        return sb.toString();
    }
}

/*
 * Converts text one char at a time, using the library's first toneless reading of each Chinese
 * character. Anything without a reading, such as Latin letters or digits, is copied unchanged. A
 * null text is not accepted.
 */
package com.elmetia.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils
{
    /** The text with each Chinese character written in pinyin without tones; null when it cannot be converted. */
    public static String toPinyin(String text)
    {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();
        try
        {
            for (char c : text.toCharArray())
            {
                // For a character with several readings only readings[0] is kept. A null or empty
                // array means the library has no reading, and the char itself is appended instead,
                // so "a1" stays "a1".
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                pinyin.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
            }
        }
        catch (BadHanyuPinyinOutputFormatCombination e)
        {
            return null;
        }
        return pinyin.toString();
    }
}

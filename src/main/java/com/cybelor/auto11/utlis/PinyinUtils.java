/*
 * Turns mixed Chinese and ASCII text into lowercase toneless pinyin with pinyin4j, either as full
 * syllables or as initial letters. Both methods walk the characters and copy code values up to 128
 * unchanged. Each higher character is looked up and only its first listed reading is kept;
 * characters the library has no reading for are dropped.
 */
package com.cybelor.auto11.utlis;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    // Keeps the first pinyin letter of each non-ASCII character and drops non-word characters.
    public static String toPinyinInitials(String src) {

        StringBuffer pybf = new StringBuffer();
        // src must not be null, since toCharArray would throw.
        char[] arr = src.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        // Lowercase with no tone marks makes each reading plain letters, e.g. zhong rather than
        // zhong1.
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    // A null array means the character has no pinyin, such as a full-width
                    // punctuation mark, so it is skipped; for a character with several readings
                    // only the first is used.
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }

        // Removing non-word characters also strips the ASCII spaces and punctuation copied above,
        // e.g. "中国 A-1" gives "zgA1".
        return pybf.toString().replaceAll("\\W", "").trim();

    }


    public static String toPinyin(String src) {

        StringBuffer pybf = new StringBuffer();
        char[] arr = src.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    if (temp != null) {
                        // Full syllables are joined with no separator, so "中国" becomes "zhongguo";
                        // ASCII, spaces included, is kept as is.
                        pybf.append(temp[0]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        return pybf.toString();

    }

}

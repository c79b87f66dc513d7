package com.cybelor.auto11;

/**
 * ProfileEntryItem 的属性下标表，按控件读取的下标顺序排列
 * （aapt 生成的 R.styleable 数组按属性 id 排序，不能直接使用）。
 */
public class Styleables {

    public static final int[] profileEntryItem = {
            R.attr.above_text, // 0
            R.attr.above_background, // 1
            R.attr.middle_text, // 2
            R.attr.below_text, // 3
            R.attr.above_text_size, // 4
            R.attr.middle_text_size, // 5
            R.attr.below_visibility // 6
    };
}

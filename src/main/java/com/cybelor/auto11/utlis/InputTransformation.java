/*
 * Displays typed lowercase ASCII letters in upper case without changing the stored text. The
 * transformation replaces each character in getOriginal with the character at the same index in
 * getReplacement.
 */
package com.cybelor.auto11.utlis;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示转换：小写字母显示为大写（车牌、车架号、发动机号）。只改变显示，
 * getText()仍是原输入，保存前由调用方自行转大写。
 */
public class InputTransformation extends ReplacementTransformationMethod {

    /**
     * LOWER[i] is shown as UPPER[i], so both arrays must keep the same 26-letter order.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}

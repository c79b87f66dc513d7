/*
 * Turns amounts in fen (hundredths) into yuan text with exactly two decimals; the String overload
 * trims and parses to long, then delegates.
 */
package com.cybelor.auto11.utlis;

import java.math.BigDecimal;

/**
 * 金额显示：卡片和账户余额以分为单位，显示为元，保留两位小数。
 */
public class MoneyUtils {

    /**
     * 分转元，如"1500"→"15.00"。null或不是整数时抛出NumberFormatException，由调用方处理。
     */
    public static String formatMoney(String fen) {
        if (fen == null) {
            throw new NumberFormatException("null");
        }
        return formatMoney(Long.parseLong(fen.trim()));
    }

    /**
     * 分转元，如1500→"15.00"
     */
    public static String formatMoney(long fen) {
        // movePointLeft(2) already yields scale 2, so setScale(2) never rounds: 1500 gives
        // "15.00", -5 gives "-0.05".
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}

/*
 * Adds and subtracts floats and doubles through BigDecimal values built from their shortest
 * decimal strings, and tests whether a value lies near zero.
 */
package com.cybelor.auto11.utlis;

import java.math.BigDecimal;

public class PreciseMath {
    public static float addFloat(float value1, float value2) {
        BigDecimal b1 = new BigDecimal(Float.toString(value1));
        BigDecimal b2 = new BigDecimal(Float.toString(value2));
        return b1.add(b2).floatValue();
    }

    public static double addDouble(double value1, double value2) {
        // Going through Double.toString keeps the decimal the value prints as, so addDouble(0.1,
        // 0.2) returns 0.3, where plain addition gives 0.30000000000000004.
        BigDecimal bd1 = new BigDecimal(Double.toString(value1));
        BigDecimal bd2 = new BigDecimal(Double.toString(value2));
        return bd1.add(bd2).doubleValue();
    }

    public static float subtractFloat(float value1, float value2) {
        BigDecimal b1 = new BigDecimal(Float.toString(value1));
        BigDecimal b2 = new BigDecimal(Float.toString(value2));
        return b1.subtract(b2).floatValue();
    }

    public static double subtractDouble(double value1, double value2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(value1));
        BigDecimal bd2 = new BigDecimal(Double.toString(value2));
        return bd1.subtract(bd2).doubleValue();
    }

    public static boolean isZeroDouble(double value) {
        // The interval is open: 0.000001 itself does not count as zero, while 0.0000009 does.
        return (value < 0.000001 && value > -0.000001);
    }

    public static boolean isZeroFloat(float value) {
        // The float is widened to double before the comparison, so the bounds are the same as in
        // isZeroDouble.
        return (value < 0.000001 && value > -0.000001);
    }
}

/*
 * Decimal arithmetic on numeric strings through BigDecimal; inputs that aren't numbers throw
 * NumberFormatException.
 */
package com.lordarex.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtil {

    /**
     * a / b，保留两位小数；除数为0时返回0
     */
    public static String moneydivPre(String a, String b) {
        BigDecimal divisor = new BigDecimal(b);
        if (divisor.signum() == 0) {
            return "0";
        }
        // Rounds half up to two places: "10" / "3" gives "3.33" and "2" / "3" gives "0.67".
        return new BigDecimal(a).divide(divisor, 2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String moneyMul(String a, String b) {
        // Keeps the full scale of the product: "1.5" times "2" gives "3.0".
        return new BigDecimal(a).multiply(new BigDecimal(b)).toPlainString();
    }
}

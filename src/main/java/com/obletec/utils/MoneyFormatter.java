package com.obletec.utils;

import java.math.BigDecimal;

/** 金额 (元) 的显示: 两位小数; 不是数字时原样返回. */
public final class MoneyFormatter {

    private MoneyFormatter() {
    }

    public static String format(String amount) {
        try {
            return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }
}

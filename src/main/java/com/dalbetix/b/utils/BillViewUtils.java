/*
 * Converts an amount into another currency's display text using CurrencyManager.
 */
package com.dalbetix.b.utils;

import com.dalbetix.data.device.DecimalSeparatorUtil;
import com.dalbetix.utils.CurrencyManager;

import java.text.ParseException;

public class BillViewUtils {
    protected static String formatAmount(double amount) {
        return CurrencyManager.getInstance().formatFull(amount);
    }

    /**
     * Returns "" when the amount or the rate is zero. Otherwise the amount is formatted with
     * formatFull and parsed back, so conversion starts from the displayed value. Its absolute
     * value times rate is then formatted in otherCurrency: -20 at rate 1.5 gives 30. If parsing
     * fails, the raw amount is used instead.
     */
    public static String convertAmount(double originAmount, String otherCurrency, double rate) {
        if (originAmount != 0 && rate != 0) {
            try {
                double origin = DecimalSeparatorUtil.parseDecimal(formatAmount(originAmount)).doubleValue();
                return CurrencyManager.getInstance().formatCurrency(otherCurrency, Math.abs(origin) * rate);
            } catch (ParseException e) {
                return CurrencyManager.getInstance().formatCurrency(otherCurrency, rate * Math.abs(originAmount));
            }
        } else {
            return "";
        }
    }
}

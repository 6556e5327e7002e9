/*
 * Formats amounts as strings with the default locale's symbols, building and caching formatters on
 * first use for a grouped three-decimal pattern, a fraction-only pattern and a grouped two-decimal
 * pattern. resetFormats clears every cached value and recaptures the locale and its symbols, so
 * the next call rebuilds the formatters; the constructor calls it once. formatCurrency puts the
 * symbol before the amount, or after it for the euro.
 */
package com.dalbetix.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 货币管理类
 */
public class CurrencyManager {


    /**
     * 美元 US$  US Dollar
     * 加元 CA$ Canadian Dollar
     * 新元 S$ Singapore Dollar
     * 澳元 AU$ Australian Dollar
     */

    public static CurrencyManager getInstance() {
        return CurrencyManager.Holder.instance;
    }

    private static class Holder {
        private static final CurrencyManager instance = new CurrencyManager();
    }

    private NumberFormat numberFormat;
    private DecimalFormatSymbols formatSymbols;
    private Locale locale;
    private String decimalSeparator;
    /**
     * getCurrencySymbols returns this array itself, so all callers share the same array instance.
     */
    private final String[] currencySymbols = new String[]{"US$", "CA$", "S$", "AU$", "€", "£", "Kr", "zł", "JP￥", "￥", "HK$", "¤"
    };

    /**
     * Up to three fraction digits with thousands grouping, e.g. 1234.5 gives 1,234.5 in an English
     * locale.
     */
    private final String fullPattern = ",###.###";
    /**
     * With no integer digits in the pattern, 0.5 gives .5 and 1234.5678 gives 1234.568.
     */
    private final String decimalPattern = ".###";
    private final String twoDecimalPattern = ",###.##";

    /**
     * These initial formatters are nulled by resetFormats in the constructor, so the first format
     * call always builds one with the captured locale's symbols.
     */
    private DecimalFormat fullFormat = new DecimalFormat(fullPattern);
    private DecimalFormat decimalFormat = new DecimalFormat(decimalPattern);
    private DecimalFormat twoDecimalFormat = new DecimalFormat(twoDecimalPattern);

    private CurrencyManager() {
        resetFormats();
    }

    public String formatTwoDecimals(double value) {
        if (null == twoDecimalFormat) {
            twoDecimalFormat = new DecimalFormat(twoDecimalPattern, formatSymbols);
        }
        // new BigDecimal keeps the double's exact binary value, so rounding applies to that value:
        // 2.675 formats as 2.67, because its binary value lies slightly below 2.675.
        return twoDecimalFormat.format(new BigDecimal(value));
    }

    public String formatDecimalOnly(double value) {
        if (null == decimalFormat) {
            decimalFormat = new DecimalFormat(decimalPattern, formatSymbols);
        }
        return decimalFormat.format(new BigDecimal(value));
    }

    public String formatFull(double value) {
        if (null == fullFormat) {
            fullFormat = new DecimalFormat(fullPattern, formatSymbols);
        }
        return fullFormat.format(new BigDecimal(value));
    }

    public NumberFormat getNumberFormat() {
        if (null == numberFormat) {
            // Uses the locale captured by the last resetFormats call, not the current default
            // locale.
            numberFormat = NumberFormat.getNumberInstance(locale);
        }
        return numberFormat;
    }

    public String getDecimalSeparator() {
        // Computed on first use, and again after resetFormats clears it.
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance(locale).getDecimalSeparator());
        }

        return decimalSeparator;
    }

    private String formatWithSymbol(String symbol, double value, boolean before) {
        String money = formatFull(value);
        // A space always separates symbol and amount, e.g. US$ with 1234.5 gives US$ 1,234.5, and
        // € gives 1,234.5 €.
        return String.format(Locale.getDefault(), before ? "%1$s %2$s" : "%2$s %1$s", symbol, money);
    }

    /**
     * @param currencySymbol 货币类型符号
     * @param value          需要展示的金额
     */
    public String formatCurrency(String currencySymbol, double value) {
        boolean before = true;
        if ("€".equals(currencySymbol)) { //不同国家对货币的格式不同；一些国家把符号放在前面，一些放在后面
            before = false;
        }
        return formatWithSymbol(currencySymbol, value, before);

    }

    public String[] getCurrencySymbols() {
        return currencySymbols;
    }

    public void resetFormats() {
        fullFormat = null;
        twoDecimalFormat = null;
        decimalFormat = null;
        decimalSeparator = null;
        numberFormat = null;
        // The locale is read only here, so a later change to the default locale takes effect only
        // after another resetFormats call.
        locale = Locale.getDefault();
        formatSymbols = DecimalFormatSymbols.getInstance(locale);
    }
}

/*
 * Lets number fields accept and show the decimal separator reported by CurrencyManager, while the
 * rest of the code works with '.'. normalizeDecimal and localizeDecimal convert between the two
 * forms, and parseDecimal parses by way of the localized form. setupDecimalInput wires up an
 * EditText so that onTextChanged drops a second separator that was typed or pasted, and
 * afterTextChanged trims the text to the digit limits before handing it to the callback. Each edit
 * made inside the watcher detaches the watcher first, so it does not fire itself again.
 */
package com.dalbetix.data.device;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.dalbetix.utils.CurrencyManager;

import java.text.ParseException;

/**
 * 用于处理 编辑框 中输入小数点即分隔符的适配 {@link CurrencyManager#getDecimalSeparator}
 */
public class DecimalSeparatorUtil {

    /**
     * 将当前语言所使用的小数点转成 . ，并去掉末尾的 .
     */
    public static String normalizeDecimal(String string) {
        // The input must not be null. Every separator becomes '.', and then one trailing '.' is
        // cut: with ',' as the separator, 12,5 gives 12.5 and 12, gives 12.
        String separator = String.valueOf(CurrencyManager.getInstance().getDecimalSeparator());
        if (string.contains(separator) && !".".equalsIgnoreCase(separator)) {
            string = string.replace(separator, ".");
        }
        if (string.endsWith(".")) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * 将 . 转成当前语言所使用的小数点位置用以显示 ：xx,xx xx.xx
     */
    public static String localizeDecimal(String str) {
        // The input must not be null; a leading '.' gets a 0, so .5 becomes 0.5, then 0,5 under a
        // comma separator.
        if (str.startsWith(".")) {
            str = "0" + str;
        }
        String separator = String.valueOf(CurrencyManager.getInstance().getDecimalSeparator());
        if (str.contains(".") && !".".equalsIgnoreCase(separator)) {
            str = str.replace(".", separator);
        }
        return str;
    }

    /**
     * Null or non-positive limits are skipped; maxInputLength counts every character, including
     * the separator.
     */
    public static void setupDecimalInput(EditText editText,
                                         Integer maxDecimalLength, Integer maxIntegerLength,
                                         Integer maxInputLength,
                                         AfterTextChangeCallback get) {

        String separator = String.valueOf(CurrencyManager.getInstance().getDecimalSeparator());

        if (maxInputLength != null && maxInputLength > 0) {
            // 直接设置长度，不由我们手动控制
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
        }

        // With a '.' separator, the field's current key listener is kept; otherwise digits, '.'
        // and the separator are allowed, and the watcher turns '.' into the separator.
        if (!".".equalsIgnoreCase(separator)) {
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789." + separator));
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleSeparatorInsert(editText, this, separator, start, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detached while formatDecimalText edits s, because each edit would otherwise call
                // afterTextChanged again, and reattached before the callback runs.
                editText.removeTextChangedListener(this);
                Editable editable = formatDecimalText(s, separator,
                        maxDecimalLength, maxIntegerLength);
                editText.addTextChangedListener(this);
                if (null != get) {
                    get.onFormatted(editable);
                }
            }
        });
    }

    private static Editable formatDecimalText(Editable editable,
                                              String separator,
                                              Integer maxDecimalLength, Integer maxIntegerLength) {
        if (editable != null && editable.length() > 0) {
            String s = editable.toString();
            if (!TextUtils.isEmpty(s)) {
                String s1 = editable.toString();
                // Only the first '.' is converted here; handleSeparatorInsert has already
                // converted one on each insert.
                if (s1.contains(".") && !".".equalsIgnoreCase(separator)) {
                    editable = editable.replace(s1.indexOf("."),
                            s1.indexOf(".") + 1, separator);
                }
                String string = editable.toString();
                // A lone separator becomes a leading zero plus the separator, so ',' gives 0,, and
                // the length limits are skipped for that case.
                if (string.length() == 1 && string.equalsIgnoreCase(separator)) {
                    editable.insert(0, "0");
                    return editable;
                }
                // A leading zero followed by anything other than the separator collapses the whole
                // text to 0: 05 and 0123 both become 0, while 0,5 is kept.
                if (string.startsWith("0") && (string.trim().length() > 1 && !string.startsWith(separator, 1))) {
                    editable.replace(0, editable.length(), "0");
                    string = editable.toString();
                }
                if (string.contains(separator)) {
                    if (null != maxDecimalLength && maxDecimalLength > 0) {
                        // decimalSize counts the characters after the first separator; with
                        // maxDecimalLength 2, 1,234 has 3 and is cut to 1,23.
                        int decimalSize = string.length() - 1 - string.indexOf(separator);
                        if (decimalSize > maxDecimalLength) {
                            String substring = string.substring(0, string.indexOf(separator) + maxDecimalLength + 1);
                            editable.replace(0, editable.length(), substring.trim());
                            string = editable.toString();
                        }
                    }

                    // A trailing separator that follows an earlier one is removed, so 1,2, becomes
                    // 1,2.
                    if (separator.equalsIgnoreCase(String.valueOf(string.charAt(string.length() - 1)))
                            && string.substring(0, string.length() - 1).contains(separator)) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                }

                // An overlong integer part loses one character per call: the last digit before the
                // separator, or the last character if there is none. With a limit of 3, 1234
                // becomes 123 and 1234,5 becomes 123,5.
                if (null != maxIntegerLength && maxIntegerLength > 0) {
                    if (string.contains(separator)) {
                        if (string.substring(0, string.indexOf(separator)).length() > maxIntegerLength) {
                            editable.delete(string.indexOf(separator) - 1, string.indexOf(separator));
                        }
                    } else {
                        if (string.length() > maxIntegerLength) {
                            editable.delete(editable.length() - 1, editable.length());
                        }
                    }
                }
            }
        }
        return editable;
    }

    /**
     * Runs during onTextChanged, where start and count locate the newly inserted text. It first
     * turns the first '.' into the separator, then drops the whole inserted span if that span
     * holds a separator and another one already exists before or after it. Typing ',' at the end
     * of 1,2 therefore leaves 1,2.
     */
    private static void handleSeparatorInsert(EditText editText, TextWatcher textWatcher,
                                              String separator, int start, int count) {
        if (count == 0) {
            return; // 删除字符
        }

        Editable editable = editText.getText();
        String text = editable.toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.contains(".") && !".".equalsIgnoreCase(separator)) {
                int index = text.indexOf(".");
                editText.removeTextChangedListener(textWatcher);
                editable.replace(index, index + 1, separator);
                editText.addTextChangedListener(textWatcher);
            }

            text = editable.toString();

            if (text.substring(start, start + count).contains(separator)) { // 输入&粘贴
                if (text.substring(0, start).contains(separator) || // 已经存在小数点
                        text.substring(start + count).contains(separator)) {
                    editText.removeTextChangedListener(textWatcher);
                    editable.delete(start, start + count);
                    editText.addTextChangedListener(textWatcher);

                    int length = editable.toString().length();
                    // After the deletion, start can lie past the shortened text, so the cursor is
                    // clamped to its end.
                    editText.setSelection(start > length ? length : start); // 移动光标
                }
            }
        }
    }

    /**
     * 将字符串转换为数字
     */
    public static Number parseDecimal(String text) throws ParseException {
        // Null or empty text returns 0 without parsing. Other text is localized first, so .5
        // becomes 0,5 under a comma separator, and is then parsed by CurrencyManager's
        // NumberFormat, which throws ParseException when the text does not begin with a number it
        // can read.
        return TextUtils.isEmpty(text) ? 0 : CurrencyManager.getInstance().getNumberFormat().parse(localizeDecimal(text));
    }

    /**
     * Receives the formatted Editable after the watcher has been reattached.
     */
    public interface AfterTextChangeCallback {
        void onFormatted(Editable editable);
    }
}

/*
 * Edit text that refuses inserted text containing emoji. A TextWatcher snapshots the text before
 * each change; if an insert of two or more chars holds a char outside the allowed ranges, it shows
 * a toast and restores the snapshot. The restoring flag keeps that restore from being snapshotted
 * or checked again.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

public class ContainsEmojiEditText extends AppCompatEditText {
    private final Context context;
    private int cursorPosition;
    private String lastText;
    private boolean restoring;

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        addEmojiFilter();
    }

    /**
     * Returns true at the first char isAllowedChar rejects; source must be non-null, and an empty
     * string gives false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isAllowedChar(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts 0x0, tab, newline, carriage return and the Basic Multilingual Plane except the
     * surrogate range 0xD800 to 0xDFFF; emoji beyond that plane are stored as surrogate pairs and
     * so fail here.
     */
    private static boolean isAllowedChar(char codePoint) {
        return (codePoint == 0x0)
                || (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));
    }

    private void addEmojiFilter() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!restoring) {
                    cursorPosition = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!restoring) {
                    // Only inserts of at least two chars are checked, which covers a surrogate
                    // pair; a single typed char passes.
                    if (count >= 2) {
                        //on input emoji character
                        CharSequence input = s.subSequence(start, start + count);
                        if (containsEmoji(input.toString())) {
                            restoring = true;
                            Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            // setText fires the watcher again at once: beforeTextChanged skips the
                            // snapshot and onTextChanged clears restoring instead of checking.
                            setText(lastText);
                            Spannable spanText = getText();
                            if (spanText != null) {
                                // The caret goes to the end of the restored text.
                                Selection.setSelection(spanText, spanText.length());
                            }
                        }
                    }
                } else {
                    restoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}

/*
 * Wraps a single-line EditText that masks its input, filling the width, and passes the text, hint
 * and change listeners straight through to it.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * A one-line password field.
 */
public class PasswordInputNewView extends LinearLayout {
    private final EditText editText;

    public PasswordInputNewView(Context context) {
        this(context, null);
    }

    public PasswordInputNewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        editText = new AppCompatEditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        // Returns the raw text, untrimmed and possibly empty.
        return editText.getText().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // The watcher sees every edit of the inner field, typed or set by code.
        editText.addTextChangedListener(watcher);
    }
}

/*
 * Attaches an input filter to text fields so that any insertion holding certain Unicode character
 * types is dropped whole.
 */
package com.dalbetix;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class EmojiExcludeUtil {
    public static void excludeEmojis(EditText... editTexts) {
        if(editTexts == null || editTexts.length <= 0) {
            return;
        }

        for(EditText editText : editTexts) {
            // setFilters replaces the field's whole filter array, so a filter set earlier, such as
            // a length limit, no longer applies.
            editText.setFilters(new InputFilter[] {(source, start, end, dest, dstart, dend) -> filterEmojiChars(source, start, end, dest, dstart, dend)});
        }
    }

    // The degree sign is let through; surrogates, other symbols and non-spacing marks are rejected.
    private static CharSequence filterEmojiChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The test compares the whole inserted text, so a degree sign inside a longer paste still
        // goes through the loop below.
        if("°".equals(source.toString())) {
            return null;
        }

        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || type == Character.NON_SPACING_MARK) {
                // An empty result drops the entire insertion, not just this character; null keeps
                // the input unchanged.
                return "";
            }
        }
        return null;
    }
}

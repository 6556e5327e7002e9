/*
 * Keeps the cursor collapsed at a single position and sends it to the end of the text when it
 * lands at the start or when the view is not enabled, focused and focusable.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.transition.R;

public class LastInputEditText extends AppCompatEditText {

    public LastInputEditText(Context context) {
        this(context,null);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        // Uses the editTextStyle theme attribute as the default style.
        this(context,attrs, R.attr.editTextStyle);
    }

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with the cursor after any initial text.
        setSelection(getText().length());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // While editable and focused, a selection starting at 0 jumps to the end, and any other
        // selection collapses to its end. In all other cases the cursor goes to the end of the
        // text.
        if (isEnabled() && hasFocus() && hasFocusable()){
            if (selStart == 0){
                setSelection(getText().length());
            } else{
                setSelection(selEnd);
            }
        } else{
            setSelection(getText().length());
        }
    }
    
}

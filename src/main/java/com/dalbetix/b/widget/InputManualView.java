/*
 * Draws a grid of rounded boxes for a numeric code and paints each typed digit into its box. After
 * itemsPerRow boxes it wraps to a new row, and a shorter last row is shifted toward the middle.
 * onTextChanged turns each edit into appendChar or deleteLast. Those methods update the separate
 * verifyCode string, request a redraw and report the new code to the onTextChange listener. onDraw
 * takes its digits from verifyCode rather than the editable text. The focus, window-focus and
 * touch handlers show or hide the soft keyboard through the InputMethodManager cached in initView.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalbetix.b.R;

public class InputManualView extends AppCompatEditText {
    //边框颜色
    protected int boxColor = 0xFFEBEBEB;

    /**
     * Number of boxes drawn and the most characters verifyCode may hold; the PTextCount attribute
     * can override it.
     */
    protected int textCount = 6;

    /**
     * Code as drawn, kept apart from the EditText's own editable text: appendChar caps it at
     * textCount and deleteLast drops one character.
     */
    protected String verifyCode = "";

    protected TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    protected Paint boxPaint = new Paint(TextPaint.ANTI_ALIAS_FLAG);
    //边框圆角
    private int cornerRadius = 10;
    //边框高度
    private int boxHeight = 50;

    /**
     * Starts as 20 sp and is converted to whole pixels in initView before the PTextSize attribute
     * may replace it.
     */
    private float textSize = 20;

    /**
     * Width of "8" in textPaint; onDraw uses it as the width of every glyph when centering one in
     * its box.
     */
    private int digitWidth;

    /**
     * Horizontal gap between boxes; half of it is also the inset at the top of each box row.
     */
    private float boxSpacing = 8;

    /**
     * Boxes per row before wrapping; onDraw divides the view width by this value, not by
     * textCount.
     */
    private int itemsPerRow = 6;

    private InputMethodManager imm;

    /**
     * Reused across onDraw calls so that each box does not allocate a new RectF.
     */
    private RectF rect;

    private int textColor;

    /**
     * Full font extent (bottom minus top); onDraw adds a quarter of it to the box middle to place
     * the baseline.
     */
    private int textHeight;

    private onTextChange listener;

    /**
     * Callback for code changes and for touches on the view.
     */
    public interface onTextChange{
        void onCodeChanged(String text);

        void onInputTouched();
    }

    /**
     * Converts the dp/sp defaults to pixels first, so attributes read with getDimension, which are
     * already in pixels, can replace them directly. The paints are set up only after the
     * attributes are read, and measureFont comes last because it depends on the final text size.
     */
    private void initView(Context context, AttributeSet attrs) {
        setBackgroundColor(context.getResources().getColor(R.color.text_color_1, null));
        textColor = context.getResources().getColor(R.color.white, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, dm);
        boxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, boxHeight, dm);
        boxSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, boxSpacing, dm);
        // The int cast truncates, e.g. 20 sp at density 2.625 gives 52.5 and becomes 52.
        textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        TypedArray a= context.getTheme().obtainStyledAttributes(attrs,R.styleable.PasswordInputViewNew,0,0);
        boxColor = a.getColor( R.styleable.PasswordInputViewNew_boxColor, boxColor);
        textColor = a.getColor( R.styleable.PasswordInputViewNew_PTextColor, textColor);
        textCount = a.getInt( R.styleable.PasswordInputViewNew_PTextCount, textCount);
        boxHeight = (int)a.getDimension(R.styleable.PasswordInputViewNew_boxHeight, boxHeight);
        textSize = a.getDimension(R.styleable.PasswordInputViewNew_PTextSize,textSize);
        boxSpacing = a.getDimension(R.styleable.PasswordInputViewNew_boxPading, boxSpacing);
        // Unlike the other attributes, this falls back to the literal 6 rather than the field's
        // current value.
        itemsPerRow = a.getInt( R.styleable.PasswordInputViewNew_boxRowCount, 6);
        boxPaint.setColor(boxColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        setFocusable(true);
        setFocusableInTouchMode(true);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The caret is hidden because the digits are painted in onDraw rather than by the
        // EditText.
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        measureFont();
    }

    private void measureFont() {
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int top = fontMetrics.top;
        int bottom = fontMetrics.bottom;
        digitWidth = ((int) textPaint.measureText("8"));
        textHeight = bottom - top;
    }

    /**
     * Ignores input once the code is full; otherwise it appends and trims. For example, with
     * textCount 6 and code "1234", a pasted "5678" gives "12345678", which is cut to "123456".
     */
    private void appendChar(String s) {
        if (verifyCode.length() >= textCount) {
            return;
        }
        verifyCode += s;
        if (verifyCode.length() > textCount) {
            verifyCode = verifyCode.substring(0, textCount);
        }
        if (textPaint == null) {
            return;
        }
        invalidate();
        if (null != listener) {
            listener.onCodeChanged(verifyCode);
        }
    }

    /**
     * Removes only the last character, however many the edit deleted; nothing happens when the
     * code is already empty.
     */
    private void deleteLast() {
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }
        verifyCode = verifyCode.substring(0, verifyCode.length() - 1);
        invalidate();
        if (null != listener) {
            listener.onCodeChanged(verifyCode);
        }
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    protected boolean passwordMode = false;

    /**
     * With width 600, boxSpacing 24 and itemsPerRow 6, each box is (600 − 24·5)/6 = 80 px wide.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float divideSize = (getWidth() - boxSpacing * (itemsPerRow - 1)) / itemsPerRow;
        // With textCount 8 and itemsPerRow 6, rows = 2 and the last row holds 8 % 6 = 2 boxes.
        // With textCount 6, rows = 2 but the last row holds 0, so only one row appears.
        int rows = textCount / itemsPerRow + 1;
        for (int row = 0; row < rows; row++) {
            int unitCells = itemsPerRow;
            if (row == rows - 1) {
                unitCells = textCount % unitCells;
            }
            for (int i = 0; i < unitCells; i++) {
                // A short row is shifted right by half the missing boxes times divideSize; two
                // boxes in a row of six move 2·80 = 160 px.
                float startX = (i * (divideSize + boxSpacing)) + (itemsPerRow - unitCells) / 2.0f * divideSize;
                if (null == rect) {
                    // The top is inset by boxSpacing/2 and the bottom reaches (row+1)·boxHeight,
                    // so neighbouring rows are separated by half the spacing.
                    rect = new RectF(startX, row * boxHeight + boxSpacing / 2.0f, startX + divideSize, (row + 1) * boxHeight);
                } else {
                    rect.set(startX, row * boxHeight + boxSpacing / 2.0f, startX + divideSize, (row + 1) * boxHeight);
                }
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, boxPaint);
            }
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            int pwdLength = verifyCode.length();
            // Uses the same row arithmetic as the boxes. A length of 7 with 6 per row gives row 0
            // with 6 digits and row 1 with 1 digit.
            int currentRow = pwdLength / itemsPerRow + 1;
            for (int row = 0; row < currentRow; row++) {
                int inputItemsPerRow = row == currentRow - 1 ? verifyCode.length() % itemsPerRow : itemsPerRow;
                // The digits on the last row use the same horizontal offset as that row's boxes,
                // so they line up with the centered boxes.
                int boxItemsPerRow = row == rows - 1 ? textCount % itemsPerRow : itemsPerRow;
                for (int j = 0; j < inputItemsPerRow; j++) {
                    float startX = (j * (divideSize + boxSpacing)) + (itemsPerRow - boxItemsPerRow) / 2.0f * divideSize;
                    if (!TextUtils.isEmpty(verifyCode)) {
                        // Maps the cell in row row and column j to character j + row·itemsPerRow
                        // of the code.
                        String digit = verifyCode.substring(j + row * itemsPerRow, j + row * itemsPerRow + 1);
                        if (passwordMode) {
                            // Every non-whitespace character becomes "*", so the length and
                            // positions stay the same.
                            digit = digit.replaceAll("\\S", "*");
                        }
                        // Centers the glyph horizontally using digitWidth. The baseline sits at
                        // the box middle plus textHeight/4, shifted down by the same boxSpacing/2
                        // inset as the box top.
                        canvas.drawText(digit, startX + divideSize / 2f - digitWidth / 2f, boxHeight * row + boxHeight / 2.0f + (textHeight / 4f) + boxSpacing / 2.0f, textPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Focus gain shows the keyboard; focus loss hides it through the IME token call.
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromInputMethod(getWindowToken(), 0);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A shrinking edit removes one character from verifyCode. Otherwise the characters between
        // start+lengthBefore and start+lengthAfter are appended; typing "5" after "12" gives start
        // 2, before 0 and after 1, so substring(2,3) is "5".
        if (lengthBefore > lengthAfter) {
            deleteLast();
        } else {
            String input = text.toString();
            if (TextUtils.isEmpty(input)) {
                return;
            }
            // Appends exactly the inserted span; appendChar keeps at most textCount characters.
            appendChar(input.substring(lengthBefore + start, lengthAfter + start));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down event is consumed here, so the EditText's own handling of that event does not
        // run. Focus is taken, the keyboard is shown and the listener is told about the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            if (null != listener){
                listener.onInputTouched();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public InputManualView(Context context) {
        this(context, null);
    }

    public InputManualView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public InputManualView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void setOnTextChange(onTextChange listener) {
        this.listener = listener;
    }

    public void setPasswordType(boolean isPassword) {
        this.passwordMode = isPassword;
        invalidate();
    }

    /**
     * An overload for String arguments that replaces verifyCode and reports it; it leaves the
     * editable text alone and does not cap the code at textCount.
     */
    public void setText(String text) {
        verifyCode = text;
        invalidate();
        if (null != listener) {
            listener.onCodeChanged(text);
        }
    }

    /**
     * Only redraws; an existing code longer than the new count is kept, and appendChar then
     * refuses further input.
     */
    public void setTextCount(int count) {
        textCount = count;
        invalidate();
    }
    
}

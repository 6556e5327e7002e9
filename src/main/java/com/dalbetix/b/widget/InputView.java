/*
 * Draws a row of underline cells for a numeric code, with each typed digit centered above its
 * line. The line colors show the state: the error color after highlightCells, the filled color
 * under entered digits and the inactive color elsewhere. Edits arrive through onTextChanged, go to
 * appendChar or deleteLast, and update the separate verifyCode string. That string is what onDraw
 * paints and what the onTextChange listener receives. If no spacing attribute is given, onDraw
 * derives the cell spacing from the view width on its first pass and stores it. The soft keyboard
 * is shown on focus or touch and hidden on focus or window-focus loss.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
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
import com.socks.library.KLog;

public class InputView extends AppCompatEditText {

    /**
     * Ratio of cell width to gap used when the gap is derived from the view width.
     */
    private final float spacingRatio = 1.15f;

    private int inactiveColor = 0xffe6e6e6;
    private int errorColor = 0xffff6666;
    private int filledColor = 0xff4978dc;
    /**
     * A negative value means the gap has not been set; onDraw then computes it once and stores it
     * here.
     */
    private float spacing = -1;//单元格间距
    /**
     * 16 dp converted to pixels; onMeasure uses it in the AT_MOST height, while onDraw works with
     * its own local cell width.
     */
    private float cellWidth = 16;//单元格大小
    private float lineWidth = 1.5f;
    private float textSize = 20;

    private int textCount = 6;

    private int textColor = 0xff4a4a4a;

    private onTextChange listener;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(TextPaint.ANTI_ALIAS_FLAG);

    private String verifyCode = "";

    private InputMethodManager imm;

    /**
     * Width of "8", used as the width of every glyph when centering.
     */
    private float digitWidth;
    private float textHeight;
    /**
     * Set by highlightCells and cleared at the end of the next onDraw, so the error color appears
     * for one draw only.
     */
    private boolean highlight;
    private boolean passwordMode = false;

    public interface onTextChange{
        void onCodeChanged(String text);
    }

    /**
     * The TypedArray is recycled before the paints are configured. measureFont runs after the
     * attributes are read so that the text size and color reflect them.
     */
    private void initView(Context context, AttributeSet attrs) {
        setBackgroundColor(context.getResources().getColor(R.color.text_color_1));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        cellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        // The int cast drops fractions, e.g. 1.5 dp at density 2.75 is 4.125 and becomes 4.
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidth, dm);
        TypedArray a= context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView,0,0);
        inactiveColor = a.getColor(R.styleable.PasswordInputView_PInactiveColor,inactiveColor);
        errorColor = a.getColor(R.styleable.PasswordInputView_PErrorColor,errorColor);
        filledColor = a.getColor(R.styleable.PasswordInputView_PFilledColor,filledColor);
        textColor = a.getColor(R.styleable.PasswordInputView_PTextColor,textColor);
        spacing = a.getDimension(R.styleable.PasswordInputView_PSpacing,spacing);
        lineWidth = a.getDimension(R.styleable.PasswordInputView_PLineWidth, lineWidth);
        textCount = a.getInt(R.styleable.PasswordInputView_PTextCount, textCount);
        textSize = a.getDimension(R.styleable.PasswordInputView_PTextSize, textSize);
        a.recycle();
        linePaint.setStrokeWidth(lineWidth);
        measureFont();
        setFocusable(true);
        setFocusableInTouchMode(true);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Applies the text size and color to textPaint before measuring, so the metrics match what
     * onDraw paints.
     */
    private void measureFont() {
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int top = fontMetrics.top;
        int bottom = fontMetrics.bottom;
        digitWidth = ((int) textPaint.measureText("8"));
        textHeight = bottom - top;
    }

    /**
     * Refuses input when the code is full; otherwise it appends and cuts the result to textCount
     * characters.
     */
    private void appendChar(String s) {
        if (verifyCode.length() >= textCount) {
            return;
        }
        verifyCode = verifyCode + s;
        if (verifyCode.length() > textCount) {
            verifyCode = verifyCode.substring(0, textCount);
        }
        if (textPaint == null) {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onCodeChanged(verifyCode);
        }
    }

    /**
     * Removes one trailing character, or does nothing when verifyCode is empty.
     */
    private void deleteLast() {
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }
        verifyCode = verifyCode.substring(0, verifyCode.length() - 1);
        invalidate();
        if (listener != null) {
            listener.onCodeChanged(verifyCode);
        }
    }

    public void hideKeyboard(){
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Marks every underline with errorColor on the next draw; the flag is reset after that draw.
     */
    public void highlightCells() {
        highlight = true;
        invalidate();
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int strokeHeight = getHeight() - getPaddingBottom() - getPaddingLeft();
        KLog.a();
        float cellWidth;
        if (spacing < 0) {
            // With width 690, textCount 6 and no spacing attribute, the cell is 690/(11·1.15) ≈
            // 54.5, so spacing ≈ 54.5 and the drawn cell is ≈ 62.7. Later draws take the else
            // branch, giving (690 − 5·54.5)/6 ≈ 69.5.
            cellWidth = width / ((textCount * 2 - 1) * spacingRatio);
            spacing = cellWidth;
            cellWidth *= spacingRatio;
        } else {
            cellWidth = (width - spacing * (textCount - 1)) / textCount;
        }
        for (int i = 0; i < textCount; i++) {
            float startX = (i * (spacing + cellWidth));
            //边框
            if(highlight) {
                linePaint.setColor(errorColor);
            } else if(TextUtils.isEmpty(verifyCode)) {
                linePaint.setColor(inactiveColor);
            } else if(i < verifyCode.length()) {
                linePaint.setColor(filledColor);
            } else {
                linePaint.setColor(inactiveColor);
            }
            //移动到baseLine
            int baseline = strokeHeight;
            //画线
            canvas.drawLine(startX, baseline - lineWidth, startX + cellWidth, baseline - lineWidth, linePaint);
        }
        // Cleared only after all lines are drawn, so every cell in the same pass uses the error
        // color.
        highlight = false;
        //画文字
        if(!TextUtils.isEmpty(verifyCode)) {
            for(int i = 0; i < verifyCode.length(); i++) {
                float startX = (i * (spacing + cellWidth));
                String digit = verifyCode.substring(i,i + 1);
                if (passwordMode) {
                    digit = digit.replaceAll("\\S", "*");
                }
                // Centers on digitWidth and then moves 4 px left; a literal "1" gets the 4 px
                // back. In password mode the glyph is "*", so no digit receives that correction.
                float textX = startX + (cellWidth - digitWidth) / 2 - 4;
                if (!TextUtils.isEmpty(digit)) {
                    if (digit.equals("1")) {
                        textX = textX + 4;
                    }
                }
                // Places the baseline halfway between 0 and the line position, then lowers it by
                // half the text height.
                float textY = (strokeHeight - lineWidth + textHeight) / 2;
                canvas.drawText(digit,textX, textY, textPaint);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(focused) {
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromInputMethod(getWindowToken(), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST uses the computed height and the fixed 200 px width; EXACTLY and
        // UNSPECIFIED take the given size.
        if (mode == MeasureSpec.AT_MOST) {
            height = (int) (textHeight + cellWidth + lineWidth);
        } else{
            height = size;
        }
        int width = 0;
        mode = MeasureSpec.getMode(widthMeasureSpec);
        size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            width = 200;
        } else{
            width = size;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A shrinking edit removes one character. Otherwise the span from start+lengthBefore to
        // start+lengthAfter is appended; inserting "7" at position 3 gives substring(3,4).
        if (lengthBefore > lengthAfter) {
            deleteLast();
        } else {
            String input = text.toString();
            if (TextUtils.isEmpty(input)) {
                return;
            }
            appendChar(input.substring(lengthBefore + start, lengthAfter + start));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the down event, so the EditText's own handling of it does not run, then takes
        // focus and shows the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Overload for String arguments: replaces the drawn code without changing the editable text or
     * capping the length, then notifies the listener.
     */
    public void setText(String text) {
        verifyCode = text;
        invalidate();
        if (listener != null) {
            listener.onCodeChanged(text);
        }
    }

    /**
     * Only redraws; the existing code is not trimmed to the new count.
     */
    public void setTextCount(int count) {
        textCount = count;
        invalidate();
    }
    
}

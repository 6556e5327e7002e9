/*
 * Draws one row of textCount rounded boxes and paints each typed digit centered in its box. The
 * height follows boxHeight unless the layout fixes it. Edits arriving through onTextChanged go to
 * appendChar or deleteLast, which keep the separate verifyCode string, redraw and notify the
 * onTextChange listener. onDraw reads the digits only from verifyCode. Focus, window-focus and
 * touch events show or hide the soft keyboard through the InputMethodManager set in initView, and
 * hideKeyboard exposes the hide call to callers.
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

public class InputNewView extends AppCompatEditText {
    //边框颜色
    protected int boxColor = 0xFFEBEBEB;

    /**
     * Number of boxes and the most characters verifyCode may hold; the PTextCount attribute can
     * override it.
     */
    protected int textCount = 6;

    /**
     * Code as drawn, separate from the EditText's editable text; appendChar caps it at textCount.
     */
    protected String verifyCode = "";

    protected TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    protected Paint boxPaint = new Paint(TextPaint.ANTI_ALIAS_FLAG);
    //边框圆角
    private int cornerRadius = 10;
    //边框高度
    private int boxHeight = 50;

    /**
     * 20 sp before initView converts it to pixels and the PTextSize attribute may replace it.
     */
    private float textSize = 20;

    /**
     * Width of "8" in textPaint, used to center every glyph horizontally.
     */
    private int digitWidth;

    /**
     * Horizontal gap between adjacent boxes.
     */
    private float boxSpacing = 8;


    private InputMethodManager imm;

    private int textColor;

    /**
     * Font bottom minus top; a quarter of it offsets the baseline below the box middle.
     */
    private int textHeight;

    private onTextChange listener;

    private Context context;

    public interface onTextChange{
        void onCodeChanged(String text);
        void onInputTouched();
    }

    /**
     * Pixel conversion of the defaults happens before attribute lookup because getDimension
     * already returns pixels. measureFont runs last so it sees the final text size.
     */
    private void initView(Context context, AttributeSet attrs) {
        setBackgroundColor(context.getResources().getColor(R.color.text_color_1));
        this.context = context;
        textColor = context.getResources().getColor(R.color.white);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, dm);
        boxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, boxHeight, dm);
        boxSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, boxSpacing, dm);
        textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        TypedArray a= context.getTheme().obtainStyledAttributes(attrs,R.styleable.PasswordInputViewNew,0,0);
        boxColor = a.getColor( R.styleable.PasswordInputViewNew_boxColor, boxColor);
        textColor = a.getColor( R.styleable.PasswordInputViewNew_PTextColor, textColor);
        textCount = a.getInt( R.styleable.PasswordInputViewNew_PTextCount, textCount);
        boxHeight = (int)a.getDimension(R.styleable.PasswordInputViewNew_boxHeight, boxHeight);
        textSize = a.getDimension(R.styleable.PasswordInputViewNew_PTextSize,textSize);
        boxSpacing = a.getDimension(R.styleable.PasswordInputViewNew_boxPading, boxSpacing);
        boxPaint.setColor(boxColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        setFocusable(true);
        setFocusableInTouchMode(true);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Ignores input once the code is full, and otherwise appends and trims: with textCount 6,
     * "12345" plus "67" gives "1234567", which becomes "123456".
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
        if (listener != null) {
            listener.onCodeChanged(verifyCode);
        }
    }

    /**
     * Drops one character per call and does nothing on an empty code.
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

    public String getVerifyCode() {
        return verifyCode;
    }

    protected boolean passwordMode = false;

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 600, boxSpacing 24 and textCount 6, each box is (600 − 120)/6 = 80 px wide,
        // and box i starts at i·104.
        float width = (getWidth() - boxSpacing * (textCount - 1)) / textCount;
        for (int i = 0; i < textCount; i++) {
            float startX = (i * (width + boxSpacing));
            // Each box spans from the top of the view down to boxHeight.
            RectF rectF = new RectF(startX, 0, startX + width, boxHeight);
            canvas.drawRoundRect(rectF,cornerRadius,cornerRadius,boxPaint);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            for (int i = 0; i < verifyCode.length(); i++) {
                float startX = (i * (width + boxSpacing));
                String digit = verifyCode.substring(i,i + 1);
                if (passwordMode) {
                    // Masks any non-whitespace character as "*".
                    digit = digit.replaceAll("\\S", "*");
                }
                // digitWidth / 2 and the vertical terms are integer divisions. For example,
                // boxHeight 150 and textHeight 60 give a baseline at 75 + 15 = 90.
                canvas.drawText(digit, startX + width / 2 - digitWidth / 2, boxHeight / 2 + textHeight / 4, textPaint);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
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
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            height = boxHeight;
        } else{
            height = size;
        }
        int width = 0;
        mode = MeasureSpec.getMode(widthMeasureSpec);
        size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            width = 200;
        } else{
            width = size;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A shrinking edit removes one character. A growing or equal edit passes the characters
        // from start+lengthBefore to start+lengthAfter to appendChar.
        if (lengthBefore > lengthAfter) {
            deleteLast();
        } else {
            String input = text.toString();
            if (TextUtils.isEmpty(input)) {
                return;
            }
            // Takes exactly the inserted span; appendChar keeps at most textCount characters.
            appendChar(input.substring(lengthBefore + start, lengthAfter + start));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the down event, so the EditText's own handling of it does not run, then takes
        // focus, shows the keyboard and reports the touch.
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

    public InputNewView(Context context) {
        this(context, null);
    }

    public InputNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public InputNewView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Replaces verifyCode without touching the editable text or capping its length, then redraws
     * and notifies the listener.
     */
    public void setText(String text) {
        verifyCode = text;
        invalidate();
        if (listener != null) {
            listener.onCodeChanged(text);
        }
    }

    /**
     * Changes the box count on the next draw; an existing longer code is left as it is.
     */
    public void setTextCount(int count) {
        textCount = count;
        invalidate();
    }
    
}

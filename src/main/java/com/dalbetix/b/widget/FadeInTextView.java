/*
 * After the normal TextView drawing, draws the contents of its own text buffer again at the left
 * padding, centred vertically in the padded area with the view's paint.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class FadeInTextView extends androidx.appcompat.widget.AppCompatTextView {

    private Rect textBounds = new Rect();
    private StringBuffer text = new StringBuffer();

    private int index = -1;
    private int duration = 300;

    public FadeInTextView(Context context) {
        this(context, null);
    }

    public FadeInTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The baseline is the padded box's centre minus the centre of the font's top-to-bottom extent.
     * With top 0, bottom 100, font top −30 and font bottom 8, it is (100 + 0 − 8 + 30) / 2 = 61.
     */
    private void drawCenteredText(Canvas canvas, String text) {

        textBounds.left = getPaddingLeft();
        textBounds.top = getPaddingTop();
        textBounds.right = getWidth() - getPaddingRight();
        textBounds.bottom = getHeight()- getPaddingBottom();

        final Paint.FontMetricsInt fontMetricsInt = getPaint().getFontMetricsInt();
        final int baseline = (textBounds.bottom + textBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2 ;
        canvas.drawText(text, getPaddingLeft(), baseline, getPaint());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            drawCenteredText(canvas, text.toString());
        }
    }
}

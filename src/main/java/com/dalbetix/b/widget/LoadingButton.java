/*
 * Wraps an inflated Button and its loading indicator views in a RelativeLayout, with the label and
 * one of two color styles chosen from XML attributes. Enabled state and click listeners are
 * forwarded to the inner button, so callers can treat the whole layout as one button.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;

public class LoadingButton extends RelativeLayout {
    private Button button;

    private View loadingView;

    private View leftView;

    private View centerView;

    private View rightView;

    private String label = "";

    private int style = 1;

    public LoadingButton(Context context) {
        this(context,null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        button.setOnClickListener(l);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The views are found after inflation and before styling, because each style branch sets their
     * colors.
     */
    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_loadingbtn,this);
        button = (Button)findViewById(R.id.btn_operate);
        loadingView = findViewById(R.id.loading);
        leftView = findViewById(R.id.left);
        centerView = findViewById(R.id.center);
        rightView = findViewById(R.id.right);
        TypedArray a= context.getTheme().obtainStyledAttributes(attrs,R.styleable.LoadingButton,0,0);
        if (null != a){
            style = a.getInt( R.styleable.LoadingButton_style, 1);
            // getString returns null when label_text is absent, and the label then falls back to
            // the empty string.
            label = a.getString( R.styleable.LoadingButton_label_text);
            if (null == label){
                label = "";
            }
            a.recycle();
        }
        button.setText(label);
        // Style 1 uses ripple_bg_button_2 with text_color_6 for the text and the three side views.
        // Any other value uses ripple_bg_button with white.
        if (style == 1){
            button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_bg_button_2));
            button.setTextColor(context.getResources().getColor(R.color.text_color_6));
            leftView.setBackgroundColor(context.getResources().getColor(R.color.text_color_6));
            centerView.setBackgroundColor(context.getResources().getColor(R.color.text_color_6));
            rightView.setBackgroundColor(context.getResources().getColor(R.color.text_color_6));
        } else{
            button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ripple_bg_button));
            button.setTextColor(context.getResources().getColor(R.color.white));
            leftView.setBackgroundColor(context.getResources().getColor(R.color.white));
            centerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            rightView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The left and right views are set to half opacity, while the center view stays opaque.
        leftView.setAlpha(0.5f);
        rightView.setAlpha(0.5f);
    }

}

/*
 * A duration picker with three digit columns (hours, tens of minutes and ones of minutes), each
 * with up and down buttons, that stores the whole value as one total in minutes. Clicks and
 * long-press repeats both go to adjust. adjust splits the total into digits, steps the digit for
 * the pressed button with wrap-around, rebuilds the total and calls refresh. refresh notifies the
 * choice listener and rewrites the digit texts and labels. The listener can only be set after
 * construction, so the constructor's refresh notifies no one.
 */
package com.dalbetix.b.widget;

import com.dalbetix.b.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MinutesPicker extends LinearLayout implements View.OnClickListener,LongPressImageView.LongPressListener {
    private LongPressImageView hourUp;
    private LongPressImageView hourDown;
    private TextView hourText;
    private LongPressImageView minutesTensUp;
    private LongPressImageView minutesTensDown;
    private LongPressImageView minutesOnesUp;
    private LongPressImageView minutesOnesDown;
    private TextView tensText;
    private TextView onesText;
    private TextView hourLabel;
    private TextView minutesLabel;
    private ChoiceListener choiceListener;
    /**
     * The default of 15 displays as 0 hours, tens 1, ones 5.
     */
    private int minutes = 15;//selected duration in minutes
    public MinutesPicker(Context context) {
        this(context,null);
    }

    public MinutesPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinutesPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before the findViewById calls below, which
        // look up its children.
        inflate(context, R.layout.widget_minutes_picker, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        hourUp = findViewById(R.id.hour_up);
        hourDown = findViewById(R.id.hour_down);
        minutesTensUp = findViewById(R.id.minutes_tens_up);
        minutesTensDown = findViewById(R.id.minutes_tens_down);
        hourText = findViewById(R.id.hour_text);
        tensText = findViewById(R.id.minutes_tens_text);
        onesText = findViewById(R.id.minutes_ones_text);
        hourLabel = findViewById(R.id.hour_label);
        minutesLabel = findViewById(R.id.minutes_label);
        minutesOnesDown = findViewById(R.id.minutes_ones_down);
        minutesOnesUp = findViewById(R.id.minutes_ones_up);
        hourUp.setOnClickListener(this);
        hourDown.setOnClickListener(this);
        minutesTensUp.setOnClickListener(this);
        minutesTensDown.setOnClickListener(this);
        minutesOnesDown.setOnClickListener(this);
        minutesOnesUp.setOnClickListener(this);
        hourUp.setLongPressListener(this);
        hourDown.setLongPressListener(this);
        minutesTensUp.setLongPressListener(this);
        minutesTensDown.setLongPressListener(this);
        minutesOnesUp.setLongPressListener(this);
        minutesOnesDown.setLongPressListener(this);
        refresh();
    }

    private void adjust(View v) {
        // Example: 135 minutes splits into hour 2, minute 15, tens 1 and ones 5.
        int hour = minutes/60;
        int minute = minutes % 60;
        int tens = minute / 10;
        int ones = minute%10;
        int id = v.getId();
        switch (id){
            case R.id.hour_up:
                hour++;
                // Hours wrap within 0–23 and the minutes are kept: hour_up at 23:45 (1425) gives
                // 0:45 (45).
                if (hour==24){
                    hour = 0;
                }
                break;
            case R.id.hour_down:
                hour--;
                if (hour==-1){
                    hour = 23;
                }
                break;
            case R.id.minutes_tens_up:
                tens++;
                // Tens wrap within 0–5 so the minute stays below 60, and the ones digit is
                // unchanged: tens up on 55 gives 05.
                tens = tens==6?0:tens;
                minute = tens*10+ones;
                break;
            case R.id.minutes_tens_down:
                tens--;
                tens = tens==-1?5:tens;
                minute = tens*10+ones;
                break;
            case R.id.minutes_ones_up:
                ones++;
                // Ones wrap within 0–9 with no carry into tens: ones up on 19 gives 10.
                ones = ones==10?0:ones;
                minute = tens*10+ones;
                break;
            case R.id.minutes_ones_down:
                ones--;
                ones = ones==-1?9:ones;
                minute = tens*10+ones;
                break;
        }
        // For an id not matched above, the total is rebuilt unchanged, but refresh still notifies
        // the listener.
        minutes = hour*60+minute;
        refresh();
    }

    private void refresh() {
        if (choiceListener !=null){
            // The listener is called on every refresh, including from setMinutes and when the
            // value is unchanged, and before the texts are updated.
            choiceListener.onMinutesChanged(minutes);
        }
        int hour = minutes/60;
        int minute = minutes % 60;
        int tens = minute / 10;
        int ones = minute%10;
        hourText.setText(String.format("%d", hour));
        tensText.setText(String.format("%d", tens));
        onesText.setText(String.format("%d", ones));
        // The singular label is used only when hour is exactly 1; 0 uses the plural.
        hourLabel.setText(hour==1? R.string.hour:R.string.hours);
        minutesLabel.setText(R.string.minutes);
    }

    @Override
    public void onClick(View v) {
        adjust(v);
    }

    @Override
    public void onLongPress(View longPressImageView) {
        // Holding a button repeats one step every 100 ms, so holding hour_up advances about ten
        // hours per second.
        adjust(longPressImageView);
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        // The value is stored without clamping; refresh shows minutes/60 as the hour, so 1500
        // displays as 25 hours.
        this.minutes = minutes;
        refresh();
    }

    public void setOnChoiceListener(ChoiceListener listener){
        this.choiceListener = listener;
    }
    /***
     * Notified whenever the selected minutes change.
     */
    public interface ChoiceListener{
        void onMinutesChanged(int minutes);
    }
}

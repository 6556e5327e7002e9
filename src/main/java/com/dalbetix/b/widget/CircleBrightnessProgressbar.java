/*
 * Draws a ring over the text view: a full background circle, then progress arcs in one of two
 * modes chosen by type. In type 1, one arc grows clockwise from 12 o'clock by a percentage. In any
 * other type, the setTimeProgress list is read as start/end minute pairs on a 24-hour dial.
 * onSizeChanged fits arcBounds to the view before onDraw uses them, and the constructor builds
 * both paints once from styled attributes.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalbetix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆环进度条
 */
public class CircleBrightnessProgressbar extends AppCompatTextView {
	private final RectF arcBounds = new RectF();

	/**
	 * arc底色
	 */
	private final int arcColor;
	/**
	 * arc进度颜色
	 */
	private final int progressColor;
	/**
	 * arc粗细
	 */
	private final float stroke;

	private Paint backPaint, arcPaint;

	private int percent;
	private List<Integer> progress;

	private int type;

	public CircleBrightnessProgressbar(Context context) {
		this(context, null);
	}

	public CircleBrightnessProgressbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleBrightnessProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircleBrightnessProgressbar);
		arcColor = arr.getColor(R.styleable.CircleBrightnessProgressbar_arcColor, 0xDBF3E6);
		progressColor = arr.getColor(R.styleable.CircleBrightnessProgressbar_progressColor, 0x1FDB89);
		// When the attribute is absent, the stroke width is 18 px; it sets the width of both
		// paints and shrinks the ring radius.
		stroke = arr.getDimension(R.styleable.CircleBrightnessProgressbar_progressWidth, 18);
		type = arr.getInteger(R.styleable.CircleBrightnessProgressbar_progressType,1);
		arr.recycle();
		initPaints();
	}

	private void drawProgress(Canvas canvas) {
		if (type == 1){
			//亮度模式
			canvas.drawArc(arcBounds, -90, percent * 360 / 100F, false, arcPaint);
		}else {
			//时间段模式
			if(progress == null) return;
			List<Integer> progressTemp = new ArrayList<>();
			for(Integer progressValue : progress){
				// Minutes map to degrees at 4 minutes per degree using integer division, shifted
				// by -90 so that minute 0 sits at the top; 360 (06:00) becomes 0, the 3 o'clock
				// position.
				progressTemp.add(progressValue * 360 / (60 * 24) - 90);
			}
			// Empty or odd-sized lists draw nothing, since every arc needs both a start and an
			// end.
			if(!progressTemp.isEmpty() && progressTemp.size() %2 == 0){
				for(int i = 0; i < progressTemp.size(); i+=2){
					int clickTime = progressTemp.get(i + 1) - progressTemp.get(i);
					// A negative sweep means the span crosses midnight: start 1320 maps to 240 and
					// end 120 maps to -60, so -300 becomes 60 degrees, four hours.
					if (clickTime < 0) {
						clickTime = (clickTime) % 360;
						clickTime = clickTime + 360;
					}
					canvas.drawArc(arcBounds, progressTemp.get(i), clickTime, false, arcPaint);
				}
			}
		}
	}

	private void initPaints() {
		backPaint = new Paint();
		backPaint.setAntiAlias(true);
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(stroke);
		backPaint.setColor(arcColor);


		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(progressColor);

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(arcBounds, -90, -360, false, backPaint);
		drawProgress(canvas);
	}

	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		float xc = (float) w / 2;
		float yc = (float) h / 2;
		float r;
		if (w > h) {
			// The radius is half the shorter side minus half the stroke, so the stroke stays
			// inside the view; for example, 200 by 100 with stroke 18 gives r = 50 - 9 = 41.
			r = yc - stroke / 2;
		} else {
			r = xc - stroke / 2;
		}
		arcBounds.set(xc - r, yc - r, xc + r, yc + r);
	}

	public void setLightProgress(int progress) {
		this.percent = progress;
		invalidate();
	}
	/**
	 * 传入的 List 内的数据格式必须为 [开始时间1,结束时间1,开始时间2,结束时间2,....]，
	 * 时间为一天中的分钟数
	 **/
	public void setTimeProgress(List<Integer> progress){
		this.progress = progress;
		invalidate();
	}



	public void setType(int type) {
		this.type = type;
	}
}

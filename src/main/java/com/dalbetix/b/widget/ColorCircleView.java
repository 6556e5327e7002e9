/*
 * Draws a circular colour and brightness control and turns touches on it into hue, brightness and
 * on/off changes. onSizeChanged builds the geometry and bitmaps, and it must run before onDraw or
 * onTouchEvent use them. onDraw then layers a background ring, a progress arc with its percentage
 * label, a rotating hue ring, a tinted top thumb, a guide line, a dimming mask and a centre switch
 * image. On ACTION_DOWN, the distance from the centre picks a touch mode: centre switch, inner hue
 * ring or outer brightness band. Moves then rotate the ring or set the percentage, and release
 * reports the final value. The fields hueAngle, rotation, progress and switchState are shared by
 * drawing, touch handling and the public setters, and each change reaches the single listener.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.vibriate.DefaultGraduateVibrateAgent;
import com.dalbetix.vibriate.GraduateVibrateAgent;

import java.util.Locale;

/**
 * 颜色(彩色)
 */
public class ColorCircleView extends View {

    /**
     * The colour callbacks receive 360 - hueAngle, which is the HSV hue now under the top thumb.
     * The brightness callbacks receive progress, and onSwitchChanged receives 0 for open or 1 for
     * closed.
     */
    public interface OnColorChangeListener {
        void onColorChanged(ColorCircleView view, float hue);

        void onColorChanging(ColorCircleView view, float hue);

        void onUnreachable(ColorCircleView view);

        void onBrightnessChanging(ColorCircleView view, int degree);

        void onBrightnessChanged(ColorCircleView view, int degree);

        void onSwitchChanged(ColorCircleView view, int switchOn);
    }

    /**
     * Only value is read, because the switch state is stored as a plain int.
     */
    private enum Switch {
        OPEN(0),
        CLOSE(1);
        public int value;

        Switch(int value) {
            this.value = value;
        }
    }

    private enum TouchType {
        /**
         * 开关触摸
         */
        SWITCH(0),
        /**
         * 颜色触摸
         */
        COLOR(1),
        /**
         * 亮度触摸
         */
        BRIGHT(2);
        public int value;

        TouchType(int value) {
            this.value = value;
        }
    }

    private final int arcColor;
    private final int textColor;
    private final int circleColor;

    private final float textSize;
    /**
     * Scales the strokeWidth offsets used when placing the percentage label.
     */
    private final float unitScale = 1.0f;
    private final float density;
    private final Context context;

    private Paint arcPaint;
    private Paint ringPaint;
    private Paint maskPaint;
    private Paint bitmapPaint;
    private Paint textPaint;
    private Paint linePaint;

    /**
     * Brightness percentage; setProgress clamps it to 1..100, and it starts from the ccv_progress
     * attribute with a default of 1.
     */
    private int progress;
    private int backgroundColor;
    /**
     * 颜色值度数
     */
    private float hueAngle = 0;
    /**
     * 旋转角度
     */
    private float rotation = -90;
    /**
     * 361 fully saturated colours where index i holds hue 360 - i, so both ends are red and the
     * sweep closes without a seam.
     */
    private int[] sweepColors;
    private Bitmap indicatorBitmap;
    /**
     * Must stay mutable because tintBitmap repaints it in place on every frame.
     */
    private Bitmap colorThumbBitmap;
    private Bitmap thumbBitmap;
    private Bitmap openBitmap;
    private Bitmap closeBitmap;

    private Rect indicatorRect;
    private Rect thumbRect;
    private Rect switchRect;
    private RectF maskRect;

    private float radius;
    private float strokeWidth;
    private float centerX, centerY;
    /**
     * Last touch point, read by computeProgress and used as the previous point when measuring drag
     * rotation.
     */
    private float touchX, touchY;
    /**
     * 开关状态
     * OPEN:0  CLOSE:1
     */
    private int switchState = Switch.CLOSE.value;
    private GraduateVibrateAgent vibrateAgent;
    /**
     * Set to 0.9 × radius; it is the radius of the background ring and progress arc and the
     * reference for touch zones.
     */
    private float innerRadius;
    private RectF arcRect;
    /**
     * 触摸类型
     * SWITCH：开关,COLOR:颜色,BRIGHT:亮度
     */
    private int touchType = TouchType.BRIGHT.value;
    private boolean vibrateEnabled = true;
    private boolean showColorPoint;
    private boolean showLine;
    /**
     * 是否可达，可达为true，不可达为false
     */
    private boolean reachable = true;
    private boolean enabled = true;
    private boolean colorTouchable = true;
    private OnColorChangeListener listener;

    public ColorCircleView(Context context) {
        this(context, null);
    }

    public ColorCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads XML attributes and then calls init, which multiplies strokeWidth and textSize by
     * density, so both must be read first.
     */
    public ColorCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        //获取XML属性
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ColorCircleView, 0, 0);
        this.arcColor = typedArray.getColor(R.styleable.ColorCircleView_ccv_arcColor, 0xFFFFFFFF);
        this.textColor = typedArray.getColor(R.styleable.ColorCircleView_ccv_textColor, 0xFFFFFFFF);
        this.strokeWidth = typedArray.getDimension(R.styleable.ColorCircleView_ccv_strokeWidth, 16.0f);
        this.textSize = typedArray.getDimension(R.styleable.ColorCircleView_ccv_textSize, 16);
        this.circleColor = typedArray.getColor(R.styleable.ColorCircleView_ccv_circleColor, 0xFF656565);
        this.progress = typedArray.getColor(R.styleable.ColorCircleView_ccv_progress, 1);
        this.showLine = typedArray.getBoolean(R.styleable.ColorCircleView_ccv_showLine, true);
        this.showColorPoint = typedArray.getBoolean(R.styleable.ColorCircleView_ccv_showColorPoint, true);
        typedArray.recycle();
        init();
    }

    /**
     * 通知色调变化
     */
    private void notifyHueChanged() {
        if (listener != null) {
            listener.onColorChanged(this, 360 - hueAngle);
        }
    }

    /**
     * 通知亮度值变化
     */
    private void notifyBrightnessChanged() {
        if (listener != null) {
            listener.onBrightnessChanged(this, progress);
        }
    }

    /**
     * 计算亮度百分比
     *
     * @return 亮度百分比，0% ~ 100%
     */
    private int computeProgress() {
        int progress;
        // Angle from the horizontal axis, 0..90. When touchX equals centerX the float division
        // gives infinity and arc becomes 90; when the touch is exactly at the centre it gives NaN,
        // which the int cast turns into 0.
        double arc = Math.toDegrees(Math.atan(Math.abs(touchY - centerY) /
                Math.abs(touchX - centerX)));

        // Maps the touch clockwise from 12 o'clock onto 0..100: 3 o'clock gives 25, 6 o'clock 50
        // and 9 o'clock 75. For example, a point 45° above 3 o'clock gives arc 45 and (int)(25 -
        // 12.5) = 12.
        if (touchY < centerY) {
            if (touchX < centerX) {
                //第二象限
                progress = (int) (75 + (arc / 90 * 25));
            } else {
                //第一象限
                progress = (int) (25 - (arc / 90 * 25));
            }
        } else {
            if (touchX < centerX) {
                //第三象限
                progress = (int) (75 - (arc / 90 * 25));
            } else {
                //第四象限
                progress = (int) (25 + (arc / 90 * 25));
            }
        }
        return progress;
    }

    private boolean isColorTouchEnabled() {
        return isColorTouchable();
    }

    private boolean isOpen() {
        return switchState == Switch.OPEN.value;
    }

    /**
     * 获取颜色
     *
     * @return 颜色
     */
    private int getCurColor() {
        // Full saturation and value, so only the hue varies.
        float[] hsv = new float[]{360 - hueAngle, 1, 1};
        return Color.HSVToColor(hsv);
    }

    /**
     * 加载缩略图
     *
     * @param id     图片资源id
     * @param width  目标宽
     * @param height 目标高
     * @return 缩略图
     */
    private Bitmap loadThumbnail(int id, float width, float height) {
        Bitmap bitmap = decodeSampledBitmap(id, width, height);
        // The copy is mutable ARGB_8888, and extractThumbnail then centre-crops and scales it to
        // exactly width × height.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return ThumbnailUtils.extractThumbnail(bitmap, (int) width, (int) height);
    }

    /**
     * 加载滑块缩图
     *
     * @param width  目标宽
     * @param height 目标高
     */
    private void loadThumbnails(float width, float height) {
        Bitmap bitmap = decodeSampledBitmap(R.drawable.color_circle_wheel, width, height);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        colorThumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) width, (int) height);

        Bitmap bitmap2 = decodeSampledBitmap(R.drawable.color_circle_ring, width, height);
        bitmap2 = bitmap2.copy(Bitmap.Config.ARGB_8888, true);
        thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap2, (int) width, (int) height);
    }

    /**
     * 创建颜色环
     *
     * @param width  颜色环宽度
     * @param height 颜色环高度
     * @return 颜色环
     */
    private Bitmap createColorRing(float width, float height) {
        // Returns null for an empty size, and drawRotatingIndicator skips a null ring.
        if (width <= 0 || height <= 0) {
            return null;
        }
        float radius;
        if (width > height) {
            radius = height / 2f;
        } else {
            radius = width / 2f;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        SweepGradient sweepGradient = new SweepGradient(width / 2f, height / 2f, sweepColors, null);
        // The white centre fading to transparent at the rim, composed SRC_OVER on the sweep, makes
        // colours pale near the middle and pure at the edge.
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, radius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        // ringPaint keeps this shader after the ring is built, and the same paint later draws the
        // ring bitmap.
        ringPaint.setShader(composeShader);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2f, height / 2f, radius, ringPaint);
        return bitmap;
    }

    /**
     * 关闭时绘制遮罩
     *
     * @param canvas 画布
     */
    private void drawCloseMask(Canvas canvas) {
        if (switchState == Switch.CLOSE.value) {
            // Only while closed, and drawn after the ring, thumb and line so it dims them.
            canvas.drawOval(maskRect, maskPaint);
        }
    }

    /**
     * 绘制滑块
     *
     * @param canvas 画布
     */
    private void drawThumbs(Canvas canvas) {
        if (showColorPoint && switchState == Switch.OPEN.value) {
            if (colorThumbBitmap.isRecycled()) {
                return;
            }
            // SRC_IN tinting keeps the thumb's alpha shape but fills it with the current hue; it
            // repaints the same bitmap each frame.
            colorThumbBitmap = tintBitmap(colorThumbBitmap, getCurColor());
            canvas.drawBitmap(thumbBitmap, thumbRect.left, thumbRect.top + 6, bitmapPaint);
            canvas.drawBitmap(colorThumbBitmap, thumbRect.left, thumbRect.top + 6, bitmapPaint);
        }
    }

    /**
     * 绘制指示线
     *
     * @param canvas 画布
     */
    private void drawIndicatorLine(Canvas canvas) {
        if (showLine && switchState == Switch.OPEN.value) {
            // A vertical line from one strokeWidth inside the top of the ring down to two
            // strokeWidths above the centre, joining the thumb to the switch.
            canvas.drawLine(centerX, centerY - innerRadius + strokeWidth, centerX, centerY - strokeWidth * 2, linePaint);
        }
    }

    /**
     * 绘制开关图片
     *
     * @param canvas 画布
     */
    private void drawSwitchImage(Canvas canvas) {
        if (switchState == Switch.OPEN.value) {
            if (openBitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(openBitmap, switchRect.left, switchRect.top, bitmapPaint);
        } else {
            if (closeBitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(closeBitmap, switchRect.left, switchRect.top, bitmapPaint);
        }
    }

    /**
     * 绘制百分比弧线
     *
     * @param canvas 画布
     */
    private void drawProgressArc(Canvas canvas) {
        if (switchState == Switch.OPEN.value) {
            // The sweep in degrees; 3.6° per percent, so 50 draws a half circle clockwise from 12
            // o'clock (-90).
            float angle = progress * 3.6f;
            arcPaint.setColor(arcColor);
            canvas.drawArc(arcRect, -90, angle, false, arcPaint);
        }
    }

    /**
     * 绘制背景圆
     *
     * @param canvas 画布
     */
    private void drawBackgroundCircle(Canvas canvas) {
        // arcPaint uses STROKE style, so this draws a ring of width strokeWidth at innerRadius,
        // not a filled disc.
        arcPaint.setColor(circleColor);
        canvas.drawCircle(centerX, centerY, innerRadius, arcPaint);
    }

    /**
     * 绘制百分比文字
     *
     * @param canvas 画布
     */
    private void drawProgressText(Canvas canvas) {
        if (switchState == Switch.OPEN.value) {
            String text = String.format(Locale.getDefault(), "%d%%", progress);
            double x;
            double y;

            // Places the label at the arc's end point on the larger radius, one case per quadrant.
            // The extra 1× or 2× strokeWidth terms move the anchor outward below and to the left,
            // because drawText starts at the left end of the baseline. For example, progress 25
            // gives angle 90 and the point (centerX + radius, centerY).
            if (progress <= 25) {
                x = (float) (centerX + Math.sin(Math.toRadians(progress * 3.6f)) * (radius - unitScale * strokeWidth * 0));
                y = (float) (centerY - Math.cos(Math.toRadians(progress * 3.6f)) * (radius + unitScale * strokeWidth * 0));
            } else if (progress <= 50) {
                x = (float) (centerX + Math.cos(Math.toRadians(progress * 3.6f - 90)) * (radius - unitScale * strokeWidth * 0));
                y = (float) (centerY + Math.sin(Math.toRadians(progress * 3.6f - 90)) * (radius + unitScale * strokeWidth * 1));
            } else if (progress <= 75) {
                x = (float) (centerX - Math.sin(Math.toRadians(progress * 3.6f - 180)) * (radius + unitScale * strokeWidth * 2));
                y = (float) (centerY + Math.cos(Math.toRadians(progress * 3.6f - 180)) * (radius + unitScale * strokeWidth * 1));
            } else {
                x = (float) (centerX - Math.cos(Math.toRadians(progress * 3.6f - 270)) * (radius + unitScale * strokeWidth * 2));
                y = (float) (centerY - Math.sin(Math.toRadians(progress * 3.6f - 270)) * (radius + unitScale * strokeWidth * 0));

            }
            canvas.drawText(text, (float) x, (float) y, textPaint);
        }
    }

    /**
     * 绘制指示器
     *
     * @param canvas 画布
     */
    private void drawRotatingIndicator(Canvas canvas) {
        if (indicatorBitmap == null || indicatorBitmap.isRecycled()) {
            return;
        }
        // Save and restore limit the rotation to the ring bitmap, so later layers draw unrotated.
        canvas.save();//保存画布的状态
        //旋转圆环
        canvas.rotate(rotation, centerX, centerY);
        canvas.drawBitmap(indicatorBitmap, indicatorRect.left, indicatorRect.top, ringPaint);
        canvas.restore();
    }

    /**
     * 根据目标大小，计算图片的采样率并解码图片
     *
     * @param id     图片资源Id
     * @param width  目标宽度
     * @param height 目标高度
     * @return 解码后的图片
     */
    private Bitmap decodeSampledBitmap(int id, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //获取图片尺寸
        BitmapFactory.decodeResource(context.getResources(), id, options);
        int widthRatio = 1;
        //取得图片宽高跟目标值的比率，高比例会更大
        while (options.outWidth / widthRatio > width || options.outHeight / widthRatio > height) {
            widthRatio *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = widthRatio;
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    private void setColor(float hueDegree) {
        // Deltas under half a degree update rotation and hue without invalidating, calling back or
        // vibrating; a later redraw shows them.
        if (Math.abs(hueDegree) < 0.5) {
            rotation += hueDegree;
            hueAngle = computeHueAngle(hueAngle, hueDegree);
            return;
        }
        // Rotation and hueAngle move in opposite directions, so the hue under the fixed top thumb
        // follows the ring. For example, turning the ring 30° clockwise from the start gives
        // hueAngle 330 and a reported hue of 30.
        rotation += hueDegree;
        hueAngle = computeHueAngle(hueAngle, hueDegree);
        invalidate();
        if (listener != null) {
            listener.onColorChanging(this, 360 - hueAngle);
            if (vibrateEnabled) {
                // Vibration sits inside the listener check, so it happens only while a listener is
                // set.
                vibrateAgent.vibrate();
            }
        }
    }

    private float computeHueAngle(float angle, float angleDelta) {
        // Deltas beyond ±180 are treated as 180. For example, angle 10 with delta 30 gives -20,
        // which wraps to 340; angle 350 with delta -20 gives 370, which wraps to 10.
        if (angleDelta > 180 || angleDelta < -180) {
            angleDelta = 180;
        }
        if (angleDelta >= 0 && angleDelta <= 180) {
            angle -= angleDelta;
            if (angle < 0) {
                angle += 360;
            }
        } else if (angleDelta <= 0 && angleDelta >= -180) {
            angle -= angleDelta;
            if (angle > 360) {
                angle %= 360;
            }
        }
        return angle % 360;
    }

    /**
     * Returns the shortest ring rotation, with the sign reversed to match rotation's opposite
     * direction. For example, 10 → 30 gives -20; 350 → 10 gives delta -340, then -360 + 340 = -20;
     * 10 → 350 gives 340, then 20. A target outside 0..360 becomes 0.
     */
    private float computeAngleDelta(float fromHue, float toHue) {
        if (toHue < 0 || toHue > 360) {
            toHue = 0;
        }

        float angleDelta = toHue - fromHue;
        if (Math.abs(angleDelta) < 180) {
            angleDelta = -angleDelta;
        } else {
            if (angleDelta >= 0) {
                angleDelta = 360 - angleDelta;
            } else {
                angleDelta = -360 - angleDelta;
            }
        }
        return angleDelta;
    }

    private float distance(float startX, float startY, float endX, float endY) {
        float xDistance = endX - startX;
        float yDistance = endY - startY;
        return (float) Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    /**
     * 改变图片颜色
     *
     * @param bitmap Bitmap图片
     * @param color  目标颜色
     * @return 操作后的Bitmap
     */
    private Bitmap tintBitmap(Bitmap bitmap, int color) {
        // Draws the bitmap onto itself through an SRC_IN filter, which needs a mutable bitmap; the
        // same object is returned.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * 初始化画笔工具等
     */
    private void init() {
        // strokeWidth is in pixels from here on, and every geometry calculation relies on that.
        strokeWidth = strokeWidth * density;
        backgroundColor = 0xFF2D2940;

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(circleColor);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize * density);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.FILL);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(0x60000000);
        maskPaint.setAntiAlias(true);

        vibrateAgent = DefaultGraduateVibrateAgent.create(context);

        sweepColors = new int[361];
        for (int i = 0; i <= sweepColors.length - 1; i++) {
            // Index i holds hue 360 - i, so hue falls clockwise around the SweepGradient, which
            // starts at 3 o'clock.
            float[] hsv = new float[]{360 - i, 1, 1};
            sweepColors[i] = Color.HSVToColor(hsv);
        }
    }

    /**
     * 计算2个向量的夹角
     *
     * @param center 中心点
     * @param first  向量1
     * @param second 向量2
     * @return 向量1和向量2之间的夹角
     */
    public float angleBetween(PointF center, PointF first, PointF second) {
        // Uses the law of cosines for the unsigned angle and the cross product for its sign. In
        // y-down screen coordinates a positive cross product is a clockwise turn: centre (0,0),
        // first (1,0) and second (0,1) give +90.
        float x1 = first.x - center.x;
        float y1 = first.y - center.y;
        float x2 = second.x - center.x;
        float y2 = second.y - center.y;

        float squared1 = x1 * x1 + y1 * y1;
        float squared2 = x2 * x2 + y2 * y2;

        boolean same = ((first.x - center.x) * (second.y - center.y) - (first.y - center.y) * (second.x - center.x)) > 0;

        float disSquared = (second.x - first.x) * (second.x - first.x) + (second.y - first.y) * (second.y - first.y);

        //余弦定理
        double angle = (squared1 + squared2 - disSquared) / (Math.sqrt(squared1) * 2 * Math.sqrt(squared2));

        // Float rounding can push the cosine just outside [-1, 1], where acos would return NaN.
        if (angle > 1) {
            angle = 1;
        }
        if (angle < -1) {
            angle = -1;
        }

        angle = Math.acos(angle);
        return (float) (same ? Math.toDegrees(angle) : -Math.toDegrees(angle));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers later in this order cover earlier ones; the switch image comes after the mask, so
        // it stays undimmed.
        canvas.drawColor(backgroundColor);
        drawBackgroundCircle(canvas);
        drawProgressArc(canvas);
        drawProgressText(canvas);
        drawRotatingIndicator(canvas);
        drawThumbs(canvas);
        drawIndicatorLine(canvas);
        drawCloseMask(canvas);
        drawSwitchImage(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // For a 500×800 view: radius = 500 × 0.5 × 0.8 = 200 and innerRadius = 180.
        centerX = w / 2f;
        centerY = h / 2f;

        if (w > h) {
            radius = h * 0.5f * 0.8f;
        } else {
            radius = w * 0.5f * 0.8f;
        }

        innerRadius = radius * 0.9f;

        arcRect = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
        int left, top, right, bottom;
        //圆环
        left = (int) (centerX - innerRadius + strokeWidth * 1);
        top = (int) (centerY - innerRadius + strokeWidth * 1);
        right = (int) (centerX + innerRadius - strokeWidth * 1);
        bottom = (int) (centerY + innerRadius - strokeWidth * 1);
        indicatorRect = new Rect(left, top, right, bottom);
        indicatorBitmap = createColorRing(indicatorRect.width(), indicatorRect.height());

        maskRect = new RectF(indicatorRect);

        //滑块
        left = (int) (centerX - strokeWidth * 3.0f / 4);
        // The thumb is 1.5 strokeWidths wide, centred horizontally, and runs from 1.25
        // strokeWidths above the top of the ring to 1 strokeWidth below it.
        top = (int) (centerY - innerRadius - 5 * strokeWidth / 4);
        right = (int) (centerX + strokeWidth * 3.0f / 4);
        bottom = (int) (centerY - innerRadius + strokeWidth * 1);
        thumbRect = new Rect(left, top, right, bottom);
        loadThumbnails(thumbRect.width(), thumbRect.height());

        //开关
        left = (int) (centerX - strokeWidth * 3);
        top = (int) (centerY - strokeWidth * 3);
        right = (int) (centerX + strokeWidth * 3);
        bottom = (int) (centerY + strokeWidth * 3);
        switchRect = new Rect(left, top, right, bottom);
        // Every bitmap is decoded again on each size change.
        openBitmap = loadThumbnail(R.drawable.ic_color_switch_on, switchRect.width(), switchRect.height());
        closeBitmap = loadThumbnail(R.drawable.ic_color_switch_off, switchRect.width(), switchRect.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Preset to SWITCH, so a point on an exact zone boundary that no branch claims is
                // handled as a switch tap.
                touchType = TouchType.SWITCH.value;

                float distance = distance(event.getX(), event.getY(), centerX, centerY);
                //触点距离-内半径 大于三个滚动条宽的距离
                if (distance - innerRadius > strokeWidth * 3) {
                    return super.onTouchEvent(event);
                } else {
                    if (((distance - innerRadius) >= 0 && (distance - innerRadius) < (strokeWidth * 3))
                            || ((distance - innerRadius) < 0) && (distance - innerRadius) > (-1 * strokeWidth)) {
                        //外圈
                        touchType = TouchType.BRIGHT.value;
                    } else if ((distance - innerRadius) < 0 && (distance - innerRadius) < (-1 * strokeWidth * 1)
                            && (distance - innerRadius + innerRadius > strokeWidth * 3)) {
                        //内圈
                        touchType = TouchType.COLOR.value;
                    } else if (distance - innerRadius + innerRadius < strokeWidth * 3) {
                        touchType = TouchType.SWITCH.value;
                    }
                }

                touchX = event.getX();
                touchY = event.getY();

                if (touchType == TouchType.SWITCH.value) {
                    // The toggle happens on press, and setSwitchState may refuse it when the view
                    // is not reachable.
                    setSwitchState(switchState == Switch.OPEN.value ? Switch.CLOSE.value : Switch.OPEN.value, true);
                } else if (touchType == TouchType.COLOR.value) {
                    if (!isOpen()) {
                        return super.onTouchEvent(event);
                    }
                    if (!isColorTouchEnabled()) {
                        return super.onTouchEvent(event);
                    }
                } else if (touchType == TouchType.BRIGHT.value) {
                    if (!isOpen()) {
                        return super.onTouchEvent(event);
                    }

                    int progress = computeProgress();
                    // A percentage of 0 arises only exactly at 12 o'clock or at the centre, and it
                    // is read as full brightness.
                    setProgress(progress == 0 ? 100 : progress, true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchType == TouchType.SWITCH.value) {
                } else if (touchType == TouchType.COLOR.value) {
                    if (!isOpen()) {
                        return super.onTouchEvent(event);
                    }

                    if (!isColorTouchEnabled()) {
                        return super.onTouchEvent(event);
                    }

                    // Rotation is measured from the previous touch point to the current one, and
                    // the point is then advanced, so drag deltas accumulate.
                    PointF center = new PointF(centerX, centerY);
                    PointF first = new PointF(touchX, touchY);
                    PointF second = new PointF(event.getX(), event.getY());

                    //2个向量的夹角
                    float angle = angleBetween(center, first, second);
                    setColor(angle);
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (touchType == TouchType.BRIGHT.value) {
                    // The point is stored even while closed, so a later move reads from the latest
                    // position.
                    touchX = event.getX();
                    touchY = event.getY();

                    if (!isOpen()) {
                        return super.onTouchEvent(event);
                    }

                    int progress = computeProgress();
                    setProgress(progress == 0 ? 100 : progress, true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The final value is reported only on release or cancel; switch taps get no
                // callback here because setSwitchState already sent one.
                if (touchType == TouchType.COLOR.value) {
                    notifyHueChanged();
                } else if (touchType == TouchType.BRIGHT.value) {
                    notifyBrightnessChanged();
                }
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }


    /**
     * 设置颜色
     *
     * @param color 32位颜色
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        // Only the hue of the converted colour is used; saturation and value are dropped.
        Color.colorToHSV(color, hsv);
        setColor(hsv);
    }

    /**
     * 设置颜色
     *
     * @param hsv hsv颜色
     */
    public void setColor(@NonNull float[] hsv) {
        // Sets hueAngle directly and turns the ring by the shortest path. It opens the switch
        // without onSwitchChanged or any colour callback. A hue of 0 gives hueAngle 360, which is
        // left unwrapped.
        if (hsv.length != 3) {
            return;
        }

        //取hsv中的色相
        float hueFraction = hsv[0];
        float toHue = 360 - hueFraction;
        //变化角度
        float hueDegree = computeAngleDelta(hueAngle, toHue);
        rotation += hueDegree;
        hueAngle = toHue;
        switchState = Switch.OPEN.value;
        invalidate();
    }

    /**
     * 设置颜色可触摸
     *
     * @param canTouch True：可触摸，False：不可触摸
     */
    public void setColorTouchable(boolean canTouch) {
        this.colorTouchable = canTouch;
    }

    /**
     * 获取颜色可触摸设置
     *
     * @return True：可触摸，False：不可触摸
     */
    public boolean isColorTouchable() {
        return colorTouchable;
    }

    public void setIsVibrate(boolean isVibrate) { //设置是否震动
        vibrateEnabled = isVibrate;
    }

    /**
     * 设置亮度
     *
     * @param progress 亮度值
     */
    public void setProgress(int progress, boolean isNotify) {
        // Clamps to 1..100. An unchanged value returns early, and any change also opens the switch
        // without onSwitchChanged.
        progress = progress < 1 ? 1 : (progress > 100 ? 100 : progress);
        boolean progressChanged = Math.abs(progress - this.progress) >= 1;
        if (!progressChanged) {
            return;
        }
        this.progress = progress;
        this.switchState = Switch.OPEN.value;

        invalidate();
        if (listener != null && isNotify) {
            listener.onBrightnessChanging(this, progress);
            if (vibrateEnabled) {
                vibrateAgent.vibrate();
            }
        }
    }

    /**
     * 设置开关状态
     *
     * @param state 0:开,1:关
     */
    public void setSwitchState(int state, boolean isVibrate) {
        // A repeated state is ignored. When not reachable the state stays as it is and only
        // onUnreachable is sent.
        if (state == this.switchState) {
            return;
        }
        if (this.reachable == Boolean.TRUE) {
            this.switchState = state;
            invalidate();
            if (this.listener != null) {
                this.listener.onSwitchChanged(this, state);
                // Vibration needs the global setting, the caller's flag and a listener.
                if (vibrateEnabled && isVibrate) {
                    vibrateAgent.vibrate();
                }
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onUnreachable(this);
        }
    }

    /**
     * 设置是否可达
     *
     * @param reachable 可达设为True，不可达设为False
     */
    public void setReachable(boolean reachable) {
        // The close runs before the flag is stored, so when going from reachable to unreachable it
        // still succeeds and reports CLOSE.
        if (!reachable) {
            //不可达时，需要取消开关
            setSwitchState(Switch.CLOSE.value, false);
        }
        this.reachable = reachable;
    }

    /**
     * 是否显示点选颜色小圆点
     *
     * @param isOpen True：显示，False:不显示
     */
    public void setShowColorPoint(boolean isOpen) {
        // No invalidate here; the change shows on the next redraw.
        showColorPoint = isOpen;
    }

    /**
     * 是否显示小圆点到开关中心的直线
     *
     * @param isOpen True：显示，False:不显示
     */
    public void setShowLine(boolean isOpen) {
        showLine = isOpen;
    }

    /**
     * 设置颜色变化监听器
     *
     * @param l 监听器
     */
    public void setOnTemperatureChangeListener(OnColorChangeListener l) {
        // Replaces any earlier listener; null stops all callbacks and, with them, the drag
        // vibration.
        this.listener = l;
    }
}

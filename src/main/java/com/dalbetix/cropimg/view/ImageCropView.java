/*
 * A custom view that shows a bitmap under a tinted overlay with a rectangular or circular window
 * cut into it. The user can drag and pinch-zoom the image behind that window, and the view can cut
 * the matching region out of the full-size bitmap. The layout runs from onMeasure and from the
 * setters: the window is centred in the view, and the bitmap is scaled once into a preview that
 * fits the view. While the view is unmeasured, both layouts retry through post. Three parameter
 * objects hold the shared state, and the image is always placed at left = width + startX + lastX
 * with zoom scaleX, where lastX = p * (1 - scaleX) keeps the pivot p fixed. drawImage, the touch
 * handler, computeMinScale and the crop extraction all rely on that one placement formula.
 */
package com.dalbetix.cropimg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.dalbetix.b.utils.ImageRotateUtil;
import com.dalbetix.cropimg.params.CropLayerParams;
import com.dalbetix.cropimg.params.ImageLayerParams;
import com.dalbetix.cropimg.params.TouchParams;

public class ImageCropView extends BaseView {

    private String simpleClassName = getClass().getSimpleName();

    /**
     * Holds the raw bitmap, its fitted preview and the fit scale. scaleRawBitmap stores the
     * preview's size in offsetX/offsetY and its centred left and top in width/height.
     */
    private ImageLayerParams imageLayerParams = new ImageLayerParams();

    /**
     * Holds the window geometry. computeCropRect stores the window's left in strokeWidth and its
     * top in radius; a rectangle is cropX by cropY, and a circle uses cropWidth as its radius.
     */
    private CropLayerParams cropLayerParams = new CropLayerParams();

    /**
     * Holds the gesture state: startX/startY accumulate drag translation, lastX/lastY hold the
     * pivot term p * (1 - scaleX), and touchSlopScale is the zoom at the start of a pinch.
     */
    private TouchParams touchParams = new TouchParams();

    private Paint paint = new Paint();

    /**
     * Minimum movement in raw pixels between two recorded positions before a one-finger move
     * shifts the image.
     */
    private float touchSlop = 5;

    /**
     * Measured size, cached by the update methods and read by computeCropRect, scaleRawBitmap and
     * drawCropShape.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Reset and rebuilt on every draw from the current gesture state.
     */
    Matrix imageMatrix = new Matrix();

    public ImageCropView(Context context) {
        super(context);
    }

    public ImageCropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }






    //region UPDATE
    private void postUpdateCropLayout(long delayMillis) {
        // Queues updateCropLayout on the view's message queue; a delay of zero or less queues it
        // without waiting.
        Runnable runnable = () -> updateCropLayout();
        if (delayMillis <= 0) {
            post(runnable);
        } else {
            postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Does the same deferral as postUpdateCropLayout, but for the image layout.
     */
    private void postUpdateImageLayout(long delayMillis) {
        Runnable runnable = () -> updateImageLayout();
        if (delayMillis <= 0) {
            post(runnable);
        } else {
            postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Only a size of exactly 0 by 0 counts as unmeasured, and in that case the method re-posts
     * itself every millisecond until a size appears.
     */
    private void updateCropLayout() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Not measured yet: retry shortly
        if (viewWidth == 0 && viewHeight == 0) {
            postUpdateCropLayout(1);
            return;
        }

        computeCropRect();

        postInvalidate();
    }

    /**
     * Refits the bitmap to the view; the zoom is recentred only while the status is InitStatus, so
     * a drag or pinch survives later measure passes.
     */
    private void updateImageLayout() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Not measured yet: retry shortly
        if (viewWidth == 0 && viewHeight == 0) {
            postUpdateImageLayout(1);
            return;
        }

        // Order matters here, because initTouchState reads the preview size and position that
        // scaleRawBitmap has just written.
        scaleRawBitmap();
        initTouchState();

        postInvalidate();

    }

    /**
     * Sizes the window for the current shape and centres it, writing the results back into
     * cropLayerParams for drawing, touch clamping and extraction.
     */
    private void computeCropRect() {
        int vWidth = this.viewWidth;
        int vHeight = this.viewHeight;
        CropLayerParams cropParams = cropLayerParams;
        CropLayerParams.ShapeType shapeType = cropParams.shapeType;
        if (shapeType == CropLayerParams.ShapeType.Rectangle) {
            int cropX = cropParams.cropX;
            int cropY = cropParams.cropY;
            // If either side is unset, both become two thirds of the shorter view side, so a 900 x
            // 1200 view gets a 600 x 600 square.
            if (cropX == 0 || cropY == 0) {
                cropX = (int)(Math.min(vWidth, vHeight) * 2.0f/3.0f);
                cropY = cropX;
            }
            // An oversized window is shrunk, keeping its aspect, until it fits. For example, 1200
            // x 600 in a 900 x 1200 view gives a factor of 900 / 1200 = 0.75, which yields 900 x
            // 450.
            if (cropX > vWidth || cropY > vHeight) {
                float radius;
                if (vWidth * 1.0f / vHeight <= cropX * 1.0f / cropY) {
                    radius = vWidth * 1.0f / cropX;
                } else {
                    radius = vHeight * 1.0f / cropY;
                }
                cropX = (int) (cropX * radius);
                cropY = (int) (cropY * radius);
            }
            cropParams.cropX = cropX;
            cropParams.cropY = cropY;
            // A negative borderWidth counts as unset and becomes one fifth of the window width
            // (600 gives 120); drawCropShape uses it as the corner radius of the hole.
            if (cropParams.borderWidth < 0) {
                cropParams.borderWidth = (int)(cropX / 5.0f);
            }

            // Center the crop area in the view
            cropParams.strokeWidth = (int)((vWidth - cropX) / 2.0f);
            // With a 900 x 1200 view and a 600 square, the left (strokeWidth) is 150 and the top
            // (radius) is 300.
            cropParams.radius = (int)((vHeight - cropY) / 2.0f);

        } else if (shapeType == CropLayerParams.ShapeType.Round) {
            // cropWidth is the circle's radius: it defaults to one third of the shorter side and
            // is capped at half, so the diameter fits. A 900 x 1200 view gives 300, with the
            // bounding square at left 150, top 300.
            int cropWidth = cropParams.cropWidth;
            int viewMinSize = Math.min(vWidth, vHeight);
            if (cropWidth == 0) {
                cropWidth = (int) (viewMinSize / 3.0f);
            }
            if (cropWidth > viewMinSize / 2.0f) {
                cropWidth = (int) (viewMinSize / 2.0f);
            }
            cropParams.cropWidth = cropWidth;
            cropParams.strokeWidth = (int)((vWidth - (cropWidth * 2)) / 2.0f);
            cropParams.radius = (int)((vHeight - (cropWidth * 2)) / 2.0f);
        }
    }

    /**
     * Scales the raw bitmap by the largest factor that fits it entirely inside the view and
     * centres the result; returns at once if no bitmap is set.
     */
    private void scaleRawBitmap () {
        Bitmap rawBitmap = imageLayerParams.bitmap;
        if (rawBitmap == null) {
            return;
        }
        int rawWidth = rawBitmap.getWidth();
        int rawHeight = rawBitmap.getHeight();
        int vWidth = this.viewWidth;
        int vHeight = this.viewHeight;
        // The source region handed to createBitmap is the whole raw bitmap.
        imageLayerParams.targetWidth = rawWidth;
        imageLayerParams.targetHeight = rawHeight;
        // Fit the bitmap inside the view
        float radius;
        // Example: a 3000 x 2000 bitmap in a 900 x 1200 view has a view aspect of 0.75, which is
        // at most 1.5, so the factor is 900 / 3000 = 0.3 and the preview is 900 x 600.
        if (vWidth * 1.0f / vHeight <= rawWidth * 1.0f / rawHeight) {
            radius = vWidth * 1.0f / rawWidth;
        } else {
            radius = vHeight * 1.0f / rawHeight;
        }
        imageLayerParams.scale = radius;
        Matrix matrix = new Matrix();
        matrix.setScale(radius, radius);
        // A new filtered bitmap is created on each call, which includes every measure pass.
        Bitmap scaleBitmap = Bitmap.createBitmap(imageLayerParams.bitmap, 0, 0, imageLayerParams.targetWidth, imageLayerParams.targetHeight, matrix, true);
        int layerWidth = scaleBitmap.getWidth();
        int layerHeight = scaleBitmap.getHeight();
        imageLayerParams.previewBitmap = scaleBitmap;
        // The 900 x 600 preview from the example sits at left 0 and top (1200 - 600) / 2 = 300.
        imageLayerParams.offsetX = layerWidth;
        imageLayerParams.offsetY = layerHeight;
        imageLayerParams.width = (int)((vWidth - layerWidth) / 2.0f);
        imageLayerParams.height = (int)((vHeight * 1.0f - layerHeight) / 2.0f);
    }

    // Smallest zoom around the current pivot at which the image still covers the crop area
    private float computeMinScale () {
        // p is the pivot measured from the preview's unscaled left and top edges.
        float offsetX = touchParams.pointer2X - imageLayerParams.width;
        float offsetY = touchParams.pointer2Y - imageLayerParams.height;

        // Takes the window's edges from its left, its top and the shape's size; for an unknown
        // shape, the right edge equals the left.
        int cropLeft = cropLayerParams.strokeWidth;
        int cropTop = cropLayerParams.radius;
        int cropRight = cropLeft;
        int cropBottom = cropTop;
        if (cropLayerParams.shapeType == CropLayerParams.ShapeType.Rectangle) {
            cropRight = cropLayerParams.strokeWidth + cropLayerParams.cropX;
            cropBottom = cropLayerParams.radius + cropLayerParams.cropY;
        } else if (cropLayerParams.shapeType == CropLayerParams.ShapeType.Round) {
            cropRight = cropLayerParams.strokeWidth + (cropLayerParams.cropWidth * 2);
            cropBottom = cropLayerParams.radius + (cropLayerParams.cropWidth * 2);
        }

        // Zooming by s around pivot p puts the image left at width + startX + p(1 - s). Keeping
        // that at or left of the crop's left edge needs, for p > 0, s >= 1 - leftSpace / p.
        float leftSpace = cropLeft - imageLayerParams.width - touchParams.startX;
        // Float.MIN_VALUE, the smallest positive float, marks a pivot at or before the preview's
        // left edge, where this bound cannot be formed.
        float minScaleX = offsetX > 0 ? 1 - leftSpace / offsetX : Float.MIN_VALUE;
        // The image right edge is that left plus offsetX * s. Keeping it at or right of the crop's
        // right edge needs s >= (cropRight - width - startX - p) / (offsetX - p). This bound is
        // applied only when p lies left of the preview's right edge.
        if(imageLayerParams.offsetX > offsetX) {
            float minLeft = cropRight - imageLayerParams.width - touchParams.startX - offsetX;
            minScaleX = Math.max(minScaleX, minLeft / (imageLayerParams.offsetX - offsetX));
        }

        // Applies the same two bounds vertically, using the pivot offsetY and the preview height
        // stored in imageLayerParams.offsetY.
        float topSpace = cropTop - imageLayerParams.height - touchParams.startY;
        float minScaleY = offsetY > 0 ? 1 - topSpace / offsetY : Float.MIN_VALUE;
        if(imageLayerParams.offsetY > offsetY) {
            float minBottom = cropBottom - imageLayerParams.height - touchParams.startY - offsetY;
            minScaleY = Math.max(minScaleY, minBottom / (imageLayerParams.offsetY - offsetY));
        }
        // When both bounds are known, the larger wins; with only X missing, Y's value or the
        // sentinel is used, and with only Y missing, X's value stands. Example: a 900 x 600
        // preview at (0, 300) with window 150..750 by 300..900 and pivot (450, 600) gives X bounds
        // 0.667 and 0.667 and Y bounds 1 and 1, so 1 is returned.
        float minScale = minScaleX;
        if (minScaleX != Float.MIN_VALUE && minScaleY != Float.MIN_VALUE) {
            minScale = Math.max(minScaleX, minScaleY);
        } else if (minScaleX == Float.MIN_VALUE) {
            minScale = minScaleY != Float.MIN_VALUE ? minScaleY : Float.MIN_VALUE;
        }

        return minScale;
    }

    /**
     * Puts the pivot at the preview centre, clears the drag offset and starts at the smallest
     * covering zoom, never below 1. lastX/lastY are set to p * (1 - s) so that this zoom is
     * centred on the pivot.
     */
    private void initTouchState () {
        if (touchParams.touchStatus == TouchParams.TouchStatus.InitStatus) {
            touchParams.pointer2X = imageLayerParams.width + imageLayerParams.offsetX / 2.0f;
            touchParams.pointer2Y = imageLayerParams.height + imageLayerParams.offsetY / 2.0f;
            touchParams.startX = 0;
            touchParams.startY = 0;

            float touchSlopScaleX = computeMinScale();
            // In the example from computeMinScale, 1 is returned, so lastX is 0 and the preview
            // stays where scaleRawBitmap centred it.
            touchSlopScaleX = Math.max(1, touchSlopScaleX);
            float changeScale = 1 - touchSlopScaleX;
            touchParams.scaleX = touchSlopScaleX;
            touchParams.touchSlopScale = touchSlopScaleX;
            touchParams.lastX = (touchParams.pointer2X - imageLayerParams.width) * changeScale;
            touchParams.lastY = (touchParams.pointer2Y - imageLayerParams.height) * changeScale;

        }
    }

    //endregion

    public void setCropShapeType (CropLayerParams.ShapeType shapeType) {
        // A null shape or an unchanged one does nothing. Otherwise the window is rebuilt at once,
        // which retries later if the view is still unmeasured.
        if (shapeType == null) {
            return;
        }
        if (cropLayerParams.shapeType == shapeType) {
            return;
        }
        cropLayerParams.shapeType = shapeType;
        updateCropLayout();
    }

    public void setRawBitmap(Bitmap bitmap) {
        // Resetting to InitStatus makes updateImageLayout refit and recentre for the new bitmap
        // instead of keeping the previous gesture.
        imageLayerParams.bitmap = bitmap;
        touchParams.touchStatus = TouchParams.TouchStatus.InitStatus;
        updateImageLayout();
    }

    public void setRawFile (String ori) {
        // If the decode returns null, the current image and gesture are left unchanged.
        Bitmap bitmap = ImageRotateUtil.getInstance().decodeRotatedBitmap(ori);
        if (bitmap == null) {
            return;
        }
        setRawBitmap(bitmap);
    }


    /**
     * Dispatches on the shape and returns null for any other shape, including null; both helpers
     * also return null when no usable raw bitmap is set.
     */
    public Bitmap getCropBitmap () {
        CropLayerParams.ShapeType shapeType = cropLayerParams.shapeType;
        Bitmap bitmap = null;
        if (shapeType == CropLayerParams.ShapeType.Rectangle) {
            bitmap = getCropBitmapForRectangle();
        } else if (shapeType == CropLayerParams.ShapeType.Round) {
            bitmap = getCropBitmapForRound();
        }
        return bitmap;
    }

    /**
     * Maps the window from view pixels to raw bitmap pixels by subtracting the image's left and
     * top, then dividing by the fit scale times the zoom. Example: fit 0.3, zoom 1, image at (0,
     * 300) and window (150, 300) of 600 gives a start of (500, 0) and a size of 2000 x 2000.
     */
    private Bitmap getCropBitmapForRectangle () {
        float startX = (cropLayerParams.strokeWidth - (imageLayerParams.width + touchParams.startX + touchParams.lastX)) / (imageLayerParams.scale * touchParams.scaleX);
        float startY = (cropLayerParams.radius - (imageLayerParams.height + touchParams.startY + touchParams.lastY)) / (imageLayerParams.scale * touchParams.scaleX);
        float cropX = cropLayerParams.cropX / (imageLayerParams.scale * touchParams.scaleX);
        float cropY = cropLayerParams.cropY / (imageLayerParams.scale * touchParams.scaleX);
        startX = (int) startX;
        startY = (int) startY;
        cropX = (int) cropX;
        cropY = (int) cropY;
        if (imageLayerParams.bitmap == null || imageLayerParams.bitmap.getWidth() <= 0 || imageLayerParams.bitmap.getHeight() <= 0) {
            return null;
        }
        // Width and height are trimmed so the region ends at the bitmap's right and bottom edges.
        cropX = ((int) startX + (int) cropX > imageLayerParams.bitmap.getWidth()) ? (imageLayerParams.bitmap.getWidth() - (int)startX) : (int) cropX;
        cropY = ((int) startY + (int) cropY > imageLayerParams.bitmap.getHeight()) ? (imageLayerParams.bitmap.getHeight() - (int)startY) : (int) cropY;
        // Reads from the full-size raw bitmap, not the preview, so the result has the source
        // resolution.
        Bitmap bitmap = Bitmap.createBitmap(imageLayerParams.bitmap, (int)startX, (int)startY, (int) cropX, (int) cropY);
        return bitmap;
    }

    /**
     * Uses the same mapping for the circle's bounding square of side 2 * cropWidth.
     */
    private Bitmap getCropBitmapForRound () {
        float startX = (cropLayerParams.strokeWidth - (imageLayerParams.width + touchParams.startX + touchParams.lastX)) / (imageLayerParams.scale * touchParams.scaleX);
        float startY = (cropLayerParams.radius - (imageLayerParams.height + touchParams.startY + touchParams.lastY)) / (imageLayerParams.scale * touchParams.scaleX);
        float cropX = cropLayerParams.cropWidth * 2 / (imageLayerParams.scale * touchParams.scaleX);
        float cropY = cropLayerParams.cropWidth * 2 / (imageLayerParams.scale * touchParams.scaleX);
        startX = (int) startX;
        startY = (int) startY;
        cropX = (int) cropX;
        cropY = (int) cropY;
        if (imageLayerParams.bitmap == null || imageLayerParams.bitmap.getWidth() <= 0 || imageLayerParams.bitmap.getHeight() <= 0) {
            return null;
        }
        cropX = ((int) startX + (int) cropX > imageLayerParams.bitmap.getWidth()) ? (imageLayerParams.bitmap.getWidth() - (int)startX) : (int) cropX;
        cropY = ((int) startY + (int) cropY > imageLayerParams.bitmap.getHeight()) ? (imageLayerParams.bitmap.getHeight() - (int)startY) : (int) cropY;
        // After trimming, the shorter side is used for both dimensions, so the result is square
        // and covers the circle's bounding box with no mask applied.
        int size = (int) cropX > (int) cropY ? (int) cropY : (int) cropX;
        Bitmap bitmap = Bitmap.createBitmap(imageLayerParams.bitmap, (int)startX, (int)startY, size, size);
        return bitmap;
    }

    //region DRAW
    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn before the crop shape so that the overlay lies on top of it.
        super.onDraw(canvas);
        drawImage(canvas);
        drawCropShape(canvas);
    }

    /**
     * Returns false without drawing when the canvas or shape is missing, when a rectangle has both
     * sides at or below zero, or when a circle has no radius.
     */
    private boolean drawCropShape(Canvas canvas) {
        int vWidth = this.viewWidth;
        int vHeight = this.viewHeight;
        CropLayerParams cropParams = this.cropLayerParams;
        CropLayerParams.ShapeType shapeType = cropParams.shapeType;
        int left = cropParams.strokeWidth;
        int top = cropParams.radius;
        int cropX = cropParams.cropX;
        int cropY = cropParams.cropY;
        int borderWidth = cropParams.borderWidth;
        int cropWidth = cropParams.cropWidth;
        int borderColor = cropParams.borderColor;
        int overlayColor = cropParams.overlayColor;
        // The outline width comes from padding; strokeWidth in cropLayerParams holds the window's
        // left edge.
        int strokeWidth = cropParams.padding;
        int backgroundColor = cropParams.backgroundColor;
        int cropHeight = cropParams.cropHeight;
        if (canvas == null) {
            return false;
        }
        if (shapeType == null) {
            return false;
        }
        if (shapeType == CropLayerParams.ShapeType.Rectangle && cropX <= 0 && cropY <= 0) {
            return false;
        }
        if (shapeType == CropLayerParams.ShapeType.Round && cropWidth <= 0) {
            return false;
        }

        if (shapeType == CropLayerParams.ShapeType.Rectangle) {
            Rect rect = new Rect(left, top, left + cropX, top + cropY);
            RectF rectF = new RectF(left, top, left + cropX, top + cropY);

            // Fills the window with borderColor, then, when padding is zero or more, outlines it
            // with backgroundColor at that width; Paint treats a width of 0 as a hairline.
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            canvas.drawRect(rect, paint);
            if (strokeWidth >= 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(backgroundColor);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawRect(rect, paint);
            }

            // Overlay the whole view, then punch out the crop area
            int layerId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? canvas.saveLayer(0, 0, vWidth, vHeight, null) : canvas.saveLayer(0, 0, vWidth, vHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(overlayColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // CLEAR acts inside the offscreen layer, so it removes only overlay pixels; drawn
            // straight onto the canvas, it would also erase the image. Restoring the layer
            // composites the overlay with its hole.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // borderWidth is the corner radius of the hole, so 0 gives square corners.
            canvas.drawRoundRect(rectF, borderWidth, borderWidth, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layerId);

        } else if (shapeType == CropLayerParams.ShapeType.Round) {
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            canvas.drawCircle(left + cropWidth, top + cropWidth, cropWidth, paint);
            if (strokeWidth >= 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(backgroundColor);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(left + cropWidth, top + cropWidth, cropWidth, paint);
            }

            // Overlay the whole canvas, then punch out the crop circle
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            // This branch sizes the layer from the canvas, while the rectangle branch uses the
            // cached view size.
            int layerId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? canvas.saveLayer(0, 0, canvasWidth, canvasHeight, null) : canvas.saveLayer(0, 0, canvasWidth, canvasHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(overlayColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(left + cropWidth, top + cropWidth, cropWidth, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layerId);

        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns false when there is no preview.
     */
    private boolean drawImage(Canvas canvas) {
        if (canvas == null) {
            return false;
        }
        if (imageLayerParams.previewBitmap == null) {
            return false;
        }
        TouchParams.TouchStatus status = touchParams.touchStatus;
        float scaleX = touchParams.scaleX;
        // Scaling about the origin and then translating by width + startX + lastX, with lastX = p
        // * (1 - s), leaves pivot p fixed. For p = 450 and s = 2, lastX is -450 and preview x 450
        // lands at 900 - 450 = 450.
        imageMatrix.reset();
        imageMatrix.postScale(scaleX, scaleX);
        imageMatrix.postTranslate(imageLayerParams.width + touchParams.startX + touchParams.lastX, imageLayerParams.height + touchParams.startY + touchParams.lastY);

        canvas.drawBitmap(imageLayerParams.previewBitmap, imageMatrix, null);

        return true;
    }
    //endregion

    //region Touch
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both layouts are rebuilt on every measure pass; after super.onMeasure, the measured size
        // is set, so the update methods read the new size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        updateCropLayout();

        updateImageLayout();

    }

    /**
     * Always returns true, so the view keeps receiving the whole gesture. downX/downY hold the
     * previous event's position, and every event overwrites them at the end, so ACTION_DOWN
     * records the start point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float downX = touchParams.downX;
        float downY = touchParams.downY;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new first finger selects drag mode.
                touchParams.touchDownType = TouchParams.TouchDownType.TouchDownSinger;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger is ignored.
                if (event.getPointerCount() == 2) {
                    touchParams.touchDownType = TouchParams.TouchDownType.TouchDownPointer2;

                    touchParams.pointerDistance = getPointerDistance(event);
                    touchParams.pointer2X = (event.getX(0) + event.getX(1)) / 2;
                    touchParams.pointer2Y = (event.getY(0) + event.getY(1)) / 2;
                    // Computes the pivot term for the current zoom around the new midpoint, and
                    // moves the difference into startX so that width + startX + lastX, and with it
                    // the image, stays put. Example: at zoom 2 with old lastX -450 and a new
                    // midpoint 300 in, the new term is -300 and startX drops by 150.
                    float pivotX = (touchParams.pointer2X - imageLayerParams.width) * (1 - touchParams.scaleX);
                    float pivotY = (touchParams.pointer2Y - imageLayerParams.height) * (1 - touchParams.scaleX);
                    touchParams.startX += touchParams.lastX - pivotX;
                    touchParams.startY += touchParams.lastY - pivotY;
                    touchParams.lastX = pivotX;
                    touchParams.lastY = pivotY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The zoom reached here becomes the base for the next pinch. touchDownType stays
                // in pinch mode, so the remaining finger does not drag until a new ACTION_DOWN.
                touchParams.touchSlopScale = touchParams.scaleX;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchParams.touchDownType == TouchParams.TouchDownType.TouchDownSinger) {
                    if (event.getPointerCount() == 1) {
                        float x = event.getX();
                        float y = event.getY();
                        float distance = distance(downX, downY, x, y);
                        // downX/downY are refreshed after every event, so the slop is checked per
                        // step, and each step shorter than touchSlop is dropped.
                        if (distance >= touchSlop) {

                            int strokeWidth = cropLayerParams.strokeWidth;
                            int radius = cropLayerParams.radius;
                            int cropRight = strokeWidth;
                            int cropBottom = radius;
                            if (cropLayerParams.shapeType == CropLayerParams.ShapeType.Rectangle) {
                                cropRight = cropLayerParams.strokeWidth + cropLayerParams.cropX;
                                cropBottom = cropLayerParams.radius + cropLayerParams.cropY;
                            } else if (cropLayerParams.shapeType == CropLayerParams.ShapeType.Round) {
                                cropBottom = cropLayerParams.radius + (cropLayerParams.cropWidth * 2);
                                cropRight = cropLayerParams.strokeWidth + (cropLayerParams.cropWidth * 2);
                            }
                            int cropLeft = cropLayerParams.strokeWidth;
                            int cropTop = cropLayerParams.radius;

                            float moveX = x - downX;
                            float moveY = y - downY;

                            // Keep the image covering the crop area while dragging
                            float newLeft = imageLayerParams.width + touchParams.startX + touchParams.lastX + moveX;
                            // Keeps the left edge no further right than the window's left, and the
                            // right edge (left plus preview width times zoom) no further left than
                            // the window's right. Example: with window 150..750, a 900-wide
                            // preview at zoom 1 and width 0, the left is held within -150..150.
                            if (newLeft > cropLeft) {
                                newLeft = cropLeft;
                            } else if (newLeft + imageLayerParams.offsetX * touchParams.scaleX < cropRight){
                                newLeft = cropRight - imageLayerParams.offsetX * touchParams.scaleX;
                            }
                            float newTop = imageLayerParams.height + touchParams.startY + touchParams.lastY + moveY;
                            if (newTop > cropTop) {
                                newTop = cropTop;
                            } else if (newTop + imageLayerParams.offsetY * touchParams.scaleX < cropBottom) {
                                newTop = cropBottom - imageLayerParams.offsetY * touchParams.scaleX;
                            }
                            // Only startX/startY absorb the move; lastX/lastY keep the zoom's
                            // pivot term.
                            touchParams.startX = newLeft - imageLayerParams.width - touchParams.lastX;
                            touchParams.startY = newTop - imageLayerParams.height - touchParams.lastY;
                            touchParams.touchStatus = TouchParams.TouchStatus.MoveStatus;
                            postInvalidate();
                        }
                        touchParams.downX = x;
                        touchParams.downY = y;
                    }
                } else if (touchParams.touchDownType == TouchParams.TouchDownType.TouchDownPointer2) {
                    if (event.getPointerCount() == 2) {
                        float pointerDistance = getPointerDistance(event);
                        // Applies the ratio of the current finger distance to the starting
                        // distance to the zoom at the pinch start, so it is not compounded per
                        // event. Example: a base of 1 with the distance growing from 200 to 300
                        // gives 1.5.
                        float factorX = pointerDistance / touchParams.pointerDistance;
                        // Any status other than InitStatus stops later measure passes from
                        // resetting the gesture through initTouchState.
                        TouchParams.TouchStatus status = pointerDistance > touchParams.pointerDistance ? TouchParams.TouchStatus.ZoomOutStatus : TouchParams.TouchStatus.ZoomInStatus;
                        touchParams.touchStatus = status;

                        float scale = touchParams.touchSlopScale * factorX;
                        // Clamps the zoom to 0.2..4 and then raises it to the covering minimum,
                        // which wins even above 4.
                        if (scale > 4) {
                            scale = 4;
                        } else if (scale < 0.2f) {
                            scale = 0.2f;
                        }
                        float minScale = computeMinScale();

                        if (scale < minScale) {
                            scale = minScale;
                        }

                        // With startX fixed, lastX = p * (1 - scale) zooms about the midpoint
                        // stored at ACTION_POINTER_DOWN; for example, scale 1.5 with p 450 gives
                        // lastX -225.
                        float offsetX = touchParams.pointer2X - imageLayerParams.width;
                        float offsetY = touchParams.pointer2Y - imageLayerParams.height;

                        // Zoom around the midpoint of the two pointers
                        float changeScale = 1 - scale;
                        touchParams.scaleX = scale;
                        touchParams.lastX = offsetX * changeScale;
                        touchParams.lastY = offsetY * changeScale;
                        postInvalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                break;

        }
        touchParams.downX = event.getX();
        touchParams.downY = event.getY();
        return true;
    }
    //endregion
}

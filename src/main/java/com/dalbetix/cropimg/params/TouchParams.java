/*
 * Mutable gesture state for the crop view: what a touch acts on, its phase, whether one or two
 * fingers went down, the pointer positions recorded during the gesture, and the zoom factors.
 */
package com.dalbetix.cropimg.params;

public class TouchParams {

    /**
     * 触摸类型，拖动图片or调整裁剪区域
     */
    public TouchType touchType = TouchType.ImageLayer;
    /**
     * 触摸状态
     */
    public TouchStatus touchStatus = TouchStatus.InitStatus;
    /**
     * 按下类型，单指或双指
     */
    public TouchDownType touchDownType;
    public float scaleX = 1f;
    public float scaleY = 1f;
    /**
     * Zoom at the end of the last pinch, the base the next pinch multiplies.
     */
    public float touchSlopScale = 1f;

    public float downX;
    public float downY;
    public float pointer2X;
    public float pointer2Y;
    public float startX;
    public float startY;

    public float pointerDistance;
    public float lastX;
    public float lastY;

    /**
     * A touch drags the image by default, since touchType starts at ImageLayer.
     */
    public enum TouchType {
        ImageLayer,
        CropLayer,
    }

    public enum TouchStatus {
        InitStatus,
        MoveStatus,
        ZoomOutStatus,
        ZoomInStatus
    }

    public enum TouchDownType {
        TouchDownSinger,
        TouchDownPointer2,
    }
}

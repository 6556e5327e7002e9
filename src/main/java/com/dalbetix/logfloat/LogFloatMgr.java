package com.dalbetix.logfloat;

/**
 * Controls a floating debug overlay that shows appended log text.
 */
public interface LogFloatMgr {
    /**
     * 显示调试 float window
     */
    void show();

    /**
     * 隐藏调试 float window
     */
    void hide();

    /**
     * 设置是否显示日志 float window
     *
     * @return true:设置成功 false:设置失败
     */
    boolean setShowLogFloat(boolean showLogFloat);

    /**
     * 当前系统是否支持 overlay window
     *
     * @return true:支持
     */
    boolean isOverlaySupported();

    /**
     * append a log to float window
     */
    void appendLog(String log);

    /**
     * Returns the input pretty-printed when it parses as a JSON object, otherwise returns it
     * unchanged.
     */
    String formatJson(String jsonStr);

    boolean isShowLogFloat();

    boolean canDrawOverlays();

    String formatTime(long timeStamp);
}

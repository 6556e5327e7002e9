package com.dalbetix.enums;

/**
 * File Name: LedMode
 * Description: led灯模式
 */
public enum LedMode {
    // 关闭
    OFF(0),
    // 全亮同色
    SAME(1),
    // 异色模式
    DIFF(2);


    /**
     * Wire value, 0 to 2; this is not the ordinal.
     */
    public int value;

    LedMode(int value) {
        this.value = value;
    }
}

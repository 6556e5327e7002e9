/*
 * Error for Bluetooth operations that holds a numeric code, normally one of the CODE_ constants,
 * and a free-form info string.
 */
package com.dalbetix.throwable;

/**
 * 蓝牙操作中的错误类型
 */
public class BleThrowable extends Throwable {
    // 连接设备时，出现超时异常
    public static final int CODE_TIME_OUT = 1;
    // 连接设备时，出现连接异常
    public static final int CODE_CONN_FAIL = 10;
    // 扫描蓝牙设备时，已经再扫描了
    public static final int CODE_SCANNING = 15;
    // 正在连接中
    public static final int CODE_CONNECTING = 11;
    // 连接已断开
    public static final int CODE_CONN_DISCONNECTED = 12;
    // 写入消息时出现异常time out fail or other excetion
    public static final int CODE_WRITE_FAIL = 13;
    // 扫描蓝牙设备时，扫描异常
    public static final int CODE_SCAN_FAIL = 14;

    // 写入数据时，正在写入数据
    public static final int CODE_WRITING = 16;
    // 解析通知数据异常
    public static final int CODE_NOTIFY_PARSE_FAIL = 17;

    // 设备不存在
    public static final int CODE_NO_DEVICE = 18;
    public static final int CODE_ERROR_NO_DEVICE = 19;
    // 其他错误
    public static final int CODE_NULL = -1;


    // 数据操作异常，密码错误
    public static final int CODE_PASSWORD_ERROR = 18;


    public static final int CODE_CONNECT_CMD_ERROR = 20;
    /**
     * The constructors do not check the code against the constants, so any int is accepted and
     * comparisons are by value.
     */
    public final int code;
    public final String info;

    /**
     * With no arguments the code is CODE_CONN_FAIL (10); info here and in the one-argument form is
     * the text "null", not a null reference.
     */
    public BleThrowable(){
        this.code = CODE_CONN_FAIL;
        this.info = "null";
    }

    public BleThrowable(int code) {
        this.code = code;
        this.info = "null";
    }

    public BleThrowable(int code, final String info) {
        this.code = code;
        this.info = info;
    }
}

package com.dalbetix.push.event;

/**
 * 设备绑定
 */
public class NewDeviceBindEvent {
}

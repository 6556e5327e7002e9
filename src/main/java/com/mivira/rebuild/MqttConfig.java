package com.mivira.rebuild;

/**
 * Settings shared by every MQTT connection made after they are set.
 */
public class MqttConfig {
    public static String userName;
    public static String password;
    public static boolean cleanSession = true;
    public static int qos = 1;
    public static int retain = 0;
    public static int keepAlive = 15;
}

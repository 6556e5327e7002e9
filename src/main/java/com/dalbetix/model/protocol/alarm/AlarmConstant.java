package com.dalbetix.model.protocol.alarm;

/**
 * Interface used purely as a constant holder; values are wire codes, so changing one changes what
 * the device receives.
 */
public interface AlarmConstant {

    /**
     * 告警音量最小值
     */
    int ALARM_VOLUME_MIN = 0;

    /**
     * 告警音量最大值
     */
    int ALARM_VOLUME_MAX = 100;

    // region 告警配置

    /**
     * 已启用
     */
    int ALARM_CONFIG_ENABLE = 1;

    /**
     * 未启用
     */
    int ALARM_CONFIG_DISABLE = 2;

    // endregion

    // region 告警歌曲

    /**
     * MSH450 告警歌曲-1 id = 1
     */
    int ALARM_CONFIG_MSH450_SONG_1 = 1;

    /**
     * MSH450 告警歌曲-2 id = 2
     */
    int ALARM_CONFIG_MSH450_SONG_2 = 2;

    /**
     * MSH450 告警歌曲-3 id = 3
     */
    int ALARM_CONFIG_MSH450_SONG_3 = 3;

    /**
     * MSH450 告警歌曲-4 id = 4
     */
    int ALARM_CONFIG_MSH450_SONG_4 = 4;

    /**
     * MSH450 告警歌曲-5 id = 5
     */
    int ALARM_CONFIG_MSH450_SONG_5 = 5;

    /**
     * MSH450 告警歌曲-6 id = 6
     */
    int ALARM_CONFIG_MSH450_SONG_6 = 6;

    /**
     * MSH450 告警歌曲-7 id = 7
     */
    int ALARM_CONFIG_MSH450_SONG_7 = 7;

    // endregion

    // region 告警请求

    /**
     * 告警事件值-开始
     */
    int ALARM_EVENT_VALUE_EXECUTE = 1;

    /**
     * 告警事件值-结束
     */
    int ALARM_EVENT_VALUE_NORMAL = 2;

    // endregion

    // region 内部告警
    /**
     * pub自身告警
     */
    int INTER_ALARM_EVENT_TYPE_OWN = 1;

    /**
     * pub id 为源，触发对应sub告警
     */
    int INTER_ALARM_EVENT_TYPE_INTER = 2;

    /**
     * pub id 为源 ，触发对应sub告警，同时pub自身告警
     */
    int INTER_ALARM_EVENT_TYPE_INTER_AND_SRC = 3;

    // endregion
}

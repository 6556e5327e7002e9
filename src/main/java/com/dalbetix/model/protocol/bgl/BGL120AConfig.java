/*
 * Groups the grow-light settings for one channel: a cultivation environment, a growth stage, and a
 * daily lighting start time given as a ScheduleOffset. Each part is its own Serializable class, so
 * the whole tree can pass through Java serialization. Any part left null is simply absent.
 * GrowthStageConfig holds one stage code. EnvironmentConfig holds a start time, an end time and a
 * map of answers keyed by string.
 */
package com.dalbetix.model.protocol.bgl;

import com.dalbetix.model.protocol.hub.msma.ScheduleOffset;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <h2>BGL120AConfig</h2>
 *
 */
public class BGL120AConfig implements Serializable {
    /**
     * 培养环境
     */
    private EnvironmentConfig cultivationEnv;

    /**
     * 生长阶段
     */
    private GrowthStageConfig growthStage;
    /**
     * 每天照明开始时间
     */
    private ScheduleOffset lightingStartTime;

    public BGL120AConfig() {
    }

    public EnvironmentConfig getCultivationEnv() {
        return cultivationEnv;
    }

    public GrowthStageConfig getGrowthStage() {
        return growthStage;
    }

    public ScheduleOffset getLightingStartTime() {
        return lightingStartTime;
    }

    public void setCultivationEnv(EnvironmentConfig environmentConfig) {
        this.cultivationEnv = environmentConfig;
    }

    public void setGrowthStage(GrowthStageConfig growthStageConfig) {
        this.growthStage = growthStageConfig;
    }

    public void setLightingStartTime(ScheduleOffset lightingStartTime) {
        this.lightingStartTime = lightingStartTime;
    }

    /**
     * Stage codes 1 to 4 stand for germination, growth, flowering and universal, with -1 for
     * unknown. The no-argument constructor leaves stage at 0, which is none of these.
     */
    public static class GrowthStageConfig implements Serializable {
        /**
         * 发芽期
         */
        public final static int STAGE_GERMINATION = 1;
        /**
         * 生长期
         */
        public final static int STAGE_GROWTH = 2;
        /**
         * 开花期
         */
        public final static int STAGE_FLOWER = 3;
        /**
         * 未知阶段
         */
        public final static int STAGE_UNKNOWN = -1;
        /**
         * 通用
         */
        public final static int STAGE_UNIVERSAL = 4;

        public GrowthStageConfig() {

        }

        /**
         * Lets callers build a stage in one step, as new GrowthStageConfig(STAGE_FLOWER) giving
         * stage 3.
         */
        public GrowthStageConfig(int stage) {
            this.stage = stage;
        }

        private int stage;

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }
    }

    public static class EnvironmentConfig implements Serializable {
        /**
         * Declared as HashMap, not Map, so callers and binders must supply that concrete type.
         */
        private HashMap<String, Integer> answer;
        /**
         * Boxed, so null means unset rather than time 0; the same holds for startTime.
         */
        private Integer endTime;
        private Integer startTime;

        public HashMap<String, Integer> getAnswer() {
            return answer;
        }

        public Integer getEndTime() {
            return endTime;
        }

        public Integer getStartTime() {
            return startTime;
        }

        public void setAnswer(HashMap<String, Integer> answer) {
            this.answer = answer;
        }

        public void setEndTime(Integer endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(Integer startTime) {
            this.startTime = startTime;
        }
    }
}

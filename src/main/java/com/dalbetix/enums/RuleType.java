/*
 * Rule kinds with integer codes 1, 2 and 3, held in a package-private field.
 */
package com.dalbetix.enums;

public enum  RuleType {
    SCHEDULE(1),//定时
    AUTO_OFF(2),//焕芯
    SCENE_SCHEDULE(3);//场景定时

    int value;

    RuleType(int value) {
        this.value = value;
    }
}

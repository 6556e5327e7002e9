/*
 * Holds evaluation invite state in public fields with no accessors, and unlike the other models
 * here it is not Serializable; the string constants name status values, and OPEN and CLOSE give 1
 * and 0.
 */
package com.dalbetix.model.protocol.invite;

public class InviteInfo {
    public String evaluateStatus;
    public static final String ENJOY = "enjoy";
    public static final String DISLIKE  = "dislike";
    public static final String UNINVITED  = "unInvited";// 默认未邀请
    public static final String NOT_REMIND  = "notRemind";// 不再提醒
    public static final String STORE_SURE  = "storeSure";// 确认去商店评分
    public static final String FEEDBACK_SURE  = "feedBackSure";// 确定评分反馈
    public static final String INVITED  = "invited";// 发起邀请
    public static final String LATER = "later";// 稍后评价

    public static final int OPEN = 1;
    public static final int CLOSE = 0;
    /**
     * Both int fields start at 0, which equals CLOSE.
     */
    public int evaluateType;
    public int isAlert;
}

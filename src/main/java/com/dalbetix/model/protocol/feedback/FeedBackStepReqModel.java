/*
 * Base request for one feedback step, holding sid and a step string, with the subclasses in this
 * package adding their own fields.
 */
package com.dalbetix.model.protocol.feedback;

import java.io.Serializable;

public class FeedBackStepReqModel implements Serializable {
    /**
     * These are the values offered for step, but setStep does not check them.
     */
    public static final String STEP_CATE = "cate";
    public static final String STEP_DEVICE = "device";
    public static final String STEP_PROBLEM = "problem";

    private String sid;
    private String step;

    public String getSid() {
        return sid;
    }

    public String getStep() {
        return step;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStep(String step) {
        this.step = step;
    }
}

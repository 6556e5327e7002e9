package com.dalbetix.model.protocol.feedback;

/**
 * Answer to a feedback step: the session id that links the steps.
 */
public class FeedbackRespModel {

    /**
     * Null until set. The same sid links each following step.
     */
    private String sid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}

/*
 * Category-step feedback request that inherits sid, step and Serializable from
 * FeedBackStepReqModel and adds the chosen category ids, a free-text remark and a source number.
 */
package com.dalbetix.model.protocol.feedback;

import java.util.List;

public class FeedbackCateReqModel extends FeedBackStepReqModel {
    /**
     * 反馈类别id
     */
    private List<Integer> cateIds;
    /**
     * 其他建议内容
     */
    private String remark;
    /**
     * A boxed Integer stays null when never set, whereas an int would read 0.
     */
    private Integer source;

    public List<Integer> getCateIds() {
        return cateIds;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getSource() {
        return source;
    }

    public void setCateIds(List<Integer> cateIds) {
        this.cateIds = cateIds;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}

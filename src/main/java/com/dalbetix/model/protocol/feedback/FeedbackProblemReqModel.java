/*
 * Problem-step feedback request that adds description text, a contact email, a list of image URLs
 * and the router model to the inherited sid and step.
 */
package com.dalbetix.model.protocol.feedback;

import java.util.List;

public class FeedbackProblemReqModel extends FeedBackStepReqModel {
    private String content;

    private String email;

    private List<String> imgUrls;

    /**
     * 路由器型号
     */
    private String routerModel;

    public String getContent() {
        return content;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public String getRouterModel() {
        return routerModel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The caller's list reference is stored as is, so later edits to that list show through
     * getImgUrls.
     */
    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setRouterModel(String routerModel) {
        this.routerModel = routerModel;
    }
}

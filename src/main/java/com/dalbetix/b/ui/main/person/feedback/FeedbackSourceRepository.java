/*
 * Process-wide singleton holding the chosen issue models, devices and content text until clear is
 * called. Setters store the given list references directly and getters return them, so callers
 * share the same lists.
 */
package com.dalbetix.b.ui.main.person.feedback;

import com.dalbetix.model.protocol.OriginDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈页面数据存储仓库
 */
public class FeedbackSourceRepository {
    private static FeedbackSourceRepository instance;

    public static FeedbackSourceRepository getInstance() {
        if (instance == null) {
            synchronized (FeedbackSourceRepository.class) {
                if (instance == null) {
                    instance = new FeedbackSourceRepository();
                }
            }
        }
        return instance;
    }

    private List<MSFeedbackIssueModel> issueModels = new ArrayList<>();

    private List<OriginDevice> devices;
    private String content;

    private FeedbackSourceRepository() {
    }

    /**
     * Empties the lists in place rather than replacing them, so every holder of the same reference
     * sees them empty. A list handed to a setter must therefore support clear(). The null checks
     * cover devices before setDevices and a null passed to either setter.
     */
    public void clear() {
        content = null;

        if (issueModels != null) {
            issueModels.clear();
        }
        if (devices != null) {
            devices.clear();
        }
    }

    public List<MSFeedbackIssueModel> getIssueModels() {
        return issueModels;
    }

    public List<OriginDevice> getDevices() {
        return devices;
    }

    public String getContent() {
        return content;
    }

    public void setIssueModels(List<MSFeedbackIssueModel> models) {
        issueModels = models;
    }

    public void setDevices(List<OriginDevice> deviceList) {
        this.devices = deviceList;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

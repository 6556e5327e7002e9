/*
 * Serializable record of one terms document as TermsRepository stores it: its type, version, start
 * time, status, content, and whether its report succeeded. TermsRepository compares type with "pp"
 * and "tou", and status with 1 for pending and 2 for agreed.
 */
package com.dalbetix.data.terms;

import java.io.Serializable;

public class Terms implements Serializable {

    private String type;
    private int startTime;
    private int version;
    private int status;
    private String content;
    /**
     * Set to false when a document is parsed or when a merge brings a new version.
     * findPendingTerms ignores pending entries where this is true.
     */
    private boolean reportSucc;

    public String getContent() {
        return content;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public boolean isReportSucc() {
        return reportSucc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReportSucc(boolean reportSucc) {
        this.reportSucc = reportSucc;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Includes the full content text, so the output grows with the document.
     */
    @Override
    public String toString() {
        return "Terms{" +
                "type='" + type + '\'' +
                ", startTime=" + startTime +
                ", version=" + version +
                ", status=" + status +
                ", content='" + content + '\'' +
                ", reportSucc=" + reportSucc +
                '}';
    }
}

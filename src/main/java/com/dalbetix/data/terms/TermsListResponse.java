/*
 * Response model for the terms list, a plain bean whose nested type describes each notice entry.
 */
package com.dalbetix.data.terms;

import java.util.List;

/**
 * The terms list the server returns under "notice".
 */
public class TermsListResponse {

    private List<TermsResponse> notice;

    public List<TermsResponse> getNotice() {
        return notice;
    }

    public void setNotice(List<TermsResponse> notice) {
        this.notice = notice;
    }

    /**
     * One terms notice with its type, version, start time, status and text content; startTime is a
     * 32-bit int, not a long.
     */
    public static class TermsResponse {
        private String type;
        private int version;
        private int startTime;
        private int status;
        private String content;

        /**
         * Type and version together identify a notice in the same way that TermsAgreeItem's type
         * and version do.
         */
        public String getType() {
            return type;
        }

        public int getVersion() {
            return version;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

/*
 * Data holder for the body of the terms-agreement request, with one nested item for each accepted
 * terms type and version.
 */
package com.dalbetix.data.terms;

import java.util.List;

/**
 * Body of the terms agree request: {"agree":[{"type":"pp","version":2}, ...]}.
 */
public class TermsAgreeRequest {

    private List<TermsAgreeItem> agree;

    public List<TermsAgreeItem> getAgree() {
        return agree;
    }

    public void setAgree(List<TermsAgreeItem> agree) {
        this.agree = agree;
    }

    /**
     * One element of the agree array: type names the terms document and version says which version
     * was accepted.
     */
    public static class TermsAgreeItem {
        private String type;
        private int version;

        public String getType() {
            return type;
        }

        public int getVersion() {
            return version;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}

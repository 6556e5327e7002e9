/*
 * Serializable bean for a batch of signed upload forms. Values shared by every upload (bucket,
 * upload, download and thumbnail domains, signing algorithm) appear once at the top level.
 * formDataList holds one Item per upload with its own key, policy, credential, date, token and
 * signature. Together, the top-level fields and one Item cover every field of AwsPreSign, plus
 * thumbDomain.
 */
package com.dalbetix.data.aws;

import java.io.Serializable;
import java.util.List;

public class AwsPreSignList implements Serializable {

    /**
     * bucket : str
     * downloadDomain : str
     * uploadDomain : str
     * thumbDomain : str
     * xAmzAlgorithm : str
     * formDataList : [{"key":"str","policy":"str","xAmzSignature":"str","xAmzCredential":"str","xAmzDate":"str","xAmzSecurityToken":"str"}]
     */

    private String bucket;
    private String downloadDomain;
    private String uploadDomain;
    private String thumbDomain;
    private String xAmzAlgorithm;
    /**
     * Null until setFormDataList runs; the setter stores the given list object itself, so
     * getFormDataList returns that same list and changes made through either reference are shared.
     */
    private List<Item> formDataList;

    public String getBucket() {
        return bucket;
    }

    public String getDownloadDomain() {
        return downloadDomain;
    }

    public List<Item> getFormDataList() {
        return formDataList;
    }

    public String getThumbDomain() {
        return thumbDomain;
    }

    public String getUploadDomain() {
        return uploadDomain;
    }

    /**
     * The lowercase x keeps the JavaBeans property name as xAmzAlgorithm, which matches the field
     * and the documented key.
     */
    public String getxAmzAlgorithm() {
        return xAmzAlgorithm;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setDownloadDomain(String downloadDomain) {
        this.downloadDomain = downloadDomain;
    }

    public void setFormDataList(List<Item> formDataList) {
        this.formDataList = formDataList;
    }

    public void setThumbDomain(String thumbDomain) {
        this.thumbDomain = thumbDomain;
    }

    public void setUploadDomain(String uploadDomain) {
        this.uploadDomain = uploadDomain;
    }

    public void setxAmzAlgorithm(String xAmzAlgorithm) {
        this.xAmzAlgorithm = xAmzAlgorithm;
    }

    /**
     * Per-upload part of the batch. It carries no algorithm, bucket or domain, so a complete form
     * needs those values from the enclosing AwsPreSignList.
     */
    public static class Item implements Serializable {
        /**
         * key : str
         * policy : str
         * xAmzSignature : str
         * xAmzCredential : str
         * xAmzDate : str
         * xAmzSecurityToken : str
         */

        private String key;
        private String policy;
        private String xAmzCredential;
        private String xAmzDate;
        private String xAmzSecurityToken;
        private String xAmzSignature;

        public String getKey() {
            return key;
        }

        public String getPolicy() {
            return policy;
        }

        public String getxAmzCredential() {
            return xAmzCredential;
        }

        public String getxAmzDate() {
            return xAmzDate;
        }

        public String getxAmzSecurityToken() {
            return xAmzSecurityToken;
        }

        /**
         * Same naming rule as the outer getters: under JavaBeans rules this getter maps to the
         * property xAmzSignature.
         */
        public String getxAmzSignature() {
            return xAmzSignature;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public void setxAmzCredential(String xAmzCredential) {
            this.xAmzCredential = xAmzCredential;
        }

        public void setxAmzDate(String xAmzDate) {
            this.xAmzDate = xAmzDate;
        }

        public void setxAmzSecurityToken(String xAmzSecurityToken) {
            this.xAmzSecurityToken = xAmzSecurityToken;
        }

        public void setxAmzSignature(String xAmzSignature) {
            this.xAmzSignature = xAmzSignature;
        }
    }
}

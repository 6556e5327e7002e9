/*
 * Serializable bean holding the values of one AWS signed upload form: the bucket, the object key,
 * the policy and the x-amz signing fields, plus the domains to upload to and download from. Every
 * field is a plain string with no checks, so a field stays null until it is set.
 */
package com.dalbetix.data.aws;

import java.io.Serializable;

public class AwsPreSign implements Serializable {

    private String bucket;
    private String downloadDomain;
    /**
     * Object key the upload is stored under in the bucket.
     */
    private String key;
    private String policy;
    private String uploadDomain;
    private String xAmzAlgorithm;
    private String xAmzCredential;
    private String xAmzDate;
    private String xAmzSecurityToken;
    private String xAmzSignature;

    public String getBucket() {
        return bucket;
    }

    public String getDownloadDomain() {
        return downloadDomain;
    }

    public String getKey() {
        return key;
    }

    public String getPolicy() {
        return policy;
    }

    public String getUploadDomain() {
        return uploadDomain;
    }

    /**
     * The lowercase x after get makes JavaBeans-based mappers name the property xAmzAlgorithm;
     * getXAmzAlgorithm would instead yield XAmzAlgorithm, because a name whose first two letters
     * are capitals keeps its case. The same holds for the other x-amz getters and setters.
     */
    public String getxAmzAlgorithm() {
        return xAmzAlgorithm;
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

    public String getxAmzSignature() {
        return xAmzSignature;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setDownloadDomain(String downloadDomain) {
        this.downloadDomain = downloadDomain;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setUploadDomain(String uploadDomain) {
        this.uploadDomain = uploadDomain;
    }

    public void setxAmzAlgorithm(String xAmzAlgorithm) {
        this.xAmzAlgorithm = xAmzAlgorithm;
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

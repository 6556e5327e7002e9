/*
 * Mutable holder that pairs a local File with its download URL, file name, extension type and a
 * payload of caller-chosen type T. Only the file and URL can be read back through getters.
 * toString reports the file, extension type, URL and payload, but not the file name.
 */
package com.dalbetix.data.aws;

import java.io.File;

public class AwsDownloadUrlWrapper<T> {
    private File file;
    private String extensionType;
    private String downloadUrl;
    private String fileName;
    private T t;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getFile() {
        return file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExtensionType(String extensionType) {
        this.extensionType = extensionType;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setT(T t) {
        this.t = t;
    }

    /**
     * Labels the file and URL as mFile and mDownloadUrl, which differ from the field names, so
     * logs will not match the getters.
     */
    @Override
    public String toString() {
        return "AwsDownloadUrlWrapper{" +
                "mFile=" + file +
                ", extensionType='" + extensionType + '\'' +
                ", mDownloadUrl='" + downloadUrl + '\'' +
                ", t=" + t +
                '}';
    }
}

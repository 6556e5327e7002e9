/*
 * Plain mutable holder that ties a file and its name to a payload of caller-chosen type T; nothing
 * is checked, so any field stays null until its setter runs.
 */
package com.dalbetix.data.aws;

import java.io.File;

public class AwsFileWrapper<T> {
    private String name;
    private File file;
    private T data;

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public T getData() {
        return data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setData(T data) {
        this.data = data;
    }
}

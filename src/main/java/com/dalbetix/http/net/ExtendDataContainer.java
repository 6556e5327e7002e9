package com.dalbetix.http.net;

/**
 * A response payload together with the data version the server sent with it.
 */
public class ExtendDataContainer<T> {

    private final T data;
    /**
     * Version stays null until setVersion. Data is fixed at construction and may be null.
     */
    private String version;

    public ExtendDataContainer(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

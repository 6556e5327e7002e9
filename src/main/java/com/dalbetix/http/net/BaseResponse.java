/*
 * Holds the wrapped reply of a network call: a payload of generic type T plus two status codes, an
 * info message, a version and a timestamp, all read and written through plain getters and setters.
 * Both status codes start at Integer.MIN_VALUE, so a reply in which a status was never filled can
 * be told apart from a real 0. CacheResultFunc1 reads these fields to choose between success and a
 * specific error.
 */
package com.dalbetix.http.net;

/**
 * 基础的网络请求的返回实体
 * 里面只有包装的结构，具体使用泛型T的字段由各个具体的被请求的对象决定
 *
 * @param <T> :其中返回的真实数据结构是变化的,使用泛型描述
 */
public class BaseResponse<T> {

    /**
     * 方法返回数据
     */
    private T data;
    /**
     * sysStatus值为0时表示接口调用成功，请求到达服务器，并返回响应。否则表示失败。
     */
    private int sysStatus = Integer.MIN_VALUE;
    /**
     * ApiStatus值为0时表示接口调用成功且成功返回数据data
     * 否则表示请求到达服务器，但由于传入参数有误或者其他各种原因造成失败
     */
    private int apiStatus = Integer.MIN_VALUE;
    /**
     * 如果发生异常，此属性的值便是异常信息
     */
    private String info;

    /**
     * On success CacheResultFunc1 copies this into the ExtendDataContainer it emits.
     */
    private String version;

    private String timestamp;

    public int getApiStatus() {
        return apiStatus;
    }

    public T getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public int getSysStatus() {
        return sysStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setApiStatus(int apiStatus) {
        this.apiStatus = apiStatus;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSysStatus(int sysStatus) {
        this.sysStatus = sysStatus;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // version is left out of this text, while the other five fields are printed in this fixed
        // order.
        return "BaseResponse{" +
                "data=" + data +
                ", info='" + info + '\'' +
                ", apiStatus=" + apiStatus +
                ", sysStatus=" + sysStatus +
                ", timestamp='" + timestamp +'\'' +
                '}';
    }
}

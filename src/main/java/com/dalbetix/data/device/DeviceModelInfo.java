/*
 * Serializable holder for one device model: a key, resource ids for the product picture and model
 * name, a list of device type strings, a region and a link class. It has plain getters and setters
 * and no logic, plus a product_model_name field that is deprecated together with its getter and
 * setter.
 */
package com.dalbetix.data.device;

import java.io.Serializable;
import java.util.List;

public class DeviceModelInfo implements Serializable {
    private String key;
    private String product_actual_pic_res_id;
    private String product_model_name_res_id;
    /**
     * The list is held by reference: the setter stores, and the getter returns, the caller's own
     * instance, so later changes to it show through.
     */
    private List<String> device_type_list;
    private String region;
    private String link_class;

    /**
     * Deprecated along with its accessors, while the _res_id name field beside it is not.
     */
    @Deprecated
    private String product_model_name;

    public List<String> getDevice_type_list() {
        return device_type_list;
    }

    public String getKey() {
        return key;
    }

    public String getLink_class() {
        return link_class;
    }

    public String getProduct_actual_pic_res_id() {
        return product_actual_pic_res_id;
    }

    @Deprecated
    public String getProduct_model_name() {
        return product_model_name;
    }

    public String getProduct_model_name_res_id() {
        return product_model_name_res_id;
    }

    public String getRegion() {
        return region;
    }

    public void setDevice_type_list(List<String> device_type_list) {
        this.device_type_list = device_type_list;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLink_class(String link_class) {
        this.link_class = link_class;
    }

    public void setProduct_actual_pic_res_id(String product_actual_pic_res_id) {
        this.product_actual_pic_res_id = product_actual_pic_res_id;
    }

    @Deprecated
    public void setProduct_model_name(String product_model_name) {
        this.product_model_name = product_model_name;
    }

    public void setProduct_model_name_res_id(String product_model_name_res_id) {
        this.product_model_name_res_id = product_model_name_res_id;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}

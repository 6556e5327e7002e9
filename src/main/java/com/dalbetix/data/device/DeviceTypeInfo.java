/*
 * Serializable bean for one product type: a name resource id, a virtual picture resource id and a
 * list of model info strings, with plain accessors only.
 */
package com.dalbetix.data.device;

import java.io.Serializable;
import java.util.List;

public  class DeviceTypeInfo implements Serializable {
    private String product_name_res_id;
    /**
     * The list is stored and returned by reference, not copied.
     */
    private List<String> model_info_list;
    private String product_virtual_pic_res_id;

    public List<String> getModel_info_list() {
        return model_info_list;
    }

    public String getProduct_name_res_id() {
        return product_name_res_id;
    }

    public String getProduct_virtual_pic_res_id() {
        return product_virtual_pic_res_id;
    }

    public void setModel_info_list(List<String> model_info_list) {
        this.model_info_list = model_info_list;
    }

    public void setProduct_name_res_id(String product_name_res_id) {
        this.product_name_res_id = product_name_res_id;
    }

    public void setProduct_virtual_pic_res_id(String product_virtual_pic_res_id) {
        this.product_virtual_pic_res_id = product_virtual_pic_res_id;
    }
}

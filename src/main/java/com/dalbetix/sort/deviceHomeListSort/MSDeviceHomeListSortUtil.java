/*
 * Converts between the stored home-list row and the in-memory sort list, and builds the JSON
 * element that identifies a device. createInnerBean and the repository's getPosition both build
 * elements with buildDeviceElement, so stored and looked-up elements have the same shape.
 */
package com.dalbetix.sort.deviceHomeListSort;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.sort.common.SortInnerBean;

import java.util.List;

public class MSDeviceHomeListSortUtil {

    @Nullable
    public static List<SortInnerBean> parseSortList(@Nullable MSDeviceHomeListSortBean bean) {
        if (bean == null) return null;
        String data = bean.data;
        if (data == null) return null;

        List<SortInnerBean> ret;
        try {
            //noinspection UnnecessaryLocalVariable
            List<SortInnerBean> temp = JSON.parseArray(data, SortInnerBean.class);
            ret = temp;
        } catch (JSONException e) {
            ret = null;
        }

        return ret;
    }

    @Nullable
    public static SortInnerBean createInnerBean(OriginDevice originDevice, int value) {
        if (originDevice == null) return null;
        JSONObject element = buildDeviceElement(originDevice);
        if (element == null) return null;

        return new SortInnerBean(element, value);
    }

    @Nullable
    public static JSONObject buildDeviceElement(OriginDevice originDevice) {
        if (originDevice == null) return null;

        JSONObject ret = new JSONObject();
        String uuid = originDevice.getUuid();
        String type = "normalDevice";
        ret.put("type", type);
        ret.put("uuid", uuid);
        return ret;
    }

    @NonNull
    public static MSDeviceHomeListSortBean createBean(String userGuid, List<SortInnerBean> list) {
        MSDeviceHomeListSortBean bean = new MSDeviceHomeListSortBean();
        bean.userGuid = userGuid;
        bean.data = JSON.toJSONString(list);
        return bean;
    }

}

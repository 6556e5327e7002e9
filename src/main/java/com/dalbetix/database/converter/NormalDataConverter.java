/*
 * Converts a list of NormalData to a JSON string and back with fastjson, so Room can keep the
 * whole list in one text column. Reading text that fastjson cannot parse prints the stack trace
 * and gives null instead of throwing.
 */
package com.dalbetix.database.converter;

import androidx.room.TypeConverter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalbetix.model.protocol.hotdeal.NormalData;

import java.util.List;

public class NormalDataConverter {
    public NormalDataConverter() {
    }

    @TypeConverter
    public static String serializeList(List<NormalData> value) {
        return JSON.toJSONString(value);
    }

    @TypeConverter
    public static List<NormalData> deserializeList(String listJson) {
        List<NormalData> list;
        try {
            list = JSON.parseArray(listJson, NormalData.class);
        } catch (JSONException exception) {
            exception.printStackTrace();
            // A null list here means the stored text could not be parsed, so callers must expect
            // null.
            list = null;
        }
        return list;
    }
}

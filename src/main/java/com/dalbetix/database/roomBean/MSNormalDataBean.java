/*
 * Room row grouping key/value pairs under a numeric type. Room generates the id when a row is
 * inserted with id 0.
 */
package com.dalbetix.database.roomBean;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dalbetix.model.protocol.hotdeal.NormalData;

import java.util.List;

@Entity(tableName = "MSNormalDataBean")
public class MSNormalDataBean {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public int type;

    public List<NormalData> normalData;

}

/*
 * Lists time zones as a signed hour offset from UTC followed by the zone ID. It marks the zone
 * whose ID equals selectedId.
 */
package com.dalbetix.b.adapter;

import com.dalbetix.b.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneAdapter extends BaseQuickAdapter<TimeZone, BaseViewHolder> {
    private String selectedId;

    /**
     * Created once with the adapter, so offsets, daylight saving included, are those in effect at
     * that moment and not at bind time.
     */
    private Date date = new Date();

    public TimeZoneAdapter(int layoutResId, List<TimeZone> data) {

        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeZone item) {

        if (item.getID().equals(selectedId)) {
            helper.setVisible(R.id.select, true);
        } else {
            helper.setVisible(R.id.select, false);
        }

        // Converts milliseconds to hours as a float: a +5:30 zone gives 19800000 / 3600000 = 5.5.
        float offset = (float) item.getOffset(date.getTime()) / (60 * 60 * 1000);
        String format;
        // Whole hours print with no decimal, as "+8" or "-3", where negatives carry their own
        // sign. Other offsets keep one decimal, so 5.5 gives "+5.5" and 5.75 rounds to "+5.8".
        if ((offset * 10 % 10) == 0) {
            format = offset >= 0 ? "+%d %s" : "%d %s";
            format = String.format(format, (int) offset, item.getID());
        } else {
            format = offset >= 0 ? "+%.1f %s" : "%.1f %s";
            format = String.format(format, offset, item.getID());
        }

        helper.setText(R.id.title, format);
    }

    /**
     * Takes effect when rows next bind; rows already shown keep their old mark until then.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

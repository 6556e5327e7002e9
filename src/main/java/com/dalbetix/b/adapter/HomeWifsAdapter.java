/*
 * Shows scanned Wi-Fi networks, each with its decoded SSID and one of four signal icons chosen
 * from the scan's signal value.
 */
package com.dalbetix.b.adapter;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.model.local.LScanInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.SafeUtils;

import java.util.List;

public class HomeWifsAdapter extends BaseQuickAdapter<LScanInfo, BaseViewHolder> {
    public HomeWifsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LScanInfo item) {
        View convertView = helper.getConvertView();
        TextView tv = convertView.findViewById(R.id.tv_name);
        String ssid = SafeUtils.decode(item.getEncodedSsid());
        tv.setText(ssid);

        // signal intensity
        int intensityResId = 0;
        int signal = item.getSignal();
        int intensity;
        // Values of 10 or less, negatives included, map to the weakest level; 90 and above map to
        // the strongest.
        if(signal <= 10){
            intensity = 0;
        }else if(signal >= 90){
            intensity = 3;
        }else {

            // linear mapping of 11 ~ 89 onto levels 0 ~ 2
            int temp = (signal - 10);
            // Example: signal 50 gives temp 40 and v 1.5, truncated to level 1; signal 36 gives
            // 0.975, level 0; signal 89 gives 2.9625, level 2.
            float v = (temp * 3f / 80f);
            intensity = (int)v;
        }
        // Levels 0 to 3 select the level1 to level4 drawables.
        switch (intensity){
            case 0:
                intensityResId = R.drawable.file_ssid_level1;
                break;
            case 1:
                intensityResId = R.drawable.file_ssid_level2;
                break;
            case 2:
                intensityResId = R.drawable.file_ssid_level3;
                break;
            case 3:
                intensityResId = R.drawable.file_ssid_level4;
                break;

                default:
                    break;
        }

        helper.setImageResource(R.id.image, intensityResId);
    }
}

/*
 * Shows a device's energy use in three rows (week, month and total), taken from the first channel
 * of the device passed as "EXTRA_DEVICE". initViews2 shows any consumption already on that channel
 * straight away. It then fetches fresh data, stores it on channel 0 and rebuilds the rows. Each
 * row shows the amount divided by 1000, formatted with the kWh format, and a daily average based
 * on whole days since the device's bind time.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalbetix.R;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;

public class PowerConsumptionActivity extends MBaseActivity2 {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    BaseQuickAdapter<Entity, BaseViewHolder> adapter;

    private OriginDevice device;
    /**
     * The adapter is built over this list, and refreshEntities clears and refills it on each
     * update.
     */
    private List<Entity> entities = new ArrayList<>();


    private void onBackClick(View v) {
        finish();
    }

    /**
     * Needs at least one channel. A channel with no consumption yet gives 0 in all three rows.
     */
    private void refreshEntities() {
        OriginDevice myDevice = device;
        PowerConsumption consumption = device.getChannels().get(0).consumption;
        Objects.requireNonNull(myDevice);
        entities.clear();
        Entity entity1 = new Entity(R.string.week, R.string.power_consumption, R.string.power_daily_average, consumption == null ? 0 : consumption.getWeek());
        Entity entity2 = new Entity(R.string.month, R.string.power_consumption, R.string.power_daily_average, consumption == null ? 0 : consumption.getMonth());
        Entity entity3 = new Entity(R.string.power_total, R.string.power_consumption, R.string.power_daily_average, consumption == null ? 0 : consumption.getTotal());
        entities.add(entity1);
        entities.add(entity2);
        entities.add(entity3);
        adapter.setNewData(entities);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_power_consumption);
        getTitleLayout().setTitle(getString(R.string.power_consumption_title));
        getTitleLayout().setLeftIconResource(R.drawable.posiweb_back_icon, this::onBackClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row works out its daily average when it binds, so the average uses the current time
        // at the moment the row is drawn.
        adapter = new BaseQuickAdapter<Entity, BaseViewHolder>(R.layout.item_power_consume, entities) {
            @Override
            protected void convert(BaseViewHolder helper, Entity item) {
                helper.setText(R.id.tag, item.labelRes);
                helper.setText(R.id.label1, item.firstRes);
                helper.setText(R.id.label2, item.secondRes);
                double value = item.value / 1000.0;
                long time = device.getBindTime();
                // Treats the bind time as seconds, since it is subtracted from the current time in
                // seconds, and floors to whole days. For example, bound 10 days ago: week shows
                // value/7, month shows value/10 and total shows value/10.
                long day = (System.currentTimeMillis() / 1000 - time) / 86400;
                double valuePerDay;
                if (day > 0) {
                    double realDay;
                    // The row's label resource tells which row is being drawn, and it sets how
                    // many days the week and month rows may divide by, at most 7 and 30.
                    switch (item.labelRes) {
                        case R.string.week:
                            realDay = day;
                            if (day > 7) {
                                realDay = 7;
                            }
                            valuePerDay = value / realDay;
                            break;
                        case R.string.month:
                            realDay = day;
                            if (day > 30) {
                                realDay = 30;
                            }
                            valuePerDay = value / realDay;
                            break;
                        case R.string.power_total:
                            // The total row divides by all days since binding, with no cap.
                            valuePerDay = value / day;
                            break;
                        default:
                            valuePerDay = value;
                            break;
                    }
                } else {
                    // When the device was bound less than a day ago, or the bind time is in the
                    // future, day is 0 or negative, so the average equals the total and no
                    // division by zero happens.
                    valuePerDay = value;
                }

                helper.setText(R.id.value1, getString(R.string.energy_kwh_format, value));
                helper.setText(R.id.value2, getString(R.string.energy_kwh_format, valuePerDay));
            }
        };
        recyclerView.setAdapter(adapter);

        // The code needs this extra to be present, because the device is used right away with no
        // null check.
        device = (OriginDevice) getIntent().getSerializableExtra("EXTRA_DEVICE");
        refreshEntities();
        DeviceRepository.getInstance().fetchPowerConsumption(device.uuid)
                .compose(bindToLifecycle())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<PowerConsumption>() {
                    @Override
                    public void onSuccess(PowerConsumption data) {
                        // A null result, or any failure, leaves the cached rows as they are.
                        if (data == null) {
                            return;
                        }
                        device.getChannels().get(0).setConsumption(data);
                        refreshEntities();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // ignored.
                    }
                });
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(R.color.gray_F4F5F9);
    }

    /**
     * One row: labelRes is the row title and also the key that picks the averaging rule, firstRes
     * and secondRes label the two shown values, and value is the raw amount before the division by
     * 1000.
     */
    protected static class Entity {

        public Entity(int labelRes, int firstRes, int secondRes, long value) {
            this.labelRes = labelRes;
            this.firstRes = firstRes;
            this.secondRes = secondRes;
            this.value = value;
        }

        int labelRes;
        int firstRes;
        int secondRes;
        long value;
    }
}

package com.dalbetix.data.device;

import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.ceilingfan.ChannelKey;
import com.dalbetix.model.protocol.consumption.ConsumptionH;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.utils.CurrencyManager;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import rx.Observable;

/**
 * Electricity consumption of a device: daily logs from the cloud and the device, the running
 * total per channel, and the unit price and currency the user set.
 */
public class MSConsumptionRepository {

    /**
     * One preferences file, "consumption", holds both "unit" and "symbolIndex".
     */
    private final SharedPreferencesUtils prefs = new SharedPreferencesUtils("consumption");

    /**
     * Holder idiom: class initialization creates the instance once, on the first call.
     */
    public static MSConsumptionRepository getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final MSConsumptionRepository instance = new MSConsumptionRepository();
    }

    private MSConsumptionRepository() {
    }

    public String getUnit() {
        // "" when no unit was ever set.
        return prefs.getString("unit", "");
    }

    public void setUnit(String unit) {
        prefs.putString("unit", unit);
    }

    /**
     * Index into CurrencyManager's currency symbols; -1 when none was chosen.
     */
    public int getSymbolIndex() {
        return prefs.getInt("symbolIndex", -1);
    }

    public void setSymbolIndex(int index) {
        prefs.putInt("symbolIndex", index);
    }

    /**
     * The chosen currency symbol, or "" when none was chosen.
     */
    public String getSymbol() {
        int index = getSymbolIndex();
        String[] symbols = CurrencyManager.getInstance().getCurrencySymbols();
        // An index outside the current symbol list gives "" instead of throwing, for example after
        // the list shrank.
        return index >= 0 && index < symbols.length ? symbols[index] : "";
    }

    /**
     * The total the device reports for the channel.
     */
    public Observable<Long> getConsumptionTotal(String uuid, int channel) {
        // Only the first entry's total counts. A null or empty answer gives 0.
        return Tcp.getInstance().getConsumptionHistory(uuid, Collections.singletonList(new ChannelKey(channel)))
                .map(list -> list == null || list.isEmpty() ? 0L : list.get(0).getTotal());
    }

    /**
     * Fetches the daily logs up to yearMonth (e.g. "2024-05"), at most one per day of that year,
     * and keeps them on the cached device.
     */
    public Observable<Void> fetchConsumption(String uuid, String yearMonth, int year) {
        // The day count follows the given year: 2024 gives 366 and 2023 gives 365.
        int days = new GregorianCalendar().isLeapYear(year) ? 366 : 365;
        return Remote.getInstance().getConsumptionRecords(uuid, yearMonth, days)
                .map(consumption -> {
                    // A null answer stores an empty list, so the device's earlier logs are
                    // replaced, not kept.
                    storeLogs(uuid, consumption == null ? null : consumption.getList());
                    return null;
                });
    }

    /**
     * Reads the daily logs from the device and keeps them on the cached device.
     */
    public Observable<Void> fetchConsumptionLogs(String uuid) {
        return Tcp.getInstance().getConsumptionLogs(uuid, 0)
                .map(logs -> {
                    storeLogs(uuid, logs);
                    return null;
                });
    }

    /**
     * Both fetches write the same field, so whichever finishes last wins. When the device is not
     * cached, the logs are dropped, and null logs are stored as an empty list.
     */
    private void storeLogs(String uuid, List<ConsumptionLog> logs) {
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
        if (device != null) {
            device.setConsumptionLogs(logs == null ? new ArrayList<>() : logs);
            DeviceRepository.getInstance().updateDevice(device);
        }
    }

    /** The repository keeps nothing per screen: nothing to let go. */
    public void clear() {
    }
}

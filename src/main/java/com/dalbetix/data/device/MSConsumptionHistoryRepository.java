/*
 * Process-wide singleton that reads a channel's consumption history from the device over Tcp,
 * flattens the matching entries into one sorted log list, and caches it in memory under the uuid
 * and channel. getHistoryLogs returns logs for a key only after a syncHistory Observable for that
 * key has been subscribed and has run. fetchHistoryTotal chains the sync and the read, then sums
 * the values.
 */
package com.dalbetix.data.device;

import com.dalbetix.data.device.history.MSHistoryBaseRepository;
import com.dalbetix.model.protocol.ConsumptionLog;
import com.dalbetix.model.protocol.ceilingfan.ChannelKey;
import com.dalbetix.model.protocol.consumption.ConsumptionH;
import com.dalbetix.tcp.Tcp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Hourly consumption history per device channel, as read from the device.
 */
public class MSConsumptionHistoryRepository extends MSHistoryBaseRepository {

    /**
     * The key is uuid + "_" + channel, e.g. "abc_1"; each sync replaces its entry.
     */
    private final Map<String, List<ConsumptionLog>> logsCache = new HashMap<>();

    /**
     * The instance is created once, lazily, the first time getInstance2 is called.
     */
    private static final class Holder {
        static final MSConsumptionHistoryRepository INSTANCE = new MSConsumptionHistoryRepository();
    }

    public static MSConsumptionHistoryRepository getInstance2() {
        return Holder.INSTANCE;
    }

    /**
     * The logs last synced for the channel, oldest first; empty when none were.
     */
    public List<ConsumptionLog> getHistoryLogs(String uuid, int channel) {
        List<ConsumptionLog> logs = logsCache.get(uuid + "_" + channel);
        // On a miss the fresh list is not stored, so additions to it are lost; on a hit the cached
        // list itself is returned.
        return logs == null ? new ArrayList<>() : logs;
    }

    public Observable<Void> syncHistory(String uuid, int channel) {
        return Tcp.getInstance().getConsumptionHistory(uuid, Collections.singletonList(new ChannelKey(channel)))
                .map(list -> {
                    List<ConsumptionLog> logs = new ArrayList<>();
                    if (list != null) {
                        for (ConsumptionH history : list) {
                            // Null entries, entries without data, and entries for other channels
                            // are skipped.
                            if (history != null && history.getChannel() == channel && history.getData() != null) {
                                logs.addAll(history.getData());
                            }
                        }
                    }
                    // Uses ConsumptionLog's natural order, which comes from its Comparable
                    // implementation.
                    Collections.sort(logs);
                    logsCache.put(uuid + "_" + channel, logs);
                    // Emits a single null, which serves only as the completion signal.
                    return null;
                });
    }

    /**
     * Syncs the channel's history from the device and sums the values of its logs.
     */
    public Observable<Long> fetchHistoryTotal(String uuid, int channel) {
        return syncHistory(uuid, channel).map(unused -> {
            // An empty or missing cache entry gives a total of 0.
            long total = 0L;
            for (ConsumptionLog log : getHistoryLogs(uuid, channel)) {
                total += log.getValue();
            }
            return total;
        });
    }
}

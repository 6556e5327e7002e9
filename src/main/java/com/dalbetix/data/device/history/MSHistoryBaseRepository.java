/*
 * Singleton base for history data. It holds a history database handle, an in-memory map of history
 * lists keyed by string, and a preferences store named for sync times. The shown logic aligns
 * second timestamps to hour, day or month boundaries in GMT.
 */
package com.dalbetix.data.device.history;

import android.text.TextUtils;

import com.dalbetix.App;
import com.dalbetix.database.dataRepository.MSNormalHistoryRepository;
import com.dalbetix.model.protocol.history.HistoryDataBean;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MSHistoryBaseRepository {
    protected final MSNormalHistoryRepository normalHistoryRepository;
    protected Map<String, List<HistoryDataBean>> historyCache;
    private static final SharedPreferencesUtils syncTimePrefs;

    static {
        syncTimePrefs = new SharedPreferencesUtils("historySyncTime");
    }

    public MSHistoryBaseRepository() {
        historyCache = new HashMap<>();
        normalHistoryRepository = new MSNormalHistoryRepository(App.getInstance().getContext());
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static final class InstanceHolder {
        static final MSHistoryBaseRepository INSTANCE = new MSHistoryBaseRepository();
    }

    public static MSHistoryBaseRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @param ts       second
     * @param dateType date range type, "1d" or "1m" truncates to the day or month
     * @return second
     */
    public int alignTimestamp(int ts, String dateType) {
        int result = 0;
        // Zero or negative input returns 0.
        if (ts > 0) {
            Calendar gmtC = Calendar.getInstance(TimeZone.getTimeZone("GMT-0:00"));
            // The long multiply keeps timestamps over about 2,147,483 seconds from overflowing
            // int.
            gmtC.setTimeInMillis(ts * 1000L);
            gmtC.set(Calendar.MINUTE, 0);
            gmtC.set(Calendar.SECOND, 0);
            gmtC.set(Calendar.MILLISECOND, 0);

            // Any other dateType keeps the hour, giving the start of the hour. Example: 1700000000
            // is 22:13:20 GMT, so it becomes 1699999200 for an unknown type and 1699920000 for
            // "1d".
            if (TextUtils.equals("1d", dateType)) {
                gmtC.set(Calendar.HOUR_OF_DAY, 0);
            } else if (TextUtils.equals("1m", dateType)) {
                gmtC.set(Calendar.HOUR_OF_DAY, 0);
                gmtC.set(Calendar.DAY_OF_MONTH, 1);
            }
            // The aligned value is never later than ts, so it fits back into int.
            result = (int) (gmtC.getTimeInMillis() / 1000L);
        }
        return result;
    }
}

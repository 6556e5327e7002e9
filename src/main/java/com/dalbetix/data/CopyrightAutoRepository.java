/*
 * Gives the year to show, taken from a server Unix time in seconds when one inside fixed bounds
 * has been set, otherwise from the device clock. Values that are out of range or cannot be parsed
 * are dropped and the earlier value is kept.
 */
package com.dalbetix.data;

import java.util.Calendar;

public class CopyrightAutoRepository {
    private static final long MIN_VALID_TIMESTAMP_SECONDS = 1670169601L;
    private static final long MAX_VALID_TIMESTAMP_SECONDS = 4102416001L;

    private long serverTimeSeconds;

    private CopyrightAutoRepository() {}

    private static final class Holder {
        private static final CopyrightAutoRepository instance = new CopyrightAutoRepository();
    }

    public static CopyrightAutoRepository getInstance() {
        return Holder.instance;
    }

    /**
     * Both bounds are exclusive.
     */
    private boolean isValidTimestamp(long timestamp) {
        return timestamp > MIN_VALID_TIMESTAMP_SECONDS && timestamp < MAX_VALID_TIMESTAMP_SECONDS;
    }

    public void setServerTimeSeconds(long timestamp) {
        if (isValidTimestamp(timestamp)) {
            serverTimeSeconds = timestamp;
        }
    }

    /**
     * A string that is not a plain decimal long is ignored.
     */
    public void setServerTimeFromString(String pushPayload) {
        if (pushPayload == null) {
            return;
        }
        try {
            long timestamp = Long.parseLong(pushPayload);
            setServerTimeSeconds(timestamp);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * serverTimeSeconds starts at 0, which is out of range, so the device clock is used until a
     * valid time arrives; seconds are multiplied by 1000 to get milliseconds, and the year follows
     * the default time zone.
     */
    public int getYear() {
        long timestampMillis = isValidTimestamp(serverTimeSeconds)
                ? serverTimeSeconds * 1000L
                : System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampMillis);
        return calendar.get(Calendar.YEAR);
    }
}

package com.mivira.framework.utils;

import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Identifiers of this phone.
 */
public class PhoneUtils {

    public static String getDeviceId() {
        String id = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null: a missing id gives an empty string.
        return id == null ? "" : id;
    }

    /**
     * A UUID derived from the device id, the same on every call.
     */
    public static String getUuid() {
        // A type 3 UUID (MD5 of the id bytes), so equal ids always give equal UUIDs.
        return UUID.nameUUIDFromBytes(getDeviceId().getBytes(StandardCharsets.UTF_8)).toString();
    }
}

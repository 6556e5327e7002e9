package com.dalbetix.b.ui.alert.critical;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.NotificationUtil;

import java.util.Map;

/**
 * Critical alerts among FCM data messages: a message whose "criticalAlert" entry is "1" (the
 * device's critical-alert switch, 0 off 1 on). It is shown as a notification of its own, from
 * the data's "title" and "body", that opens MainActivity with the message's type and payload.
 */
public class CriticalAlertUtils {

    public static boolean isCriticalAlert(Map<String, String> data) {
        // Null data, or any value other than exactly "1", is not critical.
        return data != null && "1".equals(data.get("criticalAlert"));
    }

    public static void showCriticalAlert(Context context, Map<String, String> data) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", data.get("type"));
        intent.putExtra("payload", data.get("payload"));
        // Each alert gets its own request code. PendingIntents with different codes stay apart, so
        // FLAG_UPDATE_CURRENT on a later alert leaves an earlier alert's type and payload alone.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationUtil.nextPendingRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationUtil.showNotification(context, 1, data.get("title"), data.get("body"), pendingIntent, pendingIntent);
    }
}

/*
 * Builds and posts system notifications, and keeps persistent counters for notification ids and
 * pending-intent request codes. Each counter is stored in MLocal under its own key, so the
 * numbering continues after the process restarts. buildChannelNotification picks a channel from
 * the priority, then one of three builders by SDK level: Q and later, Oreo to P, or older. The
 * Oreo and Q builders register the channel before building, because on those versions a
 * notification needs an existing channel. postNotification takes the next id and returns it, and
 * cancelNotification needs that id later.
 */
package com.dalbetix.b.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.dalbetix.b.R;
import com.dalbetix.data.device.local.MLocal;
import com.dalbetix.utils.StringUtil;

/**
 * 通知工具
 *
 */
public class NotificationUtil {
    /**
     * Cached from the Context passed on first use and reused for every later call.
     */
    private static NotificationManager notificationManager;

    /**
     * 获取计数器中的下一个计数
     *
     */
    public static int nextCounter(String type) {
        // Reads the last value stored under this key, advances it through parseCounterStr and
        // writes the new value back before returning it, so each call moves the counter on by one.
        // A stored "41" gives 42, and no stored value gives 1.
        String notifyIdStr = MLocal.getInstance().getValue(type);
        int notifyId = StringUtil.isEmptyOrNull(notifyIdStr)
                ? 1 : parseCounterStr(notifyIdStr);
        MLocal.getInstance().putValue(type, String.valueOf(notifyId));
        return notifyId;
    }

    /**
     * Returns the parsed number plus one. Returns 1 when the text is not a valid int or already
     * equals Integer.MAX_VALUE, so parsed + 1 cannot overflow: "7" gives 8, while "2147483647" and
     * "abc" both give 1.
     */
    private static int parseCounterStr(String notifyIdStr){
        int notifyId = 1;
        try {
            int parsed = Integer.parseInt(notifyIdStr);
            // 达到上限时从1重新计数
            if (parsed < Integer.MAX_VALUE) {
                notifyId = parsed + 1;
            }
        } catch (NumberFormatException ignored) {
        }
        return notifyId;
    }

    public static void cancelNotification(Context context, int notificationId) {
        getNotificationManager(context).cancel(notificationId);
    }

    /**
     * Builds for devices below Oreo. NotificationCompat.Builder ignores channelId on these
     * versions, and the deprecated one-argument getColor call is the reason for the warning
     * suppression.
     */
    @SuppressWarnings("deprecation")
    private static Notification buildLegacyNotification(Context context, String channelId, String title, String content, PendingIntent contentIntent, PendingIntent deleteIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification_icon_24dp)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setExtras(new Bundle())
                .setOnlyAlertOnce(true);

        // Asks for the default sound, vibration and lights; the same flags are written again on
        // the built notification below.
        builder.setDefaults(Notification.DEFAULT_ALL);

        // A tap opens contentIntent, only when it is not null; deleteIntent is not used, as on Q.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent).setAutoCancel(true);
        }

        // BigTextStyle lets the expanded notification show the whole content text, not just one
        // cut-off line.
        Notification notification
                = new NotificationCompat.BigTextStyle(builder).bigText(content).build();
        notification.defaults = Notification.DEFAULT_ALL;
        return notification;
    }

    /**
     * Uses the framework Notification.Builder directly, because this path only runs on API 26 and
     * later.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification buildOreoNotification(Context context, String channelId, String channelName,
                                                      String title, String content, PendingIntent contentIntent, PendingIntent deleteIntent,
                                                      boolean highPriority) {

        // buildChannelNotification always passes true, so the channel is created with
        // IMPORTANCE_HIGH.
        int importance = highPriority ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableVibration(true);
        // 禁用控制台的呼吸灯
        channel.enableLights(false);
        channel.setShowBadge(false);
        // Runs on every build; creating a channel whose id already exists does not add a second
        // channel.
        getNotificationManager(context).createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification_icon_24dp)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setExtras(new Bundle())
                .setOnlyAlertOnce(true);

        // As on the legacy path, a tap opens contentIntent, and only when it is not null.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent).setAutoCancel(true);
        }

        return new Notification.BigTextStyle(builder).bigText(content).build();
    }

    /**
     * Same channel setup as the Oreo builder.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private static Notification buildQNotification(Context context, String channelId, String channelName,
                                                      String title, String content, PendingIntent contentIntent, PendingIntent deleteIntent,
                                                      boolean highPriority) {

        int importance = highPriority ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableVibration(true);
        // 禁用控制台的呼吸灯
        channel.enableLights(false);
        channel.setShowBadge(false);
        getNotificationManager(context).createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_notification_icon_24dp)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setExtras(new Bundle())
                .setOnlyAlertOnce(true);

        // contentIntent is set here without a null check; buildNotification passes null, which
        // leaves the notification with no tap action.
        builder.setContentIntent(contentIntent).setAutoCancel(true);

        return new Notification.BigTextStyle(builder).bigText(content).build();
    }

    /**
     * Notification ids use the "notifyId" counter; request codes below use a separate
     * "pendingReqCode" counter, so neither sequence moves the other.
     */
    private static int nextNotifyId() {
        return nextCounter("notifyId");
    }

    public static int nextPendingRequestCode() {
        return nextCounter("pendingReqCode");
    }

    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 构建通知
     *
     */
    public static Notification buildNotification(Context context, int priority, String title, String content) {
        // Passes no content or delete intent, so tapping a notification built here opens nothing.
        return buildChannelNotification(context,  priority, title, content, null, null);
    }

    /**
     * Priority 1, and any value other than 2, uses the base channel "com.dalbetix.b". Priority 2 uses
     * "com.dalbetix.b.Wifi", named "com.dalbetix.b.Wifi.notification".
     */
    public static Notification buildChannelNotification(Context context, int priority, String title, String content, PendingIntent contentIntent, PendingIntent deleteIntent) {
        String parentChannelId = "com.dalbetix.b";
        String parentChannelName = "com.dalbetix.b.notification";

        switch(priority) {
            case 1:
                break;
            case 2:
                parentChannelId += ".Wifi";
                parentChannelName = parentChannelId + ".notification";
                break;
        }

        String channelId = parentChannelId;
        String channelName = parentChannelName;

        // Q is tested first because Q devices also pass the Oreo test; below Oreo the channel name
        // is not used.
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q) {
            return buildQNotification(context, channelId, channelName,
                    title, content, contentIntent, deleteIntent, true);
        } else if (sdkInt >= Build.VERSION_CODES.O) {
            return buildOreoNotification(context, channelId, channelName,
                    title, content, contentIntent, deleteIntent, true);
        }

        return
                buildLegacyNotification(context, channelId, title, content, contentIntent, deleteIntent);
    }

    public static Notification buildDefaultNotification(Context context, String title, String content) {
        // Priority 1 keeps the base channel "com.dalbetix.b".
        return buildNotification(context, 1, title, content);
    }

    /**
     * Builds and posts in one step, and returns the id the caller needs for cancelNotification.
     */
    public static int showNotification(Context context, int priority, String title, String content, PendingIntent contentIntent, PendingIntent deleteIntent) {
        Notification notification
                = buildChannelNotification(context, priority, title, content, contentIntent, deleteIntent);
        return postNotification(context, notification);
    }

    public static int showDefaultNotification(Context context, String title, String content) {
        Notification notification
                = buildDefaultNotification(context, title, content);
        return postNotification(context, notification);
    }

    /**
     * Each post takes a new id from the counter, so notifications stack instead of replacing one
     * another, until the counter goes back to 1 after Integer.MAX_VALUE.
     */
    public static int postNotification(Context context, Notification notification) {
        int notifyId = nextNotifyId();
        getNotificationManager(context).notify(notifyId, notification);
        return notifyId;
    }
}

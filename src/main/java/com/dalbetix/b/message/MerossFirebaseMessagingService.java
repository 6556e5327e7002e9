/*
 * Receives Firebase Cloud Messaging pushes and routes each one by its data map. Messages without a
 * "type" entry are dropped. Over-temperature pushes that arrive in the foreground go to
 * OverTempUtil, and critical alerts go to CriticalAlertUtils. Any other message may raise a system
 * notification and is then posted on RxBus as a MessageEvent. The "payload" JSON string is parsed
 * here for its namespace and again in resolveNotificationType to pick the notification id.
 * onNewToken reports each new registration token through FCMRepository.
 */
package com.dalbetix.b.message;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.App;
import com.dalbetix.b.ui.account.notification.NavigatorActivity;
import com.dalbetix.b.ui.alert.critical.CriticalAlertUtils;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.NotificationUtil;
import com.dalbetix.b.utils.OverTempUtil;
import com.dalbetix.data.fcm.FCMRepository;
import com.dalbetix.event.MessageEvent;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.dalbetix.utils.StringUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SimpleSubscriber;
import com.socks.library.KLog;

import java.util.Map;

public class MerossFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        KLog.b("New FCM message:" + JSON.toJSONString(remoteMessage));
        Map<String, String> map = remoteMessage.getData();
        LogFloatMgrImp.getInstance().appendLog("New FCM message data:" + JSON.toJSONString(map));
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String type = map.get("type");
        if (type == null) {
            // Without a type the message gets no notification and no bus event.
            KLog.d("type不能为null");
            return;
        }
        String payload = map.get("payload");
        // A missing "payload" entry makes payloadJson null, in which case no namespace is read.
        JSONObject payloadJson = JSON.parseObject(payload);

        KLog.b("New FCM message:" + JSON.toJSONString(payloadJson));
        String ns = null == payloadJson ? null : payloadJson.getString("namespace");
        // Over-temperature pushes are handed to OverTempUtil only while the app is in the
        // foreground, and they stop here without a notification or bus event.
        if ("Appliance.Control.OverTemp".equals(ns) && !App.isInBackground()) {
            OverTempUtil.handleOverTempMessage(payloadJson);
            return;
        }
        // Critical alerts are decided from the data map alone. Like over-temperature pushes, they
        // skip both the notification and the bus post.
        if (CriticalAlertUtils.isCriticalAlert(map)) {
            CriticalAlertUtils.showCriticalAlert(this, map);
            return;
        }
        // Only messages that carry a notification part get a system notification; data-only
        // messages go straight to the bus post below.
        if (null != notification) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("payload", payload);
            int notifyId = resolveNotificationType(type, payload);
            showNotification(notification, notifyId, bundle, type);
        }
        // Every message that got past the early returns reaches this post, whether or not a
        // notification was shown.
        RxBus.getInstance().post(new MessageEvent(remoteMessage));
    }

    /**
     * Returns 3 for the "scheme" type and 1 in every other case, including a null type, a null
     * payload or a payload that parses to null. The result is passed to
     * NotificationUtil.showNotification as the notification id.
     */
    private int resolveNotificationType(String type, String payload) {
        if (null == type) return 1;
        if (null == payload) return 1;
        JSONObject payloadObject = JSON.parseObject(payload);
        if (null == payloadObject) return 1;
        switch (type) {
            case "event":
                if (!StringUtil.isEmptyOrNull(payload)) {
                    String ns = payloadObject.getString("namespace");
                }
                break;
            case "scheme":
                return 3;
        }
        return 1;
    }

    /**
     * Called when the FCM registration token is updated; the new token is uploaded.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        KLog.b("New FCM token received");
        // Subscribing starts the report, and SimpleSubscriber receives the outcome.
        FCMRepository.getInstance()
                .checkAndReport(token)
                .subscribe(new SimpleSubscriber<>());
    }

    private void showNotification(RemoteMessage.Notification notification, int notifyId, @Nullable Bundle bundle, String type) {
        if (null == notification) return;
        Intent intent;
        // Scheme pushes open NavigatorActivity and all others open MainActivity; type and payload
        // travel as extras.
        if ("scheme".equals(type)) {
            intent = new Intent(BaseApplication.getContext(), NavigatorActivity.class);
        } else {
            intent = new Intent(BaseApplication.getContext(), MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service rather
        // than from an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // The request code comes from NotificationUtil.nextPendingRequestCode rather than a
        // constant. Intents that differ only in extras match each other, so with one shared code
        // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, NotificationUtil.nextPendingRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationUtil.showNotification(this, notifyId, notification.getTitle(), notification.getBody(), contentPendingIntent, contentPendingIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.a();
    }
}

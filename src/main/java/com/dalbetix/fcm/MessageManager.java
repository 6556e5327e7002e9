/*
 * Manages Firebase Cloud Messaging topic subscriptions through a single enum instance. The public
 * methods build topic names from locale, app version, region, server, device and user values, and
 * each call is passed to subscribeTopic or unsubscribeTopic, which send the request to
 * FirebaseMessaging and log the result asynchronously. The in-memory topics list records what this
 * process asked to subscribe, so repeat subscribes are skipped and unsubscribeAll can undo them.
 * Shared preferences keep the last language, region, server and version, so a changed value
 * unsubscribes the old topic before subscribing the new one. While isPush is false, every public
 * method returns without doing anything.
 */
package com.dalbetix.fcm;

import androidx.annotation.NonNull;

import com.dalbetix.logfloat.LogFloatMgrImp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.socks.library.KLog;

import java.util.ArrayList;

import rx.Observable;

/**
 * FCM 消息控制中心
 **/
public enum MessageManager {
    Instance;

    /**
     * Topics requested in this process only; it is not persisted, so it starts empty on each
     * launch.
     */
    ArrayList<String> topics = new ArrayList<>();
    private boolean isPush = true;

    /**
     * Ignores null or empty topics. A topic already in the list is logged but not sent to Firebase
     * again. The callback reports success or failure to KLog and the floating log.
     */
    private void subscribeTopic(final String topic) {
        if (!isPush)
            return;

        if (topic != null && !topic.equals("")) {
            KLog.h("Subscribe to topic: " + topic);
            if (!topics.contains(topic)) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                String msg = "subscribe success [" + topic + "]";
                                if (!task.isSuccessful()) {
                                    msg = "subscribe failure [" + topic + "]";
                                }
                                KLog.h(msg);
                                LogFloatMgrImp.getInstance().appendLog(String.format("\n========FCM========\n*%s\n", msg));
                            }
                        });
                // Added as soon as the request is issued, not when it completes, so a subscribe
                // that later fails is still treated as present and is not retried by a later call.
                topics.add(topic);
            }
        }
    }

    /**
     * Unlike subscribeTopic, this does not check the list first, so any non-empty topic is sent to
     * Firebase even if this process never subscribed to it.
     */
    private void unsubscribeTopic(final String topic) {
        if (!isPush)
            return;

        if (topic != null && !topic.equals("")) {
            KLog.h("Unsubscribe from topic: " + topic);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "unsubscribe success [" + topic + "]";
                            if (!task.isSuccessful()) {
                                msg = "unsubscribe failure [" + topic + "]";
                            }
                            KLog.h(msg);
                            LogFloatMgrImp.getInstance().appendLog(String.format("\n========FCM========\n*%s\n", msg));
                        }
                    });
            // Removed right away, whatever the result of the asynchronous request.
            topics.remove(topic);
        }
    }


    /**
     * Returns a cold Observable, so each subscriber starts its own token request. On success it
     * emits the token once and completes; on failure it signals an error.
     */
    public Observable<String> getToken() {
        return Observable.create(subscriber -> {
            subscriber.onStart();
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        String msg;
                        if (task.isSuccessful()) {
                            String token = task.getResult();
                            msg = "get token success [" + token + "]";
                            subscriber.onNext(token);
                            subscriber.onCompleted();
                            LogFloatMgrImp.getInstance().appendLog(String.format("\n========FCM========\n*%s\n", msg));
                        } else {
                            msg = "get token failure onComplete";
                            subscriber.onError(new Throwable("get token failure"));
                            subscriber.onCompleted();
                            LogFloatMgrImp.getInstance().appendLog(String.format("\n========FCM========\n*%s\n", msg));
                        }
                        KLog.h(msg);
                    });
        });
    }


    public boolean isPush() {
        return isPush;
    }

    /**
     * Only gates later calls. Topics that are already subscribed stay subscribed when this is set
     * to false.
     */
    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    /**
     * Language, version and region go through their helpers, which also unsubscribe a stale stored
     * value. The fixed and bundle topics are added only when their inputs are non-empty. The
     * app_version_ topic added here is already in the list after subscribeVersion, so it is not
     * sent again.
     */
    public void subscribeAtLaunch(String appType, String bundleId, String version) {
        if (!isPush)
            return;

        String language = LocaleManager.getInstance().getLanguage2();
        String region = LocaleManager.getInstance().getCountry2();

        subscribeLanguage(language, region);
        subscribeVersion(version);
        subscribeRegion(region);
        subscribeTopic("app_type_2");
        if (bundleId != null && !bundleId.isEmpty())
            subscribeTopic("app_bundle_" + bundleId);
        if (version != null && !version.isEmpty())
            subscribeTopic("app_version_" + version);
        if (bundleId != null && !bundleId.isEmpty())
            subscribeTopic("app_2_" + bundleId);
    }

    /**
     * For example, deviceType "plug" and uuid "1a2b" subscribe to "device_type_plug" and
     * "device_plug_1a2b". The second topic needs both values.
     */
    public void subscribeDeviceType(String deviceType, String uuid) {
        if (!isPush)
            return;

        if (deviceType != null && !deviceType.isEmpty())
            subscribeTopic("device_type_" + deviceType);
        if (deviceType != null && !deviceType.isEmpty() && uuid != null && !uuid.isEmpty())
            subscribeTopic("device_" + deviceType + "_" + uuid);
    }

    /**
     * Uses the current locale country and passes it on to the private overload.
     */
    public void subscribeLanguage(String language) {
        if (!isPush)
            return;

        String region = LocaleManager.getInstance().getCountry2();
        subscribeLanguage(language, region);
    }

    /**
     * For example, with "US" stored and "GB" passed in, this unsubscribes "region_US", subscribes
     * "region_GB" and stores "GB". A null or empty region still unsubscribes the stored one, but
     * the stored value is left as it was.
     */
    public void subscribeRegion(String region) {
        if (!isPush)
            return;

        String oldRegion = SharedPreferencesUtils.getInstance().getString("push_msg_region", "");

        if (!oldRegion.equals("") && !oldRegion.equals(region)) {
            unsubscribeTopic("region_" + oldRegion);
        }

        if (region != null && !region.isEmpty()) {
            subscribeTopic("region_" + region);
            SharedPreferencesUtils.getInstance().putString("push_msg_region", region);
        }
    }

    /**
     * Follows the same stored-value swap as subscribeRegion, using the "server_" prefix and the
     * "push_msg_server" key.
     */
    public void subscribeServer(String server) {
        if (!isPush)
            return;

        String oldServer = SharedPreferencesUtils.getInstance().getString("push_msg_server", "");

        if (!oldServer.equals("") && !oldServer.equals(server)) {
            unsubscribeTopic("server_" + oldServer);
        }

        if (server != null && !server.isEmpty()) {
            subscribeTopic("server_" + server);
            SharedPreferencesUtils.getInstance().putString("push_msg_server", server);
        }
    }

    /**
     * Follows the same stored-value swap, using the "app_version_" prefix and the
     * "push_msg_version" key.
     */
    public void subscribeVersion(String version) {
        if (!isPush)
            return;

        String oldVersion = SharedPreferencesUtils.getInstance().getString("push_msg_version", "");

        if (!oldVersion.equals("") && !oldVersion.equals(version)) {
            unsubscribeTopic("app_version_" + oldVersion);
        }

        if (version != null && !version.isEmpty()) {
            subscribeTopic("app_version_" + version);
            SharedPreferencesUtils.getInstance().putString("push_msg_version", version);
        }
    }

    /**
     * Covers only the topics in the list, and leaves the stored language, region, server and
     * version values in place.
     */
    public void unsubscribeAll() {
        if (!isPush)
            return;

        // Iterates over a copy because unsubscribeTopic removes each topic from the list, and
        // removing from the list being iterated would throw ConcurrentModificationException.
        for (String topic : (ArrayList<String>) topics.clone()) {
            unsubscribeTopic(topic);
        }

        topics.clear();
    }

    /**
     * Removes only the per-device topic. The overload below removes the device-type topic.
     */
    public void unsubscribeDeviceType(String deviceType, String uuid) {
        if (!isPush)
            return;

        if (deviceType != null && !deviceType.isEmpty() && uuid != null && !uuid.isEmpty())
            unsubscribeTopic("device_" + deviceType + "_" + uuid);
    }

    public void unsubscribeDeviceType(String deviceType) {
        if (!isPush)
            return;

        if (deviceType != null && !deviceType.isEmpty())
            unsubscribeTopic("device_type_" + deviceType);
    }


    /**
     * Sends the unsubscribe for "user_" plus the id without checking the list.
     */
    public void unsubscribeUser(String userId) {
        if (!isPush)
            return;

        if (userId != null && !userId.isEmpty()) {
            unsubscribeTopic("user_" + userId);
        }
    }

    /**
     * Swaps the "lang_" topic when the language differs from the one stored under "push_msg_lang",
     * and stores the new language only when it is non-empty.
     */
    private void subscribeLanguage(String language, String region) {
        if (!isPush)
            return;

        String oldLang = SharedPreferencesUtils.getInstance().getString("push_msg_lang", "");
        if (!oldLang.equals("") && !oldLang.equals(language)) {
            unsubscribeTopic("lang_" + oldLang);
        }
        if (language != null && !language.isEmpty()) {
            subscribeTopic("lang_" + language);
            SharedPreferencesUtils.getInstance().putString("push_msg_lang", language);
        }
    }

}

/*
 * Starts a signed-in app through HomeStart with one listed plug, waits until DeviceRepository
 * returns that plug, then builds the messaging service with Robolectric and calls
 * onMessageReceived directly. Each case checks where the push ended up: in the shadow
 * NotificationManager, or on screen as an overheat dialog. The push helper always sets the type
 * and payload data, and adds notification fields only when a title is given. The over-temperature
 * cases share a static dialog field in OverTempUtil that survives from one case to the next, so
 * the last case clears it by reflection before it starts.
 */
package com.dalbetix.b.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.notification.NavigatorActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.OverTempUtil;
import com.dalbetix.data.device.DeviceRepository;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Pushes handed to the app's messaging service while the app runs signed in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {
    private HomeStart home;
    /**
     * Built fresh in every case, and only once the plug is known, so every push is handled against
     * a repository that already holds uuid-plug.
     */
    private MerossFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        home = new HomeStart();
        // The plug is added before main() so that the signed-in account starts with it; the
        // overheat alert's text is later expected to contain its name, "Bench light".
        home.account.devices.add(HomeStart.listed("uuid-plug", "Bench light", "bgl120a", 1));
        home.main();
        // Pushes name uuid-plug, so no push is sent until the repository can return that device.
        HomeStart.await(() -> DeviceRepository.getInstance().getDevice("uuid-plug") != null);
        service = Robolectric.setupService(MerossFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        // Stops what HomeStart started, so the next case starts from a new home.
        home.stop();
    }

    /**
     * With a null title the message carries only data. Otherwise gcm.n.e is set to "1" and the
     * notification title and body are added, the body being the title plus " body": "Plug on"
     * gives "Plug on body".
     */
    private static RemoteMessage push(String type, String payload, String title) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app@fcm").addData("type", type).addData("payload", payload);
        if (title != null) {
            builder.addData("gcm.n.e", "1").addData("gcm.n.title", title).addData("gcm.n.body", title + " body");
        }
        return builder.build();
    }

    /** The notification's tap opens MainActivity with the push's type and payload, or NavigatorActivity for a scheme. */
    @Test
    public void aPushShowsItsNotificationAndItsTapOpensTheRightScreen() throws Exception {
        // An event payload whose uuid matches the listed plug.
        String event = "{\"namespace\":\"Appliance.Control.ToggleX\",\"uuid\":\"uuid-plug\"}";
        service.onMessageReceived(push("event", event, "Plug on"));
        service.onMessageReceived(push("scheme", "{\"url\":\"/home\"}", "News"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps every notification posted in this case, so the count covers both
        // pushes.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Intent first = null;
        Intent second = null;
        // The list order is not relied on: each notification is matched by its title, and any
        // notification not titled "Plug on" is taken to be the scheme push.
        for (Notification notification : shown) {
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            if ("Plug on".equals(shadowOf(notification).getContentTitle().toString())) {
                first = tap;
            } else {
                second = tap;
            }
        }
        // An event push taps through to MainActivity with type and payload passed on unchanged as
        // extras.
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("event", first.getStringExtra("type"));
        assertEquals(event, first.getStringExtra("payload"));
        // A scheme push taps through to NavigatorActivity instead, with the payload string carried
        // as is.
        assertEquals(NavigatorActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("{\"url\":\"/home\"}", second.getStringExtra("payload"));
    }

    /** A push with a type and a notification but no payload still shows its notification, whose tap opens MainActivity. */
    @Test
    public void aPushWithoutPayloadShowsItsNotification() throws Exception {
        // Only the payload key is left out; the type and the notification fields are present.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("type", "event")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Hello").addData("gcm.n.body", "Hello body").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shadowOf(shown.get(0)).getContentTitle().toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("event", tap.getStringExtra("type"));
    }

    /** An over-temperature push in the foreground shows the overheat alert and no notification. */
    @Test
    public void anOverTemperaturePushOpensTheOverheatAlert() throws Exception {
        // The OverTemp namespace with the listed plug's uuid; with the app in the foreground this
        // push takes the dialog path.
        service.onMessageReceived(push("event", "{\"namespace\":\"Appliance.Control.OverTemp\",\"uuid\":\"uuid-plug\","
                + "\"payload\":{\"overTemp\":{\"value\":1,\"type\":1,\"timestamp\":1700000000}}}", "Hot"));
        // The dialog shows asynchronously, so the case waits for it. A txt_message view marks it
        // as the overheat alert, the same test alerts() uses.
        HomeStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_message) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(((TextView) alert.findViewById(R.id.txt_message)).getText().toString().contains("Bench light"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification was posted alongside the alert.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** Two over-temperature pushes in a row show one overheat alert, and its button closes it. */
    @Test
    public void twoOverTemperaturePushesLeaveOneAlertThatItsButtonCloses() throws Exception {
        // as in a new process, no alert is up: the one an earlier case left open stays in OverTempUtil
        Field alert = OverTempUtil.class.getDeclaredField("dialog");
        // The field is static, so it is read and written with a null target after access is
        // opened.
        alert.setAccessible(true);
        alert.set(null, null);
        String hot = "{\"namespace\":\"Appliance.Control.OverTemp\",\"uuid\":\"uuid-plug\","
                + "\"payload\":{\"overTemp\":{\"value\":1,\"type\":1,\"timestamp\":1700000000}}}";
        // The same payload is sent twice in a row.
        service.onMessageReceived(push("event", hot, "Hot"));
        service.onMessageReceived(push("event", hot, "Hot"));
        // Waits until at least one overheat alert is showing.
        HomeStart.await(() -> alerts() > 0);
        // both pushes are in before the alert's button is tapped
        HomeStart.await(1000, () -> alerts() > 1);

        // Taps the first button of the latest dialog, which is the overheat alert because of the
        // wait above.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        // After one tap the count must fall to zero, so no second alert can be left behind the
        // first.
        HomeStart.await(1000, () -> alerts() == 0);
        assertEquals(0, alerts());
    }

    /** How many overheat alerts are on screen. */
    private static int alerts() {
        // Counts only dialogs that are still showing and hold a txt_message view, so closed alerts
        // and unrelated dialogs are left out.
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.txt_message) != null) {
                showing++;
            }
        }
        return showing;
    }
}

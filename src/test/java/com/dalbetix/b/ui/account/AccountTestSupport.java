package com.dalbetix.b.ui.account;

import static com.dalbetix.b.HomeStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.b.AppStart;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.AccountRoutes;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.mivira.framework.manager.ActivityPageManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The account part's job tests: the cloud stand-in (its account routes), and the app started
 * from its launcher (signed out, or signed in to an account) with its settings pointed there.
 * Tests run with @LazyApplication(ON).
 */
public final class AccountTestSupport {
    public final CloudStandIn cloud;
    public final AccountRoutes routes;

    public AccountTestSupport() throws Exception {
        cloud = new CloudStandIn().start();
        routes = cloud.accountRoutes;
    }

    public void stop() {
        cloud.stop();
    }

    /** Launcher, FirstCheckActivity, MainActivity: the main screen of a signed-out app. */
    public MainActivity startSignedOut() throws Exception {
        return launch(new HashMap<>());
    }

    /** The same start with the account signed in (its token and keys in the settings). */
    public MainActivity startSignedIn(CloudStandIn.Account account) throws Exception {
        account.token = "token-" + account.userid;
        Map<String, String> settings = new HashMap<>();
        settings.put("token", account.token);
        settings.put("userid", account.userid);
        settings.put("key", account.key);
        settings.put("email", account.email);
        settings.put("guid", account.guid);
        settings.put("forumSite", "");
        settings.put("dealSite", "");
        return launch(settings);
    }

    /** Signed in to a new account, main screen, user tab's account line: MSAccountActivity. */
    public MSAccountActivity openAccount(String email, String password) throws Exception {
        MainActivity main = startSignedIn(cloud.addAccount(email, password));
        click(main, com.dalbetix.b.R.id.tv_login);
        return next(MSAccountActivity.class);
    }

    private MainActivity launch(Map<String, String> settings) throws Exception {
        settings.put("domain", cloud.url());
        settings.put("mqttDomain", "127.0.0.1");
        Application app = AppStart.freshStart(settings);
        // process-wide state a fresh start has: no screens
        ActivityPageManager.getActivityStack().clear();
        // the e-mail code flow's process-wide state: no code sent yet, so no resend pause
        Object codes = com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyManager.getInstance();
        // The fields are found by name, so renaming either one in the manager makes
        // getDeclaredField throw NoSuchFieldException on every start.
        for (String name : new String[] {"lastEmail", "lastServiceType"}) {
            java.lang.reflect.Field field = codes.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(codes, null);
        }
        // a device where the app may already notify: no permission prompt over the screens under test
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The launcher path must start FirstCheckActivity and then MainActivity, in that order.
        // next fails if any other screen comes first.
        AppStart.start(app.getPackageManager().getLaunchIntentForPackage(AppStart.PACKAGE));
        next(com.dalbetix.b.ui.start.FirstCheckActivity.class);
        return next(MainActivity.class);
    }

    /** Starts the next activity the app starts, which must be of the type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        // This takes only the first started activity and fails on any other type, unlike
        // started(), which passes over others.
        Intent intent = AppStart.nextStarted(AppStart.WAIT_MS);
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) AppStart.start(intent);
    }

    /** Waits until the app starts an activity of the type, passing over the others it starts. */
    public static boolean started(Class<? extends Activity> type) throws InterruptedException {
        // There is one deadline for the whole loop, so passing over several activities still waits
        // at most WAIT_MS in all, not WAIT_MS for each.
        long end = System.currentTimeMillis() + AppStart.WAIT_MS;
        Intent intent;
        while ((intent = AppStart.nextStarted(end - System.currentTimeMillis())) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is static, so the 320 ms spacing holds across activities and across every caller of
     * click.
     */
    private static long lastClick;

    /** A tap, at least 320 ms after the one before, as a person taps (the screens drop faster taps). */
    public static void click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // If the last tap was at t=1000 and it is now 1100, the wait is 220 ms; at 1400 there is
        // no wait.
        long wait = lastClick + 320 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        // The main looper is idled so the test reads the screen only after the tap is handled.
        AppStart.idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        AppStart.idle();
    }

    /** Types the code into the code field (InputNewView) of the verify screens, as the keyboard does. */
    public static void enterCode(Activity activity, int id, String code) {
        ((android.widget.EditText) activity.findViewById(id)).getText().append(code);
        AppStart.idle();
    }

    public static boolean signedIn() {
        return AccountRepository.getInstance().isLoggedIn();
    }

    /** The dialog on screen that shows the message, once there is one; fails naming the messages seen otherwise. */
    public static android.app.Dialog assertDialogShows(String message) throws InterruptedException {
        java.util.List<String> seen = new java.util.ArrayList<>();
        // These are one-element holders because the lambda cannot assign a local. A matching
        // dialog stays found even when later dialogs don't match.
        android.app.Dialog[] found = {null};
        try {
            await(() -> {
                // This is rebuilt on every poll, so a failure lists only the messages seen in the
                // last poll.
                seen.clear();
                for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // Dialogs already dismissed are still listed by ShadowDialog; only those
                    // showing, with a message view, count.
                    TextView text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
                    if (text != null) {
                        seen.add(text.getText().toString());
                        found[0] = message.equals(text.getText().toString()) ? dialog : found[0];
                    }
                }
                return found[0] != null;
            });
        } finally {
            // on a time-out too: the failure names the messages seen
            assertNotNull("no dialog shows \"" + message + "\", only " + seen, found[0]);
        }
        return found[0];
    }

    /** The dialog on screen that holds the view. */
    public static android.app.Dialog dialogWith(int id) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        // This fails at once without waiting, unlike assertDialogShows and dialogText.
        throw new AssertionError("no dialog on screen holds the view");
    }

    /** The message of the last dialog on screen that has one, once there is one. */
    public static String dialogText() throws InterruptedException {
        String[] text = {null};
        await(() -> {
            // Later dialogs overwrite earlier ones, so the last one showing wins. Empty messages
            // are passed over, so it keeps waiting while every message is empty.
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
                if (message != null && message.getText().length() > 0) {
                    text[0] = message.getText().toString();
                }
            }
            return text[0] != null;
        });
        return text[0];
    }

    public static String toast() throws InterruptedException {
        // Any toast shown earlier in the test counts, not only one shown after this call.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}

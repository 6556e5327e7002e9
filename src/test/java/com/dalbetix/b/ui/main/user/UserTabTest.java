/*
 * Robolectric tests that start the home screen through HomeStart with a test account, find the
 * user tab fragment inside MainActivity, and check what the tab shows, which screens it starts and
 * what it sends back to the account. Each test sets account fields before calling main(), so the
 * screen starts with them. Results arrive asynchronously, so every check polls with
 * HomeStart.await instead of asserting at once.
 */
package com.dalbetix.b.ui.main.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.b.ui.account.a2a.LinkWithAlexaActivity;
import com.dalbetix.b.ui.account.a2a.LinkWithGoogleActivity;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;
import com.dalbetix.b.ui.firmware.NewFirmwareActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.dalbetix.b.utils.InviteRateUtils;
import com.dalbetix.widget.LoadingSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The user tab of a signed-in account: its name, the screens its rows open, the marketing switch and the rate invitation. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserTabTest {
    private HomeStart home;

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * Walks the fragments currently added to main's support fragment manager and returns the first
     * MSUserFragment. Returns null when none is attached, and the callers' getView() then throws
     * NullPointerException.
     */
    private static MSUserFragment userTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MSUserFragment) {
                return (MSUserFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void theUserTabShowsTheAccountAndOpensItsScreens() throws Exception {
        home = new HomeStart();
        home.account.nickname = "Ann";
        MainActivity main = home.main();
        MSUserFragment tab = userTab(main);
        TextView name = tab.getView().findViewById(R.id.tv_nickname);
        // The nickname comes from HomeStart's account, so it can reach the view after the view
        // exists; poll until the text reads "Ann".
        HomeStart.await(() -> "Ann".equals(name.getText().toString()));

        // Each pair is a row's view id and the activity class that a click on that row must start.
        Object[][] rows = {{R.id.lyt_item_head, MSAccountActivity.class}, {R.id.lyt_item_settings, MSSettingsActivity.class},
                {R.id.lyt_item_feedback, MSFeedBackIssueActivity.class}, {R.id.lyt_item_firmware, NewFirmwareActivity.class},
                {R.id.lyt_item_alexa, LinkWithAlexaActivity.class}, {R.id.lyt_item_google, LinkWithGoogleActivity.class}};
        for (Object[] row : rows) {
            tab.getView().findViewById((Integer) row[0]).performClick();
            // A one-element array lets the lambda hand back the intent it finds, because captured
            // locals must be effectively final.
            Intent[] started = {null};
            // Checks the application's started-activity queue, then the activity's, because a row
            // may start its screen from either context. getNextStartedActivity removes the intent
            // it returns, so the next row does not see this one again.
            HomeStart.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
            // The intent carries a ComponentName, not a Class, so the two are compared by class
            // name.
            assertEquals(((Class<?>) row[1]).getName(), started[0].getComponent().getClassName());
        }
    }

    /** The marketing switch shows the account's e-mail subscription, and a tap ends it in the cloud. */
    @Test
    public void theMarketingSwitchShowsAndChangesTheSubscription() throws Exception {
        home = new HomeStart();
        // With subscribe at 1 the switch must come up checked; the tap must then bring the
        // account's value to 0.
        home.account.subscribe = 1;
        MSUserFragment tab = userTab(home.main());
        LoadingSwitch marketing = tab.getView().findViewById(R.id.sw_receive_marketing);
        HomeStart.await(marketing::isChecked);

        DeviceTestSupport.tap(marketing);
        // Both must hold together: the account records 0 and the switch shows unchecked.
        HomeStart.await(() -> home.account.subscribe == 0 && !marketing.isChecked());
    }

    /** The cloud invites the account to rate the app: the tab asks, and the answer goes back. */
    @Test
    public void aRateInvitationIsShownAndAnswered() throws Exception {
        home = new HomeStart();
        // isAlert set to 1 in the invite record is what makes the tab ask for a rating once main()
        // starts.
        home.account.invite.put("isAlert", 1);
        // a new process has not asked the cloud yet (the flag lives as long as the process)
        InviteRateUtils.INSTANCE.setHaveGetInviteRateInfo(false);
        home.main();
        // Poll until the latest dialog is a showing AlertDialog; it may appear only after the home
        // screen's requests complete.
        HomeStart.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's answer is read back from the account's invite record, where
        // "enjoy" must be stored under evaluateStatus.
        HomeStart.await(() -> "enjoy".equals(home.account.invite.getString("evaluateStatus")));
    }
}

package com.dalbetix.b.ui.main.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.b.ui.account.a2a.LinkWithAlexaActivity;
import com.dalbetix.b.ui.account.a2a.LinkWithGoogleActivity;
import com.dalbetix.b.ui.firmware.NewFirmwareActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The user tab of a signed-in account: its name, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserTabTest {
    private HomeStart home;

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void theUserTabShowsTheAccountAndOpensItsScreens() throws Exception {
        home = new HomeStart();
        home.account.nickname = "Ann";
        MainActivity main = home.main();
        MSUserFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MSUserFragment) {
                tab = (MSUserFragment) fragment;
            }
        }
        TextView name = tab.getView().findViewById(R.id.tv_nickname);
        HomeStart.await(() -> "Ann".equals(name.getText().toString()));

        Object[][] rows = {{R.id.lyt_item_head, MSAccountActivity.class}, {R.id.lyt_item_settings, MSSettingsActivity.class},
                {R.id.lyt_item_feedback, MSFeedBackIssueActivity.class}, {R.id.lyt_item_firmware, NewFirmwareActivity.class},
                {R.id.lyt_item_alexa, LinkWithAlexaActivity.class}, {R.id.lyt_item_google, LinkWithGoogleActivity.class}};
        for (Object[] row : rows) {
            tab.getView().findViewById((Integer) row[0]).performClick();
            Intent[] started = {null};
            HomeStart.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(((Class<?>) row[1]).getName(), started[0].getComponent().getClassName());
        }
    }
}

/*
 * Tests sign-in on Robolectric, starting from the signed-out main screen. The openSignIn helper
 * walks to the sign-in screen, fills in the address and password, and ticks the terms box. Each
 * test then checks the button state, presses it, and reads the sign-in state and the token. It
 * also checks the cloud's recorded calls to confirm that local checks stop a request before it is
 * sent. A last test signs in with a token, changes that token in the cloud, and follows the
 * started activities until the sign-in chooser appears.
 */
package com.dalbetix.b.ui.account.login;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.ui.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Sign in from the signed-out main screen, and what the sign-in screen refuses. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInTest {
    private AccountTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AccountTestSupport();
        // The one account all tests use; only "right-pass" matches it.
        support.cloud.addAccount("ann@app.example", "right-pass");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** Main screen, user tab's sign-in line, SignInOrUpActivity, LoginActivity. */
    private LoginActivity openSignIn(String email, String password) throws Exception {
        MainActivity main = support.startSignedOut();
        click(main, R.id.tv_login);
        SignInOrUpActivity chooser = next(SignInOrUpActivity.class);
        click(chooser, R.id.signIn);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_username, email);
        type(login, R.id.et_password, password);
        // The terms box is ticked for every test, so the button's enabled state depends only on
        // the typed fields.
        click(login, R.id.cb_term);
        return login;
    }

    @Test
    public void theRightPasswordSignsInAndClosesTheSignInScreens() throws Exception {
        LoginActivity login = openSignIn("ann@app.example", "right-pass");
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
        click(login, R.id.bt_login);

        HomeStart.await(login::isFinishing);
        assertTrue(AccountTestSupport.signedIn());
        // The token the app keeps must be the very token the cloud holds for the account, not just
        // any non-empty value.
        assertEquals(support.cloud.account("ann@app.example").token,
                com.dalbetix.data.user.AccountRepository.getInstance().getToken());
    }

    @Test
    public void aWrongPasswordShowsTheCloudsErrorAndStaysSignedOut() throws Exception {
        LoginActivity login = openSignIn("ann@app.example", "wrong-pass");
        click(login, R.id.bt_login);

        AccountTestSupport.assertDialogShows(login.getString(R.string.e1004));
        assertFalse(AccountTestSupport.signedIn());
        // The screen must still be open, because a refused password leaves the user on it to try
        // again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aShortPasswordKeepsTheButtonOffAndAnEmptyEmailIsRefused() throws Exception {
        LoginActivity login = openSignIn("ann@app.example", "12345");
        // The five-character "12345" keeps the button disabled, so a password of that length never
        // reaches the cloud.
        assertFalse(login.findViewById(R.id.bt_login).isEnabled());

        type(login, R.id.et_password, "right-pass");
        type(login, R.id.et_username, "");
        // A valid password is typed first, so any refusal here comes from the empty address alone.
        click(login, R.id.bt_login);
        TextInputLayout username = login.findViewById(R.id.input_username);
        assertEquals(login.getString(R.string.username_error), String.valueOf(username.getError()));
        // the error shows on the e-mail field itself
        assertEquals(login.findViewById(R.id.et_username), username.getEditText());
        // No signIn path in the recorded calls shows that the empty address was refused before any
        // request was made.
        assertFalse(support.cloud.calls.contains("/v1/Auth/signIn"));
    }

    @Test
    public void aTokenTheCloudNoLongerTakesSignsOutAndOpensSignIn() throws Exception {
        MainActivity main = support.startSignedIn(support.cloud.account("ann@app.example"));
        // Changing the cloud's token after start-up leaves the app holding a token the cloud no
        // longer matches.
        support.cloud.account("ann@app.example").token = "renewed-elsewhere";
        click(main, R.id.tv_login);
        // the account screen asks for the profile; the cloud's answer (1019) ends the session
        android.content.Intent intent;
        // Starts each activity the app launches in turn until SignInOrUpActivity comes up. If
        // nothing is started within AppStart.WAIT_MS, the intent is null, which ends the loop and
        // fails the assertNotNull below.
        while ((intent = AppStart.nextStarted(AppStart.WAIT_MS)) != null
                && !intent.getComponent().getClassName().equals(SignInOrUpActivity.class.getName())) {
            AppStart.start(intent);
        }
        assertNotNull(intent);
        assertFalse(AccountTestSupport.signedIn());
    }
}

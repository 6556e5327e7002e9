/*
 * Tests password reset on Robolectric, starting from the sign-in screen. The shared codeScreen
 * path types an address on sign-in, opens "forgot password", and sends the code. The tests then
 * enter either the mailed code or a different one. A good code and two matching passwords close
 * the reset and code screens and let the stored sign-in screen sign in with the new password. A
 * wrong code or mismatched passwords stop the flow early, and the recorded cloud calls show that
 * no reset request was made.
 */
package com.dalbetix.b.ui.account.forget;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.enterCode;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.ui.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.account.change.EnterValidActivity;
import com.dalbetix.b.ui.account.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A forgotten password, reset with the mailed code, then sign-in with the new one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForgotPasswordTest {
    private AccountTestSupport support;
    /**
     * Kept in a field because codeScreen opens it, and the first test returns to this same screen
     * after the reset to sign in with the new password.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        support = new AccountTestSupport();
        // The account exists with a known old password before any screen opens, so the reset acts
        // on an address the cloud already has.
        support.cloud.addAccount("ann@app.example", "old-pass1");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** Sign-in screen with the email typed, "forgot password", the code sent: the code screen. */
    private EnterValidActivity codeScreen() throws Exception {
        click(support.startSignedOut(), R.id.tv_login);
        click(next(SignInOrUpActivity.class), R.id.signIn);
        login = next(LoginActivity.class);
        type(login, R.id.et_username, "ann@app.example");
        click(login, R.id.tv_forget);
        ForgetActivity forget = next(ForgetActivity.class);
        // The forgot screen must arrive with the address already typed on the sign-in screen, so
        // the user does not type it twice.
        assertEquals("ann@app.example", ((EditText) forget.findViewById(R.id.et_email)).getText().toString());
        click(forget, R.id.bt_send);
        return next(EnterValidActivity.class);
    }

    @Test
    public void theMailedCodeLetsANewPasswordBeSetAndSignInWithIt() throws Exception {
        EnterValidActivity valid = codeScreen();
        enterCode(valid, R.id.input, support.routes.lastCode("ann@app.example"));
        click(valid, R.id.bt_next);
        ResetPassWordActivity reset = next(ResetPassWordActivity.class);
        type(reset, R.id.et_password, "new-pass1");
        type(reset, R.id.et_password_confirm, "new-pass1");
        click(reset, R.id.bt_confirm);
        // Waits until the reset screen is finishing, after which the code screen must be finishing
        // too. That leaves the stored sign-in screen as the one to type into.
        HomeStart.await(reset::isFinishing);
        assertTrue(valid.isFinishing());

        type(login, R.id.et_password, "new-pass1");
        click(login, R.id.cb_term);
        click(login, R.id.bt_login);
        HomeStart.await(login::isFinishing);
        assertTrue(AccountTestSupport.signedIn());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheCloudsMessage() throws Exception {
        EnterValidActivity valid = codeScreen();
        String code = support.routes.lastCode("ann@app.example");
        // Picks a code that is sure to differ from the mailed one: if the mailed code is "000000"
        // the test enters "111111", otherwise it enters "000000".
        enterCode(valid, R.id.input, code.equals("000000") ? "111111" : "000000");
        click(valid, R.id.bt_next);
        AccountTestSupport.assertDialogShows(valid.getString(R.string.e1007));
        // No activity was started from the code screen, so the wrong code kept the user on it.
        assertEquals(null, org.robolectric.Shadows.shadowOf(valid).getNextStartedActivity());
    }

    @Test
    public void aMismatchedNewPasswordIsRefusedBeforeAnyCall() throws Exception {
        EnterValidActivity valid = codeScreen();
        enterCode(valid, R.id.input, support.routes.lastCode("ann@app.example"));
        click(valid, R.id.bt_next);
        ResetPassWordActivity reset = next(ResetPassWordActivity.class);
        type(reset, R.id.et_password, "new-pass1");
        type(reset, R.id.et_password_confirm, "new-pass2");
        click(reset, R.id.bt_confirm);
        assertEquals(reset.getString(R.string.ms_password_mismatch),
                String.valueOf(((EditText) reset.findViewById(R.id.et_password_confirm)).getError()));
        // The recorded calls must not contain the reset path, which shows the mismatch is caught
        // on the screen itself.
        assertFalse(support.cloud.calls.contains("/v1/Auth/resetPassword"));
    }
}

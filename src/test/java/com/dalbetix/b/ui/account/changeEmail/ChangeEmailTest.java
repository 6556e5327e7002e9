/*
 * Drives the change-email flow on Robolectric from a signed-in account screen. A shared helper
 * fills in the new address and a given password, presses continue, and returns the change screen.
 * Each test then follows the screens the app starts next and checks both the cloud accounts and
 * the recorded codes. The right password leads through the mailed code to a success screen, which
 * signs the user out, while a wrong one stops with a dialog.
 */
package com.dalbetix.b.ui.account.changeEmail;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.enterCode;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.ui.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The account moves to a new e-mail, verified with the code mailed there. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChangeEmailTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so no cloud accounts, codes or sign-in state
     * carry over between tests.
     */
    private AccountTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AccountTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * The password is the only input that varies, so one path serves both outcomes. The current
     * address is checked before typing, which shows the screen opened for the signed-in account.
     * The change screen is returned open after continue, so a caller can look for a dialog on it
     * or move to the next screen.
     */
    private MSChangeEmailActivity changeEmail(String password) throws Exception {
        MSAccountActivity account = support.openAccount("ann@app.example", "pass-word1");
        click(account, R.id.fl_change_email);
        MSChangeEmailActivity change = next(MSChangeEmailActivity.class);
        assertEquals("ann@app.example", ((TextView) change.findViewById(R.id.tv_email)).getText().toString());
        type(change, R.id.et_email, "ann.new@app.example");
        type(change, R.id.et_password, password);
        click(change, R.id.btn_continue);
        return change;
    }

    @Test
    public void theCodeFromTheNewAddressMovesTheAccountAndAsksForSignIn() throws Exception {
        changeEmail("pass-word1");
        MSEmailVerifyActivity verify = next(MSEmailVerifyActivity.class);
        assertEquals("ann.new@app.example", ((TextView) verify.findViewById(R.id.tv_email)).getText().toString());
        // The code is looked up under the new address, not the old one, so a successful entry
        // shows it was mailed to the address the account is moving to.
        enterCode(verify, R.id.inputView, support.routes.lastCode("ann.new@app.example"));

        MSChangeEmailSuccActivity done = next(MSChangeEmailSuccActivity.class);
        assertNotNull(support.cloud.account("ann.new@app.example"));
        // After the move, the cloud holds the account only under the new address; the old key must
        // find nothing.
        assertNull(support.cloud.account("ann@app.example"));
        click(done, R.id.btn_start);
        assertFalse(AccountTestSupport.signedIn());
        next(SignInOrUpActivity.class);
    }

    @Test
    public void aWrongPasswordIsToldAndNoCodeIsSent() throws Exception {
        MSChangeEmailActivity change = changeEmail("wrong-pass");
        AccountTestSupport.assertDialogShows(change.getString(R.string.ms_password_incorrect));
        // No code recorded for the new address shows that the password was refused before any mail
        // went out.
        assertNull(support.routes.lastCode("ann.new@app.example"));
    }
}

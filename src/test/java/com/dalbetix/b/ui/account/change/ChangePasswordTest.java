/*
 * Signs an account in with the old password, opens the account screen, and changes the password
 * through ChangePwdActivity, MSEmailVerifyActivity and ResetPassWordActivity in that order. At the
 * end the case checks that the cloud stores the MD5 hex of the new password and that the app is
 * still signed in with the token the cloud holds for the account.
 */
package com.dalbetix.b.ui.account.change;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.enterCode;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.ui.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyActivity;
import com.dalbetix.b.ui.account.forget.ResetPassWordActivity;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The signed-in account changes its password from the account screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChangePasswordTest {
    private AccountTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AccountTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void theMailedCodeAndANewPasswordChangeItAndKeepTheAccountSignedIn() throws Exception {
        // Creates the cloud account with old-pass1, signs it in and opens the account screen.
        MSAccountActivity account = support.openAccount("ann@app.example", "old-pass1");
        click(account, R.id.fl_change_password_container);
        ChangePwdActivity change = next(ChangePwdActivity.class);
        // The change screen shows the signed-in email before any code is sent.
        assertEquals("ann@app.example", ((TextView) change.findViewById(R.id.tv_account)).getText().toString());
        click(change, R.id.bt_next);

        MSEmailVerifyActivity verify = next(MSEmailVerifyActivity.class);
        // routes.lastCode returns the latest code sent to that address; typing it into inputView
        // moves on to the reset screen.
        enterCode(verify, R.id.inputView, support.routes.lastCode("ann@app.example"));
        ResetPassWordActivity reset = next(ResetPassWordActivity.class);
        type(reset, R.id.et_password, "new-pass1");
        type(reset, R.id.et_password_confirm, "new-pass1");
        click(reset, R.id.bt_confirm);

        // The reset screen finishes once the change is accepted, while the account screen stays
        // open.
        HomeStart.await(reset::isFinishing);
        assertFalse(account.isFinishing());
        assertTrue(AccountTestSupport.signedIn());
        CloudStandIn.Account cloudAccount = support.cloud.account("ann@app.example");
        // The token in AccountRepository must equal the token the cloud holds for the account, so
        // the app is still using a valid session.
        assertEquals(cloudAccount.token, AccountRepository.getInstance().getToken());
        // The cloud stores the MD5 hex of the password, so the new password is compared in that
        // form.
        assertEquals(CloudStandIn.md5Hex("new-pass1"), cloudAccount.passwordMd5);
    }
}

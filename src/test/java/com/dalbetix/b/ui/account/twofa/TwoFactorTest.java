/*
 * Tests two-factor authentication on Robolectric. The first test turns it on from the account
 * screen: it waits for the secret to appear, and a code computed from that secret and the current
 * time by AccountRoutes.totp turns the feature on. The recovery codes then arrive through an
 * intent extra. The second test switches it on directly through the routes, then signs in. There a
 * wrong code must leave the challenge screen open with an error, and a freshly computed right code
 * completes the sign-in.
 */
package com.dalbetix.b.ui.account.twofa;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.ui.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.account.login.LoginActivity;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.AccountRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

/** Two-factor turned on from the account screen, and its code asked for at sign-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TwoFactorTest {
    /**
     * Created fresh for each test in setUp and stopped in tearDown, so two-factor state never
     * carries from one test to the next.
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

    @Test
    public void theSecretAndAFirstCodeTurnItOnAndShowTheRecoveryCodes() throws Exception {
        MSAccountActivity account = support.openAccount("ann@app.example", "pass-word1");
        click(account, R.id.fl_enable_two_step);
        click(next(MSOpen2FAActivity.class), R.id.btn_enable);
        MS2FASecurityKeyActivity key = next(MS2FASecurityKeyActivity.class);
        TextView secret = key.findViewById(R.id.tv_secret);
        // Waits until the secret view is filled, then compares it with the secret the routes hold
        // for the account.
        HomeStart.await(() -> secret.getText().length() > 0);
        assertEquals(support.routes.secretOf("ann@app.example"), secret.getText().toString());
        click(key, R.id.btn_next);

        MSEnter2FAOpenCodeActivity code = next(MSEnter2FAOpenCodeActivity.class);
        // The code is computed from the secret as shown on screen and the current time, so it is
        // the code for this moment.
        type(code, R.id.et_code, AccountRoutes.totp(secret.getText().toString(), System.currentTimeMillis()));
        click(code, R.id.btn_verify);
        MSRecoveryCodesActivity codes = next(MSRecoveryCodesActivity.class);
        ArrayList<String> shown = codes.getIntent().getStringArrayListExtra("recovery_codes");
        // The list arrives as the "recovery_codes" string-list extra and must hold 10 entries,
        // with the first of them appearing in the text of tv_left_codes.
        assertEquals(10, shown.size());
        assertTrue(((TextView) codes.findViewById(R.id.tv_left_codes)).getText().toString().contains(shown.get(0)));
        // Two-factor must show as on both in the routes and in the app's own repository.
        assertTrue(support.routes.mfaEnabled("ann@app.example"));
        assertTrue(AccountRepository.getInstance().isMfaOpen());
    }

    @Test
    public void signInAsksForTheCodeAndAWrongOneLeavesTheScreenOpen() throws Exception {
        support.cloud.addAccount("ann@app.example", "pass-word1");
        // turnOnMfa returns the secret, which is used below to compute the right code and to pick
        // a wrong one.
        String secret = support.routes.turnOnMfa("ann@app.example");
        click(support.startSignedOut(), R.id.tv_login);
        click(next(SignInOrUpActivity.class), R.id.signIn);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_username, "ann@app.example");
        type(login, R.id.et_password, "pass-word1");
        click(login, R.id.cb_term);
        click(login, R.id.bt_login);

        MSEnter2FACodeActivity challenge = next(MSEnter2FACodeActivity.class);
        String good = AccountRoutes.totp(secret, System.currentTimeMillis());
        // Picks a sure miss: "111111" if the current right code is "000000", otherwise "000000".
        type(challenge, R.id.et_code, good.equals("000000") ? "111111" : "000000");
        click(challenge, R.id.btn_verify);
        TextView error = challenge.findViewById(R.id.tv_error);
        HomeStart.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(challenge.getString(R.string.e1007), error.getText().toString());
        // After the wrong code the challenge screen stays open with its error visible, so the user
        // can try again.
        assertFalse(challenge.isFinishing());

        // The right code is computed again at this moment instead of reusing good, so time spent
        // on the wrong attempt cannot make it stale.
        type(challenge, R.id.et_code, AccountRoutes.totp(secret, System.currentTimeMillis()));
        click(challenge, R.id.btn_verify);
        // Once the sign-in screen is finishing, the challenge screen must be finishing too, and
        // the token must be the cloud's token.
        HomeStart.await(login::isFinishing);
        assertTrue(challenge.isFinishing());
        assertTrue(AccountTestSupport.signedIn());
        assertEquals(support.cloud.account("ann@app.example").token, AccountRepository.getInstance().getToken());
    }
}

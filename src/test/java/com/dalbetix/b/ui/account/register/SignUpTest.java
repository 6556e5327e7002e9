/*
 * Tests sign-up on Robolectric, starting from the signed-out main screen. The shared codeScreen
 * path fills in the register form, ticks the marketing box, and arrives at the code screen. The
 * mailed code then creates the account, signs the user in with the cloud's token, and sets the
 * subscription. A wrong code shows an error inline and creates nothing. The "code not received"
 * path shows the address and returns to the still-open form.
 */
package com.dalbetix.b.ui.account.register;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.enterCode;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.ui.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailConfirmActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.user.AccountRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Sign up from the signed-out main screen with the code mailed to the new address, opting in to marketing e-mails. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignUpTest {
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
     * Stored by codeScreen so the last test can check that the form is still open after the
     * confirm screen closes.
     */
    private RegisterActivity register;

    /** Main screen, sign up, the form sent: the code screen. */
    private MSEmailVerifyActivity codeScreen() throws Exception {
        MainActivity main = support.startSignedOut();
        click(main, R.id.tv_login);
        click(next(SignInOrUpActivity.class), R.id.signUp);
        register = next(RegisterActivity.class);
        type(register, R.id.et_email, "new@app.example");
        type(register, R.id.et_password, "new-pass1");
        // Ticking the marketing box is what the first test later finds as subscribe equal to 1 on
        // the new account.
        click(register, R.id.cb_marketing);
        click(register, R.id.bt_sign_up);
        return next(MSEmailVerifyActivity.class);
    }

    @Test
    public void theMailedCodeMakesTheAccountAndSignsIn() throws Exception {
        MSEmailVerifyActivity verify = codeScreen();
        assertEquals("new@app.example", ((TextView) verify.findViewById(R.id.tv_email)).getText().toString());
        String code = support.routes.lastCode("new@app.example");
        // A code must have been recorded for the new address, which shows that sending the form
        // mailed it.
        assertNotNull(code);
        enterCode(verify, R.id.inputView, code);

        MSSignUpSuccActivity done = next(MSSignUpSuccActivity.class);
        assertTrue(AccountTestSupport.signedIn());
        assertEquals(support.cloud.account("new@app.example").token, AccountRepository.getInstance().getToken());
        // the box ticked on the form: the new account is subscribed to the marketing e-mails
        HomeStart.await(() -> support.cloud.account("new@app.example").subscribe == 1);
        assertEquals(1, support.cloud.account("new@app.example").subscribe);
        click(done, R.id.btn_start);
        assertTrue(done.isFinishing());
    }

    @Test
    public void aWrongCodeIsShownOnTheCodeScreenAndMakesNoAccount() throws Exception {
        MSEmailVerifyActivity verify = codeScreen();
        String code = support.routes.lastCode("new@app.example");
        // Enters a code that is sure to be wrong: "111111" if the mailed one is "000000",
        // otherwise "000000".
        enterCode(verify, R.id.inputView, code.equals("000000") ? "111111" : "000000");
        TextView error = verify.findViewById(R.id.tvErrorInfo);
        // Waits until the error view has text, because it is filled after enterCode returns. Only
        // then are its visibility and wording compared.
        HomeStart.await(() -> error.getText().length() > 0);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(verify.getString(R.string.account_txt_code_incorrect), error.getText().toString());
        // The wrong code leaves no account in the cloud and no one signed in.
        assertNull(support.cloud.account("new@app.example"));
        assertFalse(AccountTestSupport.signedIn());
    }

    @Test
    public void aCodeNotReceivedShowsTheAddressAndLeadsBackToTheForm() throws Exception {
        MSEmailVerifyActivity verify = codeScreen();
        click(verify, R.id.tv_not_received);
        MSEmailConfirmActivity confirm = next(MSEmailConfirmActivity.class);
        assertEquals("new@app.example", ((TextView) confirm.findViewById(R.id.tv_email)).getText().toString());
        click(confirm, R.id.btn_change_email);
        // Choosing to change the address closes both the verify and the confirm screens but leaves
        // the register form open, so the user is back on the form.
        assertTrue(verify.isFinishing());
        assertTrue(confirm.isFinishing());
        assertFalse(register.isFinishing());
    }
}

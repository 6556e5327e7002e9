/*
 * Drives account deletion through its screens under Robolectric. The private deleting() helper
 * walks from the account screen, through the password and the e-mailed code, to the deleting
 * screen. Each test then advances the main looper's clock to see which result screen the progress
 * ends on. A fresh AccountTestSupport is built before each test and stopped after it, so accounts
 * and sent codes don't carry over between tests.
 */
package com.dalbetix.b.ui.account.delete;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.enterCode;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.emailVerify.MSEmailVerifyActivity;
import com.dalbetix.b.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/** The account is deleted after its password and the mailed code; the progress ends on a result screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeleteAccountTest {
    /**
     * Holds the app and the cloud's data for one test; it is replaced in setUp and stopped in
     * tearDown.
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

    /** Account screen, delete, password, the mailed code: the deleting screen. */
    private MSDeletingAccountActivity deleting() throws Exception {
        // The same address and password are used below: the delete screen's password must match
        // this one, and the code is looked up under this address.
        MSAccountActivity account = support.openAccount("ann@app.example", "pass-word1");
        click(account, R.id.fl_delete_account);
        MSDeleteAccountActivity delete = next(MSDeleteAccountActivity.class);
        ((EditText) ((ViewGroup) delete.findViewById(R.id.pass_input)).getChildAt(0)).setText("pass-word1");
        // A typed password must enable continue; clicking a disabled button would not open the
        // next screen, and next() would fail.
        assertTrue(delete.findViewById(R.id.btn_continue).isEnabled());
        click(delete, R.id.btn_continue);
        MSEmailVerifyActivity verify = next(MSEmailVerifyActivity.class);
        // The code is read from the routes' record of the last code sent to this address, so it is
        // the one the cloud expects.
        enterCode(verify, R.id.inputView, support.routes.lastCode("ann@app.example"));
        return next(MSDeletingAccountActivity.class);
    }

    @Test
    public void theVerifiedDeletionEndsOnTheSuccessScreenAndSignsOut() throws Exception {
        deleting();
        // The account is gone from the cloud before any looper time passes; only the move to the
        // result screen waits on the clock.
        assertNull(support.cloud.account("ann@app.example"));
        // 19 seconds of main-looper time let the deleting screen's progress run before the success
        // screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        MSDeleteAccountSuccActivity done = next(MSDeleteAccountSuccActivity.class);
        click(done, R.id.btn_start);
        assertFalse(AccountTestSupport.signedIn());
        assertTrue(AccountTestSupport.started(MainActivity.class));
    }

    @Test
    public void aLostConnectionWhileDeletingEndsOnTheFailScreen() throws Exception {
        MSDeletingAccountActivity deleting = deleting();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing every network from the shadow ConnectivityManager makes the lost connection; 6
        // seconds of looper time then bring the fail screen.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        next(MSDeleteAccountFailActivity.class);
        // closing the result screen does not lead back to the stopped progress
        assertTrue(deleting.isFinishing());
    }
}

/*
 * Each case gets a new AccountTestSupport, which holds the cloud and its routes, signs an account
 * in and drives the screens through click and next; stop() tears it down afterwards. The first
 * case reads the profile that the cloud serves and saves a new nickname back to it. The second
 * checks how the nickname field trims pasted text, and the third confirms sign-out and returns to
 * MainActivity.
 */
package com.dalbetix.b.ui.account;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The account screen shows the cloud's profile, changes the nickname, and signs out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileTest {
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
    public void theProfileIsShownAndTheNicknameChanged() throws Exception {
        // The account and its nickname exist in the cloud before sign-in, so the screen can only
        // have "Ann" from the cloud.
        CloudStandIn.Account cloudAccount = support.cloud.addAccount("ann@app.example", "pass-word1");
        cloudAccount.nickname = "Ann";
        // The avatar URL points at the cloud's own server, so fetching the image shows up in
        // cloud.calls as "/avatars/ann.png".
        support.routes.setAvatar("ann@app.example", support.cloud.url() + "avatars/ann.png");
        MainActivity main = support.startSignedIn(cloudAccount);
        click(main, R.id.tv_login);
        MSAccountActivity account = next(MSAccountActivity.class);
        TextView name = account.findViewById(R.id.tv_name);
        // The profile loads asynchronously, so the case waits for the name before it asserts.
        HomeStart.await(() -> name.getText().toString().equals("Ann"));
        assertEquals("Ann", name.getText().toString());
        assertEquals("ann@app.example", ((TextView) account.findViewById(R.id.tv_email)).getText().toString());
        HomeStart.await(() -> support.cloud.calls.contains("/avatars/ann.png"));
        assertTrue(support.cloud.calls.contains("/avatars/ann.png"));

        click(account, R.id.fl_name);
        // The nickname sheet is found as the dialog that contains et_name.
        Dialog sheet = AccountTestSupport.dialogWith(R.id.et_name);
        EditText field = sheet.findViewById(R.id.et_name);
        assertEquals("Ann", field.getText().toString());
        // Leading blanks are removed as the text is set: "  Annie" reads back as "Annie".
        field.setText("  Annie");
        assertEquals("Annie", field.getText().toString());
        // Confirm saves the nickname to the cloud; the case then expects the screen, the cloud
        // account and the sheet all to reflect it.
        sheet.findViewById(R.id.btn_confirm).performClick();
        HomeStart.await(() -> name.getText().toString().equals("Annie"));
        assertEquals("Annie", name.getText().toString());
        assertEquals("Annie", cloudAccount.nickname);
        assertFalse(sheet.isShowing());
    }

    /** A pasted nickname longer than 32 whose first 32 characters are blank is cut and stripped to nothing, and cannot be saved. */
    @Test
    public void aPastedBlankNicknameIsClearedAndCannotBeSaved() throws Exception {
        MSAccountActivity account = support.openAccount("ann@app.example", "pass-word1");
        click(account, R.id.fl_name);
        Dialog sheet = AccountTestSupport.dialogWith(R.id.et_name);
        EditText field = sheet.findViewById(R.id.et_name);
        // Thirty-two spaces followed by "Annie". Cutting to the first 32 characters leaves only
        // blanks, and stripping those leaves "".
        field.setText("                                Annie");
        assertEquals("", field.getText().toString());
        // An empty nickname keeps confirm disabled, so nothing can be sent.
        assertFalse(sheet.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void signOutLeavesTheAccountAndReturnsToTheMainScreen() throws Exception {
        MSAccountActivity account = support.openAccount("ann@app.example", "pass-word1");
        // Logout first asks for confirmation; the dialog is found by its message string and its
        // positive button confirms it.
        click(account, R.id.fl_logout);
        ((AlertDialog) AccountTestSupport.assertDialogShows(account.getString(R.string.mi_confirm_logout)))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued work so that sign-out has finished before the state is checked.
        AppStart.idle();
        assertFalse(AccountTestSupport.signedIn());
        // The account screen closes, and MainActivity is started again.
        assertTrue(account.isFinishing());
        assertTrue(AccountTestSupport.started(MainActivity.class));
    }
}

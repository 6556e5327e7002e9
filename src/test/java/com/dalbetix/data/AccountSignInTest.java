package com.dalbetix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Sign-in through AccountRepository.login of the app started from its settings (signed out), against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountSignInTest {

    private CloudStandIn cloud;
    /**
     * Set only by the error-1030 test, which is why tearDown checks it for null.
     */
    private CloudStandIn otherRegion;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.startCloud();
        cloud.addAccount("ann@example.com", "right-pass");
    }

    @After
    public void tearDown() {
        cloud.stop();
        if (otherRegion != null) {
            otherRegion.stop();
        }
    }

    @Test
    public void signInWithTheRightPassword() throws Exception {
        AccountRepository repository = AccountRepository.getInstance();
        CloudTestSupport.Result<Void> result = CloudTestSupport.run(repository.login("ann@example.com", "right-pass", null));

        // Asserting a null error code, with the error message as the failure text, makes a failed
        // sign-in report its reason.
        assertNull(result.message, result.code);
        CloudStandIn.Account account = cloud.account("ann@example.com");
        assertTrue(repository.isLoggedIn());
        assertEquals(account.token, repository.getToken());
        assertEquals(account.userid, repository.getUserId());
        assertEquals(account.guid, repository.getGuid());
    }

    @Test
    public void aWrongPasswordIsReportedWithItsCode() throws Exception {
        CloudTestSupport.Result<Void> result = CloudTestSupport.run(
                AccountRepository.getInstance().login("ann@example.com", "wrong-pass", null));

        // The code and message come from the subscriber's onFailure. The message shown to the user
        // carries the same code.
        assertEquals(Integer.valueOf(1004), result.code);
        assertEquals("Wrong email or password (error 1004).", result.message);
        assertFalse(AccountRepository.getInstance().isLoggedIn());
    }

    @Test
    public void error1030MovesTheAccountToItsDomainAndSignsInThere() throws Exception {
        otherRegion = new CloudStandIn().start();
        otherRegion.addAccount("bob@example.com", "pass");
        cloud.addAccount("bob@example.com", "pass").homeUrl = otherRegion.url();

        AccountRepository repository = AccountRepository.getInstance();
        CloudTestSupport.Result<Void> result = CloudTestSupport.run(repository.login("bob@example.com", "pass", null));

        assertNull(result.message, result.code);
        assertEquals(otherRegion.url(), repository.getDomain2());
        assertEquals(otherRegion.account("bob@example.com").token, repository.getToken());
        assertTrue(otherRegion.calls.contains("/user/v1/baseInfo"));
    }
}
